/*
 * A data-binding mapper for this module that maps no layouts itself. Its tag-requirement table is
 * empty and both getDataBinder overloads return null. collectDependencies returns two other
 * mappers as dependencies: the base adapters mapper and the com.renvivex.common one.
 */
package com.renvivex.network;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final SparseIntArray tagRequirements;

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> mappers = new ArrayList<>(2);
        mappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        mappers.add(new com.renvivex.common.DataBinderMapperImpl());
        return mappers;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // SparseIntArray.get yields 0 for a missing key, so with the empty table this tag check is
        // skipped for any layout id.
        if (tagRequirements.get(layoutId) > 0) {
            Object tag = view.getTag();
            if (tag == null) throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
        if (view == null || view.length == 0) return null;
        if (tagRequirements.get(layoutId) > 0) {
            Object tag = view[0].getTag();
            if (tag == null) throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    static {
        tagRequirements = new SparseIntArray(0);
    }
}
