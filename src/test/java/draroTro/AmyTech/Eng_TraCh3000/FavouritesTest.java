/*
 * Tests starring words from a level list and from the favourites list, the toolbar search that
 * jumps to a numbered row, and back navigation out of favourites. The tests share state through
 * the app's SQLite file. Helpers open that file directly to seed favourites and saved positions
 * before a screen opens, and count queries then check what the screen wrote. idle, openFavourites,
 * setSavedPosition and star are also used by the other test classes. openResources is read before
 * and after some tests to confirm that the screens closed the cursors they opened.
 */
package draroTro.AmyTech.Eng_TraCh3000;

import static draroTro.AmyTech.Eng_TraCh3000.MainActivityTest.count;
import static draroTro.AmyTech.Eng_TraCh3000.MainActivityTest.db;
import static draroTro.AmyTech.Eng_TraCh3000.MainActivityTest.openLevel;
import static draroTro.AmyTech.Eng_TraCh3000.MainActivityTest.openResources;
import static draroTro.AmyTech.Eng_TraCh3000.MainActivityTest.row;
import static draroTro.AmyTech.Eng_TraCh3000.MainActivityTest.searchItem;
import static draroTro.AmyTech.Eng_TraCh3000.MainActivityTest.start;
import static draroTro.AmyTech.Eng_TraCh3000.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import draroTro.AmyTech.Eng_TraCh3000.activity.MainActivity;
import draroTro.AmyTech.Eng_TraCh3000.favourite_fragment.FavouriteFrag;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /**
     * Runs each main-looper task that is already due, without moving the clock, so posted fragment
     * transactions and UI updates land before an assert.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView openFavourites(MainActivity activity) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_favor, 0);
        idle();
        // The drawer item is expected to add the favourites fragment under the tag
        // "favouriteFrag"; the list is looked up inside that fragment's view.
        FavouriteFrag favourites = (FavouriteFrag) activity.getSupportFragmentManager().findFragmentByTag("favouriteFrag");
        return favourites.getView().findViewById(R.id.recycler_view);
    }

    /**
     * Written directly to last_position, so the level opened next starts around pos. Closing the
     * database afterwards releases it before the app reads it.
     */
    static void setSavedPosition(int level, int pos) {
        SQLiteDatabase db = db();
        db.execSQL("update last_position set pos=? where level=?", new Object[]{pos, level});
        db.close();
    }

    /**
     * Leaves the database open, so callers can insert several rows and close it once.
     */
    static void star(SQLiteDatabase db, int level, int wordId) {
        db.execSQL("insert into favourite (level, word_id) values (?, ?)", new Object[]{level, wordId});
    }

    static View starOf(RecyclerView list, int position) {
        return row(list, position).findViewById(R.id.favorite_button);
    }

    static void tapSearch(MainActivity activity) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        idle();
    }

    static int firstVisible(RecyclerView list) {
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    /** Taps a level-2 row's star twice: the first tap stars the word, the second removes it. */
    static void assertStarToggles(RecyclerView list, int position, int wordId) {
        // count takes only string arguments, so the id is passed as text.
        String favourite = String.valueOf(wordId);
        // Two clicks: after the first, the tag and the level-2 row count must read "marked" and 1;
        // after the second, they must read "unmarked" and 0.
        for (String tag : new String[]{"marked", "unmarked"}) {
            starOf(list, position).performClick();
            idle();
            assertEquals(tag, starOf(list, position).getTag());
            assertEquals(tag.equals("marked") ? 1 : 0, count("select count(*) from favourite where level=2 and word_id=?", favourite));
        }
        // The whole table is empty afterwards, so no row was written under any other level either.
        assertEquals(0, count("select count(*) from favourite"));
    }

    @Test
    public void starsAboveAndBelowTheAdInsertAndDeleteFavourites() {
        MainActivity activity = start();
        int resources = openResources();
        // Saved position 2 for level 2 (image_btn1) puts the list's ad at row 2, with word rows on
        // either side of it.
        setSavedPosition(2, 2);
        RecyclerView list = openLevel(activity, R.id.image_btn1);
        // The ad is row 2: row 1 shows word 2 above it, row 3 shows word 3 below it.
        assertEquals("unmarked", starOf(list, 1).getTag());
        assertStarToggles(list, 1, 2);

        // Row 3 may not be bound yet; scrolling to it and idling creates its view holder.
        list.scrollToPosition(3);
        idle();
        assertEquals("3.", text(row(list, 3), R.id.stt_label));
        assertStarToggles(list, 3, 3);
        // The count of open resources matches the count before the test, so each cursor the screen
        // opened was closed.
        assertEquals(resources, openResources());
    }

    @Test
    public void favouritesListStarredWordsAndTheirStarRemovesAndReadds() {
        MainActivity activity = start();
        int resources = openResources();
        SQLiteDatabase db = db();
        // Two favourites are seeded before the screen opens; the list must show exactly these two
        // rows, numbered from 1.
        star(db, 4, 3);
        star(db, 1, 2);
        db.close();
        RecyclerView list = openFavourites(activity);
        assertEquals("Your words", activity.getSupportActionBar().getSubtitle());
        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("1.", text(first, R.id.stt_label));
        assertEquals("安全", text(first, R.id.Chinese_label));
        assertEquals("ānquán", text(first, R.id.Pinyin_label));
        assertEquals("an toàn", text(first, R.id.Vietnamese_label));
        assertEquals("八", text(row(list, 1), R.id.Chinese_label));

        // Unstarring from the favourites list deletes the level-4 row but keeps it on screen, so
        // the same star can add the row back.
        starOf(list, 0).performClick();
        idle();
        assertEquals("unmarked", starOf(list, 0).getTag());
        assertEquals(0, count("select count(*) from favourite where level=4"));
        starOf(list, 0).performClick();
        idle();
        assertEquals("marked", starOf(list, 0).getTag());
        assertEquals(1, count("select count(*) from favourite where level=4 and word_id=3"));
        assertEquals(resources, openResources());
    }

    @Test
    public void searchScrollsTheLevelListToTheNumber() {
        MainActivity activity = start();
        RecyclerView list = openLevel(activity, R.id.image_btn0);
        EditText field = activity.findViewById(R.id.acbar_editText);
        // The search field stays hidden until search is tapped.
        assertEquals(View.GONE, field.getVisibility());

        // The first tap shows the field and swaps the icon to send. A second tap with no text
        // hides it again and leaves the list at the top.
        tapSearch(activity);
        assertEquals(View.VISIBLE, field.getVisibility());
        assertEquals(R.drawable.ic_send, shadowOf(searchItem(activity).getIcon()).getCreatedFromResId());

        tapSearch(activity);
        assertEquals(0, firstVisible(list));
        assertEquals(View.GONE, field.getVisibility());

        tapSearch(activity);
        // Row 0 holds the ad, so word 20 sits at adapter position 20. The tap must bind that row,
        // hide the field, restore the search icon and close the soft keyboard.
        field.setText("20");
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        field.requestFocus();
        imm.showSoftInput(field, 0);
        tapSearch(activity);
        assertNotNull(list.findViewHolderForAdapterPosition(20));
        assertEquals(View.GONE, field.getVisibility());
        assertEquals(R.drawable.ic_search, shadowOf(searchItem(activity).getIcon()).getCreatedFromResId());
        assertFalse(shadowOf(imm).isSoftInputVisible());

        tapSearch(activity);
        // The number is larger than Integer.MAX_VALUE (2147483647). The tap must not throw; the
        // field just closes and is emptied.
        field.setText("99999999999");
        tapSearch(activity);
        assertEquals(View.GONE, field.getVisibility());
        assertEquals("", field.getText().toString());
    }

    @Test
    public void searchOverLevelScrollsFavouritesAndBackRestoresTheLevel() {
        MainActivity activity = start();
        SQLiteDatabase db = db();
        for (int word = 1; word <= 8; word++) {
            star(db, 1, word);
        }
        db.close();
        RecyclerView level = openLevel(activity, R.id.image_btn0);
        // Row 1 is word 1, which was starred above.
        assertEquals("marked", starOf(level, 1).getTag());
        RecyclerView favourites = openFavourites(activity);
        // Unstars word 1 from favourites while the level screen sits underneath.
        starOf(favourites, 0).performClick();
        // Search acts on the screen on top. "7" binds favourites position 6, which has no ad row
        // before it, while the level list stays at 0.
        tapSearch(activity);
        ((EditText) activity.findViewById(R.id.acbar_editText)).setText("7");
        tapSearch(activity);
        assertNotNull(favourites.findViewHolderForAdapterPosition(6));
        assertEquals(0, firstVisible(level));

        // Back removes favourites and restores the "Level 1" subtitle, and the level's row 1 shows
        // the unstar made in favourites.
        activity.onBackPressed();
        idle();
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("favouriteFrag").isAdded());
        assertEquals("Level 1", activity.getSupportActionBar().getSubtitle());
        assertEquals("unmarked", starOf(level, 1).getTag());
    }

    @Test
    public void backFromFavouritesOnHomeClearsTheSubtitle() {
        MainActivity activity = start();
        // Favourites is opened straight from home, so back must leave no subtitle at all.
        openFavourites(activity);
        activity.onBackPressed();
        idle();
        assertNull(activity.getSupportActionBar().getSubtitle());
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("favouriteFrag").isAdded());
    }
}
