// Stand-in for Play Billing's consume parameters under the name the code uses.
package k1;

public class j_2 {
    public final String token;

    private j_2(String token) {
        this.token = token;
    }

    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        private String token;

        public Builder b(String purchaseToken) {
            token = purchaseToken;
            return this;
        }

        /**
         * Builds with a null token; Play Billing would throw.
         */
        public j_2 a() {
            return new j_2(token);
        }
    }
}
