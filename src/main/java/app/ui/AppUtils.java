/*
 * Static helpers for UI code: converting density-independent pixels to pixels, reading a flag from
 * JSON that may be stored as 1/0 or as a boolean, hashing a string to a 32-digit lowercase MD5 hex
 * string, and turning HTML into a Spannable whose links get their own draw style. The methods
 * share no state and can be called in any order.
 */
package app.ui;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import de.zaltano.synchron.R;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

    /**
     * Scales by the screen density from the resources, so 16dp on a display with density 2.0 gives
     * 32.0px.
     */
    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    /**
     * Returns true for the number 1 and false for any other number. If the value is not numeric it
     * falls back to a JSON boolean. If the key is missing or neither read works, it returns null.
     */
    public static Boolean getJsonBoolean(JSONObject object, String key) {
        Boolean value = null;
        try {
            int val = object.getInt(key);
            value = (val == 1);
        } catch (JSONException e) {
        }

        if(value == null) {
            try {
                boolean val = object.getBoolean(key);
                value = val;
            } catch (Exception e) {
            }
        }
        return value;
    }

    public static String md5Hex(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(input.getBytes());
            byte[] md5hash = md.digest();
            // Signum 1 keeps the digest non-negative. toString(16) drops leading zeros, so the
            // loop pads the result back to 32 digits.
            BigInteger bigInt = new BigInteger(1, md5hash);
            String md5 = bigInt.toString(16);
            while (md5.length() < 32) {
                md5 = "0" + md5;
            }

            return md5;
        } catch (NoSuchAlgorithmException e) {
            // If the algorithm is missing, the method returns null.
            e.printStackTrace();
        }

        return null;
    }

    public static Spannable htmlWithUnderlinedLinks(final Context context, String text) {
        Spannable s = (Spannable) Html.fromHtml(text);

        URLSpan[] urls = s.getSpans(0, s.length(), URLSpan.class);

        for (URLSpan spn : urls) {
            // Each link range gets an extra span that draws its text without underline, in a color
            // from the app resources. The URLSpan itself is left in place.
            UnderlineSpan us = new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    ds.setColor(context.getResources().getColor(R.color.blue_synchron));
                }
            };

            s.setSpan(us, s.getSpanStart(spn), s.getSpanEnd(spn), 0);
        }
        return s;
    }
}
