/*
 * A SeekBar shown vertically. It swaps width and height in measuring and in the size callback,
 * then rotates the canvas -90 degrees before the normal drawing. Touches are handled here rather
 * than by the base class. Progress comes from the touch Y, so the top is max and the bottom is 0.
 * A drag only counts when the press lands within one step of lastProgress. The listener is held in
 * a field and not passed to the base class. Touch handling and setProgressAndThumb call it
 * directly, so it must be set before either one reaches it.
 */
package quaveza.giant.com.joroto.iRower;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * This class draws a SeekBar that is vertically oriented (rotated 90 degrees counter-clockwise.)
 */

public class ADVerticalSeekBar extends SeekBar {
	
	private boolean mProgress = false;

	private int lastProgress = 0;
	private OnSeekBarChangeListener onChangeListener;

	public ADVerticalSeekBar(Context context) {
		super(context);
	}
	
	public ADVerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ADVerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Passes the dimensions swapped so the base class lays its track out along the view's
		// height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	/**
	 * Only records lastProgress and re-runs the size callback with the current dimensions. The
	 * base class progress is left unchanged.
	 */
	public void setTheProgress(int progress) {
		lastProgress = progress;
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measures with the specs swapped, then swaps the result back so the view reports
		// tall-and-narrow sizes.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas c) {
		// After rotating, the horizontal track would lie above the view, so translating by -height
		// brings it back into the visible area.
		c.rotate(-90);
		c.translate(-getHeight(), 0);

		super.onDraw(c);
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (!isEnabled()) {
			return false;
		}

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// Converts touch Y to a progress value. For max 100, height 400 and Y 100 this gives
			// 100 - 25 = 75, so tracking starts only if lastProgress is 74, 75 or 76.
			int np = getMax() - (int) (getMax() * event.getY() / getHeight());
			if ((lastProgress >= (np -1)) && (lastProgress <= (np + 1) ) ) {
				mProgress = true;
				this.onChangeListener.onStartTrackingTouch(this);
			} else {
				mProgress = false;
			}
			setPressed(true);
			setSelected(true);
			break;

		case MotionEvent.ACTION_MOVE:
			int iLen;

			iLen = getMax() - (int) (getMax() * event.getY() / getHeight());
			// After a press away from the thumb, moves do nothing. Y can leave the view mid-drag,
			// so the value is clamped to 0..max.
			if (mProgress) {
				super.onTouchEvent(event);
				if (iLen <= 0) {
					iLen = 0;
				}
				if (iLen > getMax()) {
					iLen = getMax();
				}
				setProgress(iLen);
				onSizeChanged(getWidth(), getHeight(), 0, 0);
			}

			setPressed(true);
			setSelected(true);
			break;

		case MotionEvent.ACTION_UP:
			int up =  getMax() - (int) (getMax() * event.getY() / getHeight());

			if (mProgress) {
				if (up <= 0)
					up = 0;
				else if (up >= getMax())
					up = getMax();

				// The listener hears of a change only on release, and only when the value differs
				// from lastProgress.
				if (up != lastProgress) {
					lastProgress = up;
					onChangeListener.onProgressChanged(this, up, true);
				}
				setProgress(lastProgress);
				onSizeChanged(getWidth(), getHeight(), 0, 0);
				onChangeListener.onStopTrackingTouch(this);
			}
			setPressed(false);
			setSelected(false);
			break;

		case MotionEvent.ACTION_CANCEL:
			super.onTouchEvent(event);
			// A cancelled drag restores the last committed value instead of keeping the dragged
			// position.
			if (mProgress) {
				mProgress = false;
				setProgress(lastProgress);
				onSizeChanged(getWidth(), getHeight(), 0, 0);
				onChangeListener.onStopTrackingTouch(this);
			}

			setPressed(false);
			setSelected(false);
			break;
		}
		return true;
	}

	/**
	 * Reports changes with fromUser set to true even when called from code.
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

}
