/*
 * Keeps a prebuilt Nepali word SQLite database in the app's database directory and answers word
 * lookups against it, plus transliteration suggestions from a bundled JSON or a web request. The
 * constructor stores the directory in the static DATABASE_PATH, which every file operation reads,
 * so an instance must exist first; ensureDatabase then copies the asset file in if it is absent.
 * Query methods write results into shared AppState lists rather than returning them. Online
 * suggestions arrive later through a request-queue callback that refills the suggestion list.
 */
package app.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import helpers.AppState;

import com.android.volley.VolleyError;
import com.teltator.nepalikeyboard.Utils.AppController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Name: NepaliDbHelper.java
 * @Description Sqlite Database helper to access nepali transliteration database
 */
public final class NepaliDbHelper extends SQLiteOpenHelper {
    /**
     * Directory of the database file with a trailing slash; it is static, so all instances share
     * it, and the companion getter throws until a constructor has set it.
     */
    public static String DATABASE_PATH;
    private static final String DATABASE_NAME = "nepali.sqlite";
    private static final int DATABASE_VERSION = 1;
    private final Context context;
    private SQLiteDatabase database;

    @SuppressLint("SdCardPath")
    public NepaliDbHelper(Context myContext) {
        super(myContext, DATABASE_NAME, null, DATABASE_VERSION);
        Intrinsics.checkNotNullParameter(myContext, "myContext");
        this.context = myContext;
        // The parent of the full file path plus "/" lets later code append DATABASE_NAME directly,
        // giving "dir/" + "nepali.sqlite".
        companion.setDatabasePath(myContext.getDatabasePath(DATABASE_NAME).getParent() + "/");
        Log.d("Nepali : pakeg", myContext.getPackageName());
    }

    // Checks whether the database file exists in the database path
    private final boolean databaseExists() {
        boolean databaseExists = false;
        try {
            String db_path = companion.getDatabasePath() + DATABASE_NAME;
            databaseExists = new File(db_path).exists();
        } catch (SQLiteException ex) {
        }
        return databaseExists;
    }

    /* Copies our pre-built database file from the assets into our DB path */
    private final void copyDatabaseFromAssets() throws IOException {
        // Copy the database file from assets; both streams are closed on every path
        try (FileOutputStream output = new FileOutputStream(companion.getDatabasePath() + DATABASE_NAME);
             InputStream input = context.getAssets().open(DATABASE_NAME)) {
            Intrinsics.checkNotNullExpressionValue(input, "myContext.assets.open(DATABASE_NAME)");

            // Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the loop.
            byte[] myBuffer = new byte[1024];

            int nLength;
            while ((nLength = input.read(myBuffer)) > 0) {
                output.write(myBuffer, 0, nLength);
            }

            output.flush();
        }
        // Finish copying the database from assets
    }

