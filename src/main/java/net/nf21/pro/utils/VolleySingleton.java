package net.nf21.pro.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the application context.
 */
public class VolleySingleton {

    private static VolleySingleton instance;

    private final Context appContext;
    private final RequestQueue requestQueue;

    private VolleySingleton(Context context) {
        appContext = context;
        requestQueue = Volley.newRequestQueue(context);
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        // The static instance holds only the application context, so an activity passed in is
        // never kept alive by it.
        Context appContext = context.getApplicationContext();
        // A new application context (a new app process, or a new test) gets a new queue.
        if (instance == null || instance.appContext != appContext) {
            instance = new VolleySingleton(appContext);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // The tag lets a caller cancel its requests as a group through the queue.
        request.setTag(tag);
        requestQueue.add(request);
    }

}
