/*
 * RecyclerView adapter that shows each ListKonten title in a MenuItem view wrapped by ViewWrapper.
 * Tapping a title reports the position to the ActionListener. It then marks only the tapped entry
 * as playing, clears the flag on every other entry and redraws each row.
 */
package com.brivalio.pspemulatorandroid;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.clockbyte.admobadapter.ViewWrapper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * Starts as an immutable empty list, and the constructor replaces it with the caller's list.
     */
    List<ListKonten> list = Collections.emptyList();
    private ArrayList<RecyclerView.ViewHolder> listHolder = new ArrayList();
    ActionListener onActionListener;

    public interface ActionListener {
        void playClick(View view, int i);
    }

    /**
     * The cast works only when the list given to the constructor is an ArrayList; any other List
     * type throws ClassCastException here.
     */
    public ArrayList<ListKonten> getList() {
        return (ArrayList) this.list;
    }

    public MenuAdapter(List<ListKonten> list, Context context, ActionListener listener) {
        this.list = list;
        this.context = context;
        this.onActionListener = listener;
    }

    @Override
    public ViewWrapper<MenuItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewWrapper<>(new MenuItem(this.context));
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((MenuItem) holder.itemView).bindTitle().setText(this.list.get(position).getJudul());
        ImageLoader.getInstance();
        ((MenuItem) holder.itemView).bindTitle().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MenuAdapter.this.onActionListener.playClick(v, position);
                for (int i = 0; i < MenuAdapter.this.list.size(); i++) {
                    // Entries are compared by reference, so the same object held at another index
                    // is also marked playing; with [a, b, a] and a tap at 0, indexes 0 and 2
                    // become true.
                    if (MenuAdapter.this.list.get(i) != MenuAdapter.this.list.get(position)) {
                        MenuAdapter.this.list.get(i).setPlaying(false);
                    } else {
                        MenuAdapter.this.list.get(i).setPlaying(true);
                    }
                    // Notifying once per row means a list of n entries triggers n row updates on
                    // every tap.
                    MenuAdapter.this.notifyItemChanged(i);
                }
            }
        });
    }

    public int getItemCount() {
        return this.list.size();
    }

    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
