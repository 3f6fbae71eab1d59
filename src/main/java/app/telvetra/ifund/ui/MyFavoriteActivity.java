/*
 * Shows the user's favorites on two pages, projects and commodities, each a ListView built in code
 * inside a ViewPager that is kept in step with two radio buttons and a ScrollTabView strip.
 * initView builds both lists over the mPrjList and mCommodityList fields, selects the first tab,
 * fetches both lists and registers a receiver. Each list comes from the same
 * "/app/shoucang/list_my_shoucang/" endpoint, called with the user token and a type value of
 * "xiangmu" or "shangpin". The result is parsed with Gson into FavoriteItemData and shown by that
 * list's adapter. A broadcast re-fetches only the list it names, and "open_cart" closes the
 * screen.
 */
package app.telvetra.ifund.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;

import app.telvetra.ifund.R;
import app.telvetra.ifund.adapter.ListPagerAdapter;
import app.telvetra.ifund.adapter.MyFavoriteCommodityListAdapter;
import app.telvetra.ifund.adapter.MyFavoritePrjListAdapter;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.model.FavoriteItemData;
import app.telvetra.ifund.model.FavoriteListRequestData;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.widget.ScrollTabView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFavoriteActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{

    private ListView mPrjListView;
    private ListView mCommodityListView;
    private MyFavoritePrjListAdapter mPrjAdapter;
    private MyFavoriteCommodityListAdapter mCommodityAdapter;

    private RadioButton mPrjRadio;
    private RadioButton mCommodityRadio;

    private ScrollTabView mScrollTabView;
    private ViewPager mPager;

    private BroadcastReceiver mReceiver;

    /**
     * Both lists are handed to their adapters in initView, and the loaders clear and refill these
     * same objects before notifying.
     */
    private List<FavoriteItemData> mPrjList = new ArrayList<FavoriteItemData>();
    private List<FavoriteItemData> mCommodityList = new ArrayList<FavoriteItemData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorite);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        mPager = (ViewPager) findViewById(R.id.my_favorite_pager);
        mPrjRadio = (RadioButton) findViewById(R.id.my_favorite_prj_tab_radio);
        mPrjRadio.setOnCheckedChangeListener(this);
        mCommodityRadio = (RadioButton) findViewById(R.id.my_favorite_commodity_tab_radio);
        mCommodityRadio.setOnCheckedChangeListener(this);
        // The pages are plain ListViews made here rather than fragments; they go to
        // ListPagerAdapter with the project list first and the commodity list second, which fixes
        // pager indices 0 and 1.
        mPrjListView = new ListView(this);
        mPrjAdapter = new MyFavoritePrjListAdapter(this,mPrjList);
        mPrjListView.setAdapter(mPrjAdapter);
        mPrjListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mPrjList directly, which matches only while the adapter
                // shows exactly that list with no extra header rows.
                FavoriteItemData data = mPrjList.get(position);
                Log.d("Favorite",data.getTouzileixing() );
                // getTouzileixing picks the detail screen: "guquan" opens ProjectDetailActivity
                // and "shiwu" opens PhysicalProjectDetailActivity, both with the name and the
                // getWenzhang_id value; any other value leaves the click without effect.
                if(TextUtils.equals(data.getTouzileixing(), "guquan")){
                    Intent intent = new Intent(MyFavoriteActivity.this,ProjectDetailActivity.class);
                    intent.putExtra("prj_name",data.getMingcheng());
                    intent.putExtra("id",data.getWenzhang_id());
                    startActivity(intent);
                }else if(TextUtils.equals(data.getTouzileixing(), "shiwu")){
                    Intent intent = new Intent(MyFavoriteActivity.this,PhysicalProjectDetailActivity.class);
                    intent.putExtra("prj_name", data.getMingcheng());
                    intent.putExtra("id", data.getWenzhang_id());
                    startActivity(intent);
                }
            }
        });
        // The two lists are styled differently: the project list uses the shape_divider drawable
        // at the default_divider_height dimension, and the commodity list uses the grey color at 1
        // pixel.
        mPrjListView.setDivider(getResources().getDrawable(R.drawable.shape_divider));
        mPrjListView.setDividerHeight((int) getResources().getDimension(R.dimen.default_divider_height));
        mCommodityListView = new ListView(this);
        mCommodityListView.setDivider(getResources().getDrawable(R.color.grey));
        mCommodityListView.setDividerHeight(1);
        mCommodityAdapter = new MyFavoriteCommodityListAdapter(this,mCommodityList);
        mCommodityListView.setAdapter(mCommodityAdapter);
        mCommodityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A commodity click opens CommodityDetailActivity with only the getWenzhang_id
                // value; no type check is made, unlike project items.
                FavoriteItemData data = mCommodityList.get(position);
                Intent intent = new Intent(MyFavoriteActivity.this,CommodityDetailActivity.class);
                intent.putExtra("id",data.getWenzhang_id());
                startActivity(intent);
            }
        });
        mScrollTabView = (ScrollTabView) findViewById(R.id.strip);
        List<View> viewList = new ArrayList<View>();
        viewList.add(mPrjListView);
        viewList.add(mCommodityListView);
        ListPagerAdapter pagerAdapter = new ListPagerAdapter(this, viewList);
        mPager.setAdapter(pagerAdapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Feeds the strip the page index and the scroll fraction, so halfway from the
                // project page to the commodity page it receives 0 and 0.5 and can draw its
                // indicator between the two tabs.
                mScrollTabView.setOffset(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Checking the radio fires onCheckedChanged, which requests the page that is
                // already selected.
                switch (position) {
                    case 0:
                        mPrjRadio.setChecked(true);
                        break;
                    case 1:
                        mCommodityRadio.setChecked(true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // This runs after mPager has its adapter and listener, so the onCheckedChanged call it
        // triggers lands on a ready pager at page 0.
        mPrjRadio.setChecked(true);
        // Both requests start together and may finish in either order; each touches only its own
        // list and adapter.
        loadData();
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each action reloads only the list it concerns: a change to project favorites
                // does not re-fetch commodities, and the reverse.
                if(TextUtils.equals(intent.getAction(),"change_prj_favor")){
                    loadPrjData();
                }
                if(TextUtils.equals(intent.getAction(),"change_commodity_favor")){
                    loadCommodityData();
                }
                // This screen closes, while MainActivity, which also receives "open_cart",
                // switches to its cart page.
                if(TextUtils.equals(intent.getAction(),"open_cart")){
                    MyFavoriteActivity.this.finish();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("change_commodity_favor");
        intentFilter.addAction("change_prj_favor");
        intentFilter.addAction("open_cart");
        registerReceiver(mReceiver,intentFilter);
    }

    private void loadData(){
        loadPrjData();
        loadCommodityData();
    }

    private void loadPrjData(){
        // The token is read again from IFundPreference for every request, so a reload uses the
        // current login.
        FavoriteListRequestData requestData = new FavoriteListRequestData();
        requestData.setToken(new IFundPreference(this).getUserToken());
        requestData.setType("xiangmu");
        HttpJsonRequestExecutor.executeGet(new HttpRequestable("/app/shoucang/list_my_shoucang/",requestData,null),
                new OnHttpResponseCallBack(this){
                    @Override
                    public void onSuccess(String data) {
                        Gson gson = new Gson();
                        try{
                            // The list is cleared before parsing, so a body that is not a JSON
                            // array leaves it empty. A failure partway through keeps the items
                            // parsed before it.
                            mPrjList.clear();
                            JSONArray jsonArray = new JSONArray(data);
                            for(int i = 0;i<jsonArray.length();i++){
                                JSONObject obj = jsonArray.getJSONObject(i);
                                // Each element is turned back into a JSON string so Gson can map
                                // it onto FavoriteItemData fields.
                                FavoriteItemData item = gson.fromJson(obj.toString(),FavoriteItemData.class);
                                mPrjList.add(item);
                            }
                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                        // This runs after the catch as well, so the view always reflects the list
                        // as it stands after this response, even a partly parsed one.
                        mPrjAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void loadCommodityData(){
        FavoriteListRequestData requestData = new FavoriteListRequestData();
        requestData.setToken(new IFundPreference(this).getUserToken());
        // The request is the same as in loadPrjData except for the type value, and the results go
        // to mCommodityList and mCommodityAdapter.
        requestData.setType("shangpin");
        HttpJsonRequestExecutor.executeGet(new HttpRequestable("/app/shoucang/list_my_shoucang/",requestData,null),
                new OnHttpResponseCallBack(this){
                    @Override
                    public void onSuccess(String data) {
                        Gson gson = new Gson();
                        try{
                            // The same clear-then-parse rule applies as for projects: a malformed
                            // body leaves the commodity page empty.
                            mCommodityList.clear();
                            JSONArray jsonArray = new JSONArray(data);
                            for(int i = 0;i<jsonArray.length();i++){
                                JSONObject obj = jsonArray.getJSONObject(i);
                                FavoriteItemData item = gson.fromJson(obj.toString(),FavoriteItemData.class);
                                mCommodityList.add(item);
                            }
                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                        mCommodityAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.my_favorite_title_string);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking the other radio also calls this method; only the checked one selects a page,
        // 0 for projects and 1 for commodities, matching the order of viewList.
        if(isChecked){
            switch(buttonView.getId()){
                case R.id.my_favorite_prj_tab_radio:
                    mPager.setCurrentItem(0);
                    break;
                case R.id.my_favorite_commodity_tab_radio:
                    mPager.setCurrentItem(1);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Balances the registerReceiver call at the end of initView.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
