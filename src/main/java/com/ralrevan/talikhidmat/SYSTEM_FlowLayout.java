/*
 * Lays children out one after another along a main axis, horizontally in rows when orientation is
 * 0 and vertically in columns otherwise. It starts a new line when a child would pass the
 * available main size or asks for a line break. onMeasure does all the placement work and stores
 * each child's top-left corner in its FlowLayoutParams. onLayout only reads those corners back, so
 * it depends on a measure pass having run first. Per-child layout attributes can override the
 * default spacing after a child or force a break. With debugDraw on, drawChild overlays lines that
 * show the spacing and breaks.
 */
package com.ralrevan.talikhidmat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.StyleableIds;

public class SYSTEM_FlowLayout extends ViewGroup
{
    /**
     * These values are read from XML in readAttributes. An orientation of 0 means rows, and any
     * other value means columns.
     */
    public boolean debugDraw = false;
    public int horizontalSpacing = 0;
    public int orientation = 0;
    public int verticalSpacing = 0;

    public SYSTEM_FlowLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        readAttributes(context, attrs);
    }

    /**
     * Each call builds a new anti-aliased Paint with a 2 px stroke.
     */
    public final Paint createPaint(int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(2.0F);

        return paint;
    }

    /**
     * Per child, a yellow arrow marks an explicit per-child gap and a green arrow marks the
     * layout's default gap. The right-side arrow is drawn from the right edge and the lower arrow
     * from the bottom edge, whatever the orientation.
     */
    public final void drawDebugLines(Canvas canvas, View view) {
        if (!this.debugDraw)
        {
            return;
        }

        Paint paintYellow = createPaint(Color.YELLOW);
        Paint paintGreen = createPaint(Color.GREEN);
        Paint paintRed = createPaint(Color.RED);

        FlowLayoutParams layoutParams = (FlowLayoutParams)view.getLayoutParams();

        // Each arrow is one shaft plus two 4 px strokes that meet at its tip to form the head.
        if (FlowLayoutParams.getExtraRight(layoutParams) > 0) {
            float x = view.getRight();
            float y = view.getTop() + view.getHeight() / 2.0F;
            canvas.drawLine(x, y, x + FlowLayoutParams.getExtraRight(layoutParams), y, paintYellow);

            canvas.drawLine(x + FlowLayoutParams.getExtraRight(layoutParams) - 4.0F, y - 4.0F, x + FlowLayoutParams.getExtraRight(layoutParams), y, paintYellow);
            canvas.drawLine(x + FlowLayoutParams.getExtraRight(layoutParams) - 4.0F, y + 4.0F, x + FlowLayoutParams.getExtraRight(layoutParams), y, paintYellow);
        }
        else if (this.horizontalSpacing > 0) {
            float x = view.getRight();
            float y = view.getTop() + view.getHeight() / 2.0F;
            canvas.drawLine(x, y, x + this.horizontalSpacing, y, paintGreen);

            canvas.drawLine(x + this.horizontalSpacing - 4.0F, y - 4.0F, x + this.horizontalSpacing, y, paintGreen);
            canvas.drawLine(x + this.horizontalSpacing - 4.0F, y + 4.0F, x + this.horizontalSpacing, y, paintGreen);
        }

        if (FlowLayoutParams.getExtraBottom(layoutParams) > 0) {
            float x = view.getLeft() + view.getWidth() / 2.0F;
            float y = view.getBottom();
            canvas.drawLine(x, y, x, y + FlowLayoutParams.getExtraBottom(layoutParams), paintYellow);

            canvas.drawLine(x - 4.0F, y + FlowLayoutParams.getExtraBottom(layoutParams) - 4.0F, x, y + FlowLayoutParams.getExtraBottom(layoutParams), paintYellow);
            canvas.drawLine(x + 4.0F, y + FlowLayoutParams.getExtraBottom(layoutParams) - 4.0F, x, y + FlowLayoutParams.getExtraBottom(layoutParams), paintYellow);
        }
        else if (this.verticalSpacing > 0) {
            float x = view.getLeft() + view.getWidth() / 2.0F;
            float y = view.getBottom();
            canvas.drawLine(x, y, x, y + this.verticalSpacing, paintGreen);

            canvas.drawLine(x - 4.0F, y + this.verticalSpacing - 4.0F, x, y + this.verticalSpacing, paintGreen);
            canvas.drawLine(x + 4.0F, y + this.verticalSpacing - 4.0F, x, y + this.verticalSpacing, paintGreen);
        }

        // Forced breaks get a red 12 px tick, drawn vertically at the left edge in rows and
        // horizontally at the top edge in columns.
        if (FlowLayoutParams.isForceNewLine(layoutParams)) {
            float endX, endY;
            float startX, startY;
            if (this.orientation == 0) {
                endX = view.getLeft();
                endY = view.getTop() + view.getHeight() / 2.0F;
                startX = endX;
                startY = endY - 6.0F;
                endY += 6.0F;
            }
            else {
                endX = view.getLeft() + view.getWidth() / 2.0F;
                endY = view.getTop();
                startX = endX - 6.0F;
                startY = endY;
                endX += 6.0F;
            }
            canvas.drawLine(startX, startY, endX, endY, paintRed);
        }
    }

    /**
     * Children added without params get wrap_content in both directions, and their extras stay
     * unset.
     */
    public FlowLayoutParams generateDefaultLayoutParams()
    {
        return new FlowLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public FlowLayoutParams generateLayoutParams(AttributeSet attributeSet) {
        return new FlowLayoutParams(getContext(), attributeSet);
    }

    public FlowLayoutParams generateLayoutParams(ViewGroup.LayoutParams params)
    {
        return new FlowLayoutParams(params);
    }

    /**
     * A per-child extraRight wins whenever it is not UNSET, including 0. For example, extraRight 0
     * with a layout spacing of 8 gives a gap of 0.
     */
    public final int getHorizontalSpacing(FlowLayoutParams params)
    {
        if (params.hasExtraRight())
        {
            return FlowLayoutParams.getExtraRight(params);
        }

        return this.horizontalSpacing;
    }

    public final int getVerticalSpacing(FlowLayoutParams params)
    {
        if (params.hasExtraBottom())
        {
            return FlowLayoutParams.getExtraBottom(params);
        }

        return this.verticalSpacing;
    }

    public final void readAttributes(Context context, AttributeSet attributeSet)
    {
        // The TypedArray is recycled in finally so it is released even if a read throws. Any
        // missing attribute falls back to 0 or false.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, app.adapter.StyleableIds.FlowLayout);
        try {
            this.horizontalSpacing = typedArray.getDimensionPixelSize(StyleableIds.FlowLayout_horizontalSpacing, 0);
            this.verticalSpacing = typedArray.getDimensionPixelSize(StyleableIds.FlowLayout_verticalSpacing, 0);
            this.orientation = typedArray.getInteger(StyleableIds.FlowLayout_orientation, 0);
            this.debugDraw = typedArray.getBoolean(StyleableIds.FlowLayout_debugDraw, false);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * When this returns false, the framework converts the child's params through
     * generateLayoutParams(ViewGroup.LayoutParams). That is what keeps the FlowLayoutParams casts
     * in measure, layout and draw from failing.
     */
    public boolean checkLayoutParams(ViewGroup.LayoutParams params)
    {
        return params instanceof FlowLayoutParams;
    }

    public boolean drawChild(Canvas canvas, View view, long drawingTime)
    {
        // The debug lines are drawn after each child, so they appear on top of it.
        boolean bool = super.drawChild(canvas, view, drawingTime);
        drawDebugLines(canvas, view);

        return bool;
    }

    /**
     * The bounds arguments are ignored, and children are placed at the positions saved by
     * onMeasure. onMeasure skips GONE children, so theirs keep whatever position was stored
     * before.
     */
    public void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        int k = getChildCount();
        for (int i = 0; i < k; i++) {
            View child = getChildAt(i);
            FlowLayoutParams params = (FlowLayoutParams)child.getLayoutParams();

            int x = FlowLayoutParams.getPosX(params);
            int y = FlowLayoutParams.getPosY(params);
            int r = x + child.getMeasuredWidth();
            int b = y + child.getMeasuredHeight();

            child.layout(x, y, r, b);
        }
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The available content size on each axis after padding. Only the main axis's size and
        // mode decide wrapping.
        int maxWidth = View.MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();

        int maxHeight = View.MeasureSpec.getSize(heightMeasureSpec) - getPaddingBottom() - getPaddingTop();

        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);

        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        int maxMain, mainMode;
        if (this.orientation == 0)
        {
            maxMain = maxWidth;
            mainMode = widthMode;
        }
        else
        {
            maxMain = maxHeight;
            mainMode = heightMode;
        }

        // desiredMain is the longest line end so far, and desiredCross is the total cross extent.
        // lineMain is where the next child would start on the current line, trailing spacing
        // included, and lineOffsetCross is where the current line begins on the cross axis.
        int desiredMain = 0;

        int desiredCross = 0;

        int lineMain = 0;

        // cross size of the current line including spacing
        int lineCross = 0;

        // cross size of the current line without spacing
        int lineThickness = 0;

        int lineOffsetCross = 0;

        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++)
        {
            int measuredMain;
            int measuredCross;

            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE)
            {
                continue;
            }

            // EXACTLY becomes AT_MOST so a child may be smaller than the full content size, while
            // other modes pass through. Each child is offered the whole available size, not just
            // the space left on its line.
            int childWidthSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, widthMode == View.MeasureSpec.EXACTLY ? View.MeasureSpec.AT_MOST : widthMode);

            int childHeightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, heightMode == View.MeasureSpec.EXACTLY ? View.MeasureSpec.AT_MOST : heightMode);

            child.measure(childWidthSpec, childHeightSpec);

            FlowLayoutParams layoutParams = (FlowLayoutParams)
                    child.getLayoutParams();

            int horizontalSpacing = getHorizontalSpacing(layoutParams);
            int verticalSpacing = getVerticalSpacing(layoutParams);

            if (this.orientation == 0) {
                measuredMain = child.getMeasuredWidth();
                measuredCross = child.getMeasuredHeight();
            }
            else
            {
                measuredMain = child.getMeasuredHeight();
                measuredCross = child.getMeasuredWidth();
                // In columns the two gaps trade places, so the variable named horizontalSpacing
                // always holds the gap along the main axis and verticalSpacing the gap between
                // lines.
                int swap = horizontalSpacing;
                horizontalSpacing = verticalSpacing;
                verticalSpacing = swap;
            }

            // lineEnd is where this child would end on the current line. lineMain moves past it
            // plus the gap, ready for the next child.
            int lineEnd = lineMain + measuredMain;
            lineMain = lineEnd + horizontalSpacing;

            // A line breaks only on a forced break, or on a bounded main axis when the child's end
            // passes maxMain. Trailing spacing is not counted. Example with maxMain 100, gap 10
            // and widths 40, 40, 30: ends are 40 and 90, then 130 > 100, so the 30 starts a new
            // line ending at 30. A child wider than maxMain still starts a line alone.
            if ((FlowLayoutParams.isForceNewLine(layoutParams)) || ((mainMode != View.MeasureSpec.UNSPECIFIED) && (
                    lineEnd > maxMain)))
            {
                // The new line begins below or beside the previous one by that line's cross size,
                // spacing included. For the very first child lineCross is 0, so no gap is added.
                lineOffsetCross += lineCross;
                lineCross = measuredCross + verticalSpacing;
                lineMain = measuredMain + horizontalSpacing;
                lineThickness = measuredCross;
                lineEnd = measuredMain;
            }

            // lineCross includes the gap between lines, but lineThickness does not. This keeps the
            // last line from adding a trailing gap to desiredCross.
            lineCross = Math.max(lineCross, verticalSpacing + measuredCross);
            lineThickness = Math.max(lineThickness, measuredCross);

            if (this.orientation == 0)
            {
                // The child's main-axis start is lineEnd minus its own size, shifted by padding.
                // The cross-axis position is the offset of its line.
                layoutParams.setPosition(getPaddingLeft() + lineEnd - measuredMain, getPaddingTop() + lineOffsetCross);
            }
            else
            {
                layoutParams.setPosition(getPaddingLeft() + lineOffsetCross, getPaddingTop() + lineEnd - measuredMain);
            }

            desiredMain = Math.max(desiredMain, lineEnd);

            // This is overwritten for each child, so it ends as the last line's offset plus that
            // line's thickness.
            desiredCross = lineOffsetCross + lineThickness;
        }

        int resolvedWidth;
        int resolvedHeight;

        if (this.orientation == 0)
        {
            // resolveSize keeps the spec size under EXACTLY, takes the smaller of the desired and
            // spec sizes under AT_MOST, and uses the desired size when unspecified.
            resolvedWidth = View.resolveSize(desiredMain + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);

            resolvedHeight = View.resolveSize(desiredCross + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        }
        else
        {
            resolvedWidth = View.resolveSize(desiredCross + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);

            resolvedHeight = View.resolveSize(desiredMain + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        }

        setMeasuredDimension(resolvedWidth, resolvedHeight);
    }

    /**
     * Per-child settings: an extra gap to the right and below that replaces the layout default,
     * where UNSET means use the default, and a flag that starts a new line. It also holds posX and
     * posY, which onMeasure writes through setPosition and onLayout reads.
     */
    public static class FlowLayoutParams extends ViewGroup.LayoutParams
    {
        public static int UNSET;

        public int extraBottom;
        public int extraRight;
        public boolean forceNewLine;
        public int posX;
        public int posY;

        static
        {
            // The extra-gap fields compare against this -1, so an attribute that resolves to
            // exactly -1 px reads as unset.
            UNSET = -1;
        }

        public FlowLayoutParams(int width, int height)
        {
            super(width, height);

            this.extraRight = UNSET;
            this.extraBottom = UNSET;
            this.forceNewLine = false;
        }

        public FlowLayoutParams(Context context, AttributeSet attributeSet)
        {
            super(context, attributeSet);

            this.extraRight = UNSET;
            this.extraBottom = UNSET;
            this.forceNewLine = false;

            readAttributes(context, attributeSet);
        }

        /**
         * Converting generic params keeps only width and height. The extras and the break flag are
         * reset to their defaults.
         */
        public FlowLayoutParams(ViewGroup.LayoutParams params)
        {
            super(params);

            this.extraRight = UNSET;
            this.extraBottom = UNSET;
            this.forceNewLine = false;
        }

        public static boolean isForceNewLine(FlowLayoutParams params)
        {
            return params.forceNewLine;
        }

        public static int getExtraBottom(FlowLayoutParams params)
        {
            return params.extraBottom;
        }

        public static int getExtraRight(FlowLayoutParams params)
        {
            return params.extraRight;
        }

        public static int getPosX(FlowLayoutParams params)
        {
            return params.posX;
        }

        public static int getPosY(FlowLayoutParams params)
        {
            return params.posY;
        }

        public boolean hasExtraRight()
        {
            return this.extraRight != UNSET;
        }

        public final void readAttributes(Context context, AttributeSet attributeSet)
        {
            // Reads the child's own XML layout attributes. Missing gaps stay UNSET and a missing
            // break flag stays false.
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, StyleableIds.FlowLayout_LayoutParams);
            try
            {
                this.extraRight = typedArray.getDimensionPixelSize(StyleableIds.FlowLayout_LayoutParams_layout_horizontalSpacing, UNSET);
                this.extraBottom = typedArray.getDimensionPixelSize(StyleableIds.FlowLayout_LayoutParams_layout_verticalSpacing, UNSET);
                this.forceNewLine = typedArray.getBoolean(StyleableIds.FlowLayout_LayoutParams_layout_newLine, false);
            } finally {
                typedArray.recycle();
            }
        }

        public void setPosition(int x, int y)
        {
            this.posX = x;
            this.posY = y;
        }

        public boolean hasExtraBottom()
        {
            return this.extraBottom != UNSET;
        }
    }
}
