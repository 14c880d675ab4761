/*
 * Cuts one gray number strip drawable into 12 bitmaps and keeps them in a static array that
 * getBitmap indexes. sharedInstance creates the single instance under a class lock and fills the
 * array on the first call. prepareImages returns early once the array exists. getBitmap reads the
 * static array directly, so sharedInstance must have run first or the array is still null.
 */
package quaveza.giant.com.joroto.iRower;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import quaveza.giant.com.joroto.ADApplication;
import quaveza.giant.com.joroto.R;

public class ADNumberBitmap {
	static ADNumberBitmap mSharedInstance = null;
	static Bitmap[] mBitmapsArrayGrayNumber = null;

	Bitmap bMapScaledGrayNumber;

	static public ADNumberBitmap sharedInstance() {

		synchronized (ADNumberBitmap.class) {
			if (mSharedInstance == null) {
				mSharedInstance = new ADNumberBitmap();
				mSharedInstance.prepareImages();
			}
		}
		return mSharedInstance;
	}

	// 設定數字圖片
	public void prepareImages() {
		if (mBitmapsArrayGrayNumber != null)
			return; // already there

		Resources res;

		Context context = ADApplication.getAppContext();
		res = context.getResources();

		// display meter, gray color
		bMapScaledGrayNumber = BitmapFactory.decodeResource(res, R.drawable.phone_ge_number_gray);
		// The strip is split into 12 equal cells. Slices 0 to 9 take a full cell. Slices 10 and 11
		// start 5 px into their cell and take three quarters of a cell width, with the integer
		// division done first. For a 600 px strip, cell = 50: slice 3 is x 150 and width 50, and
		// slice 11 is x 555 and width (int)(50 * 0.75) = 37.
		mBitmapsArrayGrayNumber = new Bitmap[12];
		for (int i = 0; i < 12; i++) {
			if(i == 11) {
				mBitmapsArrayGrayNumber[i] = Bitmap.createBitmap(bMapScaledGrayNumber, bMapScaledGrayNumber.getWidth() / 12 * 11+5, 0, (int)(bMapScaledGrayNumber.getWidth() / 12 *0.75),
						bMapScaledGrayNumber.getHeight());
			} else if(i == 10) {
				mBitmapsArrayGrayNumber[i] = Bitmap.createBitmap(bMapScaledGrayNumber, bMapScaledGrayNumber.getWidth() / 12 * 10+5, 0, (int)(bMapScaledGrayNumber.getWidth() / 12 *0.75),
						bMapScaledGrayNumber.getHeight());
			} else {
				mBitmapsArrayGrayNumber[i] = Bitmap.createBitmap(bMapScaledGrayNumber, bMapScaledGrayNumber.getWidth() / 12 * i, 0, bMapScaledGrayNumber.getWidth() / 12,
						bMapScaledGrayNumber.getHeight());
			}
		}
		// Once the 12 slices are cut, the full strip is released and the field cleared.
		bMapScaledGrayNumber.recycle();
		bMapScaledGrayNumber = null;
	}
	
	/**
	 * No bounds check: num must be 0 to 11.
	 */
	static public Bitmap getBitmap(int num) {
	    return (mBitmapsArrayGrayNumber[num]);
	}


}
