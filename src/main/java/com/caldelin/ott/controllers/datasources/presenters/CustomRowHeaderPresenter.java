/*
 * Header presenter for standard rows. It inflates custom_row_header, keeps the title TextView in
 * its holder, and on each bind writes the BaseHeaderItem's row title in the font from FontUtils.
 */
package com.caldelin.ott.controllers.datasources.presenters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowHeaderPresenter;

import com.caldelin.ott.R;
import com.caldelin.ott.controllers.datasources.headerItem.BaseHeaderItem;
import com.caldelin.ott.models.utils.FontUtils;

public class CustomRowHeaderPresenter extends RowHeaderPresenter {
    private static final String TAG = CustomRowHeaderPresenter.class.getSimpleName();

    /**
     * Package-private; CustomListRowPresenter.createRowHeaderPresenter creates it.
     */
    CustomRowHeaderPresenter() {

    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.custom_row_header, null);
        return new CustomHeaderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {

        // The item must be a ListRow with a BaseHeaderItem header; both casts happen before the
        // null checks, so only a null header or holder is tolerated.
        BaseHeaderItem headerItem = (BaseHeaderItem)((ListRow) item).getHeaderItem();
        if(headerItem == null || viewHolder == null) {
            return;
        }

        CustomHeaderViewHolder customHeaderViewHolder = (CustomHeaderViewHolder)viewHolder;
        // The base bind is not called, so the title comes only from here; it is never null because
        // BaseHeaderItem maps null names to an empty string.
        customHeaderViewHolder.tvRowTitle.setText(headerItem.getRowTitle());
        customHeaderViewHolder.tvRowTitle.setTypeface(FontUtils.getProximaNovaRegular(viewHolder.view.getContext()));
    }

    class CustomHeaderViewHolder extends RowHeaderPresenter.ViewHolder {
        TextView tvRowTitle;

        CustomHeaderViewHolder(View view) {
            super(view);
            // Looked up once per holder and reused on every bind.
            tvRowTitle = (TextView)view.findViewById(R.id.tvRowTitle);
        }
    }

}
