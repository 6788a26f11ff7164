/*
 * Lets the ArrayAdapter base class inflate or reuse each row, then sets the row's typeface before
 * returning it. This is done the same way for the closed view and for the drop-down list.
 */
package org.ixraro.jstock.gui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Applies GuiUtils.robotoLight to both closed and drop-down rows, recycled views included, since
 * every call reapplies it.
 */
public final class ThemedArrayAdapter<T> extends ArrayAdapter<T> {
    public ThemedArrayAdapter(@NonNull Context context, int resource, @NonNull List<T> objects) {
        super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // The row layout given to the constructor must have a TextView at its root, or this cast
        // throws.
        final TextView textView = (TextView)super.getDropDownView(position, convertView, parent);
        GuiUtils.setTypefaceRecursive(textView, GuiUtils.robotoLight);
        return textView;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // The same cast rule holds here; the typeface is set on every call, because a reused row
        // may carry any earlier state.
        final TextView textView = (TextView)super.getView(position, convertView, parent);
        GuiUtils.setTypefaceRecursive(textView, GuiUtils.robotoLight);
        return textView;
    }
}
