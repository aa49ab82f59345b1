package com.ralrevan.talikhidmat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * A customized WebView which provides a way to detect when the user scrolls.
 */
public class SYSTEM_WebView extends WebView {

    public ScrollCallback scrollCallback;

    public SYSTEM_WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollCallback getOnScrollChangedCallback() {
        return scrollCallback;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollCallback != null) {
            scrollCallback.onScrolled(l, t);
        }
    }

    /**
     * Impliment in the activity/fragment/view that you want to listen to the webview
     */
    public interface ScrollCallback {
        public void onScrolled(int x, int y);
    }

    public void setOnScrollChangedCallback(final ScrollCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    public boolean tapCandidate =false;


    public long downTime;
    public float downX, downY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            // Save the time when the finger was pressed
            downTime = event.getDownTime();
            // Save the location of the finger
            downX = event.getX();
            downY = event.getY();
            tapCandidate = true;

            break;
            case MotionEvent.ACTION_UP:
            break;

            case MotionEvent.ACTION_CANCEL:break;

            case MotionEvent.ACTION_MOVE:
                // Moving more than 50 px away from the press point is no longer a tap
                if(tapCandidate) {
                if((Math.abs(downX-event.getX())>50) || (Math.abs(downY-event.getY())>50))
                tapCandidate = false;
            }
            break;

            default: break;
        }

        return super.onTouchEvent(event);
    }


}
