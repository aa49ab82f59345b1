/*
 * A SwipeRefreshLayout that gives up a gesture once the finger has moved sideways past the touch
 * slop, so horizontal swipes reach the children. It can also judge whether the content is already
 * scrolled from a list passed in through setListView.
 */
package com.ralrevan.talikhidmat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * The device's touch slop in pixels, read once in the constructor.
     */
    public int _touchSlop;
    public float _prevX;

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        _touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    _prevX = MotionEvent.obtain(event).getX();
                    break;

                case MotionEvent.ACTION_MOVE:
                    float eventX = event.getX();
                    // Only horizontal distance from the down point counts. With a slop of 24 px, a
                    // down at x=100 and a move to x=130 gives 30 > 24, so the gesture is not
                    // intercepted.
                    float xDiff = Math.abs(eventX - _prevX);

                    // Check if we swiped
                    if (xDiff > _touchSlop) {
                        return false;
                    }
            }
        }
        catch (Exception e) {

        }
        // Downs, small moves and all other actions go to the normal pull-to-refresh handling.
        return super.onInterceptTouchEvent(event);
    }

    public ViewGroup _viewParent;

    public void setListView(ViewGroup viewParent) { _viewParent = viewParent; }

    @Override
    public boolean canChildScrollUp() {
        // With a list set, the result depends on whether the list itself can scroll further up.
        // An empty list gives false.
        return _viewParent == null ? super.canChildScrollUp() : _viewParent.canScrollVertically(-1);
    }
}
