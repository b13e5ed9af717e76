/*
 * Looks up one client's record. fetchRecord appends the client id straight onto
 * ServerConfig.clientInfoUrl, with no p parameter object, and hands that string and an anonymous c
 * to a new a_2. The outcome goes to LookupCallback.
 */
package co.syrozo.student.api;

import a.a.a.a.e_2;

import android.util.Log;

import co.syrozo.student.ServerConfig;

import com.a.a.a.c;

import org.json.JSONObject;

public class RecordFetcher {

    private LookupCallback callback;

    public interface LookupCallback {
        public void onLookupResult(boolean result, String message);
    }

    public RecordFetcher(LookupCallback callback) {
        this.callback = callback;
    }

    public void fetchRecord(String clientId) {

        com.a.a.a.a_2 client = new com.a.a.a.a_2();
        // The id is appended as is, without encoding, so it must already be safe to place in a
        // URL.
        client.a(ServerConfig.clientInfoUrl + clientId, new c() {
            // true means the body parsed as JSON with a string "status", whatever its value, and
            // the raw body is passed along. A parse failure gives false with the exception
            // message, and so does the Throwable overload, with its error's message.
            @Override
            public void a(int statusCode, e_2[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                Log.e("----**", "Response:" + response);
                try {
                    JSONObject responseJsonObject = new JSONObject(response);
                    String status = responseJsonObject.getString("status");
                    if(status.equalsIgnoreCase("success")) {
                        callback.onLookupResult(true, response);
                    } else {
                        callback.onLookupResult(true, response);
                    }
                } catch (Exception e) {
                    callback.onLookupResult(false, e.getMessage());
                }
            }

            @Override
            public void a(int statusCode, e_2[] headers, byte[] responseBody, Throwable error) {
                Log.e("----**", "Error Message:" + error.getMessage());
                callback.onLookupResult(false, error.getMessage());
            }
        });
    }
}
