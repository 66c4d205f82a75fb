/*
 * Shows the favourite words as a list, one row per FavouriteItem, with a speak button, a star
 * toggle and tap-to-highlight. Each bind opens the bundled database and scans the favourite table
 * to decide whether that row's star is marked. A star click inserts or deletes the matching
 * favourite row by level and word_id. Every click handler stores the clicked row in the static
 * curr_pos and calls notifyDataSetChanged, so all rows are bound again and repaint their
 * highlight. The list must be handed in through setArraylist; until then getItemCount reports 0.
 */
package draroTro.AmyTech.Eng_TraCh3000.favourite_fragment;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import draroTro.AmyTech.Eng_TraCh3000.R;
import draroTro.AmyTech.Eng_TraCh3000.activity.MainActivity;
import draroTro.AmyTech.Eng_TraCh3000.database.DataBaseHelper;

import java.util.ArrayList;

public class FavouriteAdapter extends RecyclerView.Adapter<FavouriteAdapter.ViewHolder>
{
    /**
     * Rows in display order, indexed by adapter position in binding and in every click handler.
     */
    ArrayList<FavouriteItem> favouriteItemArrayList;
    //current position, pos start from 0
    public static int curr_pos = -1;
    /**
     * Caches the row's views once, so binding does not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView chinese_char;
        private TextView pinyin;
        private TextView vietnamese;
        private TextView stt;
        private ImageButton sound_btn;
        private ImageButton favor_btn;
        /**
         * This is the divider line inside the row, not the row itself, which is itemView.
         */
        public  View view;

