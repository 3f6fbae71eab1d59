/*
 * Shows the signed-in user's profile summary (portrait, name, age, city) with a set of rows that
 * each open another screen, plus a logout button. onCreateView binds the views, sends every click
 * to onClick, registers a broadcast receiver and then calls loadUserInfo. loadUserInfo fetches the
 * profile with the stored token. On success it fills the views and caches the parsed UserInfo in a
 * local file; on an error or failure it fills the views from that cached copy. The receiver
 * reloads the profile on each "update_user_info" or "update_portrait" broadcast until
 * onDestroyView unregisters it.
 */
package app.telvetra.ifund.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.model.OnlyTokenData;
import app.telvetra.ifund.model.UserInfo;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.ui.AboutAppActivity;
import app.telvetra.ifund.ui.AddressManageActivity;
import app.telvetra.ifund.ui.ChangePwdActivity;
import app.telvetra.ifund.ui.GetHelpActivity;
import app.telvetra.ifund.ui.LoginActivity;
import app.telvetra.ifund.ui.MyFavoriteActivity;
import app.telvetra.ifund.ui.MyOrderActivity;
import app.telvetra.ifund.ui.MyP2PAccount;
import app.telvetra.ifund.ui.MyProjectActivity;
import app.telvetra.ifund.ui.PublishedPrjActivity;
import app.telvetra.ifund.ui.SubmittedCommodityActivity;
import app.telvetra.ifund.ui.UserInfoActivity;
import app.telvetra.ifund.utils.LoadImageUtils;
import app.telvetra.ifund.utils.SaveObjLocalFileUtil;

import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * One click listener serves all rows and the logout button, and onClick tells them apart by view
 * id.
 */
public class MyPageFragment extends Fragment implements View.OnClickListener {

    /**
     * Created in onCreateView and unregistered in onDestroyView, so it is registered only while
     * the fragment has a view.
     */
    private BroadcastReceiver mReceiver;

    private TextView mTitleText;

    private ViewGroup mMyInfoRow;
    private CircleImageView mImg;
    private TextView mNameTxt;
    private TextView mAgeTxt;
    private TextView mCityTxt;
    private ViewGroup mPubPrjRow;
    private ViewGroup mChangePwdRow;
    private ViewGroup mMyFavoriteRow;
    private ViewGroup mAddrManageRow;
    private ViewGroup mAboutRow;
    private ViewGroup mGetHelpRow;

    /**
     * These two parts use the same click handler as the rows, and onClick maps them to the project
     * and order screens.
     */
    private ViewGroup mMyPrjPart;
    private ViewGroup mMyOrderPart;
    private ViewGroup mSubmitCommodityRow;
    /**
     * Hidden right after its listener is set in onCreateView, and nothing in this class makes it
     * visible again.
     */
    private ViewGroup mP2PAccountRow;



    public MyPageFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments, so the fragment carries no Bundle and all its data comes from
     * preferences and the network.
     */
    public static MyPageFragment newInstance() {
        MyPageFragment fragment = new MyPageFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_my_page, container, false);

        mTitleText = (TextView) rootView.findViewById(R.id.title_bar_txt);
        mTitleText.setText(R.string.my_title_string);

        // Kept as a local rather than a field because only its id is needed later, in onClick.
        Button logoutBtn = (Button) rootView.findViewById(R.id.my_page_logout_btn);
        logoutBtn.setOnClickListener(this);

        mImg = (CircleImageView) rootView.findViewById(R.id.my_page_portrait_img);
        mNameTxt = (TextView) rootView.findViewById(R.id.my_page_name_txt);
        mAgeTxt = (TextView) rootView.findViewById(R.id.my_page_age_txt);
        mCityTxt = (TextView) rootView.findViewById(R.id.my_page_city_txt);
        mPubPrjRow = (ViewGroup) rootView.findViewById(R.id.my_page_publish_prj_row);
        mChangePwdRow = (ViewGroup) rootView.findViewById(R.id.my_page_change_pwd_row);
        mMyFavoriteRow = (ViewGroup) rootView.findViewById(R.id.my_page_my_favorite_row);
        mAddrManageRow = (ViewGroup) rootView.findViewById(R.id.my_page_addr_manage_row);
        mAboutRow = (ViewGroup) rootView.findViewById(R.id.my_page_about_row);
        mGetHelpRow = (ViewGroup) rootView.findViewById(R.id.my_page_get_help_row);
        mMyInfoRow = (ViewGroup) rootView.findViewById(R.id.my_page_my_info_row);
        mSubmitCommodityRow = (ViewGroup) rootView.findViewById(R.id.my_page_submit_commodity_row);
        mMyPrjPart = (ViewGroup) rootView.findViewById(R.id.my_page_my_prj_part);
        mMyOrderPart = (ViewGroup) rootView.findViewById(R.id.my_page_my_order_part);
        mP2PAccountRow = (ViewGroup) rootView.findViewById(R.id.my_p2p_account);
        mP2PAccountRow.setOnClickListener(this);
        mP2PAccountRow.setVisibility(View.GONE);


        mMyInfoRow.setOnClickListener(this);
        mPubPrjRow.setOnClickListener(this);
        mChangePwdRow.setOnClickListener(this);
        mMyFavoriteRow.setOnClickListener(this);
        mMyOrderPart.setOnClickListener(this);
        mMyPrjPart.setOnClickListener(this);
        mAddrManageRow.setOnClickListener(this);
        mAboutRow.setOnClickListener(this);
        mGetHelpRow.setOnClickListener(this);
        mSubmitCommodityRow.setOnClickListener(this);


