package app.base.util;

import com.elvator.lockscreen.kc.R;

/**
 * The FontAwesomeText styleable of the built resources.
 */
public final class StyleableRes {
    public static final int[] FontAwesomeText = R.styleable.FontAwesomeText;
    /**
     * Index of fa_icon within the FontAwesomeText attribute array, used for TypedArray lookups.
     */
    public static final int FontAwesomeText_fa_icon = R.styleable.FontAwesomeText_fa_icon;
}
