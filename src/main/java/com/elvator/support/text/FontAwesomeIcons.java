package com.elvator.support.text;

import java.util.HashMap;
import java.util.Map;

/**
 * Font Awesome 4 icon names ("fa-folder") to their glyphs in the bundled
 * assets/fontawesome-webfont.ttf (code points as in the font's own font-awesome.css).
 */
public class FontAwesomeIcons {

    private static final Map<String, String> GLYPHS = new HashMap<>();

    static {
        GLYPHS.put("fa-check", "\uf00c");
        GLYPHS.put("fa-times", "\uf00d");
        GLYPHS.put("fa-cog", "\uf013");
        GLYPHS.put("fa-file-o", "\uf016");
        GLYPHS.put("fa-lock", "\uf023");
        GLYPHS.put("fa-volume-up", "\uf028");
        GLYPHS.put("fa-check-square-o", "\uf046");
        GLYPHS.put("fa-chevron-left", "\uf053");
        GLYPHS.put("fa-chevron-right", "\uf054");
        GLYPHS.put("fa-folder", "\uf07b");
        GLYPHS.put("fa-folder-open", "\uf07c");
        GLYPHS.put("fa-square-o", "\uf096");
        GLYPHS.put("fa-unlock", "\uf09c");
        GLYPHS.put("fa-microphone", "\uf130");
        GLYPHS.put("fa-file", "\uf15b");
    }

    /** The glyph of the icon name, or "" for a name not in the set. */
    public static String resolve(String iconName) {
        String glyph = GLYPHS.get(iconName);
        return glyph != null ? glyph : "";
    }
}
