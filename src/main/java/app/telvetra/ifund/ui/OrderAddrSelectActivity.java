/*
 * Lets the user pick a delivery address from the account's saved list and returns the choice to
 * the screen that opened this one. The list is fetched from the server into mDataList, which the
 * adapter shows. Tapping a row, or ticking its check box, puts that AddrData into the launching
 * intent under "sel_addr", sets RESULT_OK and closes. The right title button opens
 * AddModifyAddressActivity, and a successful return clears and refetches the list. A long press
 * asks for confirmation, then deletes the address on the server and, once the server accepts,
 * removes it from the list.
 */
package app.telvetra.ifund.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.adapter.AddressSelectListAdapter;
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
import org.json.JSONObject;

public class OrderAddrSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {

    public static final int ADD_ADDR_REQ = 1;
    /**
     * The adapter is built over this same list object, so adding, clearing or removing here
     * followed by notifyDataSetChanged is how the screen updates. The list must be changed in
     * place, never replaced.
     */
    private List<AddrData> mDataList  = new LinkedList<AddrData>();
    private ProgressDialog mProgressDialog;
    private ListView mAddrListView;



    private int mDelId = 0;
    private String mSelectId = "";
    private AddressSelectListAdapter mMyAdapter;

    /**
     * The address passed in by the caller under "addr", or null if there is none. Its id
     * pre-checks the matching row, so the current choice shows as ticked.
     */
    private AddrData mSelectedAddr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manage);


        mSelectedAddr = (AddrData)getIntent().getSerializableExtra("addr");


        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        mRightButton.setText(R.string.address_add_string);

        mAddrListView = (ListView)findViewById(R.id.address_manage_list);
        mMyAdapter = new AddressSelectListAdapter(this,mDataList);
        mAddrListView.setAdapter(mMyAdapter);
        mAddrListView.setOnItemLongClickListener(this);
        mAddrListView.setOnItemClickListener(this);
        if (mSelectedAddr!=null) {
            mMyAdapter.setCheckId(mSelectedAddr.getDizhi_id());
        }
        mMyAdapter.setCheckListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AddrData addr  = (AddrData)buttonView.getTag();
                if(isChecked){

                    // The check id is updated and the adapter refreshed before finishing, so the
                    // ticked row moves to the new address.
                    mMyAdapter.setCheckId(addr.getDizhi_id());
                    mMyAdapter.notifyDataSetChanged();

                    // The launching intent is reused as the result, so the result carries the
                    // caller's original extras, including "addr", plus "sel_addr".
                    Intent intent = getIntent();
                    intent.putExtra("sel_addr", addr);
                    setResult(RESULT_OK,intent);
                    onBackPressed();
                }else{
                    // Unchecking the row that is already checked still returns that address as the
                    // selection, so the check box cannot clear a choice. Unchecking any other row
                    // does nothing.
                    if(TextUtils.equals(addr.getDizhi_id(), mMyAdapter.getCheckId())){
                        mMyAdapter.setCheckId(addr.getDizhi_id());
                        mMyAdapter.notifyDataSetChanged();

                        Intent intent = getIntent();
                        intent.putExtra("sel_addr", addr);
                        setResult(RESULT_OK,intent);
                        onBackPressed();
                    }
                }
            }
        });

        loadAddr();
    }

    /**
     * Shows a progress dialog, sends a GET with the user token, and appends each element of the
     * returned JSON array, parsed by Gson, to mDataList. It appends rather than replaces, so a
     * reload must clear the list first, as onActivityResult does. initView calls it once, while
     * the list is still empty.
     */
    private void loadAddr(){
        mProgressDialog = UiUtil.showProgressDialog(this);
        IFundPreference preference = new IFundPreference(this);
        OnlyTokenData reqData = new OnlyTokenData(preference.getUserToken());
        HttpRequestable request = new HttpRequestable("/app/dizhi/list_dizhi/",reqData,null);
        HttpJsonRequestExecutor.executeGet(request,new OnHttpResponseCallBack(this){
            @Override
            public void onSuccess(String data) {
                UiUtil.dismissProgressDialog(mProgressDialog);
                try {
                    Gson gson = new Gson();
                    JSONArray jsonArray = new JSONArray(data);

                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject item = jsonArray.getJSONObject(i);
                        AddrData addr = gson.fromJson(item.toString(), AddrData.class);
                        mDataList.add(addr);
                    }
                } catch (JSONException e) {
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
                super.onError(errCode,errDesc);
            }
        });
    }




    @Override
    protected void onRightButtonPressed() {
        Intent intent = new Intent(this,AddModifyAddressActivity.class);
        startActivityForResult(intent, ADD_ADDR_REQ);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == ADD_ADDR_REQ){
            // reload data
            if(resultCode==RESULT_OK){
                // The list is cleared and the view refreshed before reloading, so old rows
                // disappear at once and the appending reload does not duplicate them.
                mDataList.clear();
                mMyAdapter.notifyDataSetChanged();
                loadAddr();
            }
        }
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.address_manage_title_string);
    }


    /**
     * position indexes mDataList as it was at the long press. The same index picks the id sent to
     * the server and, after success, the row to remove.
     */
    private void deleteAddress(final int position){
        AlertDialog.Builder builder  = new AlertDialog.Builder(OrderAddrSelectActivity.this);
        builder.setTitle("删除地址");
        builder.setMessage("确认删除该地址吗？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mProgressDialog = UiUtil.showProgressDialog(OrderAddrSelectActivity.this);
                DelAddrReqData reqData = new DelAddrReqData();
                reqData.setToken(new IFundPreference(OrderAddrSelectActivity.this).getUserToken());
                reqData.setDizhi_id(mDataList.get(position).getDizhi_id());
                HttpRequestable request = new HttpRequestable("/app/dizhi/delete_dizhi/",reqData,null);

                HttpJsonRequestExecutor.executeGet(request,new OnHttpResponseCallBack(OrderAddrSelectActivity.this){
                    @Override
                    public void onSuccess(String data) {
                        UiUtil.dismissProgressDialog(mProgressDialog);
                        // The row is removed only after the server succeeds, so a failed delete
                        // leaves the list unchanged.
                        mDataList.remove(position);
                        mMyAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(int errCode, String errDesc) {
                        UiUtil.dismissProgressDialog(mProgressDialog);
                        super.onError(errCode,errDesc);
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = getIntent();
        intent.putExtra("sel_addr", mDataList.get(position));
        setResult(RESULT_OK,intent);
        onBackPressed();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        deleteAddress(position);
        // Returning true consumes the long press, so the ListView does not also deliver an item
        // click that would select the address.
        return true;
    }

    /**
     * Holds the two values the delete request is built from: the user token and the id of the
     * address to delete.
     */
    public class DelAddrReqData{

        private String token;
        private String dizhi_id;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getDizhi_id() {
            return dizhi_id;
        }

        public void setDizhi_id(String dizhi_id) {
            this.dizhi_id = dizhi_id;
        }
    }
}
