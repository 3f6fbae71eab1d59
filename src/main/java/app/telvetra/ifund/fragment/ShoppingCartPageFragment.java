/*
 * Shows the user's shopping cart as a list and lets the user tick rows, change quantities, delete
 * items and go to checkout. Each server call sends the stored user token through
 * HttpJsonRequestExecutor.executeGet and shows a progress dialog while it runs. On success it
 * updates shared state: mListData backs the list, mCartData maps cart ids to items, and mIsCheck
 * holds ticked cart ids, a set the adapter also receives. After loads, quantity changes and
 * deletions, the footer total is recomputed from mIsCheck and mCartData, and a broadcast carries
 * the summed item count. A receiver registered in onCreateView and unregistered in onDestroyView
 * reloads the cart on "update_cart".
 */
package app.telvetra.ifund.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.adapter.ShoppingCartListAdapter;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.model.CartChangeRequestData;
import app.telvetra.ifund.model.OnlyTokenData;
import app.telvetra.ifund.model.ShoppingCartData;
import app.telvetra.ifund.model.ShoppingCartSummaryData;
import app.telvetra.ifund.model.ShoppingCartSummaryRequestData;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.ui.BuyFromCartSummaryActivity;
import app.telvetra.ifund.ui.CommodityDetailActivity;
import app.telvetra.ifund.utils.ToastUtil;
import app.telvetra.ifund.utils.UiUtil;
import app.telvetra.ifund.utils.Util;
import app.telvetra.ifund.widget.PurchaseItemEditView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 购物车页面
 */
