package com.AlvaRex.RC;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A news row swiped left or right is taken off the list on screen; the server keeps it.
 */
public class SwipeController extends ItemTouchHelper.Callback {

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        RecyclerView recyclerView = (RecyclerView) viewHolder.itemView.getParent();
        ((DownloaderRC.Rows) recyclerView.getAdapter()).remove(viewHolder.getAdapterPosition());
    }
}
