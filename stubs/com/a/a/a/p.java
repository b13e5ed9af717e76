// Stand-in for the HTTP client's form parameters: hands on to android-async-http's RequestParams.
package com.a.a.a;

import com.loopj.android.http.RequestParams;

public class p extends RequestParams {

    public void a(String key, String value) {
        put(key, value);
    }
}
