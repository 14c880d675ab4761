/*
 * Draws an altitude profile for a route: a translucent filled area and a solid outline of
 * elevation against distance, a five-band grid with altitude and kilometre labels, and a dot
 * bitmap marking the current position. Callers load points with setAltitudeList, or fill the
 * public list and call setAltitudeGarmin, before anything is drawn. setRange turns the loaded
 * points into a rounded altitude window (mMinValue, mAltitudeDifference), and every drawing method
 * maps elevation into that window. setCurrentDistance moves mNowPoint, which drawdot and the
 * getAltitude getters read, and then requests a redraw.
 */
package quaveza.giant.com.joroto.iroute;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import quaveza.giant.com.joroto.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ADAltitudeView extends View{
    /**
     * Points are expected in order of increasing distance, because the last element's distance is
     * taken as the whole route length and each x position is that fraction of the width.
     */
    public ArrayList<ADElevationPoint> mElevationPoints = new ArrayList<>();
    /**
     * Rounded bounds set by setRange; the int copies mMinValue and mAltitudeDifference are what
     * the drawing code divides by.
     */
    double mMaxElevation = 0.0;
    double mMinElevation = 0.0;

    private static final boolean DITHER_FLAG = true;
    private static final boolean GESTURE_RENDERING_ANTIALIAS = true;
    private Paint mPaint = new Paint();
    private Paint mPaint2 = new Paint();
    private Paint mPaintLevel = new Paint();
    private Paint mPaintDot = new Paint();
    private Paint mPaintText = new Paint();
    private Paint mPaintErrorText = new Paint();
    private Paint mPaintUnitText = new Paint();
    public Path mPath = new Path();
    public Path mPath2 = new Path();
    public Path mPathPoint = new Path();
    private float mSignatureWidth=2;
    /**
     * The fill uses the outline's RGB (0x6BB374, set in init) with alpha 0x66, so the grid stays
     * visible through the filled area.
     */
    private int mSignatureColor=0x666BB374;
    /**
     * Height of the plotted altitude window in metres (max minus min after rounding); setRange
     * keeps it at least 10, so the y mapping never divides by zero.
     */
    private int mAltitudeDifference=0;
    private int mMinValue=0;
    private double mDistanceInMeter = 0.0;
    private double mCurrentDistanceInMeter = 0.0;
    /**
     * Index into mElevationPoints of the point nearest the current distance; 0 after each reload.
     */
    private int mNowPoint = 0;

    private Bitmap mBitmapDot = null;
    private boolean mAltitudeData = false;
    private String mUnit = null;
    /**
     * When false, drawprofile adds no points after the start, so the fill is only the baseline
     * segment and the outline is a single moveTo.
     */
    public boolean acg001 = true;
    private boolean mProgress =false;

    public ADAltitudeView(Context context) {
        super(context);
        init();
    }

    public ADAltitudeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ADAltitudeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * An empty list is ignored entirely, so the previous points and the data flag stay as they
     * were. Otherwise it copies the points, resets the marker to the first point, recomputes the
     * altitude window and redraws.
     */
    public void setAltitudeList(List<ADElevationPoint> elevation_points) {
        if (elevation_points.size() > 0) {
            mAltitudeData = true;
            mDistanceInMeter = ((ADElevationPoint) elevation_points.get(elevation_points.size() - 1)).getDistance();
            mCurrentDistanceInMeter = 0.0D;
            mElevationPoints.clear();
            mElevationPoints.addAll(elevation_points);
            mNowPoint = 0;
            setRange();
            mPath.reset();
            mPath2.reset();
            invalidate();
        }
    }
    /**
     * Only clears the flag and does not invalidate; the message appears on the next redraw, still
     * on top of any loaded profile.
     */
    public void setNoAltitude() {
        mAltitudeData = false;
    }
    public boolean getAltitudeStatus() {
        return mAltitudeData;
    }
    public void clearList() {
        mCurrentDistanceInMeter = 0.0D;
        mDistanceInMeter = 0.0D;
        mNowPoint = 0;
        mElevationPoints.clear();
        this.mPath.reset();
        this.mPath2.reset();
        invalidate();
    }
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // Width and height are passed to the superclass swapped, matching the swapped measurement
        // in onMeasure.
        super.onSizeChanged(h, w, oldh, oldw);
    }
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Measures with the width and height specs exchanged, then exchanges the results again
        // before storing them.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    /**
     * Text sizes follow the dot bitmap's width: a 30 px dot gives 20 px axis labels, 21 px unit
     * text and a 60 px no-data message.
     */
    private void init() {
        mUnit = "(M)/(KM)";
        mBitmapDot = ((BitmapDrawable)getResources().getDrawable(R.drawable.gym_center_incline_dot)).getBitmap();
        this.mPaint.setAntiAlias(true);
        this.mPaint.setColor(mSignatureColor);
        this.mPaint.setStyle(Paint.Style.FILL);
        this.mPaint.setStrokeJoin(Paint.Join.ROUND);
        this.mPaint.setStrokeCap(Paint.Cap.ROUND);
        this.mPaint.setStrokeWidth(mSignatureWidth);
        this.mPaint.setDither(true);
        this.mPaint2.setColor(0xFF6BB374);
        this.mPaint2.setStyle(Paint.Style.STROKE);
        this.mPaint2.setStrokeJoin(Paint.Join.ROUND);
        this.mPaint2.setStrokeCap(Paint.Cap.ROUND);
        this.mPaint2.setStrokeWidth(mSignatureWidth);
        this.mPaint2.setAntiAlias(true);
        this.mPaint2.setDither(true);

        mPaintLevel.setStyle(Paint.Style.STROKE);
        mPaintLevel.setColor(0xAAFFFFFF);
        mPaintLevel.setStrokeWidth(2);
        mPaintLevel.setAntiAlias(true);
        mPaintLevel.setDither(true);

        this.mPaintText.setStyle(Paint.Style.FILL);
        this.mPaintText.setColor(0xAAFFFFFF);
        this.mPaintText.setStrokeWidth(1);
        this.mPaintText.setTextAlign(Paint.Align.RIGHT);
        this.mPaintText.setTextSize(1.0F * (this.mBitmapDot.getWidth() - 10));

        this.mPaintUnitText.setStyle(Paint.Style.FILL);
        this.mPaintUnitText.setColor(0xAAFFFFFF);
        this.mPaintUnitText.setStrokeWidth(1);
        this.mPaintUnitText.setTextAlign(Paint.Align.CENTER);
        this.mPaintUnitText.setTextSize(1.0F * (this.mBitmapDot.getWidth() - 9));

        this.mPaintDot.setStyle(Paint.Style.FILL);
        this.mPaintDot.setColor(0xAAFFFFFF);
        this.mPaintDot.setStrokeWidth(5);
        this.mPaintDot.setAntiAlias(true);

        this.mPaintErrorText.setStrokeWidth(1);
        this.mPaintErrorText.setTextAlign(Paint.Align.CENTER);
        this.mPaintErrorText.setTextSize(2.0F * this.mBitmapDot.getWidth());
        this.mPaintErrorText.setColor(0xAAFFFFFF);
    }

    /**
     * The profile and dot are drawn only when points exist; the no-data message is drawn
     * independently, so both can appear together.
     */
    protected void onDraw(Canvas canvas)
    {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        if (this.mElevationPoints.size() > 0) {
            drawprofile(canvas);
            drawdot(canvas);
            this.mPath.close();
        }
        if (!this.mAltitudeData) {
            canvas.drawText(getContext().getString(R.string.no_altitude_data), getWidth() / 2, getHeight() / 2, this.mPaintErrorText);
        }
    }

    /**
     * Scans every point for the extreme elevations, rounds the top down to a multiple of 10, and
     * picks the bottom from fixed steps. For example, elevations 37..128 give a max of 120 and a
     * min of 20 (37 > 30), so the range is 100.
     */
    private void setRange() {
        double min = Double.MAX_VALUE;
        double max = Double.MIN_VALUE;
        Iterator<ADElevationPoint> it = mElevationPoints.iterator();
        while (it.hasNext()) {
            ADElevationPoint result = (ADElevationPoint)it.next();
            double ele = result.getElevation();
            if (ele > max) {
                max = ele;
            }
            if (ele < min) {
                min = ele;
            }
        }
        // The int cast truncates, so the highest elevation can lie above the window: 128 becomes
        // 120.
        this.mMaxElevation = ((int) (max/10))*10;

        // Every minimum above 60 gets a floor of 50, and anything at or below 20 gets 0.
        if(min>60){
            mMinElevation = 50;
        } else if(min>50){
            mMinElevation = 40;
        } else if(min>40){
            mMinElevation = 30;
        } else if(min>30){
            mMinElevation = 20;
        } else if(min>20){
            mMinElevation = 10;
        } else {
            mMinElevation = 0;
        }
        // A flat or low route, such as elevations 5..9, gives max 0 and min 0, so max becomes 10.
        if (this.mMaxElevation <= mMinElevation) {
            this.mMaxElevation = mMinElevation + 10;
        }
        this.mMinValue = (int)mMinElevation;
        this.mAltitudeDifference = (int) mMaxElevation-(int) mMinElevation;

        System.out.println("mMinValue : " + mMinValue + " mRange : " + mAltitudeDifference);
    }

    /**
     * Vertically the plot spans height (70% of the view) below an offset equal to the dot bitmap's
     * height. The x axis starts at 40 px, and x is left + (width - 40) * distance / total
     * distance, clamped to 1.
     */
    private void drawprofile(Canvas canvas) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        double height = getHeight()*0.7;
        double bottom = (getHeight()*0.8);
        double left = 40.0;
        double right = (getWidth()-left)*1.0;

        this.mPath.reset();
        this.mPath2.reset();
        // The (int) cast truncates only the offset above mMinValue. For example, with a 500 px
        // view (height 350), min 20, range 100 and elevation 70.9: the offset 50 maps to 175, so y
        // = dotHeight + 350 - 175.
        this.mPath2.moveTo((float) left, (float) (mBitmapDot.getHeight() + height - (int) (mElevationPoints.get(0).getElevation() - (double) mMinValue) * height / (double) mAltitudeDifference));
        this.mPath.moveTo((float)left, (float) (mBitmapDot.getHeight() + height));
        if(acg001)
        {
            // This loop adds just one segment, to the second point, because it breaks at i == 1.
            for (int i = 0; i < mElevationPoints.size(); i++) {
                ADElevationPoint point = mElevationPoints.get(i);
                double progress = point.getDistance() / this.mDistanceInMeter;
                if (progress > 1) {
                    progress = 1;
                }
                if (i > 0) {
                    this.mPath2.lineTo((float) (left + right * progress), (float) (mBitmapDot.getHeight() + height - (int) (mElevationPoints.get(i).getElevation() - (double) mMinValue) * height / (double) mAltitudeDifference));
                    break;

                }
            }
        }
        if(acg001)
        {
            for (int i = 0; i < mElevationPoints.size(); i++) {
                ADElevationPoint point = mElevationPoints.get(i);
                double progress = point.getDistance() / this.mDistanceInMeter;
                if (progress > 1) {
                    progress = 1;
                }
                if (i > 0) {
                    this.mPath2.lineTo((float) (left + right * progress), (float) (mBitmapDot.getHeight() + height - (int) (mElevationPoints.get(i).getElevation() - (double) mMinValue) * height / (double) mAltitudeDifference));
                }
                // The fill path takes every point, including index 0, starting from the baseline
                // corner set by the moveTo above.
                this.mPath.lineTo((float) (left + right * progress), (float) (mBitmapDot.getHeight() + height - (int) (mElevationPoints.get(i).getElevation() - (double) mMinValue) * height / (double) mAltitudeDifference));

                Log.e("FUK","C");
                Log.e( "FUK", "progress" + progress );
                Log.e( "FUK","AAA"+ (mElevationPoints.get(i).getElevation()) );
                Log.e("FUK","BBB" + ((float) (mBitmapDot.getHeight() + height - (int) (mElevationPoints.get(i).getElevation() - (double) mMinValue) * height / (double) mAltitudeDifference)) );

            }
        }

        NumberFormat mNumberFormat = NumberFormat.getInstance();
        mNumberFormat.setMaximumFractionDigits(1);
        // Runs the fill back down to the baseline at the right edge; FILL style closes the shape
        // back to the starting corner.
        this.mPath.lineTo(getWidth(), (float) (mBitmapDot.getHeight() + height));
        canvas.drawPath(this.mPath, this.mPaint);
        // Labels split the route length and the altitude window into fifths. For example, 12 400 m
        // gives 2.5, 5, 7.5, 10 and 12.4 km (one decimal at most), and min 20 with range 100 gives
        // 20, 40, ..., 120.
        double value = this.mDistanceInMeter/1000;
        double value2 = this.mAltitudeDifference;
        double value3 = this.mMinValue;
        double range_position = height;
        double range_interval = range_position/5.0D;
        double interval = value/5.0D;
        double interval2 = value2/5.0D;
        double offset_y = this.mBitmapDot.getHeight();
        // Six grid lines run from the top offset down to the baseline. Altitude labels are drawn
        // right-aligned at the left margin, from the bottom upward, and the distance label at i =
        // 0 is replaced by the unit text.
        for (int i = 0; i < 6; i++) {
            canvas.drawLine((float)left , (float)(offset_y + (range_interval * i)), getWidth(), (float)(offset_y + (range_interval * i)), this.mPaintLevel);
            canvas.drawText(String.valueOf((int)( interval2 * i + value3 )), (float)left , (float)(offset_y + range_position - (range_interval * i)), this.mPaintText);
            if(i>0){
                canvas.drawText(String.valueOf(mNumberFormat.format(interval * i)), (float)(left + (double)((right/5.0D)) * i), (float)(offset_y + bottom)-5, this.mPaintText);
            }
        }
        canvas.drawText(mUnit, (float)left , (float)(offset_y + bottom)-5, this.mPaintUnitText);
        // The outline is drawn last, so it lies over the fill, the grid and the labels.
        canvas.drawPath(this.mPath2, this.mPaint2);
    }

    /**
     * Centres the bitmap horizontally on the current point's x. Its top is placed at the curve's y
     * minus the bitmap height, so its bottom edge rests on the profile.
     */
    private void drawdot(Canvas canvas) {
        double height = getHeight()*0.7;
        double left = 40.0;
        double right = (getWidth()-left)*1.0;
        ADElevationPoint point = mElevationPoints.get(mNowPoint);
        double progress = point.getDistance() / this.mDistanceInMeter;
        if (progress > 1) {
            progress = 1;
        }
        canvas.drawBitmap(this.mBitmapDot, (float)(left - (this.mBitmapDot.getWidth()/2) + (right*progress)), (float)( ( height - (int)(mElevationPoints.get(mNowPoint).getElevation()-(double) mMinValue)*height/(double) mAltitudeDifference)), null);
    }

    /**
     * Searches from the last point backward for the first one strictly before the given distance,
     * falling back to the first point. For example, with distances 0, 100 and 200, a distance of
     * 150 selects index 1, and a distance of 0 selects index 0.
     */
    public void setCurrentDistance(double current_distance_in_meter) {
        if (this.mElevationPoints.size() == 0) return;
        ADElevationPoint found = (ADElevationPoint)this.mElevationPoints.get(0);
        int i = this.mElevationPoints.size() - 1;
        while (i >= 0) {
            ADElevationPoint point = (ADElevationPoint)this.mElevationPoints.get(i);
            if (current_distance_in_meter > point.getDistance()) {
                found = point;
                break;
            }
            i--;
        }
        this.mCurrentDistanceInMeter = current_distance_in_meter;
        this.mNowPoint = mElevationPoints.indexOf(found);
        invalidate();
    }
    public int getAltitude(){
        // Throws if no points are loaded; the value is truncated to whole metres.
        return (int)(mElevationPoints.get(mNowPoint)).getElevation();
    }
    public int getPrevAltitude(){
        // At the first point there is no predecessor, so it returns the first point's own
        // elevation.
        if(mNowPoint == 0){
            return (int)(mElevationPoints.get(0)).getElevation();
        } else {
            return (int)(mElevationPoints.get(mNowPoint-1)).getElevation();
        }
    }
    public int getRange(){
        return mAltitudeDifference;
    }
    public int getMinValue() {return mMinValue;}
    public int getListSize() {return mElevationPoints.size();}
    public void setUnit(String unit) {mUnit = unit;}
    public double getMaxElevation(){
        return this.mMaxElevation;
    }
    public double getMinElevation(){
        return this.mMinElevation;
    }
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch without acting on it.
        return true;
    }

    /**
     * Recomputes the range from the points already in the public list, which must not be empty
     * because the last element is read. mNowPoint is left as it was.
     */
    public void setAltitudeGarmin() {
        this.mAltitudeData = true;
        this.mDistanceInMeter = ((ADElevationPoint) this.mElevationPoints.get(this.mElevationPoints.size() - 1)).getDistance();
        this.mCurrentDistanceInMeter = 0.0D;
        setRange();
        this.mPath.reset();
        this.mPath2.reset();
        invalidate();
    }
}