    /**
     * Checks if database exists. If it doesn't we copy it from assets
     */
    public final void ensureDatabase() {
        if (databaseExists()) {
            Log.v("DB Exists", "db exists");
        }

        // The check above only logs; this one decides whether to copy.
        boolean dbExist = databaseExists();
        if (!dbExist) {
            // Opening through the helper creates the database directory and an empty database file
            // (onCreate adds nothing), which the asset copy then overwrites.
            getReadableDatabase();
            try {
                // The helper's connection is closed before the file is replaced, so no open handle
                // still points at the empty file.
                this.close();
                copyDatabaseFromAssets();
            } catch (IOException e) {
                // A failed copy becomes an unchecked Error, so callers have no IOException to
                // handle.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Deletes database file on device if it exists
     */
    public final void removeDatabaseFile() {
        try {
            File localpath = new File(companion.getDatabasePath() + DATABASE_NAME);
            if (localpath.exists()) {
                localpath.delete();
                System.out.println("delete database file.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Android calls this on database creation. Should not be called manually
    @Override
    public void onCreate(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
    }

    // Android calls this on database upgrade. Should not be called manually
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Intrinsics.checkNotNullParameter(db, "db");
        // With the file deleted, the next ensureDatabase call finds nothing and copies the asset
        // database again; failures here are only printed.
        if (newVersion > oldVersion) {
            try {
                Log.v("Database Upgrade", "Database version higher than old.");
                removeDatabaseFile();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // ============================================================
    // Query methods
    // ============================================================

    @SuppressLint("Range")
    public final boolean queryWordSuggestions(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        Cursor cursor = null;
        try {
            // Ids and words are appended in the same order, so index i in one list matches index i
            // in the other. The method returns true on every path, so these lists are the real
            // output.
            AppState.INSTANCE.getWordNames().clear();
            AppState.INSTANCE.getWordIds().clear();
            // Blank or whitespace-only input leaves both lists empty after the clears above.
            if (!StringsKt.isBlank(StringsKt.trim(name).toString())) {
                // Matches words starting with the trimmed input, e.g. " ka " gives the pattern
                // "ka%"; at most 11 rows come back in ascending word order.
                cursor = sqLiteDatabase.rawQuery("SELECT id, word FROM nepali where word like ? Order by word ASC limit 11 ", new String[]{StringsKt.trim(name).toString() + "%"});
                Log.d("rawQuery: ", "getWordsName =>" + name);
                if (cursor != null) {
                    Log.d("Nepali: count", String.valueOf(AppState.INSTANCE.getWordCount()));
                    // When no row matches, reading the first row throws, the catch below swallows
                    // it, and the lists stay empty.
                    cursor.moveToFirst();
                    do {
                        AppState.INSTANCE.getWordIds().add(cursor.getString(cursor.getColumnIndex("id")));
                        AppState.INSTANCE.getWordNames().add(cursor.getString(cursor.getColumnIndex("word")));
                        Log.d("Nepali: nm_search", AppState.INSTANCE.getWordNames().toString());
                        Log.d("Nepali: ID_search", AppState.INSTANCE.getWordIds().toString());
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception exception) {
        }
        // Closing happens outside the try, so the cursor is released even after an exception while
        // reading.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return true;
    }

    /**
     * @param name
     * @return boolean
     * @Description Selects all the words which start with the given prefix.
     */
    @SuppressLint("Range")
    public final boolean queryWordPrefix(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        Cursor cursor = null;
        try {
            AppState.INSTANCE.getWordNames().clear();
            AppState.INSTANCE.getWordIds().clear();
            // Same query as queryWordSuggestions but without the blank check, so blank input gives
            // the pattern "%" and returns the first 11 words in order.
            cursor = sqLiteDatabase.rawQuery("SELECT id, word FROM nepali where word like ? Order by word ASC limit 11 ", new String[]{StringsKt.trim(name).toString() + "%"});
            if (cursor != null) {
                cursor.getCount();
                cursor.moveToFirst();
                do {
                    AppState.INSTANCE.getWordIds().add(cursor.getString(cursor.getColumnIndex("id")));
                    AppState.INSTANCE.getWordNames().add(cursor.getString(cursor.getColumnIndex("word")));
                    Log.d("nepali: nm_search", AppState.INSTANCE.getWordNames().toString());
                    Log.d("nepali: ID_search", AppState.INSTANCE.getWordIds().toString());
                } while (cursor.moveToNext());
            }
        } catch (Exception exception) {
        }
        Intrinsics.checkNotNull(cursor);
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return true;
    }

    /**
     * @param str
     * @return ArrayList<String>
     * @Description Gets word suggestions from the local JSON when offline, otherwise prepares a request to get
     * word suggestions from google. The response is handled by handleSuggestionResponse()
     * and errors during the request by handleSuggestionError().
     */
    public final ArrayList<String> getSuggestions(String str) {
        Intrinsics.checkNotNullParameter(str, "str");
        JSONObject jsonObj;
        AppState appState = AppState.INSTANCE;
        Log.d(appState.getTAG(), "Entry Search " + str);
        // Offline, suggestions come synchronously from the bundled JSON, keyed by the input string
        // with an array of candidates as value; a missing key throws JSONException, which is
        // printed and leaves the list empty.
        if (!appState.isOnline(context)) {
            appState.getSuggestionList().clear();
            try {
                jsonObj = new JSONObject(appState.getSuggestionsJson());
                JSONArray arr = jsonObj.getJSONArray(str);
                Intrinsics.checkNotNull(arr);
                Log.d("Gujatati", "jsonarray" + arr.length());
                int count = arr.length();
                for (int i = 0; i < count; i++) {
                    AppState.INSTANCE.getSuggestionList().add(arr.get(i).toString());
                    Log.d(appState.getTAG() + " ", appState.getSuggestionList().get(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            AppState.INSTANCE.getSuggestionList().clear();
            // The URL combines the service endpoint, the current language code and the URI-encoded
            // input followed by an encoded comma.
            String url = AppController.Companion.serviceUrl("https://www.google.com/transliterate/indic?tlqt=1&langpair=en|") + appState.getLanguageCode() + "&text=" + Uri.encode(str) + "%2C";
            TransliterateRequest request = new TransliterateRequest(url, response -> handleSuggestionResponse(response), error -> handleSuggestionError(error));
            AppController.Companion.getInstance().addToRequestQueue(request);
            Log.d(appState.getTAG(), "Exit before request" + request);
        }
        // Online, the list returned here has just been cleared; it is filled only when
        // handleSuggestionResponse runs after the request completes.
        return AppState.INSTANCE.getSuggestionList();
    }

    /**
     * Runs as the request's success callback and replaces the whole suggestion list; any parse
     * failure is only printed.
     */
    private static final void handleSuggestionResponse(String response) {
        AppState appState = AppState.INSTANCE;
        Intrinsics.checkNotNull(response);
        Log.d(appState.getTAG() + "response", "" + response);
        appState.getSuggestionList().clear();
        try {
            if (response.length() <= 0) {
                return;
            }
            // The response is a JSON array of objects, each with an "hws" array of candidates, and
            // only the last object's array is kept: [{"hws":["a","b"]},{"hws":["c"]}] leaves the
            // list holding just "c".
            JSONArray json = new JSONArray(response);
            JSONArray jarray = null;
            int jsonlen = json.length();
            for (int i = 0; i < jsonlen; i++) {
                JSONObject obj = json.getJSONObject(i);
                jarray = obj.getJSONArray("hws");
                Intrinsics.checkNotNull(jarray);
                Log.d("jdoe", jarray.toString());
            }
            AppState.INSTANCE.getSuggestionList().clear();
            Intrinsics.checkNotNull(jarray);
            int len = jarray.length();
            int j = 0;
            while (j < len) {
                AppState.INSTANCE.getSuggestionList().add(jarray.get(j).toString());
                Log.d(appState.getTAG() + "response", "   " + j + "    " + appState.getSuggestionList());
                j++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final void handleSuggestionError(VolleyError error) {
        // Only the message and the top stack frame are logged; the suggestion list is not touched
        // here.
        Log.d(AppState.INSTANCE.getTAG() + "error", error.getLocalizedMessage() + "   ..  " + error.getStackTrace()[0]);
    }

    public final void openDatabase() {
        // Opens a read-write handle straight from the file path, separate from the connection the
        // helper manages; the file must already be in place, e.g. after ensureDatabase.
        database = SQLiteDatabase.openDatabase(companion.getDatabasePath() + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
        Intrinsics.checkNotNull(database);
        Log.d("Nepali : ", database.isOpen() ? "database is open" : "database is not open");
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Throws an uninitialized-property exception when no constructor has run yet; the return
         * after it is never reached.
         */
        public final String getDatabasePath() {
            String string = DATABASE_PATH;
            if (string != null) {
                return string;
            }
            Intrinsics.throwUninitializedPropertyAccessException("DATABASE_PATH");
            return null;
        }

        public final void setDatabasePath(String path) {
            Intrinsics.checkNotNullParameter(path, "<set-?>");
            DATABASE_PATH = path;
        }
    }

    public static final Companion companion = new Companion(null);
}
