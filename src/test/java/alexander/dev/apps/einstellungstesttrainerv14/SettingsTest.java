/*
 * Covers the settings page and app-wide behaviour of MainActivity: the vibration switch, progress
 * reset, rating, tutorial and info dialogs, removing ads, the ad banner, the back button and the
 * rate dialog on start. Purchase paths call BillingHelper's listeners directly with built
 * BillingResult and Purchase objects. Paths that turn ads off restart the app through System.exit,
 * so expectRestart installs a SecurityManager that turns the exit into an exception, then checks
 * the restart intent and the stored status.
 */
package alexander.dev.apps.einstellungstesttrainerv14;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Vibrator;
import android.view.View;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdSize;

import org.junit.Test;

import java.security.Permission;
import java.util.List;

public class SettingsTest extends AppTestBase {

    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=alexander.dev.apps.einstellungstesttrainerv14";

    private Intent startedActivity() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void vibrationSwitchIsKeptAndObeyed() throws Exception {
        startWithCatalogue();
        click(R.id.btnSettings);
        assertEquals(string(R.string.text_vibration_on), text(R.id.btnSettingsVibration));
        click(R.id.btnSettingsVibration);
        assertEquals(string(R.string.text_vibration_off), text(R.id.btnSettingsVibration));

        startApp();
        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        // With vibration off, vibrate(123) must not leave 123 ms as the vibrator's last duration.
        activity.vibrate(123);
        assertNotEquals(123, shadowOf(vibrator).getMilliseconds());
        click(R.id.btnSettings);
        assertEquals(string(R.string.text_vibration_off), text(R.id.btnSettingsVibration));
        // Switching vibration back on buzzes for 30 ms, which the shadow vibrator records.
        click(R.id.btnSettingsVibration);
        assertEquals(string(R.string.text_vibration_on), text(R.id.btnSettingsVibration));
        assertEquals(30, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void resetProgressAsksThenClearsStatistics() throws Exception {
        startWithCatalogue();
        AppStorageOffline storage = new AppStorageOffline(activity);
        storage.checkAnswerWithInt(1, 2, false);
        click(R.id.btnSettings);

        // Cancel keeps the solved count at 1; only Reset clears progress, after which the start
        // page shows 0 answered, 0 solved and 0 of 8.
        click(R.id.btnSettingsResetDB);
        click(R.id.btnDiaResetCancel);
        assertEquals(1, storage.readAllQuestionsSolvedCount());

        click(R.id.btnSettingsResetDB);
        click(R.id.btnDiaResetReset);
        assertEquals(string(R.string.text_reset_db_success), toast());
        assertEquals("0", text(R.id.tvAnswered));
        assertEquals("0", text(R.id.tvSolved));
        assertEquals("0 / 8", text(R.id.tvProgressOverall));
    }

    @Test
    public void rateTutorialAndInfo() throws Exception {
        startWithCatalogue();
        click(R.id.btnSettings);

        click(R.id.btnSettingsRate);
        Intent store = startedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_PAGE, store.getDataString());

        click(R.id.btnSettingsTutorial);
        assertEquals(string(R.string.text_tutorial), text(R.id.tvDiaTutText));
        click(R.id.btnDiaTutClose);

        click(R.id.btnSettingsInfo);
        assertTrue(text(R.id.tvDiaInfoText).startsWith(string(R.string.version) + ": 48.0"));
        click(R.id.btnDiaInfoMail);
        Intent mail = startedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{AppSettings.emailAddress}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void removeAdsStartsNoPurchaseWhileBillingIsUnavailable() throws Exception {
        startWithCatalogue();
        AppStorageOffline storage = new AppStorageOffline(activity);
        click(R.id.btnSettings);

        // While billing is unavailable the button starts no activity and leaves ads on; once the
        // status says removed, it only toasts.
        click(R.id.btnSettingsRemoveAds);
        assertNull(startedActivity());
        assertFalse(storage.getAdsRemovedStatus());

        storage.setAdsRemovedStatus(true);
        click(R.id.btnSettingsRemoveAds);
        assertEquals(string(R.string.toast_ads_already_removed), toast());
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    /**
     * Builds a Purchase from its JSON form; the tests pass state 0 where ads must go off and 4
     * where they must stay.
     */
    private static List<Purchase> purchase(int purchaseState, boolean acknowledged) throws Exception {
        return List.of(new Purchase("{\"productId\":\"remove_ads_forever_2\",\"purchaseToken\":\"token\","
                + "\"purchaseState\":" + purchaseState + ",\"acknowledged\":" + acknowledged + "}", "signature"));
    }

    /** Runs a purchase result that must turn ads off and restart the app, keeping the test JVM alive. */
    private void expectRestart(Runnable purchaseResult) {
        // Kept so the finally block restores the previous manager whatever the outcome.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Granting every permission lets the rest of the test run as before; only exit is
            // refused.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing here stops the restart from ending the test JVM and carries the exit
                // status for the check below.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            purchaseResult.run();
            // Reached only when the purchase result returned without exiting.
            fail("no restart");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // Before exiting, the app started MainActivity again and stored ads as removed.
        assertEquals(MainActivity.class.getName(), startedActivity().getComponent().getClassName());
        assertTrue(new AppStorageOffline(activity).getAdsRemovedStatus());
    }

    @Test
    public void purchaseIsAcknowledgedBeforeAdsGoOff() throws Exception {
        startWithCatalogue();
        BillingHelper billing = new BillingHelper(activity, new AppStorageOffline(activity), activity);
        billing.initializeBillingClient();

        // A purchase not yet acknowledged leaves ads on; only the acknowledgement response turns
        // them off and restarts.
        billing.purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK), purchase(0, false));
        idle();
        assertFalse(new AppStorageOffline(activity).getAdsRemovedStatus());
        expectRestart(() -> billing.acknowledgePurchaseResponseListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK)));
    }

    @Test
    public void purchaseResultsSwitchAds() throws Exception {
        startWithCatalogue();
        AppStorageOffline storage = new AppStorageOffline(activity);
        BillingHelper billing = new BillingHelper(activity, storage, activity);
        billing.initializeBillingClient();

        // A cancelled purchase with no list only toasts and keeps ads.
        billing.purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
        assertEquals(string(R.string.purchase_canceled), toast());
        assertFalse(storage.getAdsRemovedStatus());

        List<Purchase> acknowledged = purchase(0, true);
        expectRestart(() -> billing.purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK), acknowledged));

        // A purchase in state 4 keeps ads, while ITEM_ALREADY_OWNED turns them off even with no
        // purchase list.
        billing.purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK), purchase(4, false));
        assertFalse(storage.getAdsRemovedStatus());

        expectRestart(() -> billing.purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), null));
    }

    private void assertBanner(boolean shown) {
        assertEquals(shown, shown(R.id.adViewMain));
        assertEquals(shown, shown(R.id.ivAdSizeBlocker));
    }

    @Test
    public void bannerOnEachPageUntilAdsAreRemoved() throws Exception {
        startWithCatalogue();
        assertBanner(true);
        // The blocker view is sized to the smart banner's height in pixels.
        assertEquals(AdSize.SMART_BANNER.getHeightInPixels(activity),
                activity.findViewById(R.id.ivAdSizeBlocker).getLayoutParams().height);
        for (int page : new int[]{R.id.btnSettings, R.id.btnExam, R.id.btnStart}) {
            click(page);
            assertBanner(true);
            // Back from the question page asks first, so its dialog is answered with Exit to reach
            // the start page.
            activity.onBackPressed();
            if (dialog() != null) {
                click(R.id.btnDiaExitExit);
            }
        }

        // Once the status is stored as removed, the restarted app hides both views on the start
        // and question pages.
        new AppStorageOffline(activity).setAdsRemovedStatus(true);
        startApp();
        assertBanner(false);
        click(R.id.btnStart);
        assertBanner(false);
    }

    @Test
    public void backAsksOnStartAndQuestionPagesOnly() throws Exception {
        startWithCatalogue();
        // The settings and exam pages return to the start page without a dialog.
        for (int page : new int[]{R.id.btnSettings, R.id.btnExam}) {
            click(page);
            activity.onBackPressed();
            assertNull(dialog());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.btnStart).getVisibility());
        }

        click(R.id.btnStart);
        activity.onBackPressed();
        assertEquals(string(R.string.question_back), text(R.id.tvDiaExitText));
        click(R.id.btnDiaExitExit);
        assertEquals("Allgemeinwissen", text(R.id.tvStartCategory));

        // On the start page back asks to quit, and Exit finishes the activity.
        activity.onBackPressed();
        assertEquals(string(R.string.question_exit), text(R.id.tvDiaExitText));
        click(R.id.btnDiaExitExit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateDialogOnEveryFifthStartUntilClosedForever() throws Exception {
        startWithCatalogue();
        AppSettings settings = new AppSettings(activity);
        // Along with the start that downloaded the catalogue these starts show no rate dialog; one
        // start counted by hand makes the next real start show it.
        for (int start = 1; start <= 3; start++) {
            startApp();
            assertNull(dialog());
        }
        settings.addStartUpCount();

        startApp();
        click(R.id.btnDiaRateRate);
        assertEquals(STORE_PAGE, startedActivity().getDataString());

        // Four counts by hand make the next start a fifth one again.
        for (int i = 0; i < 4; i++) {
            settings.addStartUpCount();
        }
        startApp();
        click(R.id.btnDiaRateSendMail);
        Intent mail = startedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // Mail from the rate dialog carries no preset text.
        assertFalse(mail.hasExtra(Intent.EXTRA_TEXT));

        for (int i = 0; i < 4; i++) {
            settings.addStartUpCount();
        }
        startApp();
        // After Close forever, even a fifth start shows no dialog.
        click(R.id.btnDiaRateCloseForever);
        for (int i = 0; i < 4; i++) {
            settings.addStartUpCount();
        }
        startApp();
        assertNull(dialog());
    }
}
