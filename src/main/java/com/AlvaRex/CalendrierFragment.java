/*
 * Shows the calendar list for the stored user. onCreateView binds the views, reads user, type and
 * location from "My Pref", starts a Downloader for the calendar endpoint on the list view, and
 * posts the user to that endpoint through the shared Volley queue; parseJson then splits the JSON
 * array reply into parallel per-field arrays. onStart starts another Downloader and wires
 * pull-to-refresh, which reloads through a fresh Downloader one second after a pull if the
 * fragment still has a context. replacefragment swaps the main content area and keeps the change
 * on the back stack.
 */
package com.AlvaRex;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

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

public class CalendrierFragment extends Fragment {
    ListView lvcalendrier;
    View rootView;
    /**
     * type, location and suser come from preferences; the remaining strings are not written
     * anywhere in this class.
     */
    String type, location, suser, descriptions, imgs, titles, dates, types;
    /**
     * Read only by connection; the Downloader calls repeat the same address as a literal.
     */
    String url = "http://news.example/app/getcalendrier.php";
    /**
     * Parallel arrays sized by parseJson to the reply's element count; index i of each refers to
     * the same calendar entry.
     */
    String[] itemtitle, itemdescription, itemimg, itemdate, itemtype;
    ArrayList<Spinner1_data> post_array = new ArrayList<Spinner1_data>();
    SwipeRefreshLayout swcalendrier;

    /**
     * The framework recreates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public CalendrierFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_calendrier, container, false);

        swcalendrier=rootView.findViewById(R.id.swcalendrier);
        lvcalendrier = rootView.findViewById(R.id.lvcalendrier);
        // Missing keys in "My Pref" return null, so type, location and suser may be null.
        SharedPreferences shared = getContext().getSharedPreferences("My Pref", getContext().MODE_PRIVATE);
        type = (shared.getString("type", null));
        location = (shared.getString("location", null));
        suser = (shared.getString("user", null));
        // Started before connection, so the list load and the POST run at the same time; neither
        // waits for the other.
        new Downloader(getContext(), "http://news.example/app/getcalendrier.php", lvcalendrier).execute();
        connection(suser, location);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart follows onCreateView, so a first display starts this Downloader as well as the
        // one in onCreateView.
        new Downloader(getContext(), "http://news.example/app/getcalendrier.php", lvcalendrier).execute();
        swcalendrier.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // Hides the spinner as soon as the pull is seen; the reload itself still waits the
                // one-second delay below.
                swcalendrier.setRefreshing(false);
                // Created inside onRefresh on the main thread, so the delayed runnable also runs
                // on the main thread.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override public void run() {
                        swcalendrier.setRefreshing(false);
                        // Guards against detachment during the delay, when getContext returns
                        // null.
                        if(getContext()==null)
                            return;
                        new Downloader(getContext(),"http://news.example/app/getcalendrier.php", lvcalendrier).execute();


                    }
                }, 1000);

            }


        });
    }

    // Only the user is posted; the location argument is not sent.
    public void connection(final String user, final String location) {
        // The reply reaches parseJson on the main thread; an error reaches the empty listener and
        // leaves the previous arrays untouched.
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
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
                Map<String, String> map = new HashMap<String, String>();
                map.put("user", user);
                return map;
            }
        };
        MySingleton.getInstance(getContext()).addToRequestQueue(request);

    }

    /**
     * Needs a JSON array whose objects carry Title, Description, DateN, ImageN and Type. A reply
     * that is not an array throws before reallocation, so the old arrays survive. A missing key
     * ends the loop at that element: with 4 elements and ImageN absent from the third, slots 0 and
     * 1 are complete, slot 2 has title, description and date, and slot 3 stays null.
     */
    public void parseJson(String response) {

        try {
            JSONArray jo = new JSONArray(response);
            itemtitle = new String[jo.length()];
            itemdescription = new String[jo.length()];
            itemimg = new String[jo.length()];
            itemdate = new String[jo.length()];
            itemtype = new String[jo.length()];
            post_array.clear();
            for (int i = 0; i < jo.length(); i++) {
                JSONObject jsonObject = jo.getJSONObject(i);

                itemtitle[i] = jsonObject.getString("Title");
                itemdescription[i] = jsonObject.getString("Description");

                itemdate[i] = jsonObject.getString("DateN");
                itemimg[i] = jsonObject.getString("ImageN");

                itemtype[i] = jsonObject.getString("Type");

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }



    /**
     * Replaces the content_main view and pushes the change under "Home", so Back returns to this
     * list; the fragment must be attached for getActivity to be non-null.
     */
    public void replacefragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.addToBackStack("Home");
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }


}
