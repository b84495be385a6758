// Stand-in for Firebase's StartupTime value type (Firebase core), not served; declares the three clock readings StartupTime gives.
package app.startup;

public abstract class StartupInfo {
    public abstract long epochMillis();

    public abstract long elapsedRealtime();

    public abstract long uptimeMillis();
}
