// Stand-in for androidx.lifecycle's Lifecycle, holding only its event type under the names the
// code uses.
package androidx.lifecycle;

public abstract class f_2 {

    public enum a_2 {
        ON_CREATE,
        ON_DESTROY
    }
}
