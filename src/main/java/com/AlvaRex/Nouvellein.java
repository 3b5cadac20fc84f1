/*
 * Builds part of a registration form with two spinners. The system spinner gets a fixed list whose
 * first entry is a prompt. The class spinner is filled later from the server: connection posts a
 * fixed location to getclasse.php, and parseJson turns the reply's nested array into spinner
 * entries.
 */
package com.AlvaRex;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Nouvellein extends Fragment {

    View v;
    TextInputEditText txtfullname,txtphone,txtadresse,txtecole;
    Spinner spclasse,spsysteme,spbranche,spnationalite;
    /**
     * items holds the class names from the server; listsystem holds the system choices, with the
     * prompt at index 0.
     */
    String[] items,listclasse,listsystem;
    ArrayList<Spinner1_data> post_array = new ArrayList<Spinner1_data>();
    String urlclasse="http://news.school.example/app/getclasse.php";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.nouvelleinscrire, container, false);
        spclasse=v.findViewById(R.id.spclasse);
        spsysteme=v.findViewById(R.id.spystemed);

        // The request is asynchronous, so the class spinner stays empty until the reply arrives
        // after this view is returned.
        connection();
        listclasse=new String[4];
        listclasse[0]="Saisir Classe";
        listclasse[1]="PS";
        listclasse[2]="MS";
        listclasse[3]="GS";

        listsystem=new String[3];
        listsystem[0]="Saisir Systeme";
        listsystem[1]="Francais";
        listsystem[2]="Libanais";

        // simple_list_item_1 draws the closed spinner, and the dropdown layout draws the open
        // list.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, listsystem);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spsysteme.setAdapter(adapter);
        spsysteme.setSelection(0);
        return v;
    }

    public void connection() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlclasse, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                // The fragment may be detached by the time the reply arrives; without a context,
                // neither the Toast nor the adapter can be built.
                if(getContext()==null)
                    return;

                try {
                    // The reply is an object whose "response" field holds either the text "null"
                    // or an array; getString yields the array as text, which parseJson then parses
                    // again.
                    JSONObject jso=new JSONObject(result);
                    String response=jso.getString("response");

                    Log.d("response",result);

                    if(response.equals("null")){
                        Toast.makeText(getContext(), "Please Reload this page", Toast.LENGTH_LONG).show();
                    }else{
                        parseJson(response);
                    }
                }catch (JSONException r){
                    // A malformed reply is only logged, leaving the class spinner as it was.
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
                Map<String, String> Save = new HashMap<String, String>();
                // The location is always sent as "1".
                Save.put("location", "1");

                return Save;
            }
        };

        MySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);

    }

    /**
     * Each object's "Classe" becomes one entry, in order. For example,
     * [{"Classe":"PS"},{"Classe":"MS"}] gives ["PS","MS"] with "PS" selected. Unlike the system
     * list, there is no prompt entry. A missing key aborts before the adapter is set.
     */
    public void parseJson(String json) {

        try {
            JSONArray reg = new JSONArray(json);


            items = new String[reg.length()];


            post_array.clear();

            for (int i = 0; i < reg.length(); i++) {
                JSONObject order = reg.getJSONObject(i);
                items[i]=order.getString("Classe");

            }


            // The context is non-null here because the response listener checked it before
            // calling.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, items);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spclasse.setAdapter(adapter);
            spclasse.setSelection(0);

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }
}
