/*
 * Renders a vendor's purposes in a RecyclerView from a JSONArray of objects, showing each object's
 * name. The names sit between a header row, a description row and a closing link row.
 * onBindViewHolder chooses the row kind from the position alone and hides the views that kind does
 * not use in the shared item layout. Header and description take the caller's text, and styling
 * comes from two TextSectionProperty values, a color string and a description color int. A
 * typeface from the OTConfiguration map is preferred over a font family. Any exception while
 * binding a row is caught and logged for that row.
 */
package com.lansano.otpublishers.headless.UI.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * For n purposes the positions map as follows: 0 is the header, 1 the description, 2 to n+1 the
 * purposes and n+2 the link. With 2 purposes, position 3 shows array index 1 and position 4 is the
 * link.
 */
public final class VendorPurposesAdapter extends RecyclerView.Adapter<VendorPurposesAdapter.PurposeViewHolder> {

    public final Context context;
    /**
     * Each entry must be a JSON object holding its name under the key chosen from nameMode. An
     * entry of another shape throws inside the bind and is logged.
     */
    public final JSONArray items;


    private static final String GENERAL_VENDORS_NAME_MODE = "general";
    /**
     * nameMode is set to the same constant it is later compared with, so the lookup key is always
     * "Name".
     */
    public final String nameMode = GENERAL_VENDORS_NAME_MODE;
    public final String textColor;
    public final String headerText;
    /**
     * headerStyle's primary text styles the header, and its secondary text styles the description.
     * titleStyle styles the purpose names and may be null.
     */
    public final TextSectionProperty headerStyle, titleStyle;
    public final String descriptionText;
    /**
     * This color int is applied to the description as is, whereas textColor is a string parsed on
     * every bind.
     */
    @ColorInt public final int descriptionColor;
    //needed for setting the ot configuration
    public final OTConfiguration otConfig;

    /**
     * Used for the last row, which every array has, even an empty one.
     */
    public final LinkStyleHelper styleHelper;

    /**
     * Unlike VendorDetailsAdapter, this adapter takes the header and description text from the
     * caller, so rows 0 and 1 show content whenever those strings are non-empty.
     */
    public VendorPurposesAdapter(@NonNull Context context, @NonNull JSONArray items, @NonNull String textColor,
                                 @Nullable TextSectionProperty titleStyle, OTConfiguration otConfig,
                                 String descriptionText, int descriptionColor, TextSectionProperty headerStyle, String headerText, LinkStyleHelper styleHelper) {
        this.context = context;
        this.items = items;
        this.textColor = textColor;
        this.titleStyle = titleStyle;
        this.otConfig = otConfig;

        this.descriptionText = descriptionText;
        this.descriptionColor = descriptionColor;
        this.headerStyle = headerStyle;
        this.headerText = headerText;
        this.styleHelper = styleHelper;
    }
    
