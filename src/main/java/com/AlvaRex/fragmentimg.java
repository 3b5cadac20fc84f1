/*
 * Shows the title and first image of the item saved in "sendnews". In onStart, it reads the title,
 * shows a French label in place of "News", and reads the image name. addimage then fetches that
 * image with Volley from the base address plus the name and displays the bitmap on success.
 */
package com.AlvaRex;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

public class fragmentimg extends Fragment {
    View v;
    TextView txttitle;
    ImageView imgv;
    String img;
    /**
     * Base address; the stored image name is appended to it.
     */
    String url4 = "http://news.school.example/app/";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v=inflater.inflate(R.layout.fragmentimg,container,false);

        txttitle=v.findViewById(R.id.txttitless);
        imgv=v.findViewById(R.id.img);
        return  v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Read in onStart, so the latest saved item is shown each time the fragment becomes
        // visible.
        SharedPreferences recivedinfo = getContext().getSharedPreferences("sendnews",Context.MODE_PRIVATE);

        String t = recivedinfo.getString("title",null);
        // Requires "title" to be stored already, as NewsFragment's click handler does.
        if (t.equals("News")){
            txttitle.setText("Actualit\u00e9s");
        }else {
            txttitle.setText(recivedinfo.getString("title",null));
        }

        img = recivedinfo.getString("img",null);
        addimage(img,imgv);

    }

    /**
     * Builds the address by concatenation, for example base + "a.jpg". Max width and height 0 mean
     * no downscaling, and the null config keeps Volley's default. On error, the ImageView is left
     * unchanged.
     */
    public void addimage(String img, final ImageView imageView){

        String urls = url4+img;
        ImageRequest imageRequest = new ImageRequest(urls,
                new Response.Listener<Bitmap>(){
                    @Override
                    public void onResponse(Bitmap bitmap) {

                        imageView.setImageBitmap(bitmap);
                    }
                },0,0, ImageView.ScaleType.CENTER,null,
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        // The request goes onto the queue obtained from MySingleton; the bitmap listener is called
        // when it completes.
        MySingleton.getInstance(getContext()).addToRequestQueue(imageRequest);
    }
}
