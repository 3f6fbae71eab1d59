/*
 * Market page that lists commodities with three dropdown filters (category, price order and review
 * order), swipe-to-refresh and load-more paging. Every filter change, refresh and matching
 * broadcast goes through loadData(true), which resets the cursor and page and replaces the list
 * once the answer arrives. Load-more calls loadData(false), which appends instead. Each request
 * carries all three filter values at once, so the choices combine. Categories are fetched in
 * onCreate and passed to the category filter when they arrive. Tapping a row opens
 * CommodityDetailActivity with that commodity's id.
 */
package app.telvetra.ifund.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.adapter.CommodityListAdapter;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.listener.OnFragmentInteractionListener;
import app.telvetra.ifund.model.CommodityListRequestData;
import app.telvetra.ifund.model.GetTypesRequestData;
import app.telvetra.ifund.model.MarketCommodityData;
import app.telvetra.ifund.model.TypeData;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.ui.CommodityDetailActivity;
import app.telvetra.ifund.utils.ToastUtil;
import app.telvetra.ifund.widget.ExpandDropDownListView;
import app.telvetra.ifund.widget.LoadMoreListView;
import app.telvetra.ifund.widget.ViewOneLayer;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link MarketPageFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MarketPageFragment extends Fragment  implements
        AdapterView.OnItemClickListener,SwipeRefreshLayout.OnRefreshListener,LoadMoreListView.LoadMoreListener{

    /**
     * Values sent as danjia and pingjia. Until the user picks an order, mPriceOrder and
     * mCommentOrder stay empty and empty strings are sent.
     */
    private static final String ORDER_DESC = "desc";
    private static final String ORDER_ASC = "asc";

    private ExpandDropDownListView expandTabView;

    private ViewOneLayer typeFilter;
    private ViewOneLayer priceOrderFilter;
    private ViewOneLayer commentOrderFilter;
    /**
     * Filter views in tab order. Their indices match the titles and icons built in buildFilter,
     * and getPositon finds a view here by identity.
     */
    private ArrayList<View> mViewArray;

    private TextView mTitleText;

    /**
     * mLastId is the id of the last commodity received and is sent as lastid. page counts pages
     * requested since the last load from the first item.
     */
    private int mLastId = 0;
    private int page = 1;
    /**
     * Empty until a category is chosen. Choosing the first category entry resets it to empty.
     */
    private String mType = "";
    private String mPriceOrder = "";
    private String mCommentOrder = "";

    private OnFragmentInteractionListener mListener;
    private SwipeRefreshLayout mSwipeLayout;
    private LoadMoreListView mListView;

    private CommodityListAdapter mAdapter;
    private List<MarketCommodityData> mComList = new ArrayList<>();
    /**
     * Category names for the type filter. The first entry is the one the type listener maps to an
     * empty mType, followed by one name per category.
     */
    private ArrayList<String> types = new ArrayList<>();

    private FragmentActivity mParentActivity;
    private BroadcastReceiver mReceiver;
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment MarketPageFragment.
     */
    public static MarketPageFragment newInstance() {
        MarketPageFragment fragment = new MarketPageFragment();
        return fragment;
    }

    public MarketPageFragment() {
        // Required empty public constructor

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built over mComList here, once per fragment instance, so it is reused if
        // the view is recreated. loadTypes starts before any view exists.
        mAdapter = new CommodityListAdapter(getContext(),mComList);
        loadTypes();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_market_page, container, false);
        mTitleText = (TextView) view.findViewById(R.id.title_bar_txt);
        mTitleText.setText(getResources().getString(R.string.market_title_string));
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSwipeLayout.setOnRefreshListener(this);
        mListView = (LoadMoreListView) view.findViewById(R.id.load_more_list);
        mListView.setLoadMoreListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        expandTabView = (ExpandDropDownListView) view.findViewById(R.id.expand_view);
        //init expandTabView

        buildFilter();
        // Starts the first load from page 1. Each of the two broadcast actions registered below
        // later triggers the same full reload.
        loadData(true);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(TextUtils.equals(intent.getAction(), "update_order") ||
                        TextUtils.equals(intent.getAction(),"comment_commodity")){
                    loadData(true);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_order");
        intentFilter.addAction("comment_commodity");
        // Paired with unregisterReceiver in onDestroyView.
        getContext().registerReceiver(mReceiver,intentFilter);
        // Sets the refresh spinner's end offset to 24dp converted to pixels, for example 48 px at
        // density 2.0. The cast truncates the float.
        mSwipeLayout.setProgressViewOffset(false, 0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,24,getResources().getDisplayMetrics()));
        mSwipeLayout.setRefreshing(true);
        return view;
    }

    private void buildFilter(){
        // mParentActivity was set in onAttach, which the framework calls before onCreateView.
        typeFilter = new ViewOneLayer(mParentActivity);
        // types may still be empty here because loadTypes answers asynchronously. Its callback
        // sets the data on this filter again.
        typeFilter.setData(types);
        typeFilter.setBackgroundResource(R.drawable.choosearea_bg_left);
        priceOrderFilter= new ViewOneLayer(mParentActivity);
        String[]priceOrderList = new String[]{getString(R.string.order_desc),getString(R.string.order_asc)};
        priceOrderFilter.setData(priceOrderList);
        priceOrderFilter.setBackgroundResource(R.drawable.choosearea_bg_mid);
        commentOrderFilter = new ViewOneLayer(mParentActivity);
        commentOrderFilter.setBackgroundResource(R.drawable.choosearea_bg_right);
        commentOrderFilter.setData(new String[]{getString(R.string.order_desc),getString(R.string.order_asc)});

        // Order matters: the view, title and icon lists passed to expandTabView are matched by
        // index, with 0 for type, 1 for price and 2 for review order.
        mViewArray = new ArrayList<>();
        mViewArray.add(typeFilter);
        mViewArray.add(priceOrderFilter);
        mViewArray.add(commentOrderFilter);
        ArrayList<String> mTextArray = new ArrayList<>();
        mTextArray.add(getResources().getString(R.string.commodity_type_btn_string));
        mTextArray.add(getResources().getString(R.string.commodity_price_btn_string));
        mTextArray.add(getResources().getString(R.string.commodity_comment_btn_string));
        ArrayList<Integer> leftDrawable = new ArrayList<>();
        leftDrawable.add(R.mipmap.icon_select_type);
        leftDrawable.add(R.mipmap.icon_select_money);
        leftDrawable.add(R.mipmap.icon_select_comment);
        expandTabView.setLeftDrawable(leftDrawable);
        expandTabView.setValue(mTextArray, mViewArray);
        typeFilter.setOnSelectListener(new ViewOneLayer.OnSelectListener() {
            @Override
            public void onItemSelect(String distance, String showText) {
                onRefreshByFilter(typeFilter,showText);
                // The first category entry clears the type filter, so the request carries an empty
                // fenlei. Any other entry is sent as its name.
                if(TextUtils.equals(showText,"不限")){
                    mType = "";
                }else
                mType = showText;
                loadData(true);
            }
        });
        priceOrderFilter.setOnSelectListener(new ViewOneLayer.OnSelectListener() {
            @Override
            public void onItemSelect(String distance, String showText) {
                onRefreshByFilter(priceOrderFilter,"价格"+showText);
                // Any choice other than the descending label maps to ascending. The tab title
                // shows the prefix followed by the chosen label.
                if(TextUtils.equals(showText, getString(R.string.order_desc)))
                  mPriceOrder = ORDER_DESC;
                else
                   mPriceOrder = ORDER_ASC;

                loadData(true);
            }
        });
        commentOrderFilter.setOnSelectListener(new ViewOneLayer.OnSelectListener() {
            @Override
            public void onItemSelect(String distance, String showText) {
                onRefreshByFilter(commentOrderFilter,"评价"+showText);
                if(TextUtils.equals(showText, getString(R.string.order_desc)))
                    mCommentOrder = ORDER_DESC;
                else
                    mCommentOrder = ORDER_ASC;

                loadData(true);
            }
        });
    }

    private void onRefreshByFilter(View view,String showText ) {

        expandTabView.onPressBack();
        // The title is changed only when the view is found and its text differs from the current
        // title.
        int position = getPositon(view);
        if (position >= 0 && !expandTabView.getTitle(position).equals(showText))
            expandTabView.setTitle(showText, position);

    }

    /**
     * Returns the index of tView in mViewArray, compared by reference, or -1 when it is absent.
     */
    private int getPositon(View tView) {
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == tView)
                return i;
        }
        return -1;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Both casts share one try block. A failing cast is rethrown with a message naming the
            // activity.
            mParentActivity = (FragmentActivity) activity;
            mListener = (OnFragmentInteractionListener) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mComList directly, so list rows and mComList must stay in the same
        // order.
        MarketCommodityData commData = mComList.get(position);
        Intent intent = new Intent(getContext(), CommodityDetailActivity.class);
        intent.putExtra("id", commData.getShangpin_id());
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadData(true);
    }

    @Override
    public void onLoadMore() {
        // page is raised before the request, and lastid stays at the last item received. For
        // example, after a first page ending with id 57, this sends lastid 57 and page 2.
        page++;
        loadData(false);
    }

    private void loadTypes(){
        HttpJsonRequestExecutor.executeGet(
                new HttpRequestable("/app/common/list_fenlei/",new GetTypesRequestData("shangpin"),null ),
                new OnHttpResponseCallBack(getContext()) {
                    @Override
                    public void onSuccess(String data) {
                        if(!TextUtils.isEmpty(data)) {
                            try {

                                Gson gson = new Gson();
                                JSONArray jsonArray = new JSONArray(data);
                                // Cleared and rebuilt so a repeated answer does not duplicate
                                // names. After a JSON error, the names parsed so far are still set
                                // on the filter.
                                types.clear();
                                types.add("不限");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    TypeData t = gson.fromJson(obj.toString(), TypeData.class);
                                    types.add(t.getMingcheng());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.showShort(MarketPageFragment.this.getContext(),
                                        R.string.toast_get_response_failed_string);
                            }
                            Log.d(MarketPageFragment.class.getSimpleName(),"size:"+types.size());
                            typeFilter.setData(types);
                        }
                    }
                }
        );
    }
    /**
     * isClear resets the cursor and the page.
     */
    private void loadData(boolean isClear){
        if(isClear) {
           mLastId = 0;
           page = 1;
        }
        // The spinner is shown for every load, including load-more, and hidden again in each of
        // the three callbacks.
        mSwipeLayout.setRefreshing(true);
        CommodityListRequestData data = new CommodityListRequestData();
        data.setLastid(String.valueOf(mLastId));
        data.setPage(String.valueOf(page));
        data.setToken(new IFundPreference(getContext()).getUserToken());
        data.setFenlei(mType);
        data.setDanjia(mPriceOrder);
        data.setPingjia(mCommentOrder);
        HttpRequestable requestable = new HttpRequestable("/app/shangpin/list_shangpin/", data, null);
        HttpJsonRequestExecutor.executeGet( requestable, new OnHttpResponseCallBack(getContext()) {
            @Override
            public void onSuccess(String data) {
                // The list is cleared only once the answer arrives, so old rows stay visible
                // while loading.
                if(isClear)
                   mComList.clear();
                // With isClear set, an empty body leaves the list empty. Without it, nothing is
                // appended.
                if(!TextUtils.isEmpty(data)){
                    Gson gson = new Gson();
                    try {
                        JSONArray jsonArray = new JSONArray(data);
                        for(int i = 0;i < jsonArray.length();i++){
                            JSONObject item = jsonArray.getJSONObject(i);
                            MarketCommodityData comData = gson.fromJson(item.toString(),MarketCommodityData.class);
                            mComList.add(comData);
                            // Each shangpin id must parse as an int. After the loop, mLastId holds
                            // the last item's id, which is the cursor for the next page.
                            mLastId = Integer.parseInt(comData.getShangpin_id());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showShort(MarketPageFragment.this.getContext(),
                                R.string.toast_get_response_failed_string);
                    }
                }
                // Runs even after a parse error, so rows added before the error appear.
                mAdapter.notifyDataSetChanged();
                mSwipeLayout.setRefreshing(false);
                mListView.loadComplete();
            }
            @Override
            public void onError(int errCode, String errDesc) {
                // Error and failure reset the same two indicators as success before the base
                // handling runs, so neither stays in its loading state.
                mSwipeLayout.setRefreshing(false);
                mListView.loadComplete();
                super.onError(errCode, errDesc);
            }

            @Override
            public void onFailure() {
                mSwipeLayout.setRefreshing(false);
                mListView.loadComplete();
                super.onFailure();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView. That method runs again for each recreated
        // view, so every registration is matched by one unregistration here.
        getContext().unregisterReceiver(mReceiver);
        super.onDestroyView();
    }


}
