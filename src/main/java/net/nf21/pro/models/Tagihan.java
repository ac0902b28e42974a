/*
 * Gson model of one billing record; every field, including total, tanggal and due_date, is kept as
 * raw String text from the JSON, so any number or date parsing is left to callers.
 */
package net.nf21.pro.models;

import com.google.gson.annotations.SerializedName;

public class Tagihan {
    @SerializedName("id")
    public String id;
    @SerializedName("tanggal")
    public String tanggal;
    @SerializedName("siklus")
    public String siklus;
    @SerializedName("total")
    public String total;
    @SerializedName("status")
    public String status;
    @SerializedName("active")
    public String active;
    @SerializedName("due_date")
    public String due_date;
    @SerializedName("status_konfirmasi")
    public String status_konfirmasi;
    @SerializedName("created")
    public String created;
    @SerializedName("metode")
    public String metode;

}
