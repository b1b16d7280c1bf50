/*
 * Reserves a one-pixel strip below every row. After the rows are drawn, it paints an opaque line
 * into that strip across the list's padded width.
 */
package com.straxis.groupchat.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A one-pixel grey line under each row of a RecyclerView; under the last row too when asked.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

	private final Paint paint = new Paint();
	private final boolean lastDivider;

	public SimpleDividerItemDecoration(Context context, boolean lastDivider) {
		this.lastDivider = lastDivider;
		paint.setColor(0xFFCCCCCC);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(0, 0, 0, 1);
	}

	@Override
	public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
		// Without lastDivider the last attached child is skipped: with 5 rows on screen, lines go
		// under the first 4 only, though the strip is still reserved under the fifth.
		int count = lastDivider ? parent.getChildCount() : parent.getChildCount() - 1;
		for (int i = 0; i < count; i++) {
			View child = parent.getChildAt(i);
			canvas.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
					child.getBottom() + 1, paint);
		}
	}
}
