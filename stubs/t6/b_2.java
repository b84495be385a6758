// Stand-in for Firebase Crashlytics' analytics event receiver (not served here): called members only.
package t6;

import android.os.Bundle;

public interface b_2 {
    void e(String name, Bundle params);
}
