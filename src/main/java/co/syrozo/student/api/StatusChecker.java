/*
 * Fetches ServerConfig.getClientsUrl, with no parameters, through a new a_2 and an anonymous c,
 * and reports the outcome via StatusCallback.
 */
package co.syrozo.student.api;

import a.a.a.a.e_2;

import android.util.Log;

import co.syrozo.student.ServerConfig;

import com.a.a.a.c;

import org.json.JSONObject;

public class StatusChecker {

    private StatusCallback callback;

    public interface StatusCallback {
        public void onStatusResult(boolean result, String message);
    }

    public StatusChecker(StatusCallback callback) {
        this.callback = callback;
    }

    /**
     * Each call creates a fresh a_2 with its own anonymous c, and nothing is kept between calls.
     */
    public void checkStatus() {
        com.a.a.a.a_2 client = new com.a.a.a.a_2();
        client.a(ServerConfig.getClientsUrl, new c() {
            // true means the body parsed as JSON with a string "status", in any value, and the raw
            // body goes along as the message. A missing field or bad JSON gives false with the
            // exception's message. The Throwable overload also gives false, with its error
            // message.
            @Override
            public void a(int statusCode, e_2[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                Log.e("----**", "Response:" + response);
                try {
                    JSONObject responseJsonObject = new JSONObject(response);
                    String status = responseJsonObject.getString("status");
                    if(status.equalsIgnoreCase("success")) {
                        callback.onStatusResult(true, response);
                    } else {
                        callback.onStatusResult(true, response);
                    }
                } catch (Exception e) {
                    callback.onStatusResult(false, e.getMessage());
                }
            }

            @Override
            public void a(int statusCode, e_2[] headers, byte[] responseBody, Throwable error) {
                callback.onStatusResult(false, error.getMessage());
            }
        });
    }
}
