/*
 * RecyclerView adapter that shows one logo per row from a list of URL strings, loaded with Glide.
 * The row set by setScrollToRow is highlighted. When there are more than three rows the last two
 * are transparent, and the rest use the unselected color. updateLogoPath and setScrollToRow change
 * data without notifying the RecyclerView, so callers must trigger a rebind themselves.
 */
package com.caldelin.ott.models.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.caldelin.ott.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter connects the data set to the view for the live list
 */
public class LiveListAdapter extends RecyclerView.Adapter<LiveListAdapter.ViewHolder> {


  private static final String TAG = "LiveListAdapter";
  public class ViewHolder extends RecyclerView.ViewHolder {

    LinearLayout llLiveListItem;
    ImageView imageView;

    public ViewHolder(View itemView) {
      super(itemView);
      llLiveListItem = (LinearLayout) itemView.findViewById(R.id.llLiveListItem);
      imageView = (ImageView) itemView.findViewById(R.id.ivLiveListLogo);
    }
  }

  private Context mContext;
  private int mScrollToRow = 0;
  private List<String> mLogoPaths = new ArrayList<String>();


  @Override
  public LiveListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    // The context is taken from the parent here and later used by Glide in onBindViewHolder.
    mContext = parent.getContext();
    LayoutInflater inflater = LayoutInflater.from(mContext);

    View baseView = inflater.inflate(R.layout.card_live_list_layout,parent,false);

    return new LiveListAdapter.ViewHolder(baseView);
  }

  @Override
  public void onBindViewHolder(LiveListAdapter.ViewHolder holder, int pos) {

    int size = getItemCount();
    // The highlight wins over transparency. Example: with 5 rows and scroll row 4, row 4 is
    // highlighted, row 3 is transparent and rows 0 to 2 are unselected. With 3 rows none are
    // transparent.
    if (pos == mScrollToRow) {
      holder.llLiveListItem.setBackgroundResource(R.color.background_live_card_list_default);
    }
    else if (pos >= (size - 2) && size > 3)
    {
      holder.llLiveListItem.setBackgroundResource(R.color.transparent);
    }
    else
    {
      holder.llLiveListItem.setBackgroundResource(R.color.background_live_card_list_unselect);
    }

    String logoUrl = mLogoPaths.get(pos);
    ImageView imageView = holder.imageView;
    // If Glide throws while the request is set up, the logo is hidden. INVISIBLE keeps its layout
    // space.
    try {
      ((RequestBuilder) Glide.with(mContext)
          .load(logoUrl)
          .fitCenter())
          .into(imageView);

      imageView.setVisibility(View.VISIBLE);
    }
    catch (Exception exception)
    {
      imageView.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public int getItemCount() {
    return mLogoPaths.size();
  }

  /**
   * A position past the end appends instead of inserting at that index. Example: on an empty list,
   * position 5 stores at index 0. An equal path is skipped.
   */
  public void updateLogoPath(int pos, String logoPath) {
    if (pos < mLogoPaths.size()) {
      String oldLogoPath = mLogoPaths.get(pos);
      if (oldLogoPath != null && logoPath.equals(oldLogoPath))
        return;

      mLogoPaths.set(pos, logoPath);
    }
    else {
      mLogoPaths.add(logoPath);
    }
  }

  /**
   * This takes effect only when rows are next bound.
   */
  public void setScrollToRow(int row) {
    mScrollToRow = row;
  }

}
