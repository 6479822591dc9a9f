// Stand-in for Play Billing's ProductDetails and its offer types under the names the code uses.
package com.android.billingclient.api;

import java.util.List;

public class f_2 {
    private final String title;
    private final String productId;
    private final String productType;
    private final b_2 oneTimeOffer;
    private final List<e_2> subscriptionOffers;

    f_2(String title, String productId, String productType, b_2 oneTimeOffer, List<e_2> subscriptionOffers) {
        this.title = title;
        this.productId = productId;
        this.productType = productType;
        this.oneTimeOffer = oneTimeOffer;
        this.subscriptionOffers = subscriptionOffers;
    }

    public String a() {
        return title;
    }

    /** The one-time offer of an in-app product; null for a subscription. */
    public b_2 b() {
        return oneTimeOffer;
    }

    public String c() {
        return productId;
    }

    /** "inapp" or "subs". */
    public String d() {
        return productType;
    }

    /** The offers of a subscription, one per base plan; null for an in-app product. */
    public List<e_2> e() {
        return subscriptionOffers;
    }

    /** A one-time offer: formatted price, price in micros, ISO currency code. */
    public static class b_2 {
        private final c_2 price;

        b_2(c_2 price) {
            this.price = price;
        }

        public String a() {
            return price.a();
        }

        public long b() {
            return price.b();
        }

        public String c() {
            return price.c();
        }
    }

    /** A pricing phase: formatted price, price in micros, ISO currency code. */
    public static class c_2 {
        private final String formattedPrice;
        private final long priceMicros;
        private final String currencyCode;

        c_2(String formattedPrice, long priceMicros, String currencyCode) {
            this.formattedPrice = formattedPrice;
            this.priceMicros = priceMicros;
            this.currencyCode = currencyCode;
        }

        public String a() {
            return formattedPrice;
        }

        public long b() {
            return priceMicros;
        }

        public String c() {
            return currencyCode;
        }
    }

    /** The pricing phases of an offer. */
    public static class d_2 {
        private final List<c_2> phases;

        d_2(List<c_2> phases) {
            this.phases = phases;
        }

        public List<c_2> a() {
            return phases;
        }
    }

    /** A subscription offer: base plan id, offer token, pricing phases. */
    public static class e_2 {
        private final String basePlanId;
        private final String offerToken;
        private final d_2 pricingPhases;

        e_2(String basePlanId, String offerToken, d_2 pricingPhases) {
            this.basePlanId = basePlanId;
            this.offerToken = offerToken;
            this.pricingPhases = pricingPhases;
        }

        public String a() {
            return basePlanId;
        }

        public String b() {
            return offerToken;
        }

        public d_2 c() {
            return pricingPhases;
        }
    }
}
