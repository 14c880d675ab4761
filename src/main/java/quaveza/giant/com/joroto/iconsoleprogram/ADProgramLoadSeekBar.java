/*
 * Draws a vertical seek bar over a 20-column bar chart of a workout program's load levels, and
 * turns vertical drags on the chart into progress reports. setProgram picks one 20-entry row from
 * a table keyed by the maximum load (16, 24, or 32 for any other value) and sets the drawing
 * bounds. onDraw paints the chart with drawdot, then rotates the canvas so the stock SeekBar draws
 * upright, matching the swapped sizes in onMeasure and onSizeChanged. Touch handling moves a
 * shared offset y that shifts every column, and derives progress from the drawn top of the first
 * column, capped at the program's headroom. setProgram must run before the first draw, and a
 * listener must be set before any touch.
 */
package quaveza.giant.com.joroto.iconsoleprogram;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import quaveza.giant.com.joroto.R;

import java.util.ArrayList;

public class ADProgramLoadSeekBar extends SeekBar {
	ArrayList<Integer> mArrayList = new ArrayList<Integer>();
	private int mClickDot;
	boolean bEditable = true;
    int mProgramFile;

	/**
	 * Each of the 12 rows holds one program's 20 column levels for a maximum of 16, with entries
	 * from 1 to 9; getProgram picks the row by program index, so valid indexes are 0 to 11.
	 */
	int[][] MaxLoad16 = {
			{ 1, 1, 5, 5, 7, 7, 7, 9, 9,7,7,9,9,7,7,7,5,5,1,1},
			{ 1, 5, 9, 1, 5, 9, 1, 5, 9,1,5,9,1,5,9,1,5,9,3,3},
			{ 1, 3, 5, 7, 9, 1, 3, 5, 7,9,1,3,5,7,9,1,3,5,7,9},
			{ 1, 1, 3, 3, 5, 5, 7, 7, 9,9,9,5,5,7,7,7,5,5,1,1},
			{ 1, 1, 1, 3, 3, 5, 5, 5, 7,7,9,9,5,5,3,3,3,3,1,1},
			{ 1, 1, 1, 1, 3, 3, 3, 3, 5,5,5,5,7,7,7,7,9,9,9,9},
			{ 1, 1, 5, 5, 1, 1, 9, 9, 1,1,5,5,1,1,9,9,1,1,5,5},
			{ 1, 1, 3, 3, 5, 5, 7, 7, 7,9,9,5,5,5,3,3,3,1,1,1},
			{ 1, 1, 3, 3, 1, 1, 5, 5, 3,3,7,7,7,5,5,9,9,9,5,5},
			{ 1, 1, 1, 3, 3, 3, 3, 3, 9,9,9,9,9,9,5,5,5,5,5,5},
			{ 1, 1, 5, 5, 5, 5, 5, 1, 1,1,9,9,9,9,9,9,1,1,1,1},
			{ 1, 1, 9, 9, 9, 1, 1, 9, 9,9,1,1,9,9,9,1,1,9,9,9}};
	/**
	 * Same 12-by-20 layout for a maximum of 24, with entries from 1 to 13.
	 */
	int[][] MaxLoad24 = {
			{ 1, 1, 7, 7,10,10,10,13,13,10,10,13,13,10,10,10, 7, 7, 1, 1},
			{ 1, 7,13, 1, 7,13, 1, 7,13, 1, 7,13, 1, 7,13, 1, 7,13, 4, 4},
			{ 1, 4, 7,10,13, 1, 4, 7,10,13, 1, 4, 7,10,13, 1, 4, 7,10,13},
			{ 1, 1, 4, 4, 7, 7,10,10,13,13,13, 7, 7,10,10,10, 7, 7, 1, 1},
			{ 1, 1, 1, 4, 4, 7, 7, 7,10,10,13,13, 7, 7, 4, 4, 4, 4, 1, 1},
			{ 1, 1, 1, 1, 4, 4, 4, 4, 7, 7, 7, 7,10,10,10,10,13,13,13,13},
			{ 1, 1, 7, 7, 1, 1,13,13, 1, 1, 7, 7, 1, 1,13,13, 1, 1, 7, 7},
			{ 1, 1, 4, 4, 7, 7,10,10,10,13,13, 7, 7, 7, 4, 4, 4, 1, 1, 1},
			{ 1, 1, 4, 4, 1, 1, 7, 7, 4, 4,10,10,10, 7, 7,13,13,13, 7, 7},
			{ 1, 1, 1, 4, 4, 4, 4, 4,13,13,13,13,13,13, 7, 7, 7, 7, 7, 7},
			{ 1, 1, 7, 7, 7, 7, 7, 1, 1, 1,13,13,13,13,13,13, 1, 1, 1, 1},
			{ 1, 1,13,13,13, 1, 1,13,13,13, 1, 1,13,13,13, 1, 1,13,13,13}};
	/**
	 * Same 12-by-20 layout for a maximum of 32, with entries from 1 to 18; getProgram also falls
	 * back to this table for unknown maxima.
	 */
	int[][] MaxLoad32 = {
			{ 1, 1,10,10,14,14,14,18,18,14,14,18,18,14,14,14, 10, 10, 1, 1},
			{ 1,10,18, 1,10,18, 1,10,18, 1,10,18, 1,10,18, 1, 10,18, 6, 6},
			{ 1, 6,10,14,18, 1, 6,10,14,18, 1, 6,10,14,18, 1, 6,10,14,18},
			{ 1, 1, 6, 6,10,10,14,14,18,18,18,10,10,14,14,14, 10, 10, 1, 1},
			{ 1, 1, 1, 6, 6,10,10,10,14,14,18,18,10,10, 6, 6, 6,  6, 1, 1},
			{ 1, 1, 1, 1, 6, 6, 6, 6,10,10,10,10,14,14,14,14, 18,18,18,18},
			{ 1, 1,10,10, 1, 1,18,18, 1, 1,10,10, 1, 1,18,18, 1,  1,10,10},
			{ 1, 1, 6, 6,10,10,14,14,14,18,18,10,10,10, 6, 6,  6,  1, 1, 1},
			{ 1, 1, 6, 6, 1, 1,10,10, 6, 6,14,14,14,10,10,18, 18,18,10,10},
			{ 1, 1, 1, 6, 6, 6, 6, 6,18,18,18,18,18,18,10,10, 10,10,10,10},
			{ 1, 1,10,10,10,10,10, 1, 1, 1,18,18,18,18,18,18, 1, 1, 1, 1},
			{ 1, 1,18,18,18, 1, 1,18,18,18, 1, 1,18,18,18, 1, 1,18,18,18}};
	int x = 0;
	int mMaxLoad = 16;
	int mNowLoad = 0;
	int[] mTarget;
	/**
	 * Drag position. Every column top is lifted by mBackgroundHeight - y, so the sized setProgram
	 * resets y to the background height for no shift, and touch moves keep it between minY and
	 * maxY.
	 */
	float y = 270.0f;
	/**
	 * Top of column 0 as of the last draw; both touch handlers turn it into progress.
	 */
	float mDot1Y;
	private OnSeekBarChangeListener onChangeListener;
	private int mBackgroundHeight;
	private int mBackgroundWidth;

