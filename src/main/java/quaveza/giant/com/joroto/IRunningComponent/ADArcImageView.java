package quaveza.giant.com.joroto.IRunningComponent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view of the program screen's layout; the screen only holds a field of this type.
 */
public class ADArcImageView extends ImageView {

	public ADArcImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
