/*
 * Writes, with plain SQLite under the app's database name, the database of an older app version
 * holding one category, info version 1.5 and question 7 marked as answered and solved. The test
 * then starts the app and checks what its upgrade kept. From schemas 3 and 10 the question, its
 * progress, its info text and the stored version survive; from schema 2 the questions are gone.
 * Every case also checks that the ads setting starts off as "not removed" and can be saved.
 */
package alexander.dev.apps.einstellungstesttrainerv14;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class UpgradeTest extends AppTestBase {

    /** Leaves the database of an older app version: one category and one answered, solved question. */
    private static void oldDatabase(int schemaVersion) {
        Context context = RuntimeEnvironment.getApplication();
        File file = context.getDatabasePath("einstellungstestdb");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("create table categories(cat_ID INTEGER PRIMARY KEY AUTOINCREMENT, cat_TEXT text)");
        db.execSQL("create table images(image_ID INTEGER PRIMARY KEY AUTOINCREMENT, image_NAME text, image_DATA LONGBLOB)");
        // The types table exists only from schema 3 on, and quest_FAILED only from schema 10 on;
        // oldDatabase(2) creates neither.
        if (schemaVersion > 2) {
            db.execSQL("create table types(type_ID INTEGER PRIMARY KEY AUTOINCREMENT, type_NAME text)");
        }
        db.execSQL("create table info(db_VERSION DOUBLE)");
        db.execSQL("create table questions(quest_ID INTEGER PRIMARY KEY AUTOINCREMENT, quest_CAT_Id int,"
                + " quest_IMAGE_ID int, quest_TYPE_ID int, quest_ANSWERED int DEFAULT 0, quest_SOLVED int DEFAULT 0,"
                + " quest_TEXT text, quest_ANS_1 text, quest_ANS_2 text, quest_ANS_3 text, quest_ANS_4 text,"
                + " quest_ANS_CORRECT int, quest_INFO text"
                + (schemaVersion >= 10 ? ", quest_FAILED int DEFAULT 0)" : ")"));
        db.execSQL("insert into categories values (?, ?)", new Object[]{3, "Allgemeinwissen"});
        db.execSQL("insert into info values (?)", new Object[]{1.5});
        // The column list leaves out quest_FAILED, so the same insert works for every schema.
        db.execSQL("insert into questions (quest_ID, quest_CAT_Id, quest_IMAGE_ID, quest_TYPE_ID, quest_ANSWERED,"
                        + " quest_SOLVED, quest_TEXT, quest_ANS_1, quest_ANS_2, quest_ANS_3, quest_ANS_4, quest_ANS_CORRECT,"
                        + " quest_INFO) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{7, 3, 0, 1, 1, 1, "Frage", "a", "b", "c", "d", 2, "Lösung"});
        // setVersion stores the number as the database's user_version, which Android's
        // SQLiteOpenHelper compares with its own version when it opens the file.
        db.setVersion(schemaVersion);
        db.close();
    }

    private void assertUpgradedOnStart() {
        startApp();

        assertEquals("Allgemeinwissen", text(R.id.tvStartCategory));
        // Each total is 1 because the one inserted question has both quest_ANSWERED and
        // quest_SOLVED set to 1.
        assertEquals("1", text(R.id.tvTotal));
        assertEquals("1", text(R.id.tvAnswered));
        assertEquals("1", text(R.id.tvSolved));
        AppStorageOffline storage = new AppStorageOffline(activity);
        assertEquals("Lösung", storage.readQuestionInfo(7));
        assertEquals(1.5, storage.checkDatabaseInfo().getDbVersion(), 0);
        assertAdsOnUntilRemoved(storage);
    }

    private static void assertAdsOnUntilRemoved(AppStorageOffline storage) {
        // The old schemas have no place for this setting, so after the upgrade it reads false
        // until it is set.
        assertFalse(storage.getAdsRemovedStatus());
        storage.setAdsRemovedStatus(true);
        assertTrue(storage.getAdsRemovedStatus());
    }

    @Test
    public void schema10IsUpgradedKeepingQuestionsAndProgress() {
        oldDatabase(10);
        assertUpgradedOnStart();
    }

    @Test
    public void schema3IsUpgradedKeepingQuestionsAndProgress() {
        oldDatabase(3);
        assertUpgradedOnStart();
    }

    @Test
    public void schema2DropsItsQuestionsAndGainsTheSettings() {
        oldDatabase(2);
        startApp();

        AppStorageOffline storage = new AppStorageOffline(activity);
        // The question inserted into the schema 2 database does not survive the upgrade.
        assertTrue(storage.readAllQuestions().isEmpty());
        assertAdsOnUntilRemoved(storage);
    }
}
