package com.ralrevan.talikhidmat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides the label of a SYSTEM_FloatLabelTextView once its hide animation ends.
 */
public class HideLabelListener extends AnimatorListenerAdapter
{

    public final SYSTEM_FloatLabelTextView parent;

    public HideLabelListener(final SYSTEM_FloatLabelTextView parent)
    {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        parent.label.setVisibility(View.INVISIBLE);
    }
}
