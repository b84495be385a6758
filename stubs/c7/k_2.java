// Stand-in for Firebase Crashlytics' version 3 settings reader (not served here): the settings expire
// after their cache_duration seconds (an hour when absent).
package c7;

import org.json.JSONObject;

import s9.e0_2;

public class k_2 implements g_2 {
    @Override
    public c_2 a(e0_2 clock, JSONObject json) {
        return new c_2(clock.a() + json.optLong("cache_duration", 3600) * 1000L, json);
    }
}
