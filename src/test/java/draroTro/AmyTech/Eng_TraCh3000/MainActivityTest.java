/*
 * Tests the home screen, the copy of the database from assets and its upgrade, the level lists,
 * and saving the scroll position. Also holds helpers shared by the other test classes. start
 * builds the activity through its full lifecycle and drains the main looper. db opens the copied
 * database file directly by path. count runs a single-value query and closes both the cursor and
 * the database. openLevel clicks a home button and returns the level fragment's list. Tests that
 * start the activity twice use the database file to carry rows from one start to the next.
 */
package draroTro.AmyTech.Eng_TraCh3000;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowSQLiteConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import draroTro.AmyTech.Eng_TraCh3000.activity.MainActivity;
import draroTro.AmyTech.Eng_TraCh3000.fragment0_code.fragment0;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The file name under the app's databases directory; the activity copies it from assets, and
     * every helper opens it.
     */
    static final String DB = "3000EngTraChineseDatabase.sqlite";

    static MainActivity start() {
        // setup runs create, start, resume and visible. The idle that follows runs tasks posted
        // during those steps, such as ad callbacks and fragment work.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static SQLiteDatabase db() {
        // Flag 0 is OPEN_READWRITE without CREATE_IF_NECESSARY, so the open fails unless the
        // activity has already copied the file.
        return SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath(DB).getPath(), null, 0);
    }

    static int count(String query, String... args) {
        SQLiteDatabase db = db();
        Cursor cursor = db.rawQuery(query, args);
        // Reads the first column of the first row. Each query passed here returns one row: a count
        // or a single pos.
        cursor.moveToFirst();
        int n = cursor.getInt(0);
        cursor.close();
        db.close();
        return n;
    }

    /** Resources not yet closed, as Robolectric's CloseGuard counts them: each open cursor is one. */
    static int openResources() {
        // The set also holds anything else left open, so tests compare its size before and after
        // an action rather than against zero.
        return ReflectionHelpers.<Set<?>>getStaticField(ShadowCloseGuard.class, "openCloseGuards").size();
    }

    static RecyclerView openLevel(MainActivity activity, int button) {
        // Idling after the click commits the fragment transaction and lays out the list before it
        // is returned.
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        fragment0 level = (fragment0) activity.getSupportFragmentManager().findFragmentByTag("fragment0");
        return level.getView().findViewById(R.id.recycler_view);
    }

    static MenuItem searchItem(MainActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
    }

    static View row(RecyclerView list, int position) {
        // Rows that are not bound have no holder and throw here, so callers scroll and idle first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsHome() {
        MainActivity activity = start();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("3000 Chinese Words", toolbar.getTitle());
        assertNotNull(toolbar.getNavigationIcon());
        for (int id : new int[]{R.id.image_btn0, R.id.image_btn1, R.id.image_btn2, R.id.image_btn3, R.id.image_btn4, R.id.image_btn5}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals("Favourites", nav.getMenu().findItem(R.id.nav_favor).getTitle().toString());
        assertEquals("Our apps", nav.getMenu().findItem(R.id.nav_our_apps).getTitle().toString());
        assertEquals("About", nav.getMenu().findItem(R.id.nav_about).getTitle().toString());
        assertEquals(1, ((android.view.ViewGroup) activity.findViewById(R.id.banner_container)).getChildCount());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstStartCopiesTheAssetAndLaterStartsKeepUserRows() {
        start();
        assertEquals(30, count("select count(*) from level1_tb"));
        SQLiteDatabase db = db();
        ContentValues values = new ContentValues();
        values.put("level", 2);
        values.put("word_id", 3);
        // A user row added between the two starts must survive the second start, which shows that
        // an existing file is not copied over.
        db.insert("favourite", null, values);
        db.close();
        start();
        assertEquals(1, count("select count(*) from favourite where level=2 and word_id=3"));
    }

    /** An activity whose assets hold no database, so the copy fails. */
    public static class NoAssetActivity extends MainActivity {
        @Override
        public AssetManager getAssets() {
            // An empty AssetManager holds no files, so opening the database asset fails and the
            // activity must show a toast instead of crashing.
            return new AssetManager();
        }
    }

    @Test
    public void missingDatabaseShowsToast() {
        Robolectric.buildActivity(NoAssetActivity.class).setup();
        assertEquals("Database not available", ShadowToast.getTextOfLatestToast());
    }

    /** With a write-ahead log, as newer platforms open databases, which must not outlive a copy. */
    @Test
    public void oldDatabaseVersionIsReplacedKeepingFavouritesAndPositions() {
        // Connections opened after this use write-ahead logging.
        ShadowSQLiteConnection.setDefaultJournalMode("WAL");
        start();
        assertEquals(30, count("select count(*) from level1_tb"));
        SQLiteDatabase db = db();
        // Version 0 and an emptied level table mark the file as outdated. Favourites and positions
        // get recognisable values (10 for level 1 through 60 for level 6), so the test can show
        // that the replacement carries them over.
        db.execSQL("update db_ver set version=0");
        db.execSQL("delete from level1_tb");
        db.execSQL("insert into favourite (level, word_id) values (4, 2), (6, 5)");
        for (int level = 1; level <= 6; level++) {
            db.execSQL("update last_position set pos=? where level=?", new Object[]{level * 10, level});
        }
        db.close();
        start();
        // The replaced file reports version 1 and has its 30 level-1 rows back.
        assertEquals(1, count("select version from db_ver"));
        assertEquals(30, count("select count(*) from level1_tb"));
        assertEquals(2, count("select count(*) from favourite where (level=4 and word_id=2) or (level=6 and word_id=5)"));
        for (int level = 1; level <= 6; level++) {
            assertEquals(level * 10, count("select pos from last_position where level=?", String.valueOf(level)));
        }
    }

    @Test
    public void levelButtonOpensItsWords() {
        MainActivity activity = start();
        RecyclerView list = openLevel(activity, R.id.image_btn2);
        assertEquals("Level 3", activity.getSupportActionBar().getSubtitle());
        // Six items, with the ad at position 0 and word 1 at position 1.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.banner_container1_layout).getVisibility());
        View first = row(list, 1);
        assertEquals("1.", text(first, R.id.stt_label));
        assertEquals("阿姨", text(first, R.id.Chinese_label));
        assertEquals("āyí", text(first, R.id.Pinyin_label));
        assertEquals("dì", text(first, R.id.Vietnamese_label));
        assertTrue(searchItem(activity).isVisible());
    }

    @Test
    public void backFromLevelSavesPositionAndReopeningStartsThere() {
        MainActivity activity = start();
        RecyclerView list = openLevel(activity, R.id.image_btn0);
        list.scrollToPosition(25);
        shadowOf(Looper.getMainLooper()).idle();
        int first = ((android.support.v7.widget.LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        assertTrue(first > 0);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, activity.getSupportActionBar().getSubtitle());
        // The stored pos is one more than the adapter position; for example, a first visible row
        // of 20 saves 21.
        assertEquals(first + 1, count("select pos from last_position where level=1"));
        list = openLevel(activity, R.id.image_btn0);
        // Reopening restores the same first visible row. The ad is placed at the saved pos (first
        // + 1 here), just as setSavedPosition(2, 2) puts it at row 2 in FavouritesTest.
        assertEquals(first, ((android.support.v7.widget.LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(View.VISIBLE, row(list, first + 1).findViewById(R.id.banner_container1_layout).getVisibility());
    }
}
