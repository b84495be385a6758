// Stand-in for Firebase's data-collection settings store (Firebase core), not served; keeps what it was built with and stores nothing.
package q7;

import android.content.Context;

public final class a_2 {
    public final Context context;
    public final String key;
    public final j7.c_2 publisher;

    public a_2(Context context, String key, j7.c_2 publisher) {
        this.context = context;
        this.key = key;
        this.publisher = publisher;
    }
}
