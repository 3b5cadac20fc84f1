/*
 * Shows news in a RecyclerView with swipe gestures. It sets up a vertical linear layout and the
 * default item animations, then attaches an ItemTouchHelper driven by SwipeController. Finally it
 * starts a DownloaderRC with the address and the user type stored in "My Pref".
 */
package com.AlvaRex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.AlvaRex.RC.DownloaderRC;
import com.AlvaRex.RC.SwipeController;

public class NewsFragmentRC extends Fragment {
    View v;
    RecyclerView rcnews;
    SwipeRefreshLayout swrcnews;

    Context cx;
    /**
     * Same news script that NewsFragment loads.
     */
    private String urlrc="http://news.school.example/app/getnews2.php";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v= inflater.inflate(R.layout.newsfragmentrc,container,false);
        cx=getContext();
        rcnews=v.findViewById(R.id.rcnews);
        swrcnews=v.findViewById(R.id.swrcnews);
        SharedPreferences sp=getContext().getSharedPreferences("My Pref",Context.MODE_PRIVATE);
        // May be null if no type was stored; it is passed unchanged to DownloaderRC.
        String type=sp.getString("type",null);

        rcnews.setLayoutManager(new LinearLayoutManager(cx));
        rcnews.setItemAnimator(new DefaultItemAnimator());

        SwipeController swipeController = new SwipeController();
        // The helper routes swipe and drag events on rcnews to SwipeController's callbacks.
        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeController);
        itemTouchhelper.attachToRecyclerView(rcnews);


        DownloaderRC downloaderRC=new DownloaderRC(cx,urlrc,rcnews,type);
        downloaderRC.execute();

        return  v;
    }
}
