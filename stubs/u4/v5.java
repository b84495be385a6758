// Stand-in for Firebase Analytics' measurement object (not served here): holds its logger.
package u4;

public class v5 {
    public final l4_2 i = new l4_2();

    /**
     * Checks that the logger exists, as the caller expects before it logs.
     */
    public static void g(l4_2 logger) {
        if (logger == null) {
            throw new IllegalStateException("Component not created");
        }
    }
}
