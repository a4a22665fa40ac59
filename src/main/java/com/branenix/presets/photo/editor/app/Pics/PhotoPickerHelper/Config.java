/*
 * Shared photo-picker constants: a request code for picking one image, and three picker type
 * values.
 */
package com.branenix.presets.photo.editor.app.Pics.PhotoPickerHelper;

public class Config {
    public static final int REQUEST_CODE_PICK_SINGLE_IMAGE = 1121;


    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_CHOOSER_GALLERY_ONLY = 2;
    public static final int TYPE_CHOOSER_BOTH = 3;

}
