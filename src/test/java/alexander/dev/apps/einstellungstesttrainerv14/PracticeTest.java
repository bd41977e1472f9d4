/*
 * Plays practice sessions end to end through MainActivity after the catalogue is downloaded, using
 * AppTestBase's helpers to pick categories, answer and read the page. practise runs one category:
 * an empty Check, one wrong answer, then right answers until the question page closes, expecting
 * two solved questions and matching start page statistics. The other tests cover the answer field
 * and picture of special question types, start page statistics and colour, the solution and error
 * report dialogs, and the exam-false category.
 */
package alexander.dev.apps.einstellungstesttrainerv14;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

public class PracticeTest extends AppTestBase {

    /**
     * Practises a category to its end: Check with nothing given, one wrong answer, then right
     * answers until all its questions are solved.
     */
    private void practise(String category, String wrongAnswer) {
        chooseCategory(category);
        click(R.id.btnStart);
        assertEquals(category, text(R.id.tvCategory));
        // Check with nothing chosen or typed only shows a toast and keeps the question page.
        click(R.id.btnCheck);
        assertEquals(string(R.string.no_answer_selected), toast());

        // Without a given wrong answer the first choice is used, which the test relies on being
        // wrong in the multiple-choice categories practised here.
        answer(wrongAnswer == null ? text(R.id.btnAnswer1) : wrongAnswer);
        assertEquals(string(R.string.answer_false), text(R.id.tvDiaResultTitle));
        click(R.id.btnDiaResultNext);

        int solved = 0;
        // The loop ends once the question page is gone; since the category has two questions and
        // both end up solved, the wrongly answered one is asked again.
        while (activity.findViewById(R.id.btnCheck) != null) {
            String right = rightAnswer();
            answer(right);
            assertEquals(string(R.string.answer_correct), text(R.id.tvDiaResultTitle));
            assertTrue(text(R.id.tvDiaResultText).contains(right));
            click(R.id.btnDiaResultNext);
            solved++;
        }
        assertEquals(2, solved);
        assertEquals(string(R.string.all_quests_answered), toast());
        assertEquals(category, text(R.id.tvStartCategory));
        assertEquals("2", text(R.id.tvAnswered));
        assertEquals("2", text(R.id.tvSolved));
        assertEquals("0", text(R.id.tvLeft));
    }

    @Test
    public void practiseMultipleChoice() throws Exception {
        startWithCatalogue();
        practise("Allgemeinwissen", null);
    }

    @Test
    public void practiseMath() throws Exception {
        startWithCatalogue();
        chooseCategory("Mathematik");
        click(R.id.btnStart);
        EditText answer = activity.findViewById(R.id.etAnswer);
        // Masking keeps only the input class bits, so other flags on the field do not affect the
        // comparison.
        assertEquals(InputType.TYPE_CLASS_NUMBER, answer.getInputType() & InputType.TYPE_MASK_CLASS);
        // Back from a question opens the exit dialog, and Exit returns to the start page before
        // the full run.
        activity.onBackPressed();
        click(R.id.btnDiaExitExit);

        practise("Mathematik", "1");
    }

    @Test
    public void practiseEnglish() throws Exception {
        startWithCatalogue();
        practise("Englisch", "Katze");
    }

    @Test
    public void practiseImages() throws Exception {
        startWithCatalogue();
        chooseCategory("Formen");
        click(R.id.btnStart);
        assertNotNull(((ImageView) activity.findViewById(R.id.ivQuestMain)).getDrawable());
        activity.onBackPressed();
        click(R.id.btnDiaExitExit);

        practise("Formen", null);
    }

