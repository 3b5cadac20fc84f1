/*
 * Saves each new Firebase messaging token and registers it with a server, together with the user
 * type and location stored in preferences. onNewToken writes the token, then calls
 * connectiontoken, which queues a Volley form POST through a shared request queue. Both the
 * response and the error callbacks are empty, so the outcome is never checked.
 */
package com.AlvaRex;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.HashMap;
import java.util.Map;

public class FcmInstanceIdService extends FirebaseMessagingService {


    String fcm_url = "http://school-news.example/portal/insertfcm.php";

    @Override
    public void onNewToken(String token) {
        SharedPreferences sharedPreferences;
        SharedPreferences.Editor editor;

        // The token goes to its own preference file, named by a string resource, apart from the My
        // Pref file read below.
        sharedPreferences = getApplicationContext().getSharedPreferences(getString(R.string.fcm_pref), Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString(getString(R.string.fcm_token), token);
        editor.apply();
        Log.d("token", "token refreshed");
        SharedPreferences pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
        // Either value is null when it was never saved in My Pref.
        connectiontoken(pref.getString("type", null), pref.getString("location", null), token);
    }
    public void connectiontoken(final String type, final String location, final String token)
    {




        StringRequest request= new StringRequest(Request.Method.POST, fcm_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {



            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it sends the request and encodes these three fields
                // as the form body.
                Map<String, String> params = new HashMap<>();
                params.put("fcmtoken", token);
                params.put("location", location);
                params.put("type", type);
                return params;
            }

        };


        MySingleton.getInstance(FcmInstanceIdService.this).addToRequestQueue(request);
    }
}
