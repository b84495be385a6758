// Stand-in for Firebase Crashlytics' breadcrumb source (not served here): called members only.
package u6;

public interface b_2 {
    void d(a_2 listener);
}
