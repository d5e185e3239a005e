/*
 * Renders a vendor-detail list in a RecyclerView from a JSONArray of strings. The items sit
 * between a header row first, a description row second and a link row last. Every row inflates the
 * same layout. onBindViewHolder picks the row kind from the position alone and hides the views
 * that kind does not use. Colors come from a color string, and size, alignment and typeface come
 * from two TextSectionProperty styles, with a typeface found by name in the OTConfiguration
 * preferred over a font family. Any exception while binding a row is caught and logged, which
 * leaves that row partly bound.
 */
package com.lansano.otpublishers.headless.UI.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.i1_2;
import androidx.recyclerview.widget.RecyclerView;

import com.lansano.otpublishers.headless.Internal.StringUtils;
import com.lansano.otpublishers.headless.Internal.Helper.ErrorLogHelper;
import com.lansano.otpublishers.headless.Public.DataModel.OTConfiguration;
import com.lansano.otpublishers.headless.UI.Helper.ViewHelper;
import com.lansano.otpublishers.headless.UI.UIProperty.FontProperty;
import com.lansano.otpublishers.headless.UI.UIProperty.TextSectionProperty;
import com.lansano.otpublishers.headless.UI.mobiledatautils.LinkStyleHelper;

import app.resources.ResourceLayouts;
import app.resources.ViewIds;

import org.json.JSONArray;

/**
 * For n items the positions map as follows: 0 is the header, 1 the description, 2 through n+1 the
 * items and n+2 the link. With 4 items there are 7 rows, positions 2 to 5 show items 0 to 3, and
 * position 6 is the link.
 */
public final class VendorDetailsAdapter extends RecyclerView.Adapter<VendorDetailsAdapter.VendorDetailsViewHolder> {
    public final Context context;
    public final JSONArray items;
    /**
     * Parsed with Color.parseColor on each bind of the item rows and of a non-empty header. A
     * string it rejects throws inside the try in onBindViewHolder, so that row is logged and left
     * partly bound.
     */
    public final String textColor;
    public final String descriptionText;
    @ColorInt
    public final int descriptionColor;
    public final String headerText;
    public final TextSectionProperty titleStyle;
    public final OTConfiguration otConfig;
    public final TextSectionProperty headerStyle;

    /**
     * Used for the last row, which exists for every array, including an empty one.
     */
    public final LinkStyleHelper styleHelper;

    /**
     * titleStyle may be null, and item rows then keep the layout's text style. headerStyle is read
     * without a null check, but only after the header or description text has proved non-empty.
     */
    public VendorDetailsAdapter(@NonNull Context context, @NonNull JSONArray items, @NonNull String textColor,
                                @Nullable TextSectionProperty titleStyle,
                                OTConfiguration otConfig,
                                TextSectionProperty headerStyle,
                                LinkStyleHelper styleHelper) {
          this.context = context;
        this.items = items;
        this.textColor = textColor;
        this.titleStyle = titleStyle;
        this.otConfig = otConfig;
        // The header and description text are fixed to empty strings here. Rows 0 and 1 therefore
        // hide their text views and return before any styling, so descriptionColor and headerStyle
        // are never read for them.
        this.descriptionText = "";
        this.descriptionColor = 0;
        this.headerStyle = headerStyle;
        this.headerText = "";
        this.styleHelper = styleHelper;
    }
    
