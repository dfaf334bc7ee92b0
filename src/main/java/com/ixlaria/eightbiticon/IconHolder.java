package com.ixlaria.eightbiticon;

import android.widget.ImageView;

class IconHolder {
    final MyBitsAdapter info;
    ImageView icon;
    IconHolder(MyBitsAdapter info) {
        // info is fixed at construction; icon stays null until assigned separately.
        this.info = info;
    }
}
