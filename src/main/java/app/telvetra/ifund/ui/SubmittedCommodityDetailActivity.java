/*
 * Displays the read-only fields of one submitted commodity, which SubmittedCommodityActivity
 * passes in as the "data" extra. onCreate reads the extra before calling initView, because
 * initView fills each text view directly from it.
 */
package app.telvetra.ifund.ui;

import android.os.Bundle;
import android.widget.TextView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.model.SubmittedCommodityData;

public class SubmittedCommodityDetailActivity extends BaseActivity {

    private SubmittedCommodityData mData;

    private TextView mName;
    private TextView mOrigin;
    private TextView mPrice;
    private TextView mType;
    private TextView mIntro;
    private TextView mContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submitted_commodity_detail);

        // If the extra is missing, mData is null and initView throws on its first getter call.
        mData = (SubmittedCommodityData) getIntent().getSerializableExtra("data");
        initView();
    }

    @Override
    protected void initView() {
        super.initView();

        mName = (TextView) findViewById(R.id.sub_commodity_name_txt);
        mOrigin = (TextView) findViewById(R.id.sub_commodity_origin_txt);
        mPrice = (TextView) findViewById(R.id.sub_commodity_price_txt);
        mType = (TextView) findViewById(R.id.sub_commodity_type_txt);
        mContact = (TextView) findViewById(R.id.sub_commodity_contact_txt);
        mIntro = (TextView) findViewById(R.id.sub_commodity_intro_txt);

        // Each label shows the matching field of the submitted record: name, origin, price, type,
        // description and contact.
        mName.setText(mData.getMingcheng());
        mOrigin.setText(mData.getYuanchandi());
        mPrice.setText(mData.getJiage());
        mType.setText(mData.getLeibie());
        mIntro.setText(mData.getJieshao());
        mContact.setText(mData.getLianxifangshi());
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.submitted_commodity_detail_title_string);
    }
}
