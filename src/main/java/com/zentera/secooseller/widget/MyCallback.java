/*
 * Lets ItemTouchHelper reorder picture entries by dragging in four directions, with swiping turned
 * off. Each accepted move swaps two entries in the shared list and tells the adapter, so the list
 * and the screen stay in step.
 */
package com.zentera.secooseller.widget;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.zentera.secooseller.entity.SharePictureEntity;

import java.util.Collections;
import java.util.List;

/**
 * Drag to reorder the pictures; the add cell stays where it is.
 */
public class MyCallback extends ItemTouchHelper.Callback {
    private final RecyclerView.Adapter adapter;
    /**
     * Must be the same list the adapter shows; replace it through setData whenever the adapter's
     * list is replaced.
     */
    private List<SharePictureEntity> list;

    public MyCallback(RecyclerView.Adapter adapter, List<SharePictureEntity> list) {
        this.adapter = adapter;
        this.list = list;
    }

    /** The list the screen now shows. */
    public void setData(List<SharePictureEntity> list) {
        this.list = list;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // NO_POSITION is -1, so the first checks drop holders whose position is changing. An add
        // cell can neither be dragged nor be dropped on: in [A, B, add], dragging A onto the add
        // cell returns false.
        if (from < 0 || to < 0 || from >= list.size() || to >= list.size() || list.get(from).isAdd() || list.get(to).isAdd()) {
            return false;
        }
        // The swap comes before the notify because the adapter must already see the new order when
        // it animates the move.
        Collections.swap(list, from, to);
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /** Dragging starts on a long press the screen reports itself. */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }
}
