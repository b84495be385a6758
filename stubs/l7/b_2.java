// Stand-in for Firebase's component Provider (Firebase components), not served; hands out a value on get(), nothing more.
package l7;

public interface b_2<T> {
    T get();
}
