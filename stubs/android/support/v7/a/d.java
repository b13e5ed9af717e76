// Stand-in for the support library's activity base (AppCompatActivity): a plain Activity.
package android.support.v7.a;

import android.app.Activity;

/**
 * A plain Activity; AppCompatActivity also demands an AppCompat theme and throws without one.
 */
public class d extends Activity {
}
