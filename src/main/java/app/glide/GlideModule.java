/*
 * Two callbacks a module implements: adjusting a GlideBuilder for a context, and registering
 * components.
 */
package app.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

@Deprecated
public interface GlideModule {
    void applyOptions(Context context, GlideBuilder builder);

    void registerComponents();
}
