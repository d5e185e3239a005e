/*
 * Shows a bottom sheet of filter entries the user can select, then hands the chosen map to
 * filterListener. onCreateView resolves UI properties from a ThemePropertyProvider, fills any
 * blanks from the preference center JSON returned by sdk, and builds the entries. With filterType
 * "general", the entries are stored culture-domain groups that have general vendor IDs; otherwise
 * they are vendor IDs taken from the preference center data. Applying, through the adapter
 * callback or the apply button, passes filterAdapter.selectedItems to filterListener. The back key
 * and the clear link instead reassign selectedPurposes from savedSelections. onCreateView reads
 * sdk, filterType, selectedPurposes and otConfiguration, so these public fields are set before the
 * view is created.
 */
package com.lansano.otpublishers.headless.UI.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lansano.otpublishers.headless.Internal.Helper.ExceptionLogger;
import com.lansano.otpublishers.headless.Internal.Helper.PreferenceDataHelper;
import com.lansano.otpublishers.headless.Internal.Helper.PreferenceFlagHelper;
import com.lansano.otpublishers.headless.Internal.Helper.SdkErrorLogger;
import com.lansano.otpublishers.headless.Internal.Helper.SharedPrefsHelper;
import com.lansano.otpublishers.headless.Internal.Log.OTLogger;
import com.lansano.otpublishers.headless.Internal.Preferences.ProfilePreferences;
import com.lansano.otpublishers.headless.Internal.CommonUtils;
import com.lansano.otpublishers.headless.Internal.JsonUtils;
import com.lansano.otpublishers.headless.Public.DataModel.OTConfiguration;
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK;
import com.lansano.otpublishers.headless.UI.FragmentCallback;
import com.lansano.otpublishers.headless.UI.Helper.EventDispatcher;
import com.lansano.otpublishers.headless.UI.UIProperty.ButtonUiProperty;
import com.lansano.otpublishers.headless.UI.UIProperty.FontUiProperty;
import com.lansano.otpublishers.headless.UI.UIProperty.PreferenceCenterUiProperties;
import com.lansano.otpublishers.headless.UI.UIProperty.TextUiProperty;
import com.lansano.otpublishers.headless.UI.UIProperty.ThemePropertyProvider;
import com.lansano.otpublishers.headless.UI.adapter.VendorFilterAdapter;
import com.lansano.otpublishers.headless.UI.mobiledatautils.ThemeUtils;

import java.util.Map;

