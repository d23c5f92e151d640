/*
 * Binds Item_Video objects to list rows inflated from the given resource, setting the title text
 * and loading the image URL with Picasso into the row's video_image.
 */
package com.veltevio.apps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.veltevio.apps.R;
import com.veltevio.apps.models.Item_Video;

import java.util.List;

/**
 * One row per video: its image and its title.
 */
public class Adapter_Video extends ArrayAdapter<Item_Video> {

    private final int resource;

    public Adapter_Video(Context context, int resource, List<Item_Video> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; both fields are overwritten below, and Picasso
        // replaces any earlier request for the same ImageView, so nothing from a previous item
        // remains.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        Item_Video item = getItem(position);
        ((TextView) row.findViewById(R.id.video_title)).setText(item.getVideoTitle());
        Picasso.with(getContext()).load(item.getVideoImage()).into((ImageView) row.findViewById(R.id.video_image));
        return row;
    }
}
