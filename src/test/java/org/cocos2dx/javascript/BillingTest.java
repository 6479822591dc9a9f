/*
 * Calls IAPManager's static entry points against the billing classes used in tests and checks the
 * IAPController script calls and the analytics events. The store answers unpaid until
 * setPaying(true) is called, and each test first drains the startup product lists with sent().
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.PlayStore;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import org.junit.Test;

public class BillingTest extends GameTest {
    private static final String IAP = "IAPController";

    @Test
    public void fetchAvailableProductsListsCatalogWithWeeklyPlanPrices() {
        sent();
        IAPManager.fetchAvailableProducts();
        // Entries are name*id*price*symbol* followed by two formatted prices, each entry ended by
        // a bar. For plans the first formatted price is per week, which fits 5.99 × 7 / 30 =
        // 1.397, shown as 1.40, and 41.99 × 7 / 365 = 0.805, shown as 0.81.
        assertSent(IAP,
                "nativeCallListProduct('Remove Ads*taptaphero3.removeads*1.99*$*$1.99*$1.99|"
                        + "Diamond Pack*taptaphero3.diamond1*0.99*$*$0.99*$0.99|"
                        + "Diamond Chest*taptaphero3.diamond2*4.99*$*$4.99*$4.99|"
                        + "Lives Pack*taptaphero3.live1*0.49*$*$0.49*$0.49|"
                        + "Lives Chest*taptaphero3.live2*1.49*$*$1.49*$1.49|')",
                "nativeCallListProduct('VIP Week*taptaphero3-week*1.99*$*$1.99*$1.99|"
                        + "VIP Month*taptaphero3-month*5.99*$*$1.40*$5.99|"
                        + "VIP Year*taptaphero3-year*41.99*$*$0.81*$41.99|')");
    }

    @Test
    public void paidConsumableIsConsumedAndLogged() {
        PlayStore.setPaying(true);
        sent();
        IAPManager.purchase("taptaphero3.diamond1");
        assertSent(IAP, "nativeCallPurchased('taptaphero3.diamond1')");
        // The events carry the currency code USD, while the script list shows the symbol $.
        assertEquals(List.of("purchase {currency=USD, item_id=taptaphero3.diamond1, value=0.99}"), FirebaseAnalytics.events);
        assertEquals(List.of("af_purchase {af_content_id=taptaphero3.diamond1, af_currency=USD, af_revenue=0.99}"),
                AppsFlyerLib.events);

        // Once consumed, the pack is owned no more, so restore finds nothing and buying again
        // succeeds instead of being refused as already owned.
        IAPManager.restorePurchase();
        assertSent(IAP, "nativeCallNoPurchaseToRestore()");
        IAPManager.purchase("taptaphero3.diamond1");
        assertSent(IAP, "nativeCallPurchased('taptaphero3.diamond1')");
    }

    @Test
    public void paidRemoveAdsIsAcknowledgedAndRestored() {
        PlayStore.setPaying(true);
        sent();
        IAPManager.purchase("taptaphero3.removeads");
        assertSent(IAP, "nativeCallPurchased('taptaphero3.removeads')");

        IAPManager.restorePurchase();
        // Restore sends both calls, the no-purchase one first; buying again then answers Restored,
        // because the store refuses an item that is still owned.
        assertSent(IAP, "nativeCallNoPurchaseToRestore()", "nativeCallRestored('taptaphero3.removeads')");
        IAPManager.purchase("taptaphero3.removeads");
        assertSent(IAP, "nativeCallRestored('taptaphero3.removeads')");
    }

    @Test
    public void paidPlanIsAcknowledgedAtItsOfferPrice() {
        PlayStore.setPaying(true);
        sent();
        IAPManager.purchase("taptaphero3-month");
        // Bought as taptaphero3-month but reported to the script as taptaphero3.month; the event
        // keeps the store id and the full 5.99, not the weekly 1.40.
        assertSent(IAP, "nativeCallPurchased('taptaphero3.month')");
        assertEquals(List.of("purchase {currency=USD, item_id=taptaphero3-month, value=5.99}"), FirebaseAnalytics.events);

        IAPManager.restorePurchase();
        assertSent(IAP, "nativeCallRestored('taptaphero3.month')");
    }

    @Test
    public void unpaidOrUnknownPurchasesBuyNothing() {
        sent();
        IAPManager.purchase("taptaphero3.diamond2");
        assertSent(IAP, "nativeCallPurchaseFailed()");

        PlayStore.setPaying(true);
        IAPManager.purchase("taptaphero3.unknown");
        // An id missing from the catalog sends nothing, even with paying on.
        assertSent(IAP);
        IAPManager.restorePurchase();
        assertSent(IAP, "nativeCallNoPurchaseToRestore()");
        assertEquals(List.of(), FirebaseAnalytics.events);
    }
}
