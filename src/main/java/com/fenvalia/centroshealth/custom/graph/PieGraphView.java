/*
 * Draws its entries as a pie chart and serves as the Graph that legend views listen to. addSlice
 * and clearSlices change the slice list, notify every listener synchronously and then invalidate.
 * onDraw sums the values, gives each slice an angle in proportion to its share, and passes the
 * running angle to fillSlice, which draws the wedge and places a rounded value label. Labels use a
 * percent pattern picked in onLayout, and isInArc lets a label be drawn only when its box fits
 * wholly inside its wedge.
 */
package com.fenvalia.centroshealth.custom.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

public class PieGraphView extends View implements Graph {


    /**
     * Set on every layout pass, and onDraw formats each label with it, so layout must run before
     * drawing.
     */
    private String patternForSliceValue;

    public PieGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    ArrayList<GraphKey> slices = new ArrayList<>();
    ArrayList<GraphListener> listeners = new ArrayList<>();
    /**
     * Created lazily in onDraw before any fillSlice call, which measures and draws the label text
     * with it.
     */
    Paint whitePaint;

    /**
     * start is the slice's starting angle and end its sweep, both in radians, as onDraw passes
     * them.
     */
    private void fillSlice(Canvas canvas, Paint paint, float w, float h, float radius, float start, float end, String sliceValue) {
        Path path = new Path();
        // A quarter-turn shift makes the first slice start at the bottom of the circle; because
        // screen y points down, growing angles then run clockwise.
        start += (float) (Math.PI / 2);

        float sin = (float) Math.sin(start);
        float cos = (float) Math.cos(start);
        float centerX = w / 2;
        float centerY = h / 2;
        path.moveTo(centerX, centerY);
        path.lineTo(centerX + radius * cos, centerY + radius * sin);
        // Path.addArc takes a start and a sweep in degrees, so end serves as the sweep here.
        path.addArc(new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius), (float) Math.toDegrees(start), (float) Math.toDegrees(end));
        path.lineTo(centerX, centerY);
        if(!TextUtils.isEmpty(sliceValue)){
            Rect textBound = new Rect();
            whitePaint.getTextBounds(sliceValue, 0, sliceValue.length(), textBound);
            // This is the wedge's middle angle. The label sits 65% of the way out along it,
            // shifted left by half the text width and down by half its height so it is centred on
            // that point.
            float middleAngle = start + end / 2;
            float numXpadding = (float) Math.cos(middleAngle) * (radius * 0.65f) - ((textBound.right - textBound.left)/2);
            float numYpadding = (float) Math.sin(middleAngle) * (radius * 0.65f) + ((textBound.bottom - textBound.top)/2);
            float numX = centerX + numXpadding;
            float numY = centerY + numYpadding;

            canvas.drawPath(path, paint);

            if(isInArc(textBound,radius,start,end,numXpadding,numYpadding)){
                canvas.drawText(sliceValue, numX, numY, whitePaint);
            }
        }
    }

    /**
     * Shifts the label bounds by dx, dy to get four corners relative to the circle's centre, and
     * accepts the label only if every corner lies within radius r and between start and start +
     * sweep.
     */
    public boolean isInArc(Rect rect, float r, float start, float sweep, float dx, float dy)
    {
        PointF[] points = new PointF[]{new PointF(rect.left + dx, rect.top + dy), new PointF(rect.right + dx, rect.top + dy), new PointF(rect.right + dx, rect.bottom + dy), new PointF(rect.left + dx, rect.bottom + dy)};

        // start arrives already shifted by a quarter turn and can pass a full turn; for example
        // 2.3π becomes 0.3π, so it can be compared with angle(), which returns 0 to 2π.
        if (start >= 2 * (float) Math.PI) start -= 2 * (float) Math.PI;
        // For a wedge that wraps past 2π, such as start 1.9π with sweep 0.3π, a corner at 0.05π is
        // counted as 2.05π in the loop below.
        boolean passesThroughYAxis = (start < 2 * (float) Math.PI && start + sweep > 2 * (float) Math.PI);

        float minAngle = 1000;
        float maxAngle = -1000;
        for (int i = 0; i < 4; i++)
        {
            PointF point = points[i];
            float len = length(point);
            // A single corner outside the circle rejects the label.
            if (len > r) return false;
            float a = angle(point);
            if (passesThroughYAxis && a < start) a += 2 * (float) Math.PI;
            minAngle = Math.min(minAngle, (a));
            maxAngle = Math.max(maxAngle, a);
        }

        if (minAngle < start || maxAngle > start + sweep) return false;

        return true;
    }
    public float length(PointF p)
    {
        return (float) Math.sqrt(p.x * p.x + p.y * p.y);
    }

    /**
     * acos of the x component gives 0 to π; points with negative y map to 2π minus that, so the
     * result covers 0 to 2π running clockwise on screen.
     */
    public float angle(PointF p)
    {
        float len = length(p);
        float a = (float) Math.acos(p.x / len);
        if (p.y >= 0) return a;
        return (float) Math.PI * 2 - a;
    }

    @Override
    public void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The radius comes from the width alone, less a 5 px margin on each side; onMeasure makes
        // an exact height equal to the width.
        float minDim = (w - 5 * 2) / 2;
        if (whitePaint == null) {
            whitePaint = new Paint();
            whitePaint.setColor(Color.WHITE);
            whitePaint.setStrokeWidth(2);
            whitePaint.setAntiAlias(true);
            whitePaint.setStyle(Paint.Style.FILL);
            whitePaint.setTextSize(48);
        }
        float sumValues = 0;
        for (GraphKey g : slices) {
            sumValues += g.getValue();
        }

        float cursor = 0;
        for (GraphKey g : slices) {
            Paint paint = g.getPaint();
            // Each slice gets its share of a full turn: values 30 and 10 give 1.5π and 0.5π. An
            // empty list draws nothing.
            float sliceRad = (g.getValue() / sumValues) * 2 * (float) Math.PI;
            // The rounded value fills the percent pattern, so 30 gives "30%" or, in the
            // right-to-left case, "%30".
            String sliceValue = String.format(patternForSliceValue,Math.round(g.getValue()));
            fillSlice(canvas, paint, w, h, minDim, cursor, sliceRad, sliceValue);
            cursor += sliceRad;

        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputed on every layout, because the pattern depends on the current layout direction.
        patternForSliceValue = getPatternForSliceValue();
    }

    private String getPatternForSliceValue() {
        int layoutDirection = getLayoutDirection();
        char percent = DecimalFormatSymbols.getInstance().getPercent();
        // Only a right-to-left layout whose locale percent symbol is not the ASCII one puts the
        // sign before the number.
        if (layoutDirection == LAYOUT_DIRECTION_RTL && percent != '%') {
            return "%%%d";
        }
        return "%d%%";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int desiredWidth = 100;
        int desiredHeight = 100;

        int width = 100;
        int height = 100;

        // Width follows exact and at-most specs, with 100 px as the preferred size, so an at-most
        // spec of 80 gives 80.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(desiredWidth, widthSize);
        } else {
            width = desiredWidth;
        }

        // An exact height is replaced by the width to keep the pie square: 300 by 500, both exact,
        // measures 300 by 300.
        if (heightMode == MeasureSpec.EXACTLY) {
            height = width;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(desiredHeight, heightSize);
        } else {
            height = desiredHeight;
        }

        setMeasuredDimension(width, height);
    }

    public void addSlice(String name, float value, @ColorInt int color) {
        GraphKey graphKey = new GraphKey(name, value, color);
        slices.add(graphKey);
        // Listeners are told before the redraw, so a legend updates within this same call.
        updateListeners();
        invalidate();
    }

    public void clearSlices() {
        slices.clear();
        updateListeners();
        invalidate();
    }

    @Override
    public List<GraphKey> getKeys() {
        // Returns the list itself, so callers see later additions and clears.
        return slices;
    }

    @Override
    public void addListener(GraphListener listener) {
        listeners.add(listener);
    }

    private void updateListeners() {
        for (GraphListener listener : listeners) {
            listener.notify(this);
        }
    }
}
