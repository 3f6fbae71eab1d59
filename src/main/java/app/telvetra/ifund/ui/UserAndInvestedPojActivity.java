/*
 * Shows another user's profile above the list of projects they have invested in, both fetched in
 * one request to /app/xiangmu/touziren_xinxi/ with the user_id extra and the viewer's token.
 * initView inflates a header holding the portrait, name, age, city, verification state and
 * description, attaches it to the list, sets the adapter and starts loadData. The response is
 * parsed into UserProjectData, and updateData fills the header from its xinxi part and the list
 * from its xiangmu part. A progress dialog covers the request and is dismissed on every outcome.
 */
package app.telvetra.ifund.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.adapter.ProjectListAdapter;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.model.GetInvestorRequestData;
import app.telvetra.ifund.model.ProjectData;
import app.telvetra.ifund.model.UserProjectData;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.utils.LoadImageUtils;
import app.telvetra.ifund.utils.UiUtil;

import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class UserAndInvestedPojActivity extends BaseActivity {

    /**
     * Read from the "user_id" intent extra in onCreate before initView runs, because initView
     * starts the request that sends it.
     */
    private String userId;
    /**
     * Shared with the adapter, so updateData refills this same list instead of replacing it.
     */
    private ArrayList<ProjectData> mPrjList = new ArrayList<>();
    private ProjectListAdapter mPrjAdapter;
    private ListView mInvestedListView;
    private ProgressDialog mProgressDialog;

    private CircleImageView mImg;
    private TextView mNameTxt;
    private TextView mAgeTxt;
    private TextView mCityTxt;
    private TextView mVerifyTxt;
    private TextView mDescTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_and_invested_poj);

        userId = getIntent().getStringExtra("user_id");
        initView();
    }

    @Override
    protected void initView() {
        super.initView();

        // Inflated without a parent; the list takes it over when it is added as a header.
        View header = LayoutInflater.from(this).inflate(R.layout.user_info_header, null);
        mImg = (CircleImageView) header.findViewById(R.id.user_info_img);
        mNameTxt = (TextView) header.findViewById(R.id.user_info_name_txt);
        mAgeTxt = (TextView) header.findViewById(R.id.user_info_age_txt);
        mCityTxt = (TextView) header.findViewById(R.id.user_info_city_txt);
        mVerifyTxt = (TextView) header.findViewById(R.id.user_info_verify_info_txt);
        mDescTxt = (TextView) header.findViewById(R.id.user_info_desc_txt);

        mInvestedListView = (ListView) findViewById(R.id.user_info_invested_prj_list_view);
        // Added before setAdapter, which older Android releases require for list headers. The
        // header then takes position 0, ahead of the projects.
        mInvestedListView.addHeaderView(header);

        mPrjAdapter = new ProjectListAdapter(this, mPrjList);
        mInvestedListView.setAdapter(mPrjAdapter);

        loadData();
    }

    private void loadData() {
        mProgressDialog = UiUtil.showProgressDialog(this);

        GetInvestorRequestData requestData = new GetInvestorRequestData();
        requestData.setToken(new IFundPreference(this).getUserToken());
        requestData.setUser_id(userId);
        HttpJsonRequestExecutor.executeGet(
                new HttpRequestable("/app/xiangmu/touziren_xinxi/", requestData, null),
                new OnHttpResponseCallBack(UserAndInvestedPojActivity.this) {
                    @Override
                    public void onSuccess(String data) {
                        UiUtil.dismissProgressDialog(mProgressDialog);
                        Gson gson = new Gson();
                        UserProjectData resData = gson.fromJson(data, UserProjectData.class);
                        updateData(resData);
                    }

                    @Override
                    public void onFailure() {
                        UiUtil.dismissProgressDialog(mProgressDialog);
                        super.onFailure();
                    }

                    @Override
                    public void onError(int errCode, String errDesc) {
                        UiUtil.dismissProgressDialog(mProgressDialog);
                        super.onError(errCode, errDesc);
                    }
                }
        );
    }

    /**
     * Reads every header field from the xinxi object, then replaces the project rows with the
     * xiangmu list.
     */
    private void updateData(UserProjectData data) {
        LoadImageUtils.getInstance(this).show(
                this,
                mImg,
                data.getXinxi().getFileurl(),
                R.mipmap.icon_default_portrait
        );
        mNameTxt.setText(data.getXinxi().getName());
        // Appends 岁 after the age value, so an age of 30 shows as 30岁.
        mAgeTxt.setText(data.getXinxi().getNianling() + "岁");
        mCityTxt.setText(data.getXinxi().getChengshi());
        mDescTxt.setText(data.getXinxi().getShuoming());
        // UiUtil.setVerifyInfo sets the verification label from the zhuangtai status.
        UiUtil.setVerifyInfo(mVerifyTxt, data.getXinxi().getZhuangtai());

        // Clearing before addAll means a repeated load replaces the rows instead of appending to
        // them.
        mPrjList.clear();
        mPrjList.addAll(data.getXiangmu());
        mPrjAdapter.notifyDataSetChanged();
    }
}
