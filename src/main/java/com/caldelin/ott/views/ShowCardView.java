/*
 * Renders a show card from a showlist item. It reads a page type from the item's userInfo map,
 * stores the slug and shows the logo through Glide. A six-digit hex background color gives two
 * shades: a translucent one for the unselected state and a solid one for the selected state. Bind
 * stores both shades and onSelected applies the one that matches focus.
 */
package com.caldelin.ott.views;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBShowlistItem;
import com.caldelin.ott.R;

import java.util.HashMap;

import views.CNUBaseCardView;

/**
 * Renders show card
 */
public class ShowCardView extends CNUBaseCardView {
    @SuppressWarnings("unused")
    private static final String TAG = ShowCardView.class.getSimpleName();

    private FrameLayout flShowCard;
    private ImageView ivShowLogo, ivShowBorder;
    private String slug;
    private String pageType;

    /**
     * Both colors fall back to the default background when a bind has no valid color, so
     * onSelected shows the default background.
     */
    private int opaqueColor;
    /**
     * Before the first bind both colors are int 0, which is fully transparent.
     */
    private int solidColor;

    public ShowCardView(Context context) {
        super(context);

        setFocusable(true);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.card_show_layout, this);

        flShowCard = findViewById(R.id.flShowCard);
        ivShowLogo = findViewById(R.id.ivShowLogo);
        ivShowBorder = findViewById(R.id.ivShowBorder);
    }

    /**
     * Selection shows the border and the solid color. Deselection hides the border and returns to
     * the translucent color.
     */
    @Override
    protected void onSelected(boolean selected) {
        if (selected) {
            ivShowBorder.setVisibility(VISIBLE);
            flShowCard.setBackgroundColor(solidColor);
        } else {
            ivShowBorder.setVisibility(View.INVISIBLE);
            flShowCard.setBackgroundColor(opaqueColor);
        }
    }

    @Override
    public void onBind(CNBBaseItem item) {
        if (item == null) {
            return;
        }

        // Items that are not showlist items are ignored, so the card keeps its previous state.
        if (item instanceof CNBShowlistItem) {
            CNBShowlistItem showlistItem = (CNBShowlistItem) item;

            // userInfo is cast to a raw HashMap. A pageType value that is not a String is ignored.
            HashMap<String, Object> userInfo = (HashMap) showlistItem.getUserInfo();
            if (userInfo != null) {
                Object pageTypeObj = userInfo.get("pageType");
                if (pageTypeObj != null && pageTypeObj instanceof String) {
                    pageType = (String) pageTypeObj;
                }
            }
            // This keeps pageType non-null after any showlist bind.
            if (pageType == null) {
                pageType = "";
            }

            slug = showlistItem.getSlug();

            String bgColor = showlistItem.getBackgroundColor();
            // The color must be exactly six characters with no leading '#'. For "1A2B3C", the
            // solid color is #1A2B3C and the opaque color is #D91A2B3C, with alpha 0xD9 = 217 of
            // 255. Six characters that are not valid hex make Color.parseColor throw
            // IllegalArgumentException.
            if (bgColor != null && bgColor.length() == 6) {
                opaqueColor = Color.parseColor("#D9" + bgColor);
                solidColor = Color.parseColor("#" + bgColor);
                flShowCard.setBackgroundColor(opaqueColor);
            } else {
                // With a missing or wrongly sized color, both shades are the same default resource
                // color, so selection changes only the border.
                opaqueColor = getContext().getResources().getColor(R.color.default_background);
                solidColor = opaqueColor;
                flShowCard.setBackgroundColor(opaqueColor);
            }

            String showLogoUrl = showlistItem.getThumbnailImageUrl();
            // An empty or null logo URL clears the previous image when the card is reused.
            if (showLogoUrl != null && showLogoUrl.isEmpty() == false) {
                // fitCenter scales the logo to fit inside the view and keeps its aspect ratio.
                Glide.with(getContext())
                        .load(showLogoUrl)
                        .fitCenter()
                        .into(ivShowLogo);
            } else {
                Glide.with(getContext())
                        .load((String) null)
                        .into(ivShowLogo);
            }
        }
    }

    @Override
    public void onUnbind() {

    }
}
