/*
 * Gson target for the category list; fields absent from the JSON keep these defaults.
 */
package net.nf21.pro.callbacks;

import java.util.ArrayList;
import java.util.List;

import net.nf21.pro.models.Category;

public class CategoryCallback{


    public List<Category> data = new ArrayList<>();
    public String status = "0";

}
