/*
 * Hosts the logged-in screens. Other classes swap the fragment in content_main through
 * replacefragment. Fragments reach the two floating buttons through getFab and getFabo to show
 * them again. fab stores a flag that tells FragmentAddNews to start a new draft before it opens
 * that screen.
 */
package com.AlvaRex;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * The screen after login. content_main holds one screen at a time and starts on HomeFragment; fab
 * opens FragmentAddNews and fabo opens EditProfile.
 */
public class MainActivity extends AppCompatActivity
{
    FloatingActionButton fab, fabo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fab = findViewById(R.id.fab);
        fabo = findViewById(R.id.fabo);

        // Only on first creation. After a recreation the fragment manager restores the screen that
        // was shown, and a new HomeFragment would replace it.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_main, new HomeFragment()).commit();
        }

        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // "1" tells FragmentAddNews to clear an old draft
                getSharedPreferences("flag", MODE_PRIVATE).edit().putString("f1", "1").apply();
                // The flag is written first so that FragmentAddNews finds it when it reads it.
                replacefragment(new FragmentAddNews());
            }
        });

        fabo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                replacefragment(new EditProfile());
            }
        });
    }

    public FloatingActionButton getFab()
    {
        return fab;
    }

    public FloatingActionButton getFabo()
    {
        return fabo;
    }

    public void replacefragment(Fragment fragment)
    {
        // Each call pushes one back-stack entry, so Back undoes the latest replace and shows the
        // previous screen; every entry has the same name.
        getSupportFragmentManager().beginTransaction().addToBackStack("Home").replace(R.id.content_main, fragment).commit();
    }
}
