// Stand-in for the PinLockView library: callbacks of the keypad.
package com.andrognito.pinlockview;

public interface PinLockListener {

    void onComplete(String pin);

    void onPinChange(int pinLength, String intermediatePin);

    void onEmpty();
}
