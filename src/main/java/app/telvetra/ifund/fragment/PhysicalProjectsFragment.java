/*
 * Shows a pull-to-refresh, load-more list of projects of investment type "shiwu", narrowed by
 * three drop-down filters for type, product category and amount. Each filter's select listener
 * sets its filter field, retitles its tab and calls loadData(true); swipe refresh and onResume
 * also restart from the first item, while reaching the list end calls loadData(false). loadData
 * sends every filter plus the mLastId/page cursor, and its callback appends parsed ProjectData to
 * mPrjList, the list the adapter shares. Category choices come from a separate request in
 * loadTypes, and buildFilter uses mParentActivity, which onAttach sets before onCreateView runs.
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
import app.telvetra.ifund.adapter.PhysicalProjectListAdapter;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.listener.OnFragmentInteractionListener;
import app.telvetra.ifund.model.FavoriteItemData;
import app.telvetra.ifund.model.GetTypesRequestData;
import app.telvetra.ifund.model.ProjectData;
import app.telvetra.ifund.model.ProjectListRequestData;
import app.telvetra.ifund.model.TypeData;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.ui.PhysicalProjectDetailActivity;
import app.telvetra.ifund.utils.ToastUtil;
import app.telvetra.ifund.widget.ExpandDropDownListView;
import app.telvetra.ifund.widget.LoadMoreListView;
import app.telvetra.ifund.widget.ViewOneLayer;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as item-click, load-more and swipe-refresh listener for its own views, registered in
 * onCreateView.
 */
