/*
 * Base class giving subclasses an onCreate callback that does nothing by default.
 */
package app.glide;

public abstract class ModuleBase {
    public void onCreate() {
    }
}
