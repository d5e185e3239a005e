/*
 * Builds and shows a closed-caption settings dialog with eight label-and-spinner rows, each bound
 * by an order number to one item of a CCConfigSpecs. buildDialog inflates the layout, and
 * setupSpinnerItem fills each spinner from a string-array resource and selects the stored
 * position. It then writes each new choice back, so the CCConfigSpecs is changed in place while
 * the dialog is open. On dismiss, the callback receives that same object. Spinner text is grey
 * when unfocused and black when focused.
 */
package com.caldelin.ott.models.videoplayer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.caldelin.ott.R;
import com.caldelin.ott.models.utils.FontUtils;
import com.caldelin.ott.models.widget.CCConfigSpecs;
import com.caldelin.ott.models.widget.CCSpinnerAdapter;

import java.util.Arrays;

public class VideoPlayerCCConfigDialog {
    private static final String TAG = VideoPlayerCCConfigDialog.class.getSimpleName();

    public interface Callback {
        void ccConfigDialogClosed(CCConfigSpecs ccConfigs);
    }

    /**
     * Must be set before the dialog is dismissed, because the dismiss listener calls it without a
     * null check.
     */
    public Callback callback;
    private Context mContext;
    private String mPlayerId;
    private View ccView;
    private CCConfigSpecs ccConfigs;
    private Typeface ccItemLabelFont;

    /**
     * Spinner text colours: light grey when the spinner lacks focus, black when it has it.
     */
    private final int SPINNER_ITEM_UNFOCUS_COLOR = Color.parseColor("#DBDBDB");
    private final int SPINNER_ITEM_FOCUS_COLOR = Color.parseColor("#000000");

    public VideoPlayerCCConfigDialog(Context context, String playerId, View ccView,
                                     CCConfigSpecs ccConfigs) {
        this.mContext = context;
        this.mPlayerId = playerId;
        this.ccView = ccView;
        this.ccConfigs = ccConfigs;
        // The label font is loaded once here and reused for all eight rows.
        this.ccItemLabelFont=FontUtils.getProximaNovaRegular(mContext);
    }

