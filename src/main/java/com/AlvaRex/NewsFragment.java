/*
 * Shows a pull-to-refresh list of news items and opens the detail screen for a tapped row. When
 * the view is created, it reads the user and location from "My Pref". It then starts a Downloader
 * that fills the list and posts the user through Volley to the same address. parseJson stores that
 * reply in parallel per-row arrays. A tap copies the row's values from those arrays into the
 * "sendnews" preferences, then swaps the main content to shownewsFragment. A swipe waits one
 * second and repeats both requests.
 */
package com.AlvaRex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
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

public class NewsFragment extends Fragment {
    View v;
    ListView lvnews;
    SwipeRefreshLayout swnews;
    /**
     * Script name appended to the base address; url and urla both end up as the same full address.
     */
    private String pager = "getnews2.php";

    /**
     * Used by connection(), while urla is handed to every Downloader.
     */
    private String url = "http://news.school.example/app/" + pager;
    private String urls = "http://news.school.example/app/";
    private String urla=urls+pager;

    /**
     * Filled from "My Pref" in onCreateView, null when a key was never stored; suser is what
     * connection posts.
     */
    private String  type,location,suser;

    /**
     * Parallel arrays, all the same length as the last parsed JSON array; index i in each belongs
     * to element i. They are null until the first reply parses.
     */
    private String[] itemtitle;
    private String[] itemdescription;
    private String[] itemimg,itemimg2,itemimg3,itemimg4,itemimg5;
    private String[] itemdate,itemtype;
    /**
     * Scratch copies of the tapped row, kept only until they are written to "sendnews".
     */
    private String titles,descriptions,imgs,dates,types,imgs2,imgs3,imgs4,imgs5;

    private ArrayList<Spinner1_data> post_array = new ArrayList<Spinner1_data>();
    TextView nodata;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v=inflater.inflate(R.layout.newsfragement,container,false);

        lvnews=v.findViewById(R.id.lvnews);
        swnews=v.findViewById(R.id.swnews);
        SharedPreferences sp=getContext().getSharedPreferences("My Pref",Context.MODE_PRIVATE);
        type=sp.getString("type",null);
        location= sp.getString("location",null);
        suser=  sp.getString("user",null);

        // Downloader fills the visible list, while connection fills the arrays the click handler
        // reads; both requests target the same address.
        new Downloader(getContext(),urla,lvnews).execute();
        connection(suser,location);
        return v;

    }

    @Override
    public void onStart() {
        super.onStart();
        lvnews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap before any reply has parsed is ignored, because the arrays do not exist
                // yet.
                if(itemtitle==null)
                    return;

                titles=itemtitle[position];

                descriptions=itemdescription[position];
                imgs=itemimg[position];
                imgs2=itemimg2[position];
                imgs3=itemimg3[position];
                imgs4=itemimg4[position];
                imgs5=itemimg5[position];
                dates=itemdate[position];
                types=itemtype[position];


                // "sendnews" is the handoff store; fragmentimg, for one, reads "title" and "img"
                // back from it.
                SharedPreferences sd = getContext().getSharedPreferences("sendnews", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sd.edit();
                editor.putString("title",titles);
                editor.putString("desc",descriptions);
                editor.putString("img",imgs);
                editor.putString("img2",imgs2);
                editor.putString("img3",imgs3);
                editor.putString("img4",imgs4);
                editor.putString("img5",imgs5);
                editor.putString("date",dates);
                editor.putString("type",types);

                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the next screen already sees these values.
                editor.apply();

                replacefragment(new shownewsFragment());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();


        // Runs on every resume, including the first display, right after the Downloader started in
        // onCreateView.
        new Downloader(getContext(),urla,lvnews).execute();

        swnews.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // After 1000 ms the spinner stops and, if the fragment still has a context, both
                // requests run again; a detached fragment skips the reload.
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        swnews.setRefreshing(false);
                        if(getContext()==null)
                            return;

                        new Downloader(getContext(),urla,lvnews).execute();
                        connection(suser,location);

                    }
                },1000);


            }
        });
    }


    /**
     * Posts only "user"; a successful reply goes to parseJson, and a failed one is dropped, so the
     * arrays keep their earlier contents.
     */
    public void connection(final String user, final String location) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                parseJson(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> Save = new HashMap<String, String>();
                Save.put("user", user);

                return Save;
            }
        };

        MySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);

    }

    /**
     * Expects a top-level JSON array of objects, each with the nine string keys read below. For
     * example, a two-object reply gives arrays of length 2. If the text is not an array, nothing
     * changes. If a later object lacks a key, the new arrays stay partly null from that index on.
     */
    public void parseJson(String json) {

        try {
            JSONArray reg = new JSONArray(json);


            itemtitle = new String[reg.length()];
            itemdescription = new String[reg.length()];
            itemimg = new String[reg.length()];
            itemdate = new String[reg.length()];
            itemtype = new String[reg.length()];
            itemimg2 = new String[reg.length()];
            itemimg3 = new String[reg.length()];
            itemimg4 = new String[reg.length()];
            itemimg5 = new String[reg.length()];

            post_array.clear();

            for (int i = 0; i < reg.length(); i++) {
                JSONObject order = reg.getJSONObject(i);
                itemtitle[i] = order.getString("Title");
                itemdescription[i] = order.getString("Description");
                itemdate[i] = order.getString("DateN");
                itemimg[i] = order.getString("ImageN");
                itemimg2[i] = order.getString("ImageN2");
                itemimg3[i] = order.getString("ImageN3");
                itemimg4[i] = order.getString("ImageN4");
                itemimg5[i] = order.getString("ImageN5");
                itemtype[i] = order.getString("Type");

            }

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }
    /**
     * Replaces content_main and records the change on the back stack under "Home", so Back returns
     * to the list.
     */
    public void replacefragment(Fragment fragmenta){

        getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("Home").replace(R.id.content_main,fragmenta).commit();

    }


}
