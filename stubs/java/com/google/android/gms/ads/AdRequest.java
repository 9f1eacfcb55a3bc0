// Stand-in for the AdMob SDK's ad request: it carries nothing.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    public static class Builder {

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            // Extras are dropped here; the SDK's builder keeps them for the request.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