    @NonNull
    @Override
    public VendorDetailsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself; the bind step
        // then hides whatever a row kind does not use.
        return new VendorDetailsViewHolder(LayoutInflater.from(parent.getContext()).inflate(ResourceLayouts.iab_vendors_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(VendorDetailsViewHolder holder, int position) {
        // Each branch sets the visibility of only some views. Turning off recycling keeps a holder
        // bound as one row kind from being rebound as another with views still hidden.
        holder.setIsRecyclable(false);
        try {
            // The last position is tested first. With an empty array the count is 3, so position 2
            // becomes the link row instead of an item read at index 0.
            if (position == this.getItemCount() - 1) { // Handle link view styling
                holder.titleView.setVisibility(View.GONE);
                holder.descriptionView.setVisibility(View.GONE);
                holder.headerView.setVisibility(View.GONE);
                styleHelper.applyLinkStyle(holder.linkView,otConfig);
            } else if (position > 1) {
                // Handle list items
                if(position == 2)
                    holder.dividerView.setVisibility(View.GONE);
                // Only position 2, the first item row, has its divider hidden above; later item
                // rows keep the layout's divider.
                holder.containerLayout.setVisibility(View.VISIBLE);
                //First two items in the vendors list is vendor description and vendor header, hence offset them by list index + 2
                ViewHelper.setText(context, holder.titleView, items.getString(position - 2));
                //set title text color dynamically
                holder.titleView.setTextColor(Color.parseColor(textColor));

                // Without a title style, the title changes only its color and keeps the layout's
                // size, alignment and typeface.
                if (titleStyle != null) {
                    applyTextStyle(holder);
                }
            } else if (position == 0) {
                //for item zero : This is the header
                holder.titleView.setVisibility(View.GONE);
                holder.descriptionView.setVisibility(View.GONE);
                holder.linkView.setVisibility(View.GONE);

                // With the empty headerText set by the constructor, row 0 always ends here with no
                // visible text.
                if (StringUtils.isNullOrEmpty(headerText)) {
                    holder.headerView.setVisibility(View.GONE);
                    return;
                }

                holder.headerView.setVisibility(View.VISIBLE);
                ViewHelper.setText(context,holder.headerView, headerText);

                holder.headerView.setTextColor(Color.parseColor(textColor));

                // the header uses the primary text style; a configured custom typeface takes precedence over the font family
                FontProperty headerFont = headerStyle.primaryText.fontProperty;
                Typeface headerTypeface;
                // The map lookup runs only for a non-empty font name and a non-null configuration.
                // The assignment inside the condition leaves headerTypeface usable only when the
                // lookup found a face.
                if (!StringUtils.isNullOrEmpty(headerFont.fontName) && otConfig != null
                        && (headerTypeface = otConfig.getOtTypeFaceMap(headerFont.fontName)) != null) {
                    holder.headerView.setTypeface(headerTypeface);
                } else {
                    // With no font family, the view's current typeface is re-created in the
                    // resolved style, so only the style changes.
                    int style = FontProperty.getTypefaceStyle(holder.headerView, headerFont.fontStyle);
                    holder.headerView.setTypeface(!StringUtils.isNullOrEmpty(headerFont.fontFamily) ? Typeface.create(headerFont.fontFamily, style)
                            : Typeface.create(holder.headerView.getTypeface(), style));
                }
                ViewHelper.setTextAlignment(holder.headerView, headerStyle.primaryText.textAlignment);

                // setTextSize(float) reads the value as scaled pixels. A non-numeric fontSize
                // throws NumberFormatException, which the catch below logs.
                if (!StringUtils.isNullOrEmpty(headerStyle.primaryText.fontProperty.fontSize)) {
                    holder.headerView.setTextSize(Float.parseFloat(headerStyle.primaryText.fontProperty.fontSize));
                }

            }else if (position == 1) {
                //for item 1 : This is the vendor description
                holder.titleView.setVisibility(View.GONE);
                holder.headerView.setVisibility(View.GONE);
                holder.linkView.setVisibility(View.GONE);

                if (StringUtils.isNullOrEmpty(descriptionText)) {
//  If the description text of the Vendor is null or blank, then hide TextView
                    holder.descriptionView.setVisibility(View.GONE);
                    return;
                }
                holder.descriptionView.setVisibility(View.VISIBLE);

                holder.descriptionView.setText(descriptionText);
                // descriptionColor is already a color int, unlike textColor, so it is applied
                // without parsing.
                holder.descriptionView.setTextColor(descriptionColor);

                i1_2.r0(holder.descriptionView, true);

                // the description uses the secondary text style; a configured custom typeface takes precedence over the font family
                FontProperty descriptionFont = headerStyle.secondaryText.fontProperty;
                Typeface descriptionTypeface;
                if (!StringUtils.isNullOrEmpty(descriptionFont.fontName) && otConfig != null
                        && (descriptionTypeface = otConfig.getOtTypeFaceMap(descriptionFont.fontName)) != null) {
                    holder.descriptionView.setTypeface(descriptionTypeface);
                } else {
                    int style = FontProperty.getTypefaceStyle(holder.descriptionView, descriptionFont.fontStyle);
                    holder.descriptionView.setTypeface(!StringUtils.isNullOrEmpty(descriptionFont.fontFamily) ? Typeface.create(descriptionFont.fontFamily, style)
                            : Typeface.create(holder.descriptionView.getTypeface(), style));
                }
                ViewHelper.setTextAlignment(holder.descriptionView, headerStyle.secondaryText.textAlignment);

                if (!StringUtils.isNullOrEmpty(headerStyle.secondaryText.fontProperty.fontSize)) {
                    holder.descriptionView.setTextSize(Float.parseFloat(headerStyle.secondaryText.fontProperty.fontSize));
                }

            }
        } catch (Exception e) {
            // Color or size parsing, a bad array index and a null style all end here, and the row
            // keeps whatever was bound before the throw.
            ErrorLogHelper.logError(e, new StringBuilder("error while rendering purpose items in Vendor detail screen "), "OneTrust", 6);
        }

    }
    
    @Override
    public int getItemCount() {
        // An empty array still yields 3 rows; 5 items yield 8 rows, with the link at position 7.
        return items.length() + 3;  // header, description and link rows besides the items
    }

  /**
   * Looks up the views of the shared item layout once per holder; every row kind binds through
   * these six references.
   */
  public static final class VendorDetailsViewHolder extends RecyclerView.ViewHolder {
  public final TextView  titleView;
  public final RelativeLayout containerLayout;
  public final View dividerView;
  public final TextView  headerView;
    public final TextView descriptionView;
    public final TextView linkView;


      public VendorDetailsViewHolder(View itemView) {
        super(itemView );

          titleView = itemView.findViewById(ViewIds.vendor_name);
          containerLayout = itemView.findViewById(ViewIds.vendor_name_layout);
          dividerView = itemView.findViewById(ViewIds.vendor_name_divider);
          headerView = itemView.findViewById(ViewIds.list_header);
          descriptionView = itemView.findViewById(ViewIds.list_description);
          linkView = itemView.findViewById(ViewIds.list_link);
    }
  }

    // text size, alignment, then a configured custom typeface or else the font family
    public final void applyTextStyle(@NonNull VendorDetailsAdapter.VendorDetailsViewHolder holder) {
        // Callers must ensure titleStyle is non-null, which onBindViewHolder checks first. Size
        // and alignment come before the typeface because the custom-typeface path returns early.
        if (!StringUtils.isNullOrEmpty(titleStyle.primaryText.fontProperty.fontSize))
            holder.titleView.setTextSize(Float.parseFloat(titleStyle.primaryText.fontProperty.fontSize));
        ViewHelper.setTextAlignment(holder.titleView, titleStyle.primaryText.textAlignment);
        FontProperty otFont = titleStyle.primaryText.fontProperty;
        // A face found by name wins, and the method returns. An empty name, a null configuration
        // or a failed lookup falls through to the family-based typeface.
        if (!StringUtils.isNullOrEmpty(otFont.fontName) && otConfig != null) {
            Typeface typeface = otConfig.getOtTypeFaceMap(otFont.fontName);
            if (typeface != null) {
                holder.titleView.setTypeface(typeface);
                return;
            }
        }
        // fontStyle is resolved against the title view, then applied to the named family or, when
        // there is none, to the title's current typeface.
        int style = FontProperty.getTypefaceStyle(holder.titleView, otFont.fontStyle);
        holder.titleView.setTypeface(!StringUtils.isNullOrEmpty(otFont.fontFamily) ? Typeface.create(otFont.fontFamily, style)
                : Typeface.create(holder.titleView.getTypeface(), style));

    }
}
