/*
 * Gson model of one category entry; jumlah is its only numeric field and is parsed into an int.
 */
package net.nf21.pro.models;

import com.google.gson.annotations.SerializedName;

public class Category {

    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("link")
    public String link;
    @SerializedName("jumlah")
    public int jumlah;

}
