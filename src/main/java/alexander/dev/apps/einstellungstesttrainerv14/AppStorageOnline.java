/*
 * Runs the online update of the question catalogue as a chain of background tasks, each finishing
 * on the UI thread in a listener that stores its result through AppStorageOffline and then calls
 * MainActivity for the next step. doCheckDatabase sends the stored counts and either opens the
 * start page, when the server is unreachable or the catalogue is current, or calls
 * updateCategories. After that, categories lead to updateQuestions, questions to updateImages,
 * images to updateInfo, and the info step opens the start page. The doGet methods need the
 * four-argument constructor, because the two-argument one leaves appStorageOffline and appSettings
 * null.
 */
package alexander.dev.apps.einstellungstesttrainerv14;

import android.content.Context;
import android.widget.Toast;

import java.util.List;

public class AppStorageOnline {

    private Context context;
    MainActivity mainActivity;
    AppStorageOffline appStorageOffline;
    AppSettings appSettings;
    /**
     * Host and port used by CheckDatabaseTask for its socket.
     */
    protected static final String SERVER_IP = "quiz-server.example";
    protected static final int PORT_E_T_TRAINER_SERVER = 3041;

    public AppStorageOnline(Context context, MainActivity mainActivity) {
        this.context = context;
        this.mainActivity = mainActivity;
    }

    public AppStorageOnline(Context context, MainActivity mainActivity, AppStorageOffline appStorageOffline, AppSettings appSettings) {
        this.context = context;
        this.mainActivity = mainActivity;
        this.appStorageOffline = appStorageOffline;
        this.appSettings = appSettings;
    }

    public void doCheckDatabase(Double dbVersion, Double categoriesCount, Double questionsCount, Double imagesCount, Double typesCount) {

        CheckDatabaseTask.CheckDatabaseCompleteListener completeListener = new CheckDatabaseTask.CheckDatabaseCompleteListener() {
            @Override
            public void onCheckDatabaseComplete(Boolean[] booleans) {

                // booleans[1] is true only when the server's reply was read, and booleans[0] tells
                // whether the catalogue is current, as CheckDatabaseTask sets them.
                if (booleans[1]) {
                    if (booleans[0]) {
                        Toast.makeText(context, context.getResources().getString(R.string.questions_up_to_Date), Toast.LENGTH_SHORT).show();

                        mainActivity.dismissLoadDialog();
                        mainActivity.loadStartPage();
                        // The rate dialog is offered only on the up-to-date path, not after an
                        // update or when offline.
                        mainActivity.showDialogRate();
                    } else {
                        // An outdated catalogue hands over to MainActivity to start downloading;
                        // the load dialog is not dismissed here.
                        mainActivity.updateCategories();
                    }
                } else {
                    // Every connect or read failure lands here, including a reply rejected by the
                    // class allow-list.
                    Toast.makeText(context, context.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                    mainActivity.dismissLoadDialog();
                    mainActivity.loadStartPage();
                }


            }
        };

        CheckDatabaseTask checkDatabaseTask = new CheckDatabaseTask(mainActivity, completeListener);
        checkDatabaseTask.execute(dbVersion, categoriesCount, questionsCount, imagesCount, typesCount);

    }

    /**
     * A download that failed (its task hands on null) ends the chain: that table, the ones after it
     * and the info stay as stored, so the next start checks again, and the start page opens.
     */
    private void keepStoredData() {
        Toast.makeText(context, context.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
        mainActivity.dismissLoadDialog();
        mainActivity.loadStartPage();
    }

    public void doGetCategories() {

        GetCategoriesTask.GetCategoriesCompleteListener completeListener = new GetCategoriesTask.GetCategoriesCompleteListener() {
            @Override
            public void onGetCategoriesComplete(List<Category> categories) {

                if (categories == null) {
                    keepStoredData();
                    return;
                }
                // Categories are stored before the next step starts, so a later failure leaves
                // them next to the older questions until the info step succeeds.
                appStorageOffline.updateTableCategories(categories);
                mainActivity.updateQuestions();
            }
        };

        GetCategoriesTask getCategoriesTask = new GetCategoriesTask(mainActivity, completeListener);
        getCategoriesTask.execute();

    }

    public void doGetQuestions() {

        GetQuestionsTask.GetQuestionsCompleteListener completeListener = new GetQuestionsTask.GetQuestionsCompleteListener() {
            @Override
            public void onGetQuestionsComplete(List<Question> questions) {

                if (questions == null) {
                    keepStoredData();
                    return;
                }
                // Questions are stored before the images are requested.
                appStorageOffline.updateTableQuestions(questions);
                mainActivity.updateImages();
            }
        };

        GetQuestionsTask getQuestionsTask = new GetQuestionsTask(mainActivity, completeListener);
        getQuestionsTask.execute();

    }

    public void doGetInfo() {

        GetInfoTask.GetInfoCompleteListener completeListener = new GetInfoTask.GetInfoCompleteListener() {
            @Override
            public void onGetInfoComplete(DatabaseInfo databaseInfo) {

                if (databaseInfo == null) {
                    keepStoredData();
                    return;
                }
                // Info is written last, after all three tables, so its new version is stored only
                // once every download has succeeded.
                appStorageOffline.updateTableInfo(databaseInfo);
                Toast.makeText(context, "Fragenkatalog aktualisiert :)", Toast.LENGTH_LONG).show();
                mainActivity.loadStartPage();
                // The tutorial dialog opens only while the stored start count is at most 1.
                if (appSettings.getStartUpCount() <= 1) {
                    mainActivity.showDialogTutorial();
                }
            }
        };

        GetInfoTask getInfoTask = new GetInfoTask(mainActivity, completeListener);
        getInfoTask.execute();

    }

    public void doGetImages() {

        GetImagesTask.GetImagesCompleteListener completeListener = new GetImagesTask.GetImagesCompleteListener() {
            @Override
            public void onGetImagesComplete(List<Image> images) {

                if (images == null) {
                    keepStoredData();
                    return;
                }
                appStorageOffline.updateTableImages(images);
                mainActivity.updateInfo();
            }
        };

        GetImagesTask getImagesTask = new GetImagesTask(mainActivity, completeListener);
        getImagesTask.execute();

    }


}
