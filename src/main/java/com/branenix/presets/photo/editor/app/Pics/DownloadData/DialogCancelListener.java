/*
 * Callback the downloading dialog calls with true when its cancel control is tapped.
 */
package com.branenix.presets.photo.editor.app.Pics.DownloadData;

public interface DialogCancelListener {
    void responce(Boolean responce);
}
