// Stand-in for Google Mobile Ads, which is not served here: only the members the app uses. It loads
// and shows no ad.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
