/*
 * Drives the exam page of MainActivity with the catalogue served by QuizServer: ticking
 * categories, starting an exam, answering without feedback and reading the summary. passSeconds
 * advances the main looper's clock, so the countdown and time-out are checked without real
 * waiting. With four questions the tests expect a 40-second limit and a bar that starts full and
 * drops by one every ten seconds.
 */
package alexander.dev.apps.einstellungstesttrainerv14;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.ProgressBar;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

public class ExamTest extends AppTestBase {

    /**
     * Builds each matching row through the adapter and clicks its checkbox, so a name missing from
     * the list is skipped without failing.
     */
    private void checkCategories(String... names) {
        ListView list = activity.findViewById(R.id.lvCheckableCategories);
        for (int i = 0; i < list.getCount(); i++) {
            if (Arrays.asList(names).contains(((Category) list.getItemAtPosition(i)).getCatText())) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.chkItmChkblCat).performClick();
            }
        }
    }

    private void startExam(String... categories) throws Exception {
        startWithCatalogue();
        click(R.id.btnExam);
        checkCategories(categories);
        click(R.id.btnStartExam);
    }

    /**
     * Runs every task posted to the main looper within that span, so the exam timer fires as if
     * the seconds had passed.
     */
    private static void passSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private int examBar() {
        return ((ProgressBar) activity.findViewById(R.id.pbExamProgress)).getProgress();
    }

    @Test
    public void examPageListsCategoriesAndCountsCheckedQuestions() throws Exception {
        startWithCatalogue();
        click(R.id.btnExam);

        ListView list = activity.findViewById(R.id.lvCheckableCategories);
        // The list holds four categories and leaves out the exam-false one that the start page's
        // picker offers.
        assertEquals(4, list.getCount());
        for (int i = 0; i < list.getCount(); i++) {
            assertFalse(((Category) list.getItemAtPosition(i)).getCatText().equals(string(R.string.category_false_answered)));
        }
        click(R.id.btnStartExam);
        assertEquals(string(R.string.no_category_selected), toast());

        checkCategories("Mathematik", "Formen");
        // Mathematik and Formen hold two questions each, giving 4.
        assertEquals("4", text(R.id.tvNumberOfQuests));
    }

    @Test
    public void examAsksWithoutFeedbackThenShowsSummary() throws Exception {
        startExam("Allgemeinwissen", "Mathematik");
        assertEquals(string(R.string.start_exam), toast());
        assertFalse(shown(R.id.btnSolution));
        assertTrue(shown(R.id.pbExamProgress));
        ProgressBar countdown = activity.findViewById(R.id.pbExamProgress);
        assertEquals(countdown.getMax(), countdown.getProgress());

        String wrongQuestion = text(R.id.tvQuestion);
        // The first answer is meant to be wrong: "1" where an answer field is shown, otherwise the
        // first choice, which the test relies on not being right.
        answer(activity.findViewById(R.id.etAnswer) != null ? "1" : text(R.id.btnAnswer1));
        // No result dialog appears between exam answers; the summary dialog comes only after the
        // fourth answer.
        for (int i = 0; i < 3; i++) {
            assertNull(dialog());
            answer(rightAnswer());
        }

        assertEquals("Fragen insgesamt: 4\nFragen beantwortet: 4\nFragen unbeantwortet: 0"
                + "\nRichtig beantwortet: 3\nFalsch beantwortet: 1", text(R.id.tvDiaExamSummary));
        click(R.id.btnDiaExamSumClose);
        assertNotNull(activity.findViewById(R.id.btnStart));
        // Only the wrongly answered question ends up on the exam-false list.
        List<Question> examFalse = new AppStorageOffline(activity).readQuestionsExamFalse();
        assertEquals(1, examFalse.size());
        assertEquals(wrongQuestion, examFalse.get(0).getQuestText());
    }

    @Test
    public void timeUpShowsSummaryOnExamPage() throws Exception {
        startExam("Allgemeinwissen", "Mathematik");
        answer(rightAnswer());

        // At 39 seconds the question page is still up; one more second ends the exam and returns
        // to the category page with the summary.
        passSeconds(39);
        assertNotNull(activity.findViewById(R.id.btnCheck));
        passSeconds(1);

        assertNotNull(activity.findViewById(R.id.lvCheckableCategories));
        assertEquals("Fragen insgesamt: 4\nFragen beantwortet: 1\nFragen unbeantwortet: 3"
                + "\nRichtig beantwortet: 1\nFalsch beantwortet: 0", text(R.id.tvDiaExamSummary));
    }

    @Test
    public void pauseHoldsTheCountdownUntilContinue() throws Exception {
        startExam("Mathematik", "Formen");
        passSeconds(10);
        // Ten seconds into a four-question exam the bar shows 3.
        assertEquals(3, examBar());

        // Sixty seconds pass while paused without moving the bar; after resuming, the pause dialog
        // holds the countdown until Continue.
        controller.pause();
        passSeconds(60);
        controller.resume();

        assertNotNull(dialog().findViewById(R.id.btnDiaPauseContinue));
        assertEquals(3, examBar());
        click(R.id.btnDiaPauseContinue);
        passSeconds(10);
        assertEquals(2, examBar());
        assertNotNull(activity.findViewById(R.id.btnCheck));
    }
}
