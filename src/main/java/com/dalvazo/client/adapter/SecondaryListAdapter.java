package com.dalvazo.client.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** A two-level list: each group row is followed by the rows of its items. */
public abstract class SecondaryListAdapter<K, V> extends BaseAdapter {

    public static class DataTree<K, V> {
        private final K groupItem;
        private final List<V> subItems;

        public DataTree(K groupItem, List<V> subItems) {
            this.groupItem = groupItem;
            this.subItems = subItems;
        }

        public K getGroupItem() { return groupItem; }

        public List<V> getSubItems() { return subItems; }
    }

    protected abstract List<DataTree<K, V>> getTrees();

    protected abstract View getGroupView(K group, View convertView, ViewGroup parent);

    protected abstract View getSubView(V item, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        int n = 0;
        for (DataTree<K, V> t : getTrees()) n += 1 + t.subItems.size();
        return n;
    }

    @Override
    public Object getItem(int position) {
        for (DataTree<K, V> t : getTrees()) {
            if (position == 0) return t.groupItem;
            if (position <= t.subItems.size()) return t.subItems.get(position - 1);
            position -= 1 + t.subItems.size();
        }
        return null;
    }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public int getViewTypeCount() { return 2; }

    @Override
    public int getItemViewType(int position) {
        Object o = getItem(position);
        for (DataTree<K, V> t : getTrees()) if (t.groupItem == o) return 0;
        return 1;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemViewType(position) == 0 ? getGroupView((K) getItem(position), convertView, parent)
                : getSubView((V) getItem(position), convertView, parent);
    }
}
