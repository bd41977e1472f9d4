// Stand-in for Google Mobile Ads, which is not served here: only the members the app uses. It loads
// and shows no ad.
package com.google.android.gms.ads;

public class LoadAdError {

    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
