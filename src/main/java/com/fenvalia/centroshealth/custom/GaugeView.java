package com.fenvalia.centroshealth.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.fenvalia.earlylook.R;

/**
 *  <p>
 *
 *  A semicircular gauge with red, yellow and green segments and an animated needle.
 *
 * </p>
 *
 */
public class GaugeView extends View {

    private Bitmap background;

    private float innerRadiusRatio = 1f;
    private float outerRadiusRatio = 1f;

    private float minAmount = 0;
    private float maxAmount = 100;

    private volatile float needleAngle = (float) Math.PI;

    Paint redFill;
    Paint orangeFill;
    Paint greenFill;
    Paint blackFill;

    Thread animationThread;

    private long fullSweepAnimationTime = 1500;

    private AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

    public GaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Initalize all the colors
     */
    private void init() {
        redFill = createFillPaint(getResources().getColor(R.color.task_completion_red));
        orangeFill = createFillPaint(getResources().getColor(R.color.task_completion_yellow));
        greenFill = createFillPaint(getResources().getColor(R.color.task_completion_green));
        blackFill = createFillPaint(Color.BLACK);
    }

    /**
     * set the needle to point to a given value
     *
     * @param value
     */
    public void setNeedle(float value) {
        // Maps minAmount to π and maxAmount to 2π. Canvas y grows downward, so these angles point
        // left, up and right, and the needle sweeps over the top. For example, 50 on the 0..100
        // range gives 1.5π, which points straight up.
        synchronized (this) {
            if (animationThread != null) {
                animationThread.interrupt();
            }
            needleAngle = (float)(Math.PI*(1+(value-minAmount)/(maxAmount-minAmount)));
        }
        invalidate();
    }

    /**
     * Animate the needle sweep
     *
     * @param targetValue
     */
    public void sweepNeedle(float targetValue) {
        // Interrupting the old thread wakes it from sleep into the empty catch, or it sees the flag
        // before its next write, so it stops without snapping to its own target. Only the new
        // thread keeps writing needleAngle.
        synchronized (this) {
            if (animationThread != null) {
                animationThread.interrupt();
            }
        }
        final float baseAngle = needleAngle;
        // The change is measured from the current needleAngle, so a new sweep that cuts off a
        // running one continues from wherever the needle stopped.
        final float thetaChange = (float)(Math.PI*(1+(targetValue-minAmount)/(maxAmount-minAmount)))-needleAngle;

        // Duration scales with angle: a full half-turn (π) takes 1500 ms. A quarter-turn takes 750
        // ms, plus the fixed 200 ms, for 950 ms in total.
        final long end = (long)(float)(fullSweepAnimationTime*(Math.abs(thetaChange)/Math.PI))+200;

        animationThread = new Thread(new Runnable() {
            long lastTime;
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                lastTime = start;
                try {
                    while (true) {
                        long time = System.currentTimeMillis();
                        // Clamped at 0 so a clock that steps backwards cannot give a negative
                        // progress.
                        float position = Math.max(0, time-start);
                        // t stays within 0..1, and the last frame lands exactly on the
                        // interpolator's end value.
                        float t = Math.min(1, position/end);

                        float r = interpolator.getInterpolation(t);

                        synchronized (GaugeView.this) {
                            if (Thread.currentThread().isInterrupted()) return;
                            needleAngle = baseAngle+thetaChange*r;
                        }
                        // This runs off the UI thread, so it must use postInvalidate rather than
                        // invalidate.
                        postInvalidate();
                        // Sleeps between 2 and 18 ms, shortened by the time elapsed since the
                        // previous iteration.
                        Thread.sleep(Math.max(2, 18-(time-lastTime)));
                        lastTime = time;
                        if (time >= start+end) break;
                    }
                    synchronized (GaugeView.this) {
                        if (Thread.currentThread().isInterrupted()) return;
                        needleAngle = baseAngle+thetaChange;
                    }
                } catch (InterruptedException e) {

                }
            }
        });

