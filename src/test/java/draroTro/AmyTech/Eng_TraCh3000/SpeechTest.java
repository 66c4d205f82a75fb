/*
 * Tests the text-to-speech setup and the speaker buttons on the level and favourites lists. At
 * start, the activity requests a voice-data check for a result. answerVoiceCheck answers that
 * request and, if an engine was created, fires its init callback with SUCCESS so that its language
 * gets set. A passing check creates the engine set to Chinese. A failing check copies a bundled
 * installer from assets into the files directory and asks to install it; the engine is created
 * only when the install returns OK. MainActivity.tts is a static field, so tests set it to null
 * before starting the activity.
 */
package draroTro.AmyTech.Eng_TraCh3000;

import static draroTro.AmyTech.Eng_TraCh3000.FavouritesTest.idle;
import static draroTro.AmyTech.Eng_TraCh3000.FavouritesTest.openFavourites;
import static draroTro.AmyTech.Eng_TraCh3000.FavouritesTest.setSavedPosition;
import static draroTro.AmyTech.Eng_TraCh3000.MainActivityTest.db;
import static draroTro.AmyTech.Eng_TraCh3000.MainActivityTest.openLevel;
import static draroTro.AmyTech.Eng_TraCh3000.MainActivityTest.row;
import static draroTro.AmyTech.Eng_TraCh3000.MainActivityTest.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import draroTro.AmyTech.Eng_TraCh3000.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {

    /** Answers MainActivity's voice-data check (request 5) with the given result. */
    static ShadowActivity answerVoiceCheck(MainActivity activity, int result) {
        ShadowActivity shadow = shadowOf(activity);
        // The activity's first started-for-result intent must be the check, with request code 5.
        ShadowActivity.IntentForResult check = shadow.getNextStartedActivityForResult();
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.intent.getAction());
        assertEquals("com.google.android.tts", check.intent.getPackage());
        assertEquals(5, check.requestCode);
        // Delivers the answer to the activity as if the check had returned it.
        shadow.receiveResult(check.intent, result, null);
        // Fires the init callback only if the answer led the activity to create an engine;
        // otherwise tts stays null and there is nothing to call.
        if (MainActivity.tts != null) {
            shadowOf(MainActivity.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }
        idle();
        return shadow;
    }

    @Test
    public void passingVoiceCheckCreatesTheChineseEngine() {
        MainActivity.tts = null;
        MainActivity activity = start();
        answerVoiceCheck(activity, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
        assertEquals(Locale.CHINA, shadowOf(MainActivity.tts).getCurrentLanguage());
        assertEquals("LANG_NOT_SUPPORTED AND INSTALLING...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failingVoiceCheckInstallsTheBundledEngine() throws Exception {
        MainActivity.tts = null;
        MainActivity activity = start();
        ShadowActivity shadow = answerVoiceCheck(activity, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL);
        // The copy in the files directory must match the asset byte for byte.
        File copy = new File(activity.getFilesDir(), "GoogleT2S.apk");
        assertArrayEquals(Files.readAllBytes(copy.toPath()), activity.getAssets().open("com.google.android.tts_minAPI19.apk").readAllBytes());
        ShadowActivity.IntentForResult install = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.intent.getAction());
        assertEquals(Uri.fromFile(copy), install.intent.getData());
        // Request code 2 tells the install result apart from the check's code 5.
        assertEquals(2, install.requestCode);
        assertEquals("Installed Now", ShadowToast.getTextOfLatestToast());

        // A cancelled install shows "FAILED" and creates no engine. A later OK result creates the
        // engine, and init sets it to Chinese.
        shadow.receiveResult(install.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("FAILED", ShadowToast.getTextOfLatestToast());
        assertNull(MainActivity.tts);
        shadow.receiveResult(install.intent, Activity.RESULT_OK, null);
        shadowOf(MainActivity.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.CHINA, shadowOf(MainActivity.tts).getCurrentLanguage());
    }

    static int background(View row) {
        // The background must be a ColorDrawable; any other kind throws ClassCastException here.
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    @Test
    public void soundButtonsSpeakTheirRowAndTapsHighlightIt() {
        MainActivity activity = start();
        answerVoiceCheck(activity, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
        SQLiteDatabase db = db();
        db.execSQL("insert into favourite (level, word_id) values (5, 4)");
        db.close();
        // The seeded level-5 favourite becomes favourites row 0 later on. Position 2 for level 2
        // puts the ad at row 2, between word rows 1 and 3.
        setSavedPosition(2, 2);
        RecyclerView list = openLevel(activity, R.id.image_btn1);
        int highlight = activity.getResources().getColor(R.color.highlight_color);

        // Each speaker button speaks its own row's word and highlights that row.
        row(list, 1).findViewById(R.id.sound_button).performClick();
        idle();
        assertEquals("白", shadowOf(MainActivity.tts).getLastSpokenText());
        assertEquals(highlight, background(row(list, 1)));
        list.scrollToPosition(3);
        idle();
        row(list, 3).findViewById(R.id.sound_button).performClick();
        idle();
        assertEquals("百", shadowOf(MainActivity.tts).getLastSpokenText());
        assertEquals(highlight, background(row(list, 3)));
        // Tapping row 2 itself moves the highlight there, and row 3 goes back to white.
        row(list, 2).performClick();
        idle();
        assertEquals(highlight, background(row(list, 2)));
        assertEquals(Color.WHITE, background(row(list, 3)));
        // Tapping a row's star also highlights that row.
        row(list, 3).findViewById(R.id.favorite_button).performClick();
        idle();
        assertEquals(highlight, background(row(list, 3)));

        RecyclerView favourites = openFavourites(activity);
        // In favourites, the speaker speaks the seeded word and highlights its row, just as in the
        // level list.
        row(favourites, 0).findViewById(R.id.sound_button).performClick();
        idle();
        assertEquals("安慰", shadowOf(MainActivity.tts).getLastSpokenText());
        assertEquals(highlight, background(row(favourites, 0)));
    }
}
