// Stand-in for Firebase Crashlytics' settings (not served here): the settings JSON as read.
package c7;

import org.json.JSONObject;

public class c_2 {
    public final long expiresAt;
    public final JSONObject json;

    public c_2(long expiresAt, JSONObject json) {
        this.expiresAt = expiresAt;
        this.json = json;
    }
}
