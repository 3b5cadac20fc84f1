/*
 * Shows one news item whose fields were stored in the "sendnews" preferences, and lets the user
 * resize the first image. onCreateView binds the views and reads "type" from "My Pref", showing
 * the location and audience lines only for "Administration". onStart reads the title, date,
 * description, type, three location flags and five audience flags, and turns each "Yes" flag into
 * a label. It then calls addimage for five stored image names, each fetched with Volley relative
 * to url4. Tapping the first image opens fragmentimg, and the zoom buttons grow or shrink that
 * image by 10 pixels per tap.
 */
package com.AlvaRex;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

public class shownewsFragment extends Fragment {
    View v;
    ImageView imgr,imgr2,imgr3,imgr4,imgr5;
    TextView txttyper,txtdescrptionr,txttitler,txtdater,txtloc,txtperson;
    String titles,dates,types,imgs,imgs2,imgs3,imgs4,imgs5,scloc1,scloc2,scloc3,sper1,sper2,sper3,sper4,sper5;
    Button bback;
    /**
     * Reset to empty in every onStart so labels don't pile up across restarts.
     */
    String  locations="",persons="";
    /**
     * Base address for image requests; each stored image name is appended to it unchanged.
     */
    String url4="http://school.example/news/";
    ZoomControls zoom;
    @org.jetbrains.annotations.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @org.jetbrains.annotations.Nullable ViewGroup container, @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.shownewsfragment, container,false);
        txttyper = v.findViewById(R.id.txttyper);
        txtdescrptionr =v.findViewById(R.id.txtdescriptionr);
        txttitler =v.findViewById(R.id.txttitler);
        txtdater =v.findViewById(R.id.txtdater);
        txtloc =v.findViewById(R.id.txtloc);
        txtperson =v.findViewById(R.id.txtperson);
        imgr = v.findViewById(R.id.imgr);
        imgr2 = v.findViewById(R.id.imgr2);
        imgr3 = v.findViewById(R.id.imgr3);
        imgr4 = v.findViewById(R.id.imgr4);
        imgr5 = v.findViewById(R.id.imgr5);
        zoom = v.findViewById(R.id.zoumimg);

        // Read from a different preferences file than the news fields that onStart loads.
        String st=getContext().getSharedPreferences("My Pref", Context.MODE_PRIVATE).getString("type",null);
        if(st.equals("Administration")){
            txtloc.setVisibility(View.VISIBLE);
            txtperson.setVisibility(View.VISIBLE);
        }else {
            txtloc.setVisibility(View.GONE);
            txtperson.setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        SharedPreferences sendnews = getContext().getSharedPreferences("sendnews", Context.MODE_PRIVATE);
        String stype = sendnews.getString("type",null);
        // The type "News" is shown as "Actualités"; any other type is shown as stored.
        if(stype.equals("News")){
            txttyper.setText("Actualités");
        }else {
            txttyper.setText(sendnews.getString("type",null));
        }
        scloc1 = sendnews.getString("sloc1",null);
        scloc2 = sendnews.getString("sloc2",null);
        scloc3 = sendnews.getString("sloc3",null);
        sper1 = sendnews.getString("sperson1",null);
        sper2 = sendnews.getString("sperson2",null);
        sper3 = sendnews.getString("sperson3",null);
        sper4 = sendnews.getString("sperson4",null);
        sper5 = sendnews.getString("sperson5",null);
        locations="";
        persons="";
        // Labels are joined in a fixed order with three spaces after each one except "Tyr", e.g.
        // flags Yes, No, Yes give "Beyrouth   Tyr"; any value other than "Yes" counts as no.
        if(scloc1.equals("Yes")){
            locations="Beyrouth   ";
        }
        if(scloc2.equals("Yes")){
            locations+="Bchamoun   ";
        }
        if(scloc3.equals("Yes")){
            locations+="Tyr";
        }
        txtloc.setText(locations);
        // The five audience flags follow the same pattern, so trailing spaces remain when the last
        // set flag is not the fifth, e.g. only sper2 set gives "Prof   ".
        if(sper1.equals("Yes")){
            persons="Administration   ";
        }
        if(sper2.equals("Yes")){
            persons+="Prof   ";

        }
        if(sper3.equals("Yes")){
            persons+="Eleve   ";
        }
        if(sper4.equals("Yes")){
            persons+="Parent   ";
        }
        if(sper5.equals("Yes")){
            persons+="Agent de Service";
        }
        txtperson.setText(persons);

        txtdescrptionr.setText(sendnews.getString("desc",null));
        txttitler.setText(sendnews.getString("title",null));
        txtdater.setText(sendnews.getString("date",null));
        imgs=  sendnews.getString("img",null);


        imgs2= sendnews.getString("img2",null);
        imgs3= sendnews.getString("img3",null);
        imgs4= sendnews.getString("img4",null);
        imgs5= sendnews.getString("img5",null);
        // All five requests start together and may finish in any order; each bitmap goes only to
        // the ImageView passed with its name.
        addimage(imgs,imgr);
        addimage(imgs2,imgr2);
        addimage(imgs3,imgr3);
        addimage(imgs4,imgr4);
        addimage(imgs5,imgr5);

        imgr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This replaces the fragment in R.id.content_main, not in fragment_container, and
                // goes on the back stack.
                getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("Home")
                        .replace(R.id.content_main, new fragmentimg()).commit();
            }
        });

        zoom.setOnZoomInClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works from the current laid-out size, so each tap adds 10 px to width and
                // height, e.g. 200x150 becomes 210x160. The new params replace any earlier ones
                // and keep the image centred.
                int width=imgr.getWidth();
                int height=imgr.getHeight();
                RelativeLayout.LayoutParams mp=new RelativeLayout.LayoutParams(width+10,height+10);
                mp.addRule(RelativeLayout.CENTER_IN_PARENT);
                imgr.setLayoutParams(mp);

            }
        });
        zoom.setOnZoomOutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int width=imgr.getWidth();
                int height=imgr.getHeight();
                // Clamped at zero so repeated taps never give a negative size, e.g. 5x5 becomes
                // 0x0.
                RelativeLayout.LayoutParams mp=new RelativeLayout.LayoutParams(Math.max(width-10,0),Math.max(height-10,0));
                mp.addRule(RelativeLayout.CENTER_IN_PARENT);
                imgr.setLayoutParams(mp);
            }
        });
    }

    public void addimage(String imgn,ImageView imgaddr){
        // A maximum width and height of 0 ask Volley for the full decoded size. A null name
        // becomes the text "null" in the URL through string concatenation.
        ImageRequest imageRequest = new ImageRequest(url4 +imgn,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {

                        imgaddr.setImageBitmap(response);
                    }
                }, 0, 0, ImageView.ScaleType.CENTER_CROP, null,
                new Response.ErrorListener() {
                    // Failed loads are ignored, leaving the ImageView as it was.
                    @Override
                    public void onErrorResponse(VolleyError error) {


                    }
                });



        MySingleton.getInstance(getContext()).addToRequestQueue(imageRequest);
    }
}
