// Stand-in for the admobadapter library's ViewWrapper, which no registry here serves: a
// RecyclerView holder around one view.
package com.clockbyte.admobadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ViewWrapper<V extends View> extends RecyclerView.ViewHolder {
    public ViewWrapper(V itemView) {
        super(itemView);
    }
}
