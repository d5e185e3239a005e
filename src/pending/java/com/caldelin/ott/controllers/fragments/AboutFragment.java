/*
 * Builds the About screen by inflating fragment_about and setting typefaces. Six title views get a
 * bold style of the FontUtils regular face, and six link views get that face unchanged. Both are
 * set in one loop over two parallel id arrays.
 */
package com.caldelin.ott.controllers.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.ott.R;
import com.caldelin.ott.models.utils.FontUtils;

public class AboutFragment extends Fragment {
    
    private static final String TAG = AboutFragment.class.getSimpleName();
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreateView");
        // Inflate the layout for this fragment
        View layout = inflater.inflate(R.layout.fragment_about, container, false);
        final FragmentActivity activity = getActivity();

        //  bold fonts for titles
        //  regular fonts for links
        int[] boldFontIds = { R.id.tvTitlePrivacy,
                              R.id.tvTitleEula,
                              R.id.tvTitleVsp,
                              R.id.tvTitleTerms,
                              R.id.tvtTitleCaPrivacy,
                              R.id.tvTitleDoNotSell };

        // Must keep the same length and order as boldFontIds. The loop indexes both arrays up to
        // boldFontIds.length, so a shorter array would throw ArrayIndexOutOfBoundsException.
        int[] regFontIds = { R.id.tvLinkPrivacy,
                             R.id.tvLinkEula,
                             R.id.tvLinkVsp,
                             R.id.tvLinkTerms,
                             R.id.tvLinkCaPrivacy,
                             R.id.tvLinkDoNotSell };
        
        TextView tvPartial;
        for (int i=0; i<boldFontIds.length; i++) {
            // findViewById returns null for an id missing from the inflated layout, so every
            // listed id must exist in fragment_about or setTypeface will throw.
            tvPartial = (TextView) layout.findViewById(boldFontIds[i]);
            // Passing Typeface.BOLD with a regular face lets TextView fake the bold style when the
            // face has no bold variant.
            tvPartial.setTypeface(FontUtils.getProximaNovaRegular(activity), Typeface.BOLD);

            tvPartial = (TextView) layout.findViewById(regFontIds[i]);
            tvPartial.setTypeface(FontUtils.getProximaNovaRegular(activity));
        }

        return layout;
    }

}
