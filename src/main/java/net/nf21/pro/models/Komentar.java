/*
 * Gson model of one comment: the commenter's uid, name, image and type alongside the comment body,
 * time and text, with every field held as a String.
 */
package net.nf21.pro.models;

import com.google.gson.annotations.SerializedName;

public class Komentar {

    @SerializedName("id")
    public String id;
    @SerializedName("uid")
    public String uid;
    @SerializedName("nama_pengguna")
    public String nama_pengguna;
    @SerializedName("gambar_pengguna")
    public String gambar_pengguna;
    @SerializedName("tipe_pengguna")
    public String tipe_pengguna;
    @SerializedName("isi_komentar")
    public String isi_komentar;
    @SerializedName("waktu_komentar")
    public String waktu_komentar;
    @SerializedName("teks_komentar")
    public String teks_komentar;

    /**
     * Fills all eight fields in declaration order; as the only constructor, it is what any code
     * building a comment by hand must call.
     */
    public Komentar(String id, String uid, String nama_pengguna, String gambar_pengguna, String tipe_pengguna, String isi_komentar, String waktu_komentar,String teks_komentar) {
        this.id = id;
        this.uid = uid;
        this.nama_pengguna = nama_pengguna;
        this.gambar_pengguna = gambar_pengguna;
        this.tipe_pengguna = tipe_pengguna;
        this.isi_komentar = isi_komentar;
        this.waktu_komentar = waktu_komentar;
        this.teks_komentar = teks_komentar;
    }

}
