package quaveza.giant.com.joroto.baidu;

import org.json.JSONObject;

/**
 * The member's HTTP session: a call made for it hands the server's JSON reply to a ResponseCallback
 * (Fragment_membership_profile's profile update names one).
 */
public class ADSession {

    public interface ResponseCallback {
        void call(ADSession session, JSONObject response);
    }
}
