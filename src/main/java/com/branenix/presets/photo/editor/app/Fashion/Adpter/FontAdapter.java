/*
 * Backs an adapter view of font samples. Each row shows "Abcd" in the typeface loaded from the
 * asset path in its FontModel. The text uses the accent color when the model is selected and the
 * primary color otherwise. Row views are reused through a ViewHolder stored as the view's tag.
 * addAll swaps the data and tells the view to redraw.
 */
package com.branenix.presets.photo.editor.app.Fashion.Adpter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenix.presets.photo.editor.app.Pics.Debug;
import com.branenix.presets.photo.editor.app.R;

import java.util.ArrayList;

public final class FontAdapter extends BaseAdapter {
    private String TAG = getClass().getSimpleName();
    private ArrayList<FontModel> data = new ArrayList<>();
    private Activity mContext;

    /**
     * Taken once from the activity in the constructor and reused for every new row.
     */
    private LayoutInflater infalter;

    public class ViewHolder {
        ImageView iv_selected;
        TextView txt_font_style;

        public ViewHolder() {
        }
    }

    public FontAdapter(Activity context) {
        this.mContext = context;
        this.infalter = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return this.data.size();
    }

    public FontModel getItem(int position) {
        return this.data.get(position);
    }

    /**
     * The position is used as the id, so an id points at a different font after addAll changes the
     * list.
     */
    public long getItemId(int position) {
        return position;
    }

    public void addAll(ArrayList<FontModel> fonts) {
        try {
            // The clear runs before the copy. If the copy throws, for example on a null list, the
            // adapter stays empty and notifyDataSetChanged still runs below.
            this.data.clear();
            this.data.addAll(fonts);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        notifyDataSetChanged();
    }

    public View getView(int position, View view, ViewGroup viewgroup) {
        ViewHolder holder;
        // Only a new view is inflated and given a holder. A recycled view carries its holder in
        // its tag.
        if (view == null) {
            view = this.infalter.inflate(R.layout.row_item_text, null);
            holder = new ViewHolder();
            holder.txt_font_style = view.findViewById(R.id.txt_font_style);
            holder.iv_selected = view.findViewById(R.id.iv_selected);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        try {
            // The selection icon is hidden in every row, so selection shows only through the text
            // color.
            holder.iv_selected.setVisibility(View.GONE);
            holder.txt_font_style.setText("Abcd");
            // A typeface is built from assets on every bind. A bad path throws, is logged, and the
            // row keeps "Abcd" in whatever typeface the view already had.
            holder.txt_font_style.setTypeface(Typeface.createFromAsset(this.mContext.getAssets(), this.data.get(position).font));
            if (this.data.get(position).isSelected) {
                holder.txt_font_style.setTextColor(this.mContext.getResources().getColor(R.color.colorAccent));
            } else {
                holder.txt_font_style.setTextColor(this.mContext.getResources().getColor(R.color.colorPrimary));
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        return view;
    }
}
