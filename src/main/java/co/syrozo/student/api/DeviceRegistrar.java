/*
 * Registers a device with the server. register packs client_id, udid and the fixed source
 * "Android" into a p, then passes it with ServerConfig.signUpUrl and an anonymous c to a new a_2.
 * The outcome comes back through RegisterCallback.
 */
package co.syrozo.student.api;

import a.a.a.a.e_2;

import android.util.Log;

import co.syrozo.student.ServerConfig;

import com.a.a.a.c;
import com.a.a.a.p;

public class DeviceRegistrar {

    private String source = "Android";

    private RegisterCallback callback;

    public interface RegisterCallback{
        public void onRegisterResult(boolean result, String message);
    }

    public DeviceRegistrar(RegisterCallback callback) {
        this.callback = callback;
    }

    public void register(String clientId, String udid) {
        p params = new p();
        params.a("client_id", clientId);
        params.a("udid", udid);
        params.a("source", this.source);

        com.a.a.a.a_2 client = new com.a.a.a.a_2();
        client.a(ServerConfig.signUpUrl, params, new c() {
            // Nothing is parsed here: the raw body, decoded with the platform default charset,
            // goes on with true. The Throwable overload passes false and the error message.
            @Override
            public void a(int statusCode, e_2[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                Log.e("----**", "Response:" + response);
                callback.onRegisterResult(true, response);
            }
            @Override
            public void a(int statusCode, e_2[] headers, byte[] responseBody, Throwable error) {
                callback.onRegisterResult(false, error.getMessage());
            }
        });

    }


}
