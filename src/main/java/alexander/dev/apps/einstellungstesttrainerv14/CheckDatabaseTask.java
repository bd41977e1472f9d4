/*
 * Asks the quiz server in the background whether the stored catalogue is current and hands the
 * answer to a listener on the UI thread. onPreExecute shows MainActivity's load dialog, then
 * doInBackground sends an action indicator of 1 and the stored counts over one socket. It reads a
 * single UpToDateResponse through an object stream limited to allow-listed classes. The result has
 * two elements: index 0 tells whether the catalogue is current and index 1 whether the reply was
 * read, and both stay false on any connection or read failure.
 */
package alexander.dev.apps.einstellungstesttrainerv14;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

public class CheckDatabaseTask extends AsyncTask<Double, Integer, Boolean[]> {

    private ProgressDialog dialog;
    private CheckDatabaseCompleteListener cdcl;
    private MainActivity mainActivity;

    private static final List<String> RESPONSE_JAVA_CLASSES = Arrays.asList(
            "java.lang.Boolean", "java.lang.Number", "java.lang.Integer", "java.lang.Long",
            "java.lang.Double", "java.lang.String", "java.lang.Enum", "java.util.ArrayList", "[B");

    /**
     * Allow-list for deserialization: the listed Java types (ArrayList and byte[] carry the
     * downloaded lists and images) plus classes directly in this package, not in subpackages.
     * Example: "…einstellungstesttrainerv14.UpToDateResponse" passes, "…einstellungstesttrainerv14.x.Y"
     * does not.
     */
    private static boolean isResponseClass(String className) {
        String appPackage = CheckDatabaseTask.class.getName();
        // Keeps the trailing dot, so a class in a package such as "…trainerv14x" does not match
        // the prefix.
        appPackage = appPackage.substring(0, appPackage.lastIndexOf('.') + 1);
        return RESPONSE_JAVA_CLASSES.contains(className)
                || (className.startsWith(appPackage) && className.indexOf('.', appPackage.length()) < 0);
    }

    /** An object stream for a server response that resolves only classes passing isResponseClass. */
    static ObjectInputStream openResponseStream(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                // Runs for each class descriptor before that class is loaded, so a class outside
                // the list stops the read with InvalidClassException.
                if (!isResponseClass(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "Unexpected class in response");
                }
                return super.resolveClass(desc);
            }
        };
    }

    public CheckDatabaseTask(MainActivity mainActivity, CheckDatabaseCompleteListener cdcl) {
        this.mainActivity = mainActivity;
        this.cdcl = cdcl;
        dialog = new ProgressDialog(mainActivity);
    }

    public interface CheckDatabaseCompleteListener {
        void onCheckDatabaseComplete(Boolean[] checkValues);
    }

    protected void onPreExecute() {
        // This task never closes the dialog; the listener's MainActivity calls do that on their
        // paths.
        mainActivity.showLoadDialog("Datenbank wird geprüft...");
    }

    protected Boolean[] doInBackground(Double... params) {
        Log.d("doInBackground", "variables: "+params[0]+" "+params[1]+" "+params[2]+" "+params[3]+" "+params[4]);
        // A zero category or question count is sent as 1.0, so (0.1, 0, 0, 3, 2) goes out as (0.1,
        // 1.0, 1.0, 3, 2). All five values must be non-null because they are unboxed here.
        if (params[1] == 0) {
            params[1] = 1.0;
        }
        if (params[2] == 0) {
            params[2] = 1.0;
        }
        Log.d("doInBackground", "variables: "+params[0]+" "+params[1]+" "+params[2]+" "+params[3]+" "+params[4]);
        return doCheckDatabase(params[0], params[1], params[2], params[3], params[4]);

    }

    protected void onProgressUpdate(Integer... progress) {
    }

    protected void onPostExecute(Boolean[] checkValues) {
        // Runs on the UI thread, so the listener may touch views and show toasts.
        cdcl.onCheckDatabaseComplete(checkValues);
    }


    private Boolean[] doCheckDatabase(Double dbVersion, Double categoriesCount, Double questionsCount, Double imagesCount, Double typesCount) {

        // The default {false, false} is returned unchanged when connecting or writing fails.
        Boolean[] checkValues = new Boolean[]{false, false};

        Socket clientSocket = null;
        try {
            clientSocket = new Socket(AppStorageOnline.SERVER_IP, AppStorageOnline.PORT_E_T_TRAINER_SERVER);
            // Reads wait at most 20 seconds, and a timeout is caught below and yields {false,
            // false}.
            clientSocket.setSoTimeout(20000);
            // The progress values go to onProgressUpdate, which does nothing with them.
            publishProgress(3);

            ActionIndicator actionIndicator = new ActionIndicator(1);

            DatabaseInfo databaseInfo = new DatabaseInfo(dbVersion, categoriesCount, questionsCount, imagesCount, typesCount);

            ObjectOutputStream oos = new ObjectOutputStream(clientSocket.getOutputStream());
            // The indicator is written before the counts on the same ObjectOutputStream, and the
            // reply is read only after both are written.
            oos.writeObject(actionIndicator);
            oos.writeObject(databaseInfo);
            publishProgress(6);

            try {
                Log.e("CheckDatabaseTask", "Waiting for Response");
                ObjectInputStream ois = openResponseStream(clientSocket.getInputStream());

                // A reply of any other class, or any read error, falls into the catch below and
                // marks the server as not reached.
                UpToDateResponse response = (UpToDateResponse) ois.readObject();
                checkValues[0] = response.getDatabaseUpToDate();
                checkValues[1] = true;

                publishProgress(10);
            } catch (Exception e) {
                checkValues[0] = false;
                checkValues[1] = false;
            }

        } catch (UnknownHostException e) {
            Log.e("CheckDatabaseTask", e.getMessage());
        } catch (IOException e) {
            Log.e("CheckDatabaseTask", e.getMessage());
        } finally {
            // The socket is closed on every path, including failures after it was opened.
            if (clientSocket != null) {
                try {
                    clientSocket.close();
                    Log.e("CheckDatabaseTask", "Socket geschlossen ..");
                } catch (IOException e) {
                    Log.e("CheckDatabaseTask", "Socket nicht zu schließen ..");
                }
            }
        }
        return checkValues;
    }

}
