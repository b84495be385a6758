package m3;

/**
 * Every method except d takes a b_2; d has no argument.
 */
public interface c_2 {
    void a(b_2 request);

    void b(b_2 request);

    boolean c(b_2 request);

    boolean d();

    boolean e(b_2 request);

    boolean f(b_2 request);
}
