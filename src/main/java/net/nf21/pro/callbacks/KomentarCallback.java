/*
 * Gson target for a comment page; counts stay -1 when the JSON omits them.
 */
package net.nf21.pro.callbacks;

import java.util.ArrayList;
import java.util.List;

import net.nf21.pro.models.Komentar;

public class KomentarCallback{

    public List<Komentar> data = new ArrayList<>();
    public String status = "0";
    public int count = -1;
    public int count_total = -1;
}
