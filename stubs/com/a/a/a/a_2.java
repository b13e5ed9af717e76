// Stand-in for the HTTP client: hands on to android-async-http's AsyncHttpClient.
package com.a.a.a;

import com.loopj.android.http.AsyncHttpClient;

public class a_2 {
    private final AsyncHttpClient client = new AsyncHttpClient();

    public void a(int timeout) {
        client.setTimeout(timeout);
    }

    public void a(String url, c handler) {
        client.get(url, handler);
    }

    public void a(String url, p params, c handler) {
        client.post(url, params, handler);
    }
}
