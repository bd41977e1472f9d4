package alexander.dev.apps.einstellungstesttrainerv14;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import quizserver.QuizServer;

public class StartTest extends AppTestBase {

    @Test
    public void startWithoutServerAndQuestionsShowsNoQuestionsDialog() {
        startApp();

        // With no server and nothing stored, the app shows the no-connection toast and opens the
        // dialog that holds the restart button.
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
        // The three-argument assertEquals compares as doubles with delta 0, so each count must
        // match exactly; 5 categories, 8 questions and 2 images are the sample catalogue's
        // figures.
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
        // Clearing the log drops the first start's entries, so the checks below see only the
        // second start; no entries under either task tag means nothing was downloaded again.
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
        // Closing the server before the second start makes its connection fail, while the
        // catalogue stored by the first start stays on the device.
        server.close();

        startApp();

        assertEquals(string(R.string.no_internet_connection), toast());
        assertEquals("Allgemeinwissen", text(R.id.tvStartCategory));
        assertEquals("2", text(R.id.tvTotal));
        // Unlike the first test, no dialog opens, because stored questions exist.
        assertNull(dialog());
    }

    /**
     * Answers the check with "outdated" and each download from answers; a download missing there
     * gets its connection closed unanswered.
     */
    private static QuizServer outdatedServer(Map<Integer, Object> answers) throws IOException {
        return new QuizServer(QuizServer.SAMPLE_CATALOGUE) {
            @Override
            protected void answer(Socket socket) throws IOException, ClassNotFoundException {
                ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
                // Request 1 is followed by the app's DatabaseInfo, which is read and ignored
                // because the reply is always "outdated".
                int request = ((ActionIndicator) in.readObject()).getIndicatorId();
                if (request == 1) {
                    in.readObject(); // the app's DatabaseInfo
                }
                Object answer = request == 1 ? new UpToDateResponse(false) : answers.get(request);
                // With no entry for the request, the method returns without writing, and the loop
                // in start closes the socket unanswered.
                if (answer != null) {
                    new ObjectOutputStream(socket.getOutputStream()).writeObject(answer);
                }
            }
        }.start();
    }

    @Test
    public void failedDownloadKeepsStoredCatalogue() throws Exception {
        startWithCatalogue();
        server.close();
        AppStorageOffline storage = new AppStorageOffline(activity);
        // The answers are taken from the catalogue stored by the first start, so each download
        // that does succeed sends the same data again.
        Map<Integer, Object> stored = Map.of(2, storage.readAllCategories(), 3, storage.readAllQuestions(),
                5, new ArrayList<Image>(), 4, storage.checkDatabaseInfo());

        // Categories, questions, images (answered with none) and info in the order of the update chain.
        for (int failing : new int[]{2, 3, 5, 4}) {
            Map<Integer, Object> answers = new HashMap<>(stored);
            // Removing one id makes only that step of the chain fail.
            answers.remove(failing);
            // try-with-resources closes the server after each start; close joins the accept
            // thread, so port 3041 is free for the next round's bind.
            try (QuizServer outdated = outdatedServer(answers)) {
                startApp();
            }

            assertEquals(string(R.string.no_internet_connection), toast());
            assertEquals("Allgemeinwissen", text(R.id.tvStartCategory));
            assertEquals("2", text(R.id.tvTotal));
            // After every failed step the stored 8 questions and version 2.0 are still there.
            assertEquals(8, storage.readAllQuestionsCount());
            assertEquals(2.0, storage.checkDatabaseInfo().getDbVersion(), 0);
            assertNull(dialog());
        }
    }
}
