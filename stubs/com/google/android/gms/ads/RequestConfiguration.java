// Stand-in for AdMob's com.google.android.gms.ads.RequestConfiguration (not served by any
// registry).
package com.google.android.gms.ads;

public class RequestConfiguration {
    public static final String MAX_AD_CONTENT_RATING_G = "G";
    public static final String MAX_AD_CONTENT_RATING_PG = "PG";
    public static final String MAX_AD_CONTENT_RATING_T = "T";
    public static final String MAX_AD_CONTENT_RATING_MA = "MA";

    private String maxAdContentRating = "";

    public String getMaxAdContentRating() {
        return maxAdContentRating;
    }

    public static class Builder {
        private String maxAdContentRating = "";

        /**
         * This stub stores any value unchecked, unlike the SDK, which keeps only these four
         * ratings or empty.
         */
        public Builder setMaxAdContentRating(String maxAdContentRating) {
            this.maxAdContentRating = maxAdContentRating;
            return this;
        }

        public RequestConfiguration build() {
            RequestConfiguration configuration = new RequestConfiguration();
            configuration.maxAdContentRating = maxAdContentRating;
            return configuration;
        }
    }
}
