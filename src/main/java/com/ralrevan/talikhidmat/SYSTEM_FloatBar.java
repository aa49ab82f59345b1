/*
 * Holds a single inflated RelativeLayout bar inside a FrameLayout. Construction installs the
 * default action_bar layout, setView later swaps it for another layout, and getView returns the
 * current bar.
 */
package com.ralrevan.talikhidmat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class SYSTEM_FloatBar extends FrameLayout
{
    public RelativeLayout barView;
    public Context context;
    public LayoutInflater inflater;

    public SYSTEM_FloatBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SYSTEM_FloatBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        this.context = context;

        // initView runs during construction, so getView returns a bar as soon as the view exists.
        initView();
    }

    public void initView() {
        int viewResID = R.layout.action_bar;
        setView(viewResID);
    }

    public View getView() {
        return this.barView;
    }

    /**
     * Removing the old bar first keeps at most one bar child added through this method. The
     * layout's root must be a RelativeLayout or the cast throws. Because it is inflated with no
     * parent, layout_ attributes on the root are ignored, and addView gives it default FrameLayout
     * params.
     */
    public void setView(int layoutResId) {
        this.inflater = ((LayoutInflater)this.context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE));

        if (this.barView != null)
        {
            removeView(this.barView);
        }

        RelativeLayout bar = (RelativeLayout)this.inflater.
                inflate(layoutResId, null, false);

        this.barView = bar;

        addView(this.barView);
    }
}
