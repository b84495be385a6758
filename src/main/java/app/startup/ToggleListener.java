/*
 * Reacts to the component being switched off by calling b() on its foreground handler; switching
 * it on does nothing.
 */
package app.startup;

public final class ToggleListener implements StartupComponent.Listener {

    public final StartupComponent module;

    public ToggleListener(StartupComponent module) {
        this.module = module;
    }

    @Override
    public void onStateChanged(boolean enabled) {
        if (!enabled) {
            module.foregroundHandler.get().b();
        }
    }
}
