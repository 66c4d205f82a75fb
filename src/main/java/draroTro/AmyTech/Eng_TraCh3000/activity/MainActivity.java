/*
 * Runs the app's main screen: a navigation drawer, six level buttons, a banner ad, an exit
 * interstitial, a text-to-speech engine and a number box in the action bar. Each level button adds
 * a fragment0 opened at the position saved in the last_position table, and pressing Back while it
 * is visible writes the position back. The favourites drawer entry lays a FavouriteFrag over the
 * same container. onCreate compares the stored database version and, on mismatch or read failure,
 * UpdateDB swaps in a new database while carrying over favourites and positions. Speech starts
 * only after the engine data check returns through onActivityResult, which may first install an
 * engine apk copied from the assets.
 */
package draroTro.AmyTech.Eng_TraCh3000.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import draroTro.AmyTech.Eng_TraCh3000.R;
import draroTro.AmyTech.Eng_TraCh3000.database.DataBaseHelper;
import draroTro.AmyTech.Eng_TraCh3000.favourite_fragment.FavouriteAdapter;
import draroTro.AmyTech.Eng_TraCh3000.favourite_fragment.FavouriteFrag;
import draroTro.AmyTech.Eng_TraCh3000.favourite_fragment.FavouriteItem;
import draroTro.AmyTech.Eng_TraCh3000.fragment0_code.fragment0;
import draroTro.AmyTech.Eng_TraCh3000.fragment0_code.fragment0_adapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Stays null until onActivityResult builds an engine; being static, it holds the last engine
     * created by any instance of this activity until replaced or shut down in onDestroy.
     */
    public static TextToSpeech tts;
    AssetManager assetManager;
    private EditText acbar_editText;
    /**
     * Version this build expects to find in the first column of the db_ver table.
     */
    private final int db_ver = 1;
    /**
     * Used both for setLanguage and for the availability checks after the engine starts.
     */
    private final Locale Language = Locale.CHINA;
    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * Becomes true once the user confirms exit; later Back presses then call finishAffinity
     * directly instead of showing the dialog again, which covers a press while the interstitial is
     * still loading.
     */
    public boolean close=false;
    ImageButton btn1,btn2,btn3,btn4,btn5,btn6;
    /**
     * Used both as the target of the data-check intent and as the engine name passed to
     * TextToSpeech, so speech is tied to this one engine package.
     */
    String GooglePackage = "com.google.android.tts";

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The banner is built in code and added to banner_container; failed loads are retried
        // through handler and runnable further down.
        adView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
        adView.setAdListener(new AdListener() {
            // Each failure posts one reload 35 seconds later; onStop removes any reload that is
            // still pending.
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback: retry later
                handler.postDelayed(runnable,35000);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        // Nothing loads this ad here; only the exit confirmation in onBackPressed calls loadAd.
        // The listener then shows it as soon as it loads, and both dismissal and an error end
        // every activity in the task, so the app closes whether or not the ad appears.
        interstitialAd = new InterstitialAd(MainActivity.this, "YOUR_INTERSTITIAL_PLACEMENT_ID");

        interstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDismissed(Ad ad) {
                finishAffinity();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                finishAffinity();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }
            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Matches the toolbar's drawer icon to the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        acbar_editText = findViewById(R.id.acbar_editText);
/**************************************    TextToSpeech     ****************************************/

        Intent checkIntent = new Intent();
        // The check is addressed to this one package, so a device without it throws
        // ActivityNotFoundException, which is only logged, and no engine is created.
        checkIntent.setPackage(GooglePackage);
        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);

        try {
            // Request code 5 is matched in onActivityResult; code 2 is used later for the install
            // step.
            startActivityForResult(checkIntent, 5);
        }
        catch (ActivityNotFoundException ex) {
          ex.printStackTrace();
        }

        // The six buttons map to levels 1 to 6 through btn_task; that number becomes the level_id
        // given to fragment0 and the 1-based row read by read_last_pos.
        btn1 = findViewById(R.id.image_btn0);
        btn2 = findViewById(R.id.image_btn1);
        btn3 = findViewById(R.id.image_btn2);
        btn4 = findViewById(R.id.image_btn3);
        btn5 = findViewById(R.id.image_btn4);
        btn6 = findViewById(R.id.image_btn5);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_task(1);
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_task(2);
            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_task(3);
            }
        });
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_task(4);
            }
        });
        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_task(5);
            }
        });
        btn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_task(6);
            }
        });
        // Any SQLiteException while reading db_ver, such as a missing table, is treated as an
        // outdated database and UpdateDB is tried once; a second failure is only logged.
        DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
        if (dataBaseHelper.IsDBAvailableAndOpen()) {
            try {
                Cursor cursor = dataBaseHelper.QueryData("select * from db_ver");
                if (cursor != null && cursor.moveToFirst()) {//check that there is at least one row in the DATA BASE
                    int ver = cursor.getInt(0);
                    // Any stored version other than the field db_ver triggers the migration. An
                    // empty db_ver table triggers nothing.
                    if (db_ver != ver) {// if the version is Old Update the DB
                        UpdateDB(dataBaseHelper);
                    }
                }
                if (cursor != null) cursor.close();
                dataBaseHelper.close();
            } catch (SQLiteException e) {
                e.printStackTrace();
                try {
                    UpdateDB(dataBaseHelper);
                } catch (SQLiteException e1) {
                    e1.printStackTrace();
                }
            }
            dataBaseHelper.close();
        } else {
            Toast.makeText(MainActivity.this.getBaseContext(), "Database not available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Carries user data across a database replacement. It reads every favourite row (level from
     * column 1, word_id from column 2) and the pos column of each last_position row in table
     * order, then calls ReplaceDB, reopens, writes the six positions back by level and re-inserts
     * the favourites. A failed read of either table is only logged, leaving the list empty or
     * positions at 0, so the new database still gets all six position updates. An SQLiteException
     * from the replace, reopen or writes reaches the caller.
     */
    private  void UpdateDB(DataBaseHelper dataBaseHelper) throws SQLiteException {
//                          Saving last Position of Level, Replace New Database, Readjust Data
        ArrayList<FavouriteItem> favouriteItemArray = new ArrayList<>();
        // One slot per level, filled in row order, so slot 0 holds the pos of the first row read.
        int[] last_pos = new int[6];
        Cursor cursor;
        try {
            cursor = dataBaseHelper.QueryData("select * from favourite");
            if (cursor != null && cursor.moveToFirst()) {//check that there is at least one row in the DATA BASE
                do {
                    FavouriteItem favouriteItem = new FavouriteItem(); //Holds Favourite Items
                    favouriteItem.setLevel(cursor.getInt(1));
                    favouriteItem.setWord_id(cursor.getInt(2));
                    favouriteItemArray.add(favouriteItem);
                } while (cursor.moveToNext());
            }
            if (cursor != null) cursor.close();
        } catch (SQLiteException e1) {
            e1.printStackTrace();
        }
        // Save last Position
        try {
            cursor = dataBaseHelper.QueryData("select * from last_position");
            if (cursor != null && cursor.moveToFirst()) {//check that there is at least one row in the DATA BASE
                int place = 0;
                do {
                    last_pos[place] = cursor.getInt(1);
                    place++;
                } while (cursor.moveToNext());
            }
            if (cursor != null) cursor.close();
        } catch (SQLiteException e1) {
            e1.printStackTrace();
        }
// Replace the Old Data Base with the New one
        dataBaseHelper.ReplaceDB();
        // Reopens the helper after ReplaceDB so the writes below go to the replaced database.
        dataBaseHelper.openDatabase();
// Readjust the lastpos and favour Tables Updates the DB
        ContentValues contentValues;
        // The counter advances inside the where argument: the first pass writes last_pos[0] to
        // level 1, the sixth writes last_pos[5] to level 6, after which i is 6 and the loop ends.
        for (int i = 0; i < 6; ) {
            contentValues = new ContentValues();
            contentValues.put("pos", last_pos[i]);
            dataBaseHelper.Update("last_position", contentValues, "level=?", new String[]{String.valueOf(++i)});
        }

        // Only level and word_id are copied into the new rows; column 0 of the old favourite rows
        // is not carried over.
        for (int i = 0; i < favouriteItemArray.size(); i++) {
            FavouriteItem favouriteItem = favouriteItemArray.get(i);
            contentValues = new ContentValues();
            contentValues.put("level", favouriteItem.getLevel());
            contentValues.put("word_id", favouriteItem.getWord_id());
            dataBaseHelper.Insert("favourite", null, contentValues);
        }
    }

    /**
     * Adds, rather than replaces, a fragment0 in the content container with a back-stack entry,
     * passing the level and its saved position as arguments, and then shows the search item. It
     * relies on menu having been set by onCreateOptionsMenu. onBackPressed later removes the
     * fragment and saves its position.
     */
    public void btn_task(int value) {
        Bundle bundle = new Bundle();
        bundle.putInt("level_id", value);
        bundle.putInt("read_last_pos", read_last_pos(value));
        fragment0 fragment0 = new fragment0();
        fragment0.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.add(R.id.content, fragment0, "fragment0");
        fragmentTransaction.commit();
        menu.getItem(0).setVisible(true);
    }

    /**
     * Returns the pos column of the value-th row of last_position, counting from 1 in query order,
     * so level 3 reads the third row. If the database does not open or that row is absent, it
     * returns 0. On an SQLiteException, such as a missing table, it creates the table, seeds
     * levels 1 to 6 with pos 0 and also returns 0.
     */
    private int read_last_pos(int value) {
        DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
        Cursor cursor;
        try {
            if (dataBaseHelper.openDatabase()) {
                cursor = dataBaseHelper.QueryData("select * from last_position");
                if (cursor != null && cursor.moveToPosition(value - 1)) {
                    int data = cursor.getInt(1);
                    cursor.close();
                    dataBaseHelper.close();
                    return data;
                }
                if (cursor != null) cursor.close();
            }
            dataBaseHelper.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
            dataBaseHelper.CreateLastPosTB();
            ContentValues contentValues = new ContentValues();
            // One ContentValues is reused; each put replaces the previous level and pos before the
            // next insert, giving rows (1,0) through (6,0).
            for (int i = 1; i < 7; i++) {
                contentValues.put("level", i);
                contentValues.put("pos", 0);
                dataBaseHelper.Insert("last_position", null, contentValues);
            }
            dataBaseHelper.close();
        }
        return 0;
    }

    /**
     * Sets pos on the row whose level matches and returns true when Update returns anything but
     * -1. It returns false when the database does not open or an SQLiteException is caught. The
     * one call in this class ignores the result.
     */
    private boolean write_last_pos(int level, int pos) {
        DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
        try {
            if (dataBaseHelper.openDatabase()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("pos", pos);
                long result = dataBaseHelper.Update("last_position", contentValues, "level=?", new String[]{String.valueOf(level)});
                if (result != -1) {
                    dataBaseHelper.close();
                    return true;
                }
            }
            dataBaseHelper.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Both ads and the speech engine are released before super.onDestroy().
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        if (tts != null) {
            tts.shutdown();
        }
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            fragment0 fragment0 = (fragment0) getSupportFragmentManager().findFragmentByTag("fragment0");
            FavouriteFrag favouriteFrag = (FavouriteFrag) getSupportFragmentManager().findFragmentByTag("favouriteFrag");
            // Favourites are checked first because they are added on top of a level fragment.
            // Closing them restores the level subtitle when a level is visible underneath and
            // notifies the level adapter so it rebinds its rows.
            if ((favouriteFrag != null) && (favouriteFrag.isVisible())) {
                FavouriteAdapter.curr_pos = -1;
                ActionBar actionBar = getSupportActionBar();
                if (fragment0 != null && fragment0.isVisible()) {
                    // A level id of 0 leaves the current subtitle unchanged.
                    if (fragment0.getLevel_id() != 0) {
                        actionBar.setSubtitle("Level " + String.valueOf(fragment0.getLevel_id()));
                    }
                } else {
                    actionBar.setSubtitle(null);
                }
                getSupportFragmentManager().beginTransaction().remove(favouriteFrag).commit();

                if (fragment0 != null && fragment0.getFragment0_adapter() != null) {
                    fragment0.getFragment0_adapter().notifyDataSetChanged();
                }

            } else if ((fragment0 != null) && (fragment0.isVisible())) {

                // Saved as the current position plus one, so read_last_pos later hands fragment0 a
                // value one above what it reports; position 9 is stored as 10.
                write_last_pos(fragment0.getLevel_id(), (fragment0.get_current_pos()) + 1);
                fragment0_adapter.curr_pos = -1;
                ActionBar actionBar = getSupportActionBar();
                actionBar.setSubtitle(null);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.remove(fragment0).commit();
                // Hides the search item that btn_task made visible, along with the number box.
                menu.getItem(0).setVisible(false);
                acbar_editText.setVisibility(View.GONE);
            } else {
                if (!close) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCancelable(true);
                    builder.setMessage("Are you sure you want to exit the app?");
                    // Yes is placed on the negative button and Cancel on the positive one.
                    builder.setNegativeButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // The interstitial listener finishes the app once the ad is dismissed or fails
                                    interstitialAd.loadAd();
                                    close = true;
                                }
                            });
                    builder.setPositiveButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    dialog.cancel();
                                }
                            });
                    builder.show();
                }else{
                    finishAffinity();
                }
            }
        }
    }

    /**
     * Null until onCreateOptionsMenu runs; item 0 is used as the search action, whose visibility
     * and icon other methods switch.
     */
    private Menu menu;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        this.menu = menu;
        menu.getItem(0).setVisible(false);
        return true;
    }

    /**
     * True means the next tap on the search item opens the number box; false means the next tap
     * submits its contents.
     */
    private boolean isSearchPressed = true;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The first tap shows the box and turns the icon into send. The second tap scrolls the
        // visible favourites list, or failing that the visible level, to the typed number, then
        // clears the text, restores the search icon, hides the box and closes the keyboard.
        if (id == R.id.action_search) {
            if (isSearchPressed) {
                menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_send));
                acbar_editText.setVisibility(View.VISIBLE);
                isSearchPressed = false;
            } else {
                fragment0 fragment0 = (fragment0) getSupportFragmentManager().findFragmentByTag("fragment0");
                FavouriteFrag favouriteFrag = (FavouriteFrag) getSupportFragmentManager().findFragmentByTag("favouriteFrag");
                // The text is parsed as a decimal int. Text that is not one, such as a number too
                // long for an int, scrolls nowhere.
                if (!acbar_editText.getText().toString().isEmpty()) {
                    try {
                        if ((favouriteFrag != null) && (favouriteFrag.isVisible())) {
                            favouriteFrag.gotoPos(Integer.valueOf(acbar_editText.getText().toString()));
                        } else if (fragment0 != null && fragment0.isVisible()) {
                            fragment0.gotoPos(Integer.valueOf(acbar_editText.getText().toString()));
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    acbar_editText.setText("");
                }
                menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_search));
                acbar_editText.setVisibility(View.GONE);
                isSearchPressed = true;

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // hideSoftInputFromWindow takes a window token; with nothing focused, a new
                // unattached View is used, whose token is null.
                View view = this.getCurrentFocus();
                if (view == null) {
                    view = new View(this);
                }
                try {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Laid over the content container with a back-stack entry like btn_task, and removed again
        // by onBackPressed.
        if (id == R.id.nav_favor) {

            FavouriteFrag favouriteFrag = new FavouriteFrag();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.add(R.id.content, favouriteFrag, "favouriteFrag");
            fragmentTransaction.commit();


        } else if (id == R.id.nav_our_apps) {
            // Opens a store search through the market scheme; when no installed app handles that
            // scheme, a toast asks the user to set up the store instead.
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("market://search?q=pub:ExampleDev"));
                startActivity(i);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, "Please set up PLAY STORE", Toast.LENGTH_LONG).show();
            }
        }else if(id==R.id.nav_about){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            builder.setMessage("Version 1.5\r\n\r\nDeveloped ExampleDev");
            builder.setPositiveButton("Close",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.cancel();
                        }
                    });
            builder.show();
        }
        // The drawer closes after every item, including ones no branch matches.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