public class ShoppingCartPageFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener,
        PurchaseItemEditView.OnChangeValueListener, AdapterView.OnItemClickListener, ShoppingCartListAdapter.OnCommodityCheckListener {
    private TextView mTitleText;
    private ListView mListView;
    private ShoppingCartListAdapter mAdapter;
    /**
     * Rows in display order; click positions and the edit views' tags index into it. loadData
     * refills this same object rather than replacing it, so the adapter and Util.cartList keep
     * pointing at the current rows.
     */
    private ArrayList<ShoppingCartData.CartItem> mListData = new ArrayList<ShoppingCartData.CartItem>();
    /**
     * Holds cart ids, not positions, so a ticked item stays ticked when rows shift. The same set
     * object is handed to the adapter in onCreate.
     */
    private HashSet<String> mIsCheck = new HashSet<>(); // 购物车中的商品 的checkID
    /**
     * Rebuilt on each load; getSummaryInfo uses it to drop ticked ids from older loads, and
     * updateCheckedItemInfo uses it to price ticked ids.
     */
    private HashMap<String, ShoppingCartData.CartItem> mCartData = new HashMap<>(); // 购物车中的商品的ID和对应商品信息
    private CheckBox mSelAll;
    private TextView mTotalTxt;
    private Button mGoPayBtn;
    /**
     * One field serves every request; each callback dismisses whatever dialog the field holds when
     * that callback runs.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Sum over ticked items of getDanjia times getShuliang, restarted from zero on each
     * updateCheckedItemInfo call.
     */
    private double total = 0;


    /**
     * @return A new instance of fragment ShoppingCartPageFragment.
     */
    public static ShoppingCartPageFragment newInstance() {
        ShoppingCartPageFragment fragment = new ShoppingCartPageFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before any view exists and given the same list and set objects this fragment
        // edits; it reports quantity steps and row ticks back through this fragment's listener
        // methods.
        mAdapter = new ShoppingCartListAdapter(getContext(), mListData, mIsCheck);
        mAdapter.setOnChangeValueListener(this);
        mAdapter.setOnCommodityCheckListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shopping_cart_page, container, false);
        mTitleText = (TextView) view.findViewById(R.id.title_bar_txt);
        mTitleText.setText(getResources().getString(R.string.shopping_cart_title_string));

        // 初始化底部Bar
        mTotalTxt = (TextView) view.findViewById(R.id.cart_total_pay_txt);
        mTotalTxt.setText("￥0");
        mSelAll = (CheckBox) view.findViewById(R.id.cart_select_all_check);
        mSelAll.setOnCheckedChangeListener(this);
        mGoPayBtn = (Button) view.findViewById(R.id.cart_do_pay_btn);
        mGoPayBtn.setOnClickListener(this);

        mListView = (ListView) view.findViewById(R.id.cart_list_view);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // A long press asks to delete that row; returning true marks the press as handled, so
        // onItemClick does not also fire for it.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                String cartId = mListData.get(position).getGouwuche_id();
                deleteCommodity(position, cartId);
                return true;
            }
        });

        // This first load runs while the view is still being built, so isVisible() is false and no
        // progress dialog is shown for it.
        loadData();

        // 注册商品变化的广播接收器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_cart");
        // Kept in a field so onDestroyView unregisters this same receiver; each onCreateView
        // registers a new one, pairing one registration with each view.
        mCartCommodityChangeReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (TextUtils.equals(intent.getAction(), "update_cart")) {
                    loadData();
                }
            }
        };
        getContext().registerReceiver(mCartCommodityChangeReceiver, intentFilter);

        return view;
    }

    /**
     * 下载数据
     */
    private void loadData() {
        // Only reloads on a visible fragment, such as those from the receiver, show a dialog;
        // otherwise mProgressDialog keeps what it held before.
        if (isVisible()) // 对话框提示正在下载
            mProgressDialog = UiUtil.showProgressDialog(getContext());

        OnlyTokenData reqData = new OnlyTokenData(new IFundPreference(getContext()).getUserToken());
        HttpJsonRequestExecutor.executeGet(new HttpRequestable("/app/gouwuche/list_gouwuche/", reqData, null),
                new OnHttpResponseCallBack(getContext()) {
                    @Override
                    public void onSuccess(String data) {
                        Gson gson = new Gson();
                        ShoppingCartData cartData = gson.fromJson(data, ShoppingCartData.class);

                        // The list object is cleared and refilled in place, so Util.cartList below
                        // refers to the same object the adapter shows.
                        mListData.clear();
                        mListData.addAll(cartData.getMingxi());

                        // 列出购物车中的商品清单的ID和对应的商品内容
                        mCartData.clear();
                        for (ShoppingCartData.CartItem item : cartData.getMingxi()) {
                            mCartData.put(item.getGouwuche_id(), item);
                        }

                        Util.cartList = mListData;

                        // Reads only mListData quantities, so sending it before the selection
                        // reset gives the same count.
                        sendUpdateCartBroadCast();
                        // A reload unchecks every row and resets the footer to zero.
                        mIsCheck.clear();
                        mAdapter.notifyDataSetChanged();
                        mTotalTxt.setText("￥0");
                        // If the box was ticked, this fires onCheckedChanged, which clears
                        // mIsCheck again and recomputes the total as zero; if it was already
                        // unticked, nothing fires.
                        mSelAll.setChecked(false);
                        UiUtil.dismissProgressDialog(mProgressDialog);
                    }

                    @Override
                    public void onFailure() {
                        super.onFailure();
                        UiUtil.dismissProgressDialog(mProgressDialog);
                    }

                    @Override
                    public void onError(int errCode, String errDesc) {
                        super.onError(errCode, errDesc);
                        UiUtil.dismissProgressDialog(mProgressDialog);
                    }
                });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * 发送广播，通知更新购物车
     */
    private void sendUpdateCartBroadCast() {
        // 计算商品的数量
        int totalNum = 0;
        for (ShoppingCartData.CartItem item : mListData) {
            // Quantities arrive as strings, and a non-integer value makes parseInt throw. Example:
            // rows with "2" and "3" give 5.
            totalNum += Integer.parseInt(item.getShuliang());
        }
        // The count is kept in a static field on UiUtil as well as sent in the broadcast below.
        UiUtil.cartCommodityNum = totalNum;

        // This action differs from "update_cart", which this fragment listens for, so sending it
        // does not trigger loadData again. An answer that comes after the fragment left its
        // activity sends nothing.
        Intent intent = new Intent("update_cart_in_main");
        intent.putExtra("commodity_num", totalNum);
        if (getContext() != null) getContext().sendBroadcast(intent);
    }

    /**
     * Sets the text of the list's empty view, if that view is a TextView.
     */
    public void setEmptyText(CharSequence emptyText) {
        // Needs mListView, so this works only after onCreateView has run; with no empty view set,
        // getEmptyView returns null and nothing changes.
        View emptyView = mListView.getEmptyView();

        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(emptyText);
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cart_select_all_check:
                // Ticking adds every current row's cart id and unticking empties the set; either
                // way the rows redraw and the total is recomputed.
                if (isChecked) {
                    mIsCheck.clear();
                    for (ShoppingCartData.CartItem item : mListData) {
                        mIsCheck.add(item.getGouwuche_id());
                    }
                } else {
                    mIsCheck.clear();
                }

                mAdapter.notifyDataSetChanged();
                updateCheckedItemInfo();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cart_do_pay_btn:
                getSummaryInfo();
                break;
        }

    }

    /**
     * 获取购物车商品结算信息
     */
    private void getSummaryInfo() {
        // An empty selection stops here with a toast and sends no request.
        if (mIsCheck.size() == 0) {
            ToastUtil.showShort(getContext(), "您还没有选择任何商品");
        } else {
            // 检查ID是否存在于购物车中，不然则去除
            Iterator<String> iterator = mIsCheck.iterator();
            // Drops ticked ids that have no entry in mCartData, so the request lists only ids from
            // the latest load; removing through the iterator avoids a
            // ConcurrentModificationException.
            while (iterator.hasNext()) {
                String check = iterator.next();
                if (!mCartData.containsKey(check)) {
                    iterator.remove();
                }
            }

            mProgressDialog = UiUtil.showProgressDialog(getContext());

            ShoppingCartSummaryRequestData requestData = new ShoppingCartSummaryRequestData();
            requestData.setToken(new IFundPreference(getContext()).getUserToken());
            // The set is copied into a list for the request; a HashSet keeps no order, so the ids
            // go out in no particular order.
            requestData.setGouwuche_id(new ArrayList<String>(mIsCheck));
            HttpJsonRequestExecutor.executeGet(new HttpRequestable("/app/gouwuche/gouwuche_jiesuan/", requestData, null),
                    new OnHttpResponseCallBack(getContext()) {
                        @Override
                        public void onSuccess(String data) {
                            // The dialog is dismissed before parsing, so it is already gone when
                            // the summary activity starts.
                            UiUtil.dismissProgressDialog(mProgressDialog);

                            Gson gson = new Gson();
                            ShoppingCartSummaryData summaryData = gson.fromJson(data, ShoppingCartSummaryData.class);
                            Intent intent = new Intent(getContext(), BuyFromCartSummaryActivity.class);
                            // Passed as an extra, so ShoppingCartSummaryData must be Serializable
                            // or Parcelable for this call to compile.
                            intent.putExtra("data", summaryData);
                            startActivity(intent);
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
    }

    @Override
    public void onValueChanged(int valueAfterChange, boolean isPlus, View view) {
    }

    /**
     * Each step of a quantity editor goes to updateCommodityCount here, while onValueChanged is
     * empty; the editor's shown value is set only in that request's success callback.
     */
    @Override
    public boolean beforeChange(int valueBeforeChange, boolean isPlus, View view) {
        updateCommodityCount(valueBeforeChange, isPlus, view);
        return true;
    }

    /**
     * 更新购物车商品数量
     */
    private void updateCommodityCount(int valueBeforeChange, boolean isPlus, final View view) {
        // The edit view's tag must hold its row position as an Integer, or this cast fails.
        int position = (Integer) view.getTag();
        String cartId = mListData.get(position).getGouwuche_id();

        int afterValue;
        if (isPlus)
            afterValue = valueBeforeChange + 1;
        else
            afterValue = valueBeforeChange - 1;

        // Example: stepping down from 1 gives 0, which opens the delete dialog instead of sending
        // a quantity of 0; stepping up from 1 sends 2.
        if (afterValue == 0) {
            deleteCommodity(position, cartId);
        } else {
            mProgressDialog = UiUtil.showProgressDialog(getContext());
            CartChangeRequestData requestData = new CartChangeRequestData();
            requestData.setToken(new IFundPreference(getContext()).getUserToken());
            requestData.setGouwuche_id(cartId);
            requestData.setShuliang(String.valueOf(afterValue));

            // Copied into a final local so the anonymous callback can read it.
            final int newValue = afterValue;
            HttpJsonRequestExecutor.executeGet(new HttpRequestable("/app/gouwuche/jj_gouwuche/", requestData, null),
                    new OnHttpResponseCallBack(getContext()) {
                        @Override
                        public void onSuccess(String data) {
                            ((PurchaseItemEditView) view).setValue(newValue);
                            // The tag is read again when the answer arrives, so the row at the
                            // view's position at that moment gets the new quantity.
                            mListData.get((Integer) view.getTag()).setShuliang(String.valueOf(newValue));
                            updateCheckedItemInfo();
                            sendUpdateCartBroadCast();
                            UiUtil.dismissProgressDialog(mProgressDialog);
                        }

                        @Override
                        public void onFailure() {
                            super.onFailure();
                            UiUtil.dismissProgressDialog(mProgressDialog);
                        }

                        @Override
                        public void onError(int errCode, String errDesc) {
                            super.onError(errCode, errDesc);
                            UiUtil.dismissProgressDialog(mProgressDialog);
                        }
                    });
        }
    }

    /**
     * 删除购物车的某个商品
     */
    private void deleteCommodity(final int position, final String cartid) {
        // Nothing is sent until the user confirms; cancelling only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("删除商品");
        builder.setMessage("确认从购物车删除该商品吗？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mProgressDialog = UiUtil.showProgressDialog(getContext());
                CartChangeRequestData requestData = new CartChangeRequestData();
                requestData.setToken(new IFundPreference(getContext()).getUserToken());
                requestData.setGouwuche_id(cartid);
                HttpJsonRequestExecutor.executeGet(new HttpRequestable("/app/gouwuche/del_gouwuche/", requestData, null),
                        new OnHttpResponseCallBack(getContext()) {
                            @Override
                            public void onSuccess(String data) {
                                // Removes the entry of this cart id, wherever it now sits.
                                mListData.remove(mCartData.get(cartid));
                                // Also unticks the id so the total computed below no longer counts
                                // it.
                                mIsCheck.remove(cartid);

                                mAdapter.notifyDataSetChanged();
                                updateCheckedItemInfo();
                                sendUpdateCartBroadCast();
                                UiUtil.dismissProgressDialog(mProgressDialog);
                            }

                            @Override
                            public void onFailure() {
                                super.onFailure();
                                UiUtil.dismissProgressDialog(mProgressDialog);
                            }

                            @Override
                            public void onError(int errCode, String errDesc) {
                                super.onError(errCode, errDesc);
                                UiUtil.dismissProgressDialog(mProgressDialog);
                            }
                        });
            }
        });
        builder.show();
    }

    /**
     * 点击购物车列表项，启动详情页
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The detail page is opened with the item's getShangpin_id value, not its cart id.
        ShoppingCartData.CartItem data = mListData.get(position);

        Intent intent = new Intent(getContext(), CommodityDetailActivity.class);
        intent.putExtra("id", data.getShangpin_id());
        startActivity(intent);
    }

    @Override
    public void OnCommodityCheck() {
        updateCheckedItemInfo();
    }

    /**
     * 更新总价格信息
     */
    private void updateCheckedItemInfo() {
        // Only ticked ids that have an entry in mCartData count. Example: a getDanjia of "12.5"
        // with getShuliang "3" adds 37.5; a non-numeric getDanjia makes parseDouble throw.
        total = 0;
        for (String cartId : mIsCheck) {
            ShoppingCartData.CartItem item = mCartData.get(cartId);
            if (item != null) {
                total += Double.parseDouble(item.getShangpin_xq().getDanjia()) * Integer.parseInt(item.getShuliang());
            }
        }

        // Shown with two decimals, so 37.5 shows as "￥37.50".
        mTotalTxt.setText(String.format("￥%.2f", total));
    }

    BroadcastReceiver mCartCommodityChangeReceiver;

    @Override
    public void onDestroyView() {
        // Unregisters the receiver from onCreateView, so broadcasts stop reaching a fragment whose
        // views are gone.
        getContext().unregisterReceiver(mCartCommodityChangeReceiver);
        super.onDestroyView();
    }
}
