// Stand-in for the HTTP client's header type: wraps android-async-http's header.
package a.a.a.a;

import cz.msebera.android.httpclient.Header;

public final class e_2 {
    final Header header;

    public e_2(Header header) {
        this.header = header;
    }
}
