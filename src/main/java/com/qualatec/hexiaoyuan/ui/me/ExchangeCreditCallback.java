/*
 * Handles the server's answer to a credit exchange request for an ExchangeActivity, reading and
 * writing its fields directly. When the response reports state true, it subtracts the spent
 * credits from totalCredit and refreshes the total, the exchange button and the prompt. It then
 * posts an ExchangePointCardEvent on the default EventBus. A false state or an error shows a
 * message dialog instead.
 */
package com.qualatec.hexiaoyuan.ui.me;

import de.greenrobot.event.EventBus;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.event.ExchangePointCardEvent;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.thrift.cloudcampus.ExchangeUserCreditRsp;

class ExchangeCreditCallback implements ApiClient.ApiCallback<ExchangeUserCreditRsp>
{

    final ExchangeActivity activity;

    ExchangeCreditCallback(ExchangeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ExchangeUserCreditRsp rsp) {
        // A null response only closes the loading dialog, even when the activity is finishing, and
        // changes no credit state.
        if (rsp == null) {
            DialogManager.getInstance().dismissLoading();
            return;
        }
        // Once the activity is finishing, no dialog or view is touched, and the loading dialog is
        // left as it is.
        if (!activity.isFinishing()) {
            DialogManager.getInstance().dismissLoading();
            if (rsp.state) {
                DialogManager.getInstance().showMessageDialog(activity.getActivityContext(), activity.getString(R.string.exchange_flower_success));
                // Example: totalCredit 300 and nCredits 100 leave 200, which is shown before the
                // button and prompt are recomputed from the new total.
                activity.totalCredit -= rsp.nCredits;
                activity.totalCreditText.setText(activity.totalCredit + "");

                activity.updateExchangeButton();
                activity.promptText.setText(String.format(activity.getString(R.string.exchange_how_much_money), activity.computeExchangeMoney()));

                Logger.debug(ExchangeActivity.TAG, "post ExchangePointCardEvent to PointCardActivity");
                // Posted only after the local total has been updated.
                EventBus.getDefault().post(new ExchangePointCardEvent());

            } else {
                DialogManager.getInstance().showMessageDialog(activity.getActivityContext(), activity.getString(R.string.exchange_flower_failed));
            }
        }
    }

    @Override
    public void onError(String error, int retCode) {
        // Errors ignore the message text and retCode and show one fixed error dialog.
        if (!activity.isFinishing()) {
            DialogManager.getInstance().dismissLoading();
            DialogManager.getInstance().showMessageDialog(activity.getActivityContext(), activity.getString(R.string.exchange_flower_error));
        }
    }
}
