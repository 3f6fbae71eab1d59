/*
 * Lists the reviews of one commodity a page at a time, in a ListView that ends with a tappable
 * footer. Each loadData sends the user token, the commodity id and mLastId, which is the id of the
 * last review received and starts at "0". The answer's items are appended to mListData, which
 * backs the adapter, and mLastId moves to the last item's id. Tapping the footer asks for the next
 * page. The footer is removed once an answer holds fewer than 10 items.
 */
package app.telvetra.ifund.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.adapter.CommodityCommentListAdapter;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.model.CommodityCommentData;
import app.telvetra.ifund.model.CommodityWithLastIdRequestData;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.utils.ToastUtil;
import app.telvetra.ifund.utils.UiUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommodityDetailCommentFragment extends Fragment {
    // the fragment initialization parameters, e.g. ARG_ID
    private static final String ARG_ID = "id";
    private String mId;
    private ListView mListView;
    private CommodityCommentListAdapter mAdapter;
    /**
     * Handed to mAdapter when the view is built. Each answer only appends to it, and the adapter
     * is notified afterwards.
     */
    private List<CommodityCommentData> mListData = new ArrayList<>();
    /**
     * Cursor sent as lastid. "0" asks for the first page, and each answer moves the cursor to the
     * id of its last review.
     */
    private String mLastId = "0";
    private View footer;

    public static CommodityDetailCommentFragment newInstance(String id) {
        CommodityDetailCommentFragment fragment = new CommodityDetailCommentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, id);
        fragment.setArguments(args);
        return fragment;
    }



    public CommodityDetailCommentFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mId = getArguments().getString(ARG_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_commodity_detail_comment, container, false);
        mListView = (ListView) view.findViewById(R.id.commodity_comment_list_view);
        // The footer is added before setAdapter, which is the order ListView needs for footers on
        // older platform versions.
        footer = LayoutInflater.from(getContext()).inflate(R.layout.load_more_footer,null);
        mListView.addFooterView(footer);
        mAdapter = new CommodityCommentListAdapter(getContext(),mListData);
        mListView.setAdapter(mAdapter);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        loadData();
        return view;
    }

    private void loadData(){
        CommodityWithLastIdRequestData data = new CommodityWithLastIdRequestData();
        data.setToken(new IFundPreference(getContext()).getUserToken());
        data.setShangpin_id(mId);
        data.setLastid(mLastId);
        // Captured per request so the callback can tell whether the cursor has moved since this
        // request went out.
        final String lastId = mLastId;
        HttpJsonRequestExecutor.executeGet(
                new HttpRequestable("/app/shangpin/list_pingjia/", data, null),
                new OnHttpResponseCallBack(getContext()) {
                    @Override
                    public void onSuccess(String data) {
                        // A page already appended by an earlier answer (a second tap) is dropped.
                        if (!TextUtils.equals(lastId, mLastId)) return;
                        try {
                            Gson gson = new Gson();
                            JSONArray jsonArray = new JSONArray(data);
                            // fewer than a full page means there is nothing more to load
                            if(jsonArray.length() < 10 &&
                                    mListView.getFooterViewsCount() > 0){
                               mListView.removeFooterView(footer);
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                CommodityCommentData comData = gson.fromJson(item.toString(),
                                        CommodityCommentData.class);
                                mListData.add(comData);
                                mLastId = comData.getShangpin_pingjia_id();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showShort(CommodityDetailCommentFragment.this.getContext(),
                                    R.string.toast_get_response_failed_string);
                        }
                        // Runs after both success and a parse failure, so the list shows whatever
                        // was appended. The height helper is called after the notify so it works
                        // on the rows just added.
                        mAdapter.notifyDataSetChanged();
                        UiUtil.setListViewHeightBasedOnChildren(mListView);
                    }
                }
        );
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


}
