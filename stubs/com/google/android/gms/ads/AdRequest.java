// Stand-in for Google Mobile Ads' AdRequest: no ad network is reachable here. It only carries the
// request agent that InterstitialAdLoader sets.
package com.google.android.gms.ads;

public final class AdRequest {
    private final String requestAgent;

    private AdRequest(String requestAgent) {
        this.requestAgent = requestAgent;
    }

    public static final class Builder {
        private String requestAgent;

        public Builder setRequestAgent(String requestAgent) {
            this.requestAgent = requestAgent;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(requestAgent);
        }
    }
}