/**************************************    TextToSpeech     ****************************************/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 5 is the data check started in onCreate. On a pass, the engine is created. On
        // any other result, the engine apk is copied from the assets into app files and the
        // package installer is started with request 2.
        if (requestCode == 5) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {//On init Start
                        // A rate of 0.8 is slower than the normal 1.0. Missing language data or an
                        // unsupported language only produces a toast, and the engine stays
                        // assigned to tts.
                        if (status != TextToSpeech.ERROR) {
                            tts.setSpeechRate(0.8f);
                            tts.setLanguage(Language);

                            if (tts.isLanguageAvailable(Language) == TextToSpeech.LANG_MISSING_DATA) {
                                Toast.makeText(MainActivity.this.getBaseContext(), "LANG_MISSING_DATA", Toast.LENGTH_SHORT).show();
                            } else if (tts.isLanguageAvailable(Language) == TextToSpeech.LANG_NOT_SUPPORTED) {
                                Toast.makeText(MainActivity.this.getBaseContext(), "LANG_NOT_SUPPORTED AND INSTALLING...", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }//On init Done
                }, GooglePackage);//new TextToSpeech
            } else {
                // Install the bundled Google TTS engine from the assets
                assetManager = getAssets();
                try {
                    InputStream inputStream = assetManager.open("com.google.android.tts_minAPI19.apk");
                    final FileOutputStream outputStream = getApplicationContext().openFileOutput("GoogleT2S.apk", MODE_WORLD_READABLE);
                    // Copied in 1024-byte chunks; read returns -1 at end of stream, and each write
                    // uses only the count just read.
                    byte[] buffer = new byte[1024];
                    int size = 0;
                    while ((size = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, size);
                    }
                    inputStream.close();
                    outputStream.flush();
                    outputStream.close();
                    Intent intentI = new Intent(android.content.Intent.ACTION_INSTALL_PACKAGE);
                    // EXTRA_RETURN_RESULT asks the installer to report back, which is what brings
                    // request 2 into this method.
                    intentI.putExtra(android.content.Intent.EXTRA_RETURN_RESULT, true);
                    intentI.setDataAndType(Uri.fromFile(new File(getApplicationContext().getFilesDir().getPath() + "/GoogleT2S.apk")), "application/vnd.android.package-archive");
                    startActivityForResult(intentI, 2);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Toast.makeText(getApplicationContext(), "Installed Now", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 2) {
            // After a successful install, the engine is set up exactly as for a passed data check;
            // any other result shows a toast and leaves tts as it was.
            if (resultCode == RESULT_OK) {
                tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {//On init Start
                        if (status != TextToSpeech.ERROR) {
                            tts.setSpeechRate(0.8f);
                            tts.setLanguage(Language);

                            if (tts.isLanguageAvailable(Language) == TextToSpeech.LANG_MISSING_DATA) {
                                Toast.makeText(MainActivity.this.getBaseContext(), "LANG_MISSING_DATA", Toast.LENGTH_SHORT).show();
                            } else if (tts.isLanguageAvailable(Language) == TextToSpeech.LANG_NOT_SUPPORTED) {
                                Toast.makeText(MainActivity.this.getBaseContext(), "LANG_NOT_SUPPORTED AND INSTALLING...", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }//On init Done
                }, GooglePackage);//new TextToSpeech
            } else {
                Toast.makeText(getApplicationContext(), "FAILED", Toast.LENGTH_SHORT).show();
            }
        }

    }

/**************************************    TextToSpeech     ****************************************/
    private Handler handler = new Handler();
    /**
     * Reloads the banner; posted 35 seconds after each banner error.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (adView != null) {
                adView.loadAd();
            }
        }
    };
    @Override
    protected void onStop() {
        super.onStop();
        // Drops any pending banner retry; nothing posts it again on restart, so the next retry
        // waits for another load error.
        handler.removeCallbacks(runnable);
    }
}
