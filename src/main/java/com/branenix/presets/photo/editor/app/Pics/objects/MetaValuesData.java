/*
 * Gson model that wraps the "idioms" JSON array as a list of AddData records.
 */
package com.branenix.presets.photo.editor.app.Pics.objects;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MetaValuesData {

    @SerializedName("idioms")
    public ArrayList<AddData> addDatas = new ArrayList<>();

}
