/*
 * Starts the data-folder feed server on port 8765 and looks up the launcher activity by querying
 * the package manager for the app's MAIN/LAUNCHER intent. It builds that activity through
 * Robolectric and gives queued work about a second, then walks the window's view tree to print its
 * texts and draws it into a bitmap. The server is stopped in finally, so a failure in between does
 * not leave the port bound.
 */
package com.talredex.Straxis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import feedserver.FeedServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (run with {@code mvn -B test -Dtest=Launch}): serves stubs/feedserver/data at the
 * app's feed URL, launches the manifest's launcher activity, prints the texts on its screen and
 * saves a screenshot as target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws Exception {
		FeedServer server = new FeedServer(8765, new File("stubs/feedserver/data"));
		try {
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			// Takes the first matching activity; get(0) throws if the manifest declares no
			// launcher.
			String name = RuntimeEnvironment.getApplication().getPackageManager()
					.queryIntentActivities(main, 0).get(0).activityInfo.name;
			Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main)
					.setup().get();
			// A fixed 100 rounds of 10 ms with no exit condition, so anything that takes longer
			// than about a second is missing from the output.
			for (int i = 0; i < 100; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			View root = activity.getWindow().getDecorView();
			System.out.println("Screen of " + name + ":");
			print(root);
			// The decor view must already be laid out, since createBitmap rejects a zero width or
			// height.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream("target/launch.png");
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Screenshot: target/launch.png");
		} finally {
			server.stop();
		}
	}

	/**
	 * Depth-first walk that prints only TextViews that are shown and non-empty; buttons are
	 * TextViews and are printed too.
	 */
	private static void print(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
