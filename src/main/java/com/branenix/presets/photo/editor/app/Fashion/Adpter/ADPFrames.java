/*
 * Shows a list of image sources in a RecyclerView, one frames_item row each, with Glide loading
 * the string at each position into that row's image. addAll replaces the whole list at once and
 * redraws every row.
 */
package com.branenix.presets.photo.editor.app.Fashion.Adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.branenix.presets.photo.editor.app.R;

import java.util.ArrayList;
import java.util.List;

public class ADPFrames extends RecyclerView.Adapter<ADPFrames.MyView> {
    private Context mContext;
    /**
     * The adapter's own list: addAll copies the items into it, so later changes to the caller's
     * list do not change the rows.
     */
    private List<String> list = new ArrayList<>();

    public ADPFrames(Context mContext) {
        this.mContext = mContext;
    }

    public class MyView extends RecyclerView.ViewHolder {
        public ImageView img;

        public MyView(View view) {
            super(view);
            this.img = view.findViewById(R.id.img);
        }
    }

    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.frames_item, parent, false);
        return new MyView(itemView);
    }

    public void onBindViewHolder(MyView holder, int position) {
        // The string is passed to Glide as it is, as a path, URL or other source Glide accepts,
        // and Glide is tied to the constructor's context.
        Glide.with(mContext).load(list.get(position)).into(holder.img);
    }

    public int getItemCount() {
        return this.list.size();
    }

    /**
     * Clears first, so two calls show only the second batch, and an empty list leaves no rows.
     */
    public void addAll(ArrayList<String> items) {
        this.list.clear();
        this.list.addAll(items);
        notifyDataSetChanged();
    }
}
