package com.miravio.eq7.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miravio.eq7.R;

import java.util.ArrayList;

/**
 * A list made of titled sections. Each section is a header row followed by the rows of its own
 * adapter. Header rows are disabled, so they cannot be tapped. Add every section before the adapter
 * is given to a list, since the number of view types must not change afterwards.
 */
public class SeparatedListAdapter extends BaseAdapter {

    private static final int TYPE_HEADER = 0;

    private final LayoutInflater mInflater;
    private final ArrayList<String> mHeaders = new ArrayList<String>();
    private final ArrayList<Adapter> mSections = new ArrayList<Adapter>();

    public SeparatedListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void addSection(String header, Adapter adapter) {
        mHeaders.add(header);
        mSections.add(adapter);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Adapter adapter : mSections) {
            count += adapter.getCount() + 1;
        }
        return count;
    }

    /**
     * Returns the header text for a header row, else the item of the section's adapter.
     */
    @Override
    public Object getItem(int position) {
        for (int i = 0; i < mSections.size(); i++) {
            Adapter adapter = mSections.get(i);
            if (position == 0) {
                return mHeaders.get(i);
            }
            if (position <= adapter.getCount()) {
                return adapter.getItem(position - 1);
            }
            position -= adapter.getCount() + 1;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One type for the headers, plus the types of every section.
        int count = 1;
        for (Adapter adapter : mSections) {
            count += adapter.getViewTypeCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Section types follow the header type, each section after the one before it.
        int type = TYPE_HEADER + 1;
        for (Adapter adapter : mSections) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            if (position <= adapter.getCount()) {
                return type + adapter.getItemViewType(position - 1);
            }
            position -= adapter.getCount() + 1;
            type += adapter.getViewTypeCount();
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != TYPE_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (int i = 0; i < mSections.size(); i++) {
            Adapter adapter = mSections.get(i);
            if (position == 0) {
                View view = convertView;
                if (view == null) {
                    view = mInflater.inflate(R.layout.list_header, parent, false);
                }
                TextView title = (TextView) view.findViewById(R.id.list_header_title);
                title.setText(mHeaders.get(i));
                return view;
            }
            if (position <= adapter.getCount()) {
                return adapter.getView(position - 1, convertView, parent);
            }
            position -= adapter.getCount() + 1;
        }
        return null;
    }
}
