/*
 * Binds one level's word list into rows, with one inline ad at the row first_pos, so the adapter
 * reports one row more than there are words. Rows above first_pos show list item i and rows below
 * show item i-1. Each word row shows a number, the three texts, a speak button and a favourite
 * star read from and written to the favourite table by level and word_id. A tap on a row or its
 * buttons stores the position in the static curr_pos and rebinds every row to move the highlight.
 * A single AdView is created lazily and moved between holders.
 */
package draroTro.AmyTech.Eng_TraCh3000.fragment0_code;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import draroTro.AmyTech.Eng_TraCh3000.R;
import draroTro.AmyTech.Eng_TraCh3000.activity.MainActivity;
import draroTro.AmyTech.Eng_TraCh3000.database.DataBaseHelper;

import java.util.ArrayList;

public class fragment0_adapter extends RecyclerView.Adapter<fragment0_adapter.ViewHolder> {

    ArrayList<Tra_Char_Item> arraylist;
    /**
     * Adapter position of the highlighted row, -1 while none; static, so every adapter instance
     * shares it and it outlives a rebuilt adapter.
     */
    public static int curr_pos = -1;
    int level;
    /**
     * Adapter position of the ad row and the boundary for mapping positions to list indexes; each
     * word gets exactly one row only when this is between 0 and the list size.
     */
    private int first_pos;

    /**
     * The one ad view shared by whichever holder binds first_pos; made on first bind, then moved.
     */
    private AdView adView;
    /**
     * Ad last reported as loaded, also used as the monitor notified in onAdLoaded.
     */
    private Ad loadedAd;

    public fragment0_adapter(int level, int first_pos) {
        this.level = level;
        this.first_pos = first_pos;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.custom_wordlist_layout, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int i) {

        // The ad row hides the word content and shows the ad container instead.
        if(i == this.first_pos){
            viewHolder.content_layout.setVisibility(View.GONE);
            viewHolder.adContainer.setVisibility(View.VISIBLE);
            // On first bind the ad view is created, tagged and loaded. Later binds reuse it, first
            // clearing its current parent, since a view can have only one parent and adding it
            // while still attached throws IllegalStateException.
            if (adView == null) {
                viewHolder.adContainer.setTag("Ad_view");
                adView = new AdView(viewHolder.itemView.getContext(), "YOUR_RECTANGLE_PLACEMENT_ID", AdSize.RECTANGLE_HEIGHT_250);
                viewHolder.adContainer.addView(adView);
                adView.loadAd();
            }else{// reuse the already loaded ad in this holder
                ((ViewGroup)adView.getParent()).removeAllViews();
                viewHolder.adContainer.addView(adView);
            }

            // Each bind of the ad row replaces the previous listener; only onAdLoaded acts.
            adView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Keeps the ad and wakes any thread waiting on its monitor; notify must run
                    // while holding that object's lock or it throws IllegalMonitorStateException.
                    loadedAd = ad;
                    synchronized (loadedAd) {
                        loadedAd.notify();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        }else if(i < this.first_pos){//items above the ad
            viewHolder.adContainer.setVisibility(View.GONE);//ads
            viewHolder.content_layout.setVisibility(View.VISIBLE);

            // Rows before the ad map directly: with first_pos 5, position 3 shows list item 3
            // numbered "4.".
            viewHolder.stt.setText(String.valueOf(i+1)+".");
            viewHolder.chinese_char.setText(arraylist.get(i).getChinese());
            viewHolder.pinyin.setText(arraylist.get(i).getPinyin());
            viewHolder.vietnamese.setText(arraylist.get(i).getVietnamese());
            viewHolder.view.setBackgroundColor(viewHolder.itemView.getContext().getResources().getColor(R.color.mgrey));

            viewHolder.sound_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position at tap time rather than the bound i, so the spoken word
                    // matches the row even after rows shift; QUEUE_ADD plays it after any speech
                    // already queued. MainActivity.tts must be set before a tap.
                    MainActivity.tts.speak(arraylist.get(viewHolder.getAdapterPosition()).getChinese(),TextToSpeech.QUEUE_ADD,null);
                    curr_pos = viewHolder.getAdapterPosition();
                    // Rebinds every row so the old highlight clears and the new one is painted.
                    notifyDataSetChanged();
                }
            });

