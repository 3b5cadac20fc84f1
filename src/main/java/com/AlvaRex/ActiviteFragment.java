/*
 * Shows the activity list for the stored user. On view creation it reads the user, type and
 * location from the "My Pref" preferences, starts a Downloader bound to the list view, and posts
 * the user to the activity endpoint through the shared Volley queue. The response goes to
 * parseJson, which splits it into parallel per-field arrays. onStart starts another Downloader and
 * installs a pull-to-refresh listener that, after one second, stops the spinner and starts a fresh
 * Downloader while the fragment still has a context.
 */
package com.AlvaRex;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiviteFragment extends Fragment {
    ListView lvactivity;
    /**
     * Filled from preferences in onCreateView; each stays null when its key was never stored.
     */
    String type, location, suser;
    View rootView;
    /**
     * Used only by connection; every Downloader call passes its own literal with the same value.
     */
    String url = "http://news.example/app/getactivity.php";
    /**
     * Rebuilt by parseJson with one slot per JSON element, so index i of every array describes the
     * same element.
     */
    String[] itemtitle, itemdescription,itemimg,itemdate,itemtype;
    String titles, imgs, descriptions, types, dates;
    /**
     * Cleared at the start of every successful array parse.
     */
    ArrayList<Spinner1_data> post_array = new ArrayList<Spinner1_data>();
    SwipeRefreshLayout swactivite;
    TextView txtnodata;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_activity, container, false);
        lvactivity= rootView.findViewById(R.id.lvactivity);
        swactivite=rootView.findViewById(R.id.swactivitel);
        // getString with a null default yields null for any key that was never stored, so later
        // calls must accept null values.
        SharedPreferences shared = getContext().getSharedPreferences("My Pref",getContext().MODE_PRIVATE);
        type = (shared.getString("type",null));
        location = (shared.getString("location",null));
        suser = (shared.getString("user",null));
        // onCreateView runs before onStart in the fragment lifecycle, so the first display starts
        // this Downloader and then the one in onStart.
        new Downloader(getContext(),"http://news.example/app/getactivity.php", lvactivity).execute();

    connection(suser,location);
        return rootView;

    }

    @Override
    public void onStart() {
        super.onStart();
        new Downloader(getContext(),"http://news.example/app/getactivity.php", lvactivity).execute();
        // Installed on every onStart; the refresh layout holds one listener, so a later call
        // replaces the earlier one.
        swactivite.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // onRefresh runs on the main thread, so this Handler posts back to the main looper
                // and the spinner and Downloader are touched on that thread.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override public void run() {
                        swactivite.setRefreshing(false);
                        // The fragment may be detached during the one-second wait; getContext then
                        // returns null, and the reload is skipped instead of being handed a null
                        // context.
                        if(getContext()==null)
                            return;
                        new Downloader(getContext(),"http://news.example/app/getactivity.php", lvactivity).execute();


                    }
                }, 1000);

            }


        });
    }

    // Only the user is posted; the location argument is not sent.
    public void connection(final String user,final String location){
        // Volley delivers this callback on the main thread. The error listener is empty, so a
        // failed request leaves the arrays as they were.
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseJson(response);

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<String, String>();
                map.put("user",user);
                return map;
            }
        };
        MySingleton.getInstance(getContext()).addToRequestQueue(request);

    }

    /**
     * Expects a top-level JSON array of objects with string fields Title, Description, DateN,
     * ImageN and Type. A non-array response throws before the arrays are reallocated, which keeps
     * the previous arrays. A missing key stops the loop: for 3 elements where the second lacks
     * Type, slot 0 is full, slot 1 has every field except type, and slot 2 is all null.
     */
    public void parseJson(String response){

        try {
            JSONArray jo = new JSONArray(response);
            itemtitle = new String[jo.length()];
            itemdescription = new String[jo.length()];
            itemimg=new String[jo.length()];
            itemdate=new String[jo.length()];
            itemtype=new String[jo.length()];
            post_array.clear();
            for (int i = 0; i < jo.length(); i++) {
                JSONObject jsonObject = jo.getJSONObject(i);

                itemtitle[i] = jsonObject.getString("Title");
                itemdescription[i] = jsonObject.getString("Description");

                itemdate[i]=jsonObject.getString("DateN");
                itemimg[i]=jsonObject.getString("ImageN");

                itemtype[i]=jsonObject.getString("Type");

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
    /**
     * Swaps the view in content_main for the given fragment and records the swap under "Home", so
     * Back returns here. getActivity must be non-null, so the fragment has to be attached.
     */
    public void replacefragment(Fragment fragment){
        FragmentManager fragmentManager=getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.addToBackStack("Home");
        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();

    }
}
