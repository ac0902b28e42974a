/*
 * Gson target for the getInvoices response, with an error text that stays empty when the JSON
 * lacks one.
 */
package net.nf21.pro.callbacks;

import java.util.ArrayList;
import java.util.List;

import net.nf21.pro.models.Tagihan;

public class TagihanCallback{

    public List<Tagihan> data = new ArrayList<>();
    public String status = "0";
    public int count = -1;
    public int count_total = -1;
    public String error = "";
}
