// Stand-in for the HTTP client's response handler: hands on to android-async-http's handler.
package com.a.a.a;

import a.a.a.a.e_2;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public abstract class c extends AsyncHttpResponseHandler {

    public abstract void a(int statusCode, e_2[] headers, byte[] responseBody);

    public abstract void a(int statusCode, e_2[] headers, byte[] responseBody, Throwable error);

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        a(statusCode, wrap(headers), responseBody);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        a(statusCode, wrap(headers), responseBody, error);
    }

    private static e_2[] wrap(Header[] headers) {
        e_2[] wrapped = new e_2[headers == null ? 0 : headers.length];
        for (int i = 0; i < wrapped.length; i++) {
            wrapped[i] = new e_2(headers[i]);
        }
        return wrapped;
    }
}
