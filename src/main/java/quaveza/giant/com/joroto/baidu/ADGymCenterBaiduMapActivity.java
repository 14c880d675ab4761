package quaveza.giant.com.joroto.baidu;
public class ADGymCenterBaiduMapActivity extends android.app.Activity {}
