/*
 * Turns a list of Spacecraft items into news rows: a title, a text, a date label that shows only
 * the time for items from today, and an image fetched through the shared Volley queue. A row's
 * details button recomputes that item's date label, copies every field of the item into the
 * "sendnews" preferences, and then replaces the main content with a shownewsFragment kept on the
 * back stack. The view fields and the date1 and sdate fields are shared by every row and are
 * overwritten on each getView call and each click.
 */
package com.AlvaRex;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CustomAdapter extends BaseAdapter {
    /**
     * Reassigned on every getView call, so they always point into the row most recently built.
     */
    TextView txtdate,txttitle,txttext,txtperson,txtloc;
    ImageView imgnews;
    Button bdetails;
    Context cx;
    ArrayList<Spacecraft> spacecrafts;
    LayoutInflater inflater;
RelativeLayout loimg;
    String ssloc1,ssloc2,ssloc3,sspreson,ssperson2,ssperson3,ssperson4,ssperson5;
    /**
     * cx also serves as the activity for fragment transactions, so it must be a FragmentActivity.
     */
    public CustomAdapter(Context cx,ArrayList<Spacecraft> spacecrafts) {
        this.cx=cx;
        this.spacecrafts=spacecrafts;
        inflater = (LayoutInflater) cx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * dateFormat gives the time-only label and dateFormat2 the day label; both use the default
     * locale and time zone.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
    SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * today is fixed when the adapter is created; a row gets the time-only label only when its day
     * equals that string.
     */
    Date currentDate = Calendar.getInstance().getTime();
    String today= dateFormat2.format(currentDate);
    /**
     * Shared across rows; getView and each click overwrite them.
     */
    Date date1=null;
    String sdate=null;
    String url4 = "http://news.example/app/";
    @Override
    public int getCount() {
        return spacecrafts.size();
    }

    @Override
    public Object getItem(int position) {
        return spacecrafts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, so every view inside must be set again below.
        if (convertView==null){

            convertView=inflater.inflate(R.layout.model,parent,false);
        }
        txttitle=convertView.findViewById(R.id.txttitle);
        txttext=convertView.findViewById(R.id.txttext);
        txtdate=convertView.findViewById(R.id.txtdate);
        imgnews=convertView.findViewById(R.id.imgupload);
        bdetails=convertView.findViewById(R.id.bdetails);
        loimg=convertView.findViewById(R.id.loimg);

        final Spacecraft spacecraft=spacecrafts.get(position);
        // Items from today show only the time, older ones only the date
        try {
             // The stored date must match yyyy-MM-dd-HH:mm:ss. A value from today at 14:30:05
             // shows "14:30", a value from any other day shows its yyyy-MM-dd part, and a value
             // that does not parse is shown exactly as stored.
             date1 = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").parse(spacecraft.getSdate());
            sdate = dateFormat2.format(date1);
            if (sdate.equals(today))
                sdate= dateFormat.format(date1);
            else
                sdate= dateFormat2.format(date1);

        } catch (ParseException e) {
            e.printStackTrace();
            sdate = spacecraft.getSdate();
        }


        txttitle.setText(spacecraft.getStitle());
        txttext.setText(spacecraft.getStext());
        txtdate.setText(sdate);
        // Called on every bind, so a recycled row starts a new request for the item it now shows.
        addimage(spacecraft.getSimgnews(), imgnews);
        // The click recomputes the label instead of reading sdate, because later getView calls may
        // have overwritten that shared field with another row's value.
        bdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                     date1 = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").parse(spacecraft.getSdate());
                   sdate = dateFormat2.format(date1);
                if (sdate.equals(today))
                     sdate= dateFormat.format(date1);
                else
                    sdate= dateFormat2.format(date1);
                } catch (ParseException e) {
                    e.printStackTrace();
                    sdate = spacecraft.getSdate();
                }
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the values are in place before the fragment transaction below.
                SharedPreferences shared = cx.getSharedPreferences("sendnews", cx.MODE_PRIVATE);
                SharedPreferences.Editor editor = shared.edit();
                editor.putString("title", spacecraft.getStitle());
                editor.putString("desc", spacecraft.getStext());
                editor.putString("img", spacecraft.getSimgnews());
                editor.putString("date", sdate);
                editor.putString("type", spacecraft.getStype());
                editor.putString("img2", spacecraft.getSimg2());
                editor.putString("img3", spacecraft.getSimg3());
                editor.putString("img4", spacecraft.getSimg4());
                editor.putString("img5", spacecraft.getSimg5());
                editor.putString("sloc1", spacecraft.getSloc());
                editor.putString("sloc2", spacecraft.getSloc2());
                editor.putString("sloc3", spacecraft.getSloc3());
                editor.putString("sperson1", spacecraft.getSperson());
                editor.putString("sperson2", spacecraft.getSperson2());
                editor.putString("sperson3", spacecraft.getSperson3());
                editor.putString("sperson4", spacecraft.getSperson4());
                editor.putString("sperson5", spacecraft.getSperson5());
                editor.apply();
                replacefragment(new shownewsFragment());
            }
        });

        return convertView;
    }
    /**
     * Passing 0 for both maximum sizes decodes the bitmap at full size. A failed load leaves the
     * ImageView unchanged, and so does an answer for an image that a recycled row no longer shows.
     */
    public void addimage(String string, final ImageView imageView) {
        // The item's image path is appended to the base address; a null path becomes the text
        // "null" through Java string concatenation.
        final String concatenated = url4 + string;
        // The tag records which address this view expects, so a reply that arrives after the row
        // has been recycled is checked against the tag.
        imageView.setTag(concatenated);
        ImageRequest imageRequest = new ImageRequest(concatenated, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                if (concatenated.equals(imageView.getTag()))
                    imageView.setImageBitmap(response);
            }
        }, 0, 0, ImageView.ScaleType.CENTER_CROP, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        MySingleton.getInstance(cx).addToRequestQueue(imageRequest);
    }
    public void replacefragment(Fragment fragment) {
        // Throws ClassCastException if cx is not a FragmentActivity. The transaction replaces
        // content_main and is stored under "Home" so Back returns here.
        FragmentManager fragmentManager = ((FragmentActivity) cx).getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.addToBackStack("Home");
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