    @NonNull
    @Override
    public PurposeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself, and every row
        // kind shares the purpose item layout.
        return new PurposeViewHolder(LayoutInflater.from(parent.getContext()).inflate(ResourceLayouts.purposes_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(PurposeViewHolder holder, int position) {
        // The branches set the visibility of only the views they hide, and the purpose branch sets
        // none. Disabling recycling keeps a holder from a header or link row from being rebound as
        // a purpose with views still hidden.
        holder.setIsRecyclable(false);
        try {

            // This runs before the other branches, so an empty array, which has 3 rows, binds
            // position 2 as the link and never reads index 0.
            if (position == this.getItemCount() - 1) {
                holder.titleView.setVisibility(View.GONE);
                holder.descriptionView.setVisibility(View.GONE);
                holder.headerView.setVisibility(View.GONE);
                styleHelper.applyLinkStyle(holder.linkView, otConfig);

            } else if (position > 1) {

                //First two items in the vendors list is vendor description and vendor header, hence offset them by list index + 2
                String name = GENERAL_VENDORS_NAME_MODE.equalsIgnoreCase(nameMode) ? "Name" : "name";
                // Subtracting 2 maps a row to the array, so position 2 reads index 0. A missing
                // key or a non-object entry throws JSONException, which the catch logs.
                holder.titleView.setText(items.getJSONObject(position - 2).getString(name));

                //set title text color dynamically
                holder.titleView.setTextColor(Color.parseColor(textColor));
                // tint the title's compound drawables with the same color
                for (Drawable drawable : holder.titleView.getCompoundDrawablesRelative()) {
                    // getCompoundDrawablesRelative returns four slots with null for an unset
                    // drawable, so empty slots are skipped. SRC_IN keeps each drawable's shape and
                    // replaces its color with the title color.
                    if (drawable != null) {
                        drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(textColor), PorterDuff.Mode.SRC_IN));
                    }
                }

                // Without a title style, the name keeps the layout's size, alignment and typeface;
                // only its color and the drawable tint change.
                if (titleStyle != null) {
                    applyTextStyle(holder);
                }

            } else if (position == 0) {
                //for item zero : This is the header
                holder.titleView.setVisibility(View.GONE);
                holder.descriptionView.setVisibility(View.GONE);
                holder.linkView.setVisibility(View.GONE);

                // A null or empty header hides the header view and stops here, which leaves row 0
                // with no visible content.
                if (StringUtils.isNullOrEmpty(headerText)) {
                    holder.headerView.setVisibility(View.GONE);
                    return;
                }

                holder.headerView.setVisibility(View.VISIBLE);
                ViewHelper.setText(context, holder.headerView, headerText);

                holder.headerView.setTextColor(Color.parseColor(textColor));

                // the header uses the primary text style; a configured custom typeface takes precedence over the font family
                FontProperty headerFont = headerStyle.primaryText.fontProperty;
                Typeface headerTypeface;
                // The lookup runs only for a non-empty font name and a non-null configuration.
                // headerTypeface is used only when that lookup returned a face.
                if (!StringUtils.isNullOrEmpty(headerFont.fontName) && otConfig != null
                        && (headerTypeface = otConfig.getOtTypeFaceMap(headerFont.fontName)) != null) {
                    holder.headerView.setTypeface(headerTypeface);
                } else {
                    // With no font family, the header's current typeface is re-created in the
                    // resolved style.
                    int style = FontProperty.getTypefaceStyle(holder.headerView, headerFont.fontStyle);
                    holder.headerView.setTypeface(!StringUtils.isNullOrEmpty(headerFont.fontFamily) ? Typeface.create(headerFont.fontFamily, style)
                            : Typeface.create(holder.headerView.getTypeface(), style));
                }
                ViewHelper.setTextAlignment(holder.headerView, headerStyle.primaryText.textAlignment);

                // The size is a float in scaled pixels. Non-numeric text throws
                // NumberFormatException, which the catch below logs.
                if (!StringUtils.isNullOrEmpty(headerStyle.primaryText.fontProperty.fontSize)) {
                    holder.headerView.setTextSize(Float.parseFloat(headerStyle.primaryText.fontProperty.fontSize));
                }

            } else if (position == 1) {
                //for item 1 : This is the vendor description
                holder.titleView.setVisibility(View.GONE);
                holder.headerView.setVisibility(View.GONE);
                holder.linkView.setVisibility(View.GONE);
                // A null or empty description hides its view and returns before descriptionColor
                // or headerStyle is read.
                if (StringUtils.isNullOrEmpty(descriptionText)) {
//  If the description text of the Vendor is null or blank, then hide TextView
                    holder.descriptionView.setVisibility(View.GONE);
                    return;
                }
                holder.descriptionView.setVisibility(View.VISIBLE);

                holder.descriptionView.setText(descriptionText);
                // A color int set by the caller, so no parsing step can fail here.
                holder.descriptionView.setTextColor(descriptionColor);

                i1_2.r0(holder.descriptionView, true);

                // the description uses the secondary text style; a configured custom typeface takes precedence over the font family
                FontProperty descriptionFont = headerStyle.secondaryText.fontProperty;
                Typeface descriptionTypeface;
                // The same precedence as the header applies: a named face from the configuration
                // first, then the family or the current typeface in the resolved style.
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
            // A parse failure, a JSON error or a null style all end here, and the row keeps
            // whatever was set before the throw.
            ErrorLogHelper.logError(e, new StringBuilder("error while rendering purpose items in Vendor detail screen "), "OneTrust", 6);
        }

    }
    
    @Override
    public int getItemCount() {
        // An empty array gives 3 rows; 10 purposes give 13 rows, with the link at position 12.
        return items.length() + 3;  // header, description and link rows besides the items
    }

    /**
     * Looks up the views of the shared purpose layout once; each row kind uses a subset of these
     * four.
     */
    public static final class PurposeViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleView;
        public final TextView headerView;
        public final TextView descriptionView;
        public final TextView linkView;

        public PurposeViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(ViewIds.purpose_name);
            headerView = itemView.findViewById(ViewIds.list_header);
            descriptionView = itemView.findViewById(ViewIds.list_description);
            linkView = itemView.findViewById(ViewIds.list_link);
        }
    }



    // text size, alignment, then a configured custom typeface or else the font family
    public final void applyTextStyle(@NonNull PurposeViewHolder holder) {
        // Callers must ensure titleStyle is non-null, which onBindViewHolder checks. Size and
        // alignment are applied first because the custom-typeface path returns early.
        if (!StringUtils.isNullOrEmpty(titleStyle.primaryText.fontProperty.fontSize))
            holder.titleView.setTextSize(Float.parseFloat(titleStyle.primaryText.fontProperty.fontSize));
        ViewHelper.setTextAlignment(holder.titleView, titleStyle.primaryText.textAlignment);
        FontProperty otFont = titleStyle.primaryText.fontProperty;
        // A face found by name wins, and the method returns. An empty name, a null configuration
        // or a failed lookup falls through.
        if (!StringUtils.isNullOrEmpty(otFont.fontName) && otConfig != null) {
            Typeface typeface = otConfig.getOtTypeFaceMap(otFont.fontName);
            if (typeface != null) {
                holder.titleView.setTypeface(typeface);
                return;
            }
        }
        // fontStyle is resolved against the title view, then applied to the named family or,
        // failing that, to the title's current typeface.
        int style = FontProperty.getTypefaceStyle(holder.titleView, otFont.fontStyle);
        holder.titleView.setTypeface(!StringUtils.isNullOrEmpty(otFont.fontFamily) ? Typeface.create(otFont.fontFamily, style)
                : Typeface.create(holder.titleView.getTypeface(), style));
    }




}
