/*
 * Shows a three-column grid of the images in one folder under ChangeConstants.Dir_commn_path,
 * named by the stored EMOJI_TYPE, and returns the tapped image's path to the caller. onCreate
 * reads the folder into images. When that list is empty, it runs DownloadEmojis for the same type
 * and reads the folder again on completion. images is the one list shared by readImages,
 * showImages and the click handler, so the adapter's positions must follow its order.
 */
package com.branenix.presets.photo.editor.app.Fashion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branenix.presets.photo.editor.app.Fashion.Adpter.ADPFrames;
import com.branenix.presets.photo.editor.app.Pics.ChangeConstants;
import com.branenix.presets.photo.editor.app.Pics.DownloadData.DownloadEmojis;
import com.branenix.presets.photo.editor.app.Pics.Utils;
import com.branenix.presets.photo.editor.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the images of one set (the "EMOJI_TYPE" pref: frame, emojis, MEN, WOMEN, tattoo, blend),
 * downloading the set's zip first when its folder holds none. A tap returns the file's path as
 * "emoji_path".
 */
public class EmojiPage extends LocalActivity {

    /**
     * Used as the folder name, the zip name and part of the download URL.
     */
    private String type;
    private File folder;
    private final ArrayList<String> images = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView txt_empty;
    private ADPFrames adpFrames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emoji_page);
        type = Utils.getPref(getActivity(), ChangeConstants.EMOJI_TYPE, "");
        folder = new File(ChangeConstants.Dir_commn_path + type);

        recyclerView = findViewById(R.id.recycler_view);
        txt_empty = findViewById(R.id.txt_empty);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adpFrames = new ADPFrames(getActivity()) {
            @Override
            public void onBindViewHolder(final MyView holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than captured at bind time, so
                        // an item that moved since binding still returns its own path. NO_POSITION
                        // (item removed or layout pending) is ignored.
                        int pos = holder.getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            Intent intent = new Intent();
                            // Indexing images assumes the adapter holds the same entries in the
                            // same order.
                            intent.putExtra(ChangeConstants.emoji_path, images.get(pos));
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
            }
        };
        recyclerView.setAdapter(adpFrames);

        readImages();
        // An empty list covers both a missing folder (listFiles gives null) and a folder with no
        // matching image; in either case the set is downloaded.
        if (images.isEmpty()) {
            new DownloadEmojis(getActivity(), true, ChangeConstants.URL + type + ".zip", type + ".zip", type,
                    new DownloadEmojis.OnTaskStateListner() {
                        @Override
                        public void onTaskFail() {
                            // On failure the list is still empty, so showImages hides the grid and
                            // shows txt_empty.
                            showImages();
                        }

                        @Override
                        public void onTaskStarted() {
                        }

                        @Override
                        public void onTaskRunning() {
                        }

                        @Override
                        public void onTaskCompleted() {
                            // The folder is read again because images was filled before the
                            // download ran.
                            readImages();
                            showImages();
                        }
                    }).execute();
        } else {
            showImages();
        }
    }

    /**
     * Collects the image files directly inside the folder, sorted by name; the downloaded zip
     * itself lies there too and is skipped.
     */
    private void readImages() {
        // Cleared first so the second read after a download does not duplicate entries.
        images.clear();
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        // Files compare by path name, so within one folder the order is character by character:
        // img10 comes before img2.
        Arrays.sort(files);
        for (File file : files) {
            // Lower-cased so upper-case extensions such as .PNG also match.
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".png") || name.endsWith(".jpg")
                    || name.endsWith(".jpeg") || name.endsWith(".webp"))) {
                images.add(file.getAbsolutePath());
            }
        }
    }

    private void showImages() {
        adpFrames.addAll(images);
        recyclerView.setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);
        txt_empty.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
