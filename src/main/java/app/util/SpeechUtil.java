/*
 * Wraps a shared Speaker for speech output and offers an emptiness check for strings, lists and
 * maps.
 */
package app.util;

import android.annotation.SuppressLint;
import android.os.Environment;

import com.elvator.common.Speaker;

import java.io.File;
import java.util.List;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class SpeechUtil {

    public static Boolean logEnabled = Boolean.parseBoolean("false");
    /**
     * log speaks only while this is true, and it changes only when checkTtsDisabled runs, so until
     * then log always speaks.
     */
    private static Boolean ttsEnabled = true;

    public static void speak(String text) {
        Speaker.getInstance().speak(text);
    }

    public static boolean checkTtsDisabled() {
        // A file named .igTTS in the external storage root disables speech; its presence makes
        // this return true.
        ttsEnabled = !new File(Environment.getExternalStorageDirectory(), ".igTTS").exists();
        return !ttsEnabled;
    }

    public static boolean isEmpty(Object object) {
        if (null == object) {
            return true;
        }
        if (object instanceof String) {
            return ((String) object).length() == 0;
        } else if (object instanceof List<?>) {
            return ((List<?>) object).isEmpty();
        } else if (object instanceof Map<?, ?>) {
            return ((Map<?, ?>) object).isEmpty();
        } else {
            // Any other type, such as an empty Set or array, counts as non-empty.
            return false;
        }
    }

    public static void log(String msg) {
        if (ttsEnabled)
            Speaker.getInstance().speakNoInterrupt(msg);
    }

}
