/*
 * Plain holder for a download's aid and title, with an int id that is set only through setId.
 */
package net.nf21.pro.models;

import java.util.ArrayList;
import java.util.List;

public class Download_biasa {

    public int id;
    /**
     * Both strings start as empty strings, so the no-argument constructor yields "" rather than
     * null.
     */
    public String
            download_biasa_aid = "",
            download_biasa_title = "";

    private static List<Download_biasa> downloads = new ArrayList<>();

    public Download_biasa() {
    }

    public Download_biasa(String download_biasa_aid, String download_biasa_title) {
        this.download_biasa_aid = download_biasa_aid;
        this.download_biasa_title = download_biasa_title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String get_download_biasa_aid() {
        return download_biasa_aid;
    }

    public String get_download_biasa_title() {
        return download_biasa_title;
    }

}
