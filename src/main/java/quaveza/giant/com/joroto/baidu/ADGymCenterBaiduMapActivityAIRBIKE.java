package quaveza.giant.com.joroto.baidu;
public class ADGymCenterBaiduMapActivityAIRBIKE extends android.app.Activity {}
