package app.glide;

import android.content.Context;

@Deprecated
public interface GlideModule {
    void applyOptions(Context context, com.bumptech.glide.d_2 builder);

    void registerComponents();
}
