/*
 * Shows the user's invested projects in two swipeable pages, one list per project type, each with
 * its own data list, adapter and paging cursor. Both lists page through the same endpoint and
 * differ only in the type string sent; the id of the last row received becomes the cursor for the
 * next request, and the list's load-more callback asks for the next page. Tab radios and the pager
 * drive each other: checking a radio moves the pager, and selecting a page checks the matching
 * radio. Tapping a row opens a detail screen with that project's name and id.
 */
package app.telvetra.ifund.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import app.telvetra.ifund.R;
import app.telvetra.ifund.adapter.ListPagerAdapter;
import app.telvetra.ifund.adapter.MyInvestedPhysicalPrjListAdapter;
import app.telvetra.ifund.adapter.MyInvestedStakePrjListAdapter;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.model.GetMyPrjRequestData;
import app.telvetra.ifund.model.InvestedPrjData;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.widget.LoadMoreListView;
import app.telvetra.ifund.widget.ScrollTabView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的项目界面，包含已出资的股权项目以及实物项目
 */
public class MyProjectActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private ProgressDialog mProgressDialog;

    private ViewPager mPager;
    private RadioButton mInvestedPrjRadio;
    private RadioButton mPhysicalPrjRadio;

    private LoadMoreListView mInvestedStakeListView;
    private LoadMoreListView mInvestedPhysicalListView;

    private MyInvestedStakePrjListAdapter mInvestedStakePrjAdapter;
    private MyInvestedPhysicalPrjListAdapter mInvestedPhysicalPrjAdapter;

    private ScrollTabView mScrollTabView;

    /**
     * Backing lists owned by this activity and given to the adapters; the loaders only append to
     * them, so rows accumulate across pages and are never cleared here.
     */
    private List<InvestedPrjData> mInvestedStakePrjDataList = new ArrayList<InvestedPrjData>();
    private List<InvestedPrjData> mInvestedPhysicalPrjDataList = new ArrayList<InvestedPrjData>();

    /**
     * Paging cursors sent as lastid: "0" for the first page, then the xiangmu_id of the last row
     * received. An empty page leaves a cursor unchanged, so the next load asks for the same page
     * again.
     */
    private String mInvestedLastId = "0";
    private String mPhysicalPrjLastId = "0";

    /**
     * Page order fixes the indexes used by the tab and page listeners: 0 is the stake list, 1 the
     * physical list.
     */
    List<View> viewList = new ArrayList<View>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_project);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        mPager = (ViewPager) findViewById(R.id.my_prj_pager);
        mInvestedPrjRadio = (RadioButton) findViewById(R.id.my_prj_invested_tab_radio);
        mInvestedPrjRadio.setOnCheckedChangeListener(this);
        mPhysicalPrjRadio = (RadioButton) findViewById(R.id.my_prj_physical_tab_radio);
        mPhysicalPrjRadio.setOnCheckedChangeListener(this);

        // The list views are built in code rather than found in the layout, and become the pager's
        // pages.
        mInvestedStakeListView = new LoadMoreListView(this);
        mInvestedStakeListView.setLoadMoreListener(new LoadMoreListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadInvestedStakePrjData();
            }
        });
        mInvestedStakePrjAdapter = new MyInvestedStakePrjListAdapter(this, mInvestedStakePrjDataList);
        mInvestedStakeListView.setAdapter(mInvestedStakePrjAdapter);
        mInvestedStakeListView.setDivider(null);
        mInvestedStakeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes straight into the backing list, so the list must stay in the
                // order the adapter shows.
                InvestedPrjData data = mInvestedStakePrjDataList.get(position);

                Intent intent = new Intent(MyProjectActivity.this, ProjectDetailActivity.class);
                intent.putExtra("prj_name", data.getMingcheng());
                intent.putExtra("id", data.getXiangmu_id());
                startActivity(intent);
            }
        });

        mInvestedPhysicalListView = new LoadMoreListView(this);
        mInvestedPhysicalListView.setDivider(null);
        mInvestedPhysicalListView.setLoadMoreListener(new LoadMoreListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadInvestedPhysicalPrjData();
            }
        });
        mInvestedPhysicalPrjAdapter = new MyInvestedPhysicalPrjListAdapter(this, mInvestedPhysicalPrjDataList);
        mInvestedPhysicalListView.setAdapter(mInvestedPhysicalPrjAdapter);
        mInvestedPhysicalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InvestedPrjData data = mInvestedPhysicalPrjDataList.get(position);

                Intent intent = new Intent(MyProjectActivity.this, PhysicalProjectDetailActivity.class);
                intent.putExtra("prj_name", data.getMingcheng());
                intent.putExtra("id", data.getXiangmu_id());
                startActivity(intent);
            }
        });

        mScrollTabView = (ScrollTabView) findViewById(R.id.strip);

        viewList.add(mInvestedStakeListView);
        viewList.add(mInvestedPhysicalListView);

        ListPagerAdapter listPagerAdapter = new ListPagerAdapter(this, viewList);
        // The adapter is set before the default radio is checked further down, since that check
        // calls setCurrentItem on this pager.
        mPager.setAdapter(listPagerAdapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The strip gets the fractional position, e.g. halfway from page 0 to page 1 gives
                // setOffset(0, 0.5).
                mScrollTabView.setOffset(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the radio in step when the user swipes; the onCheckedChanged it triggers
                // asks for the page that is already current.
                switch (position) {
                    case 0:
                        mInvestedPrjRadio.setChecked(true);
                        break;
                    case 1:
                        mPhysicalPrjRadio.setChecked(true);
                        break;
                    default:break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // 默认显示第一项
        mInvestedPrjRadio.setChecked(true);
        // Runs after the pager has its adapter and the default radio is checked; both tabs load
        // their first page at once, each with its own cursor.
        loadData();
    }

    private void loadData() {
        loadInvestedStakePrjData();
        loadInvestedPhysicalPrjData();
    }

    private void loadInvestedStakePrjData() {
        // Builds the stake-page request from the user token, the current cursor and the type
        // "guquan".
        GetMyPrjRequestData requestData = new GetMyPrjRequestData();
        requestData.setToken(new IFundPreference(this).getUserToken());
        requestData.setLastid(mInvestedLastId);
        requestData.setTouzileixing("guquan");

        HttpRequestable httpRequestable = new HttpRequestable("/app/my/list_touzi_xiangmu/", requestData, null);

        HttpJsonRequestExecutor.executeGet(httpRequestable, new OnHttpResponseCallBack(this) {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                try {
                    // The response body is expected to be a JSON array; each element is
                    // re-serialized and mapped to InvestedPrjData. E.g. a page of three rows with
                    // ids 12, 9 and 5 appends three rows and leaves the cursor at "5".
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        InvestedPrjData investedPrj = gson.fromJson(jsonObject.toString(), InvestedPrjData.class);
                        mInvestedStakePrjDataList.add(investedPrj);

                        mInvestedLastId = investedPrj.getXiangmu_id();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mInvestedStakePrjAdapter.notifyDataSetChanged();
                // loadComplete is called on success, error and failure alike, so the list's
                // loading state ends on every outcome.
                mInvestedStakeListView.loadComplete();
            }

            @Override
            public void onError(int errCode, String errDesc) {
                // Ends loading before the base callback handles the error.
                mInvestedStakeListView.loadComplete();
                super.onError(errCode, errDesc);
            }

            @Override
            public void onFailure() {
                mInvestedStakeListView.loadComplete();
                super.onFailure();
            }
        });
    }

    private void loadInvestedPhysicalPrjData() {
        // Same flow as the stake loader but with type "shiwu" and its own cursor, list, adapter
        // and list view.
        GetMyPrjRequestData requestData = new GetMyPrjRequestData();
        requestData.setToken(new IFundPreference(this).getUserToken());
        requestData.setLastid(mPhysicalPrjLastId);
        requestData.setTouzileixing("shiwu");

        HttpRequestable httpRequestable = new HttpRequestable("/app/my/list_touzi_xiangmu/", requestData, null);

        HttpJsonRequestExecutor.executeGet(httpRequestable, new OnHttpResponseCallBack(this) {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        InvestedPrjData investedPrj = gson.fromJson(jsonObject.toString(), InvestedPrjData.class);
                        mInvestedPhysicalPrjDataList.add(investedPrj);

                        mPhysicalPrjLastId = investedPrj.getXiangmu_id();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mInvestedPhysicalPrjAdapter.notifyDataSetChanged();
                mInvestedPhysicalListView.loadComplete();
            }

            @Override
            public void onError(int errCode, String errDesc) {
                mInvestedPhysicalListView.loadComplete();
                super.onError(errCode, errDesc);
            }

            @Override
            public void onFailure() {
                mInvestedPhysicalListView.loadComplete();
                super.onFailure();
            }
        });
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.my_project_title_string);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a radio becoming checked moves the pager; the unchecked callback is ignored.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.my_prj_invested_tab_radio:
                    mPager.setCurrentItem(0);
                    break;
                case R.id.my_prj_physical_tab_radio:
                    mPager.setCurrentItem(1);
                    break;
                default:break;
            }
        }
    }
}
