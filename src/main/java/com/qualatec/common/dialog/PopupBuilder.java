/*
 * Shows a menu dialog whose entries come from a string-array resource id kept in the arguments.
 * create returns a PopupConfigurator. It records the resource, the cancelable flag and the target
 * fragment, and show() builds the fragment and adds it under a fixed tag. Both a pick and the
 * closing of the dialog are passed on through findListener at the moment they happen.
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

import com.qualatec.base.dialog.DialogItemListener;

/**
 * A menu dialog listing the entries of a string-array resource. The picked entry goes to the
 * target fragment, else the activity, whichever is a DialogItemListener, and so does the closing
 * of the dialog.
 */
public class PopupBuilder extends DialogFragment {

    private static final String TAG = "popup_dialog";
    private static final String ARG_MENU_RES = "menu_res";

    public static PopupConfigurator create(Context context, FragmentManager fm) {
        return new PopupConfigurator(fm);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Requires setMenuRes before show(). A missing key reads as 0, which names no resource.
        final String[] items = getResources().getStringArray(getArguments().getInt(ARG_MENU_RES));
        return new AlertDialog.Builder(getActivity())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogItemListener listener = findListener();
                        if (listener != null) {
                            // which is the position in items, so picking the third entry passes
                            // items[2] and 2.
                            listener.onItemSelected(items[which], which);
                        }
                    }
                }).create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every close, cancel or pick. AlertDialog closes a plain item list after a
        // click, so a pick reaches the listener as onItemSelected followed by onDismiss.
        DialogItemListener listener = findListener();
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Unlike AlertDialogBuilder there is no listener field; only the target fragment and then the
     * activity are tried.
     */
    private DialogItemListener findListener() {
        Fragment target = getTargetFragment();
        if (target instanceof DialogItemListener) {
            return (DialogItemListener) target;
        }
        if (getActivity() instanceof DialogItemListener) {
            return (DialogItemListener) getActivity();
        }
        return null;
    }

    public static class PopupConfigurator {
        private final FragmentManager fragmentManager;
        private final Bundle args = new Bundle();
        private Fragment targetFragment;
        /**
         * Kept here rather than in the Bundle and only handed to setTargetFragment. The listener's
         * methods never receive it.
         */
        private int requestCode;
        private boolean cancelable = true;

        PopupConfigurator(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public PopupConfigurator setTargetFragment(Fragment fragment, int requestCode) {
            this.targetFragment = fragment;
            this.requestCode = requestCode;
            return this;
        }

        public PopupConfigurator setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** A string-array resource whose entries make the menu. */
        public PopupConfigurator setMenuRes(int menuRes) {
            args.putInt(ARG_MENU_RES, menuRes);
            return this;
        }

        public PopupBuilder show() {
            PopupBuilder dialog = new PopupBuilder();
            dialog.setArguments(args);
            dialog.setCancelable(cancelable);
            if (targetFragment != null) {
                dialog.setTargetFragment(targetFragment, requestCode);
            }
            dialog.show(fragmentManager, TAG);
            return dialog;
        }
    }
}
