/*
 * Holds one filter's drawable resource name and whether AdpGPU marks it as selected.
 */
package com.branenix.presets.photo.editor.app.Fashion.Adpter;

public class FilterModel {
    public String Filter;
    public boolean isSelected;

    public FilterModel(String filter, boolean isSelected) {
        this.Filter = filter;
        this.isSelected = isSelected;
    }
}
