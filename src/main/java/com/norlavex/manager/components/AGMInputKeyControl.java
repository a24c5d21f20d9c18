package com.norlavex.manager.components;

import android.view.InputDevice;
import android.view.KeyEvent;

/**
 * Tells game-pad keys from the others.
 */
public class AGMInputKeyControl {

    /**
     * True for a key from a game pad or joystick, or a game-pad button from any device.
     */
    public static boolean isGamePadDevice(int keyCode, KeyEvent event) {
        int source = event.getSource();
        return (source & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
                || (source & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK
                || KeyEvent.isGamepadButton(keyCode);
    }
}
