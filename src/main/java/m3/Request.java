/*
 * Declares a request contract of four void operations, one of them clear, and three boolean
 * queries, one of them isRunning.
 */
package m3;

/**
 * Declares six operations with no implementation; RequestCoordinator methods take it as argument.
 */
public interface Request {
    void a();

    void b();

    boolean c();

    void clear();

    boolean d();

    boolean isRunning();
}
