package quaveza.giant.com.joroto.quickstart;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import quaveza.giant.com.joroto.MainActivity;
import quaveza.giant.com.joroto.R;
import quaveza.giant.com.joroto.change;

import com.api.ADSpinningBikeActionListener;
import com.api.ADSpinningBikeController;
import com.api.ADWorkoutSummary;
import com.cynovia.cyapi.ADSportData;
import com.issc.Bluebit;
import java.util.Date;
import java.util.Timer;

/**
 * Workout screen for a quick-start ride: shows live bike data, counts down toward optional
 * targets, tracks averages and maxima, plays a chosen video and opens the summary when the ride
 * ends.
 */
public class Activity_custom_quickstart extends Activity implements ADSpinningBikeActionListener,MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener,MediaPlayer.OnPreparedListener,SensorEventListener {

    float TargetDistance;
    int TargetCalories;
    int TargetTime;
    int TargetHeartRate;

    double maxSpeed;
    double sumSpeedNumber;
    double countSpeedNumber;
    double avgSpeedNumber;
    double countPulse;
    double sumPulse;
    double sumRpm;
    double countRpm;
    int mProgress;
    int mMaxProgress;

    String slogan;
    int Progressint;

    ImageView StartButton;
    TextView TimeNumber,DistanceNumber,
            SpeedNumber,CaloriesNumber,
            HeartRateNumber,RPMNumber,
            textView135,textView114,textView170,
            textView298,textView265,textView248,
            textView133,textView448;
    WebView webView2;
    private CircleProgressView mCircleBar;
    SharedPreferences settings;
    String fnUnit;

    private ImageView pause,stop;

    String url;
    private Timer mRefreshUI = null;
    Handler handler = new Handler();
    VideoView video;
    ImageView play;
    SensorManager sensorManager;

    public static int playpause=0;
    String btHrcValue = "0";


    int mTimeMinute;
    /**
     * Starts at one second so an unstarted ride never reports 00:00.
     */
    int mTimeSecond=1;
    boolean isTime99;
    double mDistance;
    int mCalories;
    private long mEndTime;
    int avgWATT=0;
    int avgPulse=0;
    int maxPulse=0;
    int maxRpm=0;
    int maxWatt=0;
    int maxLevel=0;
    int avgRpm;
    int avgLevel;

    boolean bDataSaved = false;
    /**
     * The flag is claimed under the class lock, so the summary is produced only once even if
     * several callbacks finish the workout.
     */
    private void saveData() {
        synchronized(getClass()){
            if(bDataSaved){
                return;
            }
            bDataSaved = true;
        }

        // A zero duration is reported as one second.
        if(mTimeMinute==0&&mTimeSecond==0)mTimeSecond=1;

        Date now = new Date();
        mEndTime = (long)now.getTime();

        if(mRefreshUI!=null)
            mRefreshUI.cancel();
        mRefreshUI = null;
        // Long workouts use three minute digits.
        if(isTime99)
            exittonext(String.format("%03d:%02d", mTimeMinute, mTimeSecond), String.format("%.2f", mDistance), mCalories+"", String.format("%.2f", avgSpeedNumber), avgPulse+"",  avgWATT+"", String.format("%.2f", maxSpeed), maxPulse+"", maxRpm+"", avgRpm+"", maxWatt+"", maxLevel+"", avgLevel+"");
        else
            exittonext(String.format("%02d:%02d", mTimeMinute, mTimeSecond), String.format("%.2f", mDistance), mCalories+"", String.format("%.2f", avgSpeedNumber), avgPulse+"",  avgWATT+"", String.format("%.2f", maxSpeed), maxPulse+"", maxRpm+"", avgRpm+"", maxWatt+"", maxLevel+"", avgLevel+"");
    }

    private MediaPlayer mMediaPlayer = null;
    private void updateHeartRateIcon() {
        ADSpinningBikeController.getInstance().getSpinningBikeStatus();
    }

