/*
 * Turns the app's closed-caption settings into ExoPlayer caption styling. It produces either a
 * font-scale factor from the configured size code, or that factor applied to the system caption
 * scale. It also builds a CaptionStyleCompat that starts from the system user caption style and
 * replaces typeface, text color, edge type, text opacity, background color and background opacity
 * according to the codes in CCConfigSpecs. Each code is a small integer matched case by case, and
 * codes outside the handled values keep the system value or fall to a fixed default. All methods
 * are static and keep no state.
 */
package com.caldelin.ott.models.videoplayer.uvp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.accessibility.CaptioningManager;

import androidx.fragment.app.FragmentActivity;

import com.caldelin.ott.models.widget.CCConfigSpecs;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;

public class UVPClosedCaptionHelper {
    /**
     * Scales only the alpha channel by factor and rounds to the nearest integer, leaving RGB
     * unchanged. For example, opaque white (alpha 255) with factor 0.5 gives 127.5, which rounds
     * to 128, and factor 0 gives alpha 0.
     */
    private static int adjustAlpha(int color, float factor) {
        return Color.argb(Math.round((float)Color.alpha(color) * factor), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Size codes 1, 2 and 3 give 0.5, 1.5 and 2.0; any other code, including 0, gives 1.0.
     */
    public static float getUserCaptionFontScale(CCConfigSpecs specs) {
        int fontSize = specs.getFontSize();
        if (fontSize != 1) {
            return fontSize != 2 ? (fontSize != 3 ? 1.0F : 2.0F) : 1.5F;
        } else {
            return 0.5F;
        }
    }

    /**
     * Uses the same multipliers as getUserCaptionFontScale but applies them to the system caption
     * font scale, so a system scale of 1.2 with code 2 returns 1.8. The activity is needed only to
     * reach the CaptioningManager system service.
     */
    public static float getUserCaptionFontScaleV19(FragmentActivity activity, CCConfigSpecs specs) {
        CaptioningManager captioningManager = (CaptioningManager)activity.getSystemService(Context.CAPTIONING_SERVICE);
        int fontSize = specs.getFontSize();
        float multiplier;
        if (fontSize == 1) {
            multiplier = 0.5F;
        } else if (fontSize == 2) {
            multiplier = 1.5F;
        } else if (fontSize == 3) {
            multiplier = 2.0F;
        } else {
            // Default and unknown sizes use the system scale unchanged
            return captioningManager.getFontScale();
        }

        return captioningManager.getFontScale() * multiplier;
    }

    /**
     * Starts from the system user caption style, so a typeface, text color or background code not
     * matched below keeps the user's own value.
     */
    public static CaptionStyleCompat getUserCaptionStyleV19(FragmentActivity activity, CCConfigSpecs specs) {
        CaptionStyleCompat userStyle = CaptionStyleCompat.createFromCaptionStyle(((CaptioningManager)activity.getSystemService(Context.CAPTIONING_SERVICE)).getUserStyle());
        Typeface typeface = userStyle.typeface;
        int foregroundColor = userStyle.foregroundColor;
        int backgroundColor = userStyle.backgroundColor;
        int fontFamily = specs.getFontFamily();
        // Family 0 keeps the user typeface, codes 1 to 3 pick sans-serif, serif and monospace, and
        // any other code also keeps the user typeface.
        if (fontFamily != 0) {
            if (fontFamily != 1) {
                if (fontFamily != 2) {
                    if (fontFamily == 3) {
                        typeface = Typeface.create("monospace", Typeface.NORMAL);
                    }
                } else {
                    typeface = Typeface.create("serif", Typeface.NORMAL);
                }
            } else {
                typeface = Typeface.create("sans-serif", Typeface.NORMAL);
            }
        } else {
            typeface = userStyle.typeface;
        }

        int fontColor = specs.getFontColor();
        // Color codes 0 to 5 map to white, black, red, green, blue and yellow; other codes leave
        // the user's text color.
        if (fontColor != 0) {
            if (fontColor != 1) {
                if (fontColor != 2) {
                    if (fontColor != 3) {
                        if (fontColor != 4) {
                            if (fontColor == 5) {
                                foregroundColor = Color.YELLOW;
                            }
                        } else {
                            foregroundColor = Color.BLUE;
                        }
                    } else {
                        foregroundColor = Color.GREEN;
                    }
                } else {
                    foregroundColor = Color.RED;
                }
            } else {
                foregroundColor = Color.BLACK;
            }
        } else {
            foregroundColor = Color.WHITE;
        }

        // Maps the configured edge option to a CaptionStyleCompat edge type
        int fontEdge = specs.getFontEdge();
        int edgeType;
        // Codes 1 to 4 give raised, depressed, outline and drop shadow, while 0 and every other
        // code give no edge, so unlike the other settings this one never falls back to the user
        // style.
        if (fontEdge != 0) {
            if (fontEdge != 1) {
                if (fontEdge != 2) {
                    if (fontEdge != 3) {
                        if (fontEdge != 4) {
                            edgeType = CaptionStyleCompat.EDGE_TYPE_NONE;
                        } else {
                            edgeType = CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW;
                        }
                    } else {
                        edgeType = CaptionStyleCompat.EDGE_TYPE_OUTLINE;
                    }
                } else {
                    edgeType = CaptionStyleCompat.EDGE_TYPE_DEPRESSED;
                }
            } else {
                edgeType = CaptionStyleCompat.EDGE_TYPE_RAISED;
            }
        } else {
            edgeType = CaptionStyleCompat.EDGE_TYPE_NONE;
        }

        int fontOpacity = specs.getFontOpacity();
        float foregroundAlpha;
        // Opacity 0 keeps full alpha, 1 halves it, and any other code, 2 included, makes the text
        // alpha zero.
        if (fontOpacity != 0) {
            if (fontOpacity != 1) {
                foregroundAlpha = 0.0F;
            } else {
                foregroundAlpha = 0.5F;
            }
        } else {
            foregroundAlpha = 1.0F;
        }

        int ccbgColor = specs.getCCBGColor();
        // Background codes 0 to 5 map to black, white, yellow, blue, green and red; unknown codes
        // keep the user background.
        if (ccbgColor != 0) {
            if (ccbgColor != 1) {
                if (ccbgColor != 2) {
                    if (ccbgColor != 3) {
                        if (ccbgColor != 4) {
                            if (ccbgColor == 5) {
                                backgroundColor = Color.RED;
                            }
                        } else {
                            backgroundColor = Color.GREEN;
                        }
                    } else {
                        backgroundColor = Color.BLUE;
                    }
                } else {
                    backgroundColor = Color.YELLOW;
                }
            } else {
                backgroundColor = Color.WHITE;
            }
        } else {
            backgroundColor = Color.BLACK;
        }

        int ccbgOpacity = specs.getCCBGOpacity();
        float backgroundAlpha;
        if (ccbgOpacity != 0) {
            if (ccbgOpacity != 1) {
                backgroundAlpha = 0.0F;
            } else {
                backgroundAlpha = 0.5F;
            }
        } else {
            backgroundAlpha = 1.0F;
        }

        int finalBackgroundColor;
        // Code 2 swaps the color for transparent, and its alpha factor above is also 0, so the
        // background ends with alpha 0 either way; other unknown opacity codes keep the chosen
        // color but still get alpha 0.
        if (specs.getCCBGOpacity() == 2) {
            finalBackgroundColor = Color.TRANSPARENT;
        } else {
            finalBackgroundColor = backgroundColor;
        }

        // Window color is fixed transparent and edge color fixed black, whatever the user style
        // had.
        return new CaptionStyleCompat(adjustAlpha(foregroundColor, foregroundAlpha), adjustAlpha(finalBackgroundColor, backgroundAlpha), Color.TRANSPARENT, edgeType, Color.BLACK, typeface);
    }
}
