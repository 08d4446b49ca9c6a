package com.alnoza.stylebaby.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Spinner adapter over a list of country or state names. It shows the list it was given, so
 * changes to that list appear after notifyDataSetChanged().
 */
public class EditorCountryAdapter extends ArrayAdapter<String> {

    public EditorCountryAdapter(Context context, int resource, ArrayList<String> items) {
        super(context, resource, items);
    }
}
