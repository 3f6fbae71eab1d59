/*
 * Lists the user's bank cards. loadData sends a GET carrying the user token, parses the reply with
 * Gson into P2PCardsInfoData, and refills cardsList, which backs the adapter. The title bar's
 * right button opens P2PBindCardActivity for a result. A RESULT_OK return for BIND_CARD_REQ
 * reloads the list, so a newly bound card appears.
 */
package app.telvetra.ifund.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.adapter.P2PCardsListAdapter;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.model.P2PCardsInfoData;
import app.telvetra.ifund.model.P2PRequestData;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.utils.UiUtil;

import com.google.gson.Gson;

import java.util.ArrayList;

public class P2PMyCardsActivity extends BaseActivity {

    private static final int BIND_CARD_REQ = 1;
    private ListView mCardListView;
    P2PCardsListAdapter adapter;
    /**
     * Created once and passed to the adapter in initView. loadData refills it in place and then
     * calls notifyDataSetChanged, rather than assigning a new list.
     */
    private ArrayList<P2PCardsInfoData.CardInfo> cardsList = new ArrayList<>();
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2_pmy_cards);
        initView();
    }

    protected void initView() {
        super.initView();
        mCardListView = (ListView) findViewById(R.id.cards_list);
        adapter = new P2PCardsListAdapter(this, cardsList);
        mCardListView.setAdapter(adapter);
        // mRightButton comes from BaseActivity; presses on it arrive in onRightButtonPressed
        // below.
        mRightButton.setText("添加新卡");
        loadData();
    }

    private void loadData() {
        // The dialog opened here is dismissed in each of the three callbacks.
        mProgressDialog = UiUtil.showProgressDialog(this);
        P2PRequestData requestData = new P2PRequestData();
        // The request carries an action name and the stored user token; the action string is used
        // as it stands.
        requestData.setAction("chaxunyinhangka");
        requestData.setToken(new IFundPreference(this).getUserToken());
        HttpJsonRequestExecutor.executeGet(new HttpRequestable("/huifutianxia/chaxun_yinhangka/"
                , requestData, null), new OnHttpResponseCallBack(this) {
            @Override
            public void onSuccess(String data) {
                UiUtil.dismissProgressDialog(mProgressDialog);
                Gson gson = new Gson();
                P2PCardsInfoData resData = gson.fromJson(data, P2PCardsInfoData.class);
                // Replace the list on reload so cards are not shown twice
                cardsList.clear();
                cardsList.addAll(resData.getUsrCardInfolist());
                adapter.notifyDataSetChanged();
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
    protected String getTitleString() {
        return "我的银行卡";
    }

    @Override
    protected void onRightButtonPressed() {
        super.onRightButtonPressed();
        // Started for a result so that a successful bind can trigger loadData.
        startActivityForResult(new Intent(this, P2PBindCardActivity.class), BIND_CARD_REQ);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for RESULT_OK with BIND_CARD_REQ; a cancelled bind leaves the list as it
        // is.
        if (resultCode == RESULT_OK) {
            if (requestCode == BIND_CARD_REQ) {
                loadData();
            }
        }
    }
}
