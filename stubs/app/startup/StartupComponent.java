// Stand-in for FirebaseApp (Firebase core), not served; gives its key, a component lookup that finds nothing, and a heart-beat handler that does nothing.
package app.startup;

public class StartupComponent {

    public final Components components = new Components();
    public final l7.b_2<HeartBeat> foregroundHandler = HeartBeat::new;
    private final String key;

    public StartupComponent(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /**
     * Told when the app goes to or leaves the background.
     */
    public interface Listener {
        void onStateChanged(boolean enabled);
    }

    public static final class Components {
        /**
         * No component is registered here, so every lookup gives null.
         */
        public <T> T a(Class<T> type) {
            return null;
        }
    }

    public static final class HeartBeat {
        /**
         * Would record a heart beat; sends and stores nothing.
         */
        public void b() {
        }
    }
}
