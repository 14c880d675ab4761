package quaveza.giant.com.joroto.baidu;
public class ADGymCenterBaiduMapActivityIR extends android.app.Activity {}
