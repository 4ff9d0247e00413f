package de.zaltano.synchron.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Picks a whole number from start to end with a minus and a plus button around the value.
 */
public class NumberPicker extends LinearLayout {
    public int start;
    public int end = 99;
    public int current;
    private final TextView text;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        Button minus = new Button(context);
        minus.setText("-");
        minus.setOnClickListener(v -> setCurrent(current - 1));
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setMinWidth(120);
        Button plus = new Button(context);
        plus.setText("+");
        plus.setOnClickListener(v -> setCurrent(current + 1));
        addView(minus);
        addView(text);
        addView(plus);
        updateView();
    }

    public void updateView() {
        text.setText(String.valueOf(current));
    }

    /** Values outside start..end wrap around to the other end. */
    public void setCurrent(int value) {
        current = value > end ? start : value < start ? end : value;
        updateView();
    }

    public int getCurrent() {
        return current;
    }
}
