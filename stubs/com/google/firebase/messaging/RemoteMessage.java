// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging message).
// Its own Builder makes data-only messages, so getNotification() answers null, as it does
// for such a message in Firebase.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data;

    private RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return null;
    }

    public static class Notification {
        private Notification() {
        }
    }

    public static class Builder {
        private final Map<String, String> data = new HashMap<>();

        /**
         * to is ignored here; Firebase keeps it for getTo().
         */
        public Builder(String to) {
        }

        public Builder setData(Map<String, String> data) {
            this.data.clear();
            this.data.putAll(data);
            return this;
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(new HashMap<>(data));
        }
    }
}