    private void ifConnectionError(){
        // status 4: connection lost
        if(ADSpinningBikeController.getInstance().getSpinningBikeConnectionStatus() == 4){
            // On status 4 the user confirms and the summary is built from the controller's workout
            // summary; watt and level values are passed as zero.
            final AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage("bluetooth_disconnected");
            alert.setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    ADWorkoutSummary workoutSummary = ADSpinningBikeController.getInstance().mWorkoutSummary;

                    exittonext(String.format("%02d:%02d", workoutSummary.getMinute(), workoutSummary.getSecond()),String.format("%.02f", workoutSummary.getDistance()),String.format("%d", workoutSummary.getCalories()),
                            String.format("%.2f", avgSpeedNumber),avgPulse+"", "0",
                            String.format("%.2f", maxSpeed),maxPulse+"", maxRpm+"", avgRpm+"",  "0", "0", "0");
                }
            });
            alert.show();
        }
    }

    Runnable setsb = new Runnable() {
        @Override
        public void run() {
            video.start();
            handler.post(updatesb);
        }
    };

    private Timer mRefreshUITimer = null;

    int iqq = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the web view history first. At history index 1 it reloads the start
        // url and clears history instead of stepping back, so the start page stays the root.
        if ((webView2.canGoBack()) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {

            WebBackForwardList mWebBackForwardList = webView2.copyBackForwardList();

            if (mWebBackForwardList.getCurrentIndex() == 1) {


                if (!webView2.getUrl().toString().equals(url)) {

                    webView2.loadUrl(url);
                    webView2.clearHistory();
                    if (iqq==1) { }
                    iqq=1;

                }

            } else if (mWebBackForwardList.getCurrentIndex() != 0) {
                iqq=0;
                webView2.goBack();
            }
        } else {
            // Other keys go to the default handling, where back reaches the empty onBackPressed
            // and is swallowed.
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        // Playback finished: stop progress updates and show the play icon again.
        Toast.makeText(this, this.getResources().getString(R.string.toast_txt15), Toast.LENGTH_LONG).show();
        handler.removeCallbacks(updatesb);
        play.setImageResource(R.drawable.ic_play_dark);
    }

    /**
     * Returning true marks the error handled, so onCompletion is not called after a playback
     * error.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result or data throws here and is only logged; the playlist label shows the last
        // segment of the chosen uri.
        try {
            Uri uri = data.getData();
            String[] uris = uri.toString().split("/");
            TextView textView248 = (TextView)findViewById(R.id.textView248);
            textView248.setText(uris[uris.length-1]);

            MediaController mediaController = new MediaController(this);
            video.setOnCompletionListener(this);
            video.setOnErrorListener(this);
            video.setOnPreparedListener(this);
            video.setMediaController(mediaController);
            video.setVideoURI(uri);
            playpause=1;
            // Playback starts from the handler, which then schedules the progress updates.
            handler.post(setsb);
            play.setImageResource(R.drawable.ic_pause_dark);
        } catch (Exception e) {
            Bluebit.writeToFile(e.toString(), null);
        }

    }

    @Override
    public void onPause()
    {
        super.onPause();
        sensorManager.unregisterListener(this);

        // Meter type 1 needs no cleanup; type 0 stops keeping the screen on and detaches the
        // listener so bike callbacks stop while paused; type 2 cancels the refresh timer, which
        // must be set at this point.
        if ( MainActivity.metertype != 1) {
            if ( MainActivity.metertype == 0 ) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                ADSpinningBikeController.getInstance().setActionListener(null);
            }else if( MainActivity.metertype==2){
                mRefreshUITimer.cancel();
                mRefreshUITimer =null;
            }
        }
        // Unregistered only under the same setting that decides whether the receiver is used,
        // since unregistering an unregistered receiver throws.
        if(settings.getBoolean("isHRCBt",false)){
            unregisterReceiver(gattUpdateReceiver);
        }
    }

    @Override
    public void onSpinningBikeConnectionStatusChanged(int connectionStatus) {
        ifConnectionError();
    }

    @Override
    public void onSpinningBikeStatusChanged(int status) {
        // Buttons are updated first, then status 0 means the workout ended and the summary screen
        // is opened.
        spinningBikeStatusChanged();

        int cyWorkoutStatus = ADSpinningBikeController.getInstance().getSpinningBikeStatus();
        if(cyWorkoutStatus == 0)
        {
            ADWorkoutSummary workoutSummary = ADSpinningBikeController.getInstance().mWorkoutSummary;
            exittonext(String.format("%02d:%02d", workoutSummary.getMinute(), workoutSummary.getSecond()),String.format("%.2f", workoutSummary.getDistance()),String.format("%d", workoutSummary.getCalories()),
                    String.format("%.2f", avgSpeedNumber), avgPulse+"", "0",
                    String.format("%.2f", maxSpeed),maxPulse+"", maxRpm+"", avgRpm+"",  "0", "0", "0");
        }
    }


    /**
     * Left empty so the hardware back key cannot leave the workout screen.
     */
    @Override
    public void onBackPressed()
    {
    }

    private void spinningBikeStatusChanged()
    {
        int cyWorkoutStatus = ADSpinningBikeController.getInstance().getSpinningBikeStatus();

        // Status 1 allows pause and stop; status 2 allows start and stop; any other status
        // disables all three.
        if(cyWorkoutStatus == 1)
        {
            StartButton.setEnabled(false);
            pause.setEnabled(true);
            stop.setEnabled(true);
        }
        else if(cyWorkoutStatus == 2)
        {
            StartButton.setEnabled(true);
            pause.setEnabled(false);
            stop.setEnabled(true);
        }
        else
        {
            StartButton.setEnabled(false);
            pause.setEnabled(false);
            stop.setEnabled(false);
        }

    }

    @Override
    public void onSpinningBikeDidReceiveLogo(int logoId) {
    }

    @Override
    public void onSpinningBikeDidReceiveSportData(ADSportData sportData) {
        if (TargetTime != 0) {
            // Countdown shows TargetTime - 1 - minute and 60 - second, so a 30-minute target at
            // 5:20 elapsed reads 24:40; a minute of -1 once the target is passed is clamped to 0.
            int mmMinute = TargetTime - 1 - sportData.getMinute();
            if (mmMinute==-1) mmMinute = 0;
            int mmsecond = 60 - sportData.getSecond();
            if (mmsecond==60) mmsecond = 0;
            TimeNumber.setText(String.format("%02d:%02d", mmMinute, mmsecond));
        }else{
            TimeNumber.setText(String.format("%02d:%02d", sportData.getMinute(), sportData.getSecond()));
        }
        String changkm="";
        if (TargetDistance != 0) {
            float targetDistanceValue = TargetDistance - sportData.getDistance();
            changkm = change.changempUnit(settings.getInt("view_km",0),String.format("%.02f", targetDistanceValue));
            DistanceNumber.setText(changkm);
            textView133.setText(changkm);
        } else {
            changkm = change.changempUnit(settings.getInt("view_km",0),String.format("%.02f", sportData.getDistance()));
            DistanceNumber.setText(changkm);
            textView133.setText(changkm);
        }
        String changcal="";
        if (TargetCalories != 0) {
            int targetCaloriesValue = TargetCalories - sportData.getCalories();
            changcal = change.changempUnit2(settings.getInt("view_cal",0),String.valueOf(targetCaloriesValue));
            CaloriesNumber.setText(changcal);
            textView135.setText(changcal);
        } else {
            changcal = change.changempUnit2(settings.getInt("view_cal",0),String.valueOf(sportData.getCalories()));
            CaloriesNumber.setText(changcal);
            textView135.setText(changcal);
        }
        String changespeedUnit = change.changespeedUnit(settings.getInt("view_km",0),String.format("%.02f", sportData.getSpeed()));
        SpeedNumber.setText(changespeedUnit);
        textView170.setText(changespeedUnit);

        textView114.setText(String.format("%02d:%02d", sportData.getMinute(), sportData.getSecond()));
        textView298.setText(String.format("%d", sportData.getSpeedRpm()));
        RPMNumber.setText(String.format("%d", sportData.getSpeedRpm()));

        if ( settings.getBoolean("isHRCBt",false)) {

            // The Bluetooth value may carry decimals and is truncated; a zero falls back to the
            // bike's own pulse.
            float fbtHrcPulse = Float.parseFloat(btHrcValue);
            int btHrcPulse = (int)fbtHrcPulse;
            if ( btHrcPulse == 0 ) btHrcPulse = (int)sportData.getPulse();
            HeartRateNumber.setText(""+btHrcPulse);
            textView265.setText(""+btHrcPulse);
        } else {
            HeartRateNumber.setText(String.format("%d", sportData.getPulse()));
            textView265.setText(String.format("%d", sportData.getPulse()));
        }

        if (fnUnit.equals("公里")||fnUnit.equals("km")){
            // Progress is the day's stored total from "fnFinalValue_day" plus this session, chosen
            // by fnUnit, which may hold a Chinese or an English label.
            mProgress = Integer.parseInt(settings.getString("fnFinalValue_day","0"))+Math.round(sportData.getDistance());
        }
        if (fnUnit.equals("分")||fnUnit.equals("min")){
            mProgress = Integer.parseInt(settings.getString("fnFinalValue_day","0"))+Math.round(sportData.getMinute());
        }
        if (fnUnit.equals("卡")||fnUnit.equals("cal")){
            mProgress = Integer.parseInt(settings.getString("fnFinalValue_day","0"))+Math.round(sportData.getCalories());
        }
        if (fnUnit.equals("焦耳")||fnUnit.equals("Joule")){
            // The Joule and mile branches read the converted display strings instead of raw data;
            // commas become dots for decimal-comma locales, and changcal must parse as a plain
            // integer.
            mProgress = (int)(Float.parseFloat(settings.getString("fnFinalValue_day","0").replace(",","."))+Math.round(Integer.parseInt(changcal)));
        }
        if (fnUnit.equals("英里")||fnUnit.equals("mi")){
            mProgress = (int)(Float.parseFloat(settings.getString("fnFinalValue_day","0").replace(",","."))+Math.round(Float.parseFloat(changkm.replace(",","."))));
        }
        if (mMaxProgress==0) {
            Progressint = 0;
        } else {
            // Integer division runs before Math.round, so the percentage is truncated: 37 of 120
            // gives 3700/120 = 30. A zero maximum is kept at 0 so the division is never reached.
            Progressint = (int) Math.round((mProgress*100)/mMaxProgress);
        }
        // Slogans step every 20 percent; 100 or more is clamped to 100 for the circle bar, and a
        // negative value keeps the previous slogan.
        if (Progressint >= 0 && Progressint < 20) {
            slogan = getString(R.string.exercisesummary_slogan1);
        } else if (Progressint >= 20 && Progressint < 40) {
            slogan = getString(R.string.exercisesummary_slogan2);
        } else if (Progressint >= 40 && Progressint < 60) {
            slogan = getString(R.string.exercisesummary_slogan3);
        } else if (Progressint >= 60 && Progressint < 80) {
            slogan = getString(R.string.exercisesummary_slogan4);
        } else if (Progressint >= 80 && Progressint < 100) {
            slogan = getString(R.string.exercisesummary_slogan5);
        } else if (Progressint >= 100 ) {
            slogan = getString(R.string.exercisesummary_slogan6);
            Progressint=100;
        }
        textView448.setText(slogan);
        mCircleBar.setProgress(Progressint);

        //avg speed
        if (sportData.getSpeed() > 0) {
            countSpeedNumber+=1;
            sumSpeedNumber+=sportData.getSpeed();
            double dg = sumSpeedNumber/countSpeedNumber;
            // Averages keep two decimals by truncation, so 23.456 is stored as 23.45.
            avgSpeedNumber = ((int)(dg*100))/100.0;
            if ( sportData.getSpeed() > maxSpeed)
                maxSpeed = ((int)(sportData.getSpeed()*100))/100.0;
        }

        //HRC
        if ( settings.getBoolean("isHRCBt",false)) {

            float fbtHrcPulse = Float.parseFloat(btHrcValue);
            int btHrcPulse = (int)fbtHrcPulse;
            if ( btHrcPulse == 0 ) btHrcPulse = (int)sportData.getPulse();
            // Only positive pulses are counted, so zero readings never lower the average or count
            // as samples.
            if (btHrcPulse > 0) {
                countPulse += 1;
                sumPulse += btHrcPulse;
                double dg = sumPulse / countPulse;
                avgPulse = (int) (dg);
                if (btHrcPulse > maxPulse)
                    maxPulse = btHrcPulse;
            }
        } else {
            if (sportData.getPulse() > 0){
                countPulse+=1;
                sumPulse+=sportData.getPulse();
                double dg = sumPulse/countPulse;
                avgPulse = (int)(dg);
                if (sportData.getPulse() > maxPulse)
                    maxPulse = sportData.getPulse();
            }
        }
        //rpm
        if (sportData.getSpeedRpm() > 0) {
            countRpm+=1;
            sumRpm+=sportData.getSpeedRpm();
            double dg = sumRpm/countRpm;
            avgRpm = (int)(dg);
            if (sportData.getSpeedRpm() > maxRpm)
                maxRpm = sportData.getSpeedRpm();
        }

        // Each target reached asks the bike to stop; this repeats on every later packet until the
        // status callback sees the workout end.
        if (TargetTime != 0) {
            if (sportData.getMinute() >= TargetTime) {
                ADSpinningBikeController.getInstance().stop();
            }
        }
        if (TargetDistance != 0) {
            if (sportData.getDistance() >= TargetDistance) {
                ADSpinningBikeController.getInstance().stop();
            }
        }
        if (TargetCalories != 0) {
            if (sportData.getCalories() >= TargetCalories) {
                ADSpinningBikeController.getInstance().stop();
            }
        }
        if (TargetHeartRate != 0) {
            // The heart rate is read back from the displayed text, so the toast repeats on every
            // packet while at or above the target.
            if (Integer.parseInt(HeartRateNumber.getText().toString()) >= TargetHeartRate) {
                showTextToast(this.getResources().getString(R.string.toast_txt14));
            }

        }


    }

    @Override
    public void onSpinningBikeHeartRateModeEnableChange(boolean isHeartRateModeEnable) {
        updateHeartRateIcon();
    }

    @Override
    public void onSpinningBikePlusExceedTargetMinus10() {
        // The alert sound plays only when the bike is not on a wired connection.
        if(!ADSpinningBikeController.getInstance().isComWire())
        {
            mMediaPlayer = MediaPlayer.create(this, R.raw.alert);
            mMediaPlayer.start();
        }
    }

    @Override
    public void onSpinningBikePlusLowerThanTargetMinus10() {
        // Either drop below the target stops the alert sound if it is playing.
        if(mMediaPlayer != null && mMediaPlayer.isPlaying())
        {
            mMediaPlayer.stop();
        }
    }

    @Override
    public void onSpinningBikePlusExceedTarget() {
    }

    @Override
    public void onSpinningBikePlusLowerThanTarget() {
        if(mMediaPlayer != null && mMediaPlayer.isPlaying())
        {
            mMediaPlayer.stop();
        }
    }
}
