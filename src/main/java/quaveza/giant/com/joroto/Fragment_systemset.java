/*
 * Settings screen fragment that mirrors a set of on/off switches stored in the "Fit_HI_WAY"
 * preferences. init copies the stored ints into static fields and draws each row's on/off layout
 * from them, and it runs on create and again on every resume. Most row taps only flip the static
 * field and the visuals. Button1 saves all of them and returns home, and Button2 restores
 * locale-dependent defaults. The heart-rate switches are the exception: they write to preferences
 * at once and open the device scan screen. onDestroy checks the stored heart-rate flag again.
 */
package quaveza.giant.com.joroto;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import quaveza.giant.com.joroto.BThrc.DeviceScanActivity;
import quaveza.giant.com.joroto.quickstart.debugconfig;

import com.issc.Bluebit;

import java.util.Locale;

public class Fragment_systemset extends Fragment {

    /**
     * Static, so the values are shared by every instance of this fragment and outlive a single
     * view. init overwrites them from preferences, so unsaved changes last only until the next
     * resume. number tracks how many of the four page switches (custom, race, map, mapfavorite)
     * the click handlers have turned on, and a fourth is refused once it reaches 3.
     */
    static int view_notifi, view_km, view_cal, view_btHrc, view_custom, view_race, view_map, view_mapfavorite,
    number;
    /**
     * For each row N, reN_0 is the tappable row, while reN_1 and reN_2 are the layouts shown for
     * off (0) and on (1). Exactly one of the two is visible at a time.
     */
    RelativeLayout re1_0, re1_1, re1_2, re2_0, re2_1, re2_2, re3_0, re3_1, re3_2,
            re4_0, re4_1, re4_2,btHrRl01,btHrRl02,btHrMarkRl01,btHrMarkRl02,gearRationRL;
    ImageView btHrImg01,btHrImg02;
    TextView textView376, textView377, textView378, textView379,gearRatioNum,textView374;
    Button button1, button2, verbutton,gearRationBtn;
    /**
     * Captured once when the fragment object is built. Locale.equals compares language and
     * country, so en_US matches Locale.US and en_GB matches none of the locales checked below.
     */
    Locale locale = Locale.getDefault();
    /**
     * Counts taps on the version button. It resets in init, so every resume starts the count
     * again.
     */
    int vcount=0;
    SharedPreferences settings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Requires the host activity's layout to contain R.id.toolbar with a R.id.maintitle text
        // view inside it, otherwise this throws a NullPointerException.
        Toolbar toolbar=(Toolbar)getActivity().findViewById(R.id.toolbar);
        ((TextView)toolbar.findViewById(R.id.maintitle)).setText(R.string.title_txt4);
        // Mode 0 is Context.MODE_PRIVATE, and the same file name must be used wherever these keys
        // are read.
        settings = getActivity().getSharedPreferences("Fit_HI_WAY", 0);
        View v = inflater.inflate(R.layout.systemset, container, false);
        // The flag is set on the host activity's window, so it affects the whole activity and not
        // only this fragment's view.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        re1_1 = (RelativeLayout) v.findViewById(R.id.re1_1);
        re1_2 = (RelativeLayout) v.findViewById(R.id.re1_2);
        re2_1 = (RelativeLayout) v.findViewById(R.id.re2_1);
        re2_2 = (RelativeLayout) v.findViewById(R.id.re2_2);
        re3_1 = (RelativeLayout) v.findViewById(R.id.re3_1);
        re3_2 = (RelativeLayout) v.findViewById(R.id.re3_2);
        re1_0 = (RelativeLayout) v.findViewById(R.id.re1_0);
        re2_0 = (RelativeLayout) v.findViewById(R.id.re2_0);
        re3_0 = (RelativeLayout) v.findViewById(R.id.re3_0);
        re4_0 = (RelativeLayout) v.findViewById(R.id.re4_0);
        re4_1 = (RelativeLayout) v.findViewById(R.id.re4_1);
        re4_2 = (RelativeLayout) v.findViewById(R.id.re4_2);
        btHrImg01 = (ImageView) v.findViewById(R.id.btHrImg01);
        btHrImg02 = (ImageView) v.findViewById(R.id.btHrImg02);
        btHrRl01 = (RelativeLayout) v.findViewById(R.id.btHrRl01);
        btHrRl02 = (RelativeLayout) v.findViewById(R.id.btHrRl02);
        btHrMarkRl01 = (RelativeLayout) v.findViewById(R.id.btHrMarkRl01);
        btHrMarkRl02 = (RelativeLayout) v.findViewById(R.id.btHrMarkRl02);
        gearRatioNum = (TextView) v.findViewById(R.id.gearRatioNum);
        textView376 = (TextView) v.findViewById(R.id.textView376);
        textView377 = (TextView) v.findViewById(R.id.textView377);
        textView378 = (TextView) v.findViewById(R.id.textView378);
        textView379 = (TextView) v.findViewById(R.id.textView379);
        gearRationRL = (RelativeLayout) v.findViewById(R.id.gearRationRL);
        textView374 = (TextView) v.findViewById(R.id.textView374);
        verbutton= (Button) v.findViewById(R.id.verbutton);
        try {
            // Reads this app's own versionName and versionCode from the package manager. The
            // lookup failure is only logged through Bluebit.writeToFile, leaving the button with
            // its layout text.
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String version = pInfo.versionName;
            int versionCode=pInfo.versionCode;
            verbutton.setText("Version Name:"+version+" Version Code："+versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Bluebit.writeToFile(e.toString(),null);
        }
        verbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                vcount++;
                // The check is vcount > 6, so the seventh tap opens debugconfig and so does every
                // tap after it, until init resets the counter on resume.
                if(vcount>6) {
                    Intent it = new Intent(getActivity(), debugconfig.class);
                    startActivity(it);
                }
            }
        });
        gearRationBtn= (Button) v.findViewById(R.id.gearRationBtn);
        gearRationBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it=new Intent(getActivity(), Activity_GearRation.class);
                startActivity(it);
            }
        });
        // Must run after every findViewById above, gearRationBtn and gearRatioNum included,
        // because init sets their text and enabled state.
        init();

        // Only the static field and the visibility change here; nothing is written until Button1
        // saves. For example, with stored view_notifi 0, a tap makes it 1. Leaving to another
        // activity and returning runs onResume, and init then reloads 0 from preferences.
        re1_0.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (view_notifi == 0) {
                    view_notifi = 1;
                    re1_1.setVisibility(View.GONE);
                    re1_2.setVisibility(View.VISIBLE);
                } else {
                    view_notifi = 0;
                    re1_1.setVisibility(View.VISIBLE);
                    re1_2.setVisibility(View.GONE);
                }
            }
        });

        re2_0.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (view_km == 0) {
                    view_km = 1;
                    re2_1.setVisibility(View.GONE);
                    re2_2.setVisibility(View.VISIBLE);
                } else {
                    view_km = 0;
                    re2_1.setVisibility(View.VISIBLE);
                    re2_2.setVisibility(View.GONE);
                }
            }
        });

        re3_0.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (view_cal == 0) {
                    view_cal = 1;
                    re3_1.setVisibility(View.GONE);
                    re3_2.setVisibility(View.VISIBLE);
                } else {
                    view_cal = 0;
                    re3_1.setVisibility(View.VISIBLE);
                    re3_2.setVisibility(View.GONE);
                }
            }
        });
        // Unlike the other rows, this switch commits at once with separate synchronous commits.
        // Turning it on stores view_btHrc 1, isHRCBt true and ISSETTINGSBLEHR true, then starts
        // DeviceScanActivity. Turning it off stores 0, false and the string "error" under
        // SETTING_DEVICEADDRESS. The btHr images are not touched here, and init redraws them from
        // preferences when the scan screen returns and onResume runs.
        re4_0.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (view_btHrc == 0) {
                    view_btHrc = 1;
                    settings.edit().putInt("view_btHrc", view_btHrc).commit();
                    settings.edit().putBoolean("isHRCBt", true).commit();
                    re4_1.setVisibility(View.GONE);
                    re4_2.setVisibility(View.VISIBLE);
                    settings.edit().putBoolean("ISSETTINGSBLEHR", true).commit();
                    Intent mIntentADQuickStart = new Intent(getActivity(), DeviceScanActivity.class);
                    startActivity(mIntentADQuickStart);
                } else {
                    view_btHrc = 0;
                    settings.edit().putInt("view_btHrc",view_btHrc).commit();
                    settings.edit().putBoolean("isHRCBt", false).commit();
                    settings.edit().putString("SETTING_DEVICEADDRESS","error").commit();
                    re4_1.setVisibility(View.VISIBLE);
                    re4_2.setVisibility(View.GONE);
                }
            }
        });
        // A second control for the same heart-rate state: it writes the same off values as the
        // re4_0 off branch and updates only the image and mark views. The re4_1/re4_2 rows catch
        // up the next time init runs.
        btHrRl01.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                view_btHrc = 0;
                settings.edit().putInt("view_btHrc",view_btHrc).commit();
                settings.edit().putBoolean("isHRCBt", false).commit();
                settings.edit().putString("SETTING_DEVICEADDRESS","error").commit();
                btHrImg02.setImageResource(R.drawable.devicehrc_02);
                btHrImg01.setImageResource(R.drawable.devicehrc_03);
                btHrMarkRl01.setVisibility(View.GONE);
                btHrMarkRl02.setVisibility(View.VISIBLE);
            }
        });
        // Mirror of the on branch of re4_0: it writes the same three preference values and opens
        // the scan screen. It differs only in which views it redraws.
        btHrRl02.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                btHrImg02.setImageResource(R.drawable.devicehrc_01);
                btHrImg01.setImageResource(R.drawable.devicehrc_04);
                btHrMarkRl01.setVisibility(View.VISIBLE);
                btHrMarkRl02.setVisibility(View.GONE);
                view_btHrc = 1;
                settings.edit().putInt("view_btHrc", view_btHrc).commit();
                settings.edit().putBoolean("isHRCBt", true).commit();
                settings.edit().putBoolean("ISSETTINGSBLEHR", true).commit();
                Intent mIntentADQuickStart = new Intent(getActivity(), DeviceScanActivity.class);
                startActivity(mIntentADQuickStart);
            }
        });
        textView376.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with custom, race and map on, number is 3, and tapping mapfavorite only
                // shows the toast. Tapping race first lowers number to 2, after which mapfavorite
                // can be turned on. Turning a page off never checks the lower bound.
                if (view_custom == 0) {
                    if (number == 3) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.toast_txt11), Toast.LENGTH_SHORT).show();
                    } else {
                        number++;
                        view_custom = 1;
                        textView376.setBackgroundResource(R.drawable.aaa8);
                    }
                } else {
                    number--;
                    view_custom = 0;
                    textView376.setBackgroundResource(R.drawable.aaa9);
                }
            }
        });
        textView377.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (view_race == 0) {
                    if (number == 3) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.toast_txt11), Toast.LENGTH_SHORT).show();
                    } else {
                        number++;
                        view_race = 1;
                        textView377.setBackgroundResource(R.drawable.aaa8);
                    }
                } else {
                    number--;
                    view_race = 0;
                    textView377.setBackgroundResource(R.drawable.aaa9);
                }
            }
        });
        textView378.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (view_map == 0) {
                    if (number == 3) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.toast_txt11), Toast.LENGTH_SHORT).show();
                    } else {
                        number++;
                        view_map = 1;
                        textView378.setBackgroundResource(R.drawable.aaa8);
                    }
                } else {
                    number--;
                    view_map = 0;
                    textView378.setBackgroundResource(R.drawable.aaa9);
                }
            }
        });
        textView379.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (view_mapfavorite == 0) {
                    if (number == 3) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.toast_txt11), Toast.LENGTH_SHORT).show();
                    } else {
                        number++;
                        view_mapfavorite = 1;
                        textView379.setBackgroundResource(R.drawable.aaa8);
                    }
                } else {
                    number--;
                    view_mapfavorite = 0;
                    textView379.setBackgroundResource(R.drawable.aaa9);
                }
            }
        });

        button1 = (Button) v.findViewById(R.id.Button1);
        button1.setOnTouchListener(downtsp);
        button1.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Saves all nine static values. isHRCBt is derived from view_btHrc so the two keys
                // always agree after a save.
                settings.edit().putInt("view_notifi", view_notifi).commit();
                settings.edit().putInt("view_km", view_km).commit();
                settings.edit().putInt("view_cal", view_cal).commit();
                settings.edit().putInt("view_custom", view_custom).commit();
                settings.edit().putInt("view_race", view_race).commit();
                settings.edit().putInt("view_map", view_map).commit();
                settings.edit().putInt("view_mapfavorite", view_mapfavorite).commit();
                settings.edit().putInt("number",number).commit();
                settings.edit().putInt("view_btHrc",view_btHrc).commit();
                if(view_btHrc==1)
                    settings.edit().putBoolean("isHRCBt", true).commit();
                else
                    settings.edit().putBoolean("isHRCBt", false).commit();
                ((MainActivity) getActivity()).gotoHOME();
            }
        });
        button2 = (Button) v.findViewById(R.id.Button2);
        button2.setOnTouchListener(downtsp);
        button2.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Sets every row to off and applies a fixed background pattern in which race and
                // map appear on. The locale branch below then corrects those two backgrounds for
                // the US and Canadian locales.
                re1_1.setVisibility(View.VISIBLE);
                re1_2.setVisibility(View.GONE);
                re2_1.setVisibility(View.VISIBLE);
                re2_2.setVisibility(View.GONE);
                re3_1.setVisibility(View.VISIBLE);
                re3_2.setVisibility(View.GONE);
                re4_1.setVisibility(View.VISIBLE);
                re4_2.setVisibility(View.GONE);
                textView376.setBackgroundResource(R.drawable.aaa9);
                textView377.setBackgroundResource(R.drawable.aaa8);
                textView378.setBackgroundResource(R.drawable.aaa8);
                textView379.setBackgroundResource(R.drawable.aaa9);
                btHrImg02.setImageResource(R.drawable.devicehrc_02);
                btHrImg01.setImageResource(R.drawable.devicehrc_03);
                btHrMarkRl01.setVisibility(View.GONE);
                btHrMarkRl02.setVisibility(View.VISIBLE);
                // These defaults are committed at once, unlike the row toggles. view_race,
                // view_map and number are written inside the locale branch because their values
                // depend on it.
                settings.edit().putInt("view_notifi", 0).commit();
                settings.edit().putInt("view_km", 0).commit();
                settings.edit().putInt("view_cal", 0).commit();
                settings.edit().putInt("view_custom", 0).commit();
                settings.edit().putInt("view_btHrc", 0).commit();
                settings.edit().putInt("view_mapfavorite", 0).commit();
                settings.edit().putBoolean("isHRCBt", false).commit();
                settings.edit().putString("SETTING_DEVICEADDRESS","error").commit();

                // For Canada, Canada French and US, every page switch ends up off with number 1.
                // Any other locale turns race and map on and stores number 3.
                if (locale.equals(Locale.CANADA) || locale.equals(Locale.CANADA_FRENCH) || locale.equals(Locale.US) ) {
                    view_notifi = 0;
                    view_km = 0;
                    view_cal = 0;
                    view_btHrc = 0;
                    view_custom = 0;
                    view_race = 0;
                    textView377.setBackgroundResource(R.drawable.aaa9);
                    textView378.setBackgroundResource(R.drawable.aaa9);
                    view_map = 0;
                    view_mapfavorite = 0;
                    number = 1;
                    settings.edit().putInt("number",1).commit();
                    settings.edit().putInt("view_race",0).commit();
                    settings.edit().putInt("view_map",0).commit();
                }else{
                    view_notifi = 0;
                    view_km = 0;
                    view_cal = 0;
                    view_btHrc = 0;
                    view_custom = 0;
                    view_race = 1;
                    view_map = 1;
                    view_mapfavorite = 0;
                    number = 3;
                    settings.edit().putInt("number",3).commit();
                    settings.edit().putInt("view_race",1).commit();
                    settings.edit().putInt("view_map",1).commit();
                }
            }
        });
        // For the same three locales, uio01 is removed from the layout, while uio02 and uio03 are
        // only hidden and keep their space.
        if (locale.equals(Locale.CANADA) || locale.equals(Locale.CANADA_FRENCH) || locale.equals(Locale.US)) {
            v.findViewById(R.id.uio01).setVisibility(View.GONE);
            v.findViewById(R.id.uio02).setVisibility(View.INVISIBLE);
            v.findViewById(R.id.uio03).setVisibility(View.INVISIBLE);
        }
        return v;
    }

    /**
     * Rebuilds every static field and every on/off visual from preferences. Because onCreateView
     * and onResume both call it, it runs twice when the view is first shown.
     */
    private void init() {
        vcount=0;
        view_notifi = settings.getInt("view_notifi", 0);
        view_km = settings.getInt("view_km", 0);
        view_cal = settings.getInt("view_cal", 0);
        view_custom = settings.getInt("view_custom", 0);
        view_race = settings.getInt("view_race", 0);
        view_map = settings.getInt("view_map", 0);
        view_mapfavorite = settings.getInt("view_mapfavorite", 0);
        view_btHrc = settings.getInt("view_btHrc", 0);
        // A stored 0 or a missing key both give number 1, so number is never 0 after init.
        if (settings.getInt("number", 0) == 0) {
            number = 1;
        } else {
            number = settings.getInt("number", 0);
        }
        // Shown with one decimal using the default locale, so the stored default 1.0 reads "1.0",
        // or "1,0" where a comma is the decimal separator. Metertype 0 reads gearRatioNum and
        // metertype 4 reads gearRatioNum_airbike. Any other metertype leaves the text untouched.
        if(MainActivity.metertype==0)
            gearRatioNum.setText(String.format("%.1f",settings.getFloat("gearRatioNum", 1.0f)));
        else if(MainActivity.metertype==4)
            gearRatioNum.setText(String.format("%.1f",settings.getFloat("gearRatioNum_airbike", 1.0f)));


        if (view_notifi == 0) {
            re1_1.setVisibility(View.VISIBLE);
            re1_2.setVisibility(View.GONE);
        } else {
            re1_1.setVisibility(View.GONE);
            re1_2.setVisibility(View.VISIBLE);
        }

        if (view_km == 0) {
            re2_1.setVisibility(View.VISIBLE);
            re2_2.setVisibility(View.GONE);
        } else {
            re2_1.setVisibility(View.GONE);
            re2_2.setVisibility(View.VISIBLE);
        }

        if (view_cal == 0) {
            re3_1.setVisibility(View.VISIBLE);
            re3_2.setVisibility(View.GONE);
        } else {
            re3_1.setVisibility(View.GONE);
            re3_2.setVisibility(View.VISIBLE);
        }
        // The heart-rate state drives two sets of views, the re4 rows and the btHr images and
        // marks, so both are redrawn here together.
        if (view_btHrc == 0) {
            re4_1.setVisibility(View.VISIBLE);
            re4_2.setVisibility(View.GONE);
            btHrImg02.setImageResource(R.drawable.devicehrc_02);
            btHrImg01.setImageResource(R.drawable.devicehrc_03);
            btHrMarkRl01.setVisibility(View.GONE);
            btHrMarkRl02.setVisibility(View.VISIBLE);
        } else {
            re4_1.setVisibility(View.GONE);
            re4_2.setVisibility(View.VISIBLE);
            btHrImg02.setImageResource(R.drawable.devicehrc_01);
            btHrImg01.setImageResource(R.drawable.devicehrc_04);
            btHrMarkRl01.setVisibility(View.VISIBLE);
            btHrMarkRl02.setVisibility(View.GONE);
        }

        if (view_custom == 0) {
            textView376.setBackgroundResource(R.drawable.aaa9);
        } else {
            textView376.setBackgroundResource(R.drawable.aaa8);
        }
        if (view_race == 0) {
            textView377.setBackgroundResource(R.drawable.aaa9);
        } else {
            textView377.setBackgroundResource(R.drawable.aaa8);
        }
        if (view_map == 0) {
            textView378.setBackgroundResource(R.drawable.aaa9);
        } else {
            textView378.setBackgroundResource(R.drawable.aaa8);
        }
        if (view_mapfavorite == 0) {
            textView379.setBackgroundResource(R.drawable.aaa9);
        } else {
            textView379.setBackgroundResource(R.drawable.aaa8);
        }
        // Metertypes 0 and 4 hide gearRationRL and enable the gear ratio button. Every other
        // metertype shows the layout and disables the button.
        if(MainActivity.metertype==0){
            gearRationRL.setVisibility(View.GONE);
            gearRationBtn.setEnabled(true);
        }else if(MainActivity.metertype==4) {
            gearRationRL.setVisibility(View.GONE);
            gearRationBtn.setEnabled(true);
        }else {
            gearRationRL.setVisibility(View.VISIBLE);
            gearRationBtn.setEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        init();
    }

    // 按鈕被按下時產生淡入淡出效果
    OnTouchListener downtsp = new OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                v.setAlpha(0.5f);
            else if (event.getAction() == MotionEvent.ACTION_UP)
                v.setAlpha(1);
            else
                v.setAlpha(1);
            // Returning false leaves the event unconsumed, so the view's own click handling still
            // runs and the OnClickListener fires.
            return false;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reads the stored flag rather than the static field, so an unsaved toggle does not count
        // here. A stored 0 writes "error" under SETTING_DEVICEADDRESS, the same value the
        // heart-rate off paths write.
        if(settings.getInt("view_btHrc", 0)==0) {
            settings.edit().putString("SETTING_DEVICEADDRESS", "error").commit();
        }
    }
}
