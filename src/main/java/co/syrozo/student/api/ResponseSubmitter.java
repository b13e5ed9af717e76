/*
 * Sends one response record to ServerConfig.udpResponseUrl as the srid, response_id and
 * serverresponse entries of a p, and reports through SubmitCallback. The caller's tag is appended
 * to the log tag and echoed back in the callback, so one callback can tell several pending
 * submissions apart.
 */
package co.syrozo.student.api;

import a.a.a.a.e_2;

import android.util.Log;

import co.syrozo.student.ServerConfig;

import com.a.a.a.c;
import com.a.a.a.p;

public class ResponseSubmitter {

    private SubmitCallback callback;

    public interface SubmitCallback {
        public void onSubmitResult(String tag, boolean result, String message);
    }

    public ResponseSubmitter(SubmitCallback callback) {
        this.callback = callback;
    }

    /**
     * tag is final because the anonymous c reads it after submit has returned. On success the raw
     * body goes back with true. The Throwable overload passes false and the error message, and
     * neither path parses the body.
     */
    public void submit(final String tag, String srId, String responseId, String serverResponse) {
        p params = new p();
        params.a("srid", srId);
        params.a("response_id", responseId);
        params.a("serverresponse", serverResponse);

        Log.e("----**" + tag, "sr_id:" + srId);
        Log.e("----**" + tag, "response_id:" + responseId);
        Log.e("----**" + tag, "serverresponse:" + serverResponse);

        com.a.a.a.a_2 client = new com.a.a.a.a_2();
        client.a(ServerConfig.udpResponseUrl, params, new c() {
            @Override
            public void a(int statusCode, e_2[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                Log.e("----**" + tag, "Response:" + response);
                callback.onSubmitResult(tag, true, response);
            }

            @Override
            public void a(int statusCode, e_2[] headers, byte[] responseBody, Throwable error) {
                callback.onSubmitResult(tag, false, error.getMessage());
            }
        });
    }
}
