// Stand-in for Play Billing's query-purchases listener under the name the code uses.
package k1;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.d_2;

import java.util.List;

public interface o_2 {
    void onQueryPurchasesResponse(d_2 billingResult, List<Purchase> purchases);
}
