// Stand-in for androidx.lifecycle's observer marker type under the name the code uses.
package androidx.lifecycle;

public interface m_2 {
}
