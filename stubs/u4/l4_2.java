// Stand-in for Firebase Analytics' logger (not served here): writes warnings to Logcat.
package u4;

import android.util.Log;

public class l4_2 {
    public final Level f = new Level();

    public static class Level {
        public void c(Object value, String message) {
            Log.w("FA", message + ": " + value);
        }
    }
}
