package alexander.dev.apps.einstellungstesttrainerv14;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Map;
import java.util.function.BooleanSupplier;

import quizserver.QuizServer;

/** Starts MainActivity as the system would, with or without the quiz server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** The right answer of each question of the sample catalogue, by its text. */
    protected static final Map<String, String> RIGHT = Map.of(
            "Wie heißt die Hauptstadt von Deutschland?", "Berlin",
            "Welcher Planet ist der größte im Sonnensystem?", "Jupiter",
            "Wie viel ist 12 * 7?", "84",
            "Wie viel ist 15 - 23?", "-8",
            "Übersetze ins Englische: Haus", "house",
            "Übersetze ins Englische: Baum", "tree",
            "Welche Form ist abgebildet?", "Kreis",
            "Welche Form zeigt das Bild?", "Quadrat");
    protected static final int[] ANSWER_BUTTONS = {R.id.btnAnswer1, R.id.btnAnswer2, R.id.btnAnswer3,
            R.id.btnAnswer4, R.id.btnAnswer5, R.id.btnAnswer6};

    protected QuizServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @After
    public void stopServer() throws IOException {
        if (server != null) {
            server.close();
        }
    }

    protected void startServer() throws IOException {
        server = new QuizServer(QuizServer.SAMPLE_CATALOGUE).start();
    }

    /** Creates, starts and resumes MainActivity, then waits until its load dialog is gone. */
    protected MainActivity startApp() {
        // As on a device, unbinding a service (the billing library does so) does not report a
        // disconnect; else BillingHelper would reconnect without end.
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitUntil(() -> !activity.isShowingLoadDialog());
        return activity;
    }

    /** Starts the server, lets the first start download the catalogue and closes the tutorial. */
    protected MainActivity startWithCatalogue() throws IOException {
        startServer();
        startApp();
        click(R.id.btnDiaTutClose);
        return activity;
    }

    /** Picks a category in the start page's category picker. */
    protected void chooseCategory(String name) {
        click(R.id.tvStartCategory);
        ListView list = dialog().findViewById(R.id.lvDiaCategories);
        for (int i = 0; i < list.getCount(); i++) {
            if (((Category) list.getItemAtPosition(i)).getCatText().equals(name)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        fail("no category " + name);
    }

    /** Types the answer, or chooses the answer button showing it, then taps Check. */
    protected void answer(String answer) {
        EditText typed = activity.findViewById(R.id.etAnswer);
        if (typed != null) {
            typed.setText(answer);
        } else {
            for (int id : ANSWER_BUTTONS) {
                if (shown(id) && text(id).equals(answer)) {
                    click(id);
                    View chosen = activity.findViewById(id);
                    assertEquals(R.drawable.background_itm_button_green, shadowOf(chosen.getBackground()).getCreatedFromResId());
                }
            }
        }
        click(R.id.btnCheck);
    }

    protected String rightAnswer() {
        return RIGHT.get(text(R.id.tvQuestion));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 1000; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** A view of the page, or else of the dialog on top. */
    private View view(int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown() ? view : dialog().findViewById(id);
    }

    protected void click(int id) {
        view(id).performClick();
        idle();
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected boolean shown(int id) {
        View view = activity.findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /** The dialog shown last, or null when it is closed. */
    protected AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected String string(int id) {
        return activity.getString(id);
    }
}
