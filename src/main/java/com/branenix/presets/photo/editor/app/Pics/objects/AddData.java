/*
 * Holds one record of string settings that Gson reads from JSON. Each @SerializedName key must
 * match the JSON key exactly, or the field stays null. The fields come in five groups under the
 * prefixes a, i, n, b and r, each with a loader, admob_id, adx_id and type suffix, followed by
 * app-level values. MetaValuesData collects these records from its "idioms" array.
 */
package com.branenix.presets.photo.editor.app.Pics.objects;

import com.google.gson.annotations.SerializedName;

public class AddData {

    @SerializedName("a_loader")
    public String a_loader;
    @SerializedName("a_admob_id")
    public String a_admob_id;
    @SerializedName("a_adx_id")
    public String a_adx_id;
    @SerializedName("a_type")
    public String a_type;


    @SerializedName("i_loader")
    public String i_loader;
    @SerializedName("i_admob_id")
    public String i_admob_id;
    @SerializedName("i_adx_id")
    public String i_adx_id;
    @SerializedName("i_type")
    public String i_type;


    @SerializedName("n_loader")
    public String n_loader;
    @SerializedName("n_admob_id")
    public String n_admob_id;
    @SerializedName("n_adx_id")
    public String n_adx_id;
    @SerializedName("n_type")
    public String n_type;


    @SerializedName("b_loader")
    public String b_loader;
    @SerializedName("b_admob_id")
    public String b_admob_id;
    @SerializedName("b_adx_id")
    public String b_adx_id;
    @SerializedName("b_type")
    public String b_type;


    @SerializedName("r_loader")
    public String r_loader;
    @SerializedName("r_admob_id")
    public String r_admob_id;
    @SerializedName("r_adx_id")
    public String r_adx_id;
    @SerializedName("r_type")
    public String r_type;


    @SerializedName("applive")
    public String applive;
    @SerializedName("appUrl")
    public String appUrl;
    @SerializedName("appName")
    public String appName;
    @SerializedName("app_icon")
    public String app_icon;


    /**
     * Counter and update are kept as strings, so any numeric or flag use needs parsing by the
     * reader, and a missing key leaves null.
     */
    @SerializedName("app_counter")
    public String app_counter;
    @SerializedName("app_update")
    public String app_update;

}
