/*
 * Row view for MenuAdapter: a FrameLayout that inflates item_menu into itself and exposes its
 * title TextView through bindTitle.
 */
package com.brivalio.pspemulatorandroid;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MenuItem extends FrameLayout {
    TextView title;

    public MenuItem(Context context) {
        super(context);
        inflate(context, R.layout.item_menu, this);
        this.title = (TextView) findViewById(R.id.title);
    }

    public TextView bindTitle() {
        return this.title;
    }
}
