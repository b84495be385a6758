// Stand-in for Firebase Crashlytics' default settings reader (not served here): the settings expire
// an hour from now.
package c7;

import org.json.JSONObject;

import s9.e0_2;

public class a_2 implements g_2 {
    @Override
    public c_2 a(e0_2 clock, JSONObject json) {
        return new c_2(clock.a() + 3600000L, json);
    }
}
