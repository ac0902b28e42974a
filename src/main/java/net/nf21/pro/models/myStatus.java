/*
 * Gson model of a bare status and error reply.
 */
package net.nf21.pro.models;

import com.google.gson.annotations.SerializedName;

public class myStatus {

    @SerializedName("status")
    public String status;

    @SerializedName("error")
    public String error;

}