    public void buildDialog() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_cc_config);
        // Touching outside dismisses the dialog, which also fires the callback.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The same CCConfigSpecs the spinners edited is passed back, whether or not
                // anything changed.
                callback.ccConfigDialogClosed(ccConfigs);
            }
        });
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;

        //setup title label
        TextView tvCCSettings = (TextView) dialog.findViewById(R.id.tvCCSettings);
        tvCCSettings.setTypeface(FontUtils.getProximaNovaSemibold(mContext));

        //setup status
        TextView tvCCOptionStatus =(TextView)dialog.findViewById(R.id.tvCCOptionStatus);
        Spinner spStatus =(Spinner)dialog.findViewById(R.id.spStatus);
        // The order number picks which CCConfigSpecs item the row reads and writes. Because the
        // stored value is used as a list position, each array resource must list its choices in
        // the order those values count.
        setupSpinnerItem(tvCCOptionStatus,spStatus,0,R.array.ccStatus);

        //setup font family
        TextView tvCCOptionFontFamily = (TextView) dialog.findViewById(R.id.tvCCOptionFontFamily);
        Spinner spFontFamily = (Spinner)dialog.findViewById(R.id.spFontFamily);
        setupSpinnerItem(tvCCOptionFontFamily,spFontFamily,1,R.array.ccFontFamily);

        //setup font color
        TextView tvCCOptionFontColor = (TextView) dialog.findViewById(R.id.tvCCOptionFontColor);
        Spinner spFontColor = (Spinner)dialog.findViewById(R.id.spFontColor);
        setupSpinnerItem(tvCCOptionFontColor,spFontColor,2,R.array.ccFontColor);

        //setup font size
        TextView tvCCOptionFontSize = (TextView) dialog.findViewById(R.id.tvCCOptionFontSize);
        Spinner spFontSize = (Spinner)dialog.findViewById(R.id.spFontSize);
        setupSpinnerItem(tvCCOptionFontSize,spFontSize,3,R.array.ccFontSize);

        //setup font opacity
        TextView tvCCOptionFontOpacity = (TextView) dialog.findViewById(R.id.tvCCOptionFontOpacity);
        Spinner spFontOpacity = (Spinner)dialog.findViewById(R.id.spFontOpacity);
        setupSpinnerItem(tvCCOptionFontOpacity,spFontOpacity,4,R.array.ccFontOpacity);

        //setup font edge
        TextView tvCCOptionFontEdge = (TextView) dialog.findViewById(R.id.tvCCOptionFontEdge);
        Spinner spFontEdge = (Spinner)dialog.findViewById(R.id.spFontEdge);
        setupSpinnerItem(tvCCOptionFontEdge,spFontEdge,5,R.array.ccFontEdge);

        //setup font bg color
        TextView tvCCOptionBGColor = (TextView) dialog.findViewById(R.id.tvCCOptionBGColor);
        Spinner spBGColor = (Spinner)dialog.findViewById(R.id.spBGColor);
        setupSpinnerItem(tvCCOptionBGColor,spBGColor,6,R.array.ccBGColor);

        //setup font bg opacity
        TextView tvCCOptionBGOpacity = (TextView) dialog.findViewById(R.id.tvCCOptionBGOpacity);
        Spinner spBGOpacity = (Spinner)dialog.findViewById(R.id.spBGOpacity);
        setupSpinnerItem(tvCCOptionBGOpacity,spBGOpacity,7,R.array.ccBGOpacity);

        // Nothing is returned; results arrive only through the callback on dismiss.
        dialog.show();
    }

    private void setupSpinnerItem(TextView textView,final Spinner ccItemSpinner,int ccItemOrder,int valueArrayId) {
        textView.setTypeface(ccItemLabelFont);
        // One row layout shows the closed spinner and another shows the drop-down entries.
        CCSpinnerAdapter<String> spAdapter=new CCSpinnerAdapter<>(mContext,R.layout.dialog_cc_config_item_text,
                Arrays.asList(mContext.getResources().getStringArray(valueArrayId)));
        spAdapter.setDropDownViewResource(R.layout.dialog_cc_config_item_dropdown);
        ccItemSpinner.setAdapter(spAdapter);

        // Android's Spinner also reports the initial selection to onItemSelected after layout, so
        // that first call writes the same position back and sets the starting colour.
        ccItemSpinner.setSelection(ccConfigs.getItemValueByOrder(ccItemOrder));
        ccItemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Child 0 of the spinner is the view showing the current choice; its colour
                // follows focus.
                TextView selectedText = (TextView) parent.getChildAt(0);
                if (!ccItemSpinner.hasFocus()) {
                    selectedText.setTextColor(SPINNER_ITEM_UNFOCUS_COLOR);
                } else {
                    selectedText.setTextColor(SPINNER_ITEM_FOCUS_COLOR);
                }

                // The chosen position, not the text, is stored under this row's order number.
                ccConfigs.setItemValueByOrder(ccItemOrder,position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });

        ccItemSpinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus changes recolour the selected text; a null selected view is skipped.
                if (v instanceof Spinner) {
                    Spinner ccItem = (Spinner) v;
                    TextView selectedText = (TextView) ccItem.getSelectedView();
                    if (selectedText != null) {
                        if (!hasFocus) {
                            selectedText.setTextColor(SPINNER_ITEM_UNFOCUS_COLOR);
                        } else {
                            selectedText.setTextColor(SPINNER_ITEM_FOCUS_COLOR);
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the object the spinners write into, so it reflects choices made while the dialog is
     * open.
     */
    public CCConfigSpecs getCCConfigs() {
        return ccConfigs;
    }

    /**
     * The listeners read this field when events occur, so replacing it after buildDialog sends
     * later spinner changes and the dismiss callback to the new object, while the spinners keep
     * showing the old selections.
     */
    public void setCCConfigs(CCConfigSpecs ccConfigs) {
        this.ccConfigs = ccConfigs;
    }

}
