/*
 * Maps the checked radio button to an exchange amount of 50, 100 or 200 on the ExchangeActivity,
 * then refreshes its exchange button.
 */
package com.qualatec.hexiaoyuan.ui.me;

import android.widget.RadioGroup;

import com.qualatec.hexiaoyuan.R;

class ExchangeRadioListener implements RadioGroup.OnCheckedChangeListener
{

    final ExchangeActivity activity;

    ExchangeRadioListener(ExchangeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId)
    {
        if (checkId == R.id.Rbtn_exchange_50)
        {
            activity.exchangeAmount = 50;
        }
        else if (checkId == R.id.Rbtn_exchange_100)
        {
            activity.exchangeAmount = 100;
        }
        else if (checkId == R.id.Rbtn_exchange_200)
        {
            activity.exchangeAmount = 200;
        }
        // An unknown id keeps the previous exchangeAmount, but the button is still refreshed.
        activity.updateExchangeButton();
    }
}
