/*
 * Shows a member's profile and lets the user edit and save it. onCreateView wires the views and
 * fills them with displaydata, using the cached server reply kept in SharedPreferences under "A"
 * plus the user id if there is one, and fetching it with MyAsyncTask if not. The "view_km" setting
 * picks the units: 0 shows centimetres and kilograms, any other value shows feet and pounds, and
 * values are converted both ways. The edit button unlocks the fields and the photo. The save
 * button posts the fields and any newly chosen photo through MyAsyncTask2, and the cancel button
 * reloads the profile with MyAsyncTask. Number pickers, a three-wheel date dialog and
 * onActivityResult feed the height, weight, birth date and photo fields that the save reads back.
 */
package quaveza.giant.com.joroto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import quaveza.giant.com.joroto.baidu.ADSession;

import com.issc.Bluebit;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import widget.OnWheelChangedListener;
import widget.WheelView;
import widget.adapters.NumericWheelAdapter;

/**
 * The fields below are shared by the listeners, the two tasks and displaydata, so any of them may
 * be read on a later click or callback.
 */
public class Fragment_membership_profile extends Fragment {
	public static final String KEY_TITLE = "key_title";
	TextView gender,textView123,textView126;
	EditText name,weight, height, age, birth, bmi;
	Button button,button001,button002,button21,button22,bt1,bt2;
	SharedPreferences settings;

