/*
 * Shows a splash layout for two seconds, then switches to the login form and prefills it from the
 * "My Pref" preferences. When a stored username exists, it logs in straight away. Automatic login,
 * the login button and the visitor button all end in a new BTnews, given this activity and
 * executed with "login" followed by a username and a password. The text link instead lays
 * fragmentinfo over the form in fragment_container and hides the form.
 */
package com.AlvaRex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputEditText;

public class LoginActivity extends AppCompatActivity
{
    Button blogin, bvisite;
    String user, suser, spass, pass;
    TextInputEditText etlogin, etpassword;
    Context cx;
    ScrollView sclo;

    TextView txtnouvelut;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // splash screen first, then the login form
        setContentView(R.layout.fistactivity);
        // Every view lookup and listener lives inside this runnable, because the form views exist
        // only after loginapp replaces the splash layout two seconds later.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                setContentView(R.layout.loginapp);

                sclo = findViewById(R.id.svlo) ;
                blogin = findViewById(R.id.blogin);
                bvisite = findViewById(R.id.bvisite);

                txtnouvelut=findViewById(R.id.txtnouvelut);

                SharedPreferences sharedPreferences = getSharedPreferences("My Pref", MODE_PRIVATE);
                suser = sharedPreferences.getString("user", null);
                spass = sharedPreferences.getString("pass", null);

                etpassword =  findViewById(R.id.etPassword);
                etlogin =  findViewById(R.id.etlogin);

                txtnouvelut.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        fragmentinfo f = new fragmentinfo();
                        fragmentManager.beginTransaction().add(R.id.fragment_container, f).commit();
                        // INVISIBLE hides the form behind the added fragment but keeps its space
                        // in the layout.
                        sclo.setVisibility(View.INVISIBLE);
                    }
                });

                // setText(null) shows empty text, so with no stored username the check below sees
                // "" and shows the toast instead of logging in.
                etlogin.setText(suser);
                etpassword.setText(spass);

                if(etlogin.getText().toString().equals(""))
                {
                    Toast.makeText(LoginActivity.this,"Saisier Username et MDP",Toast.LENGTH_LONG).show();
                }
                else
                {
                    loginfct();
                }

                blogin.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        loginfct();
                    }
                });

                bvisite.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        BTnews newsna = new BTnews(LoginActivity.this);
                        // The visitor button always sends the same fixed username and password and
                        // ignores the form fields.
                        newsna.execute("login","visiteur","hello");

                    }
                });
            }
        }, 2000);
    }

     /**
      * Reads the fields anew on each call. The username is upper-cased; the password is sent
      * exactly as typed.
      */
     public void loginfct()
    {
        pass=etpassword.getText().toString();
        user=etlogin.getText().toString().toUpperCase();

        BTnews newsna = new BTnews(LoginActivity.this);
        newsna.execute("login",user,pass);
    }
}
