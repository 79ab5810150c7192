/*
 * Square FrameLayout that draws a radar face and, while scanning, a rotating sweep. onDraw paints
 * a filled disc, three rings and cross lines, and when scanning also applies rotateMatrix and
 * draws a sweep-gradient disc. startScan starts a ScanThread that posts a step to the UI thread
 * about every 5 ms; each step adds one degree, rebuilds the matrix about the centre and
 * invalidates the view. pauseScan and stopScan clear the flags that keep that loop going, and
 * stopScan also interrupts the thread and redraws without the sweep.
 */
package com.zenvavex.killbackground.view.customwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zenvavex.onekeyclean.R;

public class RadarScan extends FrameLayout {
    /**
     * Set default line color
     */
    private static final int DEFAULT_LINE_COLOR = 0xFFFFFFFF;
    /**
     * Set default size for radar
     */
    private static final int DEFAULT_SIZE = 800;
    /**
     * Set default circle fill color
     */
    private static final int DEFAULT_SCAN_COLOR = 0x99000000;
    /**
     * Set default gradient line color
     */
    private static final int DEFAULT_GRADIENT_COLOR = 0x9D00FF00;

    /**
     * Equals DIRECTION_CLOCKWISE; it multiplies the angle, so rotation is positive by default.
     */
    private static final int DEFAULT_DIRECTION = 1;
    /**
     * 扇形扫描线颜色
     */
    private int gradientColor;
    /**
     * Fill colour of the background disc, set from radar_fillColor or the default.
     */
    private int fillColor;
    /**
     * Side length in pixels. It comes from the radar_diameter attribute, or defaults to 800.
     */
    private int size;
    /**
     * Colour of the rings and cross lines, set from radar_lineColor or the default.
     */
    private int lineColor;
    public static final int DIRECTION_CLOCKWISE = 1;
    public static final int DIRECTION_COUNTER_CLOCKWISE = -1;


    /**
     * ScanThread for scanning the radar
     */
    private volatile ScanThread scanThread;
    /**
     * Grows by one for each posted step and is never wrapped. With a 5 ms sleep between posts, one
     * full turn takes at least 360 × 5 = 1800 ms.
     */
    private int rotateAngle;
    private Matrix rotateMatrix;
    /**
     * Width in pixels of the lines and rings; it also insets the outer ring and the lines so they
     * stay inside the view's bounds.
     */
    private final int strokeWidth = 5;
    private Paint linePaint;
    private Paint circlePaint;
    private Paint sweepPaint;
    private Shader sweepShader;
    private Paint centerPaint;
    /**
     * Either 1 or -1; setDirection rejects every other value.
     */
    private int direction;
    /**
     * Set the size of View
     */
    private int viewSize = DEFAULT_SIZE;
    private Context context;
    /**
     * onDraw draws the sweep only while this is true.
     */
    public volatile boolean scanning = false;
    /**
     * running and scanning are written on the UI thread and read by ScanThread.
     */
    private volatile boolean running = true;

    public RadarScan(Context context) {
        super(context);
        this.rotateAngle = 0;
        this.direction = DEFAULT_DIRECTION;
        size = DEFAULT_SIZE;
        fillColor = DEFAULT_SCAN_COLOR;
        lineColor = DEFAULT_LINE_COLOR;
        gradientColor = DEFAULT_GRADIENT_COLOR;
        this.context = context;
        initPaints();
    }

