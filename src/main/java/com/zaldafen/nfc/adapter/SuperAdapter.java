package com.zaldafen.nfc.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView adapter base: every row is inflated from one layout and filled by setData.
 * getViewFromHolder finds a child view once per row view and caches it in the row's tag.
 */
public abstract class SuperAdapter<T> extends BaseAdapter {

    private final Context context;
    private final List<T> list;
    private final int layoutId;

    public SuperAdapter(Context context, List<T> list, int layoutId) {
        this.context = context;
        this.list = list;
        this.layoutId = layoutId;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        // There is no null guard here. getView only asks for positions below getCount, which is 0
        // for a null list.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled row views come back with their old content. setData must set every child it
        // uses, or an earlier row's values stay visible.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        setData(position, convertView, getItem(position));
        return convertView;
    }

    /**
     * Fills the row view for the item at pos.
     */
    protected abstract void setData(int pos, View view, T data);

    /**
     * Returns the child of the row view with the given id, found once and then cached.
     */
    @SuppressWarnings("unchecked")
    public View getViewFromHolder(View view, int id) {
        // This cache owns the row's tag. Setting the tag to anything else makes this cast throw
        // ClassCastException.
        SparseArray<View> holder = (SparseArray<View>) view.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            view.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = view.findViewById(id);
            // An id that is not found caches null, so findViewById runs again on every later call
            // for it.
            holder.put(id, child);
        }
        return child;
    }
}
