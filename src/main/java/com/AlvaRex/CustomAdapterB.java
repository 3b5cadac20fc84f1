/*
 * Adapts a list of SpacecraftB items to a ListView, inflating or recycling one modelb row per
 * position and putting each item's text into it.
 */
package com.AlvaRex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomAdapterB extends BaseAdapter {
/**
 * Reassigned on every getView call, so it always refers to the row being bound.
 */
TextView txttext;
    Context cx;
    ArrayList<SpacecraftB> spacecraftsB;
    LayoutInflater inflater;
    public CustomAdapterB(Context cx,ArrayList<SpacecraftB> spacecraftsB) {
        this.cx=cx;
        this.spacecraftsB=spacecraftsB;
        inflater = (LayoutInflater) cx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return spacecraftsB.size();
    }

    @Override
    public Object getItem(int position) {
        return spacecraftsB.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; its text is overwritten below.
        if (convertView==null){

            convertView=inflater.inflate(R.layout.modelb,parent,false);
        }
        txttext=convertView.findViewById(R.id.txtblogs);
        SpacecraftB spacecraftB=spacecraftsB.get(position);
        txttext.setText(spacecraftB.getStext());
        return convertView;

    }
}
