/*
 * Renders a CurveView into a 320x470 bitmap with native graphics and samples pixels to check the
 * arc fill, its border, the transparent area outside, the central circle and the two shaded
 * crescents.
 */
package com.talredex.Straxis.UI.CurveSlide.Curve;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.talredex.Straxis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CurveViewTest {

	private Bitmap bitmap;

	/**
	 * Compares only red, green and blue, each within the tolerance, and ignores alpha; on failure
	 * it reports the hex pixel and its point.
	 */
	private void assertNear(int expected, int x, int y, int tolerance) {
		int actual = bitmap.getPixel(x, y);
		assertTrue(Integer.toHexString(actual) + " at " + x + "," + y,
				Math.abs(Color.red(expected) - Color.red(actual)) <= tolerance
						&& Math.abs(Color.green(expected) - Color.green(actual)) <= tolerance
						&& Math.abs(Color.blue(expected) - Color.blue(actual)) <= tolerance);
	}

	/** On the default 320x470 mdpi screen the arc's crest, and the circle's centre, is at (160, 295). */
	@Test
	public void drawsArcCircleAndCrescentsInThemeColours() {
		Context context = RuntimeEnvironment.getApplication();
		int curve = context.getColor(R.color.curve_color);
		int border = context.getColor(R.color.curve_border_color);
		bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		// The view is drawn straight onto the canvas without being attached or measured.
		new CurveView(context).draw(new Canvas(bitmap));

		// Down the column x=80: transparent at 270, border at 282, fill at 300, transparent again
		// at 345.
		assertNear(curve, 80, 300, 0);
		assertNear(border, 80, 282, 0);
		assertTrue(bitmap.getPixel(80, 270) == 0 && bitmap.getPixel(80, 345) == 0);
		assertNear(curve, 160, 295, 0);
		// The top of the circle's border is matched within 20 per channel instead of exactly.
		assertNear(border, 160, 254, 20);
		// the light crescent at the upper left, the dark one at the lower right
		assertNear(Color.rgb(0x9c, 0xb6, 0xd9), 144, 270, 1);
		assertNear(Color.rgb(0x1a, 0x4f, 0x93), 175, 322, 2);
	}
}
