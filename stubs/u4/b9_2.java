// Stand-in for Firebase Analytics' measurement service (not served here): holds the measurement
// object and runs work on the caller's thread; nothing is measured or sent.
package u4;

public class b9_2 {
    public v5 l;

    public b9_2(v5 measurement) {
        this.l = measurement;
    }

    public b9_2 m() {
        return this;
    }

    public void r(Runnable work) {
        work.run();
    }
}
