/*
 * Lists blog entries, opens the one tapped in a viewer for its URL, and offers a spinner to filter
 * by location. Each load does two things: connection sends a Volley POST whose JSON answer fills
 * items, the URLs used for taps, while a DownloaderB task fetches the rows the list shows. Loads
 * happen in onStart, on pull-to-refresh after one second, and on each spinner choice. A tap on row
 * i opens items[i], so the link matches the row only when both answers list entries in the same
 * order.
 */
package com.AlvaRex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentBlogs extends Fragment {
    View v;
    ListView lvblog;
    /**
     * Address of the link list only; the rows come from a different address passed to DownloaderB.
     */
    String url = "http://school-news.example/portal/getblogs1.php";
    ArrayList<Spinner1_data> post_array = new ArrayList<Spinner1_data>();
    String loc , typeloca;
    SwipeRefreshLayout swblog;
    TextView txtbn;
    /**
     * Filled by parseJson and null until the first answer arrives; the click handler ignores taps
     * while it is null.
     */
    String [] items;
    Spinner splocb;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        v =inflater.inflate(R.layout.fragment_blog, container, false);
        ((MainActivity) getActivity()).getFab().hide();
        ((MainActivity) getActivity()).getFabo().hide();
        txtbn=v.findViewById(R.id.txtbn);
        lvblog= v.findViewById(R.id.lvblog);
        splocb= v.findViewById(R.id.splocb);
        SharedPreferences pref = getContext().getSharedPreferences("My Pref", getContext().MODE_PRIVATE);
        loc = pref.getString("location", null);
        swblog = v.findViewById(R.id.swblog);
        List<String> categories = new ArrayList<String>();
        // The first entry is a prompt, not a place; choosing it loads every location.
        categories.add("Filtrage Par Etablissement");
        categories.add("Beyrouth");
        categories.add("Bchamoun");
        categories.add("Tyr");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        splocb.setAdapter(dataAdapter);


        return v;
    }

    @Override
    public void onStart() {
        connection("all");
        new DownloaderB(getContext(),"http://school-news.example/portal/getblogs.php",lvblog,"all").execute();


        swblog.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload waits one second, then stops the spinner; the getContext check skips
                // the reload if the fragment was detached during the wait.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swblog.setRefreshing(false);
                        if(getContext()==null)
                            return;
                        connection("all");

                        new DownloaderB(getContext(),"http://school-news.example/portal/getblogs.php",lvblog,"all").execute();

                    }
                },1000);

            }

        });
        super.onStart();




      // A Spinner usually reports its first selection by itself once laid out, so this tends to
      // reload the list again right after onStart, with the prompt entry.
      splocb.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
          @Override
          public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
              typeloca=splocb.getSelectedItem().toString();
              if(typeloca.equals("Filtrage Par Etablissement"))
              {
                  connection("all");
                  new DownloaderB(getContext(),"http://school-news.example/portal/getblogs.php",lvblog,"all").execute();

              }
              else
              {connection(typeloca);
              new DownloaderB(getContext(),"http://school-news.example/portal/getblogs.php",lvblog,typeloca).execute();}
          }

          @Override
          public void onNothingSelected(AdapterView<?> adapterView) {

          }
      });



     lvblog.setClickable(true);
     lvblog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

             // A tap before the link list arrives does nothing.
             if(items==null)
                 return;
             String url = items[i];
             Intent i2 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
             startActivity(i2);


         }
     });


    }
    /**
     * Every call queues a fresh request, so quick repeated loads can answer out of order, and the
     * last one to arrive sets items.
     */
    public void connection(final String slocation)
    {StringRequest request= new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // Volley may answer after the fragment is detached; returning early skips the toast
            // and parsing when there is no context.
            if(getContext()==null)
                return;


            try {
                JSONObject obj = new JSONObject(response);

                 // The server wraps the list as a string under response; the text null there means
                 // no list and shows a reload prompt.
                 String myresponse = obj.getString("response");
                 if(myresponse.equals("null"))
                 {
                     Toast.makeText(getContext(), "Please Reload this page", Toast.LENGTH_LONG).show();
                 }
                 else {
                    parseJson(myresponse);

                 }



            } catch (JSONException e) {
                // Malformed JSON or a missing response key is only logged, and items keeps its
                // earlier value.
                Log.d("error","json");
            }

        }

    }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if(getContext()!=null)
                Toast.makeText(getContext(), "Please Reload this page", Toast.LENGTH_LONG).show();

        }

    }) {
        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            params.put("location", slocation);
            return params;
        }

    };


        MySingleton.getInstance(getContext()).addToRequestQueue(request);}

    public void parseJson(String response) {

        try {
            JSONArray jsonArray = new JSONArray(response);
            // items is replaced by a new array sized to the answer, so an empty JSON array gives
            // an empty array, not null.
            items=new String[jsonArray.length()];
            post_array.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject postObj = jsonArray.getJSONObject(i);
                items[i]=postObj.getString("URL_Blogs");
            }



        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
