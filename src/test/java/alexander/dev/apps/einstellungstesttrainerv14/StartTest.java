package alexander.dev.apps.einstellungstesttrainerv14;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends AppTestBase {

    @Test
    public void startWithoutServerAndQuestionsShowsNoQuestionsDialog() {
        startApp();

        assertEquals(string(R.string.no_internet_connection), toast());
        assertNotNull(activity.findViewById(R.id.btnStart));
        assertNotNull(dialog().findViewById(R.id.btnDiaNoQuestsRestart));
    }

    @Test
    public void firstStartDownloadsCatalogueAndShowsTutorial() throws Exception {
        startServer();
        startApp();

        assertEquals("Fragenkatalog aktualisiert :)", toast());
        DatabaseInfo stored = new AppStorageOffline(activity).checkDatabaseInfo();
        assertEquals(2.0, stored.getDbVersion(), 0);
        assertEquals(5, stored.getCategoriesCount(), 0);
        assertEquals(8, stored.getQuestionsCount(), 0);
        assertEquals(2, stored.getImagesCount(), 0);
        assertNotNull(new AppStorageOffline(activity).readImageById(1));
        assertEquals("Allgemeinwissen", text(R.id.tvStartCategory));
        assertNotNull(dialog().findViewById(R.id.btnDiaTutClose));
    }

    @Test
    public void nextStartFindsCatalogueUpToDate() throws Exception {
        startWithCatalogue();
        ShadowLog.reset();

        startApp();

        assertEquals(string(R.string.questions_up_to_Date), toast());
        assertTrue(ShadowLog.getLogsForTag("GetCategoriesTask").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("GetQuestionsTask").isEmpty());
        assertEquals("2", text(R.id.tvTotal));
    }

    @Test
    public void startWithServerDownKeepsStoredCatalogue() throws Exception {
        startWithCatalogue();
        server.close();

        startApp();

        assertEquals(string(R.string.no_internet_connection), toast());
        assertEquals("Allgemeinwissen", text(R.id.tvStartCategory));
        assertEquals("2", text(R.id.tvTotal));
        assertNull(dialog());
    }
}
