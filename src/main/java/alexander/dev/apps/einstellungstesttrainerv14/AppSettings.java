/*
 * Reads and writes the app's user settings and counters in one private SharedPreferences file,
 * with one key per getter and setter pair. Each getter reopens the file on every call and falls
 * back to a default when its key is absent: true for the five switches, 0 for the last category
 * and 1 for the start count. Each setter writes with commit, which stores synchronously before
 * returning, and its boolean result is ignored. Two constants hold the store page and the support
 * address.
 */
package alexander.dev.apps.einstellungstesttrainerv14;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

public class AppSettings {

    /**
     * Supplies both the preferences file and the string resources, so it must be non-null for
     * every method.
     */
    private Context context;
    /**
     * Only holds the last opened file; each method reassigns it before use, so no call depends on
     * an earlier one.
     */
    private SharedPreferences sharedPreferences;
    protected static final String playstoreLink = "https://play.google.com/store/apps/details?id=alexander.dev.apps.einstellungstesttrainerv14";
    protected static final String emailAddress = "admin@app-support.example";

    public AppSettings(Context context) {
        this.context = context;
    }

    protected Boolean getSettingVibration() {
        Boolean vibrationEnabled = false;

        sharedPreferences = context.getSharedPreferences("einstellungstesttrainer", Context.MODE_PRIVATE);
        // An absent key gives true, so a fresh install has vibration on; the false above is always
        // overwritten.
        vibrationEnabled = sharedPreferences.getBoolean("vibrationEnabled", true);

        return vibrationEnabled;
    }

    protected void setSettingVibration(Boolean vibrationEnabled) {

        sharedPreferences = context.getSharedPreferences("einstellungstesttrainer", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("vibrationEnabled", vibrationEnabled);
        editor.commit();

    }

    protected Boolean getSettingSound() {
        Boolean soundEnabled = false;

        sharedPreferences = context.getSharedPreferences("einstellungstesttrainer", Context.MODE_PRIVATE);
        soundEnabled = sharedPreferences.getBoolean("soundEnabled", true);

        return soundEnabled;
    }

    protected void setSettingSound(Boolean soundEnabled) {

        sharedPreferences = context.getSharedPreferences("einstellungstesttrainer", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("soundEnabled", soundEnabled);
        editor.commit();

    }

    protected int getSettingLastCategory() {
        int lastCategory = 0;

        sharedPreferences = context.getSharedPreferences("einstellungstesttrainer", Context.MODE_PRIVATE);
        // Returns 0 until setSettingLastCategory has stored a value.
        lastCategory = sharedPreferences.getInt("lastCategory", 0);
        Log.d("getSettingLastCategory", "lastCategory: " + lastCategory);

        return lastCategory;
    }

    protected void setSettingLastCategory(int lastCategory) {
        Log.d("setSettingLastCategory", "lastCategory: " + lastCategory);
        sharedPreferences = context.getSharedPreferences("einstellungstesttrainer", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("lastCategory", lastCategory);
        editor.commit();
    }

    protected Boolean getSettingRatingBarEnabled() {
        Boolean ratingBarEnabled = false;

        sharedPreferences = context.getSharedPreferences("einstellungstesttrainer", Context.MODE_PRIVATE);
        // Defaults to true, so the rating bar is enabled until it is switched off.
        ratingBarEnabled = sharedPreferences.getBoolean("ratingBarEnabled", true);

        return ratingBarEnabled;
    }

    protected void setSettingRatingBarEnabled(Boolean ratingBarEnabled) {

        sharedPreferences = context.getSharedPreferences("einstellungstesttrainer", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("ratingBarEnabled", ratingBarEnabled);
        editor.commit();
    }

    protected Boolean getSettingTutorialEnabled() {
        Boolean tutorialEnabled = false;

        sharedPreferences = context.getSharedPreferences("einstellungstesttrainer", Context.MODE_PRIVATE);
        // Defaults to true, so the tutorial is on until it is switched off.
        tutorialEnabled = sharedPreferences.getBoolean("tutorialEnabled", true);

        return tutorialEnabled;
    }

    protected void setSettingTutorialEnabled(Boolean tutorialEnabled) {

        sharedPreferences = context.getSharedPreferences("einstellungstesttrainer", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("tutorialEnabled", tutorialEnabled);
        editor.commit();

    }

    protected Boolean getSettingTutExamModeEnabled() {
        Boolean tutExamModeEnabled = false;

        sharedPreferences = context.getSharedPreferences("einstellungstesttrainer", Context.MODE_PRIVATE);
        // Defaults to true like the other switches.
        tutExamModeEnabled = sharedPreferences.getBoolean("tutExamModeEnabled", true);

        return tutExamModeEnabled;
    }

    protected void setSettingTutExamModeEnabled(Boolean tutExamModeEnabled) {
        sharedPreferences = context.getSharedPreferences("einstellungstesttrainer", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("tutExamModeEnabled", tutExamModeEnabled);
        editor.commit();

    }

    protected int getStartUpCount() {
        int startupCount = 1;

        sharedPreferences = context.getSharedPreferences("einstellungstesttrainer", Context.MODE_PRIVATE);
        // A first start with nothing stored reads 1; the local initializer is overwritten either
        // way.
        startupCount = sharedPreferences.getInt("startupCount", 1);

        return startupCount;
    }

    protected void addStartUpCount() {

        sharedPreferences = context.getSharedPreferences("einstellungstesttrainer", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The current count is read before the write, so the first call stores 2 (1 read when
        // nothing is stored, plus 1), and each later call adds one more.
        editor.putInt("startupCount", getStartUpCount() + 1);
        editor.commit();
    }

    protected String getAppVersion() {
        String appVersion = "";

        try {
            // versionName comes from this app's own package entry in the package manager.
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // When the package is not found, the localized not-available text is returned instead
            // of the empty initial value.
            appVersion = context.getResources().getString(R.string.currently_not_available);
        }
        return appVersion;
    }


}
