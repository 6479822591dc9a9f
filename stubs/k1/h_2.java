// Stand-in for Play Billing's connection-state listener under the name the code uses.
package k1;

import com.android.billingclient.api.d_2;

public interface h_2 {
    void onBillingSetupFinished(d_2 billingResult);

    void onBillingServiceDisconnected();
}
