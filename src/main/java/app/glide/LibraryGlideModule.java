package app.glide;

import android.content.Context;

/**
 * Both hooks are empty by default, so subclasses override only what they need.
 */
public abstract class LibraryGlideModule extends ModuleBase {
    public void applyOptions(Context context,
                             com.bumptech.glide.d_2 builder) {
    }

    public void onLowMemory() {
    }
}
