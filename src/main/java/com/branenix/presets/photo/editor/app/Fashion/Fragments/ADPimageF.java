/*
 * Shows saved image paths as item_imges rows, with Glide loading each file. Taps on a row's image,
 * share, download or delete control go to SavedImageList.CliclItems as the position in text form
 * plus an action code from 1 to 4. The download control is hidden on every bind. The adapter keeps
 * its own copy of the paths, which addAll refills as a whole.
 */
package com.branenix.presets.photo.editor.app.Fashion.Fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.branenix.presets.photo.editor.app.R;

import java.util.ArrayList;
import java.util.List;

public class ADPimageF extends RecyclerView.Adapter<ADPimageF.MyView> {
    private String TAG = "ADPimageF";
    private Context mContext;
    /**
     * Separate from SavedImageList.fileList: addAll copies into it, so the grid shows the list as
     * it was when addAll was called.
     */
    private List<String> list = new ArrayList();

    public class MyView extends RecyclerView.ViewHolder {
        public ImageView img;
        public LinearLayout ll_delete;
        public LinearLayout ll_download;
        public LinearLayout ll_main;
        public LinearLayout ll_share;

        public MyView(View view) {
            super(view);
            this.img = view.findViewById(R.id.img);
            this.ll_main = view.findViewById(R.id.ll_main);
            this.ll_share = view.findViewById(R.id.ll_share);
            this.ll_download = view.findViewById(R.id.ll_download);
            this.ll_delete = view.findViewById(R.id.ll_delete);
        }
    }

    public ADPimageF(Context mContext) {
        this.mContext = mContext;
    }

    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_imges, parent, false);
        return new MyView(itemView);
    }

    /**
     * position is captured when the row is bound, and each handler sends it as a String.
     * CliclItems parses it back to an int for the pager, so "5" becomes 5.
     */
    public void onBindViewHolder(final MyView holder, final int position) {
        holder.ll_download.setVisibility(View.GONE);
        Glide.with(this.mContext).load(this.list.get(position)).centerCrop().placeholder(R.mipmap.app_icon).into(holder.img);
        holder.img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Code 1 opens the pager at this position. Codes 2 and 4 act on the path that
                // SavedImageList recorded from the touch, not on this position.
                SavedImageList.CliclItems(position + "", 1);
            }
        });
        holder.ll_share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SavedImageList.CliclItems(position + "", 2);
            }
        });
        // The control is hidden above, so this handler cannot be reached by a tap while the row is
        // displayed.
        holder.ll_download.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SavedImageList.CliclItems(position + "", 3);
            }
        });
        holder.ll_delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SavedImageList.CliclItems(position + "", 4);
            }
        });
    }

    public int getItemCount() {
        return this.list.size();
    }

    /**
     * Clears first, so an empty batch empties the grid.
     */
    public void addAll(ArrayList<String> items) {
        this.list.clear();
        this.list.addAll(items);
        notifyDataSetChanged();
    }
}
