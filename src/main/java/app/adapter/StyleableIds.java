/*
 * Declares custom view attribute sets as int arrays of R.attr ids, plus the position of each
 * attribute within its set. Context.obtainStyledAttributes takes an array of this shape, and the
 * TypedArray it returns is indexed by position. Each Name_attr constant is therefore the index of
 * attr in the array Name. For example, ProgressWheel_rimColor is 6, and ProgressWheel[6] is
 * R.attr.rimColor.
 */
package app.adapter;

import com.ralrevan.talikhidmat.R;

public abstract class StyleableIds {
    /**
     * These indices must match the order of the arrays below; reordering an array without
     * renumbering them makes lookups read the wrong attribute.
     */
    public static final int BoundedView_bounded_height = 0;
    public static final int BoundedView_bounded_width = 1;
    public static final int CheckableRealtiveLayout_checkable = 0;
    public static final int DateSliderScrollLayout_childHeight = 0;
    public static final int DateSliderScrollLayout_childWidth = 1;
    public static final int DateSliderScrollLayout_labelerClass = 2;
    public static final int DateSliderScrollLayout_labelerFormat = 3;
    public static final int FloatLabelTextView_editText_color = 0;
    public static final int FloatLabelTextView_editText_hint = 1;
    public static final int FloatLabelTextView_editText_size = 2;
    public static final int FloatLabelTextView_editText_text = 3;
    public static final int FlowLayoutLayoutParams_layoutHorizontalSpacing = 0;
    public static final int FlowLayoutLayoutParams_layoutNewLine = 1;
    public static final int FlowLayoutLayoutParams_layoutVerticalSpacing = 2;
    /**
     * Two separate sets carry FlowLayout child parameters, one with layoutX names and one with
     * layout_x names. Each set has its own indices 0 to 2.
     */
    public static final int FlowLayout_LayoutParams_layout_horizontalSpacing = 0;
    public static final int FlowLayout_LayoutParams_layout_newLine = 1;
    public static final int FlowLayout_LayoutParams_layout_verticalSpacing = 2;
    public static final int FlowLayout_debugDraw = 0;
    public static final int FlowLayout_horizontalSpacing = 1;
    public static final int FlowLayout_itemSpacing = 2;
    public static final int FlowLayout_lineSpacing = 3;
    public static final int FlowLayout_orientation = 4;
    public static final int FlowLayout_verticalSpacing = 5;
    public static final int ProgressWheel_barColor = 0;
    public static final int ProgressWheel_barSpinCycleTime = 1;
    public static final int ProgressWheel_barWidth = 2;
    public static final int ProgressWheel_circleRadius = 3;
    public static final int ProgressWheel_fillRadius = 4;
    public static final int ProgressWheel_progressIndeterminate = 5;
    public static final int ProgressWheel_rimColor = 6;
    public static final int ProgressWheel_rimWidth = 7;
    public static final int ProgressWheel_spinSpeed = 8;

    /**
     * Attributes in each array are in alphabetical order, which is the order the index constants
     * above follow.
     */
    public static final int[] BoundedView = {R.attr.bounded_height, R.attr.bounded_width};
    public static final int[] CheckableRealtiveLayout = {R.attr.checkable};
    public static final int[] DateSliderScrollLayout = {R.attr.childHeight, R.attr.childWidth, R.attr.labelerClass, R.attr.labelerFormat};
    public static final int[] FloatLabelTextView = {R.attr.editText_color, R.attr.editText_hint, R.attr.editText_size, R.attr.editText_text};
    /**
     * FlowLayout holds six attributes, so its valid indices run from 0 to 5, and
     * FlowLayout_verticalSpacing is 5.
     */
    public static final int[] FlowLayout = {R.attr.debugDraw, R.attr.horizontalSpacing, R.attr.itemSpacing, R.attr.lineSpacing, R.attr.orientation, R.attr.verticalSpacing};
    public static final int[] FlowLayoutLayoutParams = {R.attr.layoutHorizontalSpacing, R.attr.layoutNewLine, R.attr.layoutVerticalSpacing};
    public static final int[] FlowLayout_LayoutParams = {R.attr.layout_horizontalSpacing, R.attr.layout_newLine, R.attr.layout_verticalSpacing};
    public static final int[] ProgressWheel = {R.attr.barColor, R.attr.barSpinCycleTime, R.attr.barWidth, R.attr.circleRadius, R.attr.fillRadius, R.attr.progressIndeterminate, R.attr.rimColor, R.attr.rimWidth, R.attr.spinSpeed};
}
