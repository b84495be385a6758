// Stand-in for Firebase Crashlytics' settings reader (not served here): called members only.
package c7;

import org.json.JSONException;
import org.json.JSONObject;

import s9.e0_2;

public interface g_2 {
    c_2 a(e0_2 clock, JSONObject json) throws JSONException;
}
