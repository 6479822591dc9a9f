// Stand-in for Play Billing's BillingClient under the name the code uses. It talks to PlayStore,
// the in-memory store, and answers every call at once on the caller's thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import k1.b_2;
import k1.h_2;
import k1.j_2;
import k1.k_2;
import k1.m_2;
import k1.o_2;
import k1.p_2;
import k1.q_2;

public class a_2 {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int ITEM_ALREADY_OWNED = 7;
    private static final int ITEM_NOT_OWNED = 8;

    private final p_2 purchasesUpdatedListener;
    private boolean ready;

    private a_2(p_2 purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * The context is ignored here, whereas Play Billing's newBuilder keeps it for the connection
     * and the purchase screens.
     */
    public static Builder f(Context context) {
        return new Builder();
    }

    public static class Builder {
        private p_2 listener;

        public Builder d(p_2 purchasesUpdatedListener) {
            listener = purchasesUpdatedListener;
            return this;
        }

        /** Enables pending purchases; this store has none. */
        public Builder b() {
            return this;
        }

        /**
         * Builds even when no listener was set, where Play Billing's build throws
         * IllegalArgumentException.
         */
        public a_2 a() {
            return new a_2(listener);
        }
    }

    /** Whether the connection is ready. */
    public boolean d() {
        return ready;
    }

    /** Starts the connection, which the store always accepts. */
    public void i(h_2 listener) {
        ready = true;
        listener.onBillingSetupFinished(new d_2(OK));
    }

    /** Ends the connection. */
    public void c() {
        ready = false;
    }

    /** Launches the purchase flow of the first product; its outcome goes to onPurchasesUpdated. */
    public d_2 e(Activity activity, c_2 params) {
        PlayStore store = PlayStore.get();
        f_2 product = params.products.get(0).productDetails;
        if (store.ownedProduct(product.c()) != null) {
            purchasesUpdatedListener.onPurchasesUpdated(new d_2(ITEM_ALREADY_OWNED), null);
        } else if (!store.paying) {
            purchasesUpdatedListener.onPurchasesUpdated(new d_2(USER_CANCELED), null);
        } else {
            purchasesUpdatedListener.onPurchasesUpdated(new d_2(OK), List.of(store.buy(product)));
        }
        return new d_2(OK);
    }

    /** Acknowledges a purchase, which stays owned. */
    public void a(k1.a_2 params, b_2 listener) {
        Purchase purchase = PlayStore.get().ownedToken(params.token);
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        listener.a(new d_2(purchase != null ? OK : ITEM_NOT_OWNED));
    }

    /** Consumes a purchase, so that it is owned no more. */
    public void b(j_2 params, k_2 listener) {
        PlayStore store = PlayStore.get();
        boolean consumed = store.owned.remove(store.ownedToken(params.token));
        listener.a(new d_2(consumed ? OK : ITEM_NOT_OWNED), params.token);
    }

    /** Answers the asked products that the catalog holds under the asked type. */
    public void g(g_2 params, m_2 listener) {
        List<f_2> found = new ArrayList<>();
        for (f_2 product : PlayStore.get().catalog) {
            for (g_2.b_2 asked : params.products) {
                if (asked.productId.equals(product.c()) && asked.productType.equals(product.d())) {
                    found.add(product);
                }
            }
        }
        listener.onProductDetailsResponse(new d_2(OK), found);
    }

    /** Answers the owned purchases of the asked type. */
    public void h(q_2 params, o_2 listener) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : PlayStore.get().owned) {
            if (purchase.productType.equals(params.productType)) {
                found.add(purchase);
            }
        }
        listener.onQueryPurchasesResponse(new d_2(OK), found);
    }
}
