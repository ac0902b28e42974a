/*
 * Gson model of a user response: status and error describe the outcome, and data holds the user
 * record, which Gson fills from the nested "data" object through the static Data class.
 */
package net.nf21.pro.models;

import com.google.gson.annotations.SerializedName;

public class DUsers {

    @SerializedName("status")
    public String status;

    @SerializedName("error")
    public String error;

    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("id")
        public String id;
        @SerializedName("name")
        public String name;
        @SerializedName("username")
        public String username;
        @SerializedName("email")
        public String email;
        @SerializedName("gender")
        public String gender;
        @SerializedName("image")
        public String image;
        @SerializedName("type")
        public String type;
        @SerializedName("expirated")
        public String expirated;
        /**
         * Boxed Boolean, so it stays null when the JSON lacks this key instead of defaulting to
         * false.
         */
        @SerializedName("is_expirated")
        public Boolean is_expirated;
        @SerializedName("teks_expirated")
        public String teks_expirated;
        @SerializedName("login_token")
        public String login_token;
        /**
         * Kept as a String rather than a boolean, so callers compare the raw text.
         */
        @SerializedName("user_age_18_plus")
        public String user_age_18_plus;
    }

}
