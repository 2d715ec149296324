/*
 * Shows every item of a ListAdapter in one row and scrolls it sideways by drag. Touches go to a
 * GestureDetector, whose scroll callback clamps an offset and requests layout; onLayout builds any
 * missing child from the adapter, places all children left to right shifted by that offset, and
 * records the row's full width for the next clamp. Adapter changes drop all children so they are
 * rebuilt.
 */
package com.torrovo.modal;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * An AdapterView that lays its adapter's views side by side and scrolls them sideways.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Pixels scrolled from the left, kept between 0 and contentWidth minus view width, or 0 when
     * the row is narrower.
     */
    private int offset;
    private int contentWidth;
    private final GestureDetector gestures;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Dropping all children forces onLayout to inflate fresh views, since it only asks the
            // adapter for indexes with no child.
            removeAllViewsInLayout();
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Clamp example: contentWidth 1000, width 400, offset 580 and dx 50 gives 630, cut
                // to 600.
                offset = Math.max(0, Math.min(offset + (int) dx, Math.max(0, contentWidth - getWidth())));
                requestLayout();
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        observer.onChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        int height = bottom - top;
        int x = -offset;
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = i < getChildCount() ? getChildAt(i) : null;
            if (child == null) {
                child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                addViewInLayout(child, i, params != null ? params : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
            }
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // x ended at the sum of widths minus offset, so adding offset back gives the full row
        // width.
        contentWidth = x + offset;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The non-short-circuit | runs both the detector and normal dispatch on every event.
        return gestures.onTouchEvent(event) | super.dispatchTouchEvent(event);
    }
}
