/*
 * Pairs an EditText with a label TextView above it in a vertical layout, both inflated from
 * float_label_text_view. The label's text, color and size come from FloatLabelTextView XML
 * attributes, and the same text also serves as the field's hint. Focus changes go to
 * LabelFocusListener and text changes to LabelTextWatcher, each of which receives this view. The
 * protected getters build the animators once each. These animators slide and fade the label in or
 * out, and shift its color between a faint gray and labelColor. Click listeners and tags are
 * mirrored onto the inner EditText.
 */
package com.ralrevan.talikhidmat;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SYSTEM_FloatLabelTextView extends LinearLayout {

    TextView label;
    EditText editText;

    /**
     * Duration shared by all four animators: 400 ms.
     */
    private static long animationDuration = 400L;
    /**
     * labelTextSize is in sp and is converted to pixels for getDimension's default.
     */
    private static int focusColor = 0xFF006363, labelTextSize = 13;
    /**
     * Color the label animates to on focus, read from the labelColor attribute and defaulting to
     * focusColor.
     */
    private int labelColor;

    /**
     * Built lazily by the getters and then reused, so repeated focus changes do not allocate new
     * animators.
     */
    private AnimatorSet showLabelAnimator = null;
    private AnimatorSet hideLabelAnimator = null;
    private ValueAnimator focusColorAnimator = null;
    private ValueAnimator blurColorAnimator = null;

    public SYSTEM_FloatLabelTextView(Context context) {
        this(context, null);
    }

    public SYSTEM_FloatLabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(VERTICAL);
        setGravity(Gravity.LEFT);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.float_label_text_view, this, true);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.FloatLabelTextView, 0, 0);

        String labelText = a.getString(R.styleable.FloatLabelTextView_labelText);
        labelColor = a.getColor(R.styleable.FloatLabelTextView_labelColor,  focusColor);
        // Worked example: with no labelTextSize attribute, 13 sp on a screen with scaledDensity
        // 2.0 gives 26 px.
        float textSize = a.getDimension(R.styleable.FloatLabelTextView_labelTextSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, labelTextSize,
                        context.getResources().getDisplayMetrics()));

        // The TypedArray must not be read after recycle, so all three attributes are taken first.
        a.recycle();

        label = (TextView) findViewById(R.id.label);
        editText = (EditText) findViewById(R.id.edit_text);

        // The same faint gray is the start value of getFocusColorAnimator and the end value of
        // getBlurColorAnimator.
        label.setTextColor(0x59444444);
        label.setText(labelText);
        editText.setHint(labelText);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        /**
         * Set listeners
         */
        editText.setOnFocusChangeListener(new LabelFocusListener(this));

        editText.addTextChangedListener(new LabelTextWatcher(this));
    }

    protected ValueAnimator getFocusColorAnimator() {

        // labelColor is captured when the animator is first built, so later changes to the field
        // do not reach it.
        if (focusColorAnimator == null) {

            focusColorAnimator = ObjectAnimator.ofInt(label /* target object */,
                    "textColor" /* property name */, new int[]{0x59444444,
                            labelColor} /* property values */);

            focusColorAnimator.setEvaluator(new ArgbEvaluator());

            focusColorAnimator
                    .setDuration(animationDuration);
        }
        return focusColorAnimator;
    }

    protected ValueAnimator getBlurColorAnimator() {

        if (blurColorAnimator == null) {

            blurColorAnimator = ObjectAnimator.ofInt(label /* target object */,
                    "textColor" /* property name */, new int[]{labelColor,
                            0x59444444} /* property values */);

            blurColorAnimator.setEvaluator(new ArgbEvaluator());

            blurColorAnimator.setDuration(animationDuration);
        }
        return blurColorAnimator;
    }

    protected AnimatorSet getHideLabelAnimator() {

        if (hideLabelAnimator == null) {

            hideLabelAnimator = new AnimatorSet();

            // Slides the label down by 30 px while fading it out; the show animator plays the
            // exact reverse.
            hideLabelAnimator.playTogether(
                    ObjectAnimator.ofFloat(label, "translationY", new float[]{0.0F, 30.0F}),
                    ObjectAnimator.ofFloat(label, "alpha", new float[]{1.0F, 0.0F}));

            hideLabelAnimator.setDuration(animationDuration);

            hideLabelAnimator.addListener(new HideLabelListener(this));
        }
        return hideLabelAnimator;
    }

    protected AnimatorSet getShowLabelAnimator() {

        if (showLabelAnimator == null) {

            showLabelAnimator = new AnimatorSet();

            showLabelAnimator.playTogether(
                    ObjectAnimator.ofFloat(label, "translationY", new float[]{30.0F, 0.0F}),
                    ObjectAnimator.ofFloat(label, "alpha", new float[]{0.0F, 1.0F}));

            showLabelAnimator.setDuration(animationDuration);

            showLabelAnimator.addListener(new ShowLabelListener(this));
        }
        return showLabelAnimator;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // editText stays null until the constructor body assigns it, so a call before then reaches
        // only the layout itself.
        if (editText != null) {
            editText.setOnClickListener(l);
        }
        super.setOnClickListener(l);
    }

    @Override
    public void setTag(int key, Object tag) {
        // Unlike setOnClickListener, this has no null check, so tags must be set only after
        // construction.
        editText.setTag(key, tag);
        super.setTag(key, tag);
    }

    @Override
    public void setTag(Object tag) {
        editText.setTag(tag);
        super.setTag(tag);
    }
}
