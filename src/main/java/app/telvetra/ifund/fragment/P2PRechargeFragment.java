/*
 * Recharge page for one amount. newInstance stores the amount in the arguments, and onCreateView
 * formats it and passes it with the recharge action to P2PWebFragment.loadPage. When the page
 * reaches the confirmation path, the inherited onFinish notifies the listener given to
 * setListener.
 */
package app.telvetra.ifund.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.telvetra.ifund.httpUtils.HttpConstants;

/**
 * Loads the payment-provider recharge page for the given amount and reports when it is confirmed.
 */
public class P2PRechargeFragment extends P2PWebFragment {
    private static final String ARG_AMOUNT = "amount";

    /**
     * Null until setListener is called, and a confirmation that arrives earlier is dropped.
     */
    private OnFinishRechargeListener mListener;

    public interface OnFinishRechargeListener {
        void OnFinishRecharge();
    }

    public static P2PRechargeFragment newInstance(double amount) {
        P2PRechargeFragment fragment = new P2PRechargeFragment();
        Bundle args = new Bundle();
        args.putDouble(ARG_AMOUNT, amount);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(OnFinishRechargeListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs the arguments set by newInstance; the amount is formatted to two decimals, so 100
        // becomes "100.00" and 5.5 becomes "5.50".
        return loadPage(inflater, container, HttpConstants.URL_P2P_ACTION_WITH_MONEY, "chongzhi",
                String.format("%#.2f", getArguments().getDouble(ARG_AMOUNT)),
                "跳转至汇付充值页面...", "/muser/result/TRANS/0300/1/netSaveConfirm");
    }

    @Override
    protected void onFinish() {
        if (mListener != null) {
            mListener.OnFinishRecharge();
        }
    }
}
