/*
 * Lets the user pick an account type, branch locations and an optional second parent role, then
 * stores the choices and opens the allinfo screen. onStart fills the type spinner with five fixed
 * labels and calls connectionl, whose GET reply parseJson2l turns into the level spinner's items.
 * The type listener shows or hides the location radio group, the checkbox block and the
 * second-role box. For some types it also attaches a radio listener that writes the chosen site
 * into sopt1 and sopt2. The listeners share the fields person, sopt1-3, stype2 and the three
 * parent-location strings; on Save these are written to the "sendoption" preferences.
 */
package com.AlvaRex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fragmentoption extends Fragment {
    CheckBox opt1,opt2,opt3;
    RelativeLayout rgparent2, locheckbox;
    RadioGroup rgblocation;
    RadioButton rbbey,rbbcha,rbtyr,rbadmin,rbbb;
    CheckBox parent2,rbbyp2,rbbchp2,rbtyrp2;
    Spinner spperson,splv;
    View v;
    ArrayList<Spinner1_data> post_array = new ArrayList<>();
    /**
     * When unset, stype2 and the three parent-location strings hold the text "null", while sopt1-3
     * hold Java null. person stays null until the spinner first reports a selection.
     */
    String person,slvs=null,sopt1,sopt2,sopt3,stype,stype2="null",styrp2,sbyp2,sbchp2,sstatus;
    Button bsave;
    AlertDialog.Builder builder;
    SharedPreferences.Editor sendoption;

    String url="http://school.example/news/getlevel.php";
    /**
     * Level names from the server, one per JSON entry, in reply order.
     */
    String itemslv [];

    @org.jetbrains.annotations.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @org.jetbrains.annotations.Nullable ViewGroup container, @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.optionfragment, container,false);
        opt1 =  v.findViewById(R.id.option1);
        opt2 =  v.findViewById(R.id.option2);
        opt3 =  v.findViewById(R.id.option3);
        parent2 =  v.findViewById(R.id.parent2);
        spperson =  v.findViewById(R.id.sppersoin);
        splv = v.findViewById(R.id.splv);
        rgblocation = v.findViewById(R.id.grblocation);
        rbadmin  = v.findViewById(R.id.rbadmin);
        rbbey  = v.findViewById(R.id.rbbey);
        rbbcha  = v.findViewById(R.id.rbbcha);
        rbtyr  = v.findViewById(R.id.rbtyr);
        rbbb = v.findViewById(R.id.rbbb);
        rgparent2 = v.findViewById(R.id.rgparent2);
        rbbyp2 = v.findViewById(R.id.rbbyp2);
        rbbchp2 = v.findViewById(R.id.rbbchp2);
        rbtyrp2 = v.findViewById(R.id.rbtyrp2);
        bsave = v.findViewById(R.id.bsave);
        locheckbox =v.findViewById(R.id.locheckbox);
        return v;
    }
    @Override
    public void onStart() {
        super.onStart();
        // These labels must match the case strings in the selection listener and the Save handler
        // exactly, e.g. "Agent de Service" with its spaces.
        List<String> spinnerArray =  new ArrayList<String>();
        spinnerArray.add("Parents");
        spinnerArray.add("Administration");
        spinnerArray.add("Prof");
        spinnerArray.add("Eleve");
        spinnerArray.add("Agent de Service");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getContext(), android.R.layout.simple_list_item_1, spinnerArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spperson.setAdapter(adapter);
        // Called on every onStart, so the level list is refetched and its adapter, with its
        // selection, is replaced each time the fragment starts.
        connectionl();

       spperson.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
           @Override
           public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               // Clearing the second-role box fires its listener if it was checked, which resets
               // stype2 and the parent locations to "null" before the new type is applied.
               parent2.setChecked(false);
               rgparent2.setVisibility(View.GONE);
               person = spperson.getSelectedItem().toString();

               // "Prof" and "Agent de Service" use the checkbox block and allow a second role.
               // "Administration" uses the radio group with the admin choice shown. "Parents" uses
               // the checkboxes with no second role, and "Eleve" uses the radio group.
               switch (person) {
                   case "Prof":
                       rgblocation.setVisibility(View.GONE);
                       locheckbox.setVisibility(View.VISIBLE);
                       parent2.setVisibility(View.VISIBLE);
                       break;
                   case "Agent de Service":
                       rgblocation.setVisibility(View.GONE);
                       locheckbox.setVisibility(View.VISIBLE);
                       parent2.setVisibility(View.VISIBLE);
                       break;

                   case "Administration":
                       rbadmin.setVisibility(View.VISIBLE);
                       rgblocation.setVisibility(View.VISIBLE);
                       locheckbox.setVisibility(View.GONE);
                       parent2.setVisibility(View.VISIBLE);
                       break;
                   case "Parents":

                       rbbb.setVisibility(View.GONE);
                       rbadmin.setVisibility(View.GONE);
                       rgblocation.setVisibility(View.GONE);
                       locheckbox.setVisibility(View.VISIBLE);
                       parent2.setVisibility(View.GONE);
                       break;
                   case "Eleve":
                       rbbb.setVisibility(View.GONE);
                       rbadmin.setVisibility(View.GONE);
                       rgblocation.setVisibility(View.VISIBLE);
                       locheckbox.setVisibility(View.GONE);
                       parent2.setVisibility(View.GONE);

                       break;
               }

               // The radio listener is set only for these three types; setOnCheckedChangeListener
               // replaces any earlier listener, and once set it stays in place after the type
               // changes.
               if( person.equals("Eleve") || person.equals("Administration")||person.equals("Agent de Service") ){
                   rgblocation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                       @Override
                       public void onCheckedChanged(RadioGroup radioGroup, int i) {


                           // Each radio change first resets sopt2 and sopt3, so only the new
                           // choice's sites remain; sopt1 is overwritten when the checked id is
                           // one of the five buttons.
                           sopt2 = null;
                           sopt3 = null;
                           switch (rgblocation.getCheckedRadioButtonId()) {
                               case R.id.rbbey:
                                   sopt1 = "Beyrouth";
                                   break;
                               case R.id.rbbcha:
                                   sopt1 = "Bchamoun";
                                   break;
                               case R.id.rbtyr:
                                   sopt1 = "Tyr";
                                   break;
                               case R.id.rbadmin:
                                   sopt1 = "Administration G";
                                   break;
                               // This button stands for two sites at once, giving sopt1
                               // "Beyrouth", sopt2 "Bchamoun" and sopt3 null.
                               case R.id.rbbb:
                                   sopt1 = "Beyrouth";
                                   sopt2 = "Bchamoun";
                                   break;
                           }

                       }
                   });
               }



           }

           @Override
           public void onNothingSelected(AdapterView<?> parent) {

           }

       });


        // Checking shows the second set of location boxes. Unchecking hides them and resets all
        // four second-role strings to "null", so earlier ticks are not saved.
        parent2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    rgparent2.setVisibility(View.VISIBLE);
                    stype2 = "Parents";
                }else {
                    rgparent2.setVisibility(View.GONE);
                    stype2="null";
                    sbyp2="null";
                    sbchp2="null";
                    styrp2="null";
                }
            }


        });


        bsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For these checkbox types the three sites are rebuilt from the boxes at save
                // time, e.g. only opt1 and opt3 ticked gives "Beyrouth", null, "Tyr". The other
                // types keep whatever the radio listener last set.
                if(person.equals("Prof") || person.equals("Parents") || person.equals("Agent de Service") ){
                    sopt1 = null;
                    sopt2 = null;
                    sopt3 = null;
                    if(opt1.isChecked()){
                        sopt1 = "Beyrouth";
                    }
                    if(opt2.isChecked()){
                        sopt2 = "Bchamoun";
                    }
                    if(opt3.isChecked()){
                        sopt3 = "Tyr";
                    }
                }


                stype = spperson.getSelectedItem().toString();
                // Parent locations are read only while the second role is on; each unticked box is
                // stored as the text "null".
                if(stype2.equals("Parents") ){
                    sbyp2="null";
                    sbchp2="null";
                    styrp2="null";
                    if(rbbyp2.isChecked()){
                        sbyp2= "Beyrouth";
                    }
                    if(rbbchp2.isChecked()){
                        sbchp2= "Bchamoun";
                    }
                    if(rbtyrp2.isChecked()){
                        styrp2= "Tyr";
                    }
                }



                // putString with a null value removes the key, so an unpicked site is absent from
                // the file, while the second-role fields hold the literal text "null".
                sendoption = getContext().getSharedPreferences("sendoption",Context.MODE_PRIVATE).edit();
                sendoption.putString("stype",stype);
                sendoption.putString("opt1",sopt1);
                sendoption.putString("opt2",sopt2);
                sendoption.putString("opt3",sopt3);
                sendoption.putString("type2",stype2);
                sendoption.putString("loca21",sbyp2);
                sendoption.putString("loca22",sbchp2);
                sendoption.putString("loca23",styrp2);
                sendoption.apply();



                // This is on the back stack under "Home", so Back returns to this screen.
                getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("Home")
                        .replace(R.id.fragment_container, new allinfo()).commit();


            }
        });



    }

    public void connectionl(){

        // A GET with no parameters, queued on AppController's queue rather than MySingleton's.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.i("response",response);
                    parseJson2l(response);



            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {

                            // getMessage can be null; concatenating it with "" turns that into the
                            // text "null", so Log.e always gets a string.
                            Log.e("error",""+error.getMessage());
                        } catch (NullPointerException e){
                        }
                    }
                });



        AppController.getInstance().addToRequestQueue(stringRequest);
    }
    // fills the level spinner from the server's JSON list
    public void parseJson2l(String message){
        try {
            // The body must be a JSON array of objects that each have an "LV" key. One bad entry
            // discards the whole list, and the spinner keeps the adapter it had.
            JSONArray array = new JSONArray(message);
            itemslv = new String[array.length()];
            post_array.clear();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                itemslv[i] =  o.getString("LV");

            }


            // The spinner lists the levels in the same order the server returned them.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    getContext(), android.R.layout.simple_spinner_item, itemslv);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            splv.setAdapter(adapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
