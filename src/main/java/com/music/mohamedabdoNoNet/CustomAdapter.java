/*
 * Turns a list of DataModel entries into list rows. The constructor passes the list and the
 * row_item layout to ArrayAdapter, and getView fills the row for each position with that entry's
 * name and email.
 */
package com.music.mohamedabdoNoNet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists the feed's entries in their order, each row showing its name and email.
 */
public class CustomAdapter extends ArrayAdapter<DataModel> {

    public CustomAdapter(ArrayList<DataModel> data, Context context) {
        super(context, R.layout.row_item, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds both text views, so only a missing one is inflated;
        // attachToRoot false leaves adding the row to the list view.
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_item, parent, false);
        DataModel dataModel = getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(dataModel.getName());
        ((TextView) convertView.findViewById(R.id.email)).setText(dataModel.getEmail());
        return convertView;
    }
}
