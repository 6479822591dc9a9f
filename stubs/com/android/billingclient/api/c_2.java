// Stand-in for Play Billing's BillingFlowParams and its ProductDetailsParams under the names the
// code uses.
package com.android.billingclient.api;

import java.util.List;

public class c_2 {
    final List<b_2> products;

    private c_2(List<b_2> products) {
        this.products = products;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private List<b_2> products;

        public Builder b(List<b_2> productDetailsParamsList) {
            products = productDetailsParamsList;
            return this;
        }

        public c_2 a() {
            // Builds with no check; Play Billing's build() throws an IllegalArgumentException when
            // the product list is null or empty.
            return new c_2(products);
        }
    }

    /** One product to buy, with the offer token of a subscription's plan. */
    public static class b_2 {
        final f_2 productDetails;
        final String offerToken;

        private b_2(f_2 productDetails, String offerToken) {
            this.productDetails = productDetails;
            this.offerToken = offerToken;
        }

        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            private f_2 productDetails;
            private String offerToken;

            public Builder c(f_2 details) {
                productDetails = details;
                return this;
            }

            public Builder b(String token) {
                offerToken = token;
                return this;
            }

            public b_2 a() {
                return new b_2(productDetails, offerToken);
            }
        }
    }
}
