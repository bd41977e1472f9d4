package alexander.dev.apps.einstellungstesttrainerv14;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void startWithoutServerAndQuestionsShowsNoQuestionsDialog() {
        startApp();

        assertEquals(string(R.string.no_internet_connection), toast());
        assertNotNull(activity.findViewById(R.id.btnStart));
        assertNotNull(dialog().findViewById(R.id.btnDiaNoQuestsRestart));
    }
}
