/*
 * Draws a themed decoration: a wide stroked arc whose ends lie past both screen edges near the
 * bottom, a bordered circle placed at the top of that arc, and two crescent-shaped shading arcs
 * inside the circle. The constructor reads the screen size and theme colors and tunes the dp sizes
 * by device class, and update swaps the colors and redraws. draw creates the shared mPaint. It
 * then calls connectArcBetweenPoints, which records the arc's bounding square in connectArcRect,
 * and reads its top to place the circle, so that read must follow the call. drawMoonArc reuses
 * mPaint and calls connectArcBetweenPoints again, which overwrites connectArcRect.
 */
package com.talredex.Straxis.UI.CurveSlide.Curve;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.ThemeManager.ThemeManager;

public class CurveView extends Drawable{
	
	private int curveColor = Color.WHITE;
	private int borderColor = Color.WHITE;
	private int centerCircleRadii = 41;
	private int centerCircleBorderRadii = 3;

	private int arcStrokeRadii = 52;
	private int arcBorderStrokeRadii = 4;

	/**
	 * Distance in dp from the bottom of screenHeight up to the chord that both ends of the main
	 * arc sit on.
	 */
	private int curvePadding=75;
	private Paint mPaint;

	private Context context;
	private int screenHeight;

	private RectF connectArcRect = new RectF();
	private int screenWidth;

	/**
	 * Sweep of the main arc in degrees. It must stay non-zero, because connectArcBetweenPoints
	 * divides by the tangent and sine of half of it.
	 */
	private int arcAngle = 120;
	
	public CurveView(Context context){
		this.context = context;
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		screenHeight =  outMetrics.heightPixels;
		screenWidth = outMetrics.widthPixels;

		curveColor = ThemeManager.getCustomColor("curve_color");
		borderColor = ThemeManager.getCustomColor("curve_border_color");
		
		// The tablet flags are checked before any height test. For example, a phone 750 px tall
		// fails the < 700 test and matches <= 800, which gives a 47 dp arc stroke and a 36 dp
		// circle radius.
		if (ApplicationController.is10Tablet) {
			centerCircleRadii += 8;
			arcStrokeRadii += 4;
			
			arcAngle -= 8;
		}
		else if (ApplicationController.is7Tablet) {
			
			centerCircleRadii += 2;
			arcAngle -= 8;
		}
		else if(screenHeight < 700){
			arcStrokeRadii -= 4;
			centerCircleRadii -= 2;
			arcAngle -= 10;
			
		}
		else if(screenHeight <= 800){
			arcStrokeRadii -= 5;
			centerCircleRadii -= 5;
		}
	}

	/**
	 * Takes effect on the next draw only, since nothing here invalidates the drawable.
	 */
	public void setArcAngle(int arcAngle){
		
		this.arcAngle = arcAngle;
		
	}
	/**
	 * Moves the chord line on the next draw. screenWidth keeps the value read in the constructor.
	 */
	public void setScreenHeight(int screenHeight){
	
		this.screenHeight = screenHeight;
		
	}
	public void update(int curveColor, int borderColor){
		this.curveColor = curveColor;
		this.borderColor = borderColor;

		invalidateSelf();
	}

	/**
	 * Tablets multiply by ApplicationController.density, and other devices use the system display
	 * metrics. Both paths truncate to int, so 52 dp at density 2.0 gives 104 px.
	 */
	private int dpconverter(int dp){

		int px = 0;
		if(ApplicationController.is7Tablet || ApplicationController.is10Tablet)
		{
			px = (int)(dp * ApplicationController.density);
			 
		}
		else
		{
			
			
			px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
			
		}

		return px;
	}




