/*
 * Abstract receiver for the results HttpJsonRequestExecutor produces: subclasses supply onSuccess.
 * onFailure and onError post messages to a main-thread Handler that shows a toast. An onError with
 * code 90000 also marks the user logged out, deletes the saved UserInfo, opens LoginActivity and
 * broadcasts a logout intent. The Context passed in is kept for the toasts and for those logout
 * steps.
 */
package app.telvetra.ifund.httpUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.telvetra.ifund.R;
import app.telvetra.ifund.model.UserInfo;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.ui.LoginActivity;
import app.telvetra.ifund.utils.SaveObjLocalFileUtil;
import app.telvetra.ifund.utils.ToastUtil;

/**
 * Http请求回调
 */
public abstract class OnHttpResponseCallBack {
    /**
     * Negative values used only as Message.what codes, kept apart from server errcodes.
     */
    private static final int HTTP_FAILURE = -1;
    private static final int HTTP_ERROR = -2;
    /** Error code meaning the user has been logged out */
    private static final int TAG_LOG_OUT_CODE = 90000;
    private Context mContext;
    private Handler mHandler;

    public abstract void onSuccess(String response);

    public OnHttpResponseCallBack(Context context) {
        mContext = context;
        // Bound to the main looper so toasts are shown on the UI thread whatever thread the
        // response arrives on.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HTTP_ERROR:
                        if (msg.obj != null) {
                            ErrorInfo errInfo = (ErrorInfo) msg.obj;
                            ToastUtil.showShort(mContext, errInfo.errDesc);
                        }
                        break;
                    case HTTP_FAILURE:
                        ToastUtil.showShort(mContext, R.string.toast_get_response_failed_string);
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        };
    }

    public void onFailure() {
        Message msgFailure = mHandler.obtainMessage();
        msgFailure.what = HTTP_FAILURE;
        msgFailure.sendToTarget();
    }

    public void onError(int errCode, String errDesc) {
        Message msgError = mHandler.obtainMessage();
        msgError.what = HTTP_ERROR;
        msgError.obj = new ErrorInfo(errCode, errDesc);
        msgError.sendToTarget();
        // The toast message is sent before this check, so a logout still shows the server's
        // errdesc. A subclass that overrides onError without calling super loses both the toast
        // and the logout.
        if(TAG_LOG_OUT_CODE == errCode){
            /** Reset the user preference */
            IFundPreference pref = new IFundPreference(mContext);
            pref.setLogin(false);
            SaveObjLocalFileUtil.deleteObj(mContext,UserInfo.class);
            /** Redirect to login page */
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
            mContext.sendBroadcast(new Intent("logout"));
        }
    }

    /**
     * Carries the server's code and description to the handler, which reads only errDesc.
     */
    class ErrorInfo {
        public int errCode = 0;
        public String errDesc = null;

        ErrorInfo(int errCode, String errDesc) {
            this.errCode = errCode;
            this.errDesc = errDesc;
        }
    }
}
