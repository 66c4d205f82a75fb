/*
 * Shows one level's word list in a RecyclerView under a banner ad. onCreateView reads the level id
 * and a last-read position from the fragment arguments. It loads that level's table into
 * Tra_Char_Item objects and hands them to fragment0_adapter, which puts an inline ad at the
 * last-read position. A scroll listener keeps the first visible row in current_pos for callers.
 * Banner retries go through handler and iRunnable and are cancelled in onPause and onDestroy.
 */
package draroTro.AmyTech.Eng_TraCh3000.fragment0_code;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import draroTro.AmyTech.Eng_TraCh3000.R;
import draroTro.AmyTech.Eng_TraCh3000.database.DataBaseHelper;

import java.util.ArrayList;

public class fragment0 extends Fragment {

    RecyclerView recyclerView;
    DataBaseHelper databaseHelper;
    Cursor cursor;
    fragment0_adapter Fragment0_adapter;
    private AdView adView;
    private LinearLayout adContainer;

    private Handler handler = new Handler();
    // Retries loading the banner ad
    private Runnable iRunnable = new Runnable() {
        @Override
        public void run() {
            if(adView != null)
                adView.loadAd();
        }
    };

    int level_id;
    int current_pos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.recycler_view,container,false);

        recyclerView = view.findViewById(R.id.recycler_view);

        //------Show Ads in Fragment------//
        adView = new AdView(this.getContext(), "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        adContainer = view.findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // The listener stays attached, so each failed load schedules another retry 35000
                // ms later, repeating until a load succeeds or the fragment pauses or is
                // destroyed.
                handler.postDelayed(iRunnable, 35000);
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {}
        });
        //--------------------------------//

        recyclerView.setNestedScrollingEnabled(false);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);

        recyclerView.setHasFixedSize(true);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);

                // The cast holds because the manager set above is a LinearLayoutManager; the
                // position found counts the ad row, so it is an adapter position, not a list
                // index.
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                //Find first visible item position of RecyclerView
                current_pos = mLayoutManager.findFirstVisibleItemPosition();
            }
        });

        // read_last_pos also becomes the adapter's ad position, and the scroll targets the row
        // just above it: a value of 10 scrolls to position 9. A value of 0 skips the scroll.
        final int read_last_pos = this.getArguments().getInt("read_last_pos");
        if(read_last_pos>0)
            recyclerView.scrollToPosition(read_last_pos-1);

        // getInt gives 0 for a missing key, which would select table level0_tb.
        this.level_id = this.getArguments().getInt("level_id");
        ((AppCompatActivity)getActivity()).getSupportActionBar().setSubtitle("Level " + level_id);

        ArrayList<Tra_Char_Item> arraylist = new ArrayList<>();

        // Fills arraylist in place before the adapter is built, so its first layout sees every
        // row.
        loadDatabase(this.getContext(),level_id, arraylist);

        Fragment0_adapter = new fragment0_adapter(level_id, read_last_pos);
        Fragment0_adapter.setArraylist(arraylist);
        recyclerView.setAdapter(Fragment0_adapter);

        return view;
    }

    public int getLevel_id() {
        return level_id;
    }

    public fragment0_adapter getFragment0_adapter() {
        return Fragment0_adapter;
    }

    public int get_current_pos(){
        return current_pos;
    }

    /**
     * Ignores 0 and negative values, so position 0 is never scrolled to here.
     */
    public void gotoPos(int pos){
        if(pos>0)
            recyclerView.scrollToPosition(pos);
    }

    /**
     * Reads every row of level<N>_tb, e.g. level_id 3 gives level3_tb, taking columns 1 to 3 as
     * Chinese, Pinyin and Vietnamese and skipping column 0. If the database is unavailable, the
     * query gives null or no rows, or an SQLiteException is thrown, the list keeps only what was
     * added so far.
     */
    private void loadDatabase(Context context, int level_id, ArrayList<Tra_Char_Item> arraylist){

        databaseHelper = new DataBaseHelper(context);

        try {
            if (databaseHelper.IsDBAvailableAndOpen()) {
                String query = "select * from " + "level"+String.valueOf(level_id)+"_tb";
                cursor = databaseHelper.QueryData(query);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            Tra_Char_Item tra_char_item = new Tra_Char_Item();
                            tra_char_item.setChinese(cursor.getString(1));
                            tra_char_item.setPinyin(cursor.getString(2));
                            tra_char_item.setVietnamese(cursor.getString(3));
                            arraylist.add(tra_char_item);
                        } while (cursor.moveToNext());
                    }
                }
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }finally {
            // Runs on every path, so cursor and database close even after an exception.
            if(cursor!=null) cursor.close();
            if(databaseHelper!=null) databaseHelper.close();
        }
    }

    @Override
    public void onPause() {
        // Drops a pending banner retry so it cannot fire while the fragment is paused.
        if(handler!=null)
            if(iRunnable!=null)
                handler.removeCallbacks(iRunnable);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the banner and any queued retry before the fragment goes away.
        if (adView != null) {
            adView.destroy();
        }
        if(handler!=null)
            if(iRunnable!=null)
                handler.removeCallbacks(iRunnable);
        super.onDestroy();
    }
}
