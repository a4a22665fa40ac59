package com.branenix.presets.photo.editor.app.Fashion.Adpter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.branenix.presets.photo.editor.app.R;

import java.util.List;

/**
 * Adapter for a list of image paths. Each tap is reported to the listener as a position and an
 * action code: 1 image, 2 share, 3 download, 4 delete.
 */
public class Adapter_State_Image extends RecyclerView.Adapter<Adapter_State_Image.VideoViewHolder> {
    Context context;
    public List<String> videoList;
    VideoSelectListener videoSelectListener;

    public interface VideoSelectListener {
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
            this.img = (ImageView) view.findViewById(R.id.img);
            this.ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
            this.ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
            this.ll_download = (LinearLayout) view.findViewById(R.id.ll_download);
            this.ll_delete = (LinearLayout) view.findViewById(R.id.ll_delete);
            view.getContext();
        }
    }

    /**
     * The list is stored as given, not copied, so changes made by the caller show once a notify
     * method is called.
     */
    public Adapter_State_Image(List<String> videoList, Context context, VideoSelectListener videoSelectListener) {
        this.context = context;
        this.videoList = videoList;
        this.videoSelectListener = videoSelectListener;
    }

    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(this.context, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_imges, parent, false));
    }

    public void onBindViewHolder(VideoViewHolder holder, int position) {
        final VideoViewHolder videoViewHolder = holder;
        // The delete row is hidden here, so code 4 cannot be sent from the screen even though its
        // click listener is still set.
        videoViewHolder.ll_delete.setVisibility(View.GONE);
        // Load the thumbnail variant ("_t") instead of the original ("_o"): only the last "_o",
        // the file name's marker, is replaced.
        RequestBuilder<Drawable> request = Glide.with(this.context).load(((String) this.videoList.get(position)).replaceFirst("_o(?!.*_o)", "_t")).centerCrop().placeholder((int) R.mipmap.app_icon);
        request.into(videoViewHolder.img);
        // Positions are read with getAdapterPosition at click time rather than taken from the bind
        // argument, so they stay correct after items move. The value can be
        // RecyclerView.NO_POSITION (-1) while the row is being removed.
        videoViewHolder.img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (Adapter_State_Image.this.videoSelectListener != null) {
                    Adapter_State_Image.this.videoSelectListener.onVideoSelectListener(videoViewHolder.getAdapterPosition(), 1);
                }
            }
        });
        videoViewHolder.ll_share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Adapter_State_Image.this.videoSelectListener != null) {
                    Adapter_State_Image.this.videoSelectListener.onVideoSelectListener(videoViewHolder.getAdapterPosition(), 2);
                }
            }
        });
        videoViewHolder.ll_download.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Adapter_State_Image.this.videoSelectListener != null) {
                    Adapter_State_Image.this.videoSelectListener.onVideoSelectListener(videoViewHolder.getAdapterPosition(), 3);
                }
            }
        });
        videoViewHolder.ll_delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Adapter_State_Image.this.videoSelectListener != null) {
                    Adapter_State_Image.this.videoSelectListener.onVideoSelectListener(videoViewHolder.getAdapterPosition(), 4);
                }
            }
        });
    }

    public int getItemCount() {
        return this.videoList.size();
    }
}
