/*
 * Shows the amount and order number for a payment, taking all values from the host activity's
 * launching Intent. For "stock" projects a row opens InvestAgreementActivity with the project id,
 * amount and share; for any other type that row is hidden.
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

/**
 * 支付宝fragment
 */
public class ZfbFragment extends Fragment {
    private String projId;
    private String price;
    private String zhanbi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View zfbView = inflater.inflate(R.layout.fragment_zfb, container, false);
        TextView priceView = (TextView) zfbView.findViewById(R.id.priceView);
        TextView orderView = (TextView) zfbView.findViewById(R.id.orderNum);
        RelativeLayout look = (RelativeLayout) zfbView.findViewById(R.id.look_at_sb);

        // ProjectType must be present, since equals is called on it directly.
        String type = getActivity().getIntent().getStringExtra(
                "ProjectType");
        price = getActivity().getIntent().getStringExtra(
                "ShowPrice");
        String order = getActivity().getIntent()
                .getStringExtra("ShowOrderNumber");
        if (type.equals("stock")) {
            projId = getActivity().getIntent().getStringExtra(
                    "ProjectId");
            zhanbi = getActivity().getIntent().getStringExtra(
                    "ZhanBi");
            look.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),
                            InvestAgreementActivity.class);
                    intent.putExtra("prj_id", projId);
                    // ShowPrice must be numeric text here, e.g. "1500.00" is passed as 1500.0, or
                    // parseDouble throws on click.
                    intent.putExtra("money", Double.parseDouble(price));
                    intent.putExtra("percent", zhanbi);
                    startActivity(intent);
                }
            });
        } else {
            look.setVisibility(View.GONE);
        }

        // The raw price string is shown behind a yuan sign, so "1500.00" shows as "￥1500.00".
        priceView.setText("￥" + price);
        orderView.setText("订单号:" + order);
        return zfbView;
    }

}
