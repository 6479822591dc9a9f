// Stand-in for Play Billing's query-purchases parameters under the name the code uses.
package k1;

public class q_2 {
    public final String productType;

    private q_2(String productType) {
        this.productType = productType;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private String productType;

        public Builder b(String type) {
            productType = type;
            return this;
        }

        /**
         * Builds with no product type; Play Billing would throw.
         */
        public q_2 a() {
            return new q_2(productType);
        }
    }
}
