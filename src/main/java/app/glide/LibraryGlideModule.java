/*
 * Base module whose Glide option hook and low-memory callback do nothing until a subclass
 * overrides them.
 */
package app.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

public abstract class LibraryGlideModule extends ModuleBase {
    public void applyOptions(Context context,
                             GlideBuilder builder) {
    }

    public void onLowMemory() {
    }
}