    @Test
    public void startPageShowsLastCategoryStatisticsAndOverallColour() throws Exception {
        startWithCatalogue();
        assertEquals("Allgemeinwissen", text(R.id.tvStartCategory));
        // Nothing answered yet: 0 of the 8 catalogue questions, in the colour for below 20
        // percent.
        assertEquals("0 / 8", text(R.id.tvProgressOverall));
        assertEquals(activity.getColor(R.color.start_color_below_20),
                ((TextView) activity.findViewById(R.id.tvProgressOverall)).getCurrentTextColor());

        chooseCategory("Mathematik");
        click(R.id.btnStart);
        // Questions 1, 2, 3, 5 and 6 become solved and 4 only answered; Mathematik holds 3 and 4
        // here, so it shows 2 answered, 1 solved, 1 left, and 5 of 8 overall falls in the below-80
        // colour.
        AppStorageOffline storage = new AppStorageOffline(activity);
        for (int id : new int[]{1, 2, 3, 5, 6}) {
            storage.updateQuestAnswered(id);
            storage.updateQuestSolved(id);
        }
        storage.updateQuestAnswered(4);
        // The new activity reopens on the category chosen last.
        startApp();

        assertEquals("Mathematik", text(R.id.tvStartCategory));
        assertEquals("2", text(R.id.tvTotal));
        assertEquals("2", text(R.id.tvAnswered));
        assertEquals("1", text(R.id.tvSolved));
        assertEquals("1", text(R.id.tvLeft));
        assertEquals("5 / 8", text(R.id.tvProgressOverall));
        assertEquals(activity.getColor(R.color.start_color_below_80),
                ((TextView) activity.findViewById(R.id.tvProgressOverall)).getCurrentTextColor());
    }

    @Test
    public void categoryPickerShowsTheChosenCategorysStatistics() throws Exception {
        startWithCatalogue();
        // Solving question 5 beforehand makes Englisch show one solved and one left once picked,
        // with the picker closed.
        new AppStorageOffline(activity).updateQuestSolved(5);

        chooseCategory("Englisch");

        assertNull(dialog());
        assertEquals("Englisch", text(R.id.tvStartCategory));
        assertEquals("2", text(R.id.tvTotal));
        assertEquals("1", text(R.id.tvSolved));
        assertEquals("1", text(R.id.tvLeft));
    }

    @Test
    public void solutionAndBugReport() throws Exception {
        startWithCatalogue();
        click(R.id.btnStart);
        String question = text(R.id.tvQuestion);

        click(R.id.btnSolution);
        assertTrue(text(R.id.tvDiaSolutionText).contains(RIGHT.get(question)));
        click(R.id.btnDiaSolutionContinue);

        click(R.id.btnReportBug);
        ((EditText) dialog().findViewById(R.id.etDiaRepBugMsg)).setText("Tippfehler");
        // The send intent's text is the mistake_in string, the question's id, a line break, the
        // error_message label and the typed message.
        click(R.id.btnDiaRepBugSend);

        int questId = new AppStorageOffline(activity).readAllQuestions().stream()
                .filter(q -> q.getQuestText().equals(question)).findFirst().get().getQuestId();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(string(R.string.mistake_in) + questId + "\n" + string(R.string.error_message) + ": Tippfehler",
                mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void examFalseCategoryPractisesQuestionsAnsweredWronglyInExams() throws Exception {
        startWithCatalogue();
        // A wrong exam-mode answer to question 1 puts it on the exam-false list.
        new AppStorageOffline(activity).checkAnswerWithInt(1, 1, true);

        chooseCategory(string(R.string.category_false_answered));
        assertEquals("1", text(R.id.tvTotal));
        // This category shows no solved count; answering its one question right removes it,
        // leaving a total of 0 and a Start that only toasts.
        assertFalse(shown(R.id.tvSolved));
        click(R.id.btnStart);
        assertEquals("Wie heißt die Hauptstadt von Deutschland?", text(R.id.tvQuestion));
        answer("Berlin");
        click(R.id.btnDiaResultNext);

        assertEquals(string(R.string.all_quests_answered), toast());
        assertEquals("0", text(R.id.tvTotal));
        click(R.id.btnStart);
        assertEquals(string(R.string.all_quests_correct_answered), toast());
    }
}