	@Override
	public void draw(Canvas canvas) {

		int arcStroke = dpconverter(arcStrokeRadii);
		// The border stroke is 4 dp wider and is painted first. The main stroke then covers its
		// centre, which leaves about 2 dp of border showing on each side.
		int arcStroke_Border = dpconverter(arcStrokeRadii + arcBorderStrokeRadii);
	
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		
		mPaint.setColor(borderColor);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(arcStroke_Border);
		
		// Both ends lie 10% beyond the screen edges at the same height, so the chord is horizontal
		// and the arc's ends are off-screen.
		Point pt1 = new Point(-(int)(screenWidth * 0.10), screenHeight - dpconverter(this.curvePadding));
		Point pt2 = new Point((int)(screenWidth * 1.10), screenHeight - dpconverter(this.curvePadding));
	
		Path arcPath = connectArcBetweenPoints(pt1, pt2, new Point((pt1.x + pt2.x) / 2 , screenHeight - dpconverter(this.curvePadding)), arcAngle);
        
		
        canvas.drawPath(arcPath, mPaint);

  		mPaint.setColor(curveColor);
    	mPaint.setStrokeWidth(arcStroke);
		canvas.drawPath(arcPath, mPaint);
        
		
        Log.d("CurveView","arcpath " + pt1.x +" y "+pt1.y +" topY "+ connectArcRect.top);
        int centerX = screenWidth >> 1;
		// This top was set by the call above. For a 1080 px width at 120 degrees it is about 374
		// px above the chord line, which is where the arc peaks.
		int centerY = (int) connectArcRect.top;
		
		drawCircle(canvas, centerX, centerY, true, curveColor, borderColor);
	

		// The two crescents sit 7 dp and 5 dp inside the circle's radius.
		int CenterFullRadii = dpconverter(centerCircleRadii) - dpconverter(7);

        int CenterMinusRadii = dpconverter(centerCircleRadii) - dpconverter(5);
        
		RectF rec = new RectF(
        		centerX - CenterFullRadii,
        		centerY - CenterFullRadii,
        		centerX + CenterFullRadii ,
        		centerY + CenterFullRadii );
		
	
		drawMoonArc(canvas, rec, 175, 120, 80, 0x8fffffff);
		
		rec = new RectF(
        		centerX - CenterMinusRadii,
        		centerY - CenterMinusRadii,
        		centerX + CenterMinusRadii,
        		centerY + CenterMinusRadii);
		
        drawMoonArc(canvas, rec, 15, 90, 60, 0x1f000000);
	
	}
	


	/**
	 * Fills the circular segment of rect from startAngle across angle degrees, closed by its
	 * chord. It then fills a shallower arc in curveColor between the same two endpoints, which
	 * leaves a crescent. It needs the mPaint made by draw and leaves that paint in FILL style.
	 */
	private void drawMoonArc(Canvas canvas, RectF rect, int startAngle, int angle, int connectArcAngle, int color){

		Path path = new Path();
		path.setFillType(Path.FillType.EVEN_ODD);
		
		int thickness = 1;
		mPaint.setStrokeWidth(thickness);
			
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(color);
		path.addArc(rect, startAngle, angle);
		path.close();
		canvas.drawPath(path, mPaint);
	
		
		int centerX = (int)(rect.left + rect.right) / 2;
		int centerY = (int)(rect.top + rect.bottom) /2;
		int centerRadii = (int)(centerX - rect.left);
		
		Point pt1 = new Point();
		// The endpoints come from the circle's parametric form with degrees turned into radians.
		// pt1 is pushed 2 px down.
		pt1.x = (int)(centerRadii * Math.cos(Math.PI * startAngle / 180)) + centerX;
		pt1.y = (int)(centerRadii * Math.sin(Math.PI * startAngle / 180)) + centerY + 2 ;

		
		Point pt2 = new Point();
		pt2.x = (int)(centerX + centerRadii * Math.cos(Math.PI * (startAngle + angle) / 180));
		pt2.y = (int)(centerY + centerRadii * Math.sin(Math.PI * (startAngle + angle) / 180));
		
		
        // The one-pixel nudge depends on which end is lower on screen. In draw's first call the
        // arc runs from 175 to 295 degrees, sin 295 is negative, so pt2 is above pt1 and the else
        // branch runs.
        if(pt2.y > pt1.y){
        	pt2.y = pt2.y - 1;
        	pt2.x = pt2.x - 1;
        	pt1.y = pt1.y - 1;
        	
        }else if(pt2.y < pt1.y){
    		pt2.x = pt2.x + 1;
        	pt2.y = pt2.y + 1;
    		pt1.y = pt1.y + 1;
        	pt1.x = pt1.x + 1;
        }
        
		Point midpoint = new Point();
		midpoint.x = (pt1.x + pt2.x) / 2;
		midpoint.y = (pt1.y + pt2.y) / 2;
		mPaint.setColor(curveColor);
		Path tempPath = connectArcBetweenPoints(pt1, pt2,	midpoint, connectArcAngle);
		canvas.drawPath(tempPath, mPaint);

	}

	
	
	

