package com.AlvaRex;

import android.app.Application;

import com.android.volley.Request;

/**
 * The application. Its requests go to the one queue that MySingleton holds.
 */
public class AppController extends Application {
    private static AppController instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        MySingleton.getInstance(this).addToRequestQueue(request);
    }
}
