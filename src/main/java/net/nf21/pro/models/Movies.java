/*
 * Gson model of one movie or series listing, with every field held as a String, including
 * numeric-looking values such as hits, jumlah_favorit and tahun, so callers parse them themselves.
 */
package net.nf21.pro.models;

import com.google.gson.annotations.SerializedName;

public class Movies {

    @SerializedName("id")
    public String id;
    @SerializedName("link")
    public String link;
    @SerializedName("title")
    public String title;
    @SerializedName("image")
    public String image;
    @SerializedName("shoot")
    public String shoot;
    @SerializedName("category")
    public String category;
    @SerializedName("time")
    public String time;
    @SerializedName("tipe")
    public String tipe;
    @SerializedName("hits")
    public String hits;
    @SerializedName("title_eps")
    public String title_eps;
    @SerializedName("jumlah_favorit")
    public String jumlah_favorit;
    @SerializedName("tahun")
    public String tahun;

    /**
     * These five fields carry fallbacks: "1", "0", "HD", "-" and "" respectively; the constructor
     * doesn't set them, so an object built with it keeps these values until they are overwritten.
     */
    @SerializedName("is_sub")
    public String is_sub = "1";
    @SerializedName("is_premium")
    public String is_premium = "0";
    @SerializedName("video_quality")
    public String video_quality = "HD";
    @SerializedName("imdb_rating")
    public String imdb_rating = "-";
    @SerializedName("imdb_actors")
    public String imdb_actors = "";

    /**
     * Takes the twelve fields in declaration order; passing them out of order still compiles
     * because every parameter is a String.
     */
    public Movies(String id, String link, String title, String image, String shoot, String category, String time, String tipe, String hits, String title_eps, String jumlah_favorit, String tahun) {
        this.id = id;
        this.link = link;
        this.title = title;
        this.image = image;
        this.shoot = shoot;
        this.category = category;
        this.time = time;
        this.tipe = tipe;
        this.hits = hits;
        this.title_eps = title_eps;
        this.jumlah_favorit = jumlah_favorit;
        this.tahun = tahun;
    }

}
