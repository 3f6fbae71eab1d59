/*
 * Shows the price and order number that the host activity received as intent extras. For the
 * "stock" project type, the look_at_sb row opens InvestAgreementActivity with the project id, the
 * price as a double and the ZhanBi value. For other types the row is hidden.
 */
package app.telvetra.ifund.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.telvetra.ifund.R;

public class BankViewFragment extends Fragment {
	private String projId;
	private String price;
	private String zhanbi;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_bank_view, container,
				false);
		TextView tv = (TextView) view.findViewById(R.id.priceView);
		TextView orderNumView = (TextView) view.findViewById(R.id.orderNum);
		RelativeLayout rl= (RelativeLayout) view.findViewById(R.id.look_at_sb);
		String type=getActivity().getIntent().getStringExtra("ProjectType");
		
		price = getActivity().getIntent().getStringExtra("ShowPrice");
		String orderNum = getActivity().getIntent().getStringExtra(
				"ShowOrderNumber");
		// Requires the ProjectType extra; the other extras are read only for stock projects.
		if(type.equals("stock")){
			projId=getActivity().getIntent().getStringExtra("ProjectId");
			zhanbi=getActivity().getIntent().getStringExtra("ZhanBi");
			rl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(),InvestAgreementActivity.class);
					intent.putExtra("prj_id", projId);
					// The price string is parsed at click time: "1200.50" is sent as 1200.5.
					intent.putExtra("money", Double.parseDouble(price));
					intent.putExtra("percent", zhanbi);
					startActivity(intent);
				}
			});
		}else{
			rl.setVisibility(View.GONE);
		}
		// The price is shown as given, prefixed with the yuan sign.
		tv.setText("￥" + price);
		orderNumView.setText("订单号:" + orderNum);
		return view;
	}
}
