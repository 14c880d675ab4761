/*
 * Shows twelve terrain program profiles in an OpenGL cover flow and lets the user pick one.
 * onCreate binds an ADFunction to the ADBluetoothService held by ContentFragment and calls
 * iConsoleConnect. It then installs a listener that gives the cover flow its tile count and
 * bitmaps. When a tile reaches the top, its index goes through mHandler to update the name label.
 * When the top tile is clicked, the index is passed as the "profile" extra to
 * ADProgramSettingActivity and this activity finishes.
 */
package quaveza.giant.com.joroto.iconsoleprogram;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import quaveza.giant.com.joroto.ContentFragment;
import quaveza.giant.com.joroto.R;

import com.cynovia.cyapi.ADBluetoothService;
import com.cynovia.cyapi.ADFunction;

public class ADSelectProgram extends Activity {
    private CoverFlowOpenGL mCoverFlow;
    ImageButton imageButton1;
    ADFunction mADFunction;
    ADBluetoothService mADBluetoothService;
    GalleryFlow galleryFlow;
    ImageAdapter mImageAdapter;
    TextView mTextView;

    int select = 0;

    /**
     * Receives the tile index as a String in msg.obj and maps it back into mString. mTextView is
     * only set at the end of onCreate, so it must be assigned before any queued message is
     * handled.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mTextView.setText(mString[Integer.parseInt((String) msg.obj)]);
        }
    };

    /**
     * Index of the selected tile. It starts at 4, which is "Hill Cliff" in the arrays below.
     */
    int mSelectposition = 4;
    /**
     * images and mString are parallel arrays: entry i of each describes the same profile. The
     * listener checks image positions against mString.length, so both arrays must keep the same 12
     * entries in the same order. That index is also what is sent as the "profile" extra.
     */
    Integer[] images = {R.drawable.program_profile_peak, // 坡峰
            R.drawable.program_profile_longitudinal_valley, // 縱向谷地
            R.drawable.program_profile_valley, // 狹谷
            R.drawable.program_profile_peak_hill, // 高丘
            R.drawable.program_profile_hill_cliff, // 陡坡
            R.drawable.program_profile_high_land, // 高原
            R.drawable.program_profile_canyon, // 巖谷
            R.drawable.program_profile_hill_valley, // 山谷
            R.drawable.program_profile_hills, // 丘陵
            R.drawable.program_profile_mountain, // 山嶽
            R.drawable.program_profile_high_land_valley, // 高原峽谷
            R.drawable.program_profile_high_land_longitudinal_valley};// 高原縱橫谷

    String mString[] = { "Peak", // 坡峰
            "Longitudinal Valley", // 縱向谷地
            "Valley", // 狹谷
            "Peak Hill", // 高丘
            "Hill Cliff", // 陡坡
            "High Land", // 高原
            "Canyon", // 巖谷
            "Hill Valley", // 山谷
            "Hills", // 丘陵
            "Mountain", // 山嶽
            "High Land Valley", // 高原峽谷
            "High Land Longitudinal Valley"};// 高原縱橫谷

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_adselect_program);

        if(Build.VERSION.SDK_INT>=21)
        {

            // On API 21 and later, the system-bar-background flag must be set for
            // setStatusBarColor to take effect. Here it paints the status bar black.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor("#000000"));
        }

        imageButton1 = (ImageButton) findViewById(R.id.imageButton1);
        imageButton1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        mADFunction = new ADFunction();
        // Reuses the service instance held statically by ContentFragment. SetADFunction must bind
        // it before iConsoleConnect is called.
        mADBluetoothService = ContentFragment.mADBluetoothService;
        mADFunction.SetADFunction(mADBluetoothService);

        mADFunction.iConsoleConnect();


        mCoverFlow = (CoverFlowOpenGL) findViewById(R.id.coverFlowOpenGL1);
        mCoverFlow
                .setCoverFlowListener(new CoverFlowOpenGL.CoverFlowListener() {
                    @Override
                    public int getCount(CoverFlowOpenGL view) {
                        return images.length;
                    }

                    @Override
                    public Bitmap getImage(
                            CoverFlowOpenGL anotherCoverFlow, int position) {
                        // Decodes a new bitmap from resources on each request. Positions outside
                        // 0..11 yield null.
                        if (position >= 0 && position < mString.length) {
                            return BitmapFactory.decodeResource(getResources(),
                                    images[position]);
                        }
                        return null;
                    }

                    @Override
                    public void tileOnTop(CoverFlowOpenGL anotherCoverFlow,
                                          int position) {
                        if (position >= 0 && position < mString.length) {
                            // The position is sent as a string message, so the label update runs
                            // through mHandler rather than directly in this callback.
                            mHandler.obtainMessage(0,
                                    String.valueOf(position)).sendToTarget();
                            System.out.println("AAA" + position);
                        }

                    }

                    @Override
                    public void topTileClicked(
                            CoverFlowOpenGL anotherCoverFlow, int position) {
                        System.out.println("BBB" + position);
                        // If the clicked tile is not the selected one, the cover flow moves to it
                        // and records it. After that mSelectposition equals position, so every
                        // in-range click opens the settings screen.
                        if (position >= 0 && position < mString.length) {
                            if (position != mSelectposition) {
                                mCoverFlow.setSelection(position);
                                mSelectposition = position;
                                select = 0;
                            }
                            if (mSelectposition == position) {
                                Intent mIntentADProgramPage = new Intent(
                                        ADSelectProgram.this,
                                        ADProgramSettingActivity.class);

                                Bundle mBundle = new Bundle();
                                mBundle.putInt("profile", position);
                                mIntentADProgramPage.putExtras(mBundle);
                                // Because this activity finishes after starting the settings
                                // screen, going back from settings does not return to this picker.
                                startActivity(mIntentADProgramPage);
                                finish();
                                System.gc();
                            }
                        }

                    }

                });

        // Places the cover flow on the initial tile before the label view is looked up.
        mCoverFlow.setSelection(mSelectposition);
        mTextView = (TextView) findViewById(R.id.textView2);
    }

    public void onBackPressed() {
        finish();
        System.gc();
    }

}
