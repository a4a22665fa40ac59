/*
 * Holds one font's asset path and whether FontAdapter shows it as selected.
 */
package com.branenix.presets.photo.editor.app.Fashion.Adpter;

public class FontModel {
    public String font;
    public boolean isSelected;

    public FontModel(String font, boolean isSelected) {
        this.font = font;
        this.isSelected = isSelected;
    }
}
