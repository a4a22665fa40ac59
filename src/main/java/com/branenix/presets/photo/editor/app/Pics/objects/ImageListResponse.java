/*
 * Models a JSON photoset response for Gson. The top level holds the photoset object and a stat
 * string, the photoset holds paging fields and a list of photos, and each photo holds its
 * identifiers, URLs and original size. Nearly every value is a string, so callers parse numbers
 * themselves. Any key missing from the JSON leaves its field at the Java default.
 */
package com.branenix.presets.photo.editor.app.Pics.objects;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ImageListResponse {

    @SerializedName("photoset")
    public PhotoSet photoset;

    @SerializedName("stat")
    public String stat;

    public class PhotoSet {

        /**
         * This is the only int in the model, so Gson converts it while reading, and it stays 0
         * when the key is absent.
         */
        @SerializedName("total")
        public int total;

        @SerializedName("photo")
        public ArrayList<Photo> photoList = new ArrayList<>();

        @SerializedName("id")
        public String id;

        @SerializedName("owner")
        public String owner;

        @SerializedName("primary")
        public String primary;

        @SerializedName("ownername")
        public String ownername;

        @SerializedName("pages")
        public String pages;

        @SerializedName("title")
        public String title;

        @SerializedName("page")
        public String page;

        @SerializedName("per_page")
        public String per_page;

        /**
         * Both per_page and perpage are mapped, so whichever key the response carries fills its
         * own field and the other stays null.
         */
        @SerializedName("perpage")
        public String perpage;

        public class Photo {
            @SerializedName("id")
            public String id;
            @SerializedName("isprimary")
            public String isprimary;
            @SerializedName("url_m")
            public String url_m;
            @SerializedName("title")
            public String title;
            @SerializedName("server")
            public String server;
            @SerializedName("secret")
            public String secret;
            @SerializedName("farm")
            public String farm;
            @SerializedName("ispublic")
            public String ispublic;
            @SerializedName("isfriend")
            public String isfriend;
            @SerializedName("isfamily")
            public String isfamily;

            @SerializedName("url_o")
            public String url_o;
            @SerializedName("height_o")
            public String height_o;
            @SerializedName("width_o")
            public String width_o;
        }
    }

}
