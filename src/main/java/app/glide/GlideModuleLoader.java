/*
 * Creates a GlideModule by reflection from a fully qualified class name. The class is looked up,
 * then built through its declared no-argument constructor, then checked to implement GlideModule.
 * Each reflective failure is turned into an unchecked exception that keeps the original as its
 * cause.
 */
package app.glide;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

@Deprecated
public final class GlideModuleLoader {
    public static GlideModule loadModule(String expectedModuleClz) {
        Class<?> clz;
        try {
            clz = Class.forName(expectedModuleClz);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(
                    "Unable to find GlideModule implementation", e);
        }

        Object module;
        try {
            Constructor<?> constructor = clz.getDeclaredConstructor();
            module = constructor.newInstance();
        } catch (InstantiationException e) {
            rethrowAsRuntime(clz, e);
            // rethrowAsRuntime always throws, so this throw is never reached; it only lets the
            // compiler see that module is assigned on every path that continues.
            throw new RuntimeException("Unreachable as only a class is added");
        } catch (IllegalAccessException e) {
            rethrowAsRuntime(clz, e);
            throw new RuntimeException("Unreachable as only a class is added");
        } catch (NoSuchMethodException e) {
            rethrowAsRuntime(clz, e);
            throw new RuntimeException("Unreachable as only a class is added");
        } catch (InvocationTargetException e) {
            rethrowAsRuntime(clz, e);
            throw new RuntimeException("Unreachable as only a class is added");
        }

        // The constructor succeeds for any class that has one, so a class that does not implement
        // GlideModule is rejected here with a message instead of failing at the cast.
        if (!(module instanceof GlideModule)) {
            throw new RuntimeException("Expected instanceof GlideModule, but found: " + module);
        }
        return (GlideModule) module;
    }

    /**
     * Always throws, naming the class; callers still need their own throw because the method is
     * declared void.
     */
    public static void rethrowAsRuntime(Class<?> clazz,
                                        ReflectiveOperationException e) {
        throw new RuntimeException("Unable to instantiate GlideModule implementation for "
                + clazz, e);
    }
}
