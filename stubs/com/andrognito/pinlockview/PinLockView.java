// Stand-in for the PinLockView library: a keypad of plain Buttons (0-9 and DEL).
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Rows of Buttons in a LinearLayout, where the library's PinLockView is a RecyclerView.
 */
public class PinLockView extends LinearLayout implements View.OnClickListener {

    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "DEL"};

    private IndicatorDots indicatorDots;
    private PinLockListener listener;
    private int pinLength = 4;
    private String pin = "";

    public PinLockView(Context context) {
        this(context, null);
    }

    /**
     * attrs reach only LinearLayout; the library reads keypad attributes such as the pin length
     * from them, while this stub keeps 4 until setPinLength is called.
     */
    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            View key = new View(context);
            if (!KEYS[i].isEmpty()) {
                Button button = new Button(context);
                button.setText(KEYS[i]);
                button.setOnClickListener(this);
                key = button;
            }
            row.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void attachIndicatorDots(IndicatorDots indicatorDots) {
        this.indicatorDots = indicatorDots;
        updateDots();
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        updateDots();
    }

    public void setPinLockListener(PinLockListener listener) {
        this.listener = listener;
    }

    /** Clears the typed pin. */
    public void resetPinLockView() {
        pin = "";
        updateDots();
    }

    @Override
    public void onClick(View v) {
        String key = ((Button) v).getText().toString();
        if (key.equals("DEL")) {
            if (pin.isEmpty()) {
                return;
            }
            pin = pin.substring(0, pin.length() - 1);
        } else if (pin.length() < pinLength) {
            pin += key;
        } else {
            return;
        }
        updateDots();
        if (listener == null) {
            return;
        }
        if (pin.isEmpty()) {
            listener.onEmpty();
            return;
        }
        listener.onPinChange(pin.length(), pin);
        if (pin.length() == pinLength) {
            listener.onComplete(pin);
        }
    }

    private void updateDots() {
        if (indicatorDots != null) {
            indicatorDots.update(pinLength, pin.length());
        }
    }
}