        animationThread.start();
    }

    /**
     * Construct a new Paint of a given color
     * @param color Arbitrary color int
     * @return New Paint
     */
    private Paint createFillPaint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(5);
        return paint;
    }

    /**
     * Draw an arc
     *
     * @param canvas Canvas onto which the arc should be drawn
     * @param paint
     * @param w
     * @param h
     * @param innerRadius
     * @param outerRadius
     * @param start
     * @param sweep
     */
    private void fillArc(Canvas canvas, Paint paint, float w, float h, float innerRadius, float outerRadius, float start, float sweep) {
        Path path = new Path();
        // Path.addArc takes degrees, while the gauge works in radians.
        float startAngle = (float)(180*start/Math.PI);
        float sweepAngle = (float)(180*sweep/Math.PI);

        float x = w/2;
        float y = h-9;

        float startX = (float)(x+Math.cos(start)*outerRadius);
        float startY = (float)(y+Math.sin(start)*outerRadius);

        path.moveTo(startX, startY);
        path.addArc(new RectF(x-outerRadius, y-outerRadius, x+outerRadius, y+outerRadius), startAngle, sweepAngle);

        path.lineTo((float)(x+Math.cos(start+sweep)*innerRadius), (float)(y+Math.sin(start+sweep)*innerRadius));
        // The inner edge uses a negative sweep, so it is traced from start+sweep back to start,
        // running opposite to the outer edge.
        path.addArc(new RectF(x-innerRadius, y-innerRadius, x+innerRadius, y+innerRadius), startAngle+sweepAngle, -sweepAngle);
        path.lineTo(startX, startY);

        canvas.drawPath(path, paint);
    }

    /**
     * Draw the needle onto the specified canvas
     *
     * @param canvas Canvas onto which the needle will be drawn
     * @param paint Paint/color for the needle
     * @param w
     * @param h
     * @param innerRadius
     * @param theta
     */
    private void drawNeedle(Canvas canvas, Paint paint, float w, float h, float innerRadius, double theta) {
        Path path = new Path();
        final float needleWidth = 10;
        float x = w/2;
        float y = h-15;
        float hingeSize = needleWidth;
        // The tip stops 15 px inside the radius passed in.
        float rBase = innerRadius-15;
        double perpendicularRad = Math.PI/2;

        // These are the two base corners of the needle, hingeSize from the centre and
        // perpendicular to theta.
        float ax = (float)(hingeSize*Math.cos(theta+perpendicularRad));
        float ay = (float)(hingeSize*Math.sin(theta+perpendicularRad));
        float bx = (float)(rBase*Math.cos(theta));
        float by = (float)(rBase*Math.sin(theta));

        path.moveTo(x+ax, y+ay);
        path.lineTo(x+bx, y+by);
        path.lineTo(x-ax, y-ay);
        // This half circle runs from theta+90° through the side opposite the tip, rounding off the
        // hinge.
        path.addArc(new RectF(x-hingeSize, y-hingeSize, x+hingeSize, y+hingeSize), (float)(90+180*theta/Math.PI), 180);

        canvas.drawPath(path, paint);
    }

    public void setOuterRadiusRatio(float val) {
        outerRadiusRatio = val;
    }

    public void setInnerRadiusRatio(float val) {
        innerRadiusRatio = val;
    }

    @Override
    public void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();

        float panelOffset = 5;

        // Leaves a 5 px margin on each side, so ratio 1 spans the width. A width of 200 gives 95.
        float outerMax = (w-panelOffset*2)/2;

        float outerRadius = outerRadiusRatio*outerMax;
        float innerRadius = innerRadiusRatio*outerMax;

        // The coloured segments are rendered once, on the first draw, at the size the view has
        // then.
        if (background == null) {
            background = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas backgroundCanvas = new Canvas(background);

            float r = outerRadius;
            float r0 = innerRadius;

            // Three 60° (π/3) segments fill π..2π: red on the left, yellow at the top, green on
            // the right.
            fillArc(backgroundCanvas, redFill, w, h, r0, r, (float)Math.PI, (float)(Math.PI/3));
            fillArc(backgroundCanvas, orangeFill, w, h, r0, r, (float)Math.PI+(float)(Math.PI/3), (float)(Math.PI/3));
            fillArc(backgroundCanvas, greenFill, w, h, r0, r, (float)Math.PI+(float)(2*Math.PI/3), (float)(Math.PI/3));
        }
        canvas.drawBitmap(background, 0, 0, blackFill);

        drawNeedle(canvas, blackFill, w, h, outerRadius, needleAngle);

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w;
        int h;

        //Measure Width
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            //Must be this size
            w = MeasureSpec.getSize(widthMeasureSpec);
        } else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            w = Math.min(100, MeasureSpec.getSize(widthMeasureSpec));
        } else {
            //Be whatever you want
            w = 100;
        }

        // With EXACTLY, the given height is ignored and the height is set to half the width to fit
        // the semicircle. A width of 100 gives 50.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            //Must be this size
            h = w/2;
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            h = Math.min(100, MeasureSpec.getSize(heightMeasureSpec));
        } else {
            //Be whatever you want
            h = 100;
        }

        //MUST CALL THIS
        setMeasuredDimension(w, h);
    }
}
