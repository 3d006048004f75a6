/*
 * Builds and shows the app's dialogs, chiefly a text-edit dialog with a clear-all icon, and
 * toggles the soft keyboard for a view. showEditContentDialog calls showEditDialog, then finds the
 * edit field in the shown dialog, fills it, attaches a watcher and a touch listener, and posts a
 * delayed keyboard request. Its button listeners and touch handler all go through
 * setKeyboardEnable, so focus and keyboard state change in one place. Lookups by view id only work
 * after show(), which is why each builder shows the dialog before returning it.
 */
package com.android.wallpaper.livepicker.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import color.support.v7.app.AlertDialog;

import com.android.wallpaper.livepicker.R;

public class AlertDialogUtils {
    private static final String TAG = "AlertDialogUtils";

    /**
     * Milliseconds to wait after the edit dialog is shown before focusing its field and asking for
     * the keyboard.
     */
    private static final int ALERTDIALOG_REQUEST_KEYBOARD_DELAY = 500;

    /**
     * Shows a message dialog with centred text. The "cancel" label and positiveListener go on
     * the positive button; "done" and negativeListener go on the negative one.
     */
    public static AlertDialog showAlertDialog(Context context, String title, String message, String cancel, String done,
                                              DialogInterface.OnClickListener positiveListener,
                                              DialogInterface.OnClickListener negativeListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(cancel, positiveListener)
                .setNegativeButton(done, negativeListener)
                .setCancelable(true)
                .create();
        // The window type is set before show() so the window is added with that type.
        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        alertDialog.show();
        // The message view exists only once show() has built the dialog content, so this lookup
        // must follow show(); the null check covers a layout without it.
        TextView textView = alertDialog.findViewById(android.R.id.message);
        if (textView != null) {
            textView.setGravity(Gravity.CENTER);
        }
        return alertDialog;
    }

    /**
     * Inflates the layout id as the dialog body. Unlike showAlertDialog, cancel and
     * negativeListener go on the negative button and done and positiveListener on the positive
     * one. The dialog is returned already shown, so callers can find views inside it.
     */
    public static AlertDialog showEditDialog(Context context, int viewId, String title, String cancel, String done,
                                             DialogInterface.OnClickListener positiveListener,
                                             DialogInterface.OnClickListener negativeListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(viewId)
                .setNegativeButton(cancel, negativeListener)
                .setPositiveButton(done, positiveListener)
                .setCancelable(true)
                .create();
        alertDialog.show();
        return alertDialog;
    }

    public static void showEditContentDialog(Context context, String content,
                                             DialogInterface.OnClickListener onButtonClickListener) {
        // The done listener hides the keyboard and then forwards to the caller's listener, if any.
        // The cancel listener hides the keyboard and cancels the dialog without calling the
        // caller's listener.
        AlertDialog dialog = showEditDialog(context, R.layout.dialog_edit_signature_layout,
                context.getString(R.string.title_screen_lock_signature), context.getString(R.string.cancel),
                context.getString(R.string.done), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlg, int which) {
                        AlertDialog alertDialog = (AlertDialog) dlg;
                        final EditText editText = alertDialog.findViewById(R.id.edit_content);
                        if (editText != null) {
                            setKeyboardEnable(context, editText, false);
                        }
                        if (onButtonClickListener != null) {
                            onButtonClickListener.onClick(dlg, which);
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlg, int which) {
                        AlertDialog alertDialog = (AlertDialog) dlg;
                        final EditText editText = alertDialog.findViewById(R.id.edit_content);
                        if (editText != null) {
                            setKeyboardEnable(context, editText, false);
                        }
                        dlg.cancel();
                    }
                });

        // If the layout has no field with this id, none of the setup below happens and the
        // keyboard is never requested.
        final EditText editText = dialog.findViewById(R.id.edit_content);
        if (editText == null) {
            return;
        }

        // The clear icon is set only when there is starting text. The watcher is added after
        // setText, so this initial fill does not fire it, and the watcher keeps the icon in step
        // from then on.
        if(!TextUtils.isEmpty(content)){
            Drawable styleDrawableEnd = context.getDrawable(R.drawable.input_delete_all_icon);
            editText.setCompoundDrawablesWithIntrinsicBounds(null,null,styleDrawableEnd,null);
        }
        editText.setText(content);
        // With all text selected, the first keystroke replaces the old content.
        Selection.selectAll(editText.getText());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.d(TAG, "onTextChanged");
                // With no text the end drawable is removed, so the touch handler's null check
                // skips the clear zone.
                if (s.length() <= 0) {
                    editText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    Drawable styleDrawableEnd = context.getDrawable(R.drawable.input_delete_all_icon);
                    editText.setCompoundDrawablesWithIntrinsicBounds(null,null,styleDrawableEnd,null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Every touch event re-enables and focuses the field and asks for the keyboard, which
        // brings input back after setKeyboardEnable(false).
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setKeyboardEnable(context, v, true);
                Drawable[] drawables = editText.getCompoundDrawables();
                try {
                    // getCompoundDrawables returns left, top, right, bottom, so index 2 is the
                    // right-hand clear icon.
                    Drawable endDrawable = drawables[2];
                    if (endDrawable != null && event.getAction() == MotionEvent.ACTION_UP) {
                        // Right edge of the icon's hit zone in parent coordinates. Example: right
                        // 600, padding 20, icon 48 gives 532; a touch at x 520 in a field whose
                        // left is 24 maps to 544, which is at least 532, so the text is cleared.
                        int eventXClose = editText.getRight() - editText.getPaddingRight()
                                - (drawables[2].getBounds().width());
                        if (event.getX() + editText.getLeft() >= eventXClose) {
                            editText.setText("");
                            // Consuming the up event keeps it from the field's own handling.
                            return true;
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                // Any other touch goes to the field itself, so cursor placement and selection
                // still work.
                return editText.onTouchEvent(event);
            }
        });
        // Runs on the main thread after the delay, giving the dialog time to appear before the
        // keyboard is requested.
        context.getMainThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setKeyboardEnable(context, editText, true);
            }
        }, ALERTDIALOG_REQUEST_KEYBOARD_DELAY);
    }

    /**
     * When enabling, the view is made focusable before requestFocus, since focus is not granted to
     * a non-focusable view. When disabling, focus is cleared first and the keyboard is hidden
     * through the view's window token only while the input method manager reports itself active.
     */
    public static void setKeyboardEnable(Context context, View view, boolean enabled) {
        LogUtils.d(TAG, "setKeyboardEnable enabled = " + enabled);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (enabled) {
            view.setEnabled(enabled);
            view.setFocusable(enabled);
            view.setFocusableInTouchMode(enabled);
            view.requestFocus();
            imm.showSoftInput(view, 0);
        } else {
            view.clearFocus();
            view.setFocusable(enabled);
            view.setFocusableInTouchMode(enabled);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
