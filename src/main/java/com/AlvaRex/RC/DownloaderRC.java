package com.AlvaRex.RC;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.AlvaRex.CustomAdapter;
import com.AlvaRex.DataParser;
import com.AlvaRex.Downloader;
import com.AlvaRex.R;

import java.util.ArrayList;

/**
 * Shows the news rows in a RecyclerView. Downloader fetches them and DataParser parses them as for
 * the list screens; CustomAdapter binds each row. The server picks the rows by user, so type is
 * not sent.
 */
public class DownloaderRC extends Downloader {
    RecyclerView rv;

    public DownloaderRC(Context cx, String urlAddress, RecyclerView rv, String type) {
        super(cx, urlAddress, null);
        this.rv = rv;
    }

    @Override
    protected DataParser parser(String s) {
        return new DataParser(rv.getContext(), s, null) {
            @Override
            protected void show(CustomAdapter customAdapter) {
                rv.setAdapter(new Rows(customAdapter));
            }
        };
    }

    /** The CustomAdapter's rows, less those swiped off the list. */
    static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final CustomAdapter rows;
        final ArrayList<Integer> shown = new ArrayList<>();

        Rows(CustomAdapter rows) {
            this.rows = rows;
            for (int i = 0; i < rows.getCount(); i++)
                shown.add(i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.model, parent, false)) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            rows.getView(shown.get(position), holder.itemView, null);
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }

        void remove(int position) {
            shown.remove(position);
            notifyItemRemoved(position);
        }
    }
}
