/*
 * Dialog button handler that takes the text typed into the given field, trims surrounding
 * whitespace and sets it as the network host, without checking which button was pressed.
 */
package com.qualatec.hexiaoyuan.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.qualatec.hexiaoyuan.net.NetConfig;

/**
 * Server dialog listener
 */
class ServerAddressDialogListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;
    final EditText editText;

    ServerAddressDialogListener(LoginActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        NetConfig.setHost(editText.getText().toString().trim());
    }
}
