package com.ixlaria.eightbiticon;

import android.widget.ImageView;

class IconHolder {
    final MyBitsAdapter adapter;
    ImageView icon;
    IconHolder(MyBitsAdapter adapter) {
        // adapter is fixed at construction; icon stays null until assigned separately.
        this.adapter = adapter;
    }
}