	/**
	 * monthOfYear arrives zero-based, so 1 is added before padding. Month index 3 with day 7
	 * formats as "-04-07". The age written here is the current year minus the picked year, with no
	 * regard to month or day.
	 */
	private DatePickerDialog.OnDateSetListener datePickerDlgOnDateSet = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			int month = monthOfYear + 1;
			int day = dayOfMonth;
			String monthvalue, dayvalue;
			if (month < 10) {
				monthvalue = "0" + month;
			} else {
				monthvalue = month + "";
			}
			if (day < 10) {
				dayvalue = "0" + day;
			} else {
				dayvalue = day + "";
			}
			birth.setText(year + "-" + monthvalue + "-" + dayvalue);
			int agevalue = now.get(Calendar.YEAR) - year;
			age.setText(agevalue + "");
		}
	};
	RelativeLayout changegender;
	LinearLayout editLL1,editLL2,check_height,check_height_weight,check_weight;

	MyAsyncTask ayt;
	Calendar now;
	ProgressDialog mDialog;
	String userName,heightText,weightText,birthDate;
	String photoUrl="";
	String genderCode;
	/**
	 * Holds 1 while the gender view shows membershipGenderM and 0 while it shows
	 * membershipGenderF; the tap on changegender flips it between the two.
	 */
	int genderview = 0;
	int birthYear;
	Float weightKg;
	Float heightValue;
	/**
	 * Set by every onActivityResult call, even one with no data. MyAsyncTask2 attaches the bitmap
	 * only while this is true, and clears it again after the save.
	 */
	boolean changephoto = false;
	/**
	 * True only for the first load, which shows mDialog; MyAsyncTask dismisses the dialog only
	 * when this is set.
	 */
	boolean flag001 = false;
	ImageView imageView59;
	private static final int PHOTO = 99; // 相簿
	private static final int CAMERA = 66; // 相機
	String PhotoPath;
	String photoBase64;
	Bitmap bitmap;
	NumberPicker nb7,nb8,nb9,nb10;
	/**
	 * nbvalue1 and nbvalue2 hold the height digits, and nbvalue4 and nbvalue5 hold the weight
	 * digits. nbvalue3 and nbvalue6 are only ever set to 0 here.
	 */
	int nbvalue1,nbvalue2,nbvalue3,nbvalue4,nbvalue5,nbvalue6;
	/**
	 * Dims a view to half opacity while pressed and restores it on release or cancel. Returning
	 * false lets the view's click listener still fire.
	 */
	View.OnTouchListener downtsp = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				v.setAlpha(0.5f);

			}
			else if (event.getAction() == MotionEvent.ACTION_UP)
			{
				v.setAlpha(1f);

			}
			else
			{
				v.setAlpha(1f);
			}

			return false;
		}
	};
	Float heightNumber;
	/**
	 * flag1 is true while MyAsyncTask2 runs and flag2 while MyAsyncTask runs; each one keeps its
	 * button from starting a second task.
	 */
	boolean flag1,flag2;
	/**
	 * Inflates the layout, locks every field until edit mode, and sets up the photo chooser, the
	 * height and weight pickers, the date wheels and the gender toggle. It also adds BMI
	 * recalculation and the edit, save and cancel buttons, then fills the view from the cached
	 * reply or starts a fetch.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.membership_profile, container, false);
		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		name = (EditText) v.findViewById(R.id.textView283);
		birth = (EditText) v.findViewById(R.id.textView284);
		height = (EditText) v.findViewById(R.id.textView289);
		weight = (EditText) v.findViewById(R.id.textView291);
		age = (EditText) v.findViewById(R.id.textView286);
		bmi = (EditText) v.findViewById(R.id.textView288);
		gender = (TextView) v.findViewById(R.id.textView279);
		button = (Button) v.findViewById(R.id.Button);
		changegender = (RelativeLayout) v.findViewById(R.id.international);
		check_height = (LinearLayout) v.findViewById(R.id.check_height);
		check_weight = (LinearLayout) v.findViewById(R.id.check_weight);
		check_height_weight = (LinearLayout) v.findViewById(R.id.check_height_weight);
		imageView59 = (ImageView) v.findViewById(R.id.imageView59);

		button21 = (Button) v.findViewById(R.id.button21);
		button22 = (Button) v.findViewById(R.id.button22);
		editLL1 = (LinearLayout) v.findViewById(R.id.editLL1);
		editLL2 = (LinearLayout) v.findViewById(R.id.editLL2);
		textView123 = (TextView) v.findViewById(R.id.textView123);
		textView126 = (TextView) v.findViewById(R.id.textView126);
    	// This preference file holds the unit mode, the login fields, the cached profile reply,
    	// the name, the age and the photo.
    	settings = getActivity().getSharedPreferences("Fit_HI_WAY", 0);
		flag1 = false;
		flag2 = false;
		getActivity().getWindow().setSoftInputMode(2);
		// All inputs start disabled; the edit button enables them and the save and cancel buttons
		// disable them again.
		name.setEnabled(false);
		birth.setEnabled(false);
		height.setEnabled(false);
		weight.setEnabled(false);
		age.setEnabled(false);
		bmi.setEnabled(false);
		changegender.setEnabled(false);
		imageView59.setEnabled(false);
		// Offers the camera or the gallery. Both start an activity whose result comes back to
		// onActivityResult under the CAMERA or PHOTO request code.
		imageView59.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage("照片選取方式").setPositiveButton("相機拍照",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								ContentValues values = new ContentValues();
								values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

								// 指定啟動動作，啟動相機程式
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, Environment.getDataDirectory().getAbsolutePath());  //指定檔名和路徑
								startActivityForResult(intent, CAMERA);
							}
						}).setNegativeButton("相簿選取",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {

								//指定啟動動作，啟動內建的相簿來取得圖片
								Intent intent = new Intent();
								intent.setType("image/*");
								intent.setAction(Intent.ACTION_GET_CONTENT);
								startActivityForResult(intent,PHOTO);
							}
						});

				AlertDialog logout_dialog = builder.create();
				logout_dialog.show();
			}
		});

		// nb7 to nb10 are assigned further down. These listeners read the fields only when
		// clicked, which is after onCreateView has assigned them.
		height.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Takes the pickers' current values so that OK without scrolling still composes
				// the value they show.
				if (settings.getInt("view_km", 0) == 0){
					nbvalue1 = nb7.getValue();
					nbvalue2 = nb8.getValue();
					nbvalue3 = 0;
				} else{
					nbvalue1 = nb7.getValue();
					nbvalue2 = nb8.getValue();
					nbvalue3 = 0;
				}
				check_height_weight.setVisibility(View.VISIBLE);
			}
		});
		check_height.setOnClickListener(null);
		check_height_weight.setOnClickListener(null);
		weight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Takes the pickers' current values so that OK without scrolling still composes
				// the value they show.
				if (settings.getInt("view_km", 0) == 0){
					nbvalue4 = nb9.getValue();
					nbvalue5 = nb10.getValue();
					nbvalue6 = 0;
				} else{
					nbvalue4 = nb9.getValue();
					nbvalue5 = nb10.getValue();
					nbvalue6 = 0;
				}
				check_height_weight.setVisibility(View.VISIBLE);
			}
		});
		check_weight.setOnClickListener(null);
		check_height_weight.setOnClickListener(null);

		// In metric mode nb7 is the hundreds digit of the height in centimetres and nb8 the
		// remaining 0 to 99. In imperial mode nb7 is whole feet from 3 to 10 and nb8 is tenths of
		// a foot.
		nb7 = (NumberPicker) v.findViewById(R.id.nb7);
		if(settings.getInt("view_km", 0) == 0) {
			nb7.setMaxValue(2);
			nb7.setMinValue(0);
			nb7.setValue(1);
			nb7.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					nbvalue1 = newVal;
				}
			}); nb7.setOnScrollListener(new NumberPicker.OnScrollListener() {
				@Override
				public void onScrollStateChange(NumberPicker view, int scrollState) {
					if (nbvalue1 == 2) {
						nb8.setMaxValue(60);
					} else {
						nb8.setMaxValue(99);
					}
					if (nbvalue1 == 0) {
						nb8.setMinValue(60);
					} else {
						nb8.setMinValue(0);
					}
				}
			});
			// nb8 starts at 60, so the metric height pickers first show 1 and 60.
			nb8 = (NumberPicker) v.findViewById(R.id.nb8);
			nb8.setMaxValue(99);
			nb8.setMinValue(0);
			nb8.setValue(60);
			nb8.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					nbvalue2 = newVal;
				}
			});
			nb8.setOnScrollListener(new NumberPicker.OnScrollListener() {
				@Override
				public void onScrollStateChange(NumberPicker view, int scrollState) {
					if (nbvalue1 == 2) {
						nb8.setMaxValue(60);
					} else {
						nb8.setMaxValue(99);
					}
					if (nbvalue1 == 0) {
						nb8.setMinValue(60);
					} else {
						nb8.setMinValue(0);
					}
				}
			});

		}else {
			// Imperial height runs from 3 to 10 feet with one decimal digit, and starts at 6 and
			// 5.
			nb7.setMaxValue(10);
			nb7.setMinValue(3);
			nb7.setValue(6);
			nb7.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					nbvalue1 = newVal;
				}
			});
			nb7.setOnScrollListener(new NumberPicker.OnScrollListener() {
				@Override
				public void onScrollStateChange(NumberPicker view, int scrollState) {
						nb8.setMaxValue(9);
						nb8.setMinValue(0);
				}
			});
			nb8 = (NumberPicker) v.findViewById(R.id.nb8);
			nb8.setMaxValue(9);
			nb8.setMinValue(0);
			nb8.setValue(5);
			nb8.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					nbvalue2 = newVal;
				}
			});
			nb8.setOnScrollListener(new NumberPicker.OnScrollListener() {
				@Override
				public void onScrollStateChange(NumberPicker view, int scrollState) {
					nb8.setMaxValue(9);
					nb8.setMinValue(0);
				}
			});
		}

		nb9 = (NumberPicker) v.findViewById(R.id.nb9);
		// Weight pickers: nb9 is the hundreds digit, from 0 to 2 in metric and 0 to 3 in pounds,
		// and nb10 is the remaining 0 to 99. When nb9 is 0, nb10 starts at 30, so the lowest
		// weight is 30.
		if(settings.getInt("view_km", 0) == 0) {
			nb9.setMaxValue(2);
			nb9.setMinValue(0);
			nb9.setValue(0);
			nb9.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					nbvalue4 = newVal;
				}
			});
			nb9.setOnScrollListener(new NumberPicker.OnScrollListener() {
				@Override
				public void onScrollStateChange(NumberPicker view, int scrollState) {
					if (nbvalue4 == 2) {
						nb10.setMaxValue(99);
					} else {
						nb10.setMaxValue(99);
					}
					if (nbvalue4 == 0) {
						nb10.setMinValue(30);
					} else {
						nb10.setMinValue(0);
					}
				}
			});

			nb10 = (NumberPicker) v.findViewById(R.id.nb10);
			nb10.setMaxValue(99);
			nb10.setMinValue(0);
			nb10.setValue(60);
			nb10.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					nbvalue5 = newVal;
				}
			});
			nb10.setOnScrollListener(new NumberPicker.OnScrollListener() {
				@Override
				public void onScrollStateChange(NumberPicker view, int scrollState) {
					if (nbvalue4 == 2) {
						nb10.setMaxValue(99);
					} else {
						nb10.setMaxValue(99);
					}
					if (nbvalue4 == 0) {
						nb10.setMinValue(30);
					} else {
						nb10.setMinValue(0);
					}
				}
			});
		}else {
			nb9.setMaxValue(3);
			nb9.setMinValue(0);
			nb9.setValue(1);
			nb9.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					nbvalue4 = newVal;
				}
			});
			nb9.setOnScrollListener(new NumberPicker.OnScrollListener() {
				@Override
				public void onScrollStateChange(NumberPicker view, int scrollState) {
					if (nbvalue4 == 3) {
						nb10.setMaxValue(99);
					} else {
						nb10.setMaxValue(99);
					}
					if (nbvalue4 == 0) {
						nb10.setMinValue(30);
					} else {
						nb10.setMinValue(0);
					}
				}
			});

			nb10 = (NumberPicker) v.findViewById(R.id.nb10);
			nb10.setMaxValue(99);
			nb10.setMinValue(0);
			nb10.setValue(60);
			nb10.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					nbvalue5 = newVal;
				}
			});
			nb10.setOnScrollListener(new NumberPicker.OnScrollListener() {
				@Override
				public void onScrollStateChange(NumberPicker view, int scrollState) {
					if (nbvalue4 == 3) {
						nb10.setMaxValue(99);
					} else {
						nb10.setMaxValue(99);
					}
					if (nbvalue4 == 0) {
						nb10.setMinValue(30);
					} else {
						nb10.setMinValue(0);
					}
				}
			});
		}
		// The OK button of the combined picker panel turns the picked digits into text. In metric
		// mode, hundreds 1 with rest 75 gives "175", and 1 with 5 gives "105" because of the zero
		// padding. In imperial mode, feet 5 with tenths 8 gives "5.8". Each setText fires the
		// TextWatchers, so the BMI follows.
		button001 = (Button) v.findViewById(R.id.button001);
		button001.setOnTouchListener(downtsp);
		button001.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				check_height_weight.setVisibility(View.GONE);
				// A value whose digits are still both 0 was neither tapped nor picked: it stays as
				// it stands. The digits are cleared for the next time.
				if(settings.getInt("view_km", 0) == 0) {
					// With a hundreds digit of 0 the value is just the rest, such as 60. A rest of
					// 0 as well leaves the field untouched.
					if(nbvalue1==0){
						if(nbvalue2 > 0) height.setText(nbvalue2 + "");
					}else {
						height.setText(nbvalue1 + (nbvalue2 < 10 ? "0" : "") + nbvalue2);
					}
					if(nbvalue4==0){
						if(nbvalue5 > 0) weight.setText(nbvalue5 + "");
					}else {
						weight.setText(nbvalue4 + (nbvalue5 < 10 ? "0" : "") + nbvalue5);
					}
				}else{
					if(nbvalue1==0){
						if(nbvalue2 > 0) height.setText(nbvalue1 + "" + "." + nbvalue2 + "");
					}else {
						height.setText(nbvalue1 + "." + nbvalue2 + "");
					}
					if(nbvalue4==0){
						if(nbvalue5 > 0) weight.setText(nbvalue5 + "");
					}else {
						weight.setText(nbvalue4 + (nbvalue5 < 10 ? "0" : "") + nbvalue5);
					}
				}
				// The digits are cleared, so the next panel opening takes the pickers' values
				// again through the height or weight click.
				nbvalue1 = nbvalue2 = nbvalue4 = nbvalue5 = 0;
			}
		});
		button002 = (Button) v.findViewById(R.id.button002);
		button002.setOnTouchListener(downtsp);
		button002.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				check_height_weight.setVisibility(View.GONE);
				// Cancelling clears the digits without writing anything, so the fields keep their
				// last text.
				nbvalue1 = nbvalue2 = nbvalue4 = nbvalue5 = 0;
			}
		});
		// Joins the three height digits as text in the same way as the panel, dropping leading
		// zero digits. For example 1, 7 and 5 give "175". In imperial mode a hundreds digit of 0
		// puts a point between the other two.
		bt1 = (Button) v.findViewById(R.id.bt1);
		bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				check_height.setVisibility(View.GONE);
				if(settings.getInt("view_km", 0) == 0) {
					if(nbvalue1==0){
						if(nbvalue2==0){
							height.setText(nbvalue3 + "");
						}else {
							height.setText(nbvalue2 + "" + nbvalue3 + "");
						}
					}else{
						height.setText(nbvalue1 + "" + nbvalue2 + "" + nbvalue3 + "");
					}
				}else{
					if(nbvalue1==0){
						if(nbvalue2==0){
							height.setText(nbvalue3 + "");
						}else {
							height.setText(nbvalue2 + "." +  nbvalue3 + "");
						}
					}else{
						height.setText(nbvalue1 + "" + nbvalue2 + "" + nbvalue3 + "");
					}
				}
			}
		});
		// Joins the three weight digits, dropping leading zeros. With the hundreds digit 0, a rest
		// of 65 and a third digit of 0, the text is "650".
		bt2 = (Button) v.findViewById(R.id.bt2);
		bt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				check_weight.setVisibility(View.GONE);
				if(nbvalue4==0){
					if(nbvalue5==0){
						weight.setText(nbvalue6 + "");
					}else{
						weight.setText(nbvalue5 + "" + nbvalue6 + "");
					}
				}else{
					weight.setText(nbvalue4 + "" + nbvalue5 + "" +nbvalue6+"");
				}
			}
		});

		now = Calendar.getInstance();
		birth.setFocusable(false);

		// Opens a year, month and day wheel dialog that starts eight years before today. Each
		// wheel index is an offset: year index plus 1900, month index as Calendar's zero-based
		// month, and day index plus 1.
		birth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
				dialog.setContentView(R.layout.dialog_with_three_wheel);
				final WheelView wheelViewYear = (WheelView) dialog.findViewById(R.id.wheelView1);
				final Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				// The year wheel runs from 1900 to the current year, so index 0 is 1900.
				NumericWheelAdapter yearAdapter =
						new NumericWheelAdapter(getActivity(), 1900, year, "%d");
				yearAdapter.setItemResource(R.layout.wheel_item);
				yearAdapter.setItemTextResource(R.id.text);

				wheelViewYear.setViewAdapter(yearAdapter);
				wheelViewYear.setCyclic(false);

				final WheelView wheelViewMonth = (WheelView) dialog.findViewById(R.id.wheelView2);
				NumericWheelAdapter monthAdapter =
						new NumericWheelAdapter(getActivity(), 1, 12, "%d");
				monthAdapter.setItemResource(R.layout.wheel_item);
				monthAdapter.setItemTextResource(R.id.text);
				wheelViewMonth.setViewAdapter(monthAdapter);
				wheelViewMonth.setCyclic(false);

				final WheelView wheelViewDay = (WheelView) dialog.findViewById(R.id.wheelView3);
				NumericWheelAdapter dayAdapter =
						new NumericWheelAdapter(getActivity(), 1, 31, "%d");
				dayAdapter.setItemResource(R.layout.wheel_item);
				dayAdapter.setItemTextResource(R.id.text);
				wheelViewDay.setViewAdapter(dayAdapter);
				wheelViewDay.setCyclic(false);

				// Keeps the wheels from reaching a future date. Moving the year onto the current
				// year limits the months to those up to now. Moving off it restores all 12. In
				// both cases a month past the new limit snaps back to the last allowed one.
				OnWheelChangedListener onWheelChangedListener =
						new OnWheelChangedListener() {
							// Limits month and day wheels so no date after today can be chosen
							@Override
							public void onChanged(WheelView wheel, int oldValue, int newValue) {
								int nowYear, nowMonth, nowDate, setDays;
								Date date = new Date();
								calendar.setTime(date);
								nowYear = calendar.get(Calendar.YEAR);
								nowMonth = calendar.get(Calendar.MONTH);
								nowDate = calendar.get(Calendar.DAY_OF_MONTH);

								if (wheel == wheelViewYear) {
									int months = -1;
									if (nowYear == (newValue + 1900)) {
										months = nowMonth + 1;
									} else if (nowYear == (oldValue + 1900)) {
										months = 12;
									}
									if (months != -1) {
										int currentIndex = wheelViewMonth.getCurrentItem();
										NumericWheelAdapter monthAdapter =
												new NumericWheelAdapter(getActivity(), 1, months, "%d");
										monthAdapter.setItemResource(R.layout.wheel_item);
										monthAdapter.setItemTextResource(R.id.text);
										wheelViewMonth.setViewAdapter(monthAdapter);
										wheelViewMonth.setCyclic(false);

										if (currentIndex >= months) {
											wheelViewMonth.setCurrentItem(months - 1);
										}
									}
								}

								// The day count is today's day of month for the current year and
								// month. Otherwise it is the real length of the chosen month,
								// found by setting the calendar to day 1 of that month; February
								// of a leap year gives 29. A selected day past the count is moved
								// to the last day.
								int currentIndex = wheelViewDay.getCurrentItem();
								if ((nowYear == (wheelViewYear.getCurrentItem() + 1900)) && (nowMonth == wheelViewMonth.getCurrentItem())) {
									setDays = nowDate;
								} else {
									calendar.set((wheelViewYear.getCurrentItem() + 1900),
											wheelViewMonth.getCurrentItem(), 1);
									setDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
								}

								NumericWheelAdapter dayAdapter =
										new NumericWheelAdapter(getActivity(), 1, setDays, "%d");
								dayAdapter.setItemResource(R.layout.wheel_item);
								dayAdapter.setItemTextResource(R.id.text);
								wheelViewDay.setViewAdapter(dayAdapter);
								wheelViewDay.setCyclic(true);

								if (currentIndex >= setDays) {
									wheelViewDay.setCurrentItem(setDays - 1);
								}
							}
						};

				wheelViewYear.addChangingListener(onWheelChangedListener);
				wheelViewMonth.addChangingListener(onWheelChangedListener);

				View buttonOk = dialog.findViewById(R.id.buttonOk);
				buttonOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Date.getYear counts from 1900, so adding 1900 gives the calendar year.
						// The age is the current year minus that year.
						calendar.set((wheelViewYear.getCurrentItem() + 1900), wheelViewMonth.getCurrentItem(),
								wheelViewDay.getCurrentItem() + 1);
						Date birthday = calendar.getTime();
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
						String birthdayString = simpleDateFormat.format(birthday);
						int agevalue = now.get(Calendar.YEAR) - birthday.getYear() - 1900;
						birth.setText(birthdayString);
						age.setText(agevalue + "");
						dialog.dismiss();
					}
				});

				View buttonCancel = dialog.findViewById(R.id.buttonCancel);
				buttonCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});

				// The starting date is today with the year moved back eight. Its year, month and
				// day become wheel indexes through the same offsets the wheels use.
				Calendar calendar01 = Calendar.getInstance();
				calendar01.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 8);
				Date birthday = calendar01.getTime();

				if (birthday == null) {
					birthday = new Date();
				}
				calendar.setTime(birthday);

				year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int date = calendar.get(Calendar.DAY_OF_MONTH);

				wheelViewYear.setCurrentItem(year - 1900);
				wheelViewMonth.setCurrentItem(month);
				wheelViewDay.setCurrentItem(date - 1);

				dialog.show();
			}
		});

		// Each tap switches between the two gender strings, and MyAsyncTask2 later sends 0 for the
		// female string and 1 otherwise.
		changegender.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (genderview == 0) {
					genderview = 1;
					gender.setText(getString(R.string.membershipGenderM));
				} else {
					genderview = 0;
					gender.setText(getString(R.string.membershipGenderF));
				}
			}
		});

		// Recomputes BMI whenever the height text changes and both fields hold text. Text that
		// Float can't parse throws out of the listener.
		height.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (("".equals(weight.getText().toString())) || ("".equals(height.getText().toString())))
					return;
				if (settings.getInt("view_km", 0) == 0){
					Float aa = Float.valueOf(weight.getText().toString());
					Float bb = Float.valueOf(height.getText().toString());
					// Metric BMI with the height in centimetres: 70 kg and 175 cm give 700000 /
					// 30625, about 22.857, shown as "22.9".
					Float cc = 10000 * aa / (bb * bb);
					bmi.setText(String.format("%.01f", cc));
				}else{
					Float aa = Float.valueOf(weight.getText().toString());
					Float bb = Float.valueOf(height.getText().toString());
					// Imperial BMI with the height in feet turned into inches: 154 lb and 5.8 ft
					// give 69.6 inches, 154 / 4844.16 × 703 ≈ 22.35, shown as "22.3".
					Float cc = aa / (bb * 12 * (bb * 12)) * 703;
					bmi.setText(String.format("%.01f", cc));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}
		});

		// Same BMI recalculation as the height watcher, triggered by weight changes.
		weight.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (("".equals(weight.getText().toString())) || ("".equals(height.getText().toString())))
					return;
				if (settings.getInt("view_km", 0) == 0){
					Float aa = Float.valueOf(weight.getText().toString());
					Float bb = Float.valueOf(height.getText().toString());
					Float cc = 10000 * aa / (bb * bb);
					bmi.setText(String.format("%.01f", cc));
				}else{
					Float aa = Float.valueOf(weight.getText().toString());
					Float bb = Float.valueOf(height.getText().toString());
					Float cc = aa / (bb * 12 * (bb * 12)) * 703;
					bmi.setText(String.format("%.01f", cc));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}
		});

		// Enters edit mode by swapping the button rows and enabling the fields. Age and BMI stay
		// disabled because they are derived.
		button.setOnTouchListener(downtsp);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editLL1.setVisibility(View.GONE);
				editLL2.setVisibility(View.VISIBLE);
				name.setEnabled(true);
				birth.setEnabled(true);
				height.setEnabled(true);
				weight.setEnabled(true);
				changegender.setEnabled(true);
				imageView59.setEnabled(true);
			}
		});
		// Save: locks the fields again and posts them with MyAsyncTask2, unless one is still
		// marked running through flag1.
		button21.setOnTouchListener(downtsp);
		button21.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editLL1.setVisibility(View.VISIBLE);
				editLL2.setVisibility(View.GONE);
				name.setEnabled(false);
				birth.setEnabled(false);
				height.setEnabled(false);
				weight.setEnabled(false);
				changegender.setEnabled(false);
				imageView59.setEnabled(false);
				if(flag1==false){
				MyAsyncTask2 ayt2 = new MyAsyncTask2();
				ayt2.execute();
				}
			}
		});
		button22.setOnTouchListener(downtsp);
		// Cancel: locks the fields and reloads the profile from the server, so any unsaved edits
		// are replaced once displaydata runs.
		button22.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editLL1.setVisibility(View.VISIBLE);
				editLL2.setVisibility(View.GONE);
				name.setEnabled(false);
				birth.setEnabled(false);
				height.setEnabled(false);
				weight.setEnabled(false);
				changegender.setEnabled(false);
				imageView59.setEnabled(false);
				if(flag2==false){
					MyAsyncTask ayt = new MyAsyncTask();
					ayt.execute();
				}
			}
		});
		// "AAA" is the default meaning no cached reply. A cached reply is shown at once with no
		// network call, and ayt then stays unset.
		String sgcotent = settings.getString("A"+settings.getString("id", ""),"AAA");
		if(!sgcotent.equals("AAA")) {
			displaydata(sgcotent);
		}else{

			// The first fetch blocks the screen with a spinner that can't be cancelled;
			// MyAsyncTask dismisses it when it finishes.
			mDialog = new ProgressDialog(getActivity());
			mDialog.setMessage("Loading...");
			mDialog.setCancelable(false);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.show();
			flag001 = true;
			ayt = new MyAsyncTask();
			ayt.execute();
		}
		return v;
	}

	/**
	 * Creates the fragment with the title in its arguments under KEY_TITLE.
	 */
	public static Fragment_membership_profile newInstance(String title) {
		Fragment_membership_profile fragment =new Fragment_membership_profile();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_TITLE, title);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Parses a profile reply of the form success, then result.elements[0], and fills the view from
	 * it. Missing weight, height or birth fall back to fixed defaults, and a weight of "0" or a
	 * height of "0" also gets the default. Any parse failure, including the "" or "x" that
	 * MyAsyncTask returns on error, ends in the catch with a timeout toast. Both paths clear
	 * flag2, so cancel can fetch again.
	 */
	public void displaydata(String result){
		Log.e("resultQ", result);
		JSONObject response = null;
		try {
			response = new JSONObject(result);
			boolean b_success = response.getBoolean("success");
			if (b_success) {
				JSONObject jsonObject = response.getJSONObject("result");
				if (jsonObject != null) {
					// An empty elements array makes getJSONObject(0) throw, which is handled by
					// the catch below.
					JSONArray jsonArray = jsonObject.getJSONArray("elements");
					JSONObject jsonObject1 = jsonArray.getJSONObject(0);
					int ee = now.get(Calendar.YEAR);
					if (!jsonObject1.optString("name").equals("")) {
						userName = jsonObject1.getString("name");
						name.setText(userName);
					}
					if (!jsonObject1.optString("gender").equals("")) {
						genderCode = jsonObject1.getString("gender");
						if (genderCode.equals("1")) {
							genderview = 1;
							gender.setText(getString(R.string.membershipGenderM));
						} else {
							genderview = 0;
							gender.setText(getString(R.string.membershipGenderF));
						}
					}
					if (!jsonObject1.optString("weight").equals("")) {
						weightText = jsonObject1.getString("weight");
						// The server values are metric. In imperial mode the weight is shown as
						// kilograms × 2.2 with no decimals, so 70 shows as "154", and the unit
						// label is switched.
						if (weightText.equals("0")) {
							weightText = "70";
						}
						if(settings.getInt("view_km", 0) == 0) {
							weight.setText(weightText);
							weightKg = Float.valueOf(weightText);
						}else{
							weightKg = Float.valueOf(weightText);
							Float aaa = weightKg*2.2f;
							weight.setText(String.format("%.0f",aaa));
							textView126.setText(getString(R.string.membership_profile_txt16));
						}
					} else {
						weightText = "70";
						if(settings.getInt("view_km", 0) == 0) {
							weight.setText(weightText);
							weightKg = Float.valueOf(weightText);
						}else{
							weightKg = Float.valueOf(weightText);
							Float aaa = weightKg*2.2f;
							weight.setText(String.format("%.0f",aaa));
							textView126.setText(getString(R.string.membership_profile_txt16));
						}
					}
					if (!jsonObject1.optString("height").equals("")) {
						heightText = jsonObject1.getString("height");
						if (heightText.equals("0")) {
							heightText = "180";
						}
						if(settings.getInt("view_km", 0) == 0) {
							height.setText(heightText);
						}else {
							heightValue = Float.valueOf(heightText);
							// Centimetres are turned into feet with one decimal: 180 / 2.54 / 12 ≈
							// 5.906, shown as "5.9".
							Float heightValue2 = heightValue/2.54f/12;
							height.setText(String.format("%.1f",heightValue2));
							textView123.setText(getString(R.string.membership_profile_txt17));
						}
					} else {
						heightText = "180";
						if(settings.getInt("view_km", 0) == 0) {
							height.setText(heightText);
						}else {
							heightValue = Float.valueOf(heightText);
							Float heightValue2 = heightValue/2.54f/12;
							height.setText(String.format("%.1f",heightValue2));
							textView123.setText(getString(R.string.membership_profile_txt17));
						}
					}

					if (!jsonObject1.optString("photo").equals("")) {
						photoUrl = jsonObject1.getString("photo");
					}

					if (!jsonObject1.optString("birth").equals("")) {
						birthDate = jsonObject1.getString("birth");
						birth.setText(birthDate);
						// The first four characters of the birth string are taken as the year.
						// Here the age adds 1 to the year difference, unlike the date dialogs. It
						// is saved as "agevalue" only when the server sent a birth date.
						birthYear = Integer.valueOf(birthDate.substring(0, 4));
						int agevalue = ee - birthYear + 1;
						age.setText("" + agevalue);
						settings.edit().putString("agevalue", agevalue+"").commit();
					} else {
						birthDate = "1985-05-05";
						birth.setText(birthDate);
						birthYear = Integer.valueOf(birthDate.substring(0, 4));
						int agevalue = ee - birthYear + 1;
						age.setText("" + agevalue);
					}

					// Setting weight and height above already ran the watchers. This overwrites
					// their result with a metric BMI from the server strings, with commas read as
					// decimal points: 70 and 180 give 21.6.
					float heightbmi = Float.parseFloat(heightText.replace(",", "."));
					float weightbmi = Float.parseFloat(weightText.replace(",", "."));
					float hwbmi = 10000 * weightbmi / (heightbmi * heightbmi);
					bmi.setText(String.format("%.1f", hwbmi));

					// The last segment of the photo URL is passed with the full URL to CacheImage,
					// whose bitmap is shown as it is.
					if (!photoUrl.equals("")) {
						String[] mapImage = photoUrl.split("/");
						CacheImage ciiimg = new CacheImage();
						Bitmap bmp01 = ciiimg.getURLSImage(mapImage[mapImage.length - 1], photoUrl);
						imageView59.setImageBitmap(bmp01);
					}
				} else {
					Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_LONG).show();
			}
			flag2=false;
		} catch (Exception e) {
			Bluebit.writeToFile(e.toString(), null);
			Log.e("QQQ",e.toString());
			Toast.makeText(getActivity(), "Retrieve server timeout. Please try again later.", Toast.LENGTH_LONG).show();
			flag2=false;
		}
	}

	/**
	 * Handles the photo chooser's result. The camera returns a bitmap in the "data" extra, which
	 * is saved to a private file. The gallery returns a content URI, which is decoded. In both
	 * cases the bitmap is shown, and its PNG form in Base64 is saved as "Photo" with a path as
	 * "PhotoPath". The bitmap field is what MyAsyncTask2 later uploads.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		changephoto = true;
		if (requestCode == CAMERA && data != null) {
			Date date = new Date();
			SimpleDateFormat sdFormat = new SimpleDateFormat("yyyyMMddhhmmss");
			String strDate = sdFormat.format(date);
			Random ran = new Random();
			try {
				// The file name joins "ss", a random number from 0 to 41 and a timestamp with a
				// 12-hour clock field.
				PhotoPath = "ss" + ran.nextInt(42) + strDate + ".jpg";
				bitmap = (Bitmap) data.getExtras().get("data");
				FileOutputStream out = getActivity().openFileOutput(PhotoPath,Activity.MODE_PRIVATE);
				// The same bitmap is compressed twice, once into the file and once into memory for
				// the Base64 string.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				photoBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
				File file = getActivity().getFileStreamPath(PhotoPath);
				File full_path = new File(file.getPath());

				imageView59.setImageBitmap(bitmap);
				settings.edit().putString("Photo", photoBase64).commit();
				settings.edit().putString("PhotoPath", full_path.getAbsolutePath()).commit();

			}catch (Exception e){
				 Bluebit.writeToFile(e.toString(), null);
				 }

		}else if (requestCode==PHOTO && data != null){
			 Uri uri = data.getData();
			 ContentResolver cr = getActivity().getContentResolver();
			 try {
				 InputStream in = cr.openInputStream(uri);
				 try {
					 // If the stream can't be decoded, bitmap becomes null and the compress call
					 // below throws into the catch, so nothing is stored.
					 bitmap = BitmapFactory.decodeStream(in);
				 } finally {
					 in.close();
				 }
				 ByteArrayOutputStream baos = new ByteArrayOutputStream();
				 bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				 photoBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

				 imageView59.setImageBitmap(bitmap);
				 // This is the path part of the content URI, not necessarily a file path on the
				 // device.
				 File full_path = new File(uri.getPath());
				 settings.edit().putString("Photo", photoBase64).commit();
				 settings.edit().putString("PhotoPath", full_path.getAbsolutePath()).commit();
			 } catch (Exception e)
			 {
				 Bluebit.writeToFile(e.toString(), null);
			 }
		 }
	}
	/**
	 * Cancels the first-load fetch. ayt is set only when there was no cached reply; otherwise the
	 * call throws and the empty catch absorbs it.
	 */
	@Override
	public void onDestroy() {
		try {
			ayt.cancel(true);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/**
	 * Fetches the member's profile with a form-encoded POST, then caches the reply and shows it
	 * through displaydata on the UI thread.
	 */
	public class MyAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			// Set on the worker thread, and cleared by displaydata when the result is shown.
			flag2=true;
			HttpResponse httpResponse;
			HttpPost httpRequest;
			String result = "";
			BasicHttpParams httpParameters = new BasicHttpParams();
			// The connect and read timeouts are both 20 seconds.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
			HttpConnectionParams.setSoTimeout(httpParameters, 20000);
			httpRequest = new HttpPost("https://profile-service.example/api/svs");
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
			params1.add(new BasicNameValuePair("id", settings.getString("id", "")));
			params1.add(new BasicNameValuePair("loginKey", settings.getString("loginKey", "")));
			params1.add(new BasicNameValuePair("action", "user"));
			params1.add(new BasicNameValuePair("method", "select"));
			params1.add(new BasicNameValuePair("params", "{\"kind\":\"one\"}"));

			// Log only the request fields after the credentials
			Log.e("會員查詢", params1.subList(3, params1.size()).toString());
			DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
			try {
				httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
				httpResponse = defaultHttpClient.execute(httpRequest);
				// A non-200 status leaves the result as "", and an exception returns "x". Both are
				// too short to be cached and fail in displaydata's parse.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					result = EntityUtils.toString(httpResponse.getEntity());
				}
			} catch (Exception e) {
				Bluebit.writeToFile(e.toString(), null);
				return "x";
			}finally{
				defaultHttpClient.getConnectionManager().shutdown();
				// Only the first load created mDialog, so the dismiss is guarded by flag001.
				if(flag001){
					mDialog.dismiss();
				}
			}
			return result;
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
		}
		/**
		 * Only a reply longer than 25 characters is cached under "A" plus the id, so error results
		 * never replace a good cached profile.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result.length()>25) {
				settings.edit().putString("A" + settings.getString("id", ""), result).commit();
			}
			displaydata(result);
		}
	}
	/**
	 * Adapts AsyncHttpClient replies to an ADSession.ResponseCallback. A success drops the cached
	 * profile and passes the JSON on, and either failure passes null.
	 */
	private class NormalHttpResponseHandler extends JsonHttpResponseHandler {
		private ADSession.ResponseCallback mResponseCallback = null;

		public NormalHttpResponseHandler(ADSession.ResponseCallback callback) {
			mResponseCallback = callback;
		}

		@Override
		public void onSuccess(JSONObject response) {
			// The server has the update: the cached reply is dropped, so the next open fetches it.
			settings.edit().remove("A" + settings.getString("id", "")).commit();
			if (null != response) {
				try {
					// A reply without "message" makes getString throw; the exception is only
					// logged, and the callback below still runs.
					String errMsg = response.getString("message");
					if (null != errMsg) {
						if (errMsg.equalsIgnoreCase("loginkey expired")) {
						}
					}
				} catch (JSONException e) {
					Bluebit.writeToFile(e.toString(), null);
					e.printStackTrace();
				}
			}

			if (null != mResponseCallback) {
				mResponseCallback.call(null, response);
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			if (null != mResponseCallback) {
				mResponseCallback.call(null, null);
			}
		}

		@Override
		public void onFailure(Throwable e, String content) {
			if (null != mResponseCallback) {
				mResponseCallback.call(null, null);
			}
		}
	}
	/**
	 * Sends the edited profile as a multipart POST with AsyncHttpClient. onPreExecute reads the
	 * views on the UI thread, doInBackground builds and queues the request, and the reply arrives
	 * in the callback.
	 */
	public class MyAsyncTask2 extends AsyncTask<String, Integer, String> {
		String name2,birth2,weight2,height2,gender2;
		AsyncHttpClient mAsynHttpClient = new AsyncHttpClient();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Blocks a second save from button21 until onPostExecute. doInBackground returns as
			// soon as the post is queued, so the flag clears before the server replies.
			flag1 = true;
			name2 = name.getText().toString();
			birth2 = birth.getText().toString();
			if(settings.getInt("view_km", 0) == 0) {
				weight2 = weight.getText().toString();
				height2 = height.getText().toString();
			}else{
				weight2 = weight.getText().toString();
				height2 = height.getText().toString();
				// Imperial input is converted back to the server's metric units: 154 lb / 2.2
				// gives "70" and 5.9 ft × 12 × 2.54 ≈ 179.8 gives "180". Empty text makes
				// Float.valueOf throw here.
				Float weight2Value = Float.valueOf(weight2);
				Float weight2Value1 = weight2Value/2.2f;
				Float height2Value = Float.valueOf(height2);
				Float height2Value1 = height2Value*12*2.54f;
				weight2 = String.format("%.0f",weight2Value1);
				height2 = String.format("%.0f",height2Value1);
			}
			// Any text other than the female string, including the male string, is sent as gender
			// 1.
			if(gender.getText().toString().equals(getString(R.string.membershipGenderF))){gender2 = "0";}else{gender2 = "1";}
		}
		@Override
		protected String doInBackground(String... params) {
			RequestParams params00 = new RequestParams();
			params00.put("Email", settings.getString("acc_str", ""));
			params00.put("id", settings.getString("id", ""));
			params00.put("loginKey", settings.getString("loginKey", ""));
			params00.put("action", "user");
			params00.put("method", "update");
			// Name and birth are quoted as JSON strings. Gender, weight and height go in unquoted,
			// so they must already be numeric text.
			String profileParams = "{ \"name\":" +JSONObject.quote(name2)+ ",\"gender\":" +gender2+ ",\"birth\":" +JSONObject.quote(birth2)+ ",\"weight\":" +weight2+ ",\"height\":" +height2+ "}";
			params00.put("params", profileParams);
			// The photo goes only after a new pick, written as PNG to a fixed cache file and
			// attached as a file part.
			if(changephoto && bitmap != null) {
				try {
					File cacheDir = getActivity().getCacheDir();
					File f = new File(cacheDir, "photo"+".dat");
					FileOutputStream out = new FileOutputStream(f);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
					params00.put("photo", f);
				} catch (IOException e) {
					Bluebit.writeToFile(e.toString(), null);
				}
			}
			// Log the profile fields without the login key
			Log.e("params00",profileParams);
			mAsynHttpClient.post("https://profile-service.example/api/svs", params00,
					new NormalHttpResponseHandler(new ADSession.ResponseCallback() {
						@Override
						public void call(ADSession session, JSONObject response) {
							// The name is kept only once the server has taken the update. The reply
							// comes on the client's own thread, so the failure is shown on the UI thread.
							final Activity activity = getActivity();
							if (response != null && response.optBoolean("success")) {
								settings.edit().putString("name", name2).commit();
							} else if (activity != null) {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(activity, activity.getString(R.string.toast_txt6), Toast.LENGTH_LONG).show();
									}
								});
							}
						}
					}));
			return "";
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
		}
		/**
		 * Clears both flags once the request is queued, so the next save sends the photo again
		 * only if a new one is picked.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			changephoto = false;
			flag1 = false;
		}
	}

}
