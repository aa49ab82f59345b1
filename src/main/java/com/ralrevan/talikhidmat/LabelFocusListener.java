package com.ralrevan.talikhidmat;

import android.view.View;

/**
 * Colours the label of a SYSTEM_FloatLabelTextView while its field has focus, and back when it
 * loses it.
 */
public class LabelFocusListener implements View.OnFocusChangeListener
{

    public final SYSTEM_FloatLabelTextView parent;

    public LabelFocusListener(final SYSTEM_FloatLabelTextView parent)
    {
        this.parent = parent;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        if (hasFocus) {
            parent.getFocusColorAnimator().start();
        } else {
            parent.getBlurColorAnimator().start();
        }
    }
}
