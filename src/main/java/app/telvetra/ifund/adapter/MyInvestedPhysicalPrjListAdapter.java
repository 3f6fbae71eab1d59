/*
 * Reuses the invested-project row of MyInvestedStakePrjListAdapter and overrides only showAmounts.
 * The two amount lines become a support total and a unit amount times count, instead of total and
 * equity share.
 */
package app.telvetra.ifund.adapter;

import android.content.Context;
import android.widget.TextView;

import app.telvetra.ifund.model.InvestedPrjData;

import java.util.List;

/**
 * 我支持的实物项目：行同股权项目，金额为支持总额、单笔金额和份数
 */
public class MyInvestedPhysicalPrjListAdapter extends MyInvestedStakePrjListAdapter {

	public MyInvestedPhysicalPrjListAdapter(Context context, List<InvestedPrjData> list) {
		super(context, list);
	}

	@Override
	protected void showAmounts(TextView moneyTxt, TextView detailTxt, InvestedPrjData data) {
		moneyTxt.setText("支持总额：¥" + data.getZongjine());
		// For example, a unit amount of 100 and a count of 3 give "¥100 × 3份". Both values are
		// shown unformatted.
		detailTxt.setText("¥" + data.getDanbijine() + " × " + data.getTouzibishu() + "份");
	}
}
