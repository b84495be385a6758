package m3;

/**
 * Declares six operations with no implementation; c_2 methods take it as argument.
 */
public interface b_2 {
    void a();

    void b();

    boolean c();

    void clear();

    boolean d();

    boolean isRunning();
}
