/*
 * Sells one in-app product that removes ads through the Play Billing library and keeps the
 * ads-removed flag in AppStorageOffline in step with purchase results. initializeBillingClient
 * builds the client with the purchase listener and connects, and a successful setup fetches the
 * product's details and formatted price. startPurchaseFlow opens the store's purchase screen with
 * those details, and the results come back to purchasesUpdatedListener, which acknowledges new
 * purchases and sets or clears the flag. Setting the flag restarts the app through MainActivity,
 * while clearing it does not.
 */
package alexander.dev.apps.einstellungstesttrainerv14;

import android.content.Context;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class BillingHelper {
    /**
     * Null until initializeBillingClient runs, so that call must come before startPurchaseFlow.
     */
    BillingClient billingClient;
    Context context;
    MainActivity mainActivity;
    /**
     * Stays empty until the product query returns a product.
     */
    public String removeAdsPrice = "";
    private ProductDetails productDetails;
    private static final String PRODUCT_ID_REMOVE_ADS = "remove_ads_forever_2";
    AppStorageOffline appStorage;


    public BillingHelper(Context context, AppStorageOffline appStorage, MainActivity mainActivity) {
        this.context = context;
        this.appStorage = appStorage;
        this.mainActivity = mainActivity;

    }

    protected void initializeBillingClient() {
        // purchasesUpdatedListener is a field initializer, so it is assigned during construction
        // and is already set when this runs.
        billingClient = BillingClient.newBuilder(context).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        startBillingClientConnection();
    }

    private void startBillingClientConnection() {

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    showProductsAvailable();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Reconnects straight away each time the service drops; a successful setup then
                // queries the product again.
                startBillingClientConnection();
            }
        });
    }

    private void showProductsAvailable() {
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(
                        ImmutableList.of(
                                QueryProductDetailsParams.Product.newBuilder()
                                        .setProductId(PRODUCT_ID_REMOVE_ADS)
                                        .setProductType(BillingClient.ProductType.INAPP)
                                        .build()
                        )
                )
                .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                        // no product returned, e.g. when the store query failed
                        if (list == null || list.isEmpty()) {
                            return;
                        }

                        // Only the first returned product is used, which is the single one
                        // requested above; the price is the store's formatted one-time purchase
                        // price.
                        removeAdsPrice = list.get(0).getOneTimePurchaseOfferDetails().getFormattedPrice();
                        productDetails = list.get(0);
                    }
                }
        );
    }

    public void startPurchaseFlow() {
        // When the client is not ready, only a reconnect is started and no purchase screen opens,
        // so the user has to start the purchase again.
        if (billingClient.isReady()) {
            launchBillingFlow();
        } else {
            startBillingClientConnection();
        }

    }

    private void launchBillingFlow() {

        // Uses the productDetails kept from the last product query.
        ImmutableList productDetailsParamsList = ImmutableList.of(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build()
        );


        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        // The purchase screen is shown over mainActivity, and its outcome arrives in
        // purchasesUpdatedListener.
        billingClient.launchBillingFlow(mainActivity, billingFlowParams);
    }

    PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

            // OK with a list goes to handlePurchases, a cancel only shows a message, and an
            // already owned product sets the flag directly without acknowledging.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                handlePurchases(list);
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                Toast.makeText(context, context.getString(R.string.purchase_canceled), Toast.LENGTH_SHORT).show();
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                disableAds();
            }
        }
    };

    void handlePurchases(List<Purchase> purchases) {

        for (Purchase purchase : purchases) {

            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                // An unacknowledged purchase is acknowledged first, and the flag is set only when
                // acknowledgePurchaseResponseListener gets OK.
                if (!purchase.isAcknowledged()) {

                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                } else {
                    disableAds();
                }

            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                // Pending and unspecified purchases clear the flag, so ads show until a payment is
                // completed.
                enableAds();
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                enableAds();
            }
        }
    }

    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                disableAds();
            }

        }
    };

    private void disableAds() {
        // The flag is checked first, so the app restarts only when it actually changes; repeated
        // results for an owned product do not restart it again.
        if (!appStorage.getAdsRemovedStatus()) {
            appStorage.setAdsRemovedStatus(true);
            mainActivity.restartApp();
        }
    }

    private void enableAds() {
        if (appStorage.getAdsRemovedStatus()) {
            // Clearing the flag takes effect without a restart.
            appStorage.setAdsRemovedStatus(false);
        }
    }

}
