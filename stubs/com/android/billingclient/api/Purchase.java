// Stand-in for Play Billing's Purchase, with the members the code calls under their names.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    final String productId;
    final String productType;
    final String token;
    /**
     * Set in place on acknowledge, changing Purchases already handed out; Play Billing's never
     * change.
     */
    boolean acknowledged;

    Purchase(String productId, String productType, String token) {
        this.productId = productId;
        this.productType = productType;
        this.token = token;
    }

    /** The purchased product ids. */
    public List<String> b() {
        return List.of(productId);
    }

    /** The purchase state; 1 is PURCHASED, the only state this store gives. */
    public int c() {
        return 1;
    }

    /** The purchase token. */
    public String d() {
        return token;
    }

    /** Whether the purchase was acknowledged. */
    public boolean f() {
        return acknowledged;
    }
}
