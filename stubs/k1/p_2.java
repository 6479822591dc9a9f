// Stand-in for Play Billing's purchases-updated listener under the name the code uses.
package k1;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.d_2;

import java.util.List;

public interface p_2 {
    void onPurchasesUpdated(d_2 billingResult, List<Purchase> purchases);
}
