/*
 * Text view that paints a ribbon shape behind its text. The constructor reads colours, stroke
 * width, section count and side from XML attributes. onMeasure widens the view by a tail width of
 * one section (measured width / sectionCount) plus 20 px of padding. onDraw builds a fill path and
 * an inset stroke path from those values, then shifts the canvas right by the tail width and lets
 * the text view draw the text. setGravity switches the side and redraws.
 */
package com.draletro.shortcutswidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import l2.FontLoader;
import l2.RibbonGravity;

public class RibbonView extends AppCompatTextView
{
    public int fillColor;
    public int strokeColor;
    /**
     * Half the stroke width. It keeps the outline inside the bounds and is recomputed in
     * onMeasure.
     */
    public int strokeInset;
    public int tailWidth;
    public int strokeWidth;
    public RibbonGravity gravity;


    public final Paint fillPaint;
    public final Paint strokePaint;
    public final Path fillPath;
    public final Path strokePath;
    public int sectionCount;

    public RibbonView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // strokeWidth is still 0 at this point, so this yields 0. The real value is set in
        // onMeasure once the attributes have been read.
        strokeInset = strokeWidth / 2;
        fillColor = Color.RED;
        strokeColor = Color.YELLOW;
        gravity = RibbonGravity.RIGHT;
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPath = new Path();
        strokePath = new Path();
        sectionCount = 10;

        // The paints get their colours, styles and stroke width only inside this branch.
        if (attrs != null) {
            final TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.RibbonView, 0, 0);
            try {
                fillColor = a.getColor(R.styleable.RibbonView_fillColor, Color.RED);
                strokeColor = a.getColor(R.styleable.RibbonView_strokeColor, Color.YELLOW);
                strokeWidth = a.getDimensionPixelSize(R.styleable.RibbonView_strokeWidth, 0);
                sectionCount = a.getInt(R.styleable.RibbonView_sectionCount, 10);
                // A missing attribute reads as 0 and maps to LEFT, overriding the RIGHT default
                // set above. Any nonzero value maps to RIGHT.
                gravity = a.getInt(R.styleable.RibbonView_ribbonGravity, 0) == 0 ? RibbonGravity.LEFT : RibbonGravity.RIGHT;

                fillPaint.setColor(fillColor);
                fillPaint.setStyle(Paint.Style.FILL);
                strokePaint.setColor(strokeColor);
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setStrokeWidth(strokeWidth);
            } finally {
                // In finally, so the TypedArray is recycled even if a read throws.
                a.recycle();
            }
        }

        Typeface typeface = FontLoader.getTypeface(context, "antonio_regular.ttf");
        this.setTypeface(typeface);
    }

    /**
     * Takes a RibbonGravity, so it is not an override of the text view's int gravity setter.
     */
    public void setGravity(RibbonGravity gravity) {
        this.gravity = gravity;
        invalidate();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Integer division, so sectionCount must be nonzero. Example: a measured width of 200 with
        // 10 sections gives a tail of 20, a final width of 200 + 20 + 20 = 240, and 20 added to
        // the height.
        tailWidth = getMeasuredWidth() / sectionCount;
        strokeInset = strokeWidth / 2;
        setMeasuredDimension(getMeasuredWidth() + tailWidth + 20, getMeasuredHeight() + 20);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // These are the enlarged sizes set in onMeasure, tail and padding included.
        final int width = this.getMeasuredWidth();
        final int height = this.getMeasuredHeight();

        if(gravity == RibbonGravity.LEFT) {
            // in left mode, shift the canvas left by the tail width and padding
            canvas.translate(-(tailWidth + 20), 0);
        }

        // we need to draw the ribbon
        fillPath.reset();
        fillPath.moveTo(0, 0);
        fillPath.lineTo(width, 0);

        // Each side adds one extra vertex on the bottom edge. A non-RIGHT ribbon adds (width -
        // tailWidth, height). A non-LEFT ribbon adds (tailWidth, height) after the bottom-left
        // corner.
        if(gravity != RibbonGravity.RIGHT) {
            fillPath.lineTo(width - tailWidth, height);
        }

        fillPath.lineTo(width, height);
        fillPath.lineTo(0, height);

        if(gravity != RibbonGravity.LEFT) {
            fillPath.lineTo(tailWidth, height);
        }

        fillPath.close();

        canvas.drawPath(fillPath, fillPaint);

        // we need to draw the stroke
        strokePath.reset();
        // The outline follows the fill path, with each corner moved inward by strokeInset.
        strokePath.moveTo(strokeInset, strokeInset);
        strokePath.lineTo(width - strokeInset, strokeInset);

        if(gravity != RibbonGravity.RIGHT) {
            // This vertex sits strokeInset below the bottom edge, unlike the other bottom points,
            // which sit above it.
            strokePath.lineTo((width - tailWidth) - strokeInset, height + strokeInset);
        }

        strokePath.lineTo(width - strokeInset, height - strokeInset);
        strokePath.lineTo(strokeInset, height - strokeInset);

        if(gravity != RibbonGravity.LEFT) {
            strokePath.lineTo(tailWidth + strokeInset, height + strokeInset);
        }

        strokePath.close();

        // The path is always rebuilt, but it is drawn only for a positive stroke width.
        if (strokeWidth > 0) {
            canvas.drawPath(strokePath, strokePaint);
        }

        // shift the canvas to the right before drawing the text
        canvas.translate(tailWidth, 0);

        // we need to draw the text
        super.onDraw(canvas);
    }
}
