// Small working replacement for the card-swipe library's CardTouchHelperCallback (com.lin.cardlib,
// not served here): the top card can be swiped away in any direction; it then moves to the end of
// the list (loop) or is removed.
package com.lin.cardlib;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class CardTouchHelperCallback<T> extends ItemTouchHelper.Callback {

    private final RecyclerView recyclerView;
    private final List<T> items;
    private final CardSetting setting;

    public CardTouchHelperCallback(RecyclerView recyclerView, List<T> items, CardSetting setting) {
        this.recyclerView = recyclerView;
        this.items = items;
        this.setting = setting;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Only the top card (adapter position 0) can be swiped.
        int swipe = viewHolder.getAdapterPosition() == 0
                ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
        return makeMovementFlags(0, swipe);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        if (position < 0 || position >= items.size()) {
            return;
        }
        T item = items.remove(position);
        if (setting.isLoopCard()) {
            items.add(item);
        }
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
