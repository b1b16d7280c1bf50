package com.talredex.Straxis.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.talredex.Straxis.FeedDownloader.BasicNameValuePair;
import com.talredex.Straxis.R;

import java.util.ArrayList;
import java.util.List;

public class Utils {

	public static Drawable getCustomDrawable(Context context, int resId) {
		return ContextCompat.getDrawable(context, resId);
	}

	/** The drawable resource of that name, or null when the app has none. */
	public static Drawable getCustomDrawable(Context context, String name) {
		if (name == null) {
			return null;
		}
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		return id == 0 ? null : ContextCompat.getDrawable(context, id);
	}

	/** Scales a bitmap drawable made for xhdpi up to the screen's density. */
	public static Drawable resizeToXXhdpi(Context context, Drawable drawable) {
		if (!(drawable instanceof BitmapDrawable)) {
			return drawable;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		float scale = context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_XHIGH;
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		return new BitmapDrawable(context.getResources(), scaled);
	}

	public static String buildFeedUrl(Context context, int feedResId) {
		return buildFeedUrl(context, feedResId, new ArrayList<BasicNameValuePair>());
	}

	/** The feed server's base URL, the feed's path, then the URL-encoded query. */
	public static String buildFeedUrl(Context context, int feedResId, List<BasicNameValuePair> params) {
		Uri.Builder builder = Uri.parse(context.getString(R.string.feedServerUrl) + context.getString(feedResId)).buildUpon();
		for (BasicNameValuePair pair : params) {
			builder.appendQueryParameter(pair.getName(), pair.getValue());
		}
		return builder.build().toString();
	}

	public static Bitmap getBitmap(Context context, int drawableResId) {
		Drawable drawable = ContextCompat.getDrawable(context, drawableResId);
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
				Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	public static int spConverter(Context context, float sp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
	}

	public static int dipConverter(Context context, float dip) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics()));
	}
}
