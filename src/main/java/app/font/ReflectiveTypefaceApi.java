/*
 * Reaches Typeface's declared createFromFamiliesWithDefault method through reflection, using a
 * four-parameter signature: an array of the family class, a String and two ints.
 * obtainCreateFromFamiliesWithDefaultMethod looks the method up and makes it accessible.
 * createFromFamiliesWithDefault wraps one family in a one-element array and calls the method with
 * "sans-serif", -1 and -1.
 */
package app.font;

import android.graphics.Typeface;

import androidx.core.graphics.TypefaceCompatApi26Impl;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectiveTypefaceApi extends TypefaceCompatApi26Impl {

    @Override
    public Typeface createFromFamiliesWithDefault(final Object builder) {
        try {
            // The array must have the family class's exact element type to match the signature
            // that was looked up.
            Object families = Array.newInstance(mFontFamily, 1);
            Array.set(families, 0, builder);
            return (Typeface) mCreateFromFamiliesWithDefault.invoke(null, families, "sans-serif",
                    -1, -1);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Method obtainCreateFromFamiliesWithDefaultMethod(final Class<?> familyClass)
            throws NoSuchMethodException {
        final Class<?> typefaceClass = Typeface.class;
        // A one-element array is made only to get the array class the signature needs.
        final Object array = Array.newInstance(familyClass, 1);
        final Method m = typefaceClass.getDeclaredMethod(
                "createFromFamiliesWithDefault",
                array.getClass(),
                String.class,
                int.class, int.class);
        // getDeclaredMethod can return a non-public method, and setAccessible lets invoke call it.
        m.setAccessible(true);
        return m;
    }
}
