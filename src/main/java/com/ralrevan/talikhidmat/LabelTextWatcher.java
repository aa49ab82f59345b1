package com.ralrevan.talikhidmat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the label of a SYSTEM_FloatLabelTextView once its field holds text, and hides it again
 * when the field is emptied.
 */
public class LabelTextWatcher implements TextWatcher
{

    public final SYSTEM_FloatLabelTextView parent;

    public LabelTextWatcher(final SYSTEM_FloatLabelTextView parent)
    {
        this.parent = parent;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        boolean shown = parent.label.getVisibility() == View.VISIBLE;
        if (s.length() == 0 && shown) {
            parent.getHideLabelAnimator().start();
        } else if (s.length() > 0 && !shown) {
            parent.getShowLabelAnimator().start();
        }
    }
}
