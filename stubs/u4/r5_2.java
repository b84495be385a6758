// Stand-in for Firebase Analytics' event logging work (not served here): writes the event to Logcat.
package u4;

import android.os.Bundle;
import android.util.Log;

public class r5_2 implements Runnable {
    private final String appId;
    private final String eventName;
    private final Bundle params;

    public r5_2(j9_2 interceptor, String appId, String eventName, Bundle params) {
        this.appId = appId;
        this.eventName = eventName;
        this.params = params;
    }

    @Override
    public void run() {
        Log.i("FA", appId + " " + eventName + " " + params);
    }
}
