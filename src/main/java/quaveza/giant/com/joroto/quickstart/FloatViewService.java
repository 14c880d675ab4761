/*
 * Runs as a started service that puts a draggable floating button menu over other apps through the
 * WindowManager, and keeps a shared static magnification factor chosen from that menu. onCreate
 * builds the window once. Touching the main button drags the window and opens the menu, and
 * tapping it toggles three option buttons. Each option button closes the menu, sets Magnification
 * to its own factor and copies its label and color onto the main button. The openflag field is
 * shared by all these listeners, and onDestroy removes the window.
 */
package quaveza.giant.com.joroto.quickstart;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import quaveza.giant.com.joroto.R;

public class FloatViewService extends Service {
    private static final String TAG = "FloatViewService";
    /**
     * Static, so other classes can read the current factor without a reference to the service; the
     * option buttons write 0.67, 1.0 or 0.33, and createFloatView leaves it at 0.33.
     */
    public static float Magnification=1.0f;
    private LinearLayout mFloatLayout;
    private WindowManager.LayoutParams wmParams;
    private WindowManager mWindowManager;
    private Button mFloatView;
    /**
     * Raw finger coordinates and window position captured on ACTION_DOWN; each ACTION_MOVE offsets
     * from these rather than from the previous move, so truncation does not accumulate over a
     * drag.
     */
    private float initialTouchX, initialTouchY;
    private int initialX, initialY;
    Button buttonlow1,buttonhigh2,button20;
    /**
     * True while the option buttons are hidden, meaning the next tap on the main button shows
     * them; every path that shows or hides the buttons sets it to match.
     */
    boolean openflag=true;
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");
        // The window is added here and removed in onDestroy, so each service instance owns one
        // floating layout.
        createFloatView();
    }

    @SuppressLint("InflateParams")
    private void createFloatView() {
        wmParams = new WindowManager.LayoutParams();
        Application application = getApplication();
        mWindowManager = (WindowManager) application.getSystemService(Application.WINDOW_SERVICE);
        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE; // 系统提示类型,重要
        wmParams.format = 1;
        /*
         *WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL不影响后面的事件
         */
        wmParams.flags = 8;
         /* 调整悬浮窗口至左上角 */
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.x =0;
        // Position in pixels from the top-left corner because gravity is LEFT|TOP; the drag code
        // later rewrites x and y in this same params object.
        wmParams.y = 152;
        /* 设置悬浮窗口长宽数据 */
        float density = getResources().getDisplayMetrics().density;
        // Converts 100 dp to pixels, rounding to nearest: at density 2.0 this is (int)(200 + 0.5)
        // = 200 px, and at density 1.5 it is (int)(150.5) = 150 px.
        int width = (int) (100 * density + 0.5f);
        wmParams.width=width;
        wmParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mFloatLayout = (LinearLayout) LayoutInflater.from(getApplication()).inflate(R.layout.alert_window_menu,  null);
         /* 添加mFloatLayout */
        mWindowManager.addView(mFloatLayout, wmParams);
        mFloatView = (Button) mFloatLayout.findViewById(R.id.alert_window_imagebtn);
        buttonlow1=(Button)mFloatLayout.findViewById(R.id.buttonlow1);
        buttonhigh2=(Button)mFloatLayout.findViewById(R.id.buttonhigh2);
        button20=(Button)mFloatLayout.findViewById(R.id.button20);
        // INVISIBLE keeps the buttons' space in the layout, so the window size stays the same when
        // they are later shown.
        buttonlow1.setVisibility(View.INVISIBLE);
        buttonhigh2.setVisibility(View.INVISIBLE);
        button20.setVisibility(View.INVISIBLE);
        /**
         * 注意，必须要调用该方法，否则无法获取到mFloatView的宽高度 0
         */
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        mFloatView.setOnTouchListener(new View.OnTouchListener() {
            // set once the finger has moved, so the release is consumed instead of treated as a click
            boolean isClick;
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // ACTION_DOWN breaks out and returns false, which lets the button's own
                        // handling continue, so a tap without movement still reaches onClick.
                        isClick = false;
                        initialX = wmParams.x;
                        initialY = wmParams.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        return isClick;

                    case MotionEvent.ACTION_MOVE:
                        isClick = true;
                        // New position is the start position plus the finger's total displacement:
                        // grabbing at raw (300, 500) with the window at (0, 152) and moving to
                        // (340, 480) gives x = 40, y = 132.
                        wmParams.x = initialX + (int) (event.getRawX() - initialTouchX);
                        wmParams.y = initialY + (int) (event.getRawY() - initialTouchY);

                        mWindowManager.updateViewLayout(mFloatLayout, wmParams);


                        // Dragging also opens the menu and sets openflag to false, so the next
                        // plain tap closes it.
                        buttonlow1.setVisibility(View.VISIBLE);
                        buttonhigh2.setVisibility(View.VISIBLE);
                        button20.setVisibility(View.VISIBLE);
                        openflag=false;

                        return true;
                }

                return false;
            }
        });
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reached only for a tap, because the touch listener returns true on ACTION_UP
                // whenever the finger moved.
                if(openflag)
                {
                    buttonlow1.setVisibility(View.VISIBLE);
                    buttonhigh2.setVisibility(View.VISIBLE);
                    button20.setVisibility(View.VISIBLE);
                    openflag=false;
                }else {

                    buttonlow1.setVisibility(View.INVISIBLE);
                    buttonhigh2.setVisibility(View.INVISIBLE);
                    button20.setVisibility(View.INVISIBLE);
                    openflag=true;
                }

            }
        });
        buttonlow1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                buttonlow1.setVisibility(View.INVISIBLE);
                buttonhigh2.setVisibility(View.INVISIBLE);
                button20.setVisibility(View.INVISIBLE);
                // Picking an option hides the menu and resets openflag to true; this one copies
                // its label untrimmed, the other two trim it.
                Magnification=0.67f;
                mFloatView.setBackgroundResource(R.drawable.circle_cyan);
                mFloatView.setText(buttonlow1.getText());
                openflag=true;
            }
        });
        buttonhigh2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonlow1.setVisibility(View.INVISIBLE);
                buttonhigh2.setVisibility(View.INVISIBLE);
                button20.setVisibility(View.INVISIBLE);
                Magnification=1.0f;
                mFloatView.setBackgroundResource(R.drawable.circle_red);
                mFloatView.setText(buttonhigh2.getText().toString().trim());
                openflag=true;
            }
        });
        button20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonlow1.setVisibility(View.INVISIBLE);
                buttonhigh2.setVisibility(View.INVISIBLE);
                button20.setVisibility(View.INVISIBLE);
                Magnification=0.33f;
                mFloatView.setBackgroundResource(R.drawable.circle_easy);
                mFloatView.setText(button20.getText().toString().trim());
                openflag=true;
            }
        });
        // These lines first apply the 1.0 choice and then the 0.33 choice, so the service starts
        // with Magnification 0.33, the circle_easy background, button20's trimmed label and the
        // menu closed.
        mFloatView.setBackgroundResource(R.drawable.circle_red);
        mFloatView.setText(buttonhigh2.getText().toString().trim());
        buttonlow1.setVisibility(View.INVISIBLE);
        buttonhigh2.setVisibility(View.INVISIBLE);
        button20.setVisibility(View.INVISIBLE);
        Magnification=0.33f;
        mFloatView.setBackgroundResource(R.drawable.circle_easy);
        mFloatView.setText(button20.getText().toString().trim());
        openflag=true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because mFloatLayout is only set once createFloatView has inflated it.
        if (mFloatLayout != null) {
            //移除悬浮窗口
            mWindowManager.removeView(mFloatLayout);
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and works only as a started service.
        return null;
    }
}
