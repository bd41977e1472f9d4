package alexander.dev.apps.einstellungstesttrainerv14;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start launcher, not a test: starts the quiz server stand-in on the sample catalogue, then
 * MainActivity as the system would, and prints what the screen shows. Run it with the README's
 * start command; the default test run leaves it out.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        try {
            startServer();
        } catch (java.io.IOException e) {
            System.out.println("Quiz server not started (" + e.getMessage() + ")");
        }
        startApp();
        StringBuilder screen = new StringBuilder("\n=== Start page ===\n");
        describe(activity.getWindow().getDecorView(), screen);
        screen.append("Toast: ").append(toast()).append('\n');
        if (dialog() != null) {
            screen.append("=== Dialog ===\n");
            describe(dialog().getWindow().getDecorView(), screen);
        }
        System.out.println(screen);
    }

    private static void describe(View view, StringBuilder screen) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            screen.append(id).append(": ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }
}