    public RadarScan(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.rotateAngle = 0;
        this.direction = DEFAULT_DIRECTION;
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RadarScan);
        // getDimensionPixelOffset truncates the dimension to whole pixels.
        size = a.getDimensionPixelOffset(R.styleable.RadarScan_radar_diameter, DEFAULT_SIZE);
        fillColor = a.getColor(R.styleable.RadarScan_radar_fillColor, DEFAULT_SCAN_COLOR);
        lineColor = a.getColor(R.styleable.RadarScan_radar_lineColor, DEFAULT_LINE_COLOR);
        gradientColor = a.getColor(R.styleable.RadarScan_radar_sweepColor, DEFAULT_GRADIENT_COLOR);
        a.recycle();
        this.context = context;
        initPaints();
    }

    /**
     * Set parameters for the paints
     */
    private void initPaints() {
        // Rebuilds every paint from the current colours and size; the sweep shader captures the
        // size at this moment.
        this.setBackgroundColor(Color.TRANSPARENT);
        linePaint = new Paint();
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(lineColor);
        circlePaint = new Paint();
        circlePaint.setStrokeWidth(strokeWidth);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(fillColor);
        sweepPaint = new Paint();
        sweepPaint.setColor(gradientColor);
        sweepPaint.setAntiAlias(true);
        // A two-colour sweep goes from transparent to gradientColor around the centre, so after
        // rotation the sweep fades out behind its leading edge.
        sweepShader = new SweepGradient(size / 2, size / 2, Color.TRANSPARENT, gradientColor);
        sweepPaint.setShader(sweepShader);
        centerPaint = new Paint();
        centerPaint.setColor(Color.WHITE);
        centerPaint.setStyle(Paint.Style.FILL);
    }

    /*
    设置扫描面的大小
    */
    public void setViewSize(final int viewSize) {
        this.viewSize = viewSize;
        // onMeasure sets viewSize to size, and the sweep gradient is centred on size/2.
        size = viewSize;
        initPaints();
        // Sets the dimension directly, and the next onMeasure gives the same value because size
        // now equals viewSize.
        setMeasuredDimension(this.viewSize, this.viewSize);
    }

    /**
     * Enforce widget to be square
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored and the view is always size × size, for example 800 × 800 by
        // default.
        viewSize = size;
        setMeasuredDimension(viewSize, viewSize);
    }

    /**
     * Start the radar scan
     */
    public void startScan() {
        // Each call starts a new thread; an earlier thread ends once it is no longer scanThread.
        running = true;
        scanning = true;
        scanThread = new ScanThread(this);
        scanThread.setName("radar");
        scanThread.start();
        invalidate();
    }

    /**
     * Pause the scan
     */
    public void pauseScan() {
        // The thread's loop ends once running is false, so resuming needs startScan, which starts
        // a new thread; rotateAngle keeps its value.
        if (scanning) {
            running = false;
            scanning = false;
        }
    }

    /**
     * Stop the radar
     */
    public void stopScan() {
        running = false;
        scanning = false;
        if (scanThread != null) {
            // Interrupting wakes the 5 ms sleep; the catch ignores the exception and the loop then
            // exits because running is false.
            scanThread.interrupt();
        }
        invalidate();
    }
    //当scan没有执行的时候我们只要画背景
    @Override
    protected void onDraw(Canvas canvas) {
        // 画圆
        canvas.drawCircle(viewSize / 2, viewSize / 2, viewSize / 2 - strokeWidth, circlePaint);
        // 画小圆
        canvas.drawCircle(viewSize / 2, viewSize / 2, viewSize / 3, linePaint);
        // With viewSize 800, the filled disc and outer ring have radius 395, the inner rings 266
        // and 133 after integer division, and the cross lines run from 5 to 795.
        canvas.drawCircle(viewSize / 2, viewSize / 2, viewSize / 6, linePaint);
        canvas.drawCircle(viewSize / 2, viewSize / 2, viewSize / 2 - strokeWidth, linePaint);
        // 画横线和竖线
        canvas.drawLine(viewSize / 2, strokeWidth, viewSize / 2, viewSize - strokeWidth, linePaint);
        canvas.drawLine(strokeWidth, viewSize / 2, viewSize - strokeWidth, viewSize / 2, linePaint);

        // 扫描线
        if (scanning) {
            // The rotation is applied only after the static face has been drawn, so only the sweep
            // turns.
            canvas.concat(rotateMatrix);//这个matrix合并画布
            // The radius takes off both the inset and the line's stroke, so with viewSize 800 it
            // is 800/2 − 5 − 5 = 390, which stays inside the outer ring.
            canvas.drawCircle(size / 2, size / 2, viewSize / 2 - strokeWidth - linePaint.getStrokeWidth(), sweepPaint);
        }
        super.onDraw(canvas);
    }

    /**
     * 扫描线程，不断旋转扫描线
     */
    protected class ScanThread extends Thread {

        private RadarScan radarView;

        public ScanThread(RadarScan radar) {
            this.radarView = radar;
        }

        @Override
        public void run() {
            // This inner thread reads the view's running and scanning fields directly.
            while (running && radarView.scanThread == this) {
                if (scanning) {
                    // 扫描！
                    this.radarView.post(new Runnable() {
                        @Override
                        public void run() {
                            // This step runs on the UI thread through post, so rotateAngle and
                            // rotateMatrix are only changed there, just like onDraw reads them
                            // there.
                            rotateAngle += 1;
                            rotateMatrix = new Matrix();
                            //定义matrix的时候定义一个圆心
                            rotateMatrix.preRotate(direction * rotateAngle, size / 2, size / 2);
                            ScanThread.this.radarView.invalidate();
                        }
                    });

                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }

    public void setDirection(@RADAR_DIRECTION int direction) {
        // This runtime check is the only thing that limits the value to the two constants.
        if (direction == DIRECTION_CLOCKWISE || direction == DIRECTION_COUNTER_CLOCKWISE) {
            this.direction = direction;
        } else {
            throw new IllegalArgumentException("Use @RADAR_DIRECTION constants only!");
        }
    }

    /**
     * Marker annotation for setDirection's parameter; it declares no values and so adds no
     * checking of its own.
     */
    public @interface RADAR_DIRECTION {
    }

    /**
     * Arrays util method, create an array filled with random variables
     *
     * @param length amount of cells
     * @param bound  bound of the random variable, values lie between -bound and bound
     * @return the random array
     */
    public static int[] randomInts(int length, int bound) {
        // Math.random() × 2 − 1 lies in [-1, 1); scaled by bound 10 it gives [-10, 10), and the
        // int cast truncates toward zero to -9..9. Zero is hit twice as often because it covers
        // (-1, 1).
        int[] ints = new int[length];
        for (int i = 0; i < length; i++) {
            ints[i] = (int) (bound * (Math.random() * 2 - 1));
        }
        return ints;
    }

}
