/*
 * Credit exchange screen: it reads the user's total credit from the launching intent, shows a
 * loading dialog and asks the server for the exchange scale. After creditUnit is known,
 * initExchangeOptions sets a default amount of 50, fills the prompt with the money value from
 * computeExchangeMoney, sets the button state and attaches the radio listener. The exchange button
 * sends exchangeAmount to the server with ExchangeCreditCallback.
 */
package com.qualatec.hexiaoyuan.ui.me;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;
import com.qualatec.hexiaoyuan.utils.DialogManager;

/**
 * 兑换界面
 */
public class ExchangeActivity extends TitleBarActivity {
	static final String TAG = ExchangeActivity.class.getSimpleName();
	@ViewInject(R.id.btn_exchange)
	private Button exchangeButton;
	@ViewInject(R.id.tv_total_credit)
	TextView totalCreditText;
	@ViewInject(R.id.tv_exchange_prompt)
	TextView promptText;

	long exchangeAmount;
	long totalCredit;
	/**
	 * Credits per unit of exchange; 0 means the scale is not known yet, and both
	 * computeExchangeMoney and updateExchangeButton then report nothing affordable.
	 */
	long creditUnit;

	@Override
	public void setupTitle() {
		setLeftIcon(R.drawable.ic_titlebar_back);
		setTitleText("兑换");
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_exchange;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		totalCredit = getIntent().getLongExtra("pointCardOfCount", 0);
		// An extra of -1 is shown and used as 0 credit.
		if (totalCredit == -1) {
			totalCredit = 0;
		}
		totalCreditText.setText("" + totalCredit);
		DialogManager.getInstance().showLoading(getString(R.string.exchange_data_loading), getFragmentManagerCompat());
		ApiClient.getInstance().sendExchangeScale(new ExchangeScaleCallback(this));
	}

	/**
	 * Has to run after creditUnit is set; with creditUnit 0 the prompt shows 0 and the button
	 * stays disabled.
	 */
	final void initExchangeOptions() {
        exchangeAmount = 50;
        promptText.setText(String.format(getString(R.string.exchange_how_much_money),computeExchangeMoney()));
        updateExchangeButton();

		RadioGroup rGroup = (RadioGroup) findViewById(R.id.RGroup_exchange);
		rGroup.setOnCheckedChangeListener(new ExchangeRadioListener(this));
	}

	/**
	 * Returns the largest tier of 200, 100 or 50 that totalCredit covers. For example, with
	 * totalCredit 1500 and creditUnit 10, 1500 < 2000 but 1500 >= 1000, so the result is 100. It
	 * returns 0 when no tier is reached.
	 */
	final int computeExchangeMoney(){
        int exchange = 0;
        if(creditUnit!=0){
            if(totalCredit >= creditUnit * 200)
            {
                exchange = 200;
            }else if(totalCredit >= creditUnit * 100){
                exchange = 100;
            }else if(totalCredit >= creditUnit * 50){
                exchange = 50;
            }
        }
        return exchange;

	}
	final void updateExchangeButton() {
        // Integer division checks that at least one full exchange is affordable: with totalCredit
        // 450, exchangeAmount 50 and creditUnit 10, 450 / 500 = 0, so the button is disabled. The
        // creditUnit check skips the division while the unit is 0.
        if(creditUnit != 0 && totalCredit / (exchangeAmount * creditUnit) >= 1){
            exchangeButton.setEnabled(true);
        }else{
            exchangeButton.setEnabled(false);
        }
	}

	@OnClick(R.id.btn_exchange)
	public void exchange(View view) {
		DialogManager.getInstance().showLoading("兑换中……", getFragmentManagerCompat());
		ApiClient.getInstance().sendExchangeUserCredit(new ExchangeCreditCallback(this), exchangeAmount);
	}
}
