// Stand-in for the font-icon text view of info.androidhive:fontawesome, which no registry serves:
// a TextView drawn with FontAwesome, the font that the served Iconify FontAwesome module ships.
package info.androidhive.fontawesome;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class FontTextView extends AppCompatTextView {
    private static Typeface font;

    public FontTextView(Context context) {
        this(context, null);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (font == null) font = Typeface.createFromAsset(context.getAssets(), "iconify/android-iconify-fontawesome.ttf");
        setTypeface(font);
    }
}
