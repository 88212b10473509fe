package app.util;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

/**
 * Small static helpers shared by the screens, adapters and callbacks.
 */
public class AppUtils {

    /**
     * Inflates layout with the parent's context, as an adapter's onCreateViewHolder does.
     */
    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attachToRoot);
    }

    /**
     * Shows the message of a failed request as a toast of the given duration.
     */
    public static void showError(Throwable t, Context context, int duration) {
        Toast.makeText(context, t.getMessage(), duration).show();
    }

    /**
     * Reads a preference holding a whole number; a value that is not one throws
     * NumberFormatException.
     */
    public static int getIntPref(PreferenceHelper.PrefKey key, PreferenceHelper prefs, String defValue) {
        return Integer.parseInt(prefs.getString(key.toString(), defValue));
    }

    /**
     * Appends a stored preference (for example the image base path) to builder.
     */
    public static void appendPref(PreferenceHelper.PrefKey key, PreferenceHelper prefs, String defValue, StringBuilder builder) {
        builder.append(prefs.getString(key.toString(), defValue));
    }

    public static String getText(TextView view) {
        return view.getText().toString();
    }

    /**
     * True when the view's text, trimmed, equals value ("" for an empty field).
     */
    public static boolean isEmpty(TextView view, String value) {
        return view.getText().toString().trim().equals(value);
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static StringBuilder newBuilder(String prefix) {
        return new StringBuilder().append(prefix);
    }

    /**
     * Shows prefix followed by args formatted with format, e.g. "₹ " and "%.2f" give "₹ 12.50".
     */
    public static void setFormattedText(String format, Object[] args, StringBuilder prefix, TextView view) {
        view.setText(prefix.append(String.format(format, args)).toString());
    }

    /**
     * Shows prefix followed by text.
     */
    public static void setAppendedText(StringBuilder prefix, String text, TextView view) {
        view.setText(prefix.append(text).toString());
    }

    /**
     * One field of date as a number, e.g. "yyyy" gives the year and "dd" the day of the month.
     */
    public static int parseDatePart(String format, Date date) {
        return Integer.parseInt(DateFormat.format(format, date).toString());
    }
}
