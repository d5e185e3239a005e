/*
 * ArrayAdapter for the caption-settings spinners. It applies the FontUtils typeface to every row
 * view it builds and gives drop-down rows a background drawable and a text color state list.
 */
package com.caldelin.ott.models.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.caldelin.ott.R;
import com.caldelin.ott.models.utils.FontUtils;

import java.util.List;

public class CCSpinnerAdapter<T> extends ArrayAdapter<T> {
    Context context;
    Typeface font;

    public CCSpinnerAdapter(Context context, int resourceId, List<T> objects) {
        super(context, resourceId, objects);
        this.context = context;
        // The typeface is loaded once here and shared by all rows.
        font = FontUtils.getProximaNovaRegular(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires the layout passed as resourceId to have a TextView at its root.
        TextView tv = (TextView) super.getView(position, convertView, parent);
        tv.setTypeface(font);
        return tv;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) super.getDropDownView(position, convertView, parent);
        tv.setTypeface(font);
        tv.setBackground(context.getResources().getDrawable(R.drawable.cc_spinner_bg));
        // A color state list lets the text color follow the row state, such as focused or
        // selected.
        tv.setTextColor(context.getResources().getColorStateList(R.color.cc_dropdown_color));
        return tv;
    }
}