public class PhysicalProjectsFragment extends Fragment implements AdapterView.OnItemClickListener, LoadMoreListView.LoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private OnFragmentInteractionListener mListener;
    /**
     * Host activity set in onAttach; buildFilter uses it as the context for the three filter
     * views.
     */
    private FragmentActivity mParentActivity;

    private LoadMoreListView mListView;
    private PhysicalProjectListAdapter mAdapter;
    private SwipeRefreshLayout mSwipeLayout;

    /**
     * mLastId is the xiangmu_id of the last project received, and 0 asks for the first page. Only
     * loadData(true) resets it, and page with it.
     */
    private int mLastId = 0, page = 1;
    /**
     * Filter values sent with each list request; an empty string means no limit. mType holds a
     * 1-based index into R.array.prj_type_array, mPrjType a category name, and the money fields
     * bounds taken from R.array.money_divider.
     */
    private String mType = "", mMinMoney = "", mMaxMoney = "", mPrjType = "";
    /**
     * mAdapter is built on this same list object in onCreate, so appending or clearing here shows
     * once notifyDataSetChanged is called.
     */
    private List<ProjectData> mPrjList = new ArrayList<>();
    private ArrayList<FavoriteItemData> mFavoritePrjList = new ArrayList<>();
    private HashSet<String> mFavoritePrjs = new HashSet<>();

    /**
     * Category names for the middle filter, with "不限" first once loadTypes succeeds; empty until
     * then.
     */
    private ArrayList<String> prjTypes;

    private ExpandDropDownListView expandTabView; // 标题View
    private ArrayList<View> mViewArray; // 内容View
    private ViewOneLayer typeFilter; // 项目类型View
    private ViewOneLayer prjTypeFilter; // 产品分类View
    private ViewOneLayer moneyFilter; // 金额View

    public static PhysicalProjectsFragment newInstance() {
        PhysicalProjectsFragment fragment = new PhysicalProjectsFragment();
        return fragment;
    }

    public PhysicalProjectsFragment() {
        prjTypes = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume clears all filters and their tab titles and reloads from the first item, so
        // a filter choice does not last after leaving the screen.
        mType = "";
        mMinMoney = "";
        mMaxMoney = "";
        mPrjType = "";
        // Tab indices 0, 1 and 2 follow the order in which buildFilter adds the views to
        // mViewArray.
        expandTabView.setTitle(getString(R.string.prj_type_btn_string), 0);
        expandTabView.setTitle(getString(R.string.prj_prj_type_btn_string), 1);
        expandTabView.setTitle(getString(R.string.prj_money_btn_string), 2);
        loadData(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs once per fragment instance while onCreateView may run again, so the
        // adapter and its list persist and are reattached to each new ListView.
        mAdapter = new PhysicalProjectListAdapter(getContext(), mPrjList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_physical_projects, container, false);

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSwipeLayout.setOnRefreshListener(this);
        mListView = (LoadMoreListView) view.findViewById(R.id.load_more_list);
        mListView.setLoadMoreListener(this);

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        expandTabView = (ExpandDropDownListView) view.findViewById(R.id.expand_view);

        // Must come after expandTabView and mSwipeLayout are looked up, because buildFilter
        // configures both.
        buildFilter();
        // The category request and the first list request run independently; the list does not
        // wait for categories.
        loadTypes();
        loadData(true);
        return view;
    }

    private void buildFilter() {
        typeFilter = new ViewOneLayer(mParentActivity);
        List<String> types = new ArrayList<>();
        // This entry sits before the resource items, so the listener below treats it as clearing
        // the filter and resource index i appears at display position i+1.
        types.add("不限");
        types.addAll(Arrays.asList(getResources().getStringArray(R.array.prj_type_array)));
        typeFilter.setData(types);
        typeFilter.setBackgroundResource(R.drawable.choosearea_bg_left);

        prjTypeFilter = new ViewOneLayer(mParentActivity);
        prjTypeFilter.setData(prjTypes);
        prjTypeFilter.setBackgroundResource(R.drawable.choosearea_bg_mid);

        moneyFilter = new ViewOneLayer(mParentActivity);
        List<String> moneyLevels = new ArrayList<>();
        moneyLevels.add("不限");
        moneyLevels.addAll(Arrays.asList(getResources().getStringArray(R.array.money_array)));
        moneyFilter.setBackgroundResource(R.drawable.choosearea_bg_right);
        moneyFilter.setData(moneyLevels);

        // 填入数据
        mViewArray = new ArrayList<>();
        // The order here fixes each filter's tab index, which getPositon finds and onResume uses.
        mViewArray.add(typeFilter);
        mViewArray.add(prjTypeFilter);
        mViewArray.add(moneyFilter);
        ArrayList<String> mTextArray = new ArrayList<>();
        mTextArray.add(getResources().getString(R.string.prj_type_btn_string));
        mTextArray.add(getResources().getString(R.string.prj_prj_type_btn_string));
        mTextArray.add(getResources().getString(R.string.prj_money_btn_string));

        ArrayList<Integer> leftDrawable = new ArrayList<>();
        leftDrawable.add(R.mipmap.icon_select_type);
        leftDrawable.add(R.mipmap.icon_select_city);
        leftDrawable.add(R.mipmap.icon_select_money);

        expandTabView.setLeftDrawable(leftDrawable);
        expandTabView.setValue(mTextArray, mViewArray);

        typeFilter.setOnSelectListener(new ViewOneLayer.OnSelectListener() {

            @Override
            public void onItemSelect(String distance, String showText) {
                onRefreshByFilter(typeFilter, showText);
                if(TextUtils.equals(showText, "不限")) {
                    mType = "";
                } else {
                    // Sends the 1-based position within the resource array: its first entry gives
                    // "1", its third gives "3". Text not found gives indexOf -1 plus 1, so "0".
                    int typeIndex = Arrays.asList(getResources().getStringArray(R.array.prj_type_array)).indexOf(showText) + 1;
                    mType = String.valueOf(typeIndex);
                }
                loadData(true);
            }
        });
        prjTypeFilter.setOnSelectListener(new ViewOneLayer.OnSelectListener() {

            @Override
            public void onItemSelect(String distance, String showText) {
                onRefreshByFilter(prjTypeFilter, showText);
                if(TextUtils.equals(showText, "不限")) {
                    mPrjType = "";
                } else {
                    // Unlike the type filter, the category's display name itself is sent, not an
                    // index.
                    mPrjType = showText;
                }
                loadData(true);
            }
        });

        moneyFilter.setOnSelectListener(new ViewOneLayer.OnSelectListener() {

            @Override
            public void onItemSelect(String distance, String showText) {
                onRefreshByFilter(moneyFilter, showText);
                if(TextUtils.equals(showText, "不限")) {
                    mMaxMoney = "";
                    mMinMoney = "";
                } else {
                    // The chosen level picks a bound pair from money_divider: level k sends min =
                    // divider[k] and max = divider[k+1]. With three divider values, level 0 sends
                    // divider[0] to divider[1], while level 2 sends min divider[2] and an empty
                    // max, an open upper bound.
                    int moneyIndex = Arrays.asList(getResources().getStringArray(R.array.money_array)).indexOf(showText);
                    int[] moneyDivider = getResources().getIntArray(R.array.money_divider);
                    if(moneyIndex < moneyDivider.length) {
                        mMinMoney = String.valueOf(moneyDivider[moneyIndex]);
                    } else {
                        mMinMoney = "";
                    }
                    if((moneyIndex + 1) < moneyDivider.length) {
                        mMaxMoney = String.valueOf(moneyDivider[moneyIndex + 1]);
                    } else {
                        mMaxMoney = "";
                    }
                }
                loadData(true);
            }
        });

        // The spinner's end position is 24dp converted to pixels for the current screen density.
        mSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        // Shows the spinner at once, before the first load starts.
        mSwipeLayout.setRefreshing(true);
    }

    private void loadTypes() {
        // Asks for the categories of "shiwu", the same investment type loadData sends.
        HttpRequestable requestable = new HttpRequestable("/app/common/list_fenlei/", new GetTypesRequestData("shiwu"), null);
        HttpJsonRequestExecutor.executeGet(requestable, new OnHttpResponseCallBack(getContext()) {

            @Override
            public void onSuccess(String data) {
                if (!TextUtils.isEmpty(data)) {
                    try {
                        Gson gson = new Gson();
                        JSONArray jsonArray = new JSONArray(data);
                        // Clearing first means each successful response replaces the list rather
                        // than appending to it.
                        prjTypes.clear();
                        prjTypes.add("不限");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            TypeData t = gson.fromJson(obj.toString(), TypeData.class);
                            prjTypes.add(t.getMingcheng());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showShort(getContext(), R.string.toast_get_response_failed_string);
                    }
                    Log.d(PhysicalProjectsFragment.class.getSimpleName(), "size:" + prjTypes.size());
                    // Pushes the new names to the filter view; empty data skips this, so the
                    // filter keeps its previous choices.
                    prjTypeFilter.setData(prjTypes);
                }
            }
        });
    }

    private void onRefreshByFilter(View view, String showText) {
        // Closes the open drop-down before the tab title is updated.
        expandTabView.onPressBack();
        int position = getPositon(view);
        // getPositon gives -1 for a view not in mViewArray, and the title is set only when it
        // differs from the choice.
        if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
            expandTabView.setTitle(showText, position);
        }
    }

    private int getPositon(View tView) {
        for (int i = 0; i < mViewArray.size(); i++) {
            // Compares by reference, so only the exact filter instance added in buildFilter
            // matches.
            if (mViewArray.get(i) == tView) {
                return i;
            }
        }
        return -1;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Both casts share one try, so a host that is not a FragmentActivity gets the same
            // listener message.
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

    /**
     * isClear true restarts from the first page, false continues after the last loaded item. The
     * spinner shows in either case and is hidden in all three callbacks.
     */
    private void loadData(final boolean isClear) {
        if(isClear) {
            mLastId = 0;
            page = 1;
        }
        mSwipeLayout.setRefreshing(true);
        ProjectListRequestData requestData = new ProjectListRequestData();
        // The cursor pair goes with every request: a fresh load sends lastid "0" and page "1".
        requestData.setLastid(String.valueOf(mLastId));
        requestData.setPage(String.valueOf(page));
        requestData.setToken(new IFundPreference(getContext()).getUserToken());
        requestData.setChanpinfenlei(mPrjType);
        requestData.setZuidijine(mMinMoney);
        requestData.setZuigaojine(mMaxMoney);
        requestData.setFenlei(mType);
        // Fixed investment type, so only this kind of project is listed here.
        requestData.setTouzileixing("shiwu");

        HttpRequestable requestable = new HttpRequestable("/app/xiangmu/list_xiangmu/", requestData, null);
        HttpJsonRequestExecutor.executeGet(requestable, new OnHttpResponseCallBack(getContext()) {
            @Override
            public void onSuccess(String data) {
                // The old rows are cleared only once the response arrives, so they stay visible
                // while the request is running.
                if(isClear) {
                    mPrjList.clear();
                }
                if (!TextUtils.isEmpty(data)) {
                    Gson gson = new Gson();
                    try {
                        JSONArray jsonArray = new JSONArray(data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            ProjectData prjData = gson.fromJson(item.toString(), ProjectData.class);
                            mPrjList.add(prjData);
                            // Advances the cursor to the id of the last item parsed, which the
                            // next load-more request sends.
                            mLastId = Integer.parseInt(prjData.getXiangmu_id());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showShort(getContext(), R.string.toast_get_response_failed_string);
                    }
                }
                // Runs even for empty data, so a cleared list is redrawn empty and the spinner and
                // load-more state are always reset.
                mAdapter.notifyDataSetChanged();
                mSwipeLayout.setRefreshing(false);
                mListView.loadComplete();
            }

            @Override
            public void onError(int errCode, String errDesc) {
                super.onError(errCode, errDesc);
                // On error or failure the current rows and cursor stay as they are; only the
                // loading indicators are stopped.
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
        // The clicked position indexes straight into mPrjList; the project's name and id go to the
        // detail screen as extras.
        ProjectData item = mPrjList.get(position);
        Intent intent = new Intent(getContext(), PhysicalProjectDetailActivity.class);
        intent.putExtra("prj_name", item.getMingcheng());
        intent.putExtra("id", item.getXiangmu_id());
        startActivity(intent);
    }

    public void setEmptyText(CharSequence emptyText) {
        View emptyView = mListView.getEmptyView();

        // The text is set only when the empty view is a TextView; otherwise the call does nothing.
        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(emptyText);
        }
    }

    @Override
    public void onLoadMore() {
        // After the first page (page 1), scrolling to the end sends page 2 along with the last
        // item's id kept in mLastId.
        page++;
        loadData(false);
    }

    @Override
    public void onRefresh() {
        // A pull gesture discards the loaded rows on the next response and reloads with the
        // current filters.
        page = 1;
        loadData(true);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

}
