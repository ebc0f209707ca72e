/*
 * Shows an AlertDialog with an optional icon and message, both given as resource ids in the
 * arguments. WaitingDialogConfigurator records them. build() creates the fragment, adds it under a
 * fixed tag and returns it so it can be dismissed later.
 */
package com.qualatec.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * A notice with an icon and a message and no buttons, shown by build() until it is dismissed.
 */
public class WaitingDialogBuilder extends DialogFragment {

    private static final String TAG = "waiting_dialog";
    private static final String ARG_MESSAGE_RES = "message_res";
    private static final String ARG_STYLE_RES = "style_res";

    public static WaitingDialogConfigurator create(Context context, FragmentManager fm) {
        return new WaitingDialogConfigurator(fm);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A value of 0, meaning the key was never set, leaves the icon out.
        int icon = args.getInt(ARG_STYLE_RES);
        if (icon != 0) {
            builder.setIcon(icon);
        }
        int message = args.getInt(ARG_MESSAGE_RES);
        // A value of 0 leaves the message out, so a dialog with neither setting shows no content.
        if (message != 0) {
            builder.setMessage(message);
        }
        return builder.create();
    }

    public static class WaitingDialogConfigurator {
        private final FragmentManager fragmentManager;
        private final Bundle args = new Bundle();

        WaitingDialogConfigurator(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public WaitingDialogConfigurator setMessageRes(int messageRes) {
            args.putInt(ARG_MESSAGE_RES, messageRes);
            return this;
        }

        /** The drawable shown beside the message. */
        public WaitingDialogConfigurator setStyleRes(int styleRes) {
            args.putInt(ARG_STYLE_RES, styleRes);
            return this;
        }

        /**
         * No cancelable setting is offered, so the DialogFragment default applies and the back key
         * can close it.
         */
        public DialogFragment build() {
            WaitingDialogBuilder dialog = new WaitingDialogBuilder();
            dialog.setArguments(args);
            dialog.show(fragmentManager, TAG);
            return dialog;
        }
    }
}
