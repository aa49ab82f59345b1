package com.ralrevan.talikhidmat;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SYSTEM_SquareImageView  extends AppCompatImageView {
    public SYSTEM_SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Set the measured dimensions to be equal (square)
        int size = getMeasuredWidth();  // use width for both width and height
        setMeasuredDimension(size, size);
    }
}
