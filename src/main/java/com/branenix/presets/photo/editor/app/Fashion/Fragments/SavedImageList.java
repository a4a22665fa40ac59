/*
 * Lists saved PNG images in a two-column grid and routes actions on them. onCreateView stores the
 * activity, grid and empty label in static fields and starts GetingFile. GetingFile scans
 * ChangeConstants.Dir_saved_path in the background and then calls setRecycleView, which installs a
 * new ADPimageF and a touch listener. The touch listener records the tapped row's path as the tap
 * ends, and CliclItems, called from the adapter's handlers, either opens ImageListPager or shares
 * or deletes that recorded path. A successful delete and onResume with REFRESH_FOLDER_LIST set to
 * 1 both start a rescan.
 */
package com.branenix.presets.photo.editor.app.Fashion.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branenix.presets.photo.editor.app.Fashion.ImageListPager;
import com.branenix.presets.photo.editor.app.Pics.ChangeConstants;
import com.branenix.presets.photo.editor.app.Pics.Debug;
import com.branenix.presets.photo.editor.app.Pics.Utils;
import com.branenix.presets.photo.editor.app.R;

import java.io.File;
import java.util.ArrayList;

public class SavedImageList extends BaseFragment {
    static View touchedChild = null;
    static int clickType;
    public static String TAG;
    static ADPimageF imageAdapter = null;
    /**
     * Set in onCreateView and used by the static methods for the layout manager, intents, toasts
     * and preferences.
     */
    public static Context context = null;
    public static ArrayList<String> fileList = new ArrayList<>();
    static String clickedPosition;
    public static RecyclerView recyclerView = null;
    static RecyclerView.OnItemTouchListener touchListener;
    static int touchedPosition = 0;
    /**
     * Written by the touch listener on each single tap over a row, and read by share and delete.
     * It stays null until the first tap.
     */
    static String touchedImagePath;
    public static TextView txt_nomedia;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.image_list, container, false);
        TAG = getClass().getName();
        context = getActivity();
        recyclerView = rootView.findViewById(R.id.recycler_view);
        txt_nomedia = rootView.findViewById(R.id.txt_nomedia);
        // The scan finishes later, so the grid and the label are empty until onPostExecute runs.
        GetingFile();
        return rootView;
    }

    /**
     * Rescans on a background thread into a list of its own. The shared list is replaced on the
     * main thread after the scan, together with the grid, so a tap meanwhile still reads the list
     * the grid shows.
     */
    private static void GetingFile() {
        new AsyncTask<Void, Void, Void>() {
            final ArrayList<String> found = new ArrayList<>();

            public void onPreExecute() {
                super.onPreExecute();
            }



            public Void doInBackground(Void... arg0) {
                try {
                    // If the walk throws partway, the paths found before the failure are still
                    // shown.
                    SavedImageList.getfile(new File(ChangeConstants.Dir_saved_path), found);
                    return null;
                } catch (Exception e) {
                    Debug.PrintException(e);
                    return null;
                }
            }

            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                SavedImageList.fileList.clear();
                SavedImageList.fileList.addAll(found);
                Debug.e(SavedImageList.TAG, "fileList@@@@" + SavedImageList.fileList);
                SavedImageList.setRecycleView();
            }
        }.execute();
    }

    private static void setRecycleView() {
        // An empty scan still installs an empty adapter below, so rows from the previous scan
        // disappear.
        if (fileList.size() == 0) {
            txt_nomedia.setVisibility(View.VISIBLE);
        } else {
            txt_nomedia.setVisibility(View.GONE);
        }
        // Each scan sets a new layout manager and adapter instead of updating the old adapter.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        imageAdapter = new ADPimageF(context);
        imageAdapter.addAll(fileList);
        recyclerView.setAdapter(imageAdapter);
        // Remembers the tapped item's path so share/delete act on it. The previous scan's listener
        // is removed first, so only one is ever attached.
        recyclerView.removeOnItemTouchListener(touchListener);
        recyclerView.addOnItemTouchListener(touchListener = new RecyclerView.OnItemTouchListener() {
            GestureDetector gestureDetector = new GestureDetector(SavedImageList.context, new GestureDetector.SimpleOnGestureListener() {
                public boolean onSingleTapUp(MotionEvent event) {
                    return true;
                }
            });

            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent rve) {
                SavedImageList.touchedChild = rv.findChildViewUnder(rve.getX(), rve.getY());
                // The && feeds the detector only when the event is over a row. The detector
                // returns true only when onSingleTapUp fires at the end of a tap, so scrolls and
                // long presses leave the recorded path unchanged.
                if (SavedImageList.touchedChild != null && this.gestureDetector.onTouchEvent(rve)) {
                    // The adapter position indexes fileList, so a tap on the third cell records
                    // the third path the scan found.
                    SavedImageList.touchedPosition = rv.getChildAdapterPosition(SavedImageList.touchedChild);
                    SavedImageList.touchedImagePath = SavedImageList.fileList.get(SavedImageList.touchedPosition);
                }
                // Returning false never takes over the gesture, so the row's own click handlers
                // still receive it.
                return false;
            }

            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
    }

    /**
     * Walks dir recursively and appends the absolute path of every file whose name ends in ".png"
     * and contains "TFP" to list. It never clears the list, so callers clear it first. A missing or
     * empty directory adds nothing. It returns the list it was given.
     */
    public static ArrayList<String> getfile(File dir, ArrayList<String> list) {
        File listFile[] = dir.listFiles();
        if (listFile == null || listFile.length <= 0) {
            return list;
        }
        for (int i = 0; i < listFile.length; i++) {
            if (listFile[i].isDirectory()) {
                getfile(listFile[i], list);
            } else if (listFile[i].getName().endsWith(".png") && listFile[i].getName().contains("TFP")) {
                list.add(listFile[i].getAbsolutePath());
            }
        }
        return list;
    }

    public static void CliclItems(String position, int type) {
        Debug.e(TAG, "CLICK singleimgpathIF-------->" + touchedImagePath);
        Debug.e(TAG, "CLICK position-------->" + position);
        Debug.e(TAG, "CLICK type-------->" + type);
        ChangeConstants.adcount++;
        clickedPosition = position;
        clickType = type;
        if (type == 1) {

            Intent intent = new Intent(context, ImageListPager.class);
            // Passes the whole list and the tapped index to the pager, with the index parsed from
            // the adapter's text.
            intent.putExtra("imagepager", fileList);
            intent.putExtra("currentPos", Integer.parseInt(position));
            intent.putExtra("tabtype", 2);
            context.startActivity(intent);
        } else if (type == 2) {
            // Share and delete use the path from the last recorded tap, not the position argument.
            ShareImage(touchedImagePath);
        } else if (type == 4) {
            DeleteImage(touchedImagePath);
        }
    }

    public static void DeleteImage(String imagePath) {
        // File.delete returns false for a missing file or a failed delete, which shows the error
        // toast and skips the rescan.
        if (new File(imagePath).delete()) {
            Toast.makeText(context, "Successfully Deleted.", Toast.LENGTH_SHORT).show();
            GetingFile();
            return;
        }
        Toast.makeText(context, "Something Went Wrong!", Toast.LENGTH_SHORT).show();
    }

    public void onPause() {
        super.onPause();
        // Resetting on pause means only a value stored while the fragment is paused can trigger
        // the check in onResume.
        Utils.setPref(context, "REFRESH_FOLDER_LIST", 0);
    }

    public void onResume() {
        super.onResume();
        // Rescans only when the stored value is 1. The default of 0 and the 0 left by onPause skip
        // it, and the flag is reset after the scan starts.
        if (Utils.getPref(context, "REFRESH_FOLDER_LIST", 0) == 1) {
            GetingFile();
            Utils.setPref(context, "REFRESH_FOLDER_LIST", 0);
        }
    }

    public static void ShareImage(String imagePath) {
        ChangeConstants.ShareImage(context, imagePath);
    }

    private void refresh() {
        // Detaching and attaching rebuilds the view, which runs onCreateView again and so starts a
        // new scan.
        getFragmentManager().beginTransaction().detach(this).attach(this).commit();
    }
}
