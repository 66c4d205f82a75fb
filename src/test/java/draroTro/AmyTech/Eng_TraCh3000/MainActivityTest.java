package draroTro.AmyTech.Eng_TraCh3000;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import draroTro.AmyTech.Eng_TraCh3000.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar);
        for (int id : new int[]{R.id.image_btn0, R.id.image_btn1, R.id.image_btn2, R.id.image_btn3, R.id.image_btn4, R.id.image_btn5}) {
            assertNotNull(activity.findViewById(id));
        }
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals("Favourites", nav.getMenu().findItem(R.id.nav_favor).getTitle().toString());
    }
}
