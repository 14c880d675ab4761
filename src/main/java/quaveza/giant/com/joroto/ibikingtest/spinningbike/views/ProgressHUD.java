package quaveza.giant.com.joroto.ibikingtest.spinningbike.views;

import android.app.Dialog;
import android.content.Context;

/**
 * The login screen's progress dialog; the screen only holds a field of this type.
 */
public class ProgressHUD extends Dialog {

	public ProgressHUD(Context context) {
		super(context);
	}
}
