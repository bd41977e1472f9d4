/*
 * Runs a quiz trainer in a single activity that swaps whole layouts with setContentView and
 * records the visible page in layoutId. onCreate sets up local storage, settings, billing and ads,
 * then sends the local database info to the online storage for a server check. From the start page
 * the user picks a category for practice; from the exam page the user ticks categories for a timed
 * exam. Both paths feed loadQuestion, which picks a random question, builds the matching page and
 * fills it. checkQuestion asks the offline storage whether the answer is right, then shows a
 * result dialog in practice or moves straight on in an exam, while a Handler reposts ExamsRunner
 * every ten seconds to count the exam time down.
 */
package alexander.dev.apps.einstellungstesttrainerv14;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * One activity holds every screen, so view fields are found again each time a page is built, and
 * references from an earlier page go stale once setContentView replaces the layout.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    //Application
    private boolean appStarted = false;
    /**
     * Created in onCreate with the offline storage and this activity. The settings page reads its
     * removeAdsPrice for the button label, and the remove-ads button starts its purchase flow.
     */
    private BillingHelper billingHelper;
    /**
     * Local store for questions, categories, images, answer checks and the ads-removed flag. It is
     * created before appStorageOnline because that object receives it in its constructor.
     */
    private AppStorageOffline appStorageOffline;
    /**
     * Link between the device and the server database. checkDatabase and the update* methods only
     * forward calls to it.
     */
    private AppStorageOnline appStorageOnline;
    /**
     * Holds persisted user settings: vibration, last category, tutorial flags, rating prompt flag
     * and start-up count.
     */
    private AppSettings appSettings;
    /**
     * A single non-cancelable progress dialog created in onCreate. showLoadDialog and
     * dismissLoadDialog reuse it rather than building a new one.
     */
    private ProgressDialog loadDialog;
    private Vibrator vibrator;
    private Context context;
    /**
     * Stays null until loadAdFull's callback delivers an ad, and is set back to null when a load
     * fails. showAdFull checks it before showing.
     */
    private InterstitialAd mInterstitialAd;

    //Views
    private AdView adViewMain;
    private AdView adViewStartExam;
    private Button btnStart;
    private Button btnSettings;
    private Button btnExam;
    private Button btnStartExam;
    private TextView tvStartCategory;
    private Button btnAnswer1;
    private Button btnAnswer2;
    private Button btnAnswer3;
    private Button btnAnswer4;
    private Button btnAnswer5;
    private Button btnAnswer6;
    private Button btnCheck;
    private TextView tvQuestion;
    private View btnExercise;
    /**
     * Created only when the exam page is built. The btnStartExam branch and updateTvNumberOfQuests
     * read its chosen flags, so both need the exam page to have been built first.
     */
    private CheckableCategoryAdapter checkableCategoryAdapter;
    private ListView lvCheckableCategories;
    private TextView tvNumberOfQuests;
    private TextView tvCategory;
    private Button btnSettingsVibration;
    private Button btnSettingsResetDB;
    private Button btnSettingsRemoveAds;
    private Button btnSettingsRate;
    private Button btnSettingsTutorial;
    private Button btnSettingsInfo;
    private Button btnSolution;
    private ProgressBar pbQuestsAnswered;
    private TextView tvTitleAnswered;
    private TextView tvTitleSolved;
    private TextView tvTitleUnsolved;
    private TextView tvTotal;
    private TextView tvAnswered;
    private TextView tvSolved;
    private TextView tvLeft;
    private View divider4;
    private View divider5;
    private View divider6;
    /**
     * Found only on the math and english pages. checkQuestion reads its text for question types 2,
     * 3 and 5.
     */
    private EditText etAnswer;
    private ImageButton btnReportBug;
    private ImageView ivQuestMain;
    /**
     * Reserves space the height of a smart banner so page content sits clear of the ad. loadAdMain
     * hides it together with the banner when ads are removed.
     */
    private ImageView ivAdSizeBlocker;
    private ProgressBar pbExamProgress;
    private TextView tvProgressOverall;

    //Variables
    protected Category activeCategory;
    // Chosen Answer from Multiple Choice Questions
    private int chosenAnswer;
    /**
     * Values 1 to 6 mark the pressed answer button. 0 means nothing is chosen, which loadQuestion
     * sets for every new question and the check branch rejects for button pages.
     */
    private static final int CHOSEN_ANSWER_1 = 1;
    private static final int CHOSEN_ANSWER_2 = 2;
    private static final int CHOSEN_ANSWER_3 = 3;
    private static final int CHOSEN_ANSWER_4 = 4;
    private static final int CHOSEN_ANSWER_5 = 5;
    private static final int CHOSEN_ANSWER_6 = 6;

    //Contains the layout the actual Quest comes from
    private int layoutId;
    /**
     * Page ids stored in layoutId. onBackPressed and onResume both switch on them, so any new page
     * needs a case in each.
     */
    private static final int LAYOUT_ID_STARTPAGE = 0;
    private static final int LAYOUT_ID_SETTINGS = 2;
        private static final int LAYOUT_ID_QUEST_MULTIPLE_CHOICE = 4;
        private static final int LAYOUT_ID_QUEST_MATH = 5;
        private static final int LAYOUT_ID_QUEST_ENGLISCH = 6;
        private static final int LAYOUT_ID_QUEST_IMAGE = 7;
    private static final int LAYOUT_ID_EXAMS_PAGE = 8;

    //Exams Mode
    private boolean isExam = false;
    /**
     * Reposted by examsHandler every examsRunnerDelay seconds. A new instance replaces it whenever
     * an exam starts.
     */
    private ExamsRunner examsRunner;
    /**
     * Created in onCreate on the main thread, so ExamsRunner runs on the UI thread and may touch
     * views directly.
     */
    private Handler examsHandler;
    /**
     * Seconds between exam ticks. It is multiplied by 1000 wherever it is passed to postDelayed.
     */
    private int examsRunnerDelay;
    private List<Question> examQuestsAll;
    private List<Question> examQuestsAnswered;
    private List<Question> examQuestsFalse;
    /**
     * Set to the same list object as examQuestsAll when an exam starts, so removing an answered
     * question here also shrinks examQuestsAll. Progress and summary add examQuestsAnswered.size()
     * back to recover the starting total.
     */
    private List<Question> examQuestsUnAnswered;
    private List<Category> examCategories;
    /**
     * Used as a pair by the rate dialog. sendMail leaves out the body text when the id equals
     * FAKE_QUEST_ID.
     */
    private static final String FAKE_MESSAGE = "Viel Erfolg";
    private static final int FAKE_QUEST_ID = 987654321;

    // Quest shown before, to not have the same Question in a row
    private Question lastQuestion;

    // Category the questions are loaded from
    private Category chosenCategory;

    private boolean categoryIsFalseAnswered = false;
    /**
     * When true, the result dialog's Next button reloads from readQuestionsExamFalse instead of
     * from chosenCategory.
     */
    private boolean categoryIsExamFalse = false;
    /**
     * Count of unsolved questions taken when practice starts. It is the progress-bar maximum, and
     * progress is this count minus the size of the list currently being served.
     */
    private int activeQuestionsCount;
    /**
     * Number of wrong answers in the running exam. It is reset at exam start and read by the
     * summary dialog.
     */
    private int lastFailedAnswersCount;

    /**
     * Question shown right now. The check, solution and bug-report actions all use it or its id.
     */
    private Question activeQuestion;




    /**
     * Loads on PageStart the Database-Check
     * @param savedInstanceState Data
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Nothing here marks the app as started: appStarted stays false until loadStartPage or
        // loadExamsPage runs, so onResume does no page rebuild during the splash phase.
        super.onCreate(savedInstanceState);
        context = this;
        appStarted = false;
        // The splash layout stays on screen until a page method replaces it with setContentView.
        setContentView(R.layout.splash_start);
        loadDialog = new ProgressDialog(this);
        // The dialog is non-cancelable, so it stays until dismissLoadDialog is called.
        loadDialog.setIcon(getResources().getDrawable(R.drawable.logo_blue_small));
        loadDialog.setCancelable(false);

        // A no-argument Handler binds to the looper of the current thread, here the main thread,
        // which lets ExamsRunner update the exam progress bar.
        examsHandler = new Handler();

        appStorageOffline = new AppStorageOffline(this);
        appSettings = new AppSettings(this);

        //If the stored DBVersion is not above 1, set DBVersion to 1 (lowest number)
        if (appStorageOffline.checkDatabaseInfo().getDbVersion() <= 1.0){
            // Any stored version at or below 1.0 is rewritten as 1.0 before checkDatabase reads
            // the info and sends it to the server.
            appStorageOffline.updateTableInfo(new DatabaseInfo(1.0));
        }

        /**
         * This is the Interface between the local Device and the Database on the Server
         */
        appStorageOnline = new AppStorageOnline(this, this, appStorageOffline, appSettings);
        // Only used through vibrate, which checks the vibration setting before each call.
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        //Android Purchase initialising
        billingHelper = new BillingHelper(context, appStorageOffline, this);
        // The billing client is initialised before any page is built, because the settings page
        // reads billingHelper.removeAdsPrice for its label.
        billingHelper.initializeBillingClient();
        // The ads SDK is initialised before checkDatabase, so any later page load that calls
        // loadAdMain or loadAdFull finds it started.
        initializeAds();

        //Start DataBase Check
        checkDatabase();
    }

    /**
     * Loads on Button Press
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Every click gives a 30 ms vibration when vibration is enabled. The branches below are
        // separate ifs keyed on the view id, so exactly one normally matches.
        vibrate(30);

        //CategoryButton
        if(view.getId() == R.id.btnStart){
            /**
             * Button starts the Question Part
             * If the chosen Category is the Category of false answered exam questions, load these questions,
             * else load the questions of the chosen Category if there are any left
             */
            try{
                // Practice mode: with isExam false, progress uses activeQuestionsCount and the
                // quest pages show the Solution button.
                isExam = false;
                // The exam-false category is recognised by its displayed text matching a string
                // resource, not by an id. Its questions come from the ExamFalse reads instead of a
                // category lookup.
                if(tvStartCategory.getText().toString().equals(getString(R.string.category_false_answered))){
                    activeQuestionsCount = appStorageOffline.readAllQuestionsExamFalseCount();
                    if(activeQuestionsCount >= 1){
                        // Requests an interstitial now, so one may be loaded by the time
                        // showAdFull runs after the last question.
                        loadAdFull();
                        categoryIsExamFalse = true;
                        loadQuestion(appStorageOffline.readQuestionsExamFalse());
                    }else{
                        Toast.makeText(this, getString(R.string.all_quests_correct_answered), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // Finds the category by its shown text and starts only when that category
                    // still has questions to serve. Otherwise a toast says all questions are
                    // answered.
                    if(appStorageOffline.readQuestionsByCategory(appStorageOffline.readCategoryByText(tvStartCategory.getText().toString()).getCatId()).size() > 0){
                        loadAdFull();
                        categoryIsExamFalse = false;
                        chosenCategory = appStorageOffline.readCategoryByText(tvStartCategory.getText().toString());
                        // Becomes the progress maximum. Example: 30 unsolved at start and a list
                        // of 25 on a later question gives 5 of 30.
                        activeQuestionsCount = appStorageOffline.readQuestionsUnsolvedByCategory(chosenCategory.getCatId());
                        loadQuestion(appStorageOffline.readQuestionsByCategory(chosenCategory.getCatId()));
                    }else{
                        Toast.makeText(this, getString(R.string.all_quests_answered), Toast.LENGTH_SHORT).show();
                    }
                }
            }catch (Exception e){
                // Any exception in this branch, such as a failed category lookup, is logged and
                // shown as a "no questions found" toast. The current page stays.
                Log.e("OnClick", e.getMessage());
                Toast.makeText(this, getString(R.string.no_quests_found) , Toast.LENGTH_LONG).show();
            }
        }
        if(view.getId() == R.id.btnStartExam) {
            // Check if any category is choosen
            examCategories = new ArrayList<>();
            // Gathers every category whose row is ticked in the exam page's adapter. The start is
            // refused when none are ticked.
            for(int i = 0; i < checkableCategoryAdapter.getCount(); i++){
                if(checkableCategoryAdapter.getItem(i).isChoosen()){
                    examCategories.add(checkableCategoryAdapter.getItem(i));
                }
            }
            if(examCategories.size() > 0){
                Toast.makeText(this, getString(R.string.start_exam), Toast.LENGTH_SHORT).show();
                loadAdFull();
                examQuestsAll = new ArrayList<>();
                for(Category category : examCategories){
                    // Adds every question of each chosen category through
                    // readAllQuestionsByCategory, not the practice list, so the exam draws on the
                    // whole category.
                    for(Question question : appStorageOffline.readAllQuestionsByCategory(category.getCatId())){
                        examQuestsAll.add(question);
                    }
                }
                // Both names now refer to one list. Answering a question removes it from both, and
                // examQuestsAnswered collects what was removed.
                examQuestsUnAnswered = examQuestsAll;
                examQuestsAnswered = new ArrayList<>();
                examQuestsFalse = new ArrayList<>();
                isExam = true;
                categoryIsFalseAnswered = true;
                lastFailedAnswersCount = 0;

                //Load Questions for the Exam Mode
                loadQuestion(examQuestsUnAnswered);

                // The runner ticks every examsRunnerDelay seconds
                examsRunnerDelay = 10;
                // The exam allows one tick per question. Example: 12 questions give 12 ticks of 10
                // s, so the exam runs for 120 seconds unless every question is answered first.
                examsRunner = new ExamsRunner(examQuestsAll.size(), examsRunnerDelay);
                // The first tick fires after a full delay; each tick then reposts itself from
                // ExamsRunner.run.
                examsHandler.postDelayed(examsRunner, examsRunnerDelay * 1000);
                // Shows the bar full, 10 of 10, on the freshly built page. Ticks then set it to
                // end minus counter.
                updatePbExamProgress(10, 10);
            }else{
                Toast.makeText(this, getString(R.string.no_category_selected), Toast.LENGTH_SHORT).show();
            }

        }
            if(view.getId() == R.id.tvStartCategory){
                // Tapping the category text on the start page opens the picker dialog, which
                // changes both the text and the statistics.
                showDialogCategoryPicker();
            }
        //Quest Answer Buttons
        if(view.getId() == R.id.btnAnswer1){
            // Answer buttons only store the choice and highlight it. Nothing is checked until
            // btnCheck is pressed, so the user can change the choice freely.
            chosenAnswer = CHOSEN_ANSWER_1;
            changeButtonColor(chosenAnswer);
        }
        if(view.getId() == R.id.btnAnswer2){
            chosenAnswer = CHOSEN_ANSWER_2;
            changeButtonColor(chosenAnswer);
        }
        if(view.getId() == R.id.btnAnswer3){
            chosenAnswer = CHOSEN_ANSWER_3;
            changeButtonColor(chosenAnswer);
        }
        if(view.getId() == R.id.btnAnswer4){
            chosenAnswer = CHOSEN_ANSWER_4;
            changeButtonColor(chosenAnswer);
        }
        if(view.getId() == R.id.btnAnswer5){
            chosenAnswer = CHOSEN_ANSWER_5;
            changeButtonColor(chosenAnswer);
        }
        if(view.getId() == R.id.btnAnswer6){
            chosenAnswer = CHOSEN_ANSWER_6;
            changeButtonColor(chosenAnswer);
        }
        if(view.getId() == R.id.btnCheck){
            //Pages with answer buttons use chosenAnswer
            if(layoutId == LAYOUT_ID_QUEST_MULTIPLE_CHOICE || layoutId == LAYOUT_ID_QUEST_IMAGE){
                // Button pages need a value from 1 to 6. chosenAnswer is still 0 when no button
                // was pressed since loadQuestion.
                if(chosenAnswer == CHOSEN_ANSWER_1 || chosenAnswer == CHOSEN_ANSWER_2 || chosenAnswer == CHOSEN_ANSWER_3 || chosenAnswer == CHOSEN_ANSWER_4 || chosenAnswer == CHOSEN_ANSWER_5 || chosenAnswer == CHOSEN_ANSWER_6) {
                    checkQuestion(activeQuestion, chosenAnswer);
                }else{
                    // No Button selected
                    Toast.makeText(this, getString(R.string.no_answer_selected), Toast.LENGTH_SHORT).show();
                }
            }
            //In these Activities chosenAnswer = 0
            else if(layoutId == LAYOUT_ID_QUEST_MATH || layoutId == LAYOUT_ID_QUEST_ENGLISCH){
                //if answer box != null
                if(etAnswer.getText() != null){
                    //not placeholder answer AND not empty
                    if(!etAnswer.getText().toString().equals(getString(R.string.answer))){
                        if(!etAnswer.getText().toString().equals("")){
                            checkQuestion(activeQuestion, 0);
                        }else{
                            //No answer given
                            Toast.makeText(this, getString(R.string.no_answer_selected), Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        //No answer given
                        Toast.makeText(this, getString(R.string.no_answer_selected), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    //No answer given
                    Toast.makeText(this, getString(R.string.no_answer_selected), Toast.LENGTH_SHORT).show();
                }
            }
        }

        //Settings Page Buttons
        if(view.getId() == R.id.btnSettingsResetDB){
            showDialogResetDB();
        }
        if(view.getId() ==  R.id.btnSettings){
            loadSettingsPage();
        }
        if(view.getId() == R.id.btnExam){
            loadExamsPage();
        }
        if(view.getId() == R.id.btnExercise){
            loadStartPage();
        }
        if(view.getId() == R.id.btnSettingsInfo){
            showDialogInfo();
        }
        if(view.getId() == R.id.btnSettingsTutorial){
            showDialogTutorial();
        }
        if(view.getId() == R.id.btnSettingsRate){
            // Opens the app's store listing with ACTION_VIEW. Unlike the mail actions, this call
            // has no catch for a missing handler.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=alexander.dev.apps.einstellungstesttrainerv14"));
            startActivity(intent);
        }
        if(view.getId() == R.id.btnSettingsRemoveAds){
            if(appStorageOffline.getAdsRemovedStatus()){
                Toast.makeText(getApplicationContext(), getString(R.string.toast_ads_already_removed), Toast.LENGTH_SHORT).show();
            }else{
                try{
                    // A NullPointerException from the purchase flow is turned into a "function not
                    // available" toast, and the page stays.
                    billingHelper.startPurchaseFlow();
                } catch (NullPointerException e){
                    Toast.makeText(this, getString(R.string.function_currently_not_available), Toast.LENGTH_SHORT).show();
                }
            }
        }
        if(view.getId() == R.id.btnSolution){
                // Shows the stored solution for the current question. The button is hidden in exam
                // mode by initializeButtons.
                showDialogSolution(activeQuestion.getQuestId());
        }
        if(view.getId() == R.id.etAnswer){
            // Tapping the answer field clears it. Gaining focus clears it too, through the
            // listener set in initializeButtons.
            etAnswer.setText("");
        }
        if(view.getId() == R.id.btnReportBug){
            // Bug reports are offered only from question pages, the only pages where
            // activeQuestion has been set.
            if(layoutId == LAYOUT_ID_QUEST_MULTIPLE_CHOICE || layoutId == LAYOUT_ID_QUEST_MATH || layoutId == LAYOUT_ID_QUEST_ENGLISCH || layoutId == LAYOUT_ID_QUEST_IMAGE){
                showDialogReportBug(activeQuestion.getQuestId());
            }
        }
    }

    // Important Methods
    /**
     * Load a random question from the by user chosen category
     * @param questionList List of Questions
     */
    private void loadQuestion(List<Question> questionList ) {
        // An empty list ends the session: an interstitial is shown if one is ready, then practice
        // returns to the start page with a toast, and an exam also stops its ticks and shows the
        // summary.
        if (questionList.size() <= 0) {
            showAdFull();
            if (!isExam){
                Toast.makeText(this, getString(R.string.all_quests_answered), Toast.LENGTH_SHORT).show();
                categoryIsExamFalse = false;
                isExam = false;
                loadStartPage();
            }else{
                // Ticks are removed before the summary so no further tick can fire. The summary
                // dialog has its own window, so the loadStartPage call after it does not close it.
                stopExamsRunner();
                showDialogExamSummary();
                isExam = false;
                loadStartPage();
            }
        } else if(questionList.size() == 1){
            chosenAnswer = 0;
            // nextInt(1) always returns 0. This branch also skips the last-question check, so a
            // single remaining question can be shown twice in a row.
            int pos = new Random().nextInt(questionList.size());
            activeQuestion = questionList.get(pos);
            lastQuestion = questionList.get(pos);
            switch (questionList.get(pos).getQuestTypeId()) {
                // Question types 1 to 4 map to multiple choice, math, english and image pages.
                // Each page is built first because the fill method writes into views that
                // initializeButtons just found.
                case 1:
                    loadQuestPageMultipleChoice();
                    loadQuestionMultipleChoice(pos, questionList);
                    break;
                case 2:
                    loadQuestPageMath();
                    loadQuestionMath(pos, questionList);
                    break;
                case 3:
                    loadQuestPageEnglish();
                    loadQuestionEnglish(pos, questionList);
                    break;
                case 4:
                    loadQuestPageImage();
                    loadQuestionImage(pos, questionList);
                    break;
            }
        }else {
            chosenAnswer = 0;
            int pos = new Random().nextInt(questionList.size());
            // lastQuestion is null only before any question has been shown in this activity
            // instance. It is never reset afterwards, not even between sessions.
            if (lastQuestion == null){
                activeQuestion = questionList.get(pos);
                lastQuestion = questionList.get(pos);
                switch (questionList.get(pos).getQuestTypeId()) {
                    case 1:
                        loadQuestPageMultipleChoice();
                        loadQuestionMultipleChoice(pos, questionList);
                        break;
                    case 2:
                        loadQuestPageMath();
                        loadQuestionMath(pos, questionList);
                        break;
                    case 3:
                        loadQuestPageEnglish();
                        loadQuestionEnglish(pos, questionList);
                        break;
                    case 4:
                        loadQuestPageImage();
                        loadQuestionImage(pos, questionList);
                        break;
                }
            }else if(lastQuestion.getQuestId() == questionList.get(pos).getQuestId()){
                loadQuestion(questionList);
            }else{
                activeQuestion = questionList.get(pos);
                lastQuestion = questionList.get(pos);
                switch (questionList.get(pos).getQuestTypeId()) {
                    case 1:
                        loadQuestPageMultipleChoice();
                        loadQuestionMultipleChoice(pos, questionList);
                        break;
                    case 2:
                        loadQuestPageMath();
                        loadQuestionMath(pos, questionList);
                        break;
                    case 3:
                        loadQuestPageEnglish();
                        loadQuestionEnglish(pos, questionList);
                        break;
                    case 4:
                        loadQuestPageImage();
                        loadQuestionImage(pos, questionList);
                        break;
                }
            }
        }
    }

    /**
     * Multiple-choice fill: category label, progress, text sizes, question and up to six answers.
     * Worked exam progress: 20 questions with 5 answered leaves examQuestsAll at 15, so the bar is
     * max 20, progress 5.
     */
    protected void loadQuestionMultipleChoice(int randomIndex, List<Question> questions){
        Question question = questions.get(randomIndex);
        tvCategory.setText(appStorageOffline.readCategoryById(question.getCatId()).getCatText());
        if(isExam){
            updateProgressbar(examQuestsAll.size()  + examQuestsAnswered.size(), examQuestsAnswered.size());
        }else{
            // Practice progress counts how far the served list has shrunk since the start. For
            // example, 30 minus a remaining list of 28 gives 2.
            updateProgressbar(activeQuestionsCount, activeQuestionsCount - questions.size());
        }
        //Textviews
        // Change Textview Info Dependents on screen size
        changeTextSizeMultipleChoiceAndPictures();
        tvQuestion.setText(question.getQuestText());
        //if anwer 5 or 6 not null, make visible
        btnAnswer1.setText(question.getQuestAnswer1());
        btnAnswer2.setText(question.getQuestAnswer2());
        btnAnswer3.setText(question.getQuestAnswer3());
        btnAnswer4.setText(question.getQuestAnswer4());
        // Answers 5 and 6 are optional. A null answer hides its button with GONE so the layout
        // closes the gap, and a later question with six answers shows it again.
        if (question.getQuestAnswer5() != null){
            btnAnswer5.setText(question.getQuestAnswer5());
            btnAnswer5.setVisibility(View.VISIBLE);
        }else{
            btnAnswer5.setVisibility(View.GONE);
        }
        if (question.getQuestAnswer6() != null){
            btnAnswer6.setText(question.getQuestAnswer6());
            btnAnswer6.setVisibility(View.VISIBLE);
        }else{
            btnAnswer6.setVisibility(View.GONE);
        }
    }
    /**
     * Picks sp sizes from the screen density bucket: up to 160, 240, 320, and above 320 dpi.
     * Example: a 480 dpi screen gets 30 sp question text and 14 sp answers.
     */
    private void changeTextSizeMultipleChoiceAndPictures(){
        int sizeOfQuest = 12;
        int sizeOfAnswer = 10;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int densityDpi = displayMetrics.densityDpi;
        // The starting values equal the lowest bucket, so the chain ends with a size even if no
        // branch changed it.
        if(densityDpi <= 160){
            sizeOfQuest = 12;
            sizeOfAnswer = 10;
        }else if(densityDpi <= 240){
            sizeOfQuest = 16;
            sizeOfAnswer = 12;
        }else if(densityDpi <= 320){
            sizeOfQuest = 24;
            sizeOfAnswer = 12;
        }else if(densityDpi > 320){
            sizeOfQuest = 30;
            sizeOfAnswer = 14;
        }
        tvQuestion.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeOfQuest);
        btnAnswer1.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeOfAnswer);
        btnAnswer2.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeOfAnswer);
        btnAnswer3.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeOfAnswer);
        btnAnswer4.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeOfAnswer);
        btnAnswer5.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeOfAnswer);
        btnAnswer6.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeOfAnswer);
    }
    /**
     * Math pages show only the question. The answer is typed into etAnswer, which checkQuestion
     * compares as type 2.
     */
    protected void loadQuestionMath(int randomIndex, List<Question> questions){
        Question question = questions.get(randomIndex);
        tvCategory.setText(appStorageOffline.readCategoryById(question.getCatId()).getCatText());
        if(isExam){
            updateProgressbar(examQuestsAll.size() + examQuestsAnswered.size(), examQuestsAnswered.size());
        }else{
            updateProgressbar(activeQuestionsCount, activeQuestionsCount - questions.size());
        }

        // Change Textview Info Dependents on screen size
        changeTextSizeMathAndEnglisch();
        tvQuestion.setText(question.getQuestText());
    }
    /**
     * Same density buckets as the button pages but with larger answer text for the input field.
     * Example: 240 dpi gives 20 sp for the question and 18 sp for the answer.
     */
    private void changeTextSizeMathAndEnglisch(){
        int sizeOfQuest = 12;
        int sizeOfAnswer = 10;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int densityDpi = displayMetrics.densityDpi;
        if(densityDpi <= 160){
            sizeOfQuest = 12;
            sizeOfAnswer = 10;
        }else if(densityDpi <= 240){
            sizeOfQuest = 20;
            sizeOfAnswer = 18;
        }else if(densityDpi <= 320){
            sizeOfQuest = 24;
            sizeOfAnswer = 20;
        }else if(densityDpi > 320){
            sizeOfQuest = 30;
            sizeOfAnswer = 30;
        }
        tvQuestion.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeOfQuest);
        etAnswer.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeOfAnswer);
    }
    protected void loadQuestionEnglish(int randomIndex, List<Question> questions){
        Question question = questions.get(randomIndex);
        tvCategory.setText(appStorageOffline.readCategoryById(question.getCatId()).getCatText());
        if(isExam){
            updateProgressbar(examQuestsAll.size() + examQuestsAnswered.size(), examQuestsAnswered.size());
        }else{
            updateProgressbar(activeQuestionsCount, activeQuestionsCount - questions.size());
        }
        // Change Textview Info Dependents on screen size
        changeTextSizeMathAndEnglisch();
        tvQuestion.setText(question.getQuestText());
    }
    /**
     * Same fill as multiple choice, plus a bitmap read from storage by the question's image id.
     */
    protected void loadQuestionImage(int randomIndex, List<Question> questions){
        Question question = questions.get(randomIndex);
        tvCategory.setText(appStorageOffline.readCategoryById(question.getCatId()).getCatText());
        if(isExam){
            updateProgressbar(examQuestsAll.size() + examQuestsAnswered.size(), examQuestsAnswered.size());
        }else{
            updateProgressbar(activeQuestionsCount, activeQuestionsCount - questions.size());
        }
        // Change Textview Info Dependents on screen size
        changeTextSizeMultipleChoiceAndPictures();
        //Textviews
        tvQuestion.setText(question.getQuestText());
        //if anwer 5 or 6 not null, make visible
        btnAnswer1.setText(question.getQuestAnswer1());
        btnAnswer2.setText(question.getQuestAnswer2());
        btnAnswer3.setText(question.getQuestAnswer3());
        btnAnswer4.setText(question.getQuestAnswer4());
        if (question.getQuestAnswer5() != null){
            btnAnswer5.setText(question.getQuestAnswer5());
            btnAnswer5.setVisibility(View.VISIBLE);
        }else{
            btnAnswer5.setVisibility(View.GONE);
        }
        if (question.getQuestAnswer6() != null){
            btnAnswer6.setText(question.getQuestAnswer6());
            btnAnswer6.setVisibility(View.VISIBLE);
        }else{
            btnAnswer6.setVisibility(View.GONE);
        }

        //Image
        ivQuestMain.setImageBitmap(appStorageOffline.readImageById(question.getImageId()));
    }

    /**
     * Start Screen Methods
     */
    protected void updateStartPage() {

        /**
         * Check if questions are stored on the local device
         * If yes, update Start page information within the selected category
         */
        if(appStorageOffline.readAllQuestionsCount() > 0){
            //Load Category and set the screen the Last chosen Category
            if(appSettings.getSettingLastCategory() != 0){
                // A stored value of 0 means no category was remembered. Otherwise the category
                // last saved by a quest page is reopened.
                activeCategory = appStorageOffline.readCategoryById(appSettings.getSettingLastCategory());
            }else{
                // Otherwise take the first Category of the list
                activeCategory = appStorageOffline.readAllCategories().get(0);
            }
            tvStartCategory.setText(activeCategory.getCatText());
            // Runs after the category text is set, because updateCategoryStatistic decides its
            // layout from that text.
            updateCategoryStatistic();
        }
    }
    /**
     * Fills the start page counts for the chosen category. The exam-false category shows only its
     * total; every other category shows total, answered, solved and remaining.
     */
    private void updateCategoryStatistic(){
        // Category of the false answered exam questions
        if(tvStartCategory.getText().toString().equals(getString(R.string.category_false_answered))){
            // The total comes from the size of the exam-false list, and the early return skips the
            // per-category reads that need activeCategory's id.
            tvTotal.setText(String.valueOf(appStorageOffline.readQuestionsExamFalse().size()));

            divider4.setVisibility(View.GONE);
            divider5.setVisibility(View.GONE);
            divider6.setVisibility(View.GONE);
            tvAnswered.setVisibility(View.GONE);
            tvSolved.setVisibility(View.GONE);
            tvLeft.setVisibility(View.GONE);
            tvTitleAnswered.setVisibility(View.GONE);
            tvTitleSolved.setVisibility(View.GONE);
            tvTitleUnsolved.setVisibility(View.GONE);
            return;
        }
        // Prevent App crash if no category is selected
        if(tvStartCategory.getText().toString() != "---"){
            // Get the Categories Info from the Database
            int categoryId = activeCategory.getCatId();
            // Four separate storage reads, one for each number shown, all using activeCategory,
            // which the picker or updateStartPage sets.
            int catQuestionCount = appStorageOffline.readQuestionsCountByCategory(categoryId);
            int catQuestionAnsweredCount = appStorageOffline.readQuestionsAnsweredByCategory(categoryId);
            int catQuestionSolvedCount = appStorageOffline.readQuestionsSolvedByCategory(categoryId);
            int catQuestionUnAnswered = appStorageOffline.readQuestionsUnsolvedByCategory(categoryId);

            // Make Views visible
            tvAnswered.setVisibility(View.VISIBLE);
            divider5.setVisibility(View.VISIBLE);
            tvSolved.setVisibility(View.VISIBLE);
            divider6.setVisibility(View.VISIBLE);
            tvLeft.setVisibility(View.VISIBLE);
            divider4.setVisibility(View.VISIBLE);
            tvTitleAnswered.setVisibility(View.VISIBLE);
            tvTitleSolved.setVisibility(View.VISIBLE);
            tvTitleUnsolved.setVisibility(View.VISIBLE);

            // Update Textviews
            tvTotal.setText(Integer.toString(catQuestionCount));
            tvAnswered.setText(Integer.toString(catQuestionAnsweredCount));
            tvSolved.setText(Integer.toString(catQuestionSolvedCount));
            tvLeft.setText(Integer.toString(catQuestionUnAnswered));
        }
    }

    //Methods for Button Ids, Visibility and OnClickListener
    private void initializeButtons(String screenName) {
        // Finds views and sets listeners for the named page. It must run after each
        // setContentView, because earlier references point to the replaced layout; any exception
        // is only logged, leaving the page partly set up.
        try {
            if (screenName == "start") {
                tvProgressOverall = findViewById(R.id.tvProgressOverall);
                int allQuestionsSolvedCount = appStorageOffline.readAllQuestionsSolvedCount();
                int allQuestionsCount = appStorageOffline.readAllQuestionsCount();
                // Float maths avoids integer truncation before the percentage. Example: 37 solved
                // of 120 gives 30.8, cast to 30, which falls in the below-40 colour; with no
                // questions, 0 times 100f divided by 0 is NaN and casts to 0.
                int percentage = (int)(allQuestionsSolvedCount * 100f / allQuestionsCount);
                tvProgressOverall.setText(allQuestionsSolvedCount + " / " + allQuestionsCount);
                // Thresholds are inclusive upper bounds in steps of 20. Exactly 40 percent still
                // takes the below-40 colour.
                if(percentage <= 20){
                    tvProgressOverall.setTextColor(getResources().getColor(R.color.start_color_below_20));
                }else if(percentage <= 40){
                    tvProgressOverall.setTextColor(getResources().getColor(R.color.start_color_below_40));
                }else if(percentage <= 60){
                    tvProgressOverall.setTextColor(getResources().getColor(R.color.start_color_below_60));
                }else if(percentage <= 80){
                    tvProgressOverall.setTextColor(getResources().getColor(R.color.start_color_below_80));
                }else{
                    tvProgressOverall.setTextColor(getResources().getColor(R.color.start_color_below_100));
                }

                tvTitleAnswered = findViewById(R.id.tvTitleAnswered);
                tvTitleSolved = findViewById(R.id.tvTitleSolved);
                tvTitleUnsolved = findViewById(R.id.tvTitleUnsolved);
                tvStartCategory = findViewById(R.id.tvStartCategory);
                tvStartCategory.setOnClickListener(this);
                tvTotal = findViewById(R.id.tvTotal);

                divider4 = findViewById(R.id.divider4);
                divider5 = findViewById(R.id.divider5);
                divider6 = findViewById(R.id.divider6);
                tvAnswered = findViewById(R.id.tvAnswered);
                tvSolved = findViewById(R.id.tvSolved);
                tvLeft = findViewById(R.id.tvLeft);


                btnStart = findViewById(R.id.btnStart);
                btnStart.setOnClickListener(this);
                btnSettings = findViewById(R.id.btnSettings);
                btnSettings.setOnClickListener(this);
                btnExam = findViewById(R.id.btnExam);
                btnExam.setOnClickListener(this);

                ivAdSizeBlocker = findViewById(R.id.ivAdSizeBlocker);
                // The layout height is set in pixels to the smart banner height for this device,
                // so the space matches the banner that loadAdMain may load.
                ivAdSizeBlocker.getLayoutParams().height = AdSize.SMART_BANNER.getHeightInPixels(this);
            }
            if (screenName == "start_exam") {
                // The exam page lists every category except the exam-false one. The question count
                // label starts at 0 until updateTvNumberOfQuests runs.
                List<Category> categoriesExamMode = appStorageOffline.readAllCategoriesWithoutExamFalse();
                tvNumberOfQuests = findViewById(R.id.tvNumberOfQuests);
                tvNumberOfQuests.setText("0");
                btnStartExam = findViewById(R.id.btnStartExam);
                btnStartExam.setOnClickListener(this);
                btnSettings = findViewById(R.id.btnSettings);
                btnSettings.setOnClickListener(this);
                btnExercise = findViewById(R.id.btnExercise);
                btnExercise.setOnClickListener(this);

                lvCheckableCategories = findViewById(R.id.lvCheckableCategories);
                // The adapter receives this activity, along with the category list read just
                // above.
                checkableCategoryAdapter = new CheckableCategoryAdapter(getApplicationContext(), categoriesExamMode, this);
                lvCheckableCategories.setAdapter(checkableCategoryAdapter);

                ivAdSizeBlocker = findViewById(R.id.ivAdSizeBlocker);
                ivAdSizeBlocker.getLayoutParams().height = AdSize.SMART_BANNER.getHeightInPixels(this);
            }
            if (screenName == "multiplechoice") {
                btnAnswer1 = findViewById(R.id.btnAnswer1);
                btnAnswer1.setOnClickListener(this);
                btnAnswer2 = findViewById(R.id.btnAnswer2);
                btnAnswer2.setOnClickListener(this);
                btnAnswer3 = findViewById(R.id.btnAnswer3);
                btnAnswer3.setOnClickListener(this);
                btnAnswer4 = findViewById(R.id.btnAnswer4);
                btnAnswer4.setOnClickListener(this);
                btnAnswer5 = findViewById(R.id.btnAnswer5);
                btnAnswer5.setOnClickListener(this);
                btnAnswer6 = findViewById(R.id.btnAnswer6);
                btnAnswer6.setOnClickListener(this);
                btnCheck = findViewById(R.id.btnCheck);
                btnCheck.setOnClickListener(this);
                btnSolution = findViewById(R.id.btnSolution);
                btnSolution.setOnClickListener(this);
                btnReportBug = findViewById(R.id.btnReportBug);
                btnReportBug.setOnClickListener(this);
                tvQuestion = findViewById(R.id.tvQuestion);
                tvCategory = findViewById(R.id.tvCategory);
                ivQuestMain = findViewById(R.id.ivQuestMain);
                pbQuestsAnswered = findViewById(R.id.pbQuestsAnswered);
                pbExamProgress = findViewById(R.id.pbExamProgress);
                // Resets all six answer buttons to the unselected background. It must run after
                // the buttons are found, because changeButtonColor uses all six fields.
                changeButtonColor(0);
                // During an exam the countdown bar is shown and Solution is hidden. In practice it
                // is the other way round.
                if(isExam){
                    pbExamProgress.setVisibility(View.VISIBLE);
                    btnSolution.setVisibility(View.GONE);
                }else{
                    pbExamProgress.setVisibility(View.GONE);
                    btnSolution.setVisibility(View.VISIBLE);
                }
                ivAdSizeBlocker = findViewById(R.id.ivAdSizeBlocker);
                ivAdSizeBlocker.getLayoutParams().height = AdSize.SMART_BANNER.getHeightInPixels(this);
            }
            if (screenName == "math") {
                btnCheck = findViewById(R.id.btnCheck);
                btnCheck.setOnClickListener(this);
                btnSolution = findViewById(R.id.btnSolution);
                btnSolution.setOnClickListener(this);
                btnReportBug = findViewById(R.id.btnReportBug);
                btnReportBug.setOnClickListener(this);
                tvQuestion = findViewById(R.id.tvQuestion);
                tvCategory = findViewById(R.id.tvCategory);
                etAnswer = findViewById(R.id.etAnswer);
                // Clears the field whenever it gains focus, so the placeholder text never has to
                // be deleted by hand.
                etAnswer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            etAnswer.setText("");
                        }
                    }
                });
                pbQuestsAnswered = findViewById(R.id.pbQuestsAnswered);
                pbExamProgress = findViewById(R.id.pbExamProgress);
                if(isExam){
                    pbExamProgress.setVisibility(View.VISIBLE);
                    btnSolution.setVisibility(View.GONE);
                }else{
                    pbExamProgress.setVisibility(View.GONE);
                    btnSolution.setVisibility(View.VISIBLE);
                }
                ivAdSizeBlocker = findViewById(R.id.ivAdSizeBlocker);
                ivAdSizeBlocker.getLayoutParams().height = AdSize.SMART_BANNER.getHeightInPixels(this);
            }
            if (screenName == "english") {
                btnCheck = findViewById(R.id.btnCheck);
                btnCheck.setOnClickListener(this);
                btnSolution = findViewById(R.id.btnSolution);
                btnSolution.setOnClickListener(this);
                btnReportBug = findViewById(R.id.btnReportBug);
                btnReportBug.setOnClickListener(this);
                tvQuestion = findViewById(R.id.tvQuestion);
                tvCategory = findViewById(R.id.tvCategory);
                etAnswer = findViewById(R.id.etAnswer);
                etAnswer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            etAnswer.setText("");
                        }
                    }
                });
                pbQuestsAnswered = findViewById(R.id.pbQuestsAnswered);
                pbExamProgress = findViewById(R.id.pbExamProgress);
                if(isExam){
                    pbExamProgress.setVisibility(View.VISIBLE);
                    btnSolution.setVisibility(View.GONE);
                }else{
                    pbExamProgress.setVisibility(View.GONE);
                    btnSolution.setVisibility(View.VISIBLE);
                }
                ivAdSizeBlocker = findViewById(R.id.ivAdSizeBlocker);
                ivAdSizeBlocker.getLayoutParams().height = AdSize.SMART_BANNER.getHeightInPixels(this);
            }
            if (screenName == "image") {
                btnAnswer1 = findViewById(R.id.btnAnswer1);
                btnAnswer1.setOnClickListener(this);
                btnAnswer2 = findViewById(R.id.btnAnswer2);
                btnAnswer2.setOnClickListener(this);
                btnAnswer3 = findViewById(R.id.btnAnswer3);
                btnAnswer3.setOnClickListener(this);
                btnAnswer4 = findViewById(R.id.btnAnswer4);
                btnAnswer4.setOnClickListener(this);
                btnAnswer5 = findViewById(R.id.btnAnswer5);
                btnAnswer5.setOnClickListener(this);
                btnAnswer6 = findViewById(R.id.btnAnswer6);
                btnAnswer6.setOnClickListener(this);
                btnCheck = findViewById(R.id.btnCheck);
                btnCheck.setOnClickListener(this);
                btnSolution = findViewById(R.id.btnSolution);
                btnSolution.setOnClickListener(this);
                btnReportBug = findViewById(R.id.btnReportBug);
                btnReportBug.setOnClickListener(this);
                tvQuestion = findViewById(R.id.tvQuestion);
                tvCategory = findViewById(R.id.tvCategory);
                ivQuestMain = findViewById(R.id.ivQuestMain);
                pbQuestsAnswered = findViewById(R.id.pbQuestsAnswered);
                pbExamProgress = findViewById(R.id.pbExamProgress);
                changeButtonColor(0);
                if(isExam){
                    pbExamProgress.setVisibility(View.VISIBLE);
                    btnSolution.setVisibility(View.GONE);
                }else{
                    pbExamProgress.setVisibility(View.GONE);
                    btnSolution.setVisibility(View.VISIBLE);
                }
                ivAdSizeBlocker = findViewById(R.id.ivAdSizeBlocker);
                ivAdSizeBlocker.getLayoutParams().height = AdSize.SMART_BANNER.getHeightInPixels(this);
            }
            if (screenName == "settings") {
                btnSettingsInfo = findViewById(R.id.btnSettingsInfo);
                btnSettingsInfo.setOnClickListener(this);
                btnSettingsTutorial = findViewById(R.id.btnSettingsTutorial);
                btnSettingsTutorial.setOnClickListener(this);
                btnSettingsRate = findViewById(R.id.btnSettingsRate);
                btnSettingsRate.setOnClickListener(this);
                btnSettingsResetDB = findViewById(R.id.btnSettingsResetDB);
                btnSettingsResetDB.setOnClickListener(this);
                btnSettingsRemoveAds = findViewById(R.id.btnSettingsRemoveAds);
                btnSettingsRemoveAds.setOnClickListener(this);
                // The button text shows either that ads are already removed or the remove-ads
                // label with the price from billingHelper.
                if(appStorageOffline.getAdsRemovedStatus()){
                    btnSettingsRemoveAds.setText(getString(R.string.toast_ads_already_removed));
                }else{
                    btnSettingsRemoveAds.setText(getString(R.string.remove_ads) + " " + billingHelper.removeAdsPrice + ")");
                }
                btnSettingsVibration = findViewById(R.id.btnSettingsVibration);
                if(appSettings.getSettingVibration()){
                    btnSettingsVibration.setText(R.string.text_vibration_on);
                }else{
                    btnSettingsVibration.setText(R.string.text_vibration_off);
                }
                // The vibration button gets its own listener, not the activity's, so it does not
                // trigger the shared 30 ms vibration in onClick.
                btnSettingsVibration.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(appSettings.getSettingVibration()){
                            btnSettingsVibration.setText(R.string.text_vibration_off);
                            appSettings.setSettingVibration(false);
                        }else{
                            appSettings.setSettingVibration(true);
                            // Runs after the setting is switched on, because vibrate checks the
                            // setting; the user feels confirmation only when enabling.
                            vibrate(30);
                            btnSettingsVibration.setText(R.string.text_vibration_on);
                        }
                    }
                });

            }
            // Runs after whichever page branch matched. This is the only place the settings page
            // gets its ad space, since its branch does not look it up.
            ivAdSizeBlocker = findViewById(R.id.ivAdSizeBlocker);
            ivAdSizeBlocker.getLayoutParams().height = AdSize.SMART_BANNER.getHeightInPixels(this);
        } catch (Exception e) {
            Log.e("MainActivity", "IinitializeButtons got Exception: " + e.getMessage());
        }
    }

    /**
     * Removes any pending exam tick from the handler and logs any exception; it posts nothing.
     */
    private void resumeExamsRunner(){
        try{
            examsHandler.removeCallbacks(examsRunner);
        }catch (Exception e){
            Log.e("MainActivity", "resumeExamsRunner got Exception: " + e.getMessage());
        }
    }
    /**
     * Removes any pending tick. The runner keeps its counter, so a later postDelayed of the same
     * runner continues the countdown from where it stopped.
     */
    private void stopExamsRunner(){
        try {
            examsHandler.removeCallbacks(examsRunner);
        }catch (Exception e){
            Log.e("MainActivity", "stopExamsRunner got Exception: " + e.getMessage());
        }
    }

    //Methods called from other classes
    protected void updateTvNumberOfQuests(){
        // Sums the stored question counts of every ticked category in the adapter and writes the
        // total to the exam page label. examCategories is replaced by an empty list here.
        int questCount = 0;
        examCategories = new ArrayList<>();
        for(int i = 0; i < checkableCategoryAdapter.getCount(); i++){
            if(checkableCategoryAdapter.getItem(i).isChoosen()){
                questCount += appStorageOffline.readQuestionsCountByCategory(checkableCategoryAdapter.getItem(i).catId);
            }
        }
        tvNumberOfQuests.setText(String.valueOf(questCount));
    }

    //Ads
    private void loadAdMain(){
        // The banner loads only when this page has the view and ads are not removed. Otherwise the
        // ad space and banner are hidden, but only when the ad space view was found.
        adViewMain = findViewById(R.id.adViewMain);
        if(adViewMain != null && !appStorageOffline.getAdsRemovedStatus()){
            AdRequest adRequest = new AdRequest.Builder().build();
            adViewMain.loadAd(adRequest);
        }else{
            if(ivAdSizeBlocker != null){
                ivAdSizeBlocker.setVisibility(View.GONE);
                adViewMain.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Starts an asynchronous interstitial load. The result arrives later in the callback, so a
     * call right before showAdFull may not be ready in time.
     */
    protected void loadAdFull(){
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i("Debug", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("Debug", loadAdError.toString());
                        // A failed load clears the field, so showAdFull logs and skips rather than
                        // showing an older ad.
                        mInterstitialAd = null;
                    }
                });
    }
    private void showAdFull(){
        // No interstitial is shown after ads are removed, or when none has finished loading yet.
        if(!appStorageOffline.getAdsRemovedStatus()){
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            } else {
                Log.d("TAG", "The interstitial ad wasn't ready yet.");
            }
        }
    }

    //LoadDialog
    protected void showLoadDialog(String message){

        // The message is replaced on each call, and once shown, the dialog's window is moved to
        // the bottom of the screen.
        loadDialog.setMessage(message);
        loadDialog.show();
        loadDialog.getWindow().setGravity(Gravity.BOTTOM);
    }
    protected boolean isShowingLoadDialog(){
        return loadDialog.isShowing();
    }
    protected void dismissLoadDialog() {
        try{
            // Dismisses only when showing; any exception from dismissing is caught and logged.
            if (loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
        }catch (Exception e){
            Log.e("dismissLoadDialog", "Error: " + e.getMessage());
        }
    }

    //Database
    protected void checkDatabase(){
        // Reads the local database info and passes its version and its category, question, image
        // and type counts to the online storage for comparison with the server.
        DatabaseInfo localDatabaseInfo = appStorageOffline.checkDatabaseInfo();
        // Send local DBInfo to server
        appStorageOnline.doCheckDatabase(localDatabaseInfo.getDbVersion(), localDatabaseInfo.getCategoriesCount(), localDatabaseInfo.getQuestionsCount(), localDatabaseInfo.getImagesCount(), localDatabaseInfo.getTypesCount());
    }
    /**
     * Empty hook. loadExamsPage calls it after the exam page is built.
     */
    protected void loadCategories(){
        // Hook, empty by default
    }
    protected void loadCategoryInfo(){
        // Hook, empty by default
    }
    protected void updateCategories(){
        // Forwards the category download to the online storage; questions, images and info below
        // are forwarded the same way.
        appStorageOnline.doGetCategories();
    }
    protected void updateQuestions(){
        appStorageOnline.doGetQuestions();
    }
    protected void updateImages(){
        appStorageOnline.doGetImages();
    }
    protected void updateInfo(){
        appStorageOnline.doGetInfo();
    }

    //Correct or wrong answer
    private void checkQuestion(Question question, int chosAnswer){
        // Starts as false, so a question type with no case here is treated as answered wrong.
        Boolean answerIsCorrect = false;
        switch (question.getQuestTypeId()){
            case 1:
                // Types 1 and 4 compare the chosen button number; types 2, 3 and 5 compare the
                // typed text through different storage checks. isExam is passed to each check.
                answerIsCorrect = appStorageOffline.checkAnswerWithInt(question.getQuestId(), chosAnswer, isExam);
                break;
            case 2:
                answerIsCorrect = appStorageOffline.checkAnswerMath(question.getQuestId(), etAnswer.getText().toString(), isExam);
                // The keyboard is hidden after the text has been read, so the result dialog or
                // next page is not covered by it.
                hideKeyboard();
                break;
            case 3:
                answerIsCorrect = appStorageOffline.checkAnswerEnglish(question.getQuestId(), etAnswer.getText().toString(), isExam);
                hideKeyboard();
                break;
            case 4:
                answerIsCorrect = appStorageOffline.checkAnswerWithInt(question.getQuestId(), chosAnswer, isExam);
                break;
            case 5:
                answerIsCorrect = appStorageOffline.checkAnswerWithString(question.getQuestId(), etAnswer.getText().toString(), isExam);
                hideKeyboard();
                break;
        }
        if(answerIsCorrect){
            // A correct answer clears the question's failed flag in both practice and exam.
            appStorageOffline.updateQuestFailed(question.getQuestId(), false);
            if(!isExam){
                showDialogResult(true, question.getQuestId());
            }else{
                // Moves the matching question from the unanswered list to the answered list.
                // Because the unanswered list is the same object as examQuestsAll, the
                // all-questions list shrinks too.
                for(int i = 0; i < examQuestsUnAnswered.size(); i++){
                    if(examQuestsUnAnswered.get(i).getQuestId() == question.getQuestId()){
                        examQuestsAnswered.add(examQuestsUnAnswered.get(i));
                        examQuestsUnAnswered.remove(i);
                    }
                }
                // Exams skip the result dialog and load the next question right away; an empty
                // list ends the exam inside loadQuestion.
                loadQuestion(examQuestsUnAnswered);
            }
        }else{
            if(!isExam){
                // A wrong practice answer gives a longer 250 ms vibration before the result
                // dialog.
                vibrate(250);
                showDialogResult(false, question.getQuestId());
            }else{
                for(int i = 0; i < examQuestsUnAnswered.size(); i++){
                    if(examQuestsUnAnswered.get(i).getQuestId() == question.getQuestId()){
                        // A wrong exam answer flags the question as failed and counts it for the
                        // summary, which tells the user such questions were added to the
                        // exam-false category.
                        appStorageOffline.updateQuestFailed(question.getQuestId(), true);
                        lastFailedAnswersCount += 1;
                        examQuestsAnswered.add(examQuestsUnAnswered.get(i));
                        examQuestsUnAnswered.remove(i);
                    }
                }
                loadQuestion(examQuestsUnAnswered);
            }
        }
    }

    //ShowDialogOnClick
    private void showDialogResult(boolean isCorrect, int questId){
        // The dialog shows the stored solution text under a "Lösung" heading and is not
        // cancelable, so Next is the only way out.
        String solution = appStorageOffline.readQuestionInfo(questId);
        final AlertDialog.Builder alertadd = new AlertDialog.Builder(MainActivity.this);
        LayoutInflater factory = getLayoutInflater();
        final View view = factory.inflate(R.layout.dialog_result, null);
        TextView tvText = view.findViewById(R.id.tvDiaResultText);
        TextView tvTitle = view.findViewById(R.id.tvDiaResultTitle);
        Button btnNext = view.findViewById(R.id.btnDiaResultNext);
        ImageView ivSmiley = view.findViewById(R.id.ivDiaResultSmiley);
        alertadd.setView(view);
        final AlertDialog dialog = alertadd.show();
        // A fully transparent colour, alpha 00, lets the inflated layout's own background and
        // shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
        dialog.setCancelable(false);
        //Change tv
        tvText.setText("Lösung:\n\n" + solution);
        if(isCorrect){
            tvTitle.setText(getString(R.string.answer_correct));
            ivSmiley.setImageDrawable(getDrawable(R.drawable.smiley_happy_256p));
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibrate(30);
                    // Next reloads a fresh list from storage, from the exam-false set or from
                    // chosenCategory, so the next question reflects the answer just stored.
                    if(categoryIsExamFalse){
                        loadQuestion(appStorageOffline.readQuestionsExamFalse());
                    }else{
                        loadQuestion(appStorageOffline.readQuestionsByCategory(chosenCategory.getCatId()));
                    }
                    dialog.dismiss();
                }
            });
        }else{
            tvTitle.setText(getString(R.string.answer_false));
            ivSmiley.setImageDrawable(getDrawable(R.drawable.smiley_sad_256p));
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibrate(30);
                    if(categoryIsExamFalse){
                        loadQuestion(appStorageOffline.readQuestionsExamFalse());
                    }else{
                        loadQuestion(appStorageOffline.readQuestionsByCategory(chosenCategory.getCatId()));
                    }
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }
    private void showDialogResetDB(){
        final AlertDialog.Builder alertadd = new AlertDialog.Builder(MainActivity.this);
        LayoutInflater factory = getLayoutInflater();
        final View view = factory.inflate(R.layout.dialog_reset, null);
        Button btnReset = view.findViewById(R.id.btnDiaResetReset);
        Button btnCancel = view.findViewById(R.id.btnDiaResetCancel);
        alertadd.setView(view);
        final AlertDialog dialog = alertadd.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate(30);
                dialog.dismiss();

                // resetSuccessful is always true, so every reset is followed by the success toast
                // and a rebuilt start page.
                Boolean resetSuccessful = true;
                appStorageOffline.resetDatabase();

                if(resetSuccessful){
                    Toast.makeText(getApplicationContext(), getString(R.string.text_reset_db_success), Toast.LENGTH_SHORT).show();
                    loadStartPage();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate(30);
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    /**
     * The same dialog serves two exits: with appHasToClose it finishes the activity; otherwise it
     * returns to the start page, which also stops exam ticks.
     */
    private void showDialogExit(boolean appHasToClose){
        final AlertDialog.Builder alertadd = new AlertDialog.Builder(MainActivity.this);
        LayoutInflater factory = getLayoutInflater();
        final View view = factory.inflate(R.layout.dialog_exit, null);
        Button btnExit = view.findViewById(R.id.btnDiaExitExit);
        Button btnCancel = view.findViewById(R.id.btnDiaExitCancel);
        TextView tvText = view.findViewById(R.id.tvDiaExitText);
        // Exit the app or go back to the start page?
        if(appHasToClose){
            tvText.setText(getString(R.string.question_exit));
        }else{
            tvText.setText(getString(R.string.question_back));
        }
        alertadd.setView(view);
        final AlertDialog dialog = alertadd.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate(30);
                dialog.dismiss();
                if(appHasToClose){
                    exitApp();
                }else{
                    loadStartPage();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate(30);
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    private void showDialogInfo(){
        // Create Dialog with Imagebutton for click options
        final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_info, null);
        TextView tvText = view.findViewById(R.id.tvDiaInfoText);
        Button btnMail = view.findViewById(R.id.btnDiaInfoMail);
        Button btnBack = view.findViewById(R.id.btnDiaInfoBack);

        builder.setView(view);
        final AlertDialog dialog = builder.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));

        // Shows the version from appSettings above the contact text.
        String tvVersion = getResources().getString(R.string.version) + ": " + appSettings.getAppVersion();
        tvText.setText(tvVersion + "\n\n" + getResources().getString(R.string.questions_and_advices_to));

        btnMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate(30);
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The mail intent uses MIME type "plain/text"; a missing mail app is caught and
                // reported with a toast.
                intent.setType("plain/text");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.mail_address)});
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                try {
                    startActivity(intent);
                }catch (ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_mail_client_found), Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate(30);
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    private void showDialogPause(){
        AlertDialog.Builder alertadd = new AlertDialog.Builder(MainActivity.this);
        LayoutInflater factory = getLayoutInflater();
        final View view = factory.inflate(R.layout.dialog_pause, null);
        Button btnContinue = view.findViewById(R.id.btnDiaPauseContinue);
        alertadd.setView(view);
        // The pause dialog cannot be cancelled, so exam time stays frozen until Continue is
        // pressed.
        alertadd.setCancelable(false);
        final AlertDialog dialog = alertadd.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate(30);
                if(isExam){
                    // Ticks resume with a full delay, so a tick cut short by the pause starts over
                    // at 10 seconds.
                    examsHandler.postDelayed(examsRunner, examsRunnerDelay * 1000);
                }
                dialog.dismiss();
            }
        });

        dialog.show();

    }
    /**
     * Offers a restart or an exit when no questions are stored. This dialog is cancelable, and
     * cancelling it finishes the activity.
     */
    protected void showDialogNoQuests(){
        //To let user know there are no questions downloaded, restart or close the app
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_no_questions, null);
        Button btnClose = view.findViewById(R.id.btnDiaNoQuestsClose);
        Button btnRestart = view.findViewById(R.id.btnDiaNoQuestsRestart);

        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                exitApp();
            }
        });

        btnRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate(30);
                dialog.dismiss();
                restartApp();
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate(30);
                dialog.dismiss();
                exitApp();
            }
        });

        dialog.show();
    }
    private void showDialogReportBug(int questId){
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_report_bug, null);
        TextView tvSource = view.findViewById(R.id.tvDiaRepBugSource);
        EditText etMsg = view.findViewById(R.id.etDiaRepBugMsg);
        Button btnAbort = view.findViewById(R.id.btnDiaRepBugAbort);
        Button btnSend = view.findViewById(R.id.btnDiaRepBugSend);

        builder.setView(view);
        final AlertDialog dialog = builder.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));

        // Shows the question id the report is about.
        tvSource.setText(getResources().getString(R.string.mistake_in) + String.valueOf(questId));
        etMsg.setText(getResources().getString(R.string.please_explain_bug));
        etMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate(30);
                // The placeholder is cleared on the first tap; text the user has typed is kept.
                if(etMsg.getText().toString().equals(getResources().getString(R.string.please_explain_bug))){
                    etMsg.setText("");
                }
            }
        });

        //BTN Send, if mailClient ca Sending Mail, else Toast no mailClient...
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate(30);
                // Sending opens the mail app but leaves the dialog open; only Abort dismisses it.
                sendMail(questId, etMsg.getText().toString());
            }
        });
        //btnAbort, goes back to question Page
        btnAbort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate(30);
                dialog.dismiss();
            }
        });


        dialog.show();
    }
    private void showDialogExamSummary(){
        // Create Dialog with Imagebutton for click options
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(MainActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_exam_summary, null);
        TextView tvSummary = view.findViewById(R.id.tvDiaExamSummary);
        TextView tvInfo = view.findViewById(R.id.tvDiaExamSumInfo);
        Button btnClose = view.findViewById(R.id.btnDiaExamSumClose);

        alertdialog.setView(view);
        alertdialog.setCancelable(false);
        final AlertDialog dialog = alertdialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));

        // examQuestsAll has shrunk by the number answered, so adding the answered count back gives
        // the starting total. Example: 20 questions, 5 answered with 2 wrong, gives total 20,
        // answered 5, unanswered 15, correct 3, wrong 2.
        int questionsTotal = examQuestsAll.size() + examQuestsAnswered.size();
        int questionsAnswered = examQuestsAnswered.size();
        int questionsUnAnswered = questionsTotal - questionsAnswered;
        int questionsCorrect = questionsAnswered - lastFailedAnswersCount;
        int questionsFalse = examQuestsFalse.size();
        int questionsFalseAnswered = lastFailedAnswersCount;

        String summary = "Fragen insgesamt: " + questionsTotal
                + "\nFragen beantwortet: " + questionsAnswered
                + "\nFragen unbeantwortet: " + questionsUnAnswered
                + "\nRichtig beantwortet: " + questionsCorrect
                + "\nFalsch beantwortet: " + questionsFalseAnswered;
        tvSummary.setText(summary);

        tvInfo.setText("Falsch beantwortete Fragen wurden in die Kategorie '" +
                        "Prüfungsmodus - falsch beantwortete" +
                        "' hinzugefügt");

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate(30);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Lists every category, the exam-false one included. Picking one updates activeCategory, the
     * start page text and the statistics, then closes the dialog.
     */
    private void showDialogCategoryPicker(){
        List<Category> categories = appStorageOffline.readAllCategories();
        CategoryListAdapter categoryListAdapter = new CategoryListAdapter(getApplicationContext(), categories);
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_categories, null);
        ListView lvCategories = view.findViewById(R.id.lvDiaCategories);

        builder.setView(view);
        final AlertDialog dialog = builder.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
        lvCategories.setAdapter(categoryListAdapter);
        lvCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                activeCategory = (Category)parent.getItemAtPosition(position);
                tvStartCategory.setText(activeCategory.getCatText());
                updateCategoryStatistic();
                vibrate(30);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Opening the tutorial clears both tutorial flags, so loadExamsPage shows it automatically
     * only while the exam-mode flag is still set.
     */
    protected void showDialogTutorial(){
        boolean isTutExamMode = appSettings.getSettingTutExamModeEnabled();
        if(isTutExamMode){
            appSettings.setSettingTutExamModeEnabled(false);
        }
        // Create Dialog with Imagebutton for click options
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_tutorial, null);
        TextView tvText = view.findViewById(R.id.tvDiaTutText);
        Button btnClose = view.findViewById(R.id.btnDiaTutClose);
        appSettings.setSettingTutorialEnabled(false);
        builder.setView(view);
        final AlertDialog dialog = builder.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));

        tvText.setText(getResources().getString(R.string.text_tutorial));

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate(30);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * A plain solution viewer without the Next step, used from the Solution button in practice.
     */
    private void showDialogSolution(int questId){
        String solution = appStorageOffline.readQuestionInfo(questId);
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(MainActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_solution, null);
        Button btnContinue = view.findViewById(R.id.btnDiaSolutionContinue);
        TextView tvSolution = view.findViewById(R.id.tvDiaSolutionText);
        tvSolution.setText(solution);
        alertdialog.setView(view);
        final AlertDialog dialog = alertdialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate(30);
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    protected void showDialogRate(){
        // Shows the prompt only on every fifth start while the prompt is enabled. Example: counts
        // 0, 5 and 10 show it, 1 to 4 do not; "never again" turns the prompt off.
        if( appSettings.getStartUpCount() % 5 == 0 && appSettings.getSettingRatingBarEnabled()){
            final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            LayoutInflater inflater = getLayoutInflater();
            final View view = inflater.inflate(R.layout.dialog_rate, null);
            Button btnClose = view.findViewById(R.id.btnDiaRateClose);
            Button btnCloseForever = view.findViewById(R.id.btnDiaRateCloseForever);
            Button btnRate = view.findViewById(R.id.btnDiaRateRate);
            Button btnSendMail = view.findViewById(R.id.btnDiaRateSendMail);
            builder.setView(view);
            final AlertDialog dialog = builder.show();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibrate(30);
                    dialog.dismiss();
                }
            });
            btnCloseForever.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibrate(30);
                    appSettings.setSettingRatingBarEnabled(false);
                    dialog.dismiss();
                }
            });
            btnRate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibrate(30);
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=alexander.dev.apps.einstellungstesttrainerv14"));
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
            btnSendMail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibrate(30);
                    // The rate dialog's mail uses the FAKE pair, so sendMail adds no bug-report
                    // body.
                    sendMail(FAKE_QUEST_ID, FAKE_MESSAGE);
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
        // The start-up count is increased on every call, whether the dialog was shown or not.
        appSettings.addStartUpCount();
    }

    //OnClick, set Button color
    private void changeButtonColor(int chosenButton){
        // All six buttons return to the unselected background first. The switch then highlights
        // only the chosen one, and 0 or any other value leaves all unselected.
        btnAnswer1.setBackground(getResources().getDrawable(R.drawable.background_itm_button_yellow));
        btnAnswer2.setBackground(getResources().getDrawable(R.drawable.background_itm_button_yellow));
        btnAnswer3.setBackground(getResources().getDrawable(R.drawable.background_itm_button_yellow));
        btnAnswer4.setBackground(getResources().getDrawable(R.drawable.background_itm_button_yellow));
        btnAnswer5.setBackground(getResources().getDrawable(R.drawable.background_itm_button_yellow));
        btnAnswer6.setBackground(getResources().getDrawable(R.drawable.background_itm_button_yellow));

        switch (chosenButton){
            case CHOSEN_ANSWER_1:
                btnAnswer1.setBackground(getResources().getDrawable(R.drawable.background_itm_button_green));
                break;
            case CHOSEN_ANSWER_2:
                btnAnswer2.setBackground(getResources().getDrawable(R.drawable.background_itm_button_green));
                break;
            case CHOSEN_ANSWER_3:
                btnAnswer3.setBackground(getResources().getDrawable(R.drawable.background_itm_button_green));
                break;
            case CHOSEN_ANSWER_4:
                btnAnswer4.setBackground(getResources().getDrawable(R.drawable.background_itm_button_green));
                break;
            case CHOSEN_ANSWER_5:
                btnAnswer5.setBackground(getResources().getDrawable(R.drawable.background_itm_button_green));
                break;
            case CHOSEN_ANSWER_6:
                btnAnswer6.setBackground(getResources().getDrawable(R.drawable.background_itm_button_green));
                break;
        }
    }

    //Load Layouts and Fill Elements, Add listener on viewId or create LV, Adapter and update LV
    protected void loadStartPage(){
        // Pending exam ticks are removed first so none fires onto the start page. appStarted is
        // set so onResume rebuilds pages from now on.
        stopExamsRunner();
        layoutId = LAYOUT_ID_STARTPAGE;
        // Replaces the whole view tree; initializeButtons must follow before any view field is
        // used.
        setContentView(R.layout.activity_start);
        initializeButtons("start");
        loadAdMain();
        updateStartPage();
        appStarted = true;
        // With no stored questions, the dialog offers a restart or an exit instead of an empty
        // start page.
        if(appStorageOffline.readAllQuestionsCount() <= 0){
            showDialogNoQuests();
        }
    }
    protected void loadExamsPage(){
        // Also reached when exam time runs out, so stopping ticks here keeps the old runner from
        // firing on this page.
        stopExamsRunner();
        layoutId = LAYOUT_ID_EXAMS_PAGE;
        setContentView(R.layout.activity_start_exam);
        initializeButtons("start_exam");
        loadAdMain();
        loadCategories();
        appStarted = true;
        // The tutorial appears automatically only while the exam-mode tutorial flag is set;
        // showDialogTutorial clears it.
        if(appSettings.getSettingTutExamModeEnabled()){
            showDialogTutorial();
        }
    }
    private void loadQuestPageMultipleChoice(){
        layoutId = LAYOUT_ID_QUEST_MULTIPLE_CHOICE;
        setContentView(R.layout.activity_quest_multiple_choice);
        initializeButtons("multiplechoice");
        loadAdMain();
        // Takes the category from tvStartCategory, which still refers to the start page view last
        // found. The id is saved so updateStartPage reopens this category.
        chosenCategory = appStorageOffline.readCategoryByText(tvStartCategory.getText().toString());
        //Save active Category in Settings
        appSettings.setSettingLastCategory(chosenCategory.getCatId());
        if (isExam){
            // During an exam the countdown bar is redrawn from the runner. Example: end 12 and
            // counter 3 gives 9 of 12.
            if(examsRunner != null){
                updatePbExamProgress(examsRunner.getEnd(), examsRunner.getEnd() - examsRunner.getCounter());
            }
        }
    }
    private void loadQuestPageMath(){
        layoutId = LAYOUT_ID_QUEST_MATH;
        setContentView(R.layout.activity_quest_math);
        initializeButtons("math");
        loadAdMain();
        chosenCategory = appStorageOffline.readCategoryByText(tvStartCategory.getText().toString());
        //Save active Category in Settings
        appSettings.setSettingLastCategory(chosenCategory.getCatId());
        if (isExam){
            if(examsRunner != null){
                updatePbExamProgress(examsRunner.getEnd(), examsRunner.getEnd() - examsRunner.getCounter());
            }
        }
    }
    private void loadQuestPageEnglish(){
        layoutId = LAYOUT_ID_QUEST_ENGLISCH;
        setContentView(R.layout.activity_quest_english);
        initializeButtons("english");
        loadAdMain();
        chosenCategory = appStorageOffline.readCategoryByText(tvStartCategory.getText().toString());
        //Save active Category in Settings
        appSettings.setSettingLastCategory(chosenCategory.getCatId());
        if (isExam){
            if(examsRunner != null){
                updatePbExamProgress(examsRunner.getEnd(), examsRunner.getEnd() - examsRunner.getCounter());
            }
        }
    }
    private void loadQuestPageImage(){
        layoutId = LAYOUT_ID_QUEST_IMAGE;
        setContentView(R.layout.activity_quest_image);
        initializeButtons("image");
        loadAdMain();
        chosenCategory = appStorageOffline.readCategoryByText(tvStartCategory.getText().toString());
        //Save active Category in Settings
        appSettings.setSettingLastCategory(chosenCategory.getCatId());
        if (isExam){
            if(examsRunner != null){
                updatePbExamProgress(examsRunner.getEnd(), examsRunner.getEnd() - examsRunner.getCounter());
            }
        }
    }
    private void loadSettingsPage(){
        layoutId = LAYOUT_ID_SETTINGS;
        setContentView(R.layout.activity_settings);
        initializeButtons("settings");
        loadAdMain();
    }

    //Progressbar
    private void updateProgressbar(int questionsMax, int questionsAnswered){
        // Max is set before progress so the new value is measured against the new range.
        pbQuestsAnswered.setMax(questionsMax);
        pbQuestsAnswered.setProgress(questionsAnswered);
    }
    private void updatePbExamProgress(int questionsMax, int questionsAnswered){
        pbExamProgress.setMax(questionsMax);
        pbExamProgress.setProgress(questionsAnswered);
    }

    //Back- and Pause Button
    @Override
    public void onBackPressed(){
        // Back closes settings and the exam page directly to start, asks before leaving a question
        // page, and asks before exiting from the start page.
        switch (layoutId){
            case LAYOUT_ID_STARTPAGE:
                showDialogExit(true);
                break;
            case LAYOUT_ID_SETTINGS:
                loadStartPage();
                break;
            case LAYOUT_ID_QUEST_MULTIPLE_CHOICE:
                showDialogExit(false);
                break;
            case LAYOUT_ID_QUEST_MATH:
                showDialogExit(false);
                break;
            case LAYOUT_ID_QUEST_ENGLISCH:
                showDialogExit(false);
                break;
            case LAYOUT_ID_QUEST_IMAGE:
                showDialogExit(false);
                break;
            case LAYOUT_ID_EXAMS_PAGE:
                loadStartPage();
                break;
            default:
                super.onBackPressed();
        }
    }
    @Override
    protected void onPause() {
        // Exam ticks stop while the activity is paused, so time does not run while the app is
        // hidden.
        if(isExam){
            stopExamsRunner();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After start-up, start, settings and exam pages are rebuilt to refresh their data.
        // Question pages keep their state and show the pause dialog, whose Continue resumes exam
        // ticks.
        if(appStarted){
            switch (layoutId){
                case LAYOUT_ID_STARTPAGE:
                    loadStartPage();
                    break;
                case LAYOUT_ID_SETTINGS:
                    loadSettingsPage();
                    break;
                case LAYOUT_ID_QUEST_MULTIPLE_CHOICE:
                    showDialogPause();
                    break;
                case LAYOUT_ID_QUEST_MATH:
                    showDialogPause();
                    break;
                case LAYOUT_ID_QUEST_ENGLISCH:
                    showDialogPause();
                    break;
                case LAYOUT_ID_QUEST_IMAGE:
                    showDialogPause();
                    break;
                case LAYOUT_ID_EXAMS_PAGE:
                    loadExamsPage();
                    break;
                default:
                    // An unknown layoutId falls back to the system back action.
                    super.onBackPressed();
            }
        }
    }

    protected void hideKeyboard(){
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        // With nothing focused there is no window token to pass, so the call is skipped.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    protected void vibrate(int millisecond){
        // Vibration only happens while the vibration setting is on, so every caller can call this
        // without checking.
        if(appSettings.getSettingVibration()){
            vibrator.vibrate(millisecond);
        }
    }

    //Get application name
    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // Uses the label string resource when one is set, and the plain label otherwise.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    private void sendMail(int questionId, String msg){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.mail_address)});
        // Real reports get a body with the question id and the user's message. The FAKE id sends
        // only recipient and subject.
        if(questionId != FAKE_QUEST_ID){
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.mistake_in) + questionId + "\n" + getString(R.string.error_message) + ": " + msg);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        try {
            startActivity(intent);
        }catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_mail_client_found), Toast.LENGTH_SHORT).show();
        }
    }
    private void initializeAds(){
        // The completion listener does nothing; pages start requesting ads without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }
    protected void restartApp(){
        Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // makeRestartActivityTask clears the task, and exiting the process right after makes the
        // new launch start fresh.
        Intent intent = Intent.makeRestartActivityTask(mStartActivity.getComponent());
        context.startActivity(intent);
        Runtime.getRuntime().exit(0);
    }
    private void exitApp(){
        // Only finishes this activity; it does not end the process the way restartApp does.
        this.finish();
    }

    // Exams Runner Class
    private class ExamsRunner implements Runnable {
        /**
         * getEnd and getCounter let the quest pages draw the remaining time as end minus counter.
         */
        public int getCounter() {
            return counter;
        }
        public int getEnd() {
            return end;
        }

        /**
         * Number of ticks done so far. It keeps its value across pauses because the same runner
         * object is reposted.
         */
        private int counter = 0;
        private int delay;
        private int end;

        /**
         * end is the tick limit, equal to the exam's question count. Seconds are converted to
         * milliseconds once here for postDelayed.
         */
        public ExamsRunner(int end, int delaySeconds){
            this.end = end;
            this.delay = delaySeconds * 1000;
        }

        @Override
        public void run() {
            // Each tick adds one and redraws the countdown. An exception, for example from a
            // missing bar, is only logged, and the finally block still reposts or ends the exam.
            try {
                counter++;
                updatePbExamProgress(end, end - counter);
            } catch (Exception e){
                Log.e("MainActivity", "ExamsRunner has an Exception: " + e.getMessage());
            } finally {
                // Repost until the end is reached, then finish the exam
                if(counter < end){
                    // Reposts the runner held in the field with the same delay until counter
                    // reaches end.
                    examsHandler.postDelayed(examsRunner, delay);
                }else{
                    // Time is up: an interstitial is shown if ready, the exam page is built, which
                    // also removes ticks, and the summary reports answered and unanswered
                    // questions.
                    showAdFull();
                    loadExamsPage();
                    showDialogExamSummary();
                }
            }
        }
    }
}
