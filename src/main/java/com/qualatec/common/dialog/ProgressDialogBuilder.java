/*
 * Shows an indeterminate ProgressDialog whose message is kept in the arguments.
 * ProgressDialogConfigurator collects the message, the cancelable flag and a tag. show() builds
 * the fragment, adds it under that tag or the default, and returns the fragment, which is the
 * handle for dismissing it later.
 */
package com.qualatec.common.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * A spinning progress dialog with a message, kept until dismissed.
 */
public class ProgressDialogBuilder extends DialogFragment {

    private static final String DEFAULT_TAG = "progress_dialog";
    private static final String ARG_MESSAGE = "message";

    public static ProgressDialogConfigurator create(Context context, FragmentManager fm) {
        return new ProgressDialogConfigurator(fm);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        // Indeterminate, so the dialog shows no progress value, only the spinner and message.
        dialog.setIndeterminate(true);
        dialog.setMessage(getArguments().getCharSequence(ARG_MESSAGE));
        // A touch outside never closes it, whatever setCancelable was given.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static class ProgressDialogConfigurator {
        private final FragmentManager fragmentManager;
        private final Bundle args = new Bundle();
        private boolean cancelable = true;
        /**
         * A distinct tag lets two progress dialogs be told apart with
         * FragmentManager.findFragmentByTag.
         */
        private String tag;

        ProgressDialogConfigurator(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public ProgressDialogConfigurator setMessage(CharSequence message) {
            args.putCharSequence(ARG_MESSAGE, message);
            return this;
        }

        public ProgressDialogConfigurator setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** The fragment tag; null takes the default. */
        public ProgressDialogConfigurator setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public DialogFragment show() {
            ProgressDialogBuilder dialog = new ProgressDialogBuilder();
            dialog.setArguments(args);
            dialog.setCancelable(cancelable);
            // With no tag set, every progress dialog uses the same default tag.
            dialog.show(fragmentManager, tag != null ? tag : DEFAULT_TAG);
            return dialog;
        }
    }
}
