package quaveza.giant.com.joroto.baidu;
public class ADGymCenterBaiduMapActivityStepper extends android.app.Activity {}
