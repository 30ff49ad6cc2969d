package com.ralvovo.dragon.actionbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.StateSet;
import android.util.TypedValue;

import com.ralvovo.cndragon.R;

/**
 * Bitmap drawable that dynamically applies a ColorFilter as a function of the current drawable state. The default
 * normal ColorFilter replaces all non-alpha pixels with Color.WHITE. The default alt ColorFilter replaces all non-alpha
 * pixels with Color.BLACK.
 */
public class ActionBarIconDrawable extends BitmapDrawable {
    /**
     * A single TypedValue is reused for all lookups; the synchronized block keeps concurrent calls
     * from overwriting it.
     */
    private static final TypedValue sharedTypedValue = new TypedValue();
    private ColorFilter normalFilter;
    private ColorFilter altFilter;

    public ActionBarIconDrawable(Context context, int resId) {
        this(context, context.getResources().getDrawable(resId));
    }

    public ActionBarIconDrawable(Context context, Drawable drawable) {
        this(context, drawable, resolveColor(context, R.attr.gdActionBarItemColorNormal, Color.WHITE), resolveColor(
            context, R.attr.gdActionBarItemColorAlt, Color.BLACK));
    }

    public ActionBarIconDrawable(Context context, Drawable drawable, int normalColor, int altColor) {
        // A non-bitmap drawable yields a null bitmap, so nothing is drawn.
        super(context.getResources(), drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap()
            : null);

        // Multiply by black has the effect of preserving the alpha channel and replacing all other non-alpha bits
        // with the multiplied color. Adding the multiplied color increases that color channel.
        normalFilter = new LightingColorFilter(Color.BLACK, normalColor);
        // Example: a pixel with alpha 128 and any RGB becomes alpha 128 with exactly altColor's
        // RGB.
        altFilter = new LightingColorFilter(Color.BLACK, altColor);
    }

    private static int resolveColor(Context context, int attr, int defaultColor) {
        synchronized (sharedTypedValue) {
            TypedValue typedValue = sharedTypedValue;
            Resources.Theme theme = context.getTheme();
            if (theme != null) {
                theme.resolveAttribute(attr, typedValue, true);
                // Only integer-typed values, which include colour literals, are accepted; any
                // other type falls back to defaultColor.
                if (typedValue.type >= TypedValue.TYPE_FIRST_INT
                    && typedValue.type <= TypedValue.TYPE_LAST_INT) {
                    return typedValue.data;
                }
            }

            return defaultColor;
        }
    }

    @Override
    public boolean isStateful() {
        // Otherwise onStateChange is never called.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        boolean pressed = StateSet.stateSetMatches(ActionBarStateSets.PRESSED_ENABLED_STATE_SET, stateSet);
        boolean focused = StateSet.stateSetMatches(ActionBarStateSets.FOCUSED_ENABLED_STATE_SET, stateSet);
        // Pressed or focused, each while enabled, switches to the alt colour.
        boolean alt = pressed || focused;
        setColorFilter(alt ? altFilter : normalFilter);
        // Always reports a change so the drawable is redrawn with the new filter.
        return true;
    }
}
