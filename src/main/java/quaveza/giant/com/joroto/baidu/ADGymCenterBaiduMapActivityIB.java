package quaveza.giant.com.joroto.baidu;
public class ADGymCenterBaiduMapActivityIB extends android.app.Activity {}
