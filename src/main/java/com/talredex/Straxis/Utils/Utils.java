package com.talredex.Straxis.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.talredex.Straxis.FeedDownloader.BasicNameValuePair;
import com.talredex.Straxis.R;
import com.talredex.Straxis.UI.BottomBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared helpers for resources, feed URLs, bitmaps, unit conversion, badges and keypad focus.
 */
public class Utils {

	/** The shapes of getGradientRoundRect: RIGHTROW is a row band rounded at its right end. */
	public enum RowType {
		RIGHTROW
	}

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
		// Only bitmaps can be rescaled; other drawables come back unchanged.
		if (!(drawable instanceof BitmapDrawable)) {
			return drawable;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		// The scale is densityDpi / 320; for example, a 96 px image becomes 144 px at 480 dpi and
		// 72 px at 240 dpi.
		float scale = context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_XHIGH;
		// Math.max keeps each side at least 1 px, because createScaledBitmap rejects a size of 0.
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		return new BitmapDrawable(context.getResources(), scaled);
	}

	public static String buildFeedUrl(Context context, int feedResId) {
		return buildFeedUrl(context, feedResId, new ArrayList<BasicNameValuePair>());
	}

	/** The feed server's base URL, the feed's path, then the URL-encoded query. */
	public static String buildFeedUrl(Context context, int feedResId, List<BasicNameValuePair> params) {
		// The base URL and the path are joined as plain strings, so one of them must supply the
		// slash between them.
		Uri.Builder builder = Uri.parse(context.getString(R.string.feedServerUrl) + context.getString(feedResId)).buildUpon();
		for (BasicNameValuePair pair : params) {
			// appendQueryParameter encodes each name and value; for example, mid 12 and format
			// json give "?mid=12&format=json".
			builder.appendQueryParameter(pair.getName(), pair.getValue());
		}
		return builder.build().toString();
	}

	public static Bitmap getBitmap(Context context, int drawableResId) {
		Drawable drawable = ContextCompat.getDrawable(context, drawableResId);
		// A drawable with no intrinsic size reports -1; it gets a 1x1 bitmap instead of failing
		// createBitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
				Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	public static int spConverter(Context context, float sp) {
		// Rounds to the nearest pixel; for example, 14 sp at density 2 and font scale 1 gives 28
		// px.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
	}

	public static int dipConverter(Context context, float dip) {
		// For example, 10 dip at density 1.5 gives 15 px.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics()));
	}

	/** Makes the images and lists in the view reachable by keypad focus. */
	public static void enableFocus(Context context, View view) {
		// Only images and lists are made focusable; every other view keeps its own setting.
		if (view instanceof ImageView || view instanceof AdapterView) {
			view.setFocusable(true);
		}
		// Recurses into every child group, so nested images and lists are reached too.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				enableFocus(context, group.getChildAt(i));
			}
		}
	}

	/** Makes the bottom bar's icons reachable by keypad focus. */
	public static void enableFocusToBB(Context context, BottomBar bottomBar) {
		enableFocus(context, bottomBar);
	}

	public static Drawable addBadgeCountInBitmap(Context context, Drawable drawable, int count, int colorRes) {
		return addBadgeCountInBitmap(context, drawable, count, colorRes, false);
	}

	/**
	 * The icon with a badge of the colour colorRes on its top right corner: the count in it, or
	 * a plain dot when dotOnly.
	 */
	public static Drawable addBadgeCountInBitmap(Context context, Drawable drawable, int count, int colorRes, boolean dotOnly) {
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		// The radius is a quarter of the shorter side; for example, a 96x96 icon gets a 24 px
		// circle centred at (72, 24).
		float radius = Math.min(width, height) / 4f;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(ContextCompat.getColor(context, colorRes));
		canvas.drawCircle(width - radius, radius, radius, paint);
		if (!dotOnly) {
			paint.setColor(Color.WHITE);
			// The text is 1.2 radii high with its baseline at 1.4 radii, which puts the digits
			// near the centre; for radius 24, that is 28.8 px text at y 33.6.
			paint.setTextSize(radius * 1.2f);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(String.valueOf(count), width - radius, radius * 1.4f, paint);
		}
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	/**
	 * A row background of the type's shape with the gradient colors (top to bottom), corners of
	 * the radius and an outline of the given width in color.
	 */
	public static Drawable getGradientRoundRect(RowType type, int color, int radius, int[] colors, int strokeWidth) {
		GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		// Radii come in x/y pairs clockwise from the top left: the left corners stay square and
		// the right ones are rounded.
		drawable.setCornerRadii(new float[] { 0, 0, radius, radius, radius, radius, 0, 0 });
		drawable.setStroke(strokeWidth, color);
		return drawable;
	}
}
