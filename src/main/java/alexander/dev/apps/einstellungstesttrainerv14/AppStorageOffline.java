/*
 * Stores the trainer's question bank and learning progress in a local SQLite database with tables
 * for categories, images, types, questions, version info and one settings row. SQLiteOpenHelper
 * builds the schema on first open, and onUpgrade migrates older files one step after another. The
 * updateTable methods replace or merge local rows with lists passed in. The read methods map rows
 * into Question and Category objects, bitmaps or counts. The checkAnswer methods compare a user's
 * choice with the stored answers and write the answered, solved and exam-false flags back through
 * the updateQuest setters; most read methods close the database before returning, while the
 * writers leave it open.
 */
package alexander.dev.apps.einstellungstesttrainerv14;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper calls onCreate when the database file does not exist yet, and onUpgrade when
 * the version stored in the file is below DATABASE_VERSION. Both run inside a transaction that the
 * helper commits only if they return normally.
 */
public class AppStorageOffline extends SQLiteOpenHelper
{
    /**
     * Raising this number makes the helper call onUpgrade with the file's stored version as
     * oldVersion. Every step in onUpgrade is keyed on that number, so a new schema change needs
     * both a higher value here and a matching block there.
     */
    private static final int DATABASE_VERSION = 11;

    private static final String DATABASE_NAME = "einstellungstestdb";

    private static final String TABLE_QUESTIONS = "questions";
    private static final String COLUMN_QUEST_ID = "quest_ID";
    /**
     * An older spelling of the category column, read only by TABLE_COPY_QUESTIONS. SQLite matches
     * column names without regard to case, so this selects the category column of the renamed
     * table under either spelling.
     */
    private static final String COLUMN_QUEST_CAT_ID_OLD = "quest_CAT_Id";
    private static final String COLUMN_QUEST_CAT_ID = "quest_CAT_ID";
    private static final String COLUMN_QUEST_IMAGE_ID = "quest_IMAGE_ID";
    private static final String COLUMN_QUEST_TYPE_ID = "quest_TYPE_ID";
    private static final String COLUMN_QUEST_ANSWERED = "quest_ANSWERED";
    private static final String COLUMN_QUEST_SOLVED = "quest_SOLVED";
    private static final String COLUMN_QUEST_TEXT = "quest_TEXT";
    private static final String COLUMN_QUEST_ANS_1 = "quest_ANS_1";
    private static final String COLUMN_QUEST_ANS_2 = "quest_ANS_2";
    private static final String COLUMN_QUEST_ANS_3 = "quest_ANS_3";
    private static final String COLUMN_QUEST_ANS_4 = "quest_ANS_4";
    private static final String COLUMN_QUEST_ANS_5 = "quest_ANS_5";
    private static final String COLUMN_QUEST_ANS_6 = "quest_ANS_6";
    private static final String COLUMN_QUEST_LINK = "quest_LINK";
    private static final String COLUMN_QUEST_ANS_CORRECT = "quest_ANS_CORRECT";
    private static final String COLUMN_QUEST_INFO = "quest_INFO";
    private static final String COLUMN_QUEST_FAILED = "quest_FAILED";
    private static final String COLUMN_QUEST_EXAM_FALSE = "quest_EXAM_FALSE";

    private static final String TABLE_CATEGORIES = "categories";
    private static final String COLUMN_CAT_ID = "cat_ID";
    private static final String COLUMN_CAT_TEXT = "cat_TEXT";

    private static final String TABLE_IMAGES = "images";
    private static final String COLUMN_IMAGE_ID = "image_ID";
    private static final String COLUMN_IMAGE_NAME = "image_NAME";
    private static final String COLUMN_IMAGE_DATA = "image_DATA";

    private static final String TABLE_TYPES = "types";
    private static final String COLUMN_TYPE_ID = "type_ID";
    private static final String COLUMN_TYPE_NAME = "type_NAME";

    private static final String TABLE_INFO = "info";
    private static final String COLUMN_DB_VERSION = "db_VERSION";

    private static final String TABLE_SETTINGS = "settings";
    private static final String COLUMN_SETTINGS_ID = "settings_ID";
    private static final String COLUMN_SETTINGS_NAME = "settings_NAME";
    private static final String COLUMN_SETTINGS_VALUE = "settings_VALUE";

    private static final String TABLE_CREATE_CATEGORIES =
            "create table " + TABLE_CATEGORIES + "("
                    + COLUMN_CAT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_CAT_TEXT + " text);";

    /**
     * LONGBLOB is not a native SQLite type. Its name contains BLOB, so the column gets BLOB
     * affinity and keeps the raw image bytes exactly as they were inserted.
     */
    private static final String TABLE_CREATE_IMAGES =
            "create table " + TABLE_IMAGES + "("
                    + COLUMN_IMAGE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_IMAGE_NAME + " text, "
                    + COLUMN_IMAGE_DATA + " LONGBLOB);";

    private static final String TABLE_CREATE_TYPES =
            "create table " + TABLE_TYPES + "("
                    + COLUMN_TYPE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_TYPE_NAME + " text);";

    /**
     * The image and type columns default to 1, so a row inserted without them points at image id 1
     * and type id 1. The foreign keys tie each question to categories, images and types, and
     * SQLite checks them only while foreign-key enforcement is on for the connection. The four
     * flag columns start at 0. Within this class they change only through the updateQuest setters,
     * resetDatabase and the migration copy.
     */
    private static final String TABLE_CREATE_QUESTIONS =
            "create table " + TABLE_QUESTIONS + "("
                    + COLUMN_QUEST_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_QUEST_CAT_ID + " int, "
                    + COLUMN_QUEST_IMAGE_ID + " int DEFAULT 1, "
                    + COLUMN_QUEST_TYPE_ID + " int DEFAULT 1, "
                    + COLUMN_QUEST_ANSWERED + " int DEFAULT 0, "
                    + COLUMN_QUEST_SOLVED + " int DEFAULT 0, "
                    + COLUMN_QUEST_TEXT + " text, "
                    + COLUMN_QUEST_ANS_1 + " text, "
                    + COLUMN_QUEST_ANS_2 + " text, "
                    + COLUMN_QUEST_ANS_3 + " text, "
                    + COLUMN_QUEST_ANS_4 + " text, "
                    + COLUMN_QUEST_ANS_5 + " text, "
                    + COLUMN_QUEST_ANS_6 + " text, "
                    + COLUMN_QUEST_LINK + " text, "
                    + COLUMN_QUEST_ANS_CORRECT + " int, "
                    + COLUMN_QUEST_INFO + " text, "
                    + COLUMN_QUEST_FAILED + " int DEFAULT 0, "
                    + COLUMN_QUEST_EXAM_FALSE + " int DEFAULT 0, "
                    + "FOREIGN KEY(" + COLUMN_QUEST_CAT_ID + ") REFERENCES "
                    + TABLE_CATEGORIES + "(" + COLUMN_CAT_ID + "), "
                    + "FOREIGN KEY(" + COLUMN_QUEST_IMAGE_ID + ") REFERENCES "
                    + TABLE_IMAGES + "(" + COLUMN_IMAGE_ID + "), "
                    + "FOREIGN KEY(" + COLUMN_QUEST_TYPE_ID + ") REFERENCES "
                    + TABLE_TYPES + "(" + COLUMN_TYPE_ID + "));";

