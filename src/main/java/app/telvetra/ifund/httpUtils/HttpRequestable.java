/*
 * Describes one request: a relative path, an optional object to send as a GET payload, and
 * optional form parameters for POST. A GET URL carries the object as Gson JSON, Base64-encoded
 * with '/' swapped for '-' so the payload stays one path segment, and the whole URL is then
 * stripped of whitespace.
 */
package app.telvetra.ifund.httpUtils;

import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpRequestable {
    private Gson gson;
    private String mPath;
    private Object mData;
    private RequestParams mPostParams;

    public HttpRequestable(String path, Object data, RequestParams postParams) {
        mPath = path;
        mData = data;
        gson = new Gson();
        mPostParams = postParams;
    }

    public String getRequestURL() {
        return HttpConstants.SERVER_HOST_PORT +HttpConstants.URL_PREFIX+mPath;
    }
    public String getGetRequestURL() {
        // Without data the URL is returned as built, skipping the whitespace stripping.
        if(mData==null) return getRequestURL();
        String url=getRequestURL()+ getEncodedParams();
        return checkURL(url);
    }
    private  String getEncodedParams() {
        String json = gson.toJson(mData);
        Log.d(HttpRequestable.class.getSimpleName(), "json:" + json);
        // json.getBytes() uses the platform default charset; NO_WRAP keeps the Base64 text free of
        // line breaks.
        return Base64.encodeToString(json.getBytes(), Base64.NO_WRAP).replaceAll("/","-");
    }
    public  RequestParams getPostParams(){
        return mPostParams;
    };
  private static String checkURL(String url){
      Pattern p=Pattern.compile("\\s*|\t|\r|\n");
      Matcher m=p.matcher(url);
      return m.replaceAll("");

  }
}
