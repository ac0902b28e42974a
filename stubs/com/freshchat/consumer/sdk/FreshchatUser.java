// Stand-in for com.freshchat.consumer.sdk.FreshchatUser (the Freshchat user), which cannot be had
// here. It only holds the values it is given.
package com.freshchat.consumer.sdk;

public class FreshchatUser {

    private String firstName;
    private String email;

    FreshchatUser() {
    }

    public FreshchatUser setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public String getFirstName() {
        return firstName;
    }

    public FreshchatUser setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getEmail() {
        return email;
    }
}
