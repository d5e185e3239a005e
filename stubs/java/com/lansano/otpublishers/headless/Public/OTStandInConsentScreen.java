// Stand-in for the consent SDK's screens (not served): a plain banner and preference centre with buttons and one switch per group.
package com.lansano.otpublishers.headless.Public;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;

public class OTStandInConsentScreen extends DialogFragment {
    public static final String TAG = "OTStandInConsentScreen";

    static void show(FragmentActivity activity, boolean preferenceCenter) {
        OTStandInConsentScreen screen = new OTStandInConsentScreen();
        Bundle args = new Bundle();
        args.putBoolean("pc", preferenceCenter);
        screen.setArguments(args);
        screen.setCancelable(false);
        screen.show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        boolean pc = requireArguments().getBoolean("pc");
        OTPublishersHeadlessSDK sdk = new OTPublishersHeadlessSDK(requireContext());
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 32, 48, 32);
        TextView title = new TextView(requireContext());
        title.setText(pc ? "Privacy preferences" : "We value your privacy");
        root.addView(title);
        Map<String, CheckBox> switches = new HashMap<>();
        if (pc) {
            // Only groups the app has already asked about through getConsentStatusForGroupId
            // appear here, whereas the real preference centre lists the groups of its downloaded
            // rules.
            for (String group : sdk.knownGroups()) {
                CheckBox box = new CheckBox(requireContext());
                box.setText("Group " + group);
                box.setChecked(sdk.getConsentStatusForGroupId(group) == 1);
                box.setOnCheckedChangeListener((b, on) -> {
                    for (OTEventListener l : OTPublishersHeadlessSDK.listeners()) l.onPreferenceCenterPurposeConsentChanged(group, on ? 1 : 0);
                });
                switches.put(group, box);
                root.addView(box);
            }
        }
        addButton(root, pc ? "Allow All" : "Accept All", v -> answer(sdk, pc, 1, null));
        addButton(root, "Reject All", v -> answer(sdk, pc, 0, null));
        if (pc) addButton(root, "Confirm My Choices", v -> answer(sdk, true, -1, switches));
        else addButton(root, "Preferences", v -> {
            dismiss();
            for (OTEventListener l : OTPublishersHeadlessSDK.listeners()) l.onHideBanner();
            sdk.showPreferenceCenterUI(requireActivity());
        });
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(root);
        return dialog;
    }

    private void addButton(LinearLayout root, String text, View.OnClickListener click) {
        Button button = new Button(requireContext());
        button.setText(text);
        button.setOnClickListener(click);
        root.addView(button);
    }

    /** status 1/0 for all groups, or -1 to keep each switch as set. */
    private void answer(OTPublishersHeadlessSDK sdk, boolean pc, int status, Map<String, CheckBox> switches) {
        for (String group : sdk.knownGroups())
            sdk.setConsent(group, status >= 0 ? status : (switches.get(group).isChecked() ? 1 : 0));
        if (status >= 0) sdk.prefs().edit().putInt("allGroups", status).apply();
        sdk.prefs().edit().putBoolean("bannerAnswered", true).apply();
        sdk.storeUsPrivacyString();
        dismiss();
        for (OTEventListener l : OTPublishersHeadlessSDK.listeners()) {
            if (!pc && status == 1) l.onBannerClickedAcceptAll();
            else if (!pc) l.onBannerClickedRejectAll();
            else if (status == 1) l.onPreferenceCenterAcceptAll();
            else if (status == 0) l.onPreferenceCenterRejectAll();
            else l.onPreferenceCenterConfirmChoices();
            if (pc) l.onHidePreferenceCenter(); else l.onHideBanner();
        }
        String interaction = (pc ? "PREFERENCE_CENTER_" : "BANNER_") + (status == 1 ? "ALLOW_ALL" : status == 0 ? "REJECT_ALL" : "CONFIRM");
        for (OTEventListener l : OTPublishersHeadlessSDK.listeners()) l.allSDKViewsDismissed(interaction);
    }
}
