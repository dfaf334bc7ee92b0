/*
 * Keeps an IconPicker in step with its adapter: on both change and invalidation it rereads the
 * item count and rebuilds all children, which clears the selection.
 */
package com.ixlaria.eightbiticon.iconfactory;

import android.database.DataSetObserver;

class PickerDataObserver extends DataSetObserver {
    final IconPicker picker;

    PickerDataObserver(IconPicker iconPicker) {
        picker = iconPicker;
    }

    @Override
    public void onChanged() {
        picker.itemCount = picker.adapter.getCount();
        picker.rebuildItems();
    }

    @Override
    public void onInvalidated() {
        picker.itemCount = picker.adapter.getCount();
        picker.rebuildItems();
    }
}
