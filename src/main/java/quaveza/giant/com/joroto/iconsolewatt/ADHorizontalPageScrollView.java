/*
 * Horizontal scroll view that snaps to whole pages when the finger lifts and remembers which page
 * it landed on. Every constructor installs a touch listener that computes the page from the scroll
 * offset. getCurrentPage reports that page, and setmCurrentPage lets callers overwrite it when
 * they scroll from code.
 */
package quaveza.giant.com.joroto.iconsolewatt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

public class ADHorizontalPageScrollView extends HorizontalScrollView {
	private int mCurrentPage = 0;

	public void setmCurrentPage(int mCurrentPage) {
		this.mCurrentPage = mCurrentPage;
	}

	public ADHorizontalPageScrollView(Context context) {
		super(context);
		init();
	}

	public ADHorizontalPageScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ADHorizontalPageScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == android.view.MotionEvent.ACTION_UP) {
					float currentPostion = getScrollX();
					float numberPages = 1;
					float toPos = 0;
					
					// The page count comes from the first child's children only when that child's
					// class is exactly ViewGroup. Otherwise one full-width page is assumed.
					if (getChildCount() > 0) {
						View innerView = getChildAt(0);
						if(innerView.getClass()==ViewGroup.class){
							ViewGroup box =(ViewGroup) innerView;
							numberPages=box.getChildCount();
						}
					}
					
					// Snap to the nearest page when the finger is lifted
					float pageWidth = getMeasuredWidth() / numberPages;
					float getPageWithPostion = currentPostion / pageWidth;
					// Rounds to the nearer page. With width 1000 and 2 pages, pageWidth is 500.
					// scrollX 300 gives 0.6, so it snaps to 500, page 1. scrollX 200 gives 0.4, so
					// it snaps to 0, page 0.
					Boolean isMoveForward =  getPageWithPostion - (int) getPageWithPostion > 0.5;

					if(isMoveForward) {
						toPos = (((1+(int)getPageWithPostion)*pageWidth));
						mCurrentPage = (int)getPageWithPostion+1;
					}else{
						toPos = ((int)getPageWithPostion)*pageWidth;
						mCurrentPage = (int)getPageWithPostion;
					}
					
					ADHorizontalPageScrollView.this.scrollTo((int)toPos, 0);
					
				}
				// Returning false leaves the event to HorizontalScrollView's own handling as well.
				return false;
			}
		});
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	/**
	 * The empty override keeps the base class's scroller from advancing the position, so it
	 * changes through scrollTo.
	 */
	@Override
	public void computeScroll() {

	}

}