import app.resources.ResourceLayouts;
import resources.StyleIds;
import app.resources.ViewIds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VendorListFilterFragment extends BottomSheetDialogFragment implements VendorFilterAdapter.FilterChangeListener, View.OnClickListener, FragmentCallback {

    /**
     * Selections to fall back to: the back key handler and the clear link copy this reference into
     * selectedPurposes.
     */
    public Map<String, String> savedSelections;

    public RecyclerView vendorRecyclerView;

    public VendorFilterAdapter filterAdapter;

    /**
     * Handed to the adapter at view creation as the initial selection; later reassignments only
     * change this field.
     */
    public Map<String, String> selectedPurposes;

    public Button applyFiltersButton;

    public TextView clearFiltersText;

    public RelativeLayout headerLayout, footerLayout;

    public View dividerView;

    public Context context;

    public BottomSheetDialog bottomSheetDialog;

    /**
     * Stays null when reading preference center data or building properties throws, and the whole
     * styling block in onCreateView is then skipped.
     */
    public PreferenceCenterUiProperties uiProperties;

    public ThemeUtils themeUtils;

    public OTPublishersHeadlessSDK sdk;

    /**
     * Compared case-insensitively with "general"; any other value, including null, takes the
     * preference center vendor path.
     */
    public String filterType;

    /**
     * Receives the adapter's selected map whenever filters are applied, from either the adapter
     * callback or the apply button.
     */
    public static interface FilterListener {
        void onFiltersSelected(Map<String, String> selectedPurpose);
    }

    public FilterListener filterListener;

    public OTConfiguration otConfiguration;

    @Override
    public final View onCreateView(
            LayoutInflater layoutInflater,
            ViewGroup viewGroup,
            Bundle bundle) {

        context = v();
        themeUtils = new ThemeUtils();
        // With a custom theme the inflater is cloned with OTBottomSheetCompatTheme, so the
        // inflated views pick up that style instead of the host's.
        LayoutInflater inflater = CommonUtils.isCustomTheme(context) ? layoutInflater.cloneInContext(new ContextThemeWrapper(context, StyleIds.OTBottomSheetCompatTheme)) : layoutInflater;
        View root = inflater.inflate(ResourceLayouts.fragment_vendor_list_filter_ot, viewGroup, false);

        // The mode picks which hard-coded colors are used when neither the theme nor the
        // preference center JSON supplies one.
        int themeMode = EventDispatcher.getThemeMode(context, otConfiguration);
        PreferenceCenterUiProperties props = null;
        JSONObject pcData = null;
        try {
            // If this throws, pcData stays null and props stays null, so no fallbacks are applied
            // and nothing is styled later.
            pcData = sdk.getPreferenceCenterData();
            ThemePropertyProvider provider = new ThemePropertyProvider(context);
            props = provider.buildProperties(themeMode);

            // theme mode 11 selects the dark defaults
            if (CommonUtils.isEmpty(props.backgroundColor)) {
                // Each color is resolved in order: themed value, then the preference center key,
                // then a default for the mode. For example, an empty theme value, an empty
                // PcBackgroundColor and mode 11 give "#2F2F2F"; any other mode gives "#FFFFFF".
                props.backgroundColor =
                        !CommonUtils.isEmpty(pcData.optString("PcBackgroundColor")) ?
                                pcData.optString("PcBackgroundColor") :
                                (themeMode == 11) ? "#2F2F2F" : "#FFFFFF";
            }

            if (CommonUtils.isEmpty(props.buttonColor)) {
                props.buttonColor =
                        !CommonUtils.isEmpty(pcData.optString("PcButtonColor")) ?
                                pcData.optString("PcButtonColor") :
                                (themeMode == 11) ? "#80BE5A" : "#6CC04A";
            }

            TextUiProperty filterTitle = props.filterTitle;
            if (CommonUtils.isEmpty(filterTitle.color)) {
                filterTitle.color =
                        !CommonUtils.isEmpty(pcData.optString("PcTextColor")) ?
                                pcData.optString("PcTextColor") :
                                (themeMode == 11) ? "#FFFFFF" : "#696969";
            }

            ButtonUiProperty applyFiltersButtonUi = props.applyFiltersButtonUi;
            // Unlike the other fields, the apply text is always overwritten from the JSON;
            // optString yields "" when the key is absent.
            applyFiltersButtonUi.text = pcData.optString("PCenterApplyFiltersText");
            if (CommonUtils.isEmpty(applyFiltersButtonUi.getTextColor())) {
                // These button fallbacks have no hard-coded default, so a missing key leaves an
                // empty string, and the later color and style calls then skip or receive it.
                applyFiltersButtonUi.textColor = pcData.optString("PcButtonTextColor");
            }
            if (CommonUtils.isEmpty(applyFiltersButtonUi.backgroundColor)) {
                applyFiltersButtonUi.backgroundColor = pcData.optString("PcButtonColor");
            }

            TextUiProperty clearFilterTextUi = props.clearFiltersText;
            if (CommonUtils.isEmpty(clearFilterTextUi.text)) {
                clearFilterTextUi.text = pcData.optString("PCenterCancelFiltersText");
            }
            if (CommonUtils.isEmpty(clearFilterTextUi.color)) {
                clearFilterTextUi.color = pcData.optString("PcTextColor");
            }

            if (CommonUtils.isEmpty(filterTitle.color)) {
                filterTitle.text = pcData.optString("PcTextColor");
            }
        } catch (JSONException e) {
            // Only JSONException is caught here; view creation carries on with whatever props
            // holds.
            SdkErrorLogger.log("failed to initialize SDK list filter data, e: ", e, "VendorListFilter", 6);
        }

        vendorRecyclerView = root.findViewById(ViewIds.vendorListFilterRecyclerView);
        vendorRecyclerView.setHasFixedSize(true);
        vendorRecyclerView.setLayoutManager(new LinearLayoutManager(m()));

        clearFiltersText = root.findViewById(ViewIds.clearFilters);
        footerLayout = root.findViewById(ViewIds.layoutVendorListFilterApplyFilter);
        applyFiltersButton = root.findViewById(ViewIds.applyFilters);
        footerLayout = root.findViewById(ViewIds.layoutVendorListFilterApplyFilter);
        headerLayout = root.findViewById(ViewIds.vendorFilterHeaderLayout);
        dividerView = root.findViewById(ViewIds.dividerView);

        applyFiltersButton.setOnClickListener(this);
        clearFiltersText.setOnClickListener(this);

        // Theme styling for the "VendorsList" screen is applied to the whole root before the
        // per-view colors below, so those colors take precedence.
        ThemeUtils.applyViewTheme("VendorsList", context, root);
        uiProperties = props;
        JSONArray vendorFilterList = null;
        if ("general".equalsIgnoreCase(filterType)) {
            vendorFilterList = new JSONArray();
            // When multi-profile is enabled, this default-user file is wrapped in
            // ProfilePreferences for its OT_ACTIVE_PROFILE_ID, so culture-domain data is read per
            // profile.
            SharedPreferences sharedPreferences = context.getSharedPreferences("com.lansano.otpublishers.headless.preferenceOTT_DEFAULT_USER", 0);
            // default user preferences holding the multi profile flag
            SharedPreferences cmpGCD = SharedPrefsHelper.getPreferences(context, "OTT_DEFAULT_USER");

            // check if multi profile is enabled or not
            boolean isMultiProfileEnabled = PreferenceFlagHelper.getBoolean(Boolean.FALSE, cmpGCD, "OT_ENABLE_MULTI_PROFILE");
            sharedPreferences = isMultiProfileEnabled ? new ProfilePreferences(context, sharedPreferences, sharedPreferences.getString("OT_ACTIVE_PROFILE_ID", "")) : sharedPreferences;
            // A missing key returns "", which leads to an empty JSONObject and so an empty filter
            // list.
            String cdPrefJson = sharedPreferences.getString("OTT_CULTURE_DOMAIN_DATA", "");

            JSONObject responseObj;
            if (!CommonUtils.isEmpty(cdPrefJson)) {
                try {
                    responseObj = new JSONObject(cdPrefJson);
                } catch (JSONException err) {
                    // Malformed stored JSON is logged and treated like no data, leaving the list
                    // empty rather than failing.
                    ExceptionLogger.log(err, new StringBuilder("error while returning culture domain data, err: "), "OneTrust", 6);
                    responseObj = new JSONObject();
                }
            }else {
                responseObj = new JSONObject();
            }

            // Both an empty object and one without "Groups" skip filtering and leave
            // vendorFilterList as an empty array.
            if(!JsonUtils.isNullOrEmpty(responseObj) && responseObj.has("Groups")) {
                try {
                    JSONArray groupArray = responseObj.getJSONArray("Groups");
                    // Keeps only groups whose GeneralVendorsIds is non-empty. A group without that
                    // key is skipped.
                    for (int i = 0; i < groupArray.length(); i++) {
                        JSONObject group = groupArray.getJSONObject(i);
                        if (group.has("GeneralVendorsIds") && !JsonUtils.isEmptyArray(group.getJSONArray("GeneralVendorsIds"))) {
                            vendorFilterList.put(group);
                        }
                    }
                } catch (JSONException e) {
                    // A JSONException partway through keeps the groups already added before the
                    // failing index.
                    SdkErrorLogger.log("error while filtering groups: ", e, "GeneralVendors", 6);
                }
            }
            OTLogger.log("GeneralVendors", 4, "General Vendor Linked Groups on Filter: " + vendorFilterList);
        }
        else {
            // Non-general filters are built from the vendor IDs extracted from the preference
            // center JSON. This is the only path that uses pcData after the try block.
            vendorFilterList = EventDispatcher.buildVendorArray(PreferenceDataHelper.extractVendorIds(pcData));
        }
        // Passing this as the listener routes the adapter's apply events to onApplyFilters.
        filterAdapter = new VendorFilterAdapter(vendorFilterList, selectedPurposes, uiProperties, otConfiguration, this);
        vendorRecyclerView.setAdapter(filterAdapter);

        if (uiProperties != null) {

            // When props is non-null the fallback chain above has already run, so backgroundColor
            // is never empty here.
            headerLayout.setBackgroundColor(Color.parseColor(uiProperties.backgroundColor));
            footerLayout.setBackgroundColor(Color.parseColor(uiProperties.backgroundColor));

            TextUiProperty textUiProperty = uiProperties.clearFiltersText;
            clearFiltersText.setText(textUiProperty.text);
            FontUiProperty textFont = textUiProperty.fontUiProperty;
            Typeface textTypeface;
            // a font registered in the configuration wins over family and style
            if (CommonUtils.isEmpty(textFont.fontName) || otConfiguration == null
                    || (textTypeface = otConfiguration.getOtTypeFaceMap(textFont.fontName)) == null) {
                int textStyle = FontUiProperty.getTextStyle(clearFiltersText, textFont.fontStyle);
                if (!CommonUtils.isEmpty(textFont.fontFamily)) {
                    textTypeface = Typeface.create(textFont.fontFamily, textStyle);
                } else {
                    textTypeface = Typeface.create(clearFiltersText.getTypeface(), textStyle);
                }
            }
            clearFiltersText.setTypeface(textTypeface);
            // The size string is parsed as a float and applied in scaled pixels, which is the unit
            // of setTextSize(float). A non-numeric value throws NumberFormatException.
            if (!CommonUtils.isEmpty(textFont.fontSize))
                clearFiltersText.setTextSize(Float.parseFloat(textFont.fontSize));
            if (!CommonUtils.isEmpty(textUiProperty.color))
                clearFiltersText.setTextColor(Color.parseColor(textUiProperty.color));
            EventDispatcher.setTextAlignment(clearFiltersText, textUiProperty.textAlignment);

            ButtonUiProperty buttonUiProperty = uiProperties.applyFiltersButtonUi;
            // Without a divider color the layout's own divider color is kept.
            if(!CommonUtils.isEmpty(uiProperties.dividerColor))
            dividerView.setBackgroundColor(Color.parseColor(uiProperties.dividerColor));

            applyFiltersButton.setText(buttonUiProperty.getText());
            FontUiProperty buttonFont = buttonUiProperty.fontUiProperty;
            Typeface buttonTypeface;
            if (CommonUtils.isEmpty(buttonFont.fontName) || otConfiguration == null
                    || (buttonTypeface = otConfiguration.getOtTypeFaceMap(buttonFont.fontName)) == null) {
                int buttonStyle = buttonFont.fontStyle;
                // -1 means no style is set, keep the button's current one
                if (buttonStyle == -1) {
                    Typeface currentTypeface = applyFiltersButton.getTypeface();
                    if (currentTypeface != null) {
                        buttonStyle = currentTypeface.getStyle();
                    }
                }
                if (!CommonUtils.isEmpty(buttonFont.fontFamily)) {
                    buttonTypeface = Typeface.create(buttonFont.fontFamily, buttonStyle);
                } else {
                    buttonTypeface = Typeface.create(applyFiltersButton.getTypeface(), buttonStyle);
                }
            }
            // The button follows the same lookup as the clear text: configured typeface first,
            // then family, then the current typeface.
            applyFiltersButton.setTypeface(buttonTypeface);
            if (!CommonUtils.isEmpty(buttonFont.fontSize))
                applyFiltersButton.setTextSize(Float.parseFloat(buttonFont.fontSize));
            if (!CommonUtils.isEmpty(buttonUiProperty.getTextColor()))
                applyFiltersButton.setTextColor(Color.parseColor(buttonUiProperty.getTextColor()));
            // Background and border are applied last, after text styling, from the button
            // property's own colors.
            EventDispatcher.applyButtonStyle(context, applyFiltersButton, buttonUiProperty,
                    buttonUiProperty.backgroundColor, buttonUiProperty.borderColor);
        }

        return root;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The dialog's theme and key handling are only set up once it is shown, through
        // configureDialog.
        dialog.setOnShowListener(dialogInterface -> configureDialog(dialogInterface));
        return dialog;
    }

    private void configureDialog(DialogInterface dialog) {
        bottomSheetDialog = (BottomSheetDialog) dialog;
        themeUtils.applyTheme(context, bottomSheetDialog);
        // Back and outside touches can't cancel the sheet. The key listener below is therefore the
        // only back handling.
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.setOnKeyListener((dialog1, keyCode, event) -> {
            // Only ACTION_UP is acted on, so one back press, which delivers both down and up
            // events, restores selections once.
            boolean keyBackPressed = keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP;
            if (keyBackPressed) {
                selectedPurposes = savedSelections;
                R1();
            }
            // Returning false leaves the event unconsumed for further handling.
            return false;
        });
    }

    @Override
    public final void onApplyFilters(int selectedSize) {
        // Only a reported size of exactly 1 applies. For example, 0 or 2 does nothing, and the
        // sheet stays open.
        if (selectedSize == 1) {
            OTLogger.log("OneTrust", 4, "Purposes to pass on apply filters : " + filterAdapter.selectedItems);
            filterListener.onFiltersSelected(filterAdapter.selectedItems);
            R1();
        }
    }

    @Override
    public final void onClick(View view) {
        // Views other than the apply and clear controls return early without calling R1.
        int id = view.getId();
        if (id == ViewIds.applyFilters) {
            OTLogger.log("OneTrust", 4, "Purposes to pass on apply filters : " + filterAdapter.selectedItems);
            filterListener.onFiltersSelected(filterAdapter.selectedItems);
        } else if (id == ViewIds.clearFilters) {
            // Clearing reassigns selectedPurposes without calling filterListener, so the listener
            // never sees the cleared state.
            selectedPurposes = savedSelections;
        } else {
            return;
        }

        // Both handled branches end here, after their own work.
        R1();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The bottom sheet theme is reapplied, for example after a rotation, because the new
        // configuration can change its layout.
        themeUtils.applyTheme(context, bottomSheetDialog);
    }

    @Override
    public final void x0(Bundle savedInstanceState) {
        super.x0(savedInstanceState);
        K1(true);

        if (sdk == null) {
            R1();
        }

        FragmentActivity activity = m();
        // For example, with an empty stored OT_UX_SDK_THEME the value is treated as
        // "NO_SDK_THEME_OVERRIDE", which matches neither accepted value, so the method returns
        // without changing the theme.
        if (ThemeUtils.isThemeEnabled(activity, "OT_VENDOR_FILTER")) {
            String str = FragmentPrefsHelper.getSharedPreferences("com.lansano.otpublishers.headless.preference", "OT_SDK_APP_CONFIGURATION", activity, 0).getString("OT_UX_SDK_THEME", "NO_SDK_THEME_OVERRIDE");

            if (!(!CommonUtils.isEmpty(str) ? str : "NO_SDK_THEME_OVERRIDE").equals("OT_SDK_UI_THEME")) {
                str = FragmentPrefsHelper.getSharedPreferences("com.lansano.otpublishers.headless.preference", "OT_SDK_APP_CONFIGURATION", activity, 0).getString(
                        "OT_UX_SDK_THEME", "NO_SDK_THEME_OVERRIDE");

                // The OT dialog theme is reached only when the stored value is "OT_SDK_UI_THEME"
                // or this landscape full-screen value.
                if (!(!CommonUtils.isEmpty(str) ? str : "NO_SDK_THEME_OVERRIDE").equals("OT_THEME_APP_COMPACT_LIGHT_NO_ACTION_BAR_LANDSCAPE_FULL_SCREEN")) {
                    return;
                }
            }

            OTLogger.log("OneTrust", 3, "set theme to OT defined theme " );
            //set custom theme
            c2(0, StyleIds.OTDialogTheme);
        }
    }
}
