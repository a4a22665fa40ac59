/*
 * Downloads a zip file from a URL into a folder under a common directory, showing percent progress
 * in an optional dialog, then starts a second background task that unzips it into that folder. The
 * path fields are set in onPreExecute, so the first task's background step depends on that having
 * run. Both tasks share the taskFailed flag and, when shown, the same dialog, which setAsync
 * points at whichever task is current. The listener hears onTaskStarted, several onTaskRunning
 * calls, then onTaskFail or onTaskCompleted once, unless a task is cancelled.
 */
package com.branenix.presets.photo.editor.app.Pics.DownloadData;

import android.content.Context;
import android.os.AsyncTask;

import com.branenix.presets.photo.editor.app.Pics.ChangeConstants;
import com.branenix.presets.photo.editor.app.Pics.Debug;

import ir.mahdi.mzip.zip.ZipArchive;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DownloadEmojis extends AsyncTask<Void, String, Void> {
    private static final String TAG = "DownloadEmojis";
    private DownloadingDialog dialog;
    private OnTaskStateListner onTaskStateListner;
    private final Context context;
    private boolean dialogShow = false;
    /**
     * Set by either background task on any exception and read by both onPostExecute methods; it is
     * never reset.
     */
    private boolean taskFailed = false;

    /**
     * Null until initPathForFrames runs in onPreExecute.
     */
    private String frameRootFolder, UnZiproot, Ziproot;
    private File frameRootDir;
    private final String urls;
    private final String zipname;
    private final String filename;

    public DownloadEmojis(Context context, boolean dialogShow, String urls, String zipname, String filename, OnTaskStateListner onTaskStateListner) {
        this.context = context;
        this.dialogShow = dialogShow;
        this.onTaskStateListner = onTaskStateListner;
        this.urls = urls;
        this.zipname = zipname;
        this.filename = filename;


        // When dialogShow is false, dialog stays null, and every later use of it is guarded by the
        // same flag.
        if (dialogShow) {
            dialog = new DownloadingDialog(context, "Downloading Items...", new DialogCancelListener() {
                @Override
                public void responce(Boolean responce) {
                    Debug.e(TAG, "dialogCancelListener::" + responce);
                    if (responce) {
                        DownloadEmojis.this.cancel(true);

                    }
                }
            });

            // The dialog cannot be dismissed by back or an outside touch, so its cancel control is
            // the only way to stop the task from the UI.
            dialog.setAsync(DownloadEmojis.this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // This must run before doInBackground, because it sets Ziproot and creates the folder that
        // FileOutputStream writes into.
        initPathForFrames();

        if (dialogShow) {
            dialog.show();
        }
        onTaskStateListner.onTaskStarted();

    }

    @Override
    protected Void doInBackground(Void... voids) {
        // This runs on the worker thread, so the listener receives this call off the main thread.
        onTaskStateListner.onTaskRunning();
        InputStream input = null;
        OutputStream output = null;
        try {
            URL url = new URL(urls);

            URLConnection connection = url.openConnection();
            connection.connect();
            // This is -1 when the server sends no length, which turns off progress updates below.
            // The bytes themselves come from the separate stream that openStream opens.
            int lenghtOfFile = connection.getContentLength();

            Debug.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

            input = new BufferedInputStream(url.openStream());
            // Any zip already at this path is overwritten.
            output = new FileOutputStream(Ziproot);

            byte data[] = new byte[1024];

            long total = 0;

            int x;
            while ((x = input.read(data)) != -1) {
                total += x;
                // Progress is shown only when the length is known. Example: 51200 of 102400 bytes
                // gives 50.
                if (lenghtOfFile > 0) {
                    // total is a long, so total * 100 cannot overflow int arithmetic even for
                    // files over 21 MB.
                    int value = (int) ((total * 100) / lenghtOfFile);

                    publishProgress("" + value);
                }

                output.write(data, 0, x);
            }

            output.flush();
            output.close();
            input.close();
        } catch (Exception e) {
            taskFailed = true;
            Debug.PrintException(e);
        } finally {
            // The streams may already be closed on the success path, and closing a closed stream
            // again has no effect.
            try {
                if (output != null) output.close();
                if (input != null) input.close();
            } catch (IOException e) {
                Debug.PrintException(e);
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        Debug.d("Download File Async", progress[0]);
        if (dialogShow) {
            dialog.UpdateProgress(Integer.parseInt(progress[0]));
        }
    }

    @Override
    protected void onPostExecute(Void unused) {
        // Completion is not reported here; it is reported only after extraction finishes.
        onTaskStateListner.onTaskRunning();
        if (dialogShow) {
            dialog.dismiss();
        }

        // If the task was cancelled, AsyncTask skips onPostExecute, so the listener gets neither a
        // failure nor a completion.
        if (taskFailed) {
            onTaskStateListner.onTaskFail();
            return;
        }
        extractZIP();

    }

    /**
     * This must be called on the main thread because AsyncTask.execute requires it. onPostExecute
     * satisfies this.
     */
    public void extractZIP() {

        AsyncTask<Void, String, Void> async = new AsyncTask<Void, String, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                onTaskStateListner.onTaskRunning();
                if (dialogShow) {
                    dialog.show();
                }
            }

            @Override
            protected Void doInBackground(Void... voids) {
                onTaskStateListner.onTaskRunning();
                try {

                    // Every entry is checked before anything is written. For example, a single
                    // entry named "../x" fails the whole extraction.
                    if (!entriesStayInside(Ziproot, UnZiproot)) {
                        throw new IOException("Zip entry points outside of " + UnZiproot);
                    }
                    ZipArchive.unzip(Ziproot, UnZiproot, "");
                } catch (Exception e) {
                    taskFailed = true;
                    Debug.PrintException(e);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // A failed unzip is reported through onTaskFail, not as completed.
                super.onPostExecute(aVoid);
                // taskFailed can only be false at this point if the extraction succeeded, because
                // extraction starts only after a successful download.
                if (taskFailed) {
                    onTaskStateListner.onTaskFail();
                } else {
                    onTaskStateListner.onTaskCompleted();
                }
                if (dialogShow) {
                    dialog.dismiss();
                }
            }

            @Override
            protected void onProgressUpdate(String... progress) {
                Debug.d("Extract File Async", progress[0]);
                if (dialogShow) {
                    dialog.UpdateProgress(Integer.parseInt(progress[0]));
                }
            }
        };

        // Redirects the dialog's cancel control to the extraction task.
        if (dialogShow) {
            dialog.setAsync(async);
        }
        async.execute();

    }

    /**
     * Canonical paths resolve ".." and symbolic links. For example, with destDir /a/b, the entry
     * "../c" resolves to /a/c, which fails the prefix test. Appending the separator stops /a/bc
     * from counting as inside /a/b. An entry that resolves to the folder itself is allowed, and an
     * empty archive returns true.
     */
    private static boolean entriesStayInside(String zipPath, String destDir) throws IOException {
        String base = new File(destDir).getCanonicalPath();
        String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
        ZipFile zipFile = new ZipFile(zipPath);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String target = new File(destDir, entry.getName()).getCanonicalPath();
                if (!target.equals(base) && !target.startsWith(basePrefix)) {
                    return false;
                }
            }
        } finally {
            // Closing here releases the file handle on an early return or an exception.
            zipFile.close();
        }
        return true;
    }

    private void initPathForFrames() {

        // No separator is inserted between the common path and filename.
        frameRootFolder = ChangeConstants.Dir_commn_path + this.filename;
        UnZiproot = frameRootFolder;
        // The zip is stored inside the same folder it is extracted into.
        Ziproot = frameRootFolder + "/" + zipname;
        frameRootDir = new File(frameRootFolder);
        // The result of mkdirs is ignored. If creating the folder fails, opening the output stream
        // throws, and the download is marked failed.
        if (!frameRootDir.exists()) {
            frameRootDir.mkdirs();
        }

    }


    public interface OnTaskStateListner {
        void onTaskFail();

        void onTaskStarted();

        void onTaskRunning();

        void onTaskCompleted();
    }

}
