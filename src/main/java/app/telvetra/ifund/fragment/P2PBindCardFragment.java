/*
 * Builds its whole view through the inherited loadPage, passing the action URL constant, the
 * string "bangka", a loading message and a path. When the inherited onFinish hook runs, it tells
 * an optional listener.
 */
package app.telvetra.ifund.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.telvetra.ifund.httpUtils.HttpConstants;

/**
 * Binds a bank card on the payment-provider page in a WebView and reports when it is confirmed.
 */
public class P2PBindCardFragment extends P2PWebFragment {
    /**
     * Null until setListener is called; until then onFinish does nothing.
     */
    private OnFinishBindCardListener mListener;

    public interface OnFinishBindCardListener {
        void OnFinishBindCard();
    }

    public static P2PBindCardFragment newInstance() {
        // No arguments bundle is used. A fragment re-created by the system comes back through the
        // no-argument constructor, so the listener must be set again.
        return new P2PBindCardFragment();
    }

    public void setListener(OnFinishBindCardListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view comes only from loadPage, so this fragment adds nothing to the layout itself.
        return loadPage(inflater, container, HttpConstants.URL_P2P_ACTION, "bangka", null,
                "跳转至汇付绑卡页面...", "/muser/publicRequests/userBindCardConfirm");
    }

    @Override
    protected void onFinish() {
        // A missing listener means the finish event is dropped.
        if (mListener != null) {
            mListener.OnFinishBindCard();
        }
    }
}