    /**
     * DOUBLE gets REAL affinity, so the stored content version can hold fractional values. The
     * table has no key or unique column, so no insert into it ever conflicts with an existing row.
     */
    private static final String TABLE_CREATE_INFO =
            "create table if not exists " + TABLE_INFO + "("
                    + COLUMN_DB_VERSION + " DOUBLE);";

    /**
     * settings_ID is INTEGER PRIMARY KEY without AUTOINCREMENT, so the remove-ads row inserted
     * with the fixed id 0 is kept unique by that key. New values default to 0.
     */
    private static final String TABLE_CREATE_SETTINGS =
            "create table " + TABLE_SETTINGS + "("
                    + COLUMN_SETTINGS_ID + " INTEGER PRIMARY KEY, "
                    + COLUMN_SETTINGS_NAME + " text, "
                    + COLUMN_SETTINGS_VALUE + " integer Default 0);";

    /**
     * This is the first step of the questions rebuild in onUpgrade. The old table keeps its data
     * under the _temp name while a fresh table is created with the current schema and foreign
     * keys.
     */
    private static final String TABLE_ALTER_RENAME_TABLE =
            "ALTER TABLE " + TABLE_QUESTIONS + " RENAME TO " + TABLE_QUESTIONS + "_temp;";

    /**
     * The name the rename statement produces. The copy reads from it and the drop removes it, so
     * all three statements must agree on it.
     */
    private static final String TABLE_QUESTIONS_TEMP = TABLE_QUESTIONS + "_temp";

    /**
     * Copies rows from the renamed table into the rebuilt one and keeps each row's quest_ID.
     * Columns not listed here get NULL in the new rows, or their declared default of 0: answers 5
     * and 6, the link and the exam-false flag. The select reads quest_INFO and quest_FAILED from
     * the old table, so those columns must exist there when this runs.
     */
    private static final String TABLE_COPY_QUESTIONS =
            "INSERT INTO " + TABLE_QUESTIONS + "("
                    + COLUMN_QUEST_ID + ", "
                    + COLUMN_QUEST_CAT_ID + ", "
                    + COLUMN_QUEST_IMAGE_ID + ", "
                    + COLUMN_QUEST_TYPE_ID + ", "
                    + COLUMN_QUEST_TEXT + ", "
                    + COLUMN_QUEST_ANSWERED + ", "
                    + COLUMN_QUEST_SOLVED + ", "
                    + COLUMN_QUEST_ANS_1 + ", "
                    + COLUMN_QUEST_ANS_2 + ", "
                    + COLUMN_QUEST_ANS_3 + ", "
                    + COLUMN_QUEST_ANS_4 + ", "
                    + COLUMN_QUEST_ANS_CORRECT + ", "
                    + COLUMN_QUEST_INFO + ", "
                    + COLUMN_QUEST_FAILED + ")"
                    + " SELECT "
                    + COLUMN_QUEST_ID + ", "
                    + COLUMN_QUEST_CAT_ID_OLD + ", "
                    + COLUMN_QUEST_IMAGE_ID + ", "
                    + COLUMN_QUEST_TYPE_ID + ", "
                    + COLUMN_QUEST_TEXT + ", "
                    + COLUMN_QUEST_ANSWERED + ", "
                    + COLUMN_QUEST_SOLVED + ", "
                    + COLUMN_QUEST_ANS_1 + ", "
                    + COLUMN_QUEST_ANS_2 + ", "
                    + COLUMN_QUEST_ANS_3 + ", "
                    + COLUMN_QUEST_ANS_4 + ", "
                    + COLUMN_QUEST_ANS_CORRECT + ", "
                    + COLUMN_QUEST_INFO + ", "
                    + COLUMN_QUEST_FAILED
                    + " FROM " + TABLE_QUESTIONS_TEMP + ";";

    /**
     * Existing rows receive the default 0 when the column is added.
     */
    private static final String TABLE_ALTER_ADD_QUEST_FAILED =
            "ALTER TABLE " + TABLE_QUESTIONS + " ADD COLUMN " + COLUMN_QUEST_FAILED + " int DEFAULT 0;";

    private static final String TABLE_DROP_QUESTIONS_TEMP =
            "DROP TABLE " + TABLE_QUESTIONS_TEMP + ";";

    /**
     * Existing rows get NULL in the new quest_INFO column.
     */
    private static final String COLUMN_ADD_INFO =
            "ALTER TABLE " + TABLE_QUESTIONS + " " + "ADD COLUMN " + COLUMN_QUEST_INFO + " text;";

    private static final String ADD_FOREIGN_KEY_TYPE =
            "ALTER TABLE " + TABLE_QUESTIONS + " ADD FOREIGN KEY(" + COLUMN_QUEST_TYPE_ID + ") REFERENCES " + TABLE_TYPES + "(" + COLUMN_TYPE_ID + ");";

    /**
     * OR IGNORE together with the fixed id 0 makes this insert repeatable. Running it again, from
     * onCreate or from the upgrade, leaves an existing row and its value untouched instead of
     * failing on the primary key.
     */
    private static final String INSERT_ENTRY_REMOVE_ADS = "INSERT OR IGNORE INTO " + TABLE_SETTINGS
            + " (" + COLUMN_SETTINGS_ID + ", " + COLUMN_SETTINGS_NAME + ", " + COLUMN_SETTINGS_VALUE
            + ") VALUES (" + "0" + ", 'RemoveAdsStatus', 0);";
    /**
     * The setting name used by getAdsRemovedStatus and setAdsRemovedStatus to find the row. It
     * must equal the name written inside INSERT_ENTRY_REMOVE_ADS, or both methods miss the seeded
     * row.
     */
    private static final String ENTRY_REMOVE_ADS_STATUS = "RemoveAdsStatus";

    /**
     * Used in this class only to resolve a string resource in readAllCategoriesWithoutExamFalse.
     */
    private Context context;

    /**
     * The constructor does not open the file; the helper creates or upgrades it on the first
     * getReadableDatabase or getWritableDatabase call. Passing null selects the default cursor
     * factory.
     */
    public AppStorageOffline(Context context)
    {
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        try
        {
            // The tables that questions refers to are created first. The remove-ads row is
            // inserted only after its settings table exists.
            db.execSQL(TABLE_CREATE_CATEGORIES);
            db.execSQL(TABLE_CREATE_IMAGES);
            db.execSQL(TABLE_CREATE_TYPES);
            db.execSQL(TABLE_CREATE_QUESTIONS);
            db.execSQL(TABLE_CREATE_INFO);
            db.execSQL(TABLE_CREATE_SETTINGS);
            db.execSQL(INSERT_ENTRY_REMOVE_ADS);
        }
        catch (Exception e)
        {
            // The exception is logged and not rethrown, so the helper still commits the statements
            // that ran before the failure and records version 11.
            Log.e("AppStorageOffline", "db creation exception: ", e);
        }
    }

