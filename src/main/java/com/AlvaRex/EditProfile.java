/*
 * Shows the saved account details for editing and, on a button press, sends the user name,
 * password, phone and email to a background task with the action update. onCreateView fills the
 * form from the My Pref preference file. onStart sets the click listener, once the views exist.
 */
package com.AlvaRex;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class EditProfile extends Fragment {
    View v;
    TextView tvusername;
    EditText editpass, editphone, editemail;
    String ruser,rpass,rphone,remail;
    String suser,spass,sphone,semail;
    Button bupdate;






    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.editprofile,container,false);
        tvusername = v.findViewById(R.id.tvusername);
        editpass = v.findViewById(R.id.editpassword);
        editphone= v.findViewById(R.id.editphone);
        editemail= v.findViewById(R.id.editemail);
        bupdate = v.findViewById(R.id.bupdate);
        SharedPreferences pref = getContext().getSharedPreferences("My Pref", getContext().MODE_PRIVATE);

        tvusername.setText(pref.getString("user", null));
        editpass.setText(pref.getString("pass",null));
        // Email and phone are set only when stored, so the layout's own text stays if either key
        // is missing.
        if(pref.getString("Email",null) != null)
        editemail.setText(pref.getString("Email",null));
        if(pref.getString("Phone",null) != null)
        editphone.setText(pref.getString("Phone",null));

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();


        bupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user name comes from the TextView shown in onCreateView, not from
                // preferences, so it is whatever was displayed there.
                suser=tvusername.getText().toString();
                spass=editpass.getText().toString();
                // Email and phone are trimmed but the password is sent as typed, so spaces in it
                // are kept.
                semail=editemail.getText().toString().trim();
                sphone=editphone.getText().toString().trim();
                BTnews bTnews=new BTnews(getContext());
                bTnews.execute("update",suser,spass,sphone,semail);
            }

        });


    }
}
