/*
 * A SeekBar subclass that serves as an editable chart of 20 columns, whose levels are held in
 * mTarget. drawdot paints each column as a stack of dot bitmaps topped by one more dot. The
 * selected column, or every column in all-light-up mode, is drawn in yellow. setTarget supplies
 * the levels together with the level count and image size, and both drawing and touch mapping use
 * these values. Touches only work when the view is enabled and setEditable(true) has been called;
 * pressing or dragging sets the column under the finger.
 */
package quaveza.giant.com.joroto.iRunningprogram;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import quaveza.giant.com.joroto.R;

import java.util.ArrayList;

public class ADProgramLoadSeekBar extends SeekBar {

	private boolean mProgress ;
	private int mMin, mMax;
	private int lastProgress ;
	private int moveprogress ;
	private int mClickDot;
	float mDot1Y;
	private OnSeekBarChangeListener onChangeListener;
	ArrayList<Integer> mArrayList = new ArrayList<Integer>();

	int mProgramFile ;
	/**
	 * Defaults to 20 levels of 1. drawdot and touchDot read indices 0 to 19, so any array passed
	 * in needs at least 20 entries.
	 */
	int[] mTarget = { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
	int x=0;
	int  mMaxLoad = 16;
	int  mNowLoad = 0;
	float y = 270;
	int imgwidth,imghight;
	private ArrayList<Float> DotY = new ArrayList<Float>();
	boolean mStart = false;
	final float GAP_X = 27;

    final float LEN_Y = 275;

    final float SHIFT_X = 9;
    final float SHIFT_Y = 25;

    final float DOT_WIDTH = 32;
    final float DOT_HEIGHT = 30;

	boolean bEditable = false;
	/**
	 * -1 means no column is highlighted. touchDot or setSelection sets it, and release or cancel
	 * resets it.
	 */
	int mSelected = -1;
	float mMoveDistance = 0;
	float mOrigY = -1;

	int height =16;
	boolean bAllLightUpMode = false;
    public ADProgramLoadSeekBar(Context context) {
		super(context);
	}

	public ADProgramLoadSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ADProgramLoadSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImgView( int width, int Hight) {
		this.imghight = Hight;
		this.imgwidth = width;
	}

	public boolean isAllLightUpMode() {
		return bAllLightUpMode;
	}

	public void setAllLightUpMode(boolean bAllLightUpMode) {
		this.bAllLightUpMode = bAllLightUpMode;
	}

	/**
	 * Keeps the caller's array, so touch edits show up in both that array and getTarget. With
	 * height 16, values are clamped to 0..17.
	 */
	public void setTarget(int[] target , int height , int imgwidth , int imghight) {
		mTarget = target;

		this.height = height;
		this.imghight = imghight;
		this.imgwidth = imgwidth;

		for (int i = 0; i < mTarget.length; i++) {
			if (mTarget[i] <= 0)
				mTarget[i] = 0;
			if (mTarget[i] > (height+1))
				mTarget[i] = (height+1);
		}

	}
	public int[] getTarget() {
		return mTarget;
	}
	public void setSelection(int sel) {
		mSelected = sel;
	}

	public void setEditable(boolean b) {
		bEditable = b;
	}

    public void setTheProgress(int progress) {
    	lastProgress = progress;
    	moveprogress = progress;
    	onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		 super.onSizeChanged(h, w, oldh, oldw);
	}


	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas c) {
		// Dots are drawn in unrotated view coordinates before the canvas is turned for the base
		// SeekBar drawing.
		drawdot(c);
		c.rotate(-90);
		c.translate(-getHeight(), 0);

		super.onDraw(c);

	}
	private void drawdot(Canvas c){
		Bitmap dot = ((BitmapDrawable) getResources().getDrawable(R.drawable.pmc1_1)).getBitmap();
		Bitmap yellow = ((BitmapDrawable) getResources().getDrawable(R.drawable.pmc1_3)).getBitmap();
		Bitmap dot1 = ((BitmapDrawable) getResources().getDrawable(R.drawable.pmc1_2)).getBitmap();

		for (int i = 0; i < 20; i++) {
			if (mSelected != i && bAllLightUpMode == false) {
				// With imgwidth 420, imghight 500 and height 16, the cell is 20, so column 3 sits
				// at x 70. A level of 8 puts the top dot at y 490 - 8*490/16 = 245. The stack dots
				// are drawn at y 490 - 490*gi/16 for gi from 0 to level - 1.
				c.drawBitmap(dot, (imgwidth / 21) * i +(imgwidth / 21) / 2, imghight -imghight/50 - mTarget[i]*(imghight-imghight/50)/height, null);
				for (int gi = 0; gi < mTarget[i]; gi++) {
					c.drawBitmap(dot1, (imgwidth / 21) * i +(imgwidth / 21) / 2, imghight -imghight/50 - (imghight-imghight/50) * gi / height, null);
				}
			}else{
				c.drawBitmap(yellow, (imgwidth / 21) * i +(imgwidth / 21) / 2, imghight -imghight/50 - mTarget[i]*(imghight-imghight/50)/height, null);
				for (int gi = 0; gi < mTarget[i]; gi++) {
					c.drawBitmap(yellow, (imgwidth / 21) * i +(imgwidth / 21) / 2, imghight -imghight/50 - (imghight-imghight/50) * gi / height, null);
				}
			}



		}
	}
	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float x , y;
		int col , row;