            // Scans every favourite row, comparing column 1 with level and column 2 with the word
            // number i+1. A match marks the star and stops the scan; a non-matching row or an
            // empty table leaves it unmarked. If the database does not open or the query gives
            // null, the star keeps what the recycled holder last showed.
            DataBaseHelper databaseHelper = new DataBaseHelper(viewHolder.itemView.getContext());
            try {
                if (databaseHelper.openDatabase()) {
                    Cursor cursor = databaseHelper.QueryData("select * from favourite");
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            do {
                                if (level == (cursor.getInt(1))) {
                                    if ((i+1) == (cursor.getInt(2))) {
                                        viewHolder.favor_btn.setBackgroundResource(R.drawable.ic_marked_star_24dp);
                                        viewHolder.favor_btn.setTag("marked");
                                        break;
                                    } else {
                                        viewHolder.favor_btn.setBackgroundResource(R.drawable.ic_unmarked_star_24dp);
                                        viewHolder.favor_btn.setTag("unmarked");
                                    }
                                }else{
                                    viewHolder.favor_btn.setBackgroundResource(R.drawable.ic_unmarked_star_24dp);
                                    viewHolder.favor_btn.setTag("unmarked");
                                }
                            } while (cursor.moveToNext());
                        }else{
                            viewHolder.favor_btn.setBackgroundResource(R.drawable.ic_unmarked_star_24dp);
                            viewHolder.favor_btn.setTag("unmarked");
                        }
                        cursor.close();
                    }
                }
                databaseHelper.close();
            } catch (SQLiteException e) {
                e.printStackTrace();
            }

            viewHolder.favor_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag picks the action: unmarked inserts a favourite row and marked
                    // deletes one. Icon and tag change only on success, an insert id other than -1
                    // or at least one row deleted.
                    if(view.getTag() == "unmarked"){
                        DataBaseHelper databaseHelper = new DataBaseHelper(viewHolder.itemView.getContext());
                        try{
                            if(databaseHelper.openDatabase()){
                                ContentValues cv = new ContentValues();
                                // With first_pos 5, tapping position 3 stores word_id 4, the
                                // number shown on the row and the one matched when binding.
                                cv.put("word_id", viewHolder.getAdapterPosition()+1);//word_id = pos+1
                                cv.put("level", level);
                                long ret = databaseHelper.Insert("favourite", null, cv);
                                if(ret!=-1){
                                    view.setBackgroundResource(R.drawable.ic_marked_star_24dp);
                                    view.setTag("marked");
                                }
                            }
                            databaseHelper.close();
                        }catch (SQLiteException e){
                            e.printStackTrace();
                        }
                    }else if(view.getTag() == "marked"){
                        DataBaseHelper databaseHelper = new DataBaseHelper(viewHolder.itemView.getContext());
                        try{
                            if(databaseHelper.openDatabase()){
                                int ret = databaseHelper.Delete("favourite", "word_id=? and level=?", new String[]{String.valueOf(viewHolder.getAdapterPosition()+1), String.valueOf(level)});
                                if(ret>0){
                                    view.setBackgroundResource(R.drawable.ic_unmarked_star_24dp);
                                    view.setTag("unmarked");
                                }
                            }
                            databaseHelper.close();
                        }catch (SQLiteException e){
                            e.printStackTrace();
                        }
                    }
                    // The highlight moves even when the database call failed.
                    curr_pos = viewHolder.getAdapterPosition();
                    notifyDataSetChanged();
                }
            });
        }else if(i > this.first_pos) { //items below the ad
            viewHolder.adContainer.setVisibility(View.GONE);//ads
            viewHolder.content_layout.setVisibility(View.VISIBLE);

            // Rows after the ad shift by one: with first_pos 5, position 7 shows list item 6
            // numbered "7.".
            viewHolder.stt.setText(String.valueOf(i)+".");
            viewHolder.chinese_char.setText(arraylist.get(i-1).getChinese());
            viewHolder.pinyin.setText(arraylist.get(i-1).getPinyin());
            viewHolder.vietnamese.setText(arraylist.get(i-1).getVietnamese());
            viewHolder.view.setBackgroundColor(viewHolder.itemView.getContext().getResources().getColor(R.color.mgrey));

            viewHolder.sound_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Subtracts one for the same shift past the ad row.
                    MainActivity.tts.speak(arraylist.get(viewHolder.getAdapterPosition()-1).getChinese(),TextToSpeech.QUEUE_ADD,null);
                    curr_pos = viewHolder.getAdapterPosition();
                    notifyDataSetChanged();
                }
            });

            // Same favourite scan as above, but here the word number is i itself, matching the
            // number shown.
            DataBaseHelper databaseHelper = new DataBaseHelper(viewHolder.itemView.getContext());
            try {
                if (databaseHelper.openDatabase()) {
                    Cursor cursor = databaseHelper.QueryData("select * from favourite");
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            do {
                                if (level == (cursor.getInt(1))) {
                                    if (i == (cursor.getInt(2))) {
                                        viewHolder.favor_btn.setBackgroundResource(R.drawable.ic_marked_star_24dp);
                                        viewHolder.favor_btn.setTag("marked");
                                        break;
                                    } else {
                                        viewHolder.favor_btn.setBackgroundResource(R.drawable.ic_unmarked_star_24dp);
                                        viewHolder.favor_btn.setTag("unmarked");
                                    }
                                }else{
                                    viewHolder.favor_btn.setBackgroundResource(R.drawable.ic_unmarked_star_24dp);
                                    viewHolder.favor_btn.setTag("unmarked");
                                }
                            } while (cursor.moveToNext());
                        }else{
                            viewHolder.favor_btn.setBackgroundResource(R.drawable.ic_unmarked_star_24dp);
                            viewHolder.favor_btn.setTag("unmarked");
                        }
                        cursor.close();
                    }
                }
                databaseHelper.close();
            } catch (SQLiteException e) {
                e.printStackTrace();
            }

            viewHolder.favor_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(view.getTag() == "unmarked"){
                        DataBaseHelper databaseHelper = new DataBaseHelper(viewHolder.itemView.getContext());
                        try{
                            if(databaseHelper.openDatabase()){
                                ContentValues cv = new ContentValues();
                                // Below the ad the adapter position already equals the word
                                // number, so word_id stays continuous across the ad row: position
                                // 7 stores 7.
                                cv.put("word_id", viewHolder.getAdapterPosition());
                                cv.put("level", level);
                                long ret = databaseHelper.Insert("favourite", null, cv);
                                if(ret!=-1){
                                    view.setBackgroundResource(R.drawable.ic_marked_star_24dp);
                                    view.setTag("marked");
                                }
                            }
                            databaseHelper.close();
                        }catch (SQLiteException e){
                            e.printStackTrace();
                        }
                    }else if(view.getTag() == "marked"){
                        DataBaseHelper databaseHelper = new DataBaseHelper(viewHolder.itemView.getContext());
                        try{
                            if(databaseHelper.openDatabase()){
                                int ret = databaseHelper.Delete("favourite", "word_id=? and level=?", new String[]{String.valueOf(viewHolder.getAdapterPosition()), String.valueOf(level)});
                                if(ret>0){
                                    view.setBackgroundResource(R.drawable.ic_unmarked_star_24dp);
                                    view.setTag("unmarked");
                                }
                            }
                            databaseHelper.close();
                        }catch (SQLiteException e){
                            e.printStackTrace();
                        }
                    }
                    curr_pos = viewHolder.getAdapterPosition();
                    notifyDataSetChanged();
                }
            });
        }

        // Set on every row including the ad row, so a tap there also moves the highlight.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                curr_pos = viewHolder.getAdapterPosition();
                notifyDataSetChanged();
            }
        });

        // While curr_pos is -1 backgrounds are untouched. Once set, each bind paints the matching
        // row in the highlight colour and every other row white, which also resets recycled
        // holders.
        if(curr_pos!=-1)
            if(curr_pos == viewHolder.getAdapterPosition()){
                viewHolder.itemView.setBackgroundColor(viewHolder.view.getContext().getResources().getColor(R.color.highlight_color));
            }else{
                viewHolder.itemView.setBackgroundColor(Color.WHITE);
            }
    }

    @Override
    public int getItemCount() {
        // One extra row for the ad; with no list set only position 0 exists.
        if(arraylist!=null)
            return arraylist.size()+1;//1 for ad
        else
            return 1;//only the ad
    }

    /**
     * Views of one row from custom_wordlist_layout; each row has both the word content and the ad
     * container, and onBindViewHolder shows one and hides the other.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        private TextView chinese_char;
        private TextView pinyin;
        private TextView vietnamese;
        private TextView stt;
        private ImageButton sound_btn;
        private ImageButton favor_btn;
        public View view;
        private LinearLayout adContainer;
        private RelativeLayout content_layout;

        private ViewHolder(View itemView) {
            super(itemView);
            chinese_char = itemView.findViewById(R.id.Chinese_label);
            pinyin = itemView.findViewById(R.id.Pinyin_label);
            vietnamese = itemView.findViewById(R.id.Vietnamese_label);
            stt = itemView.findViewById(R.id.stt_label);
            sound_btn = itemView.findViewById(R.id.sound_button);
            favor_btn = itemView.findViewById(R.id.favorite_button);
            // Separator line, painted grey on each word bind.
            view = itemView.findViewById(R.id.view_line);
            adContainer = itemView.findViewById(R.id.banner_container1_layout);
            content_layout = itemView.findViewById(R.id.Rec_content);
        }
    }

    /**
     * Call before the adapter is attached, since every bind and tap indexes into this list.
     */
    public void setArraylist(ArrayList<Tra_Char_Item> arraylist) {
        this.arraylist = arraylist;
    }
}