	private int lastProgress;
	private int minY;
	private int maxY;

	/**
	 * Column tops collected during drawing, capped at 20 entries and cleared after each touch move
	 * or release so the next draw refills them.
	 */
	private ArrayList<Float> DotY = new ArrayList<Float>();
	boolean mStart = false;
	private int mTheProgress = 0;
	private boolean mProgress = false;
	private int moveprogress;

	public ADProgramLoadSeekBar(Context context) {
		super(context);

	}

	public ADProgramLoadSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ADProgramLoadSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTheProgress(int progress) {
		lastProgress = progress;
		moveprogress = progress;
		// Only re-runs the swapped size handling with the current size; the stored progress is
		// read by nothing in this class's drawing.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Width and height are handed to the base class swapped because the bar is drawn a quarter
		// turn rotated; every internal call with (getWidth(), getHeight()) goes through this swap.
		super.onSizeChanged(h, w,oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measures with swapped specs, then swaps the measured results, so a horizontally laid-out
		// SeekBar reports a tall size.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The chart is drawn before the rotation so it stays upright; the rotate and translate
		// then make the stock track and thumb run from bottom to top.
		drawdot(canvas);
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	public void setProgram(int MaxLoad, int ProgramFile){
		mMaxLoad = MaxLoad;
		mProgramFile = ProgramFile;
		mTarget = getProgram(MaxLoad,ProgramFile);
	}

	public void setProgram(int MaxLoad, int ProgramFile,int width,int height) {
		mMaxLoad = MaxLoad;
		mProgramFile = ProgramFile;
		mBackgroundWidth = width;
		mBackgroundHeight = height;
		mTarget = getProgram(MaxLoad,ProgramFile);
		// With a background height of 500, maxY is 490 and minY is 490 - 7*490/16 = 490 - 214 =
		// 276 for a maximum of 16, so drags lift the columns by between 10 and 224 pixels.
		y = mBackgroundHeight;
		maxY = mBackgroundHeight - mBackgroundHeight/50;
		minY = (mBackgroundHeight - mBackgroundHeight/50) - 7 * (mBackgroundHeight - mBackgroundHeight/50) / mMaxLoad;
	}

	private int[] getProgram(int MaxLoad, int ProgramFile) {
		int[] Load;
		// ProgramFile outside 0 to 11 throws ArrayIndexOutOfBoundsException.
		if (MaxLoad == 16) {
			Load = MaxLoad16[ProgramFile];
		} else if (MaxLoad == 24) {
			Load = MaxLoad24[ProgramFile];
		} else {
			Load = MaxLoad32[ProgramFile];
		}
		return Load;
	}
	
	/**
	 * Returns the headroom left above the program's highest entry, measured against the field
	 * mMaxLoad rather than the array; for example, program 0 at maximum 16 peaks at 9, giving 7.
	 */
	private int getMaxValue(int[] MaxLoad){
		int mMaxValue = 0;
		for(int i=0;i<MaxLoad.length;i++){
			if(MaxLoad[i]>mMaxValue){
				mMaxValue = MaxLoad[i];
			}
		}
		return mMaxLoad - mMaxValue;
	}

	public void setNowLoad(int NowLoad) {
		mNowLoad = NowLoad;
	}
	
	public int getNowLoad(){
		return mNowLoad;
	}

	public void setStart() {
		mStart = true;
	}

	private void drawdot(Canvas canvas) {
		// 顯示現在階數BaseLine
		//計畫階段
		Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.pmc1_2)).getBitmap();
		//計畫階段，模擬騎乘階段
		Bitmap mPlanLine = ((BitmapDrawable) getResources().getDrawable(R.drawable.pmc1_1)).getBitmap();
		//騎行中
		Bitmap bitmap2 = ((BitmapDrawable) getResources().getDrawable(R.drawable.pmc1_3)).getBitmap();

		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		// Fills the whole view white first so the previous chart does not show through.
		canvas.drawRect(0.0f, 0.0f, getWidth(), getHeight(), paint);

		// Column i sits at x = (mBackgroundWidth/21)*i + mBackgroundWidth/42 with integer
		// division, so a width of 420 gives x = 20*i + 10. Its top is base - level*base/mMaxLoad -
		// (mBackgroundHeight - y), with base = mBackgroundHeight - mBackgroundHeight/50; at height
		// 500, maximum 16 and level 9 this is 490 - 275 - 0 = 215.
		for (int i = 0; i < 20; i++) {
			if (mStart) { //騎乘中
				// While riding, only the column equal to mNowLoad uses the riding bitmap, so a
				// negative mNowLoad leaves every column in plan bitmaps.
				if (mNowLoad >= 0 && i == mNowLoad) {

					//當前階段
					canvas.drawBitmap(bitmap2,
							(float) (mBackgroundWidth / 21) * i + mBackgroundWidth / 42,
							(mBackgroundHeight-mBackgroundHeight / 50)
									- (mTarget[i] * (mBackgroundHeight - mBackgroundHeight / 50)) / mMaxLoad - (mBackgroundHeight - y),
							null);

					// Stacks mTarget[i] blocks upward from the base, spaced base/mMaxLoad apart
					// and lifted by the same drag offset as the column top.
					for (int j = 0; j < mTarget[i]; j++) {

						canvas.drawBitmap(bitmap2,
								(float) (mBackgroundWidth / 21) * i + mBackgroundWidth / 42,
								mBackgroundHeight-(mBackgroundHeight / 50)-((mBackgroundHeight - mBackgroundHeight / 50) * j) / mMaxLoad - (mBackgroundHeight - y), null);
					}// mMaxLoad => 幾階運動

					//取 階段條第一點
					if (i == 0){
						// Records column 0's top for the touch handlers; it reflects the drag
						// offset at the time of this draw.
						mDot1Y = ((mBackgroundHeight - mBackgroundHeight / 50) - (mTarget[i] * (mBackgroundHeight - mBackgroundHeight / 50)) / mMaxLoad - (mBackgroundHeight - y));
					}

					// The cap keeps repeated draws from growing the list past one entry per
					// column; touchDot accepts a press only once it has entries.
					if(DotY.size()<20){
						DotY.add((mBackgroundHeight - mBackgroundHeight / 50) - (mTarget[i] * (mBackgroundHeight - mBackgroundHeight / 50)) / mMaxLoad - (mBackgroundHeight - y));
					}

				} else {
					//計畫階段，模擬騎乘階段
					canvas.drawBitmap(mPlanLine, (float) (mBackgroundWidth / 21) * i + mBackgroundWidth / 42, (mBackgroundHeight-mBackgroundHeight / 50)
							- (mTarget[i] * (mBackgroundHeight - mBackgroundHeight / 50)) / mMaxLoad - (mBackgroundHeight - y), null);

					for (int j = 0; j < mTarget[i]; j++) {
						//顯示階段計數條
						canvas.drawBitmap(bitmap, (float) (mBackgroundWidth / 21) * i + mBackgroundWidth / 42, mBackgroundHeight-(mBackgroundHeight / 50)-((mBackgroundHeight - mBackgroundHeight / 50) * j) / mMaxLoad - (mBackgroundHeight - y), null);

					}// mMaxLoad=>幾階階段

					if (i == 0){
						mDot1Y = ((mBackgroundHeight - mBackgroundHeight / 50) - (mTarget[i] * (mBackgroundHeight - mBackgroundHeight / 50)) / mMaxLoad - (mBackgroundHeight - y));
					}

					if(DotY.size()<20){
						DotY.add((mBackgroundHeight - mBackgroundHeight / 50) - (mTarget[i] * (mBackgroundHeight - mBackgroundHeight / 50)) / mMaxLoad - (mBackgroundHeight - y));
					}
				}

			} else {
				// 畫出計畫階段滑桿
				canvas.drawBitmap(mPlanLine, (float) (mBackgroundWidth / 21) * i + mBackgroundWidth / 42,
						(mBackgroundHeight - mBackgroundHeight / 50)
								- (mTarget[i] * (mBackgroundHeight - mBackgroundHeight / 50)) / mMaxLoad
								- (mBackgroundHeight - y), null);

				for (int j = 0; j < mTarget[i]; j++) {
					canvas.drawBitmap(bitmap,
							(float) (mBackgroundWidth / 21) * i + mBackgroundWidth / 42,
							mBackgroundHeight-(mBackgroundHeight / 50)-((mBackgroundHeight - mBackgroundHeight / 50) * j) / mMaxLoad - (mBackgroundHeight - y), null);
				}// mMaxLoad => 幾階運動

				if (i == 0){
					mDot1Y = ((mBackgroundHeight - mBackgroundHeight / 50) - (mTarget[i] * (mBackgroundHeight - mBackgroundHeight / 50)) / mMaxLoad - (mBackgroundHeight - y));
				}

				if(DotY.size()<20){
					DotY.add((mBackgroundHeight - mBackgroundHeight / 50) - (mTarget[i] * (mBackgroundHeight - mBackgroundHeight / 50)) / mMaxLoad - (mBackgroundHeight - y));
				}
			}

			//最高階段
			for (int j = 0; j < mTheProgress - 1; j++) {
				// Draws mTheProgress - 1 blocks per column anchored to getHeight() and not shifted
				// by y, so the accepted progress stays visible at the bottom; a progress of 0 or 1
				// draws none.
				if (mNowLoad >= 0 && i == mNowLoad) { //取得 現在階段
					if (mStart) {	 //目前階段
						canvas.drawBitmap(bitmap2, (float) (mBackgroundWidth / 21) * i + mBackgroundWidth / 42,
								getHeight() - ((mBackgroundHeight - mBackgroundHeight / 50) * j) / mMaxLoad, null);
					} else {	     //比較前的階段值
						canvas.drawBitmap(bitmap, (float) (mBackgroundWidth / 21) * i + mBackgroundWidth / 42,
								getHeight() - ((mBackgroundHeight - mBackgroundHeight / 50) * j) / mMaxLoad, null);
					}
				} else { //比較前的階段值
					canvas.drawBitmap(bitmap, (float) (mBackgroundWidth / 21) * i + mBackgroundWidth / 42,
							getHeight() - ((mBackgroundHeight - mBackgroundHeight / 50) * j) / mMaxLoad, null);
				}
			}

		}
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener onChangeListener) {
		// The listener is kept here instead of being passed to SeekBar, so only this class reports
		// changes; every touch path calls it without a null check.
		this.onChangeListener = onChangeListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				int progress = getMax() - (int) (getMax() * event.getY() / mBackgroundHeight);
				// A press before any draw (DotY empty) or outside the background rectangle is
				// treated as a stop and does not start a drag.
				if (touchDot(event)) {
					mProgress = true;
					onChangeListener.onStartTrackingTouch(this);
					setPressed(true);
					setSelected(true);
				} else {
					mProgress = false;
					onChangeListener.onStopTrackingTouch(this);
					setPressed(false);
					setSelected(false);
				}
				break;
			}
			case MotionEvent.ACTION_UP: {
				super.onTouchEvent(event);
				// Progress comes from the chart's first-column top, not the finger: with getMax()
				// 16, height 500 and mDot1Y 400, it is 16 - (int) 12.8 = 4.
				int progress = getMax() - (int) (getMax() * mDot1Y / mBackgroundHeight);
				if (mProgress) {
					// The headroom caps progress, so the chart can never be raised past the
					// table's maximum.
					int number = getMaxValue(getProgram(mMaxLoad, mProgramFile));
					if (progress <= number) {
						if (progress <= 0) {
							progress = 0;
						} else if (progress >= number) {
							progress = number;
						}

						if (progress != lastProgress) {
							lastProgress = progress;
							mTheProgress = progress;
						}
					}

					// Above the headroom, both the stored and shown progress are capped at it; the
					// listener always receives the clamped value.
					if (progress > number) {
						lastProgress = number;
						mTheProgress = number;
						setProgress(number);
						onChangeListener.onProgressChanged(this, number, true);
					} else if (progress <= 0) {
						setProgress(0);
						onChangeListener.onProgressChanged(this, 0, true);
					} else {
						setProgress(progress);
						onChangeListener.onProgressChanged(this, progress, true);
					}
					// Clearing DotY makes the next draw rebuild the column tops with the new
					// offset.
					onSizeChanged(getWidth(), getHeight(), 0, 0);
					DotY.clear();
				} else {
					// A release that did not start on the chart restores the last accepted
					// progress.
					setProgress(lastProgress);
				}
				onChangeListener.onStopTrackingTouch(this);
				mProgress = false;
				setPressed(false);
				setSelected(false);
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if (mProgress) {
					float mY;
					// touchDot's bounds check does not depend on the column, so whenever it
					// accepts a press it leaves mClickDot at 0.
					int mNumber = getProgram(mMaxLoad, mProgramFile)[mClickDot];
					// Columns at least 60% of the headroom are lowered by one block step (490/16 =
					// 30 pixels at height 500). Program 0 at maximum 16 has 1 in column 0, under
					// 0.6*7 = 4.2, so the raw touch y is used.
					if (mNumber >= 0.6 * getMaxValue(getProgram(mMaxLoad, mProgramFile))) {
						mY = event.getY() + (mBackgroundHeight - mBackgroundHeight / 50) / mMaxLoad - 0; //計算目前階段位置
					} else {
						mY = event.getY();
					}

					// Keeps y between minY and maxY so the columns cannot be dragged past the
					// limits set in setProgram.
					if (mY <= minY) {
						y = minY;
						invalidate();
					} else if (mY >= maxY) {
						y = maxY;
						invalidate();
					} else {
						y = mY;
						invalidate();
					}

					onSizeChanged(getWidth(), getHeight(), 0, 0);
					setPressed(true);
					setSelected(true);
				} else {
					setPressed(false);
					setSelected(false);
				}

				// Progress is reported on every move, even without an active drag, and from mDot1Y
				// of the previous draw; setProgress itself waits for release.
				int progress = getMax() - (int) (getMax() * mDot1Y / mBackgroundHeight);
				int number = getMaxValue(getProgram(mMaxLoad, mProgramFile));
				if (progress <= number) {
					if (progress <= 0) {
						progress = 0;
					} else if (progress >= number) {
						progress = number;
					}

					if (progress != lastProgress) {
						lastProgress = progress;
						mTheProgress = progress;
					}
				}
				if (progress > number) {
					onChangeListener.onProgressChanged(this, number, true);
				} else if (progress <= 0) {
					onChangeListener.onProgressChanged(this, 0, true);
				} else {
					onChangeListener.onProgressChanged(this, progress, true);
				}

				DotY.clear();
				break;
			}
			case MotionEvent.ACTION_CANCEL: {
				// Only a cancel and a release forward the event to SeekBar.
				super.onTouchEvent(event);
				setPressed(false);
				setSelected(false);
				break;
			}
		}
		return true;
	}

	public synchronized void setProgressAndThumb(int progress) {
		// Does nothing unless a drag started on the chart is in progress; the listener hears only
		// real changes.
		if (mProgress) {
			setProgress(progress);
			onSizeChanged(getWidth(), getHeight(), 0, 0);
			if (progress != lastProgress) {
				lastProgress = progress;
				onChangeListener.onProgressChanged(this, progress, true);
			}
		}
	}

	public synchronized void setMaximum(int maximum) {
		setMax(maximum);
	}

	public synchronized int getMaximum() {
		return getMax();
	}

	/**
	 * This value sets the height of the bottom stacks that drawdot paints.
	 */
	public synchronized int getTheProgress() {
		return mTheProgress;
	}

	private boolean touchDot(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		if (DotY.size() > 0) {
			for (int i = 0; i < DotY.size(); i++) {
				// Any point inside the background rectangle counts; the check returns on the first
				// entry.
				if (x > 0 && x <= mBackgroundWidth && y >= 0 && y <= mBackgroundHeight) {
					mClickDot = i;
					return true;
				}
			}
		}
		return false;
	}
}