        // Both actions lead to the same full reload, because the portrait URL and the text fields
        // come back in one profile response.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(TextUtils.equals(intent.getAction(), "update_user_info")
                        || TextUtils.equals(intent.getAction(), "update_portrait")) {
                    loadUserInfo();
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("update_user_info");
        filter.addAction("update_portrait");
        // Registered on the host context. onDestroyView unregisters this same mReceiver instance.
        getContext().registerReceiver(mReceiver, filter);

        // Runs on every view creation, so a recreated view fetches the profile again instead of
        // reusing old values.
        loadUserInfo();
        return rootView;

    }

    /*获取用户信息*/
    private void loadUserInfo() {
        // The token is read on each call, so a reload after a new login sends the current token.
        IFundPreference pref = new IFundPreference(getContext());
        String token = pref.getUserToken();
        OnlyTokenData tokenData = new OnlyTokenData(token);
        // The request is asynchronous, and its callbacks may arrive after the fragment has lost
        // its context.
        HttpJsonRequestExecutor.executeGet(new HttpRequestable("/app/my/my_xiangqing/", tokenData, null),
                new OnHttpResponseCallBack(getContext()) {
                    @Override
                    public void onSuccess(String data) {
                        // Drops a response that arrives after the fragment is detached, since the
                        // view update and the file save both need a non-null context.
                        if (getContext() == null) return;
                        Gson gson = new Gson();
                        UserInfo userInfo = gson.fromJson(data, UserInfo.class);
                        updateUserInfo(userInfo);
                        // Saved after the views are updated, so the offline fallback later shows
                        // the most recent successful response.
                        SaveObjLocalFileUtil.saveObj(getContext(), userInfo, UserInfo.class);
                    }

                    @Override
                    public void onError(int errCode, String errDesc) {
                        // Calls super first so the base callback's own handling still runs, then
                        // the cached copy fills the views.
                        super.onError(errCode, errDesc);
                        getUserInfoLocally();
                    }

                    @Override
                    public void onFailure() {
                        super.onFailure();
                        getUserInfoLocally();
                    }
                });
    }

    /*从本地读取用户信息*/
    private void getUserInfoLocally() {
        if (getContext() == null) return;
        // Returns null when nothing is cached, for example right after logout deleted the file;
        // updateUserInfo then leaves the views as they were.
        UserInfo userInfo = (UserInfo) SaveObjLocalFileUtil.getObj(getContext(), UserInfo.class, null);
        updateUserInfo(userInfo);
    }

    /*更新用户信息到界面*/
    private void updateUserInfo(UserInfo userInfo) {
        // A null UserInfo changes nothing, so the views keep their layout defaults or the last
        // values shown.
        if(userInfo != null) {
            LoadImageUtils.getInstance(getContext()).
                    show(getContext(), mImg, userInfo.getFileurl(), R.mipmap.icon_default_portrait);
            mNameTxt.setText(userInfo.getName());
            // The age is turned into a string with a fixed suffix appended, so a value of 25 shows
            // as "25" followed by that suffix.
            mAgeTxt.setText(userInfo.getNianling() + "岁");
            mCityTxt.setText(userInfo.getChengshi());
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        // Any id without a case here falls through and does nothing.
        switch(v.getId()) {
            case R.id.my_page_my_info_row:
                intent = new Intent(getContext(), UserInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.my_page_my_prj_part:
                intent = new Intent(getContext(), MyProjectActivity.class);
                startActivity(intent);
                break;
            case R.id.my_page_my_order_part:
                intent = new Intent(getContext(), MyOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.my_page_publish_prj_row:
                intent = new Intent(getContext(), PublishedPrjActivity.class);
                startActivity(intent);
                break;
            case R.id.my_page_submit_commodity_row:
                intent = new Intent(getContext(), SubmittedCommodityActivity.class);
                startActivity(intent);
                break;
            case R.id.my_page_change_pwd_row:
                intent = new Intent(getContext(), ChangePwdActivity.class);
                startActivity(intent);
                break;
            case R.id.my_page_my_favorite_row:
                intent = new Intent(getContext(), MyFavoriteActivity.class);
                startActivity(intent);
                break;
            case R.id.my_page_addr_manage_row:
                intent = new Intent(getContext(), AddressManageActivity.class);
                startActivity(intent);
                break;
            case R.id.my_p2p_account:
                intent = new Intent(getContext(), MyP2PAccount.class);
                startActivity(intent);
                break;
            case R.id.my_page_about_row:
                intent = new Intent(getContext(), AboutAppActivity.class);
                startActivity(intent);
                break;
            case R.id.my_page_get_help_row:
                intent = new Intent(getContext(), GetHelpActivity.class);
                startActivity(intent);
                break;
            // Logout clears the login flag and deletes the cached UserInfo before opening
            // LoginActivity, so a later offline fallback finds no old profile; the "logout"
            // broadcast then tells other registered receivers.
            case R.id.my_page_logout_btn:
                IFundPreference pref = new IFundPreference(getContext());
                pref.setLogin(false);
                SaveObjLocalFileUtil.deleteObj(getContext(), UserInfo.class);
                intent = new Intent(getContext(), LoginActivity.class);
                startActivity(intent);
                getContext().sendBroadcast(new Intent("logout"));
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters before super, pairing with the registration in onCreateView, so each view
        // lifetime registers and unregisters the receiver once.
        getContext().unregisterReceiver(mReceiver);
        super.onDestroyView();
    }
}
