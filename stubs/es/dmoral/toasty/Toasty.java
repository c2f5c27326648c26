// Stand-in for Toasty (es.dmoral.toasty), not served: shows a plain Toast with a coloured background.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

public class Toasty {

    public static Toast success(Context context, CharSequence message) {
        return make(context, message, Toast.LENGTH_SHORT, 0xFF388E3C);
    }

    public static Toast error(Context context, CharSequence message) {
        return make(context, message, Toast.LENGTH_SHORT, 0xFFD50000);
    }

    public static Toast info(Context context, CharSequence message) {
        return make(context, message, Toast.LENGTH_SHORT, 0xFF3F51B5);
    }

    public static Toast warning(Context context, CharSequence message) {
        return warning(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast warning(Context context, CharSequence message, int duration) {
        return make(context, message, duration, 0xFFFFA900);
    }

    /**
     * Shows the text on a coloured strip only, while Toasty's success, error, info and warning
     * toasts carry an icon by default.
     */
    private static Toast make(Context context, CharSequence message, int duration, int color) {
        Toast toast = Toast.makeText(context, message, duration);
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(color);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad / 2, pad, pad / 2);
        toast.setView(text);
        return toast;
    }
}
