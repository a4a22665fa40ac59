/*
 * Shows image paths as item_imges rows, with Glide loading a thumbnail for each path. Taps on a
 * row's image, share, download or delete control go to a VideoSelectListener as a position plus an
 * action code. The list given to the constructor is stored, not copied, and is public, so the rows
 * change only after its owner edits it and notifies the adapter. The delete control is hidden on
 * every bind.
 */
package com.branenix.presets.photo.editor.app.Fashion.Adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.branenix.presets.photo.editor.app.R;

import java.util.List;

public class Adapter_State_Image extends RecyclerView.Adapter<Adapter_State_Image.VideoViewHolder> {
    Context context;
    public List<String> imageList;
    /**
     * May be null: each click handler checks it before calling, so a null listener makes taps do
     * nothing.
     */
    VideoSelectListener videoSelectListener;

    public interface VideoSelectListener {
        /**
         * type is 1 for the image, 2 for share, 3 for download and 4 for delete. position comes
         * from getAdapterPosition when the click happens, and it is RecyclerView.NO_POSITION (-1)
         * when the row is no longer in the adapter.
         */
        void onVideoSelectListener(int position, int type);
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;
        public LinearLayout ll_delete;
        public LinearLayout ll_download;
        public LinearLayout ll_main;
        public LinearLayout ll_share;

        public VideoViewHolder(Context context, View view) {
            super(view);
            this.img = view.findViewById(R.id.img);
            this.ll_main = view.findViewById(R.id.ll_main);
            this.ll_share = view.findViewById(R.id.ll_share);
            this.ll_download = view.findViewById(R.id.ll_download);
            this.ll_delete = view.findViewById(R.id.ll_delete);
        }
    }

    public Adapter_State_Image(List<String> imageList, Context context, VideoSelectListener videoSelectListener) {
        this.context = context;
        this.imageList = imageList;
        this.videoSelectListener = videoSelectListener;
    }

    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(this.context, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_imges, parent, false));
    }

    public void onBindViewHolder(VideoViewHolder holder, int position) {
        // Set on every bind because holders are recycled, so no reused row shows the delete
        // control.
        holder.ll_delete.setVisibility(View.GONE);
        // Load the thumbnail variant ("_t") instead of the original ("_o"): only the last "_o",
        // the file name's marker, is replaced.
        Glide.with(this.context).load(this.imageList.get(position).replaceFirst("_o(?!.*_o)", "_t")).centerCrop().placeholder(R.mipmap.app_icon).into(holder.img);
        // Handlers are attached again on each bind and read holder.getAdapterPosition() when
        // clicked, not the bound position. A row that has moved after inserts or removals
        // therefore reports the place it has now.
        holder.img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Adapter_State_Image.this.videoSelectListener != null) {
                    Adapter_State_Image.this.videoSelectListener.onVideoSelectListener(holder.getAdapterPosition(), 1);
                }
            }
        });
        holder.ll_share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Adapter_State_Image.this.videoSelectListener != null) {
                    Adapter_State_Image.this.videoSelectListener.onVideoSelectListener(holder.getAdapterPosition(), 2);
                }
            }
        });
        holder.ll_download.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Adapter_State_Image.this.videoSelectListener != null) {
                    Adapter_State_Image.this.videoSelectListener.onVideoSelectListener(holder.getAdapterPosition(), 3);
                }
            }
        });
        holder.ll_delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Adapter_State_Image.this.videoSelectListener != null) {
                    Adapter_State_Image.this.videoSelectListener.onVideoSelectListener(holder.getAdapterPosition(), 4);
                }
            }
        });
    }

    /**
     * Reads the shared list directly, so the count follows whatever the owner has stored there.
     */
    public int getItemCount() {
        return this.imageList.size();
    }
}
