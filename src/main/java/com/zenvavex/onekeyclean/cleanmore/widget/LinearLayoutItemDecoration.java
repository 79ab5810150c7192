/*
 * Reserves dividerHeight pixels below each row except the last in getItemOffsets, then paints a
 * rectangle into that gap in onDraw, underneath the rows. Both steps use isLast, which compares
 * the adapter position with the item count, so the gap and the line always agree.
 */
package com.zenvavex.onekeyclean.cleanmore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Thin grey line under each row of a vertical list, except the last row.
 */
public class LinearLayoutItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int dividerHeight;
    private final int leftInset;

    /**
     * @param leftInset dp the line starts in from the row's left edge; 0 draws it full width
     */
    public LinearLayoutItemDecoration(Context context, int leftInset) {
        float density = context.getResources().getDisplayMetrics().density;
        // Half a dp but at least one pixel: at density 1, 0.5 casts to 0 and max lifts it to 1; at
        // density 3, 1.5 gives 1.
        this.dividerHeight = Math.max(1, (int) (0.5f * density));
        this.leftInset = (int) (leftInset * density);
        paint.setColor(Color.parseColor("#E0E0E0"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent, state)) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, dividerHeight);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + leftInset;
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Follows the row's bottom margin and its translation, so the line moves with the row
            // during item animations.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + dividerHeight, paint);
        }
    }

    private boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        // A view being removed has adapter position -1, which matches the last index only when the
        // item count is 0.
        return parent.getChildAdapterPosition(view) == state.getItemCount() - 1;
    }
}
