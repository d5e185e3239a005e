/*
 * Header presenter for live rows that inflates custom_live_row_header into a holder with no extra
 * fields and leaves binding to the leanback base class.
 */
package com.caldelin.ott.controllers.datasources.presenters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowHeaderPresenter;

import com.caldelin.ott.R;

/**
 * This is a custom row header used by the rows of the Live screen.
 */
public class CustomLiveRowHeaderPresenter extends RowHeaderPresenter {
    private static final String TAG = CustomLiveRowHeaderPresenter.class.getSimpleName();

    /**
     * Package-private; LiveListRowPresenter creates it.
     */
    CustomLiveRowHeaderPresenter() {

    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout root's XML layout params are not applied.
        View view = inflater.inflate(R.layout.custom_live_row_header, null);
        return new CustomHeaderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // Only the base binding runs; nothing live-specific is set.
        super.onBindViewHolder(viewHolder, item);


    }

    class CustomHeaderViewHolder extends RowHeaderPresenter.ViewHolder {


        CustomHeaderViewHolder(View view) {
            super(view);

        }
    }

}
