/*
 * Whenever Firebase calls onTokenRefresh, stores the string returned by
 * FirebaseInstanceId.getInstance().d() under "token" through a fresh TokenStore, replacing the
 * earlier value.
 */
package co.syrozo.student.FCM;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private TokenStore tokenStore;

    public MyFirebaseInstanceIDService() {
    }

    @Override
    public void onTokenRefresh() {
        tokenStore = new TokenStore(this);
        String refreshedToken = FirebaseInstanceId.getInstance().d();
        tokenStore.saveToken(refreshedToken);
    }
}