    /**
     * The helper calls this only when the stored version is below DATABASE_VERSION, so oldVersion
     * is at most 10 here and the last block always runs. Example: oldVersion 5 skips the first two
     * blocks, adds quest_FAILED, then rebuilds questions and creates settings. oldVersion 2
     * instead drops and recreates questions, skips the quest_FAILED step and still runs the final
     * rebuild on the now empty table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        try
        {
            /*
            Each block runs when oldVersion is lower than or equal to its version, so all update steps
            add up in this order. They must not be chained with else if, otherwise the upgrade would stop
            at the first matching step.
             */
            if (oldVersion <= 1)
            {
                // Adds quest_INFO. For oldVersion 1 the next block then replaces the whole
                // questions table as well.
                db.execSQL(COLUMN_ADD_INFO);
            }

            if (oldVersion <= 2)
            {
                // Creates types, then drops questions and recreates them with the current schema.
                // Any stored questions and their progress flags are discarded, and the table stays
                // empty until updateTableQuestions fills it.
                db.execSQL(TABLE_CREATE_TYPES);

                db.execSQL("DROP TABLE IF EXISTS '" + TABLE_QUESTIONS + "'");

                db.execSQL(TABLE_CREATE_QUESTIONS);
            }

            // A table rebuilt by the step above already has quest_FAILED.
            if (oldVersion > 2 && oldVersion <= 9)
            {
                db.execSQL(TABLE_ALTER_ADD_QUEST_FAILED);
            }