        private ViewHolder(View itemView) {
            super(itemView);
            chinese_char=itemView.findViewById(R.id.Chinese_label);
            pinyin=itemView.findViewById(R.id.Pinyin_label);
            vietnamese=itemView.findViewById(R.id.Vietnamese_label);
            stt=itemView.findViewById(R.id.stt_label);
            sound_btn=itemView.findViewById(R.id.sound_button);
            favor_btn=itemView.findViewById(R.id.favorite_button);
            view=itemView.findViewById(R.id.view_line);
        }
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_wordlist_layout,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {
        // The label is one-based, so the row at position 0 reads "1.".
        holder.stt.setText(String.valueOf(position+1)+".");
        holder.chinese_char.setText(favouriteItemArrayList.get(position).getChinese());
        holder.pinyin.setText(favouriteItemArrayList.get(position).getPinyin());
        holder.vietnamese.setText(favouriteItemArrayList.get(position).getVietnamese());
        holder.view.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.mgrey));
        //click sound button
            holder.sound_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    //speak the Chinese word with the text to speech engine
                    MainActivity.tts.speak(favouriteItemArrayList.get(holder.getAdapterPosition()).getChinese(), TextToSpeech.QUEUE_ADD, null);
                    // The handlers read getAdapterPosition at click time instead of the captured
                    // position, because the row may have moved since it was bound. The speech uses
                    // QUEUE_ADD, so it waits behind any word still being spoken.
                    curr_pos=holder.getAdapterPosition();
                    notifyDataSetChanged();
                }
            });

        //check for view layout
        DataBaseHelper databaseHelper=new DataBaseHelper(holder.itemView.getContext());

        // A fresh helper is made for every bind. openDatabase only opens the existing file and
        // never copies the asset; if it returns false, the star keeps its previous background and
        // tag.
        try
        {
            if(databaseHelper.openDatabase())
            {
                // The whole favourite table is read for each bind. Column 1 holds level and column
                // 2 holds word_id, the same columns FavouriteFrag reads.
                Cursor cursor=databaseHelper.QueryData("select * from favourite");
                if(cursor!=null && cursor.moveToFirst())
                {
                    do {
                        // A row counts as marked only when both level and word_id match. The break
                        // stops later rows from resetting it. Example: the table holds (1,4) then
                        // (2,7), and the item is level 2, word 7. The first row sets unmarked,
                        // then the second sets marked and breaks.
                        if(favouriteItemArrayList.get(position).getLevel()==cursor.getInt(1))
                        {
                            if(favouriteItemArrayList.get(position).getWord_id()==cursor.getInt(2))
                            {
                                holder.favor_btn.setBackgroundResource(R.drawable.ic_marked_star_24dp);
                                // The tag drives the star click: "marked" leads to a delete,
                                // "unmarked" to an insert.
                                holder.favor_btn.setTag("marked");
                                break;
                            }
                            else
                            {
                                holder.favor_btn.setBackgroundResource(R.drawable.ic_unmarked_star_24dp);
                                holder.favor_btn.setTag("unmarked");
                            }
                        }
                        else {
                            holder.favor_btn.setBackgroundResource(R.drawable.ic_unmarked_star_24dp);
                            holder.favor_btn.setTag("unmarked");
                        }

                    }while(cursor.moveToNext());
                }
                else
                {
                    // An empty favourite table leaves every star unmarked.
                    holder.favor_btn.setBackgroundResource(R.drawable.ic_unmarked_star_24dp);
                    holder.favor_btn.setTag("unmarked");
                }
                if(cursor!=null)
                    cursor.close();

            }
            databaseHelper.close();
        }catch (SQLiteException e)
        {
            e.printStackTrace();
        }
        //click favorite button
        holder.favor_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                //mark
                DataBaseHelper databaseHelper=new DataBaseHelper(holder.itemView.getContext());
                if(databaseHelper.openDatabase())
                {
                    // The tag set at bind or by the last click chooses the action.
                    if(v.getTag()=="marked")
                    {
                        try
                        {
                            // Delete returns the number of rows removed, and the star flips only
                            // when at least one row matched. Level and word_id are passed as bound
                            // string arguments.
                            if(databaseHelper.Delete("favourite","level=? and word_id=?",
                                    new String[]{String.valueOf(favouriteItemArrayList.get(holder.getAdapterPosition()).getLevel())
                                            ,String.valueOf(favouriteItemArrayList.get(holder.getAdapterPosition()).getWord_id())})>0)
                            {
                                v.setBackgroundResource(R.drawable.ic_unmarked_star_24dp);
                                v.setTag("unmarked");
                            }
                        }catch (SQLiteException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else if(v.getTag()=="unmarked")
                    {
                        try
                        {
                            ContentValues contentValues=new ContentValues();
                            contentValues.put("word_id",favouriteItemArrayList.get(holder.getAdapterPosition()).getWord_id());
                            contentValues.put("level",favouriteItemArrayList.get(holder.getAdapterPosition()).getLevel());
                            // SQLiteDatabase.insert returns -1 when the row cannot be written, and
                            // in that case the star stays unmarked.
                            if(databaseHelper.Insert("favourite",null,contentValues)!=-1)
                            {
                                v.setBackgroundResource(R.drawable.ic_marked_star_24dp);
                                v.setTag("marked");
                            }
                        }catch (SQLiteException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                    databaseHelper.close();
                    // Highlights the clicked row. The full rebind also rereads every star from the
                    // database.
                    curr_pos=holder.getAdapterPosition();
                    notifyDataSetChanged();
            }
        });
        //when click items

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // A plain row tap only moves the highlight and does not touch the database.
                    curr_pos=holder.getAdapterPosition();
                    notifyDataSetChanged();
                }
            });

        // When curr_pos is -1, neither branch runs and the row keeps its existing background.
        if(curr_pos!=-1)
        {
            // This compares against the holder's current adapter position, matching how the click
            // handlers store curr_pos.
            if(curr_pos==holder.getAdapterPosition())
                holder.itemView.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.highlight_color));
            else
                holder.itemView.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public int getItemCount() {
        // Before setArraylist is called, the list is null and the RecyclerView shows no rows.
        if(favouriteItemArrayList!=null)
            return favouriteItemArrayList.size();
        return 0;
    }
    /**
     * Keeps a reference to the caller's list, not a copy.
     */
    public void setArraylist(ArrayList<FavouriteItem> arraylist)
    {
        favouriteItemArrayList=arraylist;
    }
}
