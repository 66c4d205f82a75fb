package draroTro.AmyTech.Eng_TraCh3000.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

//check database
//copy database
//open database
//close database
//query database
public  class DataBaseHelper extends SQLiteOpenHelper {
    /**
     * The asset and the on-device file share this name: the copy reads the asset and writes it to
     * DB_PATH + DB_NAME.
     */
    private static String DB_NAME = "3000EngTraChineseDatabase.sqlite";//refer to asset file

    /**
     * Static, so every constructor call overwrites it and all instances share the last value.
     */
    private static String DB_PATH = "";
    private final Context myContext;
    private SQLiteDatabase myDatabase;

    public DataBaseHelper(Context context) {
        super(context, DB_NAME, null, 1);
        // Both branches end in "/databases/", the folder where the helper keeps DB_NAME, so the
        // copied file and the helper's own file are the same.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
        } else {
            DB_PATH = Environment.getDataDirectory()
                    + "/data/" + context.getPackageName()
                    + "/databases/";
        }
        this.myContext = context;
    }

    // copy database into package of the apps
    public boolean IsDBAvailableAndOpen() {
        // The asset is copied only when the existing file cannot be opened; an openable file is
        // kept as is, with its saved rows.
        if (checkDatabase()) {
            Log.d("TAG", "database already exist");
            return openDatabase();
        }
        try {

            // Lets the helper create the databases folder and file first, so the FileOutputStream
            // in copyDatabase has a folder to write into. Its handle is closed before the copy, so
            // no open handle or write-ahead log is left over the copied file.
            this.getReadableDatabase().close();
            copyDatabase();
            return openDatabase();
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("TAG", "Error copy database");
            return false;
        }

    }

    /**
     * Always overwrites the current file with the asset, dropping rows written since, such as
     * favourites. It closes myDatabase first and does not open it again, so call openDatabase
     * before querying.
     */
    public boolean ReplaceDB() {
        try {
            this.close();
            this.getReadableDatabase().close();
            copyDatabase();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("TAG", "Error copy database");
            return false;

        }
    }

    /**
     * Empty because the schema comes from the copied asset file, not from SQL run here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Opening the file is the existence test: an SQLiteException counts as "absent". The test
     * handle is closed at once.
     */
    private boolean checkDatabase() {
        SQLiteDatabase checkDb = null;
        try {
            String myPath = DB_PATH + DB_NAME;
            checkDb = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        if (checkDb != null) {
            checkDb.close();
        }
        return checkDb != null;
    }

    // copy database
    private void copyDatabase() throws IOException {
        InputStream myInput = myContext.getAssets().open(DB_NAME);
        String outFileName = DB_PATH + DB_NAME;
        OutputStream myOutput = new FileOutputStream(outFileName);
        // transfer bytes to output file
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    /**
     * Opens read-write, since no read-only flag is passed. On failure it returns false and leaves
     * myDatabase unchanged.
     */
    public boolean openDatabase() {
        try {
            String myPath = DB_PATH + DB_NAME;
            myDatabase = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            return true;
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Closes the handle from openDatabase as well as any the helper opened itself.
     */
    @Override
    public synchronized void close() {
        if (myDatabase != null)
            myDatabase.close();
        super.close();
    }
    /**
     * openDatabase or IsDBAvailableAndOpen must succeed first, or myDatabase is still null.
     */
    public Cursor QueryData(String query)
    {
        return myDatabase.rawQuery(query, null);
    }
    public long Insert(String table, String nullColumnHack, ContentValues values)
    {
        return myDatabase.insert(table, nullColumnHack,values);
    }
    public long Update(String table, ContentValues values, String whereClause, String[] whereArgs)
    {
        return myDatabase.update(table, values, whereClause, whereArgs);
    }
    public int Delete(String table, String whereClause, String[] whereArgs)
    {
        return myDatabase.delete(table, whereClause, whereArgs);
    }
    /**
     * No IF NOT EXISTS, so a second call throws SQLiteException. UNIQUE on level allows one saved
     * position per level.
     */
    public void CreateLastPosTB()
    {
        myDatabase.execSQL("CREATE TABLE last_position (level INTEGER UNIQUE, pos " +
                "INTEGER );");
    }
    public void CreateCodeIdTB()
    {
        myDatabase.execSQL("CREATE TABLE code_id (id INTEGER NOT NULL UNIQUE );");
    }
}
