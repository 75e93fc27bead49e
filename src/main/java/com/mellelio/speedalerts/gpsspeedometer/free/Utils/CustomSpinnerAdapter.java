/*
 * Adapts a list of CustomSpinnerItem (image and name) for a Spinner. One layout is used for the
 * closed, selected view and another for the dropdown rows. Both methods reuse convertView when one
 * is given and inflate their layout otherwise, then fill the image and text from the item at that
 * position.
 */
package com.mellelio.speedalerts.gpsspeedometer.free.Utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mellelio.speedalerts.gpsspeedometer.free.R;

import java.util.ArrayList;

public class CustomSpinnerAdapter extends ArrayAdapter<CustomSpinnerItem> {

    public CustomSpinnerAdapter(@NonNull Context context, ArrayList<CustomSpinnerItem> customSpinnerItemsArrayList) {
        // The layout resource is 0 because both view methods inflate their own layouts, so
        // ArrayAdapter never inflates a default view.
        super(context, 0, customSpinnerItemsArrayList);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A recycled view is reused as is, and only a null one costs an inflation.
        if(convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.custom_spinnerlayout, parent, false);
        }

        CustomSpinnerItem currentItem = getItem(position);

        ImageView ivSpinnerLayout = convertView.findViewById(R.id.ivSpinnerLayout);
        TextView tvSpinnerLayout = convertView.findViewById(R.id.tvSpinnerLayout);

        // A null item leaves the recycled view's previous image and text in place.
        if(currentItem != null) {
            ivSpinnerLayout.setImageResource(currentItem.getSpinnerItemImage());
            tvSpinnerLayout.setText(currentItem.getSpinnerItemName());
        }
        return convertView;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // The dropdown rows use their own layout, distinct from the selected-item view.
        if(convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.custom_dropdownlayout, parent, false);
        }

        CustomSpinnerItem currentItem = getItem(position);

        ImageView ivDropDownLayout = convertView.findViewById(R.id.ivDropDownLayout);
        TextView tvDropDownLayout = convertView.findViewById(R.id.tvDropDownLayout);

        if(currentItem != null) {
            ivDropDownLayout.setImageResource(currentItem.getSpinnerItemImage());
            tvDropDownLayout.setText(currentItem.getSpinnerItemName());
        }
        return convertView;
    }
}