            if (oldVersion <= 11)
            {
                // SQLite's ALTER TABLE cannot add foreign-key constraints to an existing table. So
                // the table is renamed, recreated with the constraints, filled from the renamed
                // copy, and the copy is dropped; these four statements must run in this order.
                db.execSQL(TABLE_ALTER_RENAME_TABLE);

                //add foreign keys
                db.execSQL(TABLE_CREATE_QUESTIONS);

                //copy data
                db.execSQL(TABLE_COPY_QUESTIONS);

                //delete temp table
                db.execSQL(TABLE_DROP_QUESTIONS_TEMP);

                // Creates the settings table and seeds the remove-ads row with value 0.
                db.execSQL(TABLE_CREATE_SETTINGS);
                db.execSQL(INSERT_ENTRY_REMOVE_ADS);
            }
        }
        catch (Exception e)
        {
            // Thrown on, so SQLiteOpenHelper rolls the whole upgrade back and keeps the old version.
            Log.e("AppStorageOffline", "db upgrade exception: ", e);
            throw e;
        }
    }

    private void checkIfTableExists(String tableName)
    {
        SQLiteDatabase db = this.getReadableDatabase();

        List<String> tableList = new ArrayList<>();

        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?;", new String[]{tableName});

        while(cursor.moveToNext())
        {
            tableList.add(cursor.getString(0));
        }

        cursor.close();
        db.close();

        for(String table : tableList)
        {


        }
    }

    //Methods that read from the local offline database
    public List<Question> readAllQuestions()
    {
        // Reads every question row with select * and maps the columns by name through
        // getColumnIndex, so the column order in the table does not matter. quest_EXAM_FALSE is
        // not copied into the Question; readQuestionsExamFalse and readAllQuestionsExamFalseCount
        // query that flag directly. The database is closed before the list is returned.
        SQLiteDatabase db = this.getReadableDatabase();

        List<Question> questionList = new ArrayList<>();

        Cursor cursor = db.rawQuery("select * from "+TABLE_QUESTIONS,null);

        while (cursor.moveToNext())
        {
            Question question = new Question();
            question.questId = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_ID));
            question.catId = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_CAT_ID));
            question.imageId = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_IMAGE_ID));
            question.questTypeId = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_TYPE_ID));
            question.questAnswered = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_ANSWERED));
            question.questSolved = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_SOLVED));
            question.questText = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_TEXT));
            question.questAnswer1 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_1));
            question.questAnswer2 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_2));
            question.questAnswer3 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_3));
            question.questAnswer4 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_4));
            question.questAnswer5 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_5));
            question.questAnswer6 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_6));
            question.questAnswerCorrect = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_ANS_CORRECT));
            question.questInfo = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_INFO));
            question.questFailed = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_FAILED));
            questionList.add(question);
        }

        cursor.close();
        db.close();

        return questionList;
    }

    /**
     * Uses the same mapping as readAllQuestions but leaves the database open. The helper keeps one
     * cached database, so closing it here would also close the handle that updateTableQuestions
     * obtained just before calling this.
     */
    public List<Question> readAllQuestionsWithoutDBClose()
    {
        SQLiteDatabase db = this.getReadableDatabase();

        List<Question> questionList = new ArrayList<>();

        Cursor cursor = db.rawQuery("select * from "+TABLE_QUESTIONS,null);

        while (cursor.moveToNext())
        {
            Question question = new Question();
            question.questId = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_ID));
            question.catId = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_CAT_ID));
            question.imageId = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_IMAGE_ID));
            question.questTypeId = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_TYPE_ID));
            question.questAnswered = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_ANSWERED));
            question.questSolved = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_SOLVED));
            question.questText = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_TEXT));
            question.questAnswer1 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_1));
            question.questAnswer2 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_2));
            question.questAnswer3 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_3));
            question.questAnswer4 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_4));
            question.questAnswer5 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_5));
            question.questAnswer6 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_6));
            question.questAnswerCorrect = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_ANS_CORRECT));
            question.questInfo = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_INFO));
            question.questFailed = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_FAILED));
            questionList.add(question);
        }

        cursor.close();

        return questionList;
    }

    /**
     * COUNT(*) returns exactly one row even for an empty table. The loop therefore runs once, and
     * an empty table gives 0.
     */
    public int readAllQuestionsCount()
    {
        SQLiteDatabase db = this.getReadableDatabase();

        int count = 0;

        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM "+TABLE_QUESTIONS,null);

        while (cursor.moveToNext())
        {
            count = cursor.getInt(0);
        }

        cursor.close();
        db.close();

        return count;
    }

    /**
     * Counts only rows whose solved flag is exactly 1. The setters in this class write only 0 or
     * 1.
     */
    public int readAllQuestionsSolvedCount()
    {
        SQLiteDatabase db = this.getReadableDatabase();

        int count = 0;

        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM "+TABLE_QUESTIONS+" where "+COLUMN_QUEST_SOLVED+"=1",null);

        while (cursor.moveToNext())
        {
            count = cursor.getInt(0);
        }

        cursor.close();
        db.close();

        return count;
    }

    /**
     * Counts rows whose exam-false flag is 1. A wrong answer in exam mode sets that flag.
     */
    public int readAllQuestionsExamFalseCount()
    {
        SQLiteDatabase db = this.getReadableDatabase();

        int count = 0;

        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM "+TABLE_QUESTIONS+" where "+COLUMN_QUEST_EXAM_FALSE+"=1",null);

        while (cursor.moveToNext())
        {
            count = cursor.getInt(0);
        }

        cursor.close();
        db.close();

        return count;
    }

    /**
     * Categories come back sorted by text in ascending order under SQLite's default binary
     * collation. Uppercase letters therefore sort before lowercase ones, and letters with umlauts
     * sort after z.
     */
    public List<Category> readAllCategories()
    {
        SQLiteDatabase db = this.getReadableDatabase();

        List<Category> categoryList = new ArrayList<>();

        Cursor cursor = db.rawQuery("select * from "+TABLE_CATEGORIES+" ORDER BY "+COLUMN_CAT_TEXT+" ASC",null);

        while (cursor.moveToNext())
        {
            Category cat = new Category();
            cat.setCatText(cursor.getString(cursor.getColumnIndex(COLUMN_CAT_TEXT)));
            cat.setCatId(cursor.getInt(cursor.getColumnIndex(COLUMN_CAT_ID)));
            categoryList.add(cat);
        }

        cursor.close();
        db.close();

        return categoryList;
    }

    public List<Category> readAllCategoriesWithoutExamFalse()
    {
        // Looks up the category whose text equals the string resource category_false_answered,
        // then lists every other category. readCategoryByText opens and closes the database
        // itself, so it must finish before this method opens it again. If no category has that
        // text, catId is whatever an unfilled Category holds, and the filter uses that value.
        Category examFalseCategory = this.readCategoryByText(context.getString(R.string.category_false_answered));

        int catId = examFalseCategory.getCatId();

        SQLiteDatabase db = this.getReadableDatabase();

        List<Category> categoryList = new ArrayList<>();

        // IS NOT compares like != but also treats NULL as an ordinary value. catId is concatenated
        // into the SQL as a number.
        Cursor cursor = db.rawQuery("select * from "+TABLE_CATEGORIES+" WHERE "+COLUMN_CAT_ID+" IS NOT "+catId+" ORDER BY "+COLUMN_CAT_TEXT+" ASC",null);

        while(cursor.moveToNext())
        {
            Category cat = new Category();
            cat.setCatText(cursor.getString(cursor.getColumnIndex(COLUMN_CAT_TEXT)));
            cat.setCatId(cursor.getInt(cursor.getColumnIndex(COLUMN_CAT_ID)));
            categoryList.add(cat);
        }

        cursor.close();
        db.close();

        return categoryList;
    }

    /**
     * Returns a new Category filled from the matching row. If no row matches, the setters are
     * never called and the Category keeps whatever its constructor set.
     */
    public Category readCategoryById(int catId)
    {
        SQLiteDatabase db = this.getReadableDatabase();

        Category cat = new Category();

        Cursor cursor = db.rawQuery("select * from "+TABLE_CATEGORIES+" where "+COLUMN_CAT_ID+"=?",new String[]{String.valueOf(catId)});

        while(cursor.moveToNext())
        {
            cat.setCatText(cursor.getString(cursor.getColumnIndex(COLUMN_CAT_TEXT)));
            cat.setCatId(cursor.getInt(cursor.getColumnIndex(COLUMN_CAT_ID)));
        }
        cursor.close();
        db.close();

        return cat;
    }

    /**
     * Matches the text exactly and case-sensitively, with the text bound as an argument. If
     * several categories share the text, the loop keeps the last row the cursor returns.
     */
    public Category readCategoryByText(String catText)
    {
        SQLiteDatabase db = this.getReadableDatabase();

        Category cat = new Category();

        Cursor cursor = db.rawQuery("select * from "+TABLE_CATEGORIES+" where "+COLUMN_CAT_TEXT+"=?",new String[]{catText});

        while(cursor.moveToNext())
        {
            cat.setCatText(cursor.getString(cursor.getColumnIndex(COLUMN_CAT_TEXT)));
            cat.setCatId(cursor.getInt(cursor.getColumnIndex(COLUMN_CAT_ID)));
        }
        cursor.close();
        db.close();

        return cat;
    }

    /**
     * Returns only the unsolved questions of the category, those whose solved flag is 0;
     * readAllQuestionsByCategory returns all of them. The where clause names the category column
     * literally, so it must refer to the same column as COLUMN_QUEST_CAT_ID.
     */
    public List<Question> readQuestionsByCategory(int catId)
    {
        SQLiteDatabase db = this.getReadableDatabase();

        List<Question> questionList = new ArrayList<>();

        Cursor cursor = db.rawQuery("select * from "+TABLE_QUESTIONS+" where quest_CAT_ID=? AND quest_SOLVED=0",
                new String []{String.valueOf(catId)});

        while (cursor.moveToNext())
        {
            Question question = new Question();
            question.questId = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_ID));
            question.catId = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_CAT_ID));
            question.imageId = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_IMAGE_ID));
            question.questTypeId = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_TYPE_ID));
            question.questAnswered = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_ANSWERED));
            question.questSolved = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_SOLVED));
            question.questText = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_TEXT));
            question.questAnswer1 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_1));
            question.questAnswer2 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_2));
            question.questAnswer3 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_3));
            question.questAnswer4 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_4));
            question.questAnswer5 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_5));
            question.questAnswer6 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_6));
            question.questAnswerCorrect = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_ANS_CORRECT));
            question.questInfo = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_INFO));
            question.questFailed = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_FAILED));
            questionList.add(question);
        }

        cursor.close();
        db.close();

        return questionList;
    }

    /**
     * Returns the questions whose exam-false flag is 1, across all categories. A wrong answer in
     * exam mode sets the flag, and a correct answer clears it in either mode.
     */
    public List<Question> readQuestionsExamFalse()
    {
        SQLiteDatabase db = this.getReadableDatabase();

        List<Question> questionList = new ArrayList<>();

        Cursor cursor = db.rawQuery("select * from "+TABLE_QUESTIONS+" where "+COLUMN_QUEST_EXAM_FALSE+"=1",null);

        while (cursor.moveToNext())
        {
            Question question = new Question();
            question.questId = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_ID));
            question.catId = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_CAT_ID));
            question.imageId = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_IMAGE_ID));
            question.questTypeId = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_TYPE_ID));
            question.questAnswered = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_ANSWERED));
            question.questSolved = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_SOLVED));
            question.questText = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_TEXT));
            question.questAnswer1 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_1));
            question.questAnswer2 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_2));
            question.questAnswer3 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_3));
            question.questAnswer4 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_4));
            question.questAnswer5 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_5));
            question.questAnswer6 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_6));
            question.questAnswerCorrect = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_ANS_CORRECT));
            question.questInfo = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_INFO));
            question.questFailed = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_FAILED));
            questionList.add(question);
        }

        cursor.close();
        db.close();

        return questionList;
    }

    /**
     * Returns all questions of one category, whatever their flags are.
     */
    public List<Question> readAllQuestionsByCategory(int catId)
    {
        SQLiteDatabase db = this.getReadableDatabase();

        List<Question> questionList = new ArrayList<>();

        Cursor cursor = db.rawQuery("select * from "+TABLE_QUESTIONS+" where quest_CAT_ID=?",
                new String []{String.valueOf(catId)});

        while (cursor.moveToNext())
        {
            Question question = new Question();
            question.questId = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_ID));
            question.catId = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_CAT_ID));
            question.imageId = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_IMAGE_ID));
            question.questTypeId = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_TYPE_ID));
            question.questAnswered = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_ANSWERED));
            question.questSolved = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_SOLVED));
            question.questText = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_TEXT));
            question.questAnswer1 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_1));
            question.questAnswer2 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_2));
            question.questAnswer3 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_3));
            question.questAnswer4 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_4));
            question.questAnswer5 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_5));
            question.questAnswer6 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_6));
            question.questAnswerCorrect = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_ANS_CORRECT));
            question.questInfo = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_INFO));
            question.questFailed = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_FAILED));
            questionList.add(question);
        }

        cursor.close();
        db.close();

        return questionList;
    }

    /**
     * Returns null both when no question has that id and when the question's info column is NULL.
     * Because quest_ID is the primary key, the loop runs at most once.
     */
    public String readQuestionInfo(int questId)
    {
        SQLiteDatabase db = this.getReadableDatabase();

        String questInfo = null;

        Cursor cursor = db.rawQuery("select "+COLUMN_QUEST_INFO+" from "+TABLE_QUESTIONS+" where "+COLUMN_QUEST_ID+"=?",
                new String[]{String.valueOf(questId)});

        while (cursor.moveToNext())
        {
            questInfo = cursor.getString(0);
        }

        cursor.close();
        db.close();

        return questInfo;
    }

    /**
     * Counts the answered questions of a category by building full Question objects and returning
     * the list size; the objects are then discarded. Any graded answer outside exam mode sets the
     * answered flag.
     */
    public int readQuestionsAnsweredByCategory(int catId)
    {
        SQLiteDatabase db = this.getReadableDatabase();

        List<Question> questionList = new ArrayList<>();

        Cursor cursor = db.rawQuery("select * from "+TABLE_QUESTIONS+" where quest_CAT_ID=? AND quest_ANSWERED=1",
                new String[]{String.valueOf(catId)});

        while (cursor.moveToNext())
        {
            Question question = new Question();
            question.questId = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_ID));
            question.catId = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_CAT_ID));
            question.imageId = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_IMAGE_ID));
            question.questTypeId = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_TYPE_ID));
            question.questAnswered = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_ANSWERED));
            question.questSolved = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_SOLVED));
            question.questText = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_TEXT));
            question.questAnswer1 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_1));
            question.questAnswer2 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_2));
            question.questAnswer3 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_3));
            question.questAnswer4 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_4));
            question.questAnswer5 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_5));
            question.questAnswer6 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_6));
            question.questAnswerCorrect = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_ANS_CORRECT));
            question.questInfo = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_INFO));
            question.questFailed = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_FAILED));
            questionList.add(question);
        }

        cursor.close();
        db.close();

        return questionList.size();
    }

    /**
     * Counts the questions in the category whose solved flag is 1, taken as the size of the mapped
     * list.
     */
    public int readQuestionsSolvedByCategory(int catId)
    {
        SQLiteDatabase db = this.getReadableDatabase();

        List<Question> questionList = new ArrayList<>();

        Cursor cursor = db.rawQuery("select * from "+TABLE_QUESTIONS+" where quest_CAT_ID=? AND quest_SOLVED=1",
                new String[]{String.valueOf(catId)});

        while (cursor.moveToNext())
        {
            Question question = new Question();
            question.questId = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_ID));
            question.catId = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_CAT_ID));
            question.imageId = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_IMAGE_ID));
            question.questTypeId = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_TYPE_ID));
            question.questAnswered = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_ANSWERED));
            question.questSolved = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_SOLVED));
            question.questText = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_TEXT));
            question.questAnswer1 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_1));
            question.questAnswer2 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_2));
            question.questAnswer3 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_3));
            question.questAnswer4 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_4));
            question.questAnswer5 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_5));
            question.questAnswer6 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_6));
            question.questAnswerCorrect = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_ANS_CORRECT));
            question.questInfo = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_INFO));
            question.questFailed = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_FAILED));
            questionList.add(question);
        }

        cursor.close();
        db.close();

        return questionList.size();
    }

    /**
     * Uses the same query as readQuestionsByCategory but returns only the count. Solved plus
     * unsolved equals readQuestionsCountByCategory as long as every solved flag is 0 or 1.
     * Example: 12 questions with 5 solved give 7 here.
     */
    public int readQuestionsUnsolvedByCategory(int catId)
    {
        SQLiteDatabase db = this.getReadableDatabase();

        List<Question> questionList = new ArrayList<>();

        Cursor cursor = db.rawQuery("select * from "+TABLE_QUESTIONS+" where quest_CAT_ID=? AND quest_SOLVED=0",
                new String[]{String.valueOf(catId)});

        while (cursor.moveToNext())
        {
            Question question = new Question();
            question.questId = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_ID));
            question.catId = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_CAT_ID));
            question.imageId = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_IMAGE_ID));
            question.questTypeId = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_TYPE_ID));
            question.questAnswered = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_ANSWERED));
            question.questSolved = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_SOLVED));
            question.questText = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_TEXT));
            question.questAnswer1 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_1));
            question.questAnswer2 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_2));
            question.questAnswer3 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_3));
            question.questAnswer4 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_4));
            question.questAnswer5 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_5));
            question.questAnswer6 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_6));
            question.questAnswerCorrect = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_ANS_CORRECT));
            question.questInfo = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_INFO));
            question.questFailed = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_FAILED));
            questionList.add(question);
        }

        cursor.close();
        db.close();

        return questionList.size();
    }

    /**
     * Counts all questions in a category regardless of their flags, taken as the size of the
     * mapped list.
     */
    public int readQuestionsCountByCategory(int catId)
    {
        SQLiteDatabase db = this.getReadableDatabase();

        List<Question> questionList = new ArrayList<>();

        Cursor cursor = db.rawQuery("select * from "+TABLE_QUESTIONS+" where quest_CAT_ID=?",
                new String[]{String.valueOf(catId)});

        while (cursor.moveToNext())
        {
            Question question = new Question();
            question.questId = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_ID));
            question.catId = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_CAT_ID));
            question.imageId = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_IMAGE_ID));
            question.questTypeId = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_TYPE_ID));
            question.questAnswered = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_ANSWERED));
            question.questSolved = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_SOLVED));
            question.questText = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_TEXT));
            question.questAnswer1 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_1));
            question.questAnswer2 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_2));
            question.questAnswer3 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_3));
            question.questAnswer4 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_4));
            question.questAnswer5 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_5));
            question.questAnswer6 = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_ANS_6));
            question.questAnswerCorrect = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_ANS_CORRECT));
            question.questInfo = cursor.getString(cursor.getColumnIndex(COLUMN_QUEST_INFO));
            question.questFailed = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEST_FAILED));
            questionList.add(question);
        }

        cursor.close();
        db.close();

        return questionList.size();
    }

    /**
     * Reads the first matching row only, with imageId concatenated into the SQL. Returns null when
     * no image has that id. BitmapFactory.decodeByteArray also returns null when the stored bytes
     * are not a decodable image. A question row defaults to image id 1 when no image is given.
     */
    public Bitmap readImageById(int imageId)
    {
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "select image_DATA from " + TABLE_IMAGES + " where " + COLUMN_IMAGE_ID + " = " + imageId;

        Bitmap bitmap = null;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst())
        {
            byte[] byteArray = cursor.getBlob(0);
            bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        }

        cursor.close();
        db.close();

        return bitmap;
    }

    /**
     * Gathers the stored content version and the row counts of categories, questions, images and
     * types into one DatabaseInfo. All five cursors are opened before any is read, each is closed
     * after its loop, and the database is closed last. Counts are read with getDouble to fit the
     * setters, so 250 rows come back as 250.0. If the info table has several rows, the last row
     * the cursor returns wins; if it has none, setDbVersion is not called.
     */
    public DatabaseInfo checkDatabaseInfo()
    {
        SQLiteDatabase db = this.getReadableDatabase();

        DatabaseInfo dbinfoLocal = new DatabaseInfo();
        Cursor cursor = db.rawQuery("SELECT db_VERSION FROM "+TABLE_INFO,null);
        Cursor cursor2 = db.rawQuery("SELECT COUNT(*) FROM "+TABLE_CATEGORIES,null);
        Cursor cursor3 = db.rawQuery("SELECT COUNT(*) FROM "+TABLE_QUESTIONS,null);
        Cursor cursor4 = db.rawQuery("SELECT COUNT(*) FROM "+TABLE_IMAGES,null);
        Cursor cursor5 = db.rawQuery("SELECT COUNT(*) FROM "+TABLE_TYPES,null);
        while(cursor.moveToNext())
        {
            double dbVersion = cursor.getDouble(0);
            dbinfoLocal.setDbVersion(dbVersion);
        }
        cursor.close();
        while(cursor2.moveToNext())
        {
            double categoriesCount = cursor2.getDouble(0);
            dbinfoLocal.setCategoriesCount(categoriesCount);
        }
        cursor2.close();
        while(cursor3.moveToNext())
        {
            double questionsCount = cursor3.getDouble(0);
            dbinfoLocal.setQuestionsCount(questionsCount);
        }
        cursor3.close();
        while(cursor4.moveToNext())
        {
            double imagesCount = cursor4.getDouble(0);
            dbinfoLocal.setImagesCount(imagesCount);
        }
        cursor4.close();
        while(cursor5.moveToNext())
        {
            double typesCount = cursor5.getDouble(0);
            dbinfoLocal.setTypesCount(typesCount);
        }
        cursor5.close();
        db.close();

        return dbinfoLocal;
    }

    //Methods that update the local offline database
    public void updateTableCategories(List<Category> remoteCategoryList)
    {
        // Replaces all categories with the given list. Every row is deleted first, so categories
        // missing from the list are gone afterwards. The ids come from the list, not from
        // AUTOINCREMENT. The database is left open.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CATEGORIES,null,null);
        int id;
        String text;
        // VACUUM rebuilds the file to return the space freed by the delete. SQLite refuses VACUUM
        // inside an open transaction, so this method must not be called within one.
        db.execSQL("vacuum");
        for (Category c:remoteCategoryList)
        {
            ContentValues contentValues = new ContentValues();
            id = c.getCatId();
            contentValues.put(COLUMN_CAT_ID,id);
            text = c.getCatText();
            contentValues.put(COLUMN_CAT_TEXT,text);
            // CONFLICT_REPLACE overwrites any row with the same cat_ID. With the list [(3,"A"),
            // (3,"B")], one row remains: id 3 with text "B". A result of -1 means the insert
            // failed, and the update then writes the same values by id.
            int rowId = (int) db.insertWithOnConflict(TABLE_CATEGORIES,null,contentValues,SQLiteDatabase.CONFLICT_REPLACE);
            if (rowId == -1)
            {
                db.update(TABLE_CATEGORIES,contentValues,COLUMN_CAT_ID+"=?",new String[]{String.valueOf(c.getCatId())});
            }
        }
    }

    public void updateTableQuestions(List<Question> remoteQuestionList)
    {
        // Merges the remote list into the local table without losing progress. First, every local
        // question whose id is absent from the list is deleted. Then each remote question is
        // inserted with CONFLICT_IGNORE, and when its id already exists the insert returns -1 and
        // the row is updated instead. Neither path writes the answered, solved, failed or
        // exam-false columns, so existing rows keep their flags and new rows start at 0.
        SQLiteDatabase db = this.getWritableDatabase();
        List<Question> localQuestionList = this.readAllQuestionsWithoutDBClose();
        // The check is a nested scan with no early exit: 500 local and 500 remote questions take
        // 250,000 id comparisons. An empty remote list deletes every local question.
        if (localQuestionList.size() >= 1)
        {
            for (Question local:localQuestionList)
            {
                boolean questionExists = false;
                for (Question remote:remoteQuestionList)
                {
                    if (local.getQuestId() == remote.getQuestId())
                    {
                        questionExists = true;
                    }
                }
                if (!questionExists)
                {
                    db.delete(TABLE_QUESTIONS,COLUMN_QUEST_ID+"=?",new String[]{Integer.toString(local.getQuestId())});
                }
            }
        }
        for (Question remote:remoteQuestionList)
        {
            try
            {
                int id;
                int catId;
                int imageId;
                int questTypeId;
                String text;
                String answer1;
                String answer2;
                String answer3;
                String answer4;
                String answer5;
                String answer6;
                int questAnswerCorrect;
                String questInfo;

                ContentValues cv = new ContentValues();

                //id
                id = remote.getQuestId();
                cv.put(COLUMN_QUEST_ID,id);

                //catId
                catId = remote.getCatId();
                cv.put(COLUMN_QUEST_CAT_ID,catId);

                //imageId
                imageId = remote.getImageId();
                cv.put(COLUMN_QUEST_IMAGE_ID,imageId);

                //questTypeId
                questTypeId = remote.getQuestTypeId();
                cv.put(COLUMN_QUEST_TYPE_ID,questTypeId);

                //text
                text = remote.getQuestText();
                cv.put(COLUMN_QUEST_TEXT,text);

                //answer1
                answer1 = remote.getQuestAnswer1();
                cv.put(COLUMN_QUEST_ANS_1,answer1);

                //answer2
                answer2 = remote.getQuestAnswer2();
                cv.put(COLUMN_QUEST_ANS_2,answer2);

                //answer3
                answer3 = remote.getQuestAnswer3();
                cv.put(COLUMN_QUEST_ANS_3,answer3);

                //answer4
                answer4 = remote.getQuestAnswer4();
                cv.put(COLUMN_QUEST_ANS_4,answer4);

                //answer5
                answer5 = remote.getQuestAnswer5();
                cv.put(COLUMN_QUEST_ANS_5,answer5);

                //answer6
                answer6 = remote.getQuestAnswer6();
                cv.put(COLUMN_QUEST_ANS_6,answer6);

                //answerCorrect
                questAnswerCorrect = remote.getQuestAnswerCorrect();
                cv.put(COLUMN_QUEST_ANS_CORRECT,questAnswerCorrect);

                //info
                questInfo = remote.getQuestInfo();
                cv.put(COLUMN_QUEST_INFO,questInfo);
                // Example: a remote question with id 42 that is already stored is ignored by the
                // insert (-1). The update then rewrites its text, answers, category, image, type
                // and info, while quest_ANSWERED and quest_SOLVED stay as they were.
                int rowId = (int) db.insertWithOnConflict(TABLE_QUESTIONS,null,cv,SQLiteDatabase.CONFLICT_IGNORE);
                if (rowId == -1)
                {
                    db.update(TABLE_QUESTIONS,cv,COLUMN_QUEST_ID+"=?",new String[]{String.valueOf(remote.getQuestId())});
                }
            }
            catch (Exception e)
            {
                // A failure on one question is logged, and the loop goes on with the next
                // question.
                Log.e("updateTableQuestions",e.getMessage());
            }
        }
    }

    public void updateTableInfo(DatabaseInfo dbinfoRemote)
    {
        // Inserts the remote version as a new row. The info table has no key, so CONFLICT_REPLACE
        // never finds a conflict and each call adds a row. checkDatabaseInfo then reports the last
        // row its cursor returns.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        double dbVersion = dbinfoRemote.getDbVersion();
        cv.put(COLUMN_DB_VERSION,dbVersion);
        db.insertWithOnConflict(TABLE_INFO,null,cv,SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateTableImages(List<Image> remoteImageList)
    {
        // Follows the same delete, vacuum and insert pattern as updateTableCategories. Image ids
        // come from the list, so a question pointing at an id absent from the list no longer finds
        // an image, and readImageById returns null for it.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_IMAGES,null,null);
        db.execSQL("vacuum");
        for (Image image:remoteImageList)
        {
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_IMAGE_ID,image.getId());
            cv.put(COLUMN_IMAGE_NAME,image.getName());
            cv.put(COLUMN_IMAGE_DATA,image.getImageData());
            db.insertWithOnConflict(TABLE_IMAGES,null,cv,SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public void updateTableTypes(List<Type> remoteTypeList)
    {
        // Follows the same delete, vacuum and insert pattern for types. If the list holds
        // duplicate ids, the last entry is kept because of CONFLICT_REPLACE.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_TYPES,null,null);
        db.execSQL("vacuum");
        for (Type t:remoteTypeList)
        {
            int id;
            String text;
            ContentValues cv = new ContentValues();
            id = t.getId();
            cv.put(COLUMN_TYPE_ID,id);
            text = t.getName();
            cv.put(COLUMN_TYPE_NAME,text);
            db.insertWithOnConflict(TABLE_TYPES,null,cv,SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Compares the chosen answer number with quest_ANS_CORRECT and records the outcome. Outside
     * exam mode, a right answer sets answered and solved, and a wrong one sets only answered; in
     * exam mode, a wrong answer sets exam-false and nothing else. A right answer clears exam-false
     * in both modes. An unknown quest_id yields no row, so nothing is written and false is
     * returned. Example: stored 3, choice 3 in exam mode sets exam-false to 0 and returns true;
     * choice 2 sets it to 1 and returns false.
     */
    public Boolean checkAnswerWithInt(int quest_id, int userChoice, boolean examMode)
    {
        Boolean foundCorrect = false;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("select "+COLUMN_QUEST_ANS_CORRECT+" from "+TABLE_QUESTIONS+" where "+COLUMN_QUEST_ID+"=?",
                new String []{String.valueOf(quest_id)});

        while (cursor.moveToNext())
        {
            int correctAnswer = cursor.getInt(0);

            if (correctAnswer == userChoice)
            {
                foundCorrect = true;

                if (!examMode)
                {
                    updateQuestAnswered(quest_id);
                    updateQuestSolved(quest_id);
                }
                updateQuestExamFalse(quest_id,false);
            }
            else
            {
                if (!examMode)
                {
                    updateQuestAnswered(quest_id);
                }
                else
                {
                    updateQuestExamFalse(quest_id,true);
                }
                foundCorrect = false;
            }
        }

        // The database is closed only after the loop. The update calls inside the loop work
        // through the same helper, so they must finish first.
        cursor.close();
        db.close();

        return foundCorrect;
    }

    public Boolean checkAnswerMath(int quest_id, String userChoice, boolean examMode)
    {
        /*The choice arrives as a string and is parsed as an integer for each comparison,
        otherwise the same logic as in checkAnswerWithInt is used */

        Boolean foundCorrect = false;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("select "+COLUMN_QUEST_ANS_CORRECT+" from "+TABLE_QUESTIONS+" where "+COLUMN_QUEST_ID+"=?",
                new String []{String.valueOf(quest_id)});

        while (cursor.moveToNext())
        {
            int correctAnswer = cursor.getInt(0);

            // Integer.parseInt throws NumberFormatException for input such as "" or "3.5", or for
            // values beyond the int range. This happens only when a row exists, because the parse
            // sits inside the loop. A leading sign is accepted, so "+7" matches a stored 7.
            if (correctAnswer == Integer.parseInt(userChoice))
            {
                foundCorrect = true;

                if (!examMode)
                {
                    updateQuestAnswered(quest_id);
                    updateQuestSolved(quest_id);
                }
                updateQuestExamFalse(quest_id,false);
            }
            else
            {
                if (!examMode)
                {
                    updateQuestAnswered(quest_id);
                }
                else
                {
                    updateQuestExamFalse(quest_id,true);
                }
                foundCorrect = false;
            }
        }

        cursor.close();
        db.close();

        return foundCorrect;
    }

    /**
     * Treats every non-null answer column as an accepted answer and compares the choice with each
     * one exactly and case-sensitively. quest_ANS_CORRECT is selected as column 6, but the loop
     * stops at index 5 and never compares it. A column holding the literal text "(NULL)" never
     * matches.
     */
    public Boolean checkAnswerWithString(int quest_id, String userChoice, boolean examMode)
    {
        Boolean foundCorrect = false;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("select " + COLUMN_QUEST_ANS_1 + ", " + COLUMN_QUEST_ANS_2 + ", "
                        + COLUMN_QUEST_ANS_3 + ", " + COLUMN_QUEST_ANS_4 + ", " + COLUMN_QUEST_ANS_5 + ", "
                        + COLUMN_QUEST_ANS_6 + ", " + COLUMN_QUEST_ANS_CORRECT + " from " + TABLE_QUESTIONS + " where "
                        + COLUMN_QUEST_ID + "=?", new String[]{String.valueOf(quest_id)});

        while (cursor.moveToNext())
        {
            // Each non-matching column writes a wrong-answer flag before a later column may match.
            // Example, outside exam mode, with answers "A", "B" and the rest NULL, and the choice
            // "B": index 0 misses and sets answered. Index 1 matches, sets answered and solved,
            // clears exam-false and breaks, so true is returned. In exam mode the same input first
            // sets exam-false to 1, then the match resets it to 0.
            for (int i = 0; i <= 5; i++)
            {
                if (cursor.getString(i) != null)
                {
                    if (cursor.getString(i).equals(userChoice) && !cursor.getString(i).equals("(NULL)"))
                    {
                        foundCorrect = true;

                        if (!examMode)
                        {
                            updateQuestAnswered(quest_id);
                            updateQuestSolved(quest_id);
                        }
                        updateQuestExamFalse(quest_id,false);

                        break;
                    }
                    else
                    {
                        if (!examMode)
                        {
                            updateQuestAnswered(quest_id);
                        }
                        else
                        {
                            updateQuestExamFalse(quest_id,true);
                        }
                        foundCorrect = false;
                    }
                }
            }
        }

        cursor.close();
        db.close();

        return foundCorrect;
    }

    public Boolean checkAnswerEnglish(int quest_id, String userChoice, boolean examMode)
    {
        // Uses the same scan as checkAnswerWithString, but the choice is trimmed and compared
        // ignoring case, so " House " matches a stored "house". Stored values are not trimmed, so
        // a stored "house " does not match. Only the six answer columns are selected. A null
        // choice throws at trim before the database is opened.
        userChoice = userChoice.trim();

        Boolean foundCorrect = false;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("select " + COLUMN_QUEST_ANS_1 + ", " + COLUMN_QUEST_ANS_2 + ", "
                        + COLUMN_QUEST_ANS_3 + ", " + COLUMN_QUEST_ANS_4 + ", " + COLUMN_QUEST_ANS_5 + ", "
                        + COLUMN_QUEST_ANS_6 + " from " + TABLE_QUESTIONS + " where "
                        + COLUMN_QUEST_ID + "=?", new String[]{String.valueOf(quest_id)});

        while (cursor.moveToNext())
        {
            for (int i = 0; i <= 5; i++)
            {
                if (cursor.getString(i) != null)
                {
                    if (userChoice.equalsIgnoreCase(cursor.getString(i)) && !cursor.getString(i).equals("(NULL)"))
                    {
                        foundCorrect = true;

                        if (!examMode)
                        {
                            updateQuestAnswered(quest_id);
                            updateQuestSolved(quest_id);
                        }
                        updateQuestExamFalse(quest_id,false);

                        break;
                    }
                    else
                    {
                        if (!examMode)
                        {
                            updateQuestAnswered(quest_id);
                        }
                        else
                        {
                            updateQuestExamFalse(quest_id,true);
                        }
                        foundCorrect = false;
                    }
                }
            }
        }

        cursor.close();
        db.close();

        return foundCorrect;
    }

    /**
     * Sets answered to 1 for one id. An unknown id updates zero rows without error, and the
     * database is left open.
     */
    public void updateQuestAnswered(int questId)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_QUEST_ANSWERED, 1);

        db.update(TABLE_QUESTIONS, values, COLUMN_QUEST_ID + " = ?", new String[]{"" + questId});
    }

    /**
     * Only ever sets solved to 1; within this class, resetDatabase is the only way back to 0.
     */
    public void updateQuestSolved(int questId)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_QUEST_SOLVED, 1);

        db.update(TABLE_QUESTIONS, values, COLUMN_QUEST_ID + " = ?", new String[]{"" + questId});
    }

    /**
     * Writes quest_FAILED as 0 or 1. The check methods and resetDatabase never touch this column.
     */
    public void updateQuestFailed(int questId, boolean questFailed)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        if (questFailed)
        {
            values.put(COLUMN_QUEST_FAILED, 1);
        }
        else
        {
            values.put(COLUMN_QUEST_FAILED, 0);
        }

        db.update(TABLE_QUESTIONS, values, COLUMN_QUEST_ID + " = ?", new String[]{"" + questId});
    }

    /**
     * Writes the exam-false flag as 0 or 1. The check methods pass true for a miss in exam mode
     * and false for any correct answer.
     */
    public void updateQuestExamFalse(int quest_id, boolean isFalse)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        if (isFalse)
        {
            values.put(COLUMN_QUEST_EXAM_FALSE, 1);
        }
        else
        {
            values.put(COLUMN_QUEST_EXAM_FALSE, 0);
        }

        db.update(TABLE_QUESTIONS, values, COLUMN_QUEST_ID + " = ?", new String[]{"" + quest_id});
    }

    /**
     * Reads the remove-ads setting, where any nonzero value counts as removed. If the row is
     * missing or the query throws, the result stays false. Unlike most read methods, this one
     * leaves the database open.
     */
    protected boolean getAdsRemovedStatus()
    {
        SQLiteDatabase db = this.getReadableDatabase();

        boolean adsRemoved = false;
        int adsRemovedInt;

        try
        {
            Cursor cursor = db.rawQuery("select * FROM " + TABLE_SETTINGS + " WHERE " + COLUMN_SETTINGS_NAME + "=?", new String[]{ENTRY_REMOVE_ADS_STATUS});

            while(cursor.moveToNext())
            {
                adsRemovedInt = cursor.getInt(cursor.getColumnIndex(COLUMN_SETTINGS_VALUE));
                if(adsRemovedInt == 0)
                {
                    adsRemoved = false;
                }
                else
                {
                    adsRemoved = true;
                }
            }

            cursor.close();
        }
        catch(Exception e)
        {
            Log.e("getAdsRemovedStatus", "Fehler: " + e.getMessage());
        }

        return adsRemoved;
    }

    /**
     * Updates the existing settings row by its name. No insert is tried, so if the row is missing
     * the update changes zero rows and the status is not stored; onCreate and onUpgrade seed that
     * row.
     */
    protected void setAdsRemovedStatus(boolean adsRemoved)
    {
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();

            if(adsRemoved)
            {
                values.put(COLUMN_SETTINGS_VALUE,1);
            }
            else
            {
                values.put(COLUMN_SETTINGS_VALUE,0);
            }

            db.update(TABLE_SETTINGS, values, COLUMN_SETTINGS_NAME + "=?", new String[]{ENTRY_REMOVE_ADS_STATUS});
        }
        catch (Exception e)
        {
            Log.e("debug","setSettingInt Error " + e.getMessage());
        }
    }

    /**
     * Clears answered, solved and exam-false on every question. quest_FAILED, the question content
     * and the settings are kept. Returns true when the update ran without throwing, which includes
     * an empty table. An exception is swallowed and gives false.
     */
    public Boolean resetDatabase()
    {
        Boolean success = false;

        try
        {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();

            values.put(COLUMN_QUEST_ANSWERED, 0);
            values.put(COLUMN_QUEST_SOLVED, 0);
            values.put(COLUMN_QUEST_EXAM_FALSE, 0);

            db.update(TABLE_QUESTIONS, values, null, null);

            success = true;
        }
        catch(Exception e)
        {}

        return success;
    }
}
