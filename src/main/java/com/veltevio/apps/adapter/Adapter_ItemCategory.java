/*
 * Binds category items to a GridView: each cell is the inflated resource used directly as an
 * ImageView, sized to a columnWidth square and filled by Picasso from the item's image URL.
 */
package com.veltevio.apps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.veltevio.apps.models.Item_All_ByCategory;

import java.util.List;

/**
 * One square cell of columnWidth per item, showing its image.
 */
public class Adapter_ItemCategory extends ArrayAdapter<Item_All_ByCategory> {

    private final int resource;
    private final int columnWidth;

    public Adapter_ItemCategory(Context context, int resource, List<Item_All_ByCategory> items, int columnWidth) {
        super(context, resource, items);
        this.resource = resource;
        this.columnWidth = columnWidth;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell when the grid passes one; the layout resource's root must itself
        // be an ImageView, or this cast fails.
        ImageView image = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false));
        image.setLayoutParams(new GridView.LayoutParams(columnWidth, columnWidth));
        Picasso.with(getContext()).load(getItem(position).getItemImageurl()).into(image);
        return image;
    }
}
