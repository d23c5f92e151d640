/*
 * Stand-in for AVLoadingIndicatorView of the library com.wang.avi, which no registry here serves.
 * It has only the members this app calls and draws one plain circle in the indicator colour.
 */
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        // Unlike the library, reads no indicator attributes from XML.
        super(context, attrs);
    }

    /** The stand-in has one shape, so the indicator's name changes nothing. */
    public void setIndicator(String indicatorName) {
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
