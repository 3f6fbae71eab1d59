/*
 * Sends the app's HTTP requests asynchronously with a fresh AsyncHttpClient per call and turns
 * each JSON reply into a call on an OnHttpResponseCallBack. GETs take their full URL, payload
 * included, from HttpRequestable.getGetRequestURL; POSTs take the plain URL and form parameters
 * from the same object. Transport and parse failures go to onFailure. A successful reply is
 * unpacked by processSuccess into onSuccess or onError according to its errcode field.
 */
package app.telvetra.ifund.httpUtils;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpJsonRequestExecutor {
    private static final String TAG = HttpJsonRequestExecutor.class.getSimpleName();

    public static void executeGet(HttpRequestable request, final OnHttpResponseCallBack callBack) {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        // Keeps the client from re-encoding the URL, so the Base64 payload built by
        // HttpRequestable is sent exactly as produced.
        httpClient.setURLEncodingEnabled(false);
        final String getURL= request.getGetRequestURL();
        Log.d(TAG,getURL.trim());
        httpClient.get(getURL.trim(),new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d(TAG, "response:" + response);
                processSuccess(response, callBack);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d(TAG,"URL"+getURL.trim()+ "+get json response failed, status:" + statusCode + ", exception:" + throwable.toString());
                callBack.onFailure();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d(TAG,"URL"+getURL.trim()+ ",get json response failed, status:" + statusCode + ", exception:" + throwable.toString()+",responseString:"+responseString);
                callBack.onFailure();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d(TAG,"URL"+getURL.trim()+ ",get json response failed, status:" + statusCode + ", exception:" + throwable.toString());
                callBack.onFailure();
            }
        });
    }

    /**
     * Bypasses processSuccess entirely: the caller's handler gets the raw text and must interpret
     * the errcode envelope itself.
     */
    public static void executePost(String url, RequestParams params, TextHttpResponseHandler handler){
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.post(url.trim(), params, handler);
    }
    public static void executePost(HttpRequestable request, final OnHttpResponseCallBack callBack) {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        // Uses getRequestURL rather than getGetRequestURL, so the request's data object is ignored
        // for POSTs and only getPostParams is sent.
        final String URL=request.getRequestURL().trim();

        httpClient.post(URL, request.getPostParams(), new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d(TAG,"get json response failed, status:" + statusCode + ", exception:" + throwable.toString());
                callBack.onFailure();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d(TAG,responseString+ responseString+",URL"+URL+"get json response failed, status:" + statusCode + ", exception:" + throwable.toString()+",responseString:");
                callBack.onFailure();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
               Log.d(TAG,"get json response failed, status:" + statusCode + ", exception:" + throwable.toString());
                callBack.onFailure();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d(TAG, "response:" + response);
                processSuccess(response, callBack);
            }
        });
    }
    /**
     * Expects an envelope with an integer errcode, a string errdesc and an optional data field.
     * Both errcode and errdesc are required even on success; if either is missing, the
     * JSONException branch reports onFailure. For example, errcode 0 with data {"id":1} calls
     * onSuccess with the text {"id":1}. Errcode 90000 calls onError(90000, errdesc), which
     * OnHttpResponseCallBack treats as a logout.
     */
    private static void processSuccess(JSONObject response, OnHttpResponseCallBack callBack) {
        if (null == response) {
            Log.d(TAG, "response content is empty");
            callBack.onFailure();
        }else {
            try {
                int errcode = response.getInt("errcode");
                String errdesc = response.getString("errdesc");
                //Data may not exist always in the response
                String data = "";
                // isNull is true both when data is absent and when it is JSON null, so either case
                // yields the empty string rather than an exception.
                if(!response.isNull("data")) {
                    data = response.getString("data");
                }
                if (errcode == 0) {
                    callBack.onSuccess(data);
                } else {
                    callBack.onError(errcode, errdesc);
                }
            }catch (JSONException e) {
                Log.d(TAG, "response format is incorrect, response:" + response);
                e.printStackTrace();
                callBack.onFailure();
            }
        }
    }


}
