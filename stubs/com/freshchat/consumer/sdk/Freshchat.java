// Stand-in for com.freshchat.consumer.sdk.Freshchat (Freshchat support chat), which cannot be had
// here. It contacts nothing and opens no conversation; it keeps in memory what it is given, and a
// test reads it back through getUser(), getUserProperties(), getPushRegistrationToken(),
// getHandledMessages() and getConversationsShown().
// isFreshchatNotification(): true when the message's data has "source" equal to "freshchat_user"
// (the mark Freshchat puts on its own pushes).
package com.freshchat.consumer.sdk;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Freshchat {

    private static Freshchat instance;
    private static int conversationsShown;

    private FreshchatConfig config;
    private FreshchatUser user = new FreshchatUser();
    private Map<String, String> userProperties = new HashMap<>();
    private String pushRegistrationToken;
    private final List<RemoteMessage> handledMessages = new ArrayList<>();

    private Freshchat() {
    }

    public static synchronized Freshchat getInstance(Context context) {
        if (instance == null) {
            instance = new Freshchat();
        }
        return instance;
    }

    /**
     * Only stores the config, whereas the real init sets the SDK up.
     */
    public void init(FreshchatConfig config) {
        this.config = config;
    }

    public FreshchatUser getUser() {
        return user;
    }

    public void setUser(FreshchatUser user) {
        this.user = user;
    }

    public void setUserProperties(Map<String, String> properties) {
        userProperties.putAll(properties);
    }

    public static void showConversations(Context context) {
        conversationsShown++;
    }

    public static boolean isFreshchatNotification(RemoteMessage message) {
        return "freshchat_user".equals(message.getData().get("source"));
    }

    public void handleFcmMessage(RemoteMessage message) {
        handledMessages.add(message);
    }

    public void setPushRegistrationToken(String token) {
        pushRegistrationToken = token;
    }

    /** Stand-in only: the user properties set so far. */
    public Map<String, String> getUserProperties() {
        return new HashMap<>(userProperties);
    }

    /** Stand-in only: the last push token given. */
    public String getPushRegistrationToken() {
        return pushRegistrationToken;
    }

    /** Stand-in only: the messages given to handleFcmMessage(), oldest first. */
    public List<RemoteMessage> getHandledMessages() {
        return new ArrayList<>(handledMessages);
    }

    /** Stand-in only: how many times showConversations() was called (it shows nothing). */
    public static int getConversationsShown() {
        return conversationsShown;
    }
}
