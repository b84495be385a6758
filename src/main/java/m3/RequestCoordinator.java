/*
 * Of the calls that take a Request, two return nothing and three return a boolean. The
 * argument-free d also returns a boolean.
 */
package m3;

/**
 * Every method except d takes a Request; d has no argument.
 */
public interface RequestCoordinator {
    void a(Request request);

    void b(Request request);

    boolean c(Request request);

    boolean d();

    boolean e(Request request);

    boolean f(Request request);
}
