/*
 * Stand-in for Toasty (obfuscated b.a.a.b_2), the styled-toast helper: both forms the code calls
 * give a plain Toast of the text and duration; the icon, colours and style flags are ignored.
 */
package b.a.a;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

public class b_2 {

    /** custom(Context, CharSequence, Drawable icon, int tintColor, int textColor, int duration, boolean withIcon, boolean shouldTint) */
    public static Toast a(Context context, CharSequence message, Drawable icon, int tintColor, int textColor,
                          int duration, boolean withIcon, boolean shouldTint) {
        return Toast.makeText(context, message, duration);
    }

    /** info/warning(Context, CharSequence, int duration, boolean withIcon) */
    public static Toast a(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }
}
