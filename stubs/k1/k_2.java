// Stand-in for Play Billing's consume listener under the name the code uses.
package k1;

import com.android.billingclient.api.d_2;

public interface k_2 {
    void a(d_2 billingResult, String purchaseToken);
}
