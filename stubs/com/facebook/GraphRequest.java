// Stand-in for com.facebook.GraphRequest (a Facebook Graph API request); contacts nothing. The
// "me" request answers the fields of the account its AccessToken names (see FacebookSdk): those
// the "fields" parameter lists, or id and name when it lists none, as the Graph API does. The
// answer arrives on the main thread; a token signed out by then answers no object, as a failed
// request does.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Returns nothing, whereas the SDK returns a GraphRequestAsyncTask. The answer is built at
     * once and only posted.
     */
    public void executeAsync() {
        final JSONObject object = new JSONObject();
        String fields = parameters.getString("fields");
        if (fields == null || fields.trim().isEmpty()) {
            fields = "id,name";
        }
        try {
            for (String field : fields.split(",")) {
                Object value = accessToken.accountFields.opt(field.trim());
                if (value != null) {
                    object.put(field.trim(), value);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    JSONObject answer = accessToken == AccessToken.getCurrentAccessToken() ? object : null;
                    callback.onCompleted(answer, new GraphResponse(answer));
                }
            }
        });
    }
}
