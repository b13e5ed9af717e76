/*
 * Wraps the private "fcm" SharedPreferences file, which holds two strings, "token" and
 * "student_id". Each getter returns null until its save method has run. Saves go through apply(),
 * so the write to disk happens in the background after the in-memory value is updated.
 */
package co.syrozo.student.FCM;

import android.content.Context;
import android.content.SharedPreferences;

public class TokenStore {

    private SharedPreferences prefs;
    private Context context;

    public TokenStore(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("fcm", Context.MODE_PRIVATE);
    }

    public String getStudentId() {
         return this.prefs.getString("student_id", null);
    }

    public void saveToken(String token) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("token", token);
        editor.apply();
    }

    public String getToken() {
        return this.prefs.getString("token", null);
    }


    public void saveStudentId(String studentId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("student_id", studentId);
        editor.apply();
    }
}
