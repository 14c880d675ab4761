package quaveza.giant.com.joroto.quickstart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import quaveza.giant.com.joroto.ADApplication;
import quaveza.giant.com.joroto.Activity_sportresult;
import quaveza.giant.com.joroto.MainActivity;
import quaveza.giant.com.joroto.R;
import quaveza.giant.com.joroto.change;

import com.api.ADSpinningBikeActionListener;
import com.cynovia.cyapi.ADSportData;
import com.cynovia.cyapi.ADiRunningFunction;
import com.issc.Bluebit;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Activity_custom_quickstart extends Activity implements
        ADSpinningBikeActionListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, SensorEventListener {
    WebView slowdownwebView;
    TextView textView80;
    TextView TimeNumber;  //時間
    private CircleProgressView mCircleBar;
    int mProgress;
    int mTimeMinute, mTimeSecond = 1, nowMinute;
    boolean Loadflaf = true; //平均值開關
    double countSpeedNumber, sumSpeedNumber, avgSpeedNumber=0; //平均速度參數;
    double countPulse, sumPulse;
    int avgPulse = 0, avgLevel;
    int maxPulse = 0, maxLevel = 0;
    double maxSpeed,countLevel,sumLevel;
    boolean bExceptions = false, bFinished = false,isTime99;
    TextView DistanceNumber,//距離
            CaloriesNumber;//熱量
    String gg01, gg02, gg03,fnUnit,startTime,startTime2,endTime;
    TextView SpeedNumber, //速度
            HeartRateNumber;//心跳
    private TextView mTextViewLoad3;
    TextView textView448;
    int TargetCalories, 
            TargetProgram, TargetHeartRate;
    float TargetDistance;
    double DistanceTarget;
    WebView webView2;
    String slogan;
    int TargetWatt,TargetTime,mMaxProgress,Progressint,time99;
    SharedPreferences settings;
    ADiRunningFunction mFuctionHandler = null;
    String btHrcValue = "0";
    int[][] irprogram;
    int slopeCount;
    int timenum = 1;
    int[] time1;
    Handler time99Handler;
    
    /**
     * 依運動數據更新畫面
     **/
    private void refreshUI() {
        // Polling stops and load status 2 is requested only while StatusIR is neither 2 nor 3, no
        // exception has been flagged, and both StatusIR and StatusRest read 1.
        if ((ADSportData.StatusIR != 2) && (ADSportData.StatusIR != 3) // 異常結束
                && (bExceptions == false)) {
            if ((ADSportData.StatusIR == 1) && (ADSportData.StatusRest == 1)) {
                mFuctionHandler.stopCheckSportData();
                mFuctionHandler.checkSportDataLoadStatus((byte) 2);
            }
        }

        // With a time target the device clock is shown as is. Without one, time99 follows elapsed
        // seconds until it reaches 5999 (99:59). From then on runnableTime99 drives the clock, and
        // isTime99 makes sure it is posted only once.
        if (TargetTime != 0) {           
            gg01 = String.format("%02d:%02d", ADSportData.TimeMinute,
                    ADSportData.TimeSecond); //直接秀出來
            TimeNumber.setText(gg01);      
        } else if(time99 == 5999){
            if(isTime99==false){
                time99Handler = new Handler();
                // 開始倒數計時
                time99Handler.post(runnableTime99);
                isTime99 = true;
            }
        }else if(time99 < 5999){
            gg01 = String.format("%02d:%02d", ADSportData.TimeMinute,
                    ADSportData.TimeSecond); //直接秀出來
            TimeNumber.setText(gg01); 
            mTimeMinute = ADSportData.TimeMinute;
            mTimeSecond = ADSportData.TimeSecond;
            // Elapsed time in seconds, e.g. 12:30 gives 12*60+30 = 750. Once this reaches 5999 the
            // branch above takes over.
            time99 = mTimeMinute*60+mTimeSecond;
        }
        
        gg02 = String.format("%.2f", ADSportData.Distance); //直接秀出來

        String changkm =  change.changempUnit(settings.getInt("view_km", 0),gg02);
        DistanceNumber.setText(changkm);
        gg03 = String.format("%d", ADSportData.Calories); //直接秀出來
        String changcal = change.changempUnit2(settings.getInt("view_cal", 0),gg03);
        CaloriesNumber.setText(changcal);
        String changespeedUnit = change.changespeedUnit(settings.getInt("view_km", 0),String.format("%.2f", ADSportData.Speed));      
        SpeedNumber.setText(changespeedUnit);
        
        // ---------藍牙心跳
        if (settings.getBoolean("isHRCBt", false) == true) {
            // The Bluetooth value is parsed as a float and truncated, so "72.6" shows 72. A
            // reading of 0 falls back to the device pulse. A non-numeric btHrcValue makes
            // Float.parseFloat throw.
            float fbtHrcPulse = Float.parseFloat(btHrcValue);
            int btHrcPulse = (int) fbtHrcPulse;
            if (btHrcPulse == 0) {
                btHrcPulse = ADSportData.Pulse;
            }
            HeartRateNumber.setText(btHrcPulse + "");
        } else {
            HeartRateNumber.setText(ADSportData.Pulse + "");
        }    

        mTextViewLoad3.setText(ADSportData.Incline + "");

        // Progress is the stored daily value plus this session. With a target set, the session
        // part is the target minus the rounded amount, e.g. stored 3, target 5 km, Distance 2.4
        // gives 3+(5-2) = 6.
        if (fnUnit.equals("公里") || fnUnit.equals("km")){       
            if(TargetDistance !=0){             
                mProgress=(int) (Integer.parseInt(settings.getString("fnFinalValue_day", "0"))+(TargetDistance-Math.round(ADSportData.Distance)));     
            }else{
                mProgress=(int) (Integer.parseInt(settings.getString("fnFinalValue_day", "0"))+Math.round(ADSportData.Distance));     
            }        
        }
        if (fnUnit.equals("分") || fnUnit.equals("min")){
            mProgress=Integer.parseInt(settings.getString("fnFinalValue_day", "0"))+Math.round(ADSportData.TimeMinute);
        }
        if (fnUnit.equals("卡") || fnUnit.equals("cal")){
            if(TargetCalories!=0){
                mProgress=Integer.parseInt(settings.getString("fnFinalValue_day", "0"))+(TargetCalories-Math.round(ADSportData.Calories));
            }else{
                mProgress=Integer.parseInt(settings.getString("fnFinalValue_day", "0"))+Math.round(ADSportData.Calories);      
            }
        }
        if (fnUnit.equals("焦耳") || fnUnit.equals("Joule")){          
            if(TargetCalories!=0){
                // changcal comes from change.changempUnit2 and must be a plain integer string
                // here, or Integer.parseInt throws.
                mProgress=(int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", "."))+(TargetCalories-Math.round(Integer.parseInt(changcal))));
            }else{
                mProgress=(int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", "."))+Math.round(Integer.parseInt(changcal)));
            }
        }
        if (fnUnit.equals("英里") || fnUnit.equals("mi")){
            if(TargetDistance != 0){
                // Commas are turned into dots before parsing, so converted distances written with
                // a decimal comma still parse.
                mProgress=(int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", "."))+(TargetDistance-Math.round(Float.parseFloat(changkm.replace(",", ".")))));
            }else{
                mProgress=(int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", "."))+Math.round(Float.parseFloat(changkm.replace(",", "."))));
            }
        }
             
        // A zero maximum gives 0% rather than dividing by zero.
        if(mMaxProgress==0){
            Progressint=0;
        }else {
            // Integer division truncates before Math.round, e.g. 7*100/30 = 23.
            Progressint=Math.round(mProgress*100/mMaxProgress);
        }
        
        // The slogan is picked in 20% bands. A negative value matches no band, so the previous
        // slogan stays. From 100 up, the value is clamped to 100 for the circle bar.
        if (Progressint >= 0 && Progressint < 20) {
            slogan=getString(R.string.exercisesummary_slogan1);
        } else if (Progressint >= 20 && Progressint < 40) {
            slogan=getString(R.string.exercisesummary_slogan2);
        } else if (Progressint >= 40 && Progressint < 60) {
            slogan=getString(R.string.exercisesummary_slogan3);
        } else if (Progressint >= 60 && Progressint < 80) {
            slogan=getString(R.string.exercisesummary_slogan4);
        } else if (Progressint >= 80 && Progressint < 100) {
            slogan=getString(R.string.exercisesummary_slogan5);
        }else if(Progressint >= 100) {
            slogan=getString(R.string.exercisesummary_slogan6);
            Progressint=100;
        } 
        textView448.setText(slogan);
        mCircleBar.setProgress(Progressint);
        
        // Only samples above zero are counted, so standing still does not pull the averages down.
        if (Loadflaf == true) {
            if (ADSportData.Speed > 0) { // 平均速度
                countSpeedNumber++;
                sumSpeedNumber = sumSpeedNumber + ADSportData.Speed;

                double dg = sumSpeedNumber / countSpeedNumber;
                // Truncated to two decimals, not rounded: 12.349 becomes 12.34.
                avgSpeedNumber = (int) (dg * 100) / 100.0;

                if (ADSportData.Speed > maxSpeed) {
                    maxSpeed = (int) (ADSportData.Speed * 100) / 100.00;
                }
            }
            if (settings.getBoolean("isHRCBt", false) == true) { // 平均心跳
                float fbtHrcPulse = Float.parseFloat(btHrcValue);
                int btHrcPulse = (int) fbtHrcPulse;
                if (btHrcPulse == 0) {
                    btHrcPulse = ADSportData.Pulse;
                }
                if (btHrcPulse > 0) {
                    countPulse++;
                    sumPulse += btHrcPulse;
                    double dg = sumPulse / countPulse;
                    // The average pulse is truncated to a whole beat, e.g. 145.8 gives 145.
                    avgPulse = (int) dg;

                    if (btHrcPulse > maxPulse) {
                        maxPulse = btHrcPulse;
                    }
                }
            } else {
                if (ADSportData.Pulse > 0) {
                    countPulse++;
                    sumPulse += ADSportData.Pulse;
                    double dg = sumPulse / countPulse;
                    avgPulse = (int) dg;
                    if (ADSportData.Pulse > maxPulse) {
                        maxPulse = ADSportData.Pulse;
                    }
                }
            }
            
            if (ADSportData.Incline > 0) {
                countLevel++;
                sumLevel += ADSportData.Incline;
                double dg = sumLevel / countLevel;
                avgLevel = (int) dg;
                if (ADSportData.Incline > maxLevel) {
                    maxLevel = ADSportData.Incline;
                }     
            }
          }    
        if( ADSportData.TargetTime > 0 
                && ( (ADSportData.TrainingType == 
                ADSportData.TrainingTypeProgram)
                ||  (ADSportData.TrainingType == 
                ADSportData.TrainingTypeUserProgram)
                )  )
        {  
            float total = ADSportData.TargetTime * 60;
            float cur = 0;
            do 
            {
                cur = ADSportData.TimeMinute * 60 
                    +  ADSportData.TimeSecond - 1;
            } while (cur == -1);
                      
            int period = (int)( total / 20.0);   
            int part = 19 - (int)( cur / period);                
            if(part >= 20) 
            {
                part = 20;
            }      
            int new_spd =(int) 
            (
                    ADSportData.Speed / 
                    ADSportData.MaxSpeed 
                    * ADSportData.MaxSpeed
            );
            new_spd--;
            if(new_spd != ADSportData.MaxSpeed + 1.0)
            {
                new_spd++;
            }          
        } 
        else
        {         
             int[] sp_tar = new int[20];
            int new_spd =(int) 
            (
                    ADSportData.Speed / 
                    ADSportData.MaxSpeed 
                    * ADSportData.MaxSpeed
            );         
            if(new_spd != ADSportData.MaxSpeed + 1.0)
            {
                new_spd++;
            }         
            for(int i = 0; i < sp_tar.length;i++)
            {   
                sp_tar[i] = new_spd;
            }
            int inc_tar[] = new int[20];
            for(int i = 0; i < sp_tar.length;i++)
            {
                inc_tar[i] = ADSportData.Incline; 
            }
        } 

        if (ADSportData.TargetTime > 0) {
            float f = ADSportData.TargetTime * 60;
            float f1 = ADSportData.TimeMinute * 60 + ADSportData.TimeSecond - 1;
        }
        if (ADSportData.TargetDistance > 0.0F) {
        }
        if (ADSportData.TargetCalories > 0.0F) {
        }

        // The toast repeats on every refresh while the pulse is above target. It compares
        // ADSportData.Pulse even when Bluetooth heart rate is on.
        if (TargetHeartRate != 0) {
            if(ADSportData.Pulse>TargetHeartRate){
                showTextToast(getResources().getString(R.string.toast_txt14));
            }
        }
        
        int nowtime = (ADSportData.TimeMinute) * 60
                + ADSportData.TimeSecond;

        // Program 99 sends no route info.
        if (TargetProgram != 99) {     
            if (TargetTime != 0){
                // With a time target, the next segment is sent when elapsed seconds equal
                // time1[timenum]. timenum runs from 1 up to 19.
                if (timenum < 20) {                       
                    if (nowtime == time1[timenum]) {                    
                        mFuctionHandler.sendIRouteInfo(irprogram[TargetProgram][timenum], DistanceTarget);
                        timenum++;        
                    }
                }
            } else {
                // Without a time target, each new minute advances slopeCount and sends that entry.
                // Index 20 is sent and then reset to -1, so the next minute sends index 0. Each
                // irprogram row must therefore hold at least 21 entries.
                if (ADSportData.TimeMinute != nowMinute) {         
                        nowMinute = ADSportData.TimeMinute;
                        slopeCount++;      
                        mFuctionHandler.sendIRouteInfo(irprogram[TargetProgram][slopeCount], DistanceTarget);       
                    if (slopeCount == 20) {
                        slopeCount = -1;      
                    } 
                }      
            }
        }   
    }
    
    /**
     * 將資料傳遞到SportResult
     * 
     * @param TimeNumber
     * @param DistanceNumber
     * @param CaloriesNumber
     * @param avgSpeedNumber
     * @param avgPulse
     * @param avgWATT
     * @param maxSpeed
     * @param maxPulse
     * @param maxRpm
     * @param avgRpm
     * @param maxWatt
     * @param maxlevel
     * @param avglevel
     */
    void exittonext(String TimeNumber, String DistanceNumber,
            String CaloriesNumber, String avgSpeedNumber, String avgPulse,
            String avgWATT, String maxSpeed, String maxPulse, String maxRpm,
            String avgRpm, String maxWatt,String maxlevel,String avglevel) {
        // The 99-minute runnable is removed before leaving. time99Handler exists only once
        // isTime99 is set.
        if(isTime99==true){
            time99Handler.removeCallbacks(runnableTime99);}    
        // "aa" puts the AM/PM marker before the 12-hour time, e.g. "PM03:07". The marker text
        // depends on the locale.
        SimpleDateFormat dateformat2 = new SimpleDateFormat("aahh:mm");
        endTime = dateformat2.format(new Date());
        try {
            // WebView.onPause is called by reflection. Any failure is logged to file and the
            // summary still opens.
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(webView2, (Object[]) null);
        } catch (Exception e) {
            Bluebit.writeToFile(e.toString(), null);
        }
        Intent mIntentADWorkoutSummary = new Intent(Activity_custom_quickstart.this,
                Activity_sportresult.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("mapType", "0");
        mBundle.putString("TopDefauut", "0");
        mBundle.putString("TimeTimeRange", startTime+"~"+endTime);
        mBundle.putString("startTime", startTime2);

      // On meter type 2 the shown values count down from the target, so they are turned back into
      // amounts done. "00:01", "0.01" km and 0 calories are taken as the whole target done.
      if(MainActivity.metertype == 2) {
            if(TargetTime != 0)
            {
                 if(TimeNumber.equals("00:01")){
                    if(TargetTime < 10){
                        mBundle.putString("TimeNumber", "0" + TargetTime + ":00" );
                    } else {
                        mBundle.putString("TimeNumber", TargetTime + ":00" );
                    }
                 }else {
                    // TimeNumber must be "mm:ss" with two-digit minutes. Target 30, "12:45" gives
                    // 1800-765 = 1035 s, shown as "17:15".
                    int timetime = TargetTime * 60- Integer.parseInt(TimeNumber.substring(0,2))*60 - Integer.parseInt(TimeNumber.substring(3));
                    int mintime = timetime/60;
                    String mintime1 = (mintime<10)?"0"+mintime:""+mintime;
                    int sectime = timetime%60;
                    String sectime1 = (sectime<10)?"0"+sectime:""+sectime;
                    mBundle.putString("TimeNumber",  mintime1 + ":" + sectime1 );
                 }
             } else {
                 mBundle.putString("TimeNumber", TimeNumber);
             }
            
             if(TargetDistance != 0){
                 if(DistanceNumber.equals("0.01")){
                     mBundle.putString("DistanceNumber", TargetDistance+".00");
                 } else {
                     // Remaining distance is subtracted from the target, e.g. 5 - 1.25 gives
                     // "3.75". A decimal comma is accepted.
                     mBundle.putString("DistanceNumber", 
                             String.format("%.2f", TargetDistance - 
                             Float.parseFloat(DistanceNumber.replace(",", ".")))); 
                 }
              } else {
                  mBundle.putString("DistanceNumber", DistanceNumber);
              }
             
             if(TargetCalories != 0){
                 if(Integer.parseInt(CaloriesNumber) == 0){
                     mBundle.putString("CaloriesNumber", TargetCalories+"");
                 } else {
                     mBundle.putString("CaloriesNumber", 
                             String.format("%d", TargetCalories - 
                             Integer.parseInt(CaloriesNumber)));
                     }
                 } else {
                     mBundle.putString("CaloriesNumber", CaloriesNumber);
                 }        
        } else {      
             // On other meters, a watt target combined with a time target reports the full target
             // time. The distance and calorie values pass through unchanged.
             if(TargetWatt != 0 && TargetTime != 0){
                 if(TargetTime < 10){
                     mBundle.putString("TimeNumber", "0" + TargetTime + ":00" );
                 } else {
                     mBundle.putString("TimeNumber", TargetTime + ":00" );
                 }
             } else {
                 mBundle.putString("TimeNumber", TimeNumber);
             }
             mBundle.putString("DistanceNumber", DistanceNumber);
             mBundle.putString("CaloriesNumber", CaloriesNumber); 
        }
       
        mBundle.putString("avgSpeedNumber", avgSpeedNumber);  
        mBundle.putString("avgPulse", avgPulse);
        mBundle.putString("avgWATT", avgWATT);
        mBundle.putString("maxSpeed", maxSpeed); 
        mBundle.putString("maxPulse", maxPulse); 
        mBundle.putString("maxRpm", maxRpm); 
        mBundle.putString("avgRpm", avgRpm); 
        mBundle.putString("maxWatt", maxWatt); 
        mBundle.putString("maxLevel", maxlevel);
        mBundle.putString("avgLevel", avglevel);

        mIntentADWorkoutSummary.putExtras(mBundle);
        startActivity(mIntentADWorkoutSummary);

        // finish runs after startActivity, so the summary screen replaces this one.
        finish();
        System.gc();
    }

    private void showSlowDownDialog() {
        System.gc();
        // The slow-down view picks the tablet or phone animation from ADApplication.isTablet.
        slowdownwebView = (WebView) findViewById(R.id.slowdownwebView);
        textView80 = (TextView) findViewById(R.id.textView80);
        slowdownwebView.getSettings().setUseWideViewPort(true);
        slowdownwebView.getSettings().setLoadWithOverviewMode(true);
        slowdownwebView.setBackgroundColor(Color.BLACK);
        if (ADApplication.isTablet(this)) {
            slowdownwebView.loadUrl("file:///android_asset/run-pad.gif");
        } else {
            slowdownwebView.loadUrl("file:///android_asset/run-phone.gif");
        }
        textView80.setVisibility(View.VISIBLE);      
        slowdownwebView.setVisibility(View.VISIBLE);
    }

    private void showWorkoutSummary() {
        // bFinished makes sure key command 3 is sent and the summary opened only once, even if
        // completion is reported repeatedly.
        if (bFinished == false) {
            bFinished = true;
            mFuctionHandler.sendKeyCommand((byte) 3);
            exittonext(gg01, gg02, gg03, 
                    String.format("%.2f", avgSpeedNumber), 
                    avgPulse + "", "0", 
                    String.format("%.2f", maxSpeed)
                    ,maxPulse + "", "0", "0", "0",maxLevel + "",avgLevel+"");
            finish();
        }
    }

    private void showMsgDialog() {
        // Polling stops and the link is closed before the dialog shows. OK repeats both calls and
        // then closes the screen.
        mFuctionHandler.stopCheckSportData();
        mFuctionHandler.disconnect();
        AlertDialog.Builder alert = new AlertDialog.Builder(Activity_custom_quickstart.this);
        alert.setTitle(R.string.warning);
        alert.setMessage("bluetooth_disconnected");     
        DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mFuctionHandler.stopCheckSportData();
                mFuctionHandler.disconnect();
                finish();
            }
        };   
        alert.setNeutralButton(R.string.ok, OkClick);
        alert.show();
    }

}
