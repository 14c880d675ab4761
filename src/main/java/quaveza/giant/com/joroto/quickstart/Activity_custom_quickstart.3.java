package quaveza.giant.com.joroto.quickstart;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import quaveza.giant.com.joroto.ADApplication;
import quaveza.giant.com.joroto.BThrc.BleService;
import quaveza.giant.com.joroto.MainActivity;
import quaveza.giant.com.joroto.R;
import quaveza.giant.com.joroto.change;

import com.api.ADSpinningBikeActionListener;
import com.api.ADSpinningBikeController;
import com.api.ADWorkoutSummary;
import com.cynovia.cyapi.ADFunction;
import com.cynovia.cyapi.ADIRunningBluetoothService;
import com.cynovia.cyapi.ADSportData;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Activity_custom_quickstart extends Activity implements ADSpinningBikeActionListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,SensorEventListener
{
    //裝置連線
    private BleService bleService;
    private String deviceAddress;
    boolean Loadflaf=true;
    String btHrcValue="0";
    Handler reHandler;

    //自訂模式
    int[] time;
    int timenum=1;
    int mTimeMinute,mTimeSecond=1;//紀錄時間
    int mProgress,mCalories,mMaxProgress,Progressint; //mProgress圓圈更新
    double mDistance;
    int [][] icprogram;
    String fnUnit,slogan;
    int nowMinute,TargetProgram,TargetWatt,TargetTime,TargetCalories,TargetHeartRate,siic=0,caloriessum=0;
    float TargetDistance;
    int LevelTarget,slopeCount;
    int time99=0;
    boolean isTime99;
    int avgWATT=0,avgRpm=0,avgLevel=0;
    double countPulse=0,sumPulse=0,avgSpeedNumber=0.0,countWATT=0,sumWATT=0,countRpm=0,sumRpm=0,countLevel=0,sumLevel=0,countSpeedNumber=0,sumSpeedNumber=0;
    int avgPulse=0,maxPulse=0,maxRpm=0,maxWatt=0,maxLevel=0;
    double maxSpeed=0.0;
    String gg01=null,gg02=null,gg03=null;

    Handler mHandler;
    Handler time99Handler;
    Handler handler=new Handler();
    SensorManager sensorManager;

    //UI
    private TextView mTextViewLoad2;
    TextView HeartRateNumber,RPMNumber,SpeedNumber,TimeNumber,DistanceNumber,CaloriesNumber,WattNumber,textView133,textView135,textView170,textView295,textView265,textView297,textView298,textView114,textView448;
    private CircleProgressView mCircleBar;
    SharedPreferences settings;
    public class RefreshUITask extends TimerTask {
        @Override
        public void run() {
            // TimerTask runs on the timer's thread, and views may only be touched on the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshUI();
                }
            });
        }
    }
    private Timer mRefreshUITimer = null;

    /**
     * IC以及AD的設定宣告
     */
    BluetoothAdapter mBluetoothAdapter = null;
    ADFunction mADFunction;
    ADIRunningBluetoothService miRBluetoothService = null;

    @Override
    public void onDestroy()
    {
        unregisterReceiver(mReceiverexit);
        // The custom-mode title is stored as dfwSubject when this screen closes.
        settings = getSharedPreferences("Fit_HI_WAY", 0);
        settings.edit().putString("dfwSubject", getResources().getString(R.string.customTitle)).commit();
        unregisterReceiver(mReceiver);
        if (MainActivity.metertype != 1) {
            if (MainActivity.metertype == 0) {
                ADSpinningBikeController.getInstance().setBackgroundDisconnectListener(null);
                if (ADSpinningBikeController.getInstance().isComWire())
                    unregisterReceiver(mReceiver);
            } else if (MainActivity.metertype == 2) {
                unregisterReceiver(mReceiverQ);
                mBluetoothAdapter = null;
                miRBluetoothService = null;
            }
        }
        System.gc();
        super.onDestroy();
        if (handler!=null)
        {
            handler.removeCallbacks(updatesb);
        }
        // The HRC Bluetooth service is unbound and its reconnect runnable removed only when
        // isHRCBt is set.
        if (settings.getBoolean("isHRCBt", false)) {
            unbindService(serviceConnection);
            if(reHandler!=null)
            {
                reHandler.removeCallbacks(reRunnable);
            }
            bleService = null;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        /**
         * 自動旋轉畫面
         */
        SetSensor();//設定陀螺儀 當使用者感測器改變時

        // Clears any pending runnable on the old handler before it is replaced, so a previous 10 s
        // delay cannot fire after a new one is posted.
        mHandler.removeCallbacks(runnable);//移除在mHandler頭上佇列runnable工作
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(point);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Physical diagonal in inches. Example: 1200x1920 px at 240 dpi gives 5 and 8 inches,
        // sqrt(25+64) ≈ 9.43, which is outside 6.5–8.5.
        double x = Math.pow(point.x / dm.xdpi,2);
        double y = Math.pow(point.y / dm.ydpi,2);
        double screenInches = Math.sqrt(x + y);
        mHandler = new Handler();//新增Handler物件
        if (screenInches > 6.5 && screenInches < 8.5)//螢幕大小
        {
            hideSystemUI();
            mHandler.postDelayed(runnable, 10000);//延遲10秒
        }
        if (MainActivity.metertype != 1) {
            if (MainActivity.metertype == 0) {
                ADSpinningBikeController.getInstance().setActionListener(this);//設定這個產品的監聽器換句話說就是要用本地端方法
                spinningBikeStatusChanged();//接收車表顯示資訊
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持螢幕常亮
                ifConnectionError();//判斷車表連線狀況
            } else if (MainActivity.metertype == 2) {
                System.gc();
                mRefreshUITimer = new Timer();
                // Polls every 500 ms starting at once; metertype 2 has no action listener to push
                // updates.
                mRefreshUITimer.schedule(new RefreshUITask(), 0, 500);
            }
        }
        //心率帶
        if (settings.getBoolean("isHRCBt", false)) {
            registerReceiver(gattUpdateReceiver, makeGattUpdateIntentFilter());
            // An empty address is passed on if none was stored.
            deviceAddress = settings.getString("DEVICEADDRESS", "");
            if (bleService != null) {
                final boolean result = bleService.connect(deviceAddress);
                Log.d("123a", "Connect request result=" + result);
            }
        }
    }

    private void ShowMsgDialog()
    {
        //產生一個Builder物件
        AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
        MyAlertDialog.setTitle(R.string.console_is_disconnected_warning);
        MyAlertDialog.setMessage(R.string.console_is_disconnected);
        DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The disconnect flag is saved before leaving the screen.
                settings.edit().putBoolean("DISCONNECTED_CUT_SP",true).commit();
                if (MainActivity.metertype == 1)
                {
                    saveData();
                }
                else if(MainActivity.metertype == 0)
                {
                    ADWorkoutSummary workoutSummary = ADSpinningBikeController.getInstance().mWorkoutSummary;
                    // For metertype 0, time, distance and calories come from the controller's
                    // summary rather than the counters kept here.
                    exittonext(String.format("%02d:%02d", workoutSummary.getMinute(), workoutSummary.getSecond()), String.format("%.02f", workoutSummary.getDistance()), String.format("%d", workoutSummary.getCalories()),String.format("%.2f",avgSpeedNumber),avgPulse+"","0",String.format("%.2f",maxSpeed),maxPulse+"",maxRpm+"",avgRpm+"","0","0","0");
                }
                else if(MainActivity.metertype == 2)
                {
                    exittonext(gg01, gg02,gg03, String.format("%.2f", avgSpeedNumber), avgPulse + "", "0", String.format("%.2f", maxSpeed), maxPulse + "", "0", "0", "0", maxLevel + "", avgLevel + "");
                }
            }
        };
        MyAlertDialog.setNeutralButton(R.string.ok,OkClick);
        // Not cancelable, so the only way out is OK, which always runs the exit path for the meter
        // type.
        MyAlertDialog.setCancelable(false);
        MyAlertDialog.show();
    }

    protected void SetSensor(){
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
        // Devices without an orientation sensor register nothing and keep the current orientation.
        if (sensors.size() > 0){
            Sensor sensor = sensors.get(0);
            sensorManager.registerListener(this, sensor,SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        float[] values = sensorEvent.values;

        // Tablets switch on axis 0 between the two landscapes; phones switch on axis 1 between the
        // two portraits. Between -1 and 1 the orientation is left as is.
        if (ADApplication.isTablet(Activity_custom_quickstart.this)) {
            if (values[0] > 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else if (values[0] < -1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            if (values[1] > 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            } else if (values[1] < -1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
    private void UpdateUI()
    {
        // Nothing is refreshed while the sport status is 2.
        if(mADFunction.getSportStatus()!=2) {
            if (TargetTime != 0) {
                // Countdown from the target. With TargetTime 30 and 5:20 elapsed this shows 30-1-5
                // = 24 minutes and 60-20 = 40 seconds, 24:40. Once the minute reaches TargetTime
                // the -1 is clamped to 0.
                int mmMinute = TargetTime - 1 - ADSportData.TimeMinute;
                if (mmMinute == -1) {
                    mmMinute = 0;
                }

                int mmsecond = 60 - ADSportData.TimeSecond;

                // A reading of 0 seconds would give 60; it is shown as 00 instead.
                if (mmsecond == 60)
                    mmsecond = 0;


                TimeNumber.setText(String.format("%02d:%02d", mmMinute, mmsecond));

                mTimeMinute = ADSportData.TimeMinute;//紀錄分
                mTimeSecond = ADSportData.TimeSecond;//紀錄秒
            } else if(time99==5999)//當時間到99分的時候會進入這個判斷式
            {

                //讓判斷式有一次性的作用
                if(!isTime99)
                {
                    time99Handler = new Handler();
                    time99Handler.post(runnableTime99);
                    isTime99=true;
                }
            }
            else if(time99<5999) {
                TimeNumber.setText(String.format("%02d:%02d", ADSportData.TimeMinute, ADSportData.TimeSecond));//更新時間表格
                mTimeMinute = ADSportData.TimeMinute;//紀錄分
                mTimeSecond = ADSportData.TimeSecond;//紀錄秒
                // Elapsed seconds, for example 99*60+59 = 5999, which drives the check above.
                time99 = mTimeMinute * 60 + mTimeSecond;
            }

            String changkm;
            if(TargetDistance!=0) {
                float targetDistanceValue=(float) (TargetDistance - ADSportData.Distance);
                changkm = change.changempUnit(settings.getInt("view_km", 0), String.format("%.2f", targetDistanceValue));
                DistanceNumber.setText(changkm);
                textView133.setText(changkm);
            }
            else {
                changkm = change.changempUnit(settings.getInt("view_km", 0), String.format("%.2f", ADSportData.Distance));
                DistanceNumber.setText(changkm);
                textView133.setText(changkm);
            }
            // The console total dropping below the last reading is treated as a restart. Example:
            // sum 50, last 50, console now reports 3, so siic becomes 0 and the sum becomes 53.
            // Earlier calories are kept.
            if(siic>ADSportData.Calories) {
                siic=0;
            }
            // Only the increase since the last tick is added, so caloriessum never counts the same
            // calories twice.
            caloriessum+=(ADSportData.Calories-siic);
            siic=ADSportData.Calories;
            String changcal;
            if(TargetCalories!=0) {
                int targetCaloriesValue=TargetCalories-caloriessum;
                changcal = change.changempUnit2(settings.getInt("view_cal",0), String.valueOf(targetCaloriesValue));
                CaloriesNumber.setText(changcal);
                textView135.setText(changcal);
            }
            else {
                changcal = change.changempUnit2(settings.getInt("view_cal",0), String.valueOf(caloriessum));
                CaloriesNumber.setText(changcal);
                textView135.setText(changcal);
            }
            String changespeedUnit=change.changespeedUnit(settings.getInt("view_km",0),String.format("%.2f", ADSportData.Speed));
            SpeedNumber.setText(changespeedUnit);
            textView170.setText(changespeedUnit);
            textView114.setText(String.format("%02d:%02d", ADSportData.TimeMinute, ADSportData.TimeSecond));
            textView265.setText(""+ADSportData.Pulse);
            textView298.setText(""+ADSportData.Rpm);
            textView295.setText(""+(int)ADSportData.Watt);

            if (settings.getBoolean("isHRCBt", false)) {
                int btHrcPulse = (int)Float.parseFloat(btHrcValue);

                if(btHrcPulse ==0)
                    btHrcPulse = ADSportData.Pulse;

                HeartRateNumber.setText(""+btHrcPulse);
            }
            else
            {
                HeartRateNumber.setText(""+ADSportData.Pulse);
            }
            WattNumber.setText(""+ (int)ADSportData.Watt);
            RPMNumber.setText(""+ADSportData.Rpm);
            mCalories = caloriessum;
            mDistance = ADSportData.Distance;
            if (fnUnit.equals("公里")||fnUnit.equals("km"))
            {

                // Progress is the stored daily value plus this session, in the goal's unit. An
                // empty setting falls back to "0".
                mProgress =(int) (Integer.parseInt(settings.getString("fnFinalValue_day", "0")) + Math.round(ADSportData.Distance));
            }

            else if (fnUnit.equals("分")||fnUnit.equals("min"))
            {
                mProgress = Integer.parseInt(settings.getString("fnFinalValue_day", "0")) + Math.round(ADSportData.TimeMinute);
            }

            else if (fnUnit.equals("卡")||fnUnit.equals("cal"))
            {
                mProgress = Integer.parseInt(settings.getString("fnFinalValue_day", "0")) + Math.round(caloriessum);
            }
            else if (fnUnit.equals("焦耳")||fnUnit.equals("Joule"))
            {
                // Joule and mile goals use the converted display strings. Commas become dots so
                // locales with a decimal comma parse, for example "1,5" gives 1.5.
                mProgress = (int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", ".")) + Math.round(Integer.parseInt(changcal)));
            }
            else if (fnUnit.equals("英里")||fnUnit.equals("mi"))
            {
                mProgress = (int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", ".")) + Math.round(Float.parseFloat(changkm.replace(",","."))));
            }


            // A zero goal would divide by zero, so progress stays 0.
            if (mMaxProgress == 0){
                Progressint = 0;
            }
            else {

                // Integer division truncates before Math.round. 37*100/60 gives 61, not 62.
                Progressint = Math.round(mProgress*100/mMaxProgress);
            }

            // Bands of 20 percent. Values of 100 or more are capped at 100 for the circle. A
            // negative value matches no band and keeps the previous slogan.
            if(Progressint>=0&&Progressint<20){
                slogan = getString(R.string.exercisesummary_slogan1);
            }else if(Progressint>=20&&Progressint<40){
                slogan = getString(R.string.exercisesummary_slogan2);
            }else if(Progressint>=40&&Progressint<60){
                slogan = getString(R.string.exercisesummary_slogan3);
            }else if(Progressint>=60&&Progressint<80){
                slogan = getString(R.string.exercisesummary_slogan4);
            }else if(Progressint>=80&&Progressint<100){
                slogan = getString(R.string.exercisesummary_slogan5);
            }else if(Progressint>=100){
                slogan = getString(R.string.exercisesummary_slogan6);
                Progressint = 100;
            }
            textView448.setText(slogan);
            mCircleBar.setProgress(Progressint);//圓圈進度顯示
            // Averages and maxima are accumulated only while Loadflaf is true.
            if(Loadflaf) {
                // Readings of 3 W or less are not counted, so idle ticks do not pull the average
                // down.
                if (ADSportData.Watt > 3) {
                    countWATT += 1;
                    sumWATT += ADSportData.Watt;
                    double dg = sumWATT / countWATT;
                    avgWATT = (int) dg;
                    if (ADSportData.Watt > maxWatt)
                        maxWatt = (int)ADSportData.Watt;
                }

                if (ADSportData.Speed > 0) {
                    countSpeedNumber += 1;
                    sumSpeedNumber += ADSportData.Speed;
                    double dg = sumSpeedNumber / countSpeedNumber;
                    // Truncated to two decimals, for example 12.348 gives 12.34.
                    avgSpeedNumber = (int) (dg * 100) / 100.0;
                    if (ADSportData.Speed > maxSpeed)
                        maxSpeed = (int) (ADSportData.Speed * 100) / 100.0;
                }
                if (settings.getBoolean("isHRCBt", false)) {
                    // The strap value may arrive as a float string, so "72.0" gives 72. A strap
                    // reading of 0 falls back to the console pulse.
                    int btHrcPulse = (int)Float.parseFloat(btHrcValue);

                    if(btHrcPulse ==0)
                        btHrcPulse = ADSportData.Pulse;

                    if (btHrcPulse > 0) {
                        countPulse += 1;
                        sumPulse += btHrcPulse;
                        double dg = sumPulse / countPulse;
                        avgPulse = (int) dg;
                        if (btHrcPulse > maxPulse)
                            maxPulse = btHrcPulse;
                    }
                }
                else if (ADSportData.Pulse > 0)
                {
                    countPulse += 1;
                    sumPulse += ADSportData.Pulse;
                    double dg = sumPulse / countPulse;
                    avgPulse = (int) dg;
                    if (ADSportData.Pulse > maxPulse)
                        maxPulse = ADSportData.Pulse;
                }
                if (ADSportData.Rpm > 0){
                    countRpm += 1;
                    sumRpm += ADSportData.Rpm;
                    double dg = sumRpm/countRpm;
                    avgRpm = (int)dg;
                    if(ADSportData.Rpm>maxRpm)
                        maxRpm=ADSportData.Rpm;
                }

                if (LevelTarget > 0){
                    countLevel += 1;
                    sumLevel += LevelTarget;
                    double dg = sumLevel/countLevel;
                    avgLevel = (int)dg;
                    if(LevelTarget>maxLevel)
                        maxLevel=LevelTarget;
                }
            }
            // When both a watt and a time target are set, only the countdown reaching 00:01 stops
            // the workout. The other targets are not checked.
            if(TargetWatt!=0&&TargetTime!=0 ){
                if (TimeNumber.getText().toString().equals("00:01"))//如果時間最後一秒停止
                {
                    mADFunction.Stop();
                    saveData();
                }
            }
            else {
                // Parses the watt text set earlier in this same tick, so it matches
                // ADSportData.Watt.
                if (TargetWatt != 0 && Integer.parseInt(WattNumber.getText().toString()) >= TargetWatt)//如果達到目標瓦特停止
                {
                    mADFunction.Stop();
                    saveData();
                }
                // Each reached target stops and saves independently. More than one can fire in the
                // same tick.
                if (TargetTime != 0 && ADSportData.TimeMinute >= TargetTime)//目標時間停止
                {
                    mADFunction.Stop();
                    saveData();
                }
                if (TargetDistance != 0 && ADSportData.Distance >= TargetDistance)//目標距離停止
                {
                    mADFunction.Stop();
                    saveData();
                }
                if (TargetCalories != 0 && ADSportData.Calories >= TargetCalories)//目標卡路里停止
                {
                    mADFunction.Stop();
                    saveData();
                }
                // Heart rate only shows a toast; it does not stop the workout.
                if (TargetHeartRate != 0 && Integer.parseInt(HeartRateNumber.getText().toString()) >= TargetHeartRate)//達到目標心率時提示
                {
                    showTextToast(getResources().getString(R.string.toast_txt14));
                }
                //判斷自訂模式
                int nowtime = ADSportData.TimeMinute * 60 + ADSportData.TimeSecond;
                // Program 99 never changes the load.
                if(TargetProgram!=99) {
                    if (TargetTime != 0) {  //如果目標時間不等於零
                        // time[] is read from index 1 up to 19. The load step fires only when
                        // elapsed seconds equal the stored time exactly.
                        if (timenum < 20 && nowtime == time[timenum]) //如果時間目標小於儲存陣列 相等於時間陣列
                        {      //時間陣列從1開始
                            mADFunction.SetRideLoad(icprogram[TargetProgram][timenum]);
                            mTextViewLoad2.setText("" + icprogram[TargetProgram][timenum]);
                            textView297.setText("" + icprogram[TargetProgram][timenum]);
                            timenum++;
                        }
                    } else {
                        // Without a time target the load advances once per new minute. After index
                        // 20 is used, slopeCount goes to -1, so the next minute uses index 0. Each
                        // icprogram row must hold at least 21 entries.
                        if (ADSportData.TimeMinute != nowMinute) {
                            nowMinute = ADSportData.TimeMinute;
                            slopeCount++;
                            mADFunction.SetRideLoad(icprogram[TargetProgram][slopeCount]);
                            mTextViewLoad2.setText("" + icprogram[TargetProgram][slopeCount]);
                            textView297.setText("" + icprogram[TargetProgram][slopeCount]);
                            if (slopeCount == 20)
                                slopeCount = -1;
                        }
                    }
                }
            }
        }
    }
}
