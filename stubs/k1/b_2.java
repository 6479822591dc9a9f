// Stand-in for Play Billing's acknowledge-purchase listener under the name the code uses.
package k1;

import com.android.billingclient.api.d_2;

public interface b_2 {
    void a(d_2 billingResult);
}
