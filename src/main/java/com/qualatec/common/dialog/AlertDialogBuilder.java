/*
 * Shows a message dialog whose settings live in the fragment's argument Bundle, so they are still
 * there when onCreateDialog reads them. create returns an AlertDialogConfigurator. Its setters
 * fill that Bundle, and its show() builds the fragment, applies the cancelable flag and target
 * fragment, and adds it to the fragment manager under one fixed tag. onCreateDialog turns the
 * Bundle back into an AlertDialog. Each button looks up its listener through findListener at the
 * moment it is clicked, not when the dialog is built.
 */
package com.qualatec.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * A message dialog with up to two buttons. A button press goes to the listener set with
 * setDialogListener, else to the target fragment, else to the activity, whichever is a
 * DialogButtonListener, with the request code.
 */
public class AlertDialogBuilder extends DialogFragment {

    private static final String TAG = "alert_dialog";
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE = "positive";
    private static final String ARG_NEGATIVE = "negative";
    private static final String ARG_REQUEST_CODE = "request_code";
    private static final String ARG_TOUCH_OUTSIDE = "touch_outside";

    /**
     * Held only in this instance, not in the arguments. A fragment the framework recreates starts
     * with it null, and findListener then falls back to the target fragment or the activity.
     */
    private DialogButtonListener dialogListener;

    /**
     * Nothing is shown until the returned configurator's show() is called.
     */
    public static AlertDialogConfigurator create(Context context, FragmentManager fm) {
        return new AlertDialogConfigurator(context, fm);
    }

    /**
     * Can still be set on the dialog that show() returns, because the listener is looked up at
     * click time.
     */
    public AlertDialogBuilder setDialogListener(DialogButtonListener listener) {
        this.dialogListener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // A missing key reads as 0, so a dialog configured with neither setRequestCode nor
        // setTargetFragment reports request code 0.
        final int requestCode = args.getInt(ARG_REQUEST_CODE);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        CharSequence title = args.getCharSequence(ARG_TITLE);
        // Without a title the dialog has no title text. The message is set even when it is null.
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(args.getCharSequence(ARG_MESSAGE));
        int positive = args.getInt(ARG_POSITIVE);
        // A string resource id of 0, which is also what getInt gives when the key was never put,
        // leaves the button out. A dialog with neither button can only be closed by cancelling it.
        if (positive != 0) {
            builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DialogButtonListener listener = findListener();
                    if (listener != null) {
                        listener.onPositiveButtonClicked(requestCode);
                    }
                }
            });
        }
        int negative = args.getInt(ARG_NEGATIVE);
        if (negative != 0) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DialogButtonListener listener = findListener();
                    if (listener != null) {
                        listener.onNegativeButtonClicked(requestCode);
                    }
                }
            });
        }
        Dialog dialog = builder.create();
        // An explicit setCancelableOnTouchOutside value wins. Otherwise it follows isCancelable(),
        // which show() copied from the configurator. For example, setCancelable(false) alone means
        // a touch outside does not close it.
        dialog.setCanceledOnTouchOutside(args.getBoolean(ARG_TOUCH_OUTSIDE, isCancelable()));
        return dialog;
    }

    /**
     * The first match wins: the listener set on this instance, then the target fragment, then the
     * activity. With none of them, a click only closes the dialog.
     */
    private DialogButtonListener findListener() {
        if (dialogListener != null) {
            return dialogListener;
        }
        Fragment target = getTargetFragment();
        if (target instanceof DialogButtonListener) {
            return (DialogButtonListener) target;
        }
        if (getActivity() instanceof DialogButtonListener) {
            return (DialogButtonListener) getActivity();
        }
        return null;
    }

    /**
     * Collects the dialog's settings; show() adds it to the fragment manager.
     */
    public static class AlertDialogConfigurator {
        private final FragmentManager fragmentManager;
        private final Bundle args = new Bundle();
        private Fragment targetFragment;
        /**
         * Defaults to true. It is kept outside the Bundle and applied by show() through
         * DialogFragment.setCancelable.
         */
        private boolean cancelable = true;

        AlertDialogConfigurator(Context context, FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        /**
         * Writes the code into the Bundle as well, so the code the target fragment is registered
         * with and the code passed to the listener are the same.
         */
        public AlertDialogConfigurator setTargetFragment(Fragment fragment, int requestCode) {
            this.targetFragment = fragment;
            args.putInt(ARG_REQUEST_CODE, requestCode);
            return this;
        }

        /**
         * Sets the reported code without a target, for a listener or activity. If both this and
         * setTargetFragment are called, the later call's value is used for both purposes, e.g.
         * setTargetFragment(f, 1) then setRequestCode(2) gives 2.
         */
        public AlertDialogConfigurator setRequestCode(int requestCode) {
            args.putInt(ARG_REQUEST_CODE, requestCode);
            return this;
        }

        public AlertDialogConfigurator setTitle(CharSequence title) {
            args.putCharSequence(ARG_TITLE, title);
            return this;
        }

        public AlertDialogConfigurator setMessage(CharSequence message) {
            args.putCharSequence(ARG_MESSAGE, message);
            return this;
        }

        public AlertDialogConfigurator setPositiveButton(int textRes) {
            args.putInt(ARG_POSITIVE, textRes);
            return this;
        }

        public AlertDialogConfigurator setNegativeButton(int textRes) {
            args.putInt(ARG_NEGATIVE, textRes);
            return this;
        }

        public AlertDialogConfigurator setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Only a call to this puts the touch-outside key; without it onCreateDialog falls back to
         * the cancelable flag.
         */
        public AlertDialogConfigurator setCancelableOnTouchOutside(boolean cancelable) {
            args.putBoolean(ARG_TOUCH_OUTSIDE, cancelable);
            return this;
        }

        public AlertDialogBuilder show() {
            AlertDialogBuilder dialog = new AlertDialogBuilder();
            dialog.setArguments(args);
            dialog.setCancelable(cancelable);
            if (targetFragment != null) {
                dialog.setTargetFragment(targetFragment, args.getInt(ARG_REQUEST_CODE));
            }
            // Showing commits a fragment transaction, so onCreateDialog runs later, after this
            // method has returned the dialog.
            dialog.show(fragmentManager, TAG);
            return dialog;
        }
    }
}
