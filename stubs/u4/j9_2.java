// Stand-in for Firebase Analytics' event interceptor (not served here): called members only.
package u4;

import android.os.Bundle;

public interface j9_2 {
    void b(String appId, String eventName, Bundle params);
}
