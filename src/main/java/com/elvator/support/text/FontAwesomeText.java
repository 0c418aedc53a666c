/*
 * A TextView that draws its text in the Font Awesome typeface, so an icon name can be shown as its
 * glyph. Every constructor runs applyAttributes, which sets the shared typeface and, when the
 * layout gives the fa_icon attribute, passes it to setIcon.
 */
package com.elvator.support.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import app.base.util.StyleableRes;

public class FontAwesomeText extends TextView {

    /** assets/fontawesome-webfont.ttf, loaded once. */
    private static Typeface typeface;

    public FontAwesomeText(Context context) {
        super(context);
        applyAttributes(null);
    }

    public FontAwesomeText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        applyAttributes(attributeSet);
    }

    public FontAwesomeText(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        applyAttributes(attributeSet);
    }
    
    private void applyAttributes(AttributeSet attributeSet) {
        // Reused by every instance of the view, so only the first constructed view reads the
        // asset.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fontawesome-webfont.ttf");
        }
        setTypeface(typeface);
        TypedArray a = getContext().obtainStyledAttributes(attributeSet, StyleableRes.FontAwesomeText);
        try {
            if (a != null) {
                // the icon attribute, when given, sets the glyph
                String icon = a.getString(StyleableRes.FontAwesomeText_fa_icon);
                if (icon != null) {
                    setIcon(icon);
                }
            }
        } finally {
            // Recycled in finally so the TypedArray is returned even if setIcon throws.
            if (a != null)
                a.recycle();
        }

    }
    
    // set icons programmatically using setIcon
    public void setIcon(String iconName) {
        setText(FontAwesomeIcons.resolve(iconName));
    }

}