		// Returning false when disabled or not editable lets the touch pass to other views.
		if (isEnabled() == false || bEditable == false) {
			return false;
		}

		switch (event.getAction()) {


		case MotionEvent.ACTION_DOWN:
		// touchDot also sets mSelected when it finds a hit, so the column drawn yellow is the one
		// that was hit.
		if(touchDot(event)){
			mProgress = true;
			if (onChangeListener != null)
				onChangeListener.onStartTrackingTouch(this);
			mMoveDistance = 0;
			mOrigY = event.getY();
		}else{
			mProgress = false;
		}
			setPressed(true);
			setSelected(true);


			if (bEditable) {
				x = event.getX();
				y = event.getY();
				// For imgwidth 420, x 50 gives col (50 - 10)/20 = 2. For imghight 500 and height 16,
				// y 245 gives row round((490 - 245)*16/490) = 8.
				col = (int) ((x - (imgwidth / 21) / 2) / (imgwidth / 21));
				row = Math.round((imghight - imghight / 50 - y) * height / (float) (imghight - imghight / 50));
				// Rows outside 1 to 16 are clamped to that range. These bounds are fixed and do
				// not follow height. A touch outside the 20 columns changes nothing.
				if (col >= 0 && col < 20 && row > 0 && row <= 16)
					mTarget[col] = row;
				else if (col >= 0 && col < 20 && row <= 0)
					mTarget[col] = 1;
				else if (col >= 0 && col < 20 && row > 16)
					mTarget[col] = 16;
			}
			invalidate();
			break;


		case MotionEvent.ACTION_MOVE:
			// Dragging edits any column under the finger, whether or not the press started on a
			// dot.
			if (bEditable) {
				x = event.getX();
				y = event.getY();
				col = (int) ((x - (imgwidth / 21) / 2) / (imgwidth / 21));
				row = Math.round((imghight - imghight / 50 - y) * height / (float) (imghight - imghight / 50));
				if (col >= 0 && col < 20 && row > 0 && row <= 16)
					mTarget[col] = row;
				else if (col >= 0 && col < 20 && row <= 0)
					mTarget[col] = 1;
				else if (col >= 0 && col < 20 && row > 16)
					mTarget[col] = 16;
			}
			invalidate();

			setPressed(true);
			setSelected(true);
			break;

		case MotionEvent.ACTION_UP:
			super.onTouchEvent(event);

			invalidate();

			mSelected = -1;
			mMoveDistance = 0;
			// onStopTrackingTouch is sent only when the press began on a dot, which pairs it with
			// the start call made on ACTION_DOWN.
			if (mProgress && onChangeListener != null)
				onChangeListener.onStopTrackingTouch(this);
			mProgress = false;

			setPressed(false);
			setSelected(false);
			break;


		case MotionEvent.ACTION_CANCEL:
			super.onTouchEvent(event);
			mSelected = -1;
			invalidate();
			setPressed(false);
			setSelected(false);
			break;
		}
		return true;
	}

	/**
	 * Same behavior as in the vertical seek bar: the listener must be set, and changes are
	 * reported with fromUser true.
	 */
	public synchronized void setProgressAndThumb(int progress) {
		setProgress(progress);
		onSizeChanged(getWidth(), getHeight(), 0, 0);
		if (progress != lastProgress) {
			lastProgress = progress;
			onChangeListener.onProgressChanged(this, progress, true);
		}
	}

	public synchronized void setMaximum(int maximum) {
		setMax(maximum);
	}

	public synchronized int getMaximum() {
		return getMax();
	}

	//touch判斷
	private boolean touchDot(MotionEvent event){
		float x = event.getX();
		float y = event.getY();
		float mDotX;
		float mDotY;
		boolean isTouchDot = true;
		for(int i = 0 ; i < 20 ; i++){
			//判斷touch event是否在每個dot的範圍內
			//若在範圍內則回傳true
			mDotX = (imgwidth / 21) * i + (imgwidth / 21) / 2;
			// Hit boxes start at each column's top dot as drawn by drawdot and are DOT_WIDTH by
			// DOT_HEIGHT in size. The first matching column wins.
			mDotY = imghight - imghight / 50 - mTarget[i] * (imghight - imghight / 50) / height;
			// The bounds are strict, so a touch exactly on an edge does not count.
			if ((x > mDotX  )  &&   ( x < (mDotX +DOT_WIDTH))  &&   (y > mDotY ) &&  (  y < (mDotY + DOT_HEIGHT)) ){
				mSelected = i;
				return true;
			}
		}
		isTouchDot = false;
		return isTouchDot;
	}

}
