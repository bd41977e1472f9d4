/*
 * Checks AppStorageOffline's answer checks and catalogue update against a store seeded in setUp,
 * reading each question's progress back through flags. The last argument of a check selects exam
 * mode: a wrong exam answer only puts the question on the exam-false list and a right one takes it
 * off. In practice mode any attempt sets answered, a right one sets solved, and the tests expect a
 * right practice answer to clear the exam-false mark too.
 */
package alexander.dev.apps.einstellungstesttrainerv14;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStorageOfflineTest {

    private AppStorageOffline storage;

    @Before
    public void setUp() {
        storage = new AppStorageOffline(RuntimeEnvironment.getApplication());
        // Question 1 has four choices with choice 2 right, question 2 has no choices and 84 as its
        // right answer, and question 3 holds the words house and home; each test starts from these
        // three.
        storage.updateTableQuestions(Arrays.asList(
                question(1, 1, 2, "a", "b", "c", "d"),
                question(2, 2, 84),
                question(3, 3, 0, "house", "home")));
    }

    /**
     * Answer slots beyond the given strings stay null, so question(2, 2, 84) has no choices; every
     * question goes into category 1.
     */
    private static Question question(int id, int type, int correct, String... answers) {
        Question q = new Question();
        q.setQuestId(id);
        q.setCatId(1);
        q.setQuestTypeId(type);
        q.setQuestAnswerCorrect(correct);
        q.setQuestText("Frage " + id);
        q.setQuestAnswer1(answers.length > 0 ? answers[0] : null);
        q.setQuestAnswer2(answers.length > 1 ? answers[1] : null);
        q.setQuestAnswer3(answers.length > 2 ? answers[2] : null);
        q.setQuestAnswer4(answers.length > 3 ? answers[3] : null);
        q.setQuestInfo("Lösung " + id);
        return q;
    }

    /** answered, solved and exam false of a question, as "110". */
    private String flags(int id) {
        Question q = storage.readAllQuestions().stream().filter(x -> x.getQuestId() == id).findFirst().get();
        boolean examFalse = storage.readQuestionsExamFalse().stream().anyMatch(x -> x.getQuestId() == id);
        return "" + q.getQuestAnswered() + q.getQuestSolved() + (examFalse ? 1 : 0);
    }

    @Test
    public void checkAnswerWithIntMarksExamFalseInExamsAndProgressInPractice() {
        assertFalse(storage.checkAnswerWithInt(1, 3, true));
        assertEquals("001", flags(1));
        assertTrue(storage.checkAnswerWithInt(1, 2, true));
        assertEquals("000", flags(1));

        // Marks question 1 exam-false again, so the next steps show that a wrong practice answer
        // keeps the mark (101) and a right one clears it while setting solved (110).
        storage.checkAnswerWithInt(1, 3, true);
        assertFalse(storage.checkAnswerWithInt(1, 3, false));
        assertEquals("101", flags(1));
        assertTrue(storage.checkAnswerWithInt(1, 2, false));
        assertEquals("110", flags(1));

        // An id with no stored question gives false instead of an error.
        assertFalse(storage.checkAnswerWithInt(99, 2, false));
    }

    @Test
    public void checkAnswerMathComparesTheTypedNumber() {
        assertFalse(storage.checkAnswerMath(2, "85", true));
        assertEquals("001", flags(2));
        assertTrue(storage.checkAnswerMath(2, "84", false));
        assertEquals("110", flags(2));
    }

    @Test
    public void checkAnswerWithStringTakesAnyAnswerExactly() {
        // The typed word must equal one stored answer exactly: a capital letter or a leading space
        // makes it wrong, and a practice attempt still counts as answered (100).
        assertFalse(storage.checkAnswerWithString(3, "House", true));
        assertEquals("001", flags(3));
        assertTrue(storage.checkAnswerWithString(3, "home", true));
        assertEquals("000", flags(3));
        assertFalse(storage.checkAnswerWithString(3, " home", false));
        assertEquals("100", flags(3));
    }

    @Test
    public void checkAnswerEnglishIgnoresCaseAndSurroundingSpaces() {
        assertFalse(storage.checkAnswerEnglish(3, "hom", false));
        assertEquals("100", flags(3));
        assertTrue(storage.checkAnswerEnglish(3, "  HOME ", false));
        assertEquals("110", flags(3));
    }

    @Test
    public void updateTableQuestionsDeletesMissingQuestionsAndKeepsProgress() {
        storage.checkAnswerWithInt(1, 2, false);
        Question changed = question(1, 1, 3, "a", "b", "c", "d");
        changed.setQuestText("Neue Frage 1");

        // The new list drops questions 2 and 3 and adds 4, so only ids 1 and 4 remain; question 1
        // takes the new text and right answer but keeps the answered and solved flags set above.
        storage.updateTableQuestions(Arrays.asList(changed, question(4, 2, 7)));

        List<Question> stored = storage.readAllQuestions();
        assertEquals(2, stored.size());
        assertEquals("Neue Frage 1", stored.get(0).getQuestText());
        assertEquals(3, stored.get(0).getQuestAnswerCorrect());
        assertEquals("110", flags(1));
        assertEquals("000", flags(4));
    }
}