	/**
	 * With half-chord h and sweep a, the circle's centre lies h / tan(a/2) from the chord midpoint
	 * and its radius is h / sin(a/2). For example, a 1296 px chord at 120 degrees gives h 648, a
	 * distance of about 374 and a radius of about 748.
	 */
	private Path connectArcBetweenPoints(Point pt1, Point pt2, Point center, int arcAngle){

		double radians = Math.toRadians(arcAngle);

		double dx = pt2.x - pt1.x;
		double dy = pt2.y - pt1.y;
		double chord = Math.sqrt(dx * dx + dy * dy)/2;
		double distanceBetweenCenterAndChord = chord / Math.tan(radians / 2);
		double radius = chord / Math.sin(radians /2);

		// For a horizontal chord drawn left to right, atan2 is 0 and theta3 is pi/2. That gives x3
		// = center.x and y3 = center.y + distance, so the circle's centre is below the chord and
		// the arc bulges upward.
		double theta3 = Math.PI / 2 - Math.atan2(pt2.y - pt1.y, pt2.x - pt1.x);
		double x3 = center.x - distanceBetweenCenterAndChord * Math.cos(theta3);
		double y3 = center.y + distanceBetweenCenterAndChord * Math.sin(theta3);


		RectF rec = new RectF((float)(x3 - radius),
				(float)(y3 - radius),
				(float)(x3 + radius),
				(float)(y3 + radius));

		//startAngel
		double theta4 = Math.atan2(pt1.y - y3, pt1.x - x3);
		// Angle from the circle's centre to pt1. With the numbers above, atan2(-374, -648) is
		// about -150 degrees, and sweeping 120 degrees clockwise ends at -30 degrees, which is
		// pt2.
		float startAngle = (float) Math.toDegrees(theta4);
		
		Path path = new Path();
		path.addArc(rec,
				startAngle,
				arcAngle);

		// draw reads this rectangle after the call to find the arc's top.
		connectArcRect.set(rec);

		return path;
	}
	
	
	/**
	 * Layers, in order: a border ring at the base radius, a blurred black ring just inside the
	 * extended radius, an inner-blurred black fill, and finally a fill in CircleColor.
	 */
	private void drawCircle(Canvas canvas, int x, int y, boolean useBorder, int CircleColor, int BorderColor) {

		int smallRadius = dpconverter(centerCircleRadii);
		int ExtendRadius = dpconverter(centerCircleRadii + centerCircleBorderRadii);
			

		Paint circlePaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint1.setAntiAlias(true);
		
		if (useBorder) {

			circlePaint1.setStyle(Paint.Style.STROKE);
			circlePaint1.setStrokeWidth(dpconverter(centerCircleBorderRadii + 2));
			circlePaint1.setColor(BorderColor);

			canvas.drawCircle(x, y, smallRadius, circlePaint1);

			circlePaint1.setColor(Color.BLACK);

			circlePaint1.setStrokeWidth(1);
			circlePaint1.setStyle(Paint.Style.STROKE);
			circlePaint1.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.OUTER));
			canvas.drawCircle(x, y, ExtendRadius - 1, circlePaint1);

		}
		
		
		circlePaint1.setColor(Color.BLACK);


		circlePaint1.setStrokeWidth(1);
		circlePaint1.setStyle(Paint.Style.FILL);
		circlePaint1.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.INNER));
		canvas.drawCircle(x, y, smallRadius, circlePaint1);

		circlePaint1.setColor(CircleColor);
		// This fill reuses the paint, so it keeps the INNER blur mask filter set just above.
		canvas.drawCircle(x, y, smallRadius, circlePaint1);

	}

	

	@Override
	public void setAlpha(int alpha) {
		
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
	
	
	
}
