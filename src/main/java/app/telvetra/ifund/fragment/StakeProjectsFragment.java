/*
 * Shows a paged, filterable list of projects from the server. Three drop-down filters (type, city,
 * amount) sit above a swipe-to-refresh list that loads more pages on scroll. A filter choice, a
 * swipe, a resume or a scroll to the bottom all end in loadData, which builds a request from the
 * shared filter fields and paging counters and, on success, fills mPrjList, the same list the
 * adapter displays. The city filter has two levels: provinces are fetched once when the view is
 * built, and a province's cities are fetched each time it is chosen. onAttach and onCreate must
 * run before onCreateView, since the filter views use the activity stored in onAttach and the list
 * uses the adapter made in onCreate.
 */
package app.telvetra.ifund.fragment;

import android.app.Activity;
import android.content.Intent;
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
import app.telvetra.ifund.adapter.ProjectListAdapter;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.listener.OnFragmentInteractionListener;
import app.telvetra.ifund.model.CityData;
import app.telvetra.ifund.model.CityRequestData;
import app.telvetra.ifund.model.FavoriteItemData;
import app.telvetra.ifund.model.ProjectData;
import app.telvetra.ifund.model.ProjectListRequestData;
import app.telvetra.ifund.model.ProvinceData;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.ui.ProjectDetailActivity;
import app.telvetra.ifund.utils.ToastUtil;
import app.telvetra.ifund.widget.ExpandDropDownListView;
import app.telvetra.ifund.widget.LoadMoreListView;
import app.telvetra.ifund.widget.ViewOneLayer;
import app.telvetra.ifund.widget.ViewTwoLayer;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use the {@link StakeProjectsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class StakeProjectsFragment extends Fragment implements AdapterView.OnItemClickListener,
        LoadMoreListView.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Host activity held as the interaction listener; cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Host activity, used as the context for the filter views built in onCreateView.
     */
    private FragmentActivity mParentActivity;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Drop-down tab bar whose tabs 0, 1 and 2 hold the type, city and amount filters, in the same
     * order as mViewArray.
     */
    private ExpandDropDownListView expandTabView;
    private ProjectListAdapter mAdapter;
    /**
     * Kept as a field because the province and city responses refill it after the view is built.
     */
    private ViewTwoLayer cityFilter;
    /**
     * Filter views in tab order; getPositon finds a tab by looking up its view here.
     */
    private ArrayList<View> mViewArray;
    /**
     * Id of the last project parsed from the previous response, sent as lastid along with page; 0
     * with page 1 means the list starts from the first item.
     */
    private int mLastId = 0;
    private int page = 1;
    /**
     * Filter values sent with each list request, where an empty string means no filter: mType is a
     * 1-based index into prj_type_array, mCity a city name, and the two money fields are bounds
     * taken from money_divider.
     */
    private String mType = "";
    private String mMinMoney = "";
    private String mMaxMoney = "";
    private String mCity = "";
    /**
     * Backing list shared with mAdapter, so changes made here appear once notifyDataSetChanged is
     * called.
     */
    private List<ProjectData> mPrjList = new ArrayList<>();
    private ArrayList<FavoriteItemData> mFavoritePrjList = new ArrayList<>();
    private HashSet<String> mFavoritePrjs = new HashSet<>();
    private LoadMoreListView mListView;
    /**
     * Parallel lists indexed by a province's position in the first layer of cityFilter: its name,
     * its server id and its city list. Index 0 holds the catch-all entry, whose id is "0" once
     * provinces have loaded.
     */
    private ArrayList<String> mProvinceList = new ArrayList<>();
    private ArrayList<String> mProvinceIdList = new ArrayList<>();
    private ArrayList<ArrayList<String>> mProvinceCityList = new ArrayList<>();

    public StakeProjectsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment StakeProjectsFragment.
     */
    public static StakeProjectsFragment newInstance() {
        StakeProjectsFragment fragment = new StakeProjectsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created here over mPrjList, before onCreateView attaches it to the list
        // view.
        mAdapter = new ProjectListAdapter(getContext(), mPrjList);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the fragment clears all filter values and their tab titles, and reloads the
        // list from the start.
        mType = "";
        mMinMoney = "";
        mMaxMoney = "";
        mCity = "";
        expandTabView.setTitle(getString(R.string.prj_type_btn_string), 0);
        expandTabView.setTitle(getString(R.string.prj_city_btn_string), 1);
        expandTabView.setTitle(getString(R.string.prj_money_btn_string), 2);
        loadData(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_project_page, container, false);
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSwipeLayout.setOnRefreshListener(this);
        mListView = (LoadMoreListView) view.findViewById(R.id.load_more_list);
        mListView.setLoadMoreListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        expandTabView = (ExpandDropDownListView) view.findViewById(R.id.expand_view);
        // The type filter lists the catch-all entry first and then prj_type_array, so list
        // position n (n ≥ 1) matches array index n − 1.
        final ViewOneLayer typeFilter = new ViewOneLayer(mParentActivity);
        final List<String> types = new ArrayList<>();
        types.add("不限");
        types.addAll(Arrays.asList(getResources().getStringArray(R.array.prj_type_array)));
        typeFilter.setData(types);
        typeFilter.setBackgroundResource(R.drawable.choosearea_bg_left);
        // Starts the province request; until its response rebuilds them in loadProvinceInfo, the
        // lists filled below hold only the catch-all entry.
        loadProvinceInfo();
        cityFilter = new ViewTwoLayer(mParentActivity);
        mProvinceList.add("不限");
        mProvinceCityList.add(new ArrayList<>(Arrays.asList("不限")));
        cityFilter.setData(mProvinceList, mProvinceCityList);
        cityFilter.setBackgroundResource(R.drawable.choosearea_bg_mid);
        final ViewOneLayer moneyFilter = new ViewOneLayer(mParentActivity);
        final List<String> moneyLevels = new ArrayList<>();
        moneyLevels.add("不限");
        moneyLevels.addAll(Arrays.asList(getResources().getStringArray(R.array.money_array)));
        moneyFilter.setBackgroundResource(R.drawable.choosearea_bg_right);
        moneyFilter.setData(moneyLevels);
        mViewArray = new ArrayList<>();
        mViewArray.add(typeFilter);
        mViewArray.add(cityFilter);
        mViewArray.add(moneyFilter);
        ArrayList<String> mTextArray = new ArrayList<>();
        mTextArray.add(getResources().getString(R.string.prj_type_btn_string));
        mTextArray.add(getResources().getString(R.string.prj_city_btn_string));
        mTextArray.add(getResources().getString(R.string.prj_money_btn_string));
        // Icons for the three tabs, in the same order as the titles and the views.
        ArrayList<Integer> leftDrawable = new ArrayList<Integer>() ;
        leftDrawable.add(R.mipmap.icon_select_type);
        leftDrawable.add(R.mipmap.icon_select_city);
        leftDrawable.add(R.mipmap.icon_select_money);
        expandTabView.setLeftDrawable(leftDrawable);
        expandTabView.setValue(mTextArray, mViewArray);
        typeFilter.setOnSelectListener(
                new ViewOneLayer.OnSelectListener() {
                    @Override
                    public void onItemSelect(String distance, String showText) {
                        // Closes the drop-down and updates the tab title before the filter value
                        // is set and the list reloads.
                        onRefreshByFilter(typeFilter, showText);
                        if (TextUtils.equals(showText, "不限")) {
                            mType = "";
                        } else {
                            // Sends the 1-based position in prj_type_array: the first type gives
                            // "1" and the third gives "3", while a text not found there gives
                            // indexOf -1 and so "0".
                            int typeIndex = Arrays.asList(getResources().getStringArray(R.array.prj_type_array)).indexOf(showText) + 1;
                            mType = String.valueOf(typeIndex);
                        }

                        loadData(true);
                    }
                });
        cityFilter.setOnSelectListener(
                new ViewTwoLayer.OnSelectListener() {
                    @Override
                    public void getValue(String showText) {
                        onRefreshByFilter(cityFilter, showText);
                        if (TextUtils.equals(showText, "不限")) {
                            mCity = "";
                        } else {
                            // The city name itself is sent, not an id.
                            mCity = showText;
                        }
                        loadData(true);
                    }
                }
        );
        // Choosing a province refills the second layer. The catch-all province shows only the
        // catch-all city; any other province fetches its cities using the id at the same position
        // in mProvinceIdList.
        cityFilter.setOnFirstLayerSelectListener(new ViewTwoLayer.OnFirstLayouerSelectListener() {
            @Override
            public void onFirstLayerSelect(int position) {
                if (TextUtils.equals(mProvinceList.get(position), "不限")) {
                    ArrayList<String> cities = new ArrayList<>();
                    cities.add("不限");
                    cityFilter.changeChildrenItem(cities);
                } else {
                    // Empties the city list while the request runs, so the previous province's
                    // cities are not shown in the meantime.
                    cityFilter.changeChildrenItem(new ArrayList<String>());
                    String provinceId = mProvinceIdList.get(position);
                    CityRequestData requestData = new CityRequestData(provinceId);
                    HttpRequestable requestable = new HttpRequestable("/app/common/list_city/",
                            requestData, null);
                    HttpJsonRequestExecutor.executeGet(
                            requestable, new OnHttpResponseCallBack(getContext()) {
                                @Override
                                public void onSuccess(String data) {
                                    Gson gson = new Gson();
                                    ArrayList<String> cities = new ArrayList<>();
                                    // If parsing fails partway, the cities read before the error
                                    // are still shown.
                                    try {
                                        JSONArray jsonArray = new JSONArray(data);
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            CityData city = gson.fromJson(jsonObject.toString(), CityData.class);
                                            cities.add(city.getCity_name());
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    cityFilter.changeChildrenItem(cities);
                                }
                            });
                }
            }
        });
        moneyFilter.setOnSelectListener(new ViewOneLayer.OnSelectListener() {

            @Override
            public void onItemSelect(String distance, String showText) {
                onRefreshByFilter(moneyFilter, showText);
                if (TextUtils.equals(showText, "不限")) {
                    mMaxMoney = "";
                    mMinMoney = "";
                } else {
                    // money_array has no catch-all entry, so moneyIndex is one less than the
                    // item's position in moneyLevels.
                    int moneyIndex = Arrays.asList(getResources().getStringArray(R.array.money_array)).indexOf(showText);
                    int[] moneyDivider = getResources().getIntArray(R.array.money_divider);
                    // The chosen level spans money_divider[i] to money_divider[i + 1]. With a
                    // divider array of {0, 100, 500}, index 1 sends 100 and 500, index 2 sends 500
                    // with no upper bound, and an index past the end sends neither.
                    if(moneyIndex < moneyDivider.length) {
                        mMinMoney = String.valueOf(moneyDivider[moneyIndex]);
                    } else {
                        mMinMoney = "";
                    }
                    if (moneyIndex + 1 < moneyDivider.length) {
                        mMaxMoney = String.valueOf(moneyDivider[moneyIndex + 1]);
                    } else {
                        mMaxMoney = "";
                    }
                }
                loadData(true);
            }

        });
        // Sets the refresh indicator to end 24 dp from the top, converted to pixels for the
        // current screen density.
        mSwipeLayout.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        24, getResources().getDisplayMetrics()));
        // The first page is requested as soon as the view is built, with the indicator already
        // showing.
        mSwipeLayout.setRefreshing(true);
        loadData(true);
        return view;
    }

    /**
     * Fetches all provinces and rebuilds the three parallel lists from scratch, each starting with
     * the catch-all entry (id "0", empty city list), then passes them to cityFilter. Every
     * province starts with an empty city list; its cities are fetched only when it is chosen.
     */
    private void loadProvinceInfo() {
        Log.d("Project", "loadProvince");
        HttpRequestable requestable = new HttpRequestable("/app/common/list_province", null, null);
        HttpJsonRequestExecutor.executeGet(
                requestable, new OnHttpResponseCallBack(getContext()) {
                    @Override
                    public void onSuccess(String data) {
                        Gson gson = new Gson();
                        try {
                            JSONArray jsonArray = new JSONArray(data);
                            mProvinceList.clear();
                            mProvinceList.add("不限");
                            mProvinceIdList.clear();
                            mProvinceIdList.add("0");
                            mProvinceCityList.clear();
                            mProvinceCityList.add(new ArrayList<String>());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                ProvinceData province = gson.fromJson(jsonObject.toString(), ProvinceData.class);
                                mProvinceList.add(province.getProvince_name());
                                mProvinceCityList.add(new ArrayList<String>());
                                mProvinceIdList.add(province.getProvince_id());
                            }

                        } catch (JSONException e) {
                            // If parsing fails partway, the provinces read before the error still
                            // reach cityFilter.
                            e.printStackTrace();
                        }
                        cityFilter.setData(mProvinceList, mProvinceCityList);
                        cityFilter.setChildrenForDefaultGroup();
                    }
                });
    }

    /**
     * Closes the open drop-down and, if the tab holding the given filter view shows a different
     * title, replaces that title with the chosen text.
     */
    private void onRefreshByFilter(View view, final String showText) {
        expandTabView.onPressBack();
        int position = getPositon(view);
        if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
            expandTabView.setTitle(showText, position);
        }


    }

    /**
     * Returns the tab index of a filter view by reference equality, or -1 if the view is not one
     * of the three filters.
     */
    private int getPositon(View tView) {

        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == tView) {
                return i;
            }
        }
        return -1;
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a FragmentActivity that implements OnFragmentInteractionListener; if
        // either cast fails, a ClassCastException is rethrown with a message naming the activity.
        try {
            mParentActivity = (FragmentActivity)activity;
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

    /**
     * isClear starts from the first item again by resetting mLastId and page.
     */
    private void loadData(final boolean isClear) {
        if (isClear) {
            mLastId = 0;
            page = 1;
        }
        // The indicator is shown for every request, including load-more requests.
        mSwipeLayout.setRefreshing(true);
        ProjectListRequestData requestData = new ProjectListRequestData();
        requestData.setLastid(String.valueOf(mLastId));
        requestData.setPage(String.valueOf(page));
        // The stored user token is sent with every list request, alongside the current filters and
        // paging values.
        requestData.setToken(new IFundPreference(getContext()).getUserToken());
        requestData.setChengshi(mCity);
        requestData.setZuidijine(mMinMoney);
        requestData.setZuigaojine(mMaxMoney);
        requestData.setFenlei(mType);
        requestData.setTouzileixing("guquan");
        HttpRequestable requestable = new HttpRequestable("/app/xiangmu/list_xiangmu/", requestData, null);
        HttpJsonRequestExecutor.executeGet(
                requestable, new OnHttpResponseCallBack(getContext()) {
                    @Override
                    public void onSuccess(String data) {
                        if (isClear) {
                            // The list is cleared only once the answer has arrived, so a failed
                            // refresh keeps the current items on screen.
                            mPrjList.clear();
                        }
                        // An empty body adds nothing, so with isClear the list is left empty.
                        if (!TextUtils.isEmpty(data)) {
                            Gson gson = new Gson();
                            try {
                                JSONArray jsonArray = new JSONArray(data);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    ProjectData prjData = gson.fromJson(jsonObject.toString(), ProjectData.class);

                                    mPrjList.add(prjData);
                                    // After the loop, mLastId holds the id of the last item in the
                                    // response, which the next load-more request sends.
                                    mLastId = Integer.parseInt(prjData.getXiangmu_id());
                                }
                            } catch (JSONException e) {
                                // Items parsed before the error stay in the list and are still
                                // displayed below.
                                e.printStackTrace();
                                ToastUtil.showShort(getContext(), R.string.toast_get_response_failed_string);
                            }
                        }
                        // Success, error and failure all hide the refresh indicator and call
                        // loadComplete on the list.
                        mAdapter.notifyDataSetChanged();
                        mSwipeLayout.setRefreshing(false);
                        mListView.loadComplete();
                    }

                    @Override
                    public void onError(int errCode, String errDesc) {
                        // On error or failure, mPrjList keeps its items; mLastId and page keep the
                        // values they had when the request was sent.
                        super.onError(errCode, errDesc);
                        mSwipeLayout.setRefreshing(false);
                        mListView.loadComplete();
                    }

                    @Override
                    public void onFailure() {
                        super.onFailure();
                        mSwipeLayout.setRefreshing(false);
                        mListView.loadComplete();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position indexes mPrjList directly; the detail screen receives the project's
        // name and id as extras.
        ProjectData item = mPrjList.get(position);
        Intent intent = new Intent(getContext(), ProjectDetailActivity.class);
        intent.putExtra("prj_name", item.getMingcheng());
        intent.putExtra("id", item.getXiangmu_id());
        startActivity(intent);
    }

    public void setEmptyText(CharSequence emptyText) {
        // Only an empty view that is a TextView gets the text; if there is no empty view, or it is
        // another type, nothing changes.
        View emptyView = mListView.getEmptyView();

        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(emptyText);
        }
    }

    @Override
    public void onLoadMore() {
        // Requests the next page, continuing after mLastId, and appends the results to the current
        // items.
        page ++;
        loadData(false);
    }

    @Override
    public void onRefresh() {
        // The swipe gesture reloads from the first page and keeps the current filters.
        page = 1;
        loadData(true);
    }

    @Override
    public void onClick(View v) {

    }
}
