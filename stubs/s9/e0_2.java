// Stand-in for Firebase Crashlytics' clock (not served here): called members only.
package s9;

public interface e0_2 {
    long a();
}
