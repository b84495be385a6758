/*
 * Supplies a new q7.a_2 built from the application context, the component's key and the j7.c_2
 * obtained through module.components. Each get() call reads the key again and creates a fresh
 * instance.
 */
package app.startup;

import android.content.Context;

public final class ServiceProvider implements l7.b_2 {

    public final StartupComponent module;
    public final Context applicationContext;

    public ServiceProvider(StartupComponent module, Context applicationContext) {
        this.module = module;
        this.applicationContext = applicationContext;
    }

    @Override
    public Object get() {
        String key = module.getKey();
        j7.c_2 publisher = module.components.a(j7.c_2.class);
        return new q7.a_2(
                applicationContext,
                key,
                publisher);
    }
}
