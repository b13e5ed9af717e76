/*
 * Checks a client code against the server and reports the outcome through VerifyCallback. verify
 * puts the code under "code" in a p, then passes it with ServerConfig.checkUniqueCodeUrl and an
 * anonymous c to a new a_2. The two a overrides of c forward the outcome to the callback.
 */
package co.syrozo.student.api;

import a.a.a.a.e_2;

import android.util.Log;

import co.syrozo.student.ServerConfig;

import com.a.a.a.c;
import com.a.a.a.p;

import org.json.JSONObject;

public class CodeVerifier {

    private VerifyCallback callback;

    public interface VerifyCallback{
        public void onVerifyResult(boolean result, String message);
    }

    public CodeVerifier(VerifyCallback callback) {
        this.callback = callback;
    }

    public void verify(String clientCode) {
        com.a.a.a.a_2 client = new com.a.a.a.a_2();
        p params = new p();
        params.a("code", clientCode);
        client.a(ServerConfig.checkUniqueCodeUrl, params, new c() {
            // result is true whenever the body, decoded with the platform default charset, parses
            // as JSON with a string "status", whatever that status says, and the raw body goes
            // along as the message. Bad JSON or a missing "status" gives false with the exception
            // message.
            @Override
            public void a(int statusCode, e_2[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                Log.e("----**", "Response:" + response);
                try {
                    JSONObject responseJsonObject = new JSONObject(response);
                    String status = responseJsonObject.getString("status");
                    if(status.equalsIgnoreCase("success")) {
                        callback.onVerifyResult(true, response);
                    } else {
                        callback.onVerifyResult(true, response);
                    }
                } catch (Exception e) {
                    callback.onVerifyResult(false, e.getMessage());
                }
            }

            // The overload that receives a Throwable reports false with that Throwable's message.
            @Override
            public void a(int statusCode, e_2[] headers, byte[] responseBody, Throwable error) {
                Log.e("----**", "Error Message:" + error.getMessage());
                callback.onVerifyResult(false, error.getMessage());
            }
        });
    }
}
