// Stand-in for Firebase Crashlytics' breadcrumb handler (not served here): called members only.
package u6;

public interface a_2 {
    void a(String breadcrumb);
}
