package com.ralrevan.talikhidmat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Makes the label of a SYSTEM_FloatLabelTextView visible as its show animation starts.
 */
public class ShowLabelListener extends AnimatorListenerAdapter
{

    public final SYSTEM_FloatLabelTextView parent;

    public ShowLabelListener(final SYSTEM_FloatLabelTextView parent)
    {
        this.parent = parent;
    }

    @Override
    public void onAnimationStart(Animator animation)
    {
        parent.label.setVisibility(View.VISIBLE);
    }
}
