/*
 * Collects a new account's personal details, checks the chosen username against a server as the
 * user types, and then moves on to the option screen. onCreateView binds the views and opens an
 * editor on the "sendinfo" preferences. onStart wires two handlers: a text watcher that calls
 * connection on every edit, and a Next button that saves the fields and calls replacefragment.
 * connection posts the username with Volley and passes the "server_response" text to parseJson.
 * parseJson recolours the username field, shows or hides the message and enables or disables Next,
 * so the button's state follows the last reply that parsed.
 */
package com.AlvaRex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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

public class fragmentinfo extends Fragment {
    EditText txtfullname,txtphone,txtemail, txtusername,txtpassword;
    /**
     * Parallel arrays filled by parseJson: itemsc[i] holds entry i's "code" and itemsm[i] its
     * "message".
     */
    String itemsc [],itemsm[];
    View v;
    ArrayList<Spinner1_data> post_array = new ArrayList<>();
    private static final String test_url ="http://school.example/news/testusername.php";
    /**
     * Opened once in onCreateView and reused by every Next click; nothing reaches storage until
     * apply is called.
     */
    SharedPreferences.Editor sendinfo;
    TextView txttest;
    Button bnext;
    AlertDialog.Builder builder;
    @org.jetbrains.annotations.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @org.jetbrains.annotations.Nullable ViewGroup container, @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.infoperson, container,false);
        txtfullname = v.findViewById(R.id.txtfullname);
        txtphone = v.findViewById(R.id.txtphone);
        txtemail = v.findViewById(R.id.txtemail);
        txtusername = v.findViewById(R.id.txtusername);
        txtpassword = v.findViewById(R.id.txtpassword);
        bnext = v.findViewById(R.id.bnextinfo);
        txttest =v.findViewById(R.id.txttest);

        // The editor is created here, but values are put into it only in the Next click handler.
        sendinfo =getContext().getSharedPreferences("sendinfo",Context.MODE_PRIVATE).edit();
        return v;
    }
    @Override
    public void onStart() {
        super.onStart();


        // addTextChangedListener adds rather than replaces, so every run of onStart registers one
        // more watcher on the same field.
        txtusername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every change, deletions included, so one request goes out per
                // keystroke, and replies can arrive in any order.
                connection(txtusername.getText().toString());

            }
        });

        bnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Phone is the one field not required; it is still saved, even when empty.
                if(!txtfullname.getText().toString().trim().isEmpty()&& ! txtemail.getText().toString().trim().isEmpty() && ! txtusername.getText().toString().trim().isEmpty()
                && ! txtpassword.getText().toString().trim().isEmpty()){
                    sendinfo.putString("fullname",txtfullname.getText().toString().trim());
                    sendinfo.putString("phone",txtphone.getText().toString().trim());
                    sendinfo.putString("email",txtemail.getText().toString().trim());
                    // The stored username is trimmed and upper-cased, e.g. " alva " becomes
                    // "ALVA", while connection sends the raw text as typed.
                    sendinfo.putString("username",txtusername.getText().toString().trim().toUpperCase());
                    sendinfo.putString("password",txtpassword.getText().toString().trim());
                    // apply writes to disk in the background, but later reads of the same
                    // preferences see the new values at once.
                    sendinfo.apply();
                    replacefragment(new fragmentoption());
                }
                // shows an error dialog when a required field is empty
                else {


                    builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("Something went wrong....");
                    builder.setMessage("Please fill all the fields..");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                }

            }
        });

    }
    // replaces the current fragment with the given one
    public void replacefragment(Fragment fragment ){

        // Putting the transaction on the back stack under "Home" means pressing Back pops back to
        // this form.
        getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("Home")
                .replace(R.id.fragment_container, fragment).commit();
    }

    // sends the username to the server to check whether it already exists
    public void connection( final String usertest ){
        StringRequest request = new StringRequest(Request.Method.POST, test_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The reply must be an object whose "server_response" value, read as text,
                    // parses as a JSON array; any other shape is only logged.
                    JSONObject response1 = new JSONObject(response);
                    String re1 = response1.getString("server_response");

                    parseJson(re1);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            // Network errors are ignored, which leaves the button and message as the previous
            // reply set them.
            @Override
            public void onErrorResponse(VolleyError error) {




            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as the form field "user" in the POST body.
                Map<String, String> parameters = new HashMap<>();

                parameters.put("user", usertest );


                return parameters;
            }
        };

        // Volley delivers onResponse on the main thread, so parseJson can change views directly.
        MySingleton.getInstance(getContext()).addToRequestQueue(request);
    }
    // parses the server's JSON: code & message
    public void parseJson(String userTest){
        try {
            // Every entry needs both "code" and "message"; a missing key throws and drops the
            // whole reply before any view changes.
            JSONArray array = new JSONArray(userTest);
            itemsc = new String[array.length()];
            itemsm = new String[array.length()];
            post_array.clear();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                itemsc[i] = o.getString("code");
                itemsm[i] = o.getString("message");


            }


            // Only the first entry decides the result: code "insert_false" marks the name as
            // taken, and any other code clears the warning.
            if (itemsc[0].equals("insert_false")) {
                txtusername.setTextColor(Color.RED);
                txttest.setVisibility(View.VISIBLE);
                txttest.setText(itemsm[0]);
                // Next stays disabled until a later reply with a different code turns it back on.
                bnext.setEnabled(false);
            } else{
                txtusername.setTextColor(Color.BLACK);
                txttest.setVisibility(View.GONE);
                txttest.setText("");
                bnext.setEnabled(true);
            }



        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
