// Stand-in for androidx.lifecycle's live-data holder under the name the code uses: a plain class.
package androidx.lifecycle;

public class t_2 {
}
