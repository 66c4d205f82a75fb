/*
 * Fragment that shows the saved favourite words. onCreateView builds a banner ad, sets up the
 * RecyclerView, fills a list through loadDatabase and hands it to a new FavouriteAdapter.
 * loadDatabase first reads (level, word_id) pairs from the favourite table, then looks up each
 * word's text in that level's own table. When an ad fails to load, one retry is scheduled after 35
 * seconds through handler and runnable, and onPause and onDestroy cancel it. gotoPos relies on
 * onCreateView having set recyclerView.
 */
package draroTro.AmyTech.Eng_TraCh3000.favourite_fragment;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Handler;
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

public class FavouriteFrag extends Fragment
{
    RecyclerView recyclerView;
    /**
     * Both fields are reused across loadDatabase's two passes and closed in its finally block.
     */
    Cursor cursor;
    DataBaseHelper databaseHelper;
    private AdView adView;
    private Handler handler = new Handler();
    /**
     * Posted by the ad listener's onError. It skips the reload if adView is null.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            if(adView !=null) {
                adView.loadAd();
            }
        }
    };
    /**
     * Fills the caller's list in place. IsDBAvailableAndOpen copies the bundled asset when no
     * openable file exists, so a fresh install still finds the favourite table. An SQLiteException
     * stops the loading and leaves the list holding whatever was added so far.
     */
    private void loadDatabase(Context context, ArrayList<FavouriteItem> arraylist)
    {
        databaseHelper= new DataBaseHelper(context);
        try
        {
            if(databaseHelper.IsDBAvailableAndOpen())
            {
                cursor=databaseHelper.QueryData("select * from favourite");
                if(cursor!=null && cursor.moveToFirst())
                {
                    do {
                        FavouriteItem favouriteItem=new FavouriteItem();
                        //get level
                        favouriteItem.setLevel(cursor.getInt(1));
                        //get word_id
                        favouriteItem.setWord_id(cursor.getInt(2));
                        arraylist.add(favouriteItem);
                    }while (cursor.moveToNext());
                }
                //query data
                //get chinese char, pinyin, vietnamese
                for(int i=0; i<arraylist.size();i++)
                {
                    FavouriteItem favouriteItem=arraylist.get(i);
                    // The table name is built from the level, for example level 3 gives
                    // "level3_tb".
                    String query = "level"+ String.valueOf(favouriteItem.getLevel())+"_tb";
                    // The cursor read before is closed first; finally closes the last one.
                    if (cursor != null)
                        cursor.close();
                    cursor=databaseHelper.QueryData("select * from "+query);
                    // word_id is taken as a one-based row position in the level table's query
                    // order, so word_id 5 reads position 4. Columns 1, 2 and 3 give Chinese,
                    // pinyin and Vietnamese. If the position is out of range, moveToPosition
                    // returns false and the item's strings stay null.
                    if(cursor!=null && cursor.moveToPosition(arraylist.get(i).getWord_id()-1))
                    {
                        //get data
                        favouriteItem.setChinese(cursor.getString(1));
                        favouriteItem.setPinyin(cursor.getString(2));
                        favouriteItem.setVietnamese(cursor.getString(3));
                    }
                }
            }

        }catch (SQLiteException e)
        {
            e.printStackTrace();
        }finally {
            // This runs on success and on exception, closing the last cursor and the helper's
            // connection.
            if (cursor != null)
                cursor.close();
            if (databaseHelper != null)
                databaseHelper.close();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.recycler_view,container,false);
        //banner
        // Instantiate an AdView view
        adView = new AdView(this.getContext(), "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = view.findViewById(R.id.banner_container);

        // Add the ad view to the fragment layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();

        // The listener stays attached, so each failed retry posts another one 35000 ms later.
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                handler.postDelayed(runnable, 35000);
            }
            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        recyclerView=view.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        //set subtitle when the current fragment is favourite fragment
        ((AppCompatActivity)getActivity()).getSupportActionBar().setSubtitle("Your words");
        //get data in database word
       ArrayList<FavouriteItem> arraylist=new ArrayList<FavouriteItem>();
       // Loading runs synchronously before the adapter is created, so the list is complete when it
       // is handed over.
       loadDatabase(getContext(),arraylist);
        FavouriteAdapter adapter=new FavouriteAdapter();
        adapter.setArraylist(arraylist);
        recyclerView.setAdapter(adapter);

        return view;
    }
    //pos is the target's position
    public void gotoPos(int pos)
    {
        // pos is one-based like the row labels, so pos 1 scrolls to index 0. Zero or negative
        // values are ignored.
        if(pos>0)
            recyclerView.scrollToPosition(pos-1);
    }
    @Override
    public void onPause() {
        super.onPause();

        // Cancels any pending ad retry so it does not fire while the fragment is paused.
        if (handler != null && runnable != null)
            handler.removeCallbacks(runnable);
    }
    @Override
    public void onDestroy() {
        // Destroys the ad view and cancels pending retries before the fragment is torn down.
        if (adView != null) {
            adView.destroy();
        }
        if (handler != null && runnable != null)
            handler.removeCallbacks(runnable);
        super.onDestroy();
    }
}
