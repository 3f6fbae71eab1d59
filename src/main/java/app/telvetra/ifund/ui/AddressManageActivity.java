/*
 * Address list screen backed by mDataList, which it shares with AddressListAdapter. loadAddr
 * requests URL_ADDR_LIST with the stored token, clears the list, refills it from the returned JSON
 * array and then notifies the adapter. It runs on start and again when AddModifyAddressActivity
 * returns RESULT_OK for ADD_ADDR_REQ. Deleting asks for confirmation, sends the row's dizhi_id to
 * URL_ADDR_DEL and, on success, removes just that row instead of reloading.
 */
package app.telvetra.ifund.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.adapter.AddressListAdapter;
import app.telvetra.ifund.httpUtils.HttpConstants;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.model.AddrData;
import app.telvetra.ifund.model.OnlyTokenData;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.utils.UiUtil;

import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists the user's addresses. The title-bar button adds one, a row's edit button changes it
 * (both through AddModifyAddressActivity) and a long press deletes it after confirmation.
 */
public class AddressManageActivity extends BaseActivity implements AdapterView.OnItemLongClickListener {

    /** Request code of AddModifyAddressActivity, the same one AddressListAdapter uses. */
    public static final int ADD_ADDR_REQ = 1;
    /**
     * Passed to the adapter in initView; each change here is followed by notifyDataSetChanged so
     * the list view updates.
     */
    private List<AddrData> mDataList = new LinkedList<AddrData>();
    /**
     * One field serves both the load and delete dialogs; each new dialog replaces the reference to
     * the previous one.
     */
    private ProgressDialog mProgressDialog;
    private AddressListAdapter mMyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manage);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        mRightButton.setText(R.string.address_add_string);
        ListView addrListView = (ListView) findViewById(R.id.address_manage_list);
        mMyAdapter = new AddressListAdapter(this, mDataList);
        addrListView.setAdapter(mMyAdapter);
        addrListView.setOnItemLongClickListener(this);
        loadAddr();
    }

    private void loadAddr() {
        mProgressDialog = UiUtil.showProgressDialog(this);
        OnlyTokenData reqData = new OnlyTokenData(new IFundPreference(this).getUserToken());
        HttpRequestable request = new HttpRequestable(HttpConstants.URL_ADDR_LIST, reqData, null);
        HttpJsonRequestExecutor.executeGet(request, new OnHttpResponseCallBack(this) {
            @Override
            public void onSuccess(String data) {
                UiUtil.dismissProgressDialog(mProgressDialog);
                // Clearing first means a reload replaces the rows instead of appending to them.
                mDataList.clear();
                try {
                    // Each array element is turned back into a JSON string and parsed by Gson into
                    // an AddrData; an empty array leaves an empty list.
                    Gson gson = new Gson();
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        mDataList.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), AddrData.class));
                    }
                } catch (JSONException e) {
                    // On a JSON error, rows parsed before it stay in the list, and the adapter is
                    // still notified below.
                    e.printStackTrace();
                }
                mMyAdapter.notifyDataSetChanged();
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
        });
    }

    @Override
    protected void onRightButtonPressed() {
        // Opened with no extra, so the form starts empty in add mode.
        startActivityForResult(new Intent(this, AddModifyAddressActivity.class), ADD_ADDR_REQ);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // One request code covers both adding and editing, so either save triggers a full reload;
        // cancelling does not.
        if (requestCode == ADD_ADDR_REQ && resultCode == RESULT_OK) {
            loadAddr();
        }
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.address_manage_title_string);
    }

    /**
     * position is captured when the dialog opens and used again when the server answers.
     */
    private void deleteAddress(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AddressManageActivity.this);
        builder.setTitle("删除地址");
        builder.setMessage("确认删除该地址吗？");
        // Cancelling only closes the dialog.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mProgressDialog = UiUtil.showProgressDialog(AddressManageActivity.this);
                AddrData reqData = new AddrData();
                // The delete request reuses AddrData with only the token and dizhi_id set; its
                // other fields stay null.
                reqData.setToken(new IFundPreference(AddressManageActivity.this).getUserToken());
                reqData.setDizhi_id(mDataList.get(position).getDizhi_id());
                HttpRequestable request = new HttpRequestable(HttpConstants.URL_ADDR_DEL, reqData, null);
                HttpJsonRequestExecutor.executeGet(request, new OnHttpResponseCallBack(AddressManageActivity.this) {
                    @Override
                    public void onSuccess(String data) {
                        UiUtil.dismissProgressDialog(mProgressDialog);
                        // Removes the row by index from the local list rather than reloading it
                        // from the server.
                        mDataList.remove(position);
                        mMyAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(int errCode, String errDesc) {
                        UiUtil.dismissProgressDialog(mProgressDialog);
                        super.onError(errCode, errDesc);
                    }

                    @Override
                    public void onFailure() {
                        UiUtil.dismissProgressDialog(mProgressDialog);
                        super.onFailure();
                    }
                });
            }
        });
        builder.show();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        deleteAddress(position);
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
