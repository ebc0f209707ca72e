/*
 * A lazily created singleton that shows and dismisses dialogs through builder classes and holds at
 * most one loading dialog and one waiting dialog at a time. The target fragment, request code and
 * tag are pending options: callers set them with the chained setters just before a show call.
 * showConfirmDialog clears all three, while showPopup clears only the target. Every method except
 * showEnvPicker and showTip wraps its work in a try block that prints and swallows exceptions.
 */
package com.qualatec.hexiaoyuan.utils;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.qualatec.base.AppContext;
import com.qualatec.common.dialog.AlertDialogBuilder;
import com.qualatec.common.dialog.PopupBuilder;
import com.qualatec.common.dialog.ProgressDialogBuilder;
import com.qualatec.common.dialog.WaitingDialogBuilder;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.view.ActionSheetDialog;

public class DialogManager {
	/**
	 * volatile lets the double-checked lock in getInstance publish a fully built instance to other
	 * threads.
	 */
	private static volatile DialogManager instance = null;
	private DialogFragment loadingDialog;
	private DialogFragment waitingDialog;
	private PopupBuilder popupDialog;

	private DialogManager() {

	}

	public static DialogManager getInstance() {
		if (instance == null) {
			synchronized (DialogManager.class) {
				if (instance == null) {
					instance = new DialogManager();
				}
			}
		}
		return instance;
	}

	public void showLoading(String message, FragmentManager fm) {
		showLoadingWithTag(message, fm, null);
	}

	public void showLoadingWithTag(String message, FragmentManager fm, String tag) {
		try {
			// A call made while a loading dialog is held is ignored and keeps the first message;
			// dismissLoading must run before a new one can show.
			if (loadingDialog == null) {
				loadingDialog = ProgressDialogBuilder
						.create(AppContext.getContext(), fm)
						.setMessage(message).setCancelable(false).setTag(tag).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * These options persist between calls until a show method clears them, so an unused value
	 * carries over to the next dialog that reads it.
	 */
	private Fragment targetFragment;
	private int requestCode;
	private String tag;

	public void showConfirmDialog(FragmentManager fm, String message) {
		try {
			AlertDialogBuilder.AlertDialogConfigurator dialog = AlertDialogBuilder.create(
					AppContext.getContext(), fm);
			if (targetFragment != null) {
				dialog.setTargetFragment(targetFragment, requestCode);
			}

			// A request code of 0 counts as unset.
			if (requestCode != 0) {
				dialog.setRequestCode(requestCode);
			}

			if (!CollectionUtils.isEmpty(tag)) {
				dialog.setTitle(tag);
			}

			dialog.setMessage(message).setNegativeButton(R.string.cancel)
					.setPositiveButton(R.string.sure)
					.setRequestCode(requestCode).setCancelable(true).show();
			// The reset happens only after show returns; if building throws, the pending options
			// remain for the next call.
			requestCode = 0;
			targetFragment = null;
			tag = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showMessageDialog(FragmentManager fm, String message) {
		showDialogWithButton(fm, null, message, R.string.sure);
	}

	public void showDialogWithButton(FragmentManager fm, String title, String message, int buttonRes) {
		try {
			AlertDialogBuilder.AlertDialogConfigurator dialog = AlertDialogBuilder.create(
					AppContext.getContext(), fm);

			// Reads the pending request code but never clears it, and ignores the pending target
			// and tag.
			if (requestCode != 0) {
				dialog.setRequestCode(requestCode);
			}

			dialog.setTitle(title)
					         .setMessage(message)
					         .setPositiveButton(buttonRes)
					         .setCancelable(true)
					         .show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showPopup(FragmentManager fm, int menuRes) {
		try {
			PopupBuilder.PopupConfigurator dialog = PopupBuilder.create(
					AppContext.getContext(), fm);
			// Reads the pending target fragment and clears it after a successful show.
			if (targetFragment != null) {
				dialog.setTargetFragment(targetFragment, requestCode);
			}
			dialog.setCancelable(true).setMenuRes(menuRes).show();
			targetFragment = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showItemsDialog(FragmentManager fm, int menuRes) { showPopup(fm, menuRes); }

	public void showCopyDialog(FragmentActivity activity, int menuRes) { showPopup(activity.getSupportFragmentManager(), menuRes); }

	public void dismissLoading() {
		try {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				// Cleared after dismiss so the next showLoading builds a new dialog; if dismiss
				// throws, the reference stays.
				loadingDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismissWaiting() {
		try {
			if (waitingDialog != null) {
				waitingDialog.dismiss();
				waitingDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public DialogManager setTargetFragment(Fragment target) {
		this.targetFragment = target;
		return this;
	}

	public DialogManager setRequestCode(int requestCode) {
		this.requestCode = requestCode;
		return this;
	}

	public DialogManager setTag(String tag) {
		this.tag = tag;
		return this;
	}

	private FragmentManager fragmentManager;

	/**
	 * Read only by showEnvPicker, so it must be set before that call.
	 */
	public DialogManager setFragmentManager(FragmentManager fragmentManager) {
		this.fragmentManager= fragmentManager;
		return this;
	}

	public void showEnvPicker(Context context, ActionSheetDialog.ActionSheetListener listener) {
		String[] items = context.getResources().getStringArray(R.array.net_env);
		// There is no try block here, so builder or resource exceptions reach the caller.
		ActionSheetDialog.create(context, fragmentManager).setCancelable(false)
				.setItems(items)
				.setItemColor(context.getResources().getColor(R.color.btn_text_red))
				.setCanceledOnTouchOutside(true).setListener(listener).show();
	}


	public void showTip(String title, String content) {
		// Handler.post can be called from any thread; the tip starts when the main looper runs the
		// task.
		AppContext.getMainHandler().post(new TipDialogTask(this, title, content));
	}

	public void showWaitingDialog(Context context, FragmentManager fm, int messageStringRes, int styleRes) {
		try {
			// Only the first call stores a dialog; later calls keep the original message and style
			// until dismissWaiting clears the reference.
			if (waitingDialog == null) {
				waitingDialog = WaitingDialogBuilder.create(context, fm)
						.setMessageRes(messageStringRes)
						.setStyleRes(styleRes)
						.build();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
