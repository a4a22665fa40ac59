/*
 * Shows a strip of filter previews. Each FilterModel's name is looked up as a drawable resource of
 * the app's package and loaded by Glide. The row's position is printed as its number, and a mark
 * is shown for models flagged as selected. addAll replaces the whole list. The adapter only reads
 * isSelected and never changes it.
 */
package com.branenix.presets.photo.editor.app.Fashion.Adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.branenix.presets.photo.editor.app.Pics.Debug;
import com.branenix.presets.photo.editor.app.R;

import java.util.ArrayList;

public class AdpGPU extends RecyclerView.Adapter<AdpGPU.MyView> {
    private Context mContext;
    /**
     * The adapter's own copy, refilled as a whole by addAll.
     */
    private ArrayList<FilterModel> list = new ArrayList<>();

    public AdpGPU(Context mContext) {
        this.mContext = mContext;
    }

    public class MyView extends RecyclerView.ViewHolder {
        public ImageView iv_main_gallery;
        public ImageView iv_selected;
        public TextView txt_no;

        public MyView(View view) {
            super(view);
            this.iv_main_gallery = view.findViewById(R.id.iv_main_gallery);
            this.iv_selected = view.findViewById(R.id.iv_selected);
            this.txt_no = view.findViewById(R.id.txt_no);
        }
    }

    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_effect, parent, false);
        return new MyView(itemView);
    }

    public void onBindViewHolder(MyView holder, int position) {
        try {
            // Shows the zero-based position, so the first preview reads "0" and the fifth reads
            // "4".
            holder.txt_no.setText("" + position);
            // Filter name is resolved to a drawable resource of this package
            Glide.with(this.mContext).load(this.mContext.getResources().getIdentifier(this.list.get(position).Filter, "drawable", this.mContext.getPackageName())).placeholder(R.mipmap.app_icon).into(holder.iv_main_gallery);
            // Both branches set the visibility, because a recycled holder would otherwise keep the
            // mark from the row it showed before.
            if (this.list.get(position).isSelected) {
                holder.iv_selected.setVisibility(View.VISIBLE);
            } else {
                holder.iv_selected.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    public int getItemCount() {
        return this.list.size();
    }

    /**
     * Clearing before adding means the new batch fully replaces the old one, and an empty batch
     * leaves no previews.
     */
    public void addAll(ArrayList<FilterModel> items) {
        this.list.clear();
        this.list.addAll(items);
        notifyDataSetChanged();
    }
}
