/*
 * Builds its whole view through the inherited loadPage, passing the action URL constant, the
 * string "kaihu", a loading message and a path. When the inherited onFinish hook runs, it tells an
 * optional listener.
 */
package app.telvetra.ifund.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.telvetra.ifund.httpUtils.HttpConstants;

/**
 * Opens the payment-provider account in a WebView and reports when the provider confirms it.
 */
public class P2POpenAccountFragment extends P2PWebFragment {
    /**
     * Null until setListener is called; until then onFinish does nothing.
     */
    private OnFinishOpenAccountListener mListener;

    public interface OnFinishOpenAccountListener {
        void onFinishOpenAccount();
    }

    public static P2POpenAccountFragment newInstance() {
        // No arguments bundle is used. A fragment re-created by the system comes back through the
        // no-argument constructor, so the listener must be set again.
        return new P2POpenAccountFragment();
    }

    public void setListener(OnFinishOpenAccountListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view comes only from loadPage, so this fragment adds nothing to the layout itself.
        return loadPage(inflater, container, HttpConstants.URL_P2P_ACTION, "kaihu", null,
                "跳转至汇付开户页面...", "/muser/publicRequests/userRegisterConfirm");
    }

    @Override
    protected void onFinish() {
        // A missing listener means the finish event is dropped.
        if (mListener != null) {
            mListener.onFinishOpenAccount();
        }
    }
}
