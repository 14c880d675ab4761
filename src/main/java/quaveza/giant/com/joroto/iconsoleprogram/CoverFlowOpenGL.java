package quaveza.giant.com.joroto.iconsoleprogram;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * The program picker's cover flow: the tile on top in the middle, its neighbours smaller at the
 * sides. A fling moves the next tile on top; a tap on a tile reports that tile. The listener gives
 * the tiles and hears which one is on top.
 */
public class CoverFlowOpenGL extends View {

	public interface CoverFlowListener {
		int getCount(CoverFlowOpenGL view);

		Bitmap getImage(CoverFlowOpenGL anotherCoverFlow, int position);

		void tileOnTop(CoverFlowOpenGL anotherCoverFlow, int position);

		void topTileClicked(CoverFlowOpenGL anotherCoverFlow, int position);
	}

	private CoverFlowListener mListener;
	private int mSelection = 0;
	private final SparseArray<Bitmap> mImages = new SparseArray<Bitmap>();
	private final Rect mRect = new Rect();
	private final GestureDetector mGestureDetector;

	public CoverFlowOpenGL(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// The middle third is the tile on top, the outer thirds its neighbours.
				int third = Math.min(2, (int) (e.getX() * 3 / getWidth()));
				int position = mSelection + third - 1;
				if (mListener != null && position >= 0 && position < mListener.getCount(CoverFlowOpenGL.this)) {
					mListener.topTileClicked(CoverFlowOpenGL.this, position);
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				int next = velocityX < 0 ? mSelection + 1 : mSelection - 1;
				if (mListener != null && next >= 0 && next < mListener.getCount(CoverFlowOpenGL.this)) {
					setSelection(next);
				}
				return true;
			}
		});
	}

	public void setCoverFlowListener(CoverFlowListener listener) {
		mListener = listener;
		mImages.clear();
		invalidate();
	}

	public void setSelection(int position) {
		mSelection = position;
		invalidate();
		if (mListener != null) {
			mListener.tileOnTop(this, position);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mListener == null) {
			return;
		}
		int count = mListener.getCount(this);
		int w = getWidth() / 3;
		int h = getHeight();
		// Neighbours first, at two thirds of the size, then the tile on top over them.
		for (int offset : new int[] { -1, 1, 0 }) {
			int position = mSelection + offset;
			if (position < 0 || position >= count) {
				continue;
			}
			Bitmap bitmap = mImages.get(position);
			if (bitmap == null) {
				bitmap = mListener.getImage(this, position);
				mImages.put(position, bitmap);
			}
			if (bitmap == null) {
				continue;
			}
			int size = offset == 0 ? Math.min(w, h) : Math.min(w, h) * 2 / 3;
			int cx = w * (offset + 1) + w / 2;
			mRect.set(cx - size / 2, h / 2 - size / 2, cx + size / 2, h / 2 + size / 2);
			canvas.drawBitmap(bitmap, null, mRect, null);
		}
	}
}
