// Small working replacement for the card-swipe library's ReItemTouchHelper (com.lin.cardlib.utils,
// not served here): the AndroidX ItemTouchHelper driven by a CardTouchHelperCallback.
package com.lin.cardlib.utils;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.lin.cardlib.CardTouchHelperCallback;

public class ReItemTouchHelper extends ItemTouchHelper {

    public ReItemTouchHelper(CardTouchHelperCallback<?> callback) {
        super(callback);
    }
}
