package android.view;

/**
 * Stand-in for the maker's key event class: key codes of the gimbal's buttons, past the
 * framework's own KeyEvent codes.
 */
public class ColorKeyEvent {
    public static final int KEYCODE_GIMBAL_SWITCH_CAMERA = 1001;
    public static final int KEYCODE_GIMBAL_POWER = 1002;

    private ColorKeyEvent() {
    }
}
