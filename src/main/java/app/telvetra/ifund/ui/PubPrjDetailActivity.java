/*
 * Read-only detail screen for a published project passed serialized under the "data" extra.
 * onCreate stores it and calls initView, which binds five text views and fills them from the
 * project's fields.
 */
package app.telvetra.ifund.ui;

import android.os.Bundle;
import android.widget.TextView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.model.PublishedProjectData;

public class PubPrjDetailActivity extends BaseActivity {
    private TextView mName;
    private TextView mCity;
    private TextView mMoney;
    private TextView mIntro;
    private TextView mContact;
    private PublishedProjectData mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pub_prj_detail);
        // initView reads this object directly, so it must be set before initView runs.
        mData = (PublishedProjectData) getIntent().getSerializableExtra("data");
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        mName = (TextView) findViewById(R.id.pub_prj_name_txt);
        mCity = (TextView) findViewById(R.id.pub_prj_city_txt);
        mMoney = (TextView) findViewById(R.id.pub_prj_money_txt);
        mContact = (TextView) findViewById(R.id.pub_prj_contact_txt);
        mIntro = (TextView) findViewById(R.id.pub_prj_intro_txt);

        mName.setText(mData.getMingcheng());
        mCity.setText(mData.getDidian());
        // The amount string is parsed, divided by 10000 and truncated: "1250000" shows as 125, and
        // "5000" shows as 0.
        mMoney.setText(String.valueOf((int)(Double.parseDouble(mData.getRongzijine()) / 10000.0)));

        mContact.setText(mData.getLianxifangshi());
        mIntro.setText(mData.getJieshao());

    }

    @Override
    protected String getTitleString() {
        return getString(R.string.published_prj_detail_title_string);
    }
}
