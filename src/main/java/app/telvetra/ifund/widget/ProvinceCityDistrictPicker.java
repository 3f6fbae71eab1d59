/*
 * Shows three linked scroll pickers for province, city and district, and fills each one from a
 * server list request. onFinishInflate finds the pickers, wires their listeners and starts the
 * province request. Each successful reply fills a parallel pair of name and id lists and sets the
 * picker data. It then posts a message to mHandler that loads the next level for the default
 * entry, so provinces lead to cities and cities lead to districts. Replies for a province or city
 * that is no longer selected are dropped. Ending a province or city selection reloads the level
 * below if the index changed, then notifies the OnSelectingListener through a second handler.
 */
package app.telvetra.ifund.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import app.telvetra.ifund.R;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.model.CityData;
import app.telvetra.ifund.model.CityRequestData;
import app.telvetra.ifund.model.DistrictData;
import app.telvetra.ifund.model.DistrictRequestData;
import app.telvetra.ifund.model.ProvinceData;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceCityDistrictPicker extends LinearLayout {

    /**
     * This has the same value as LOAD_CITY (both 1). That works only because REFRESH_VIEW goes to
     * handler and LOAD_CITY goes to mHandler, and each handler has its own switch.
     */
    private static final int REFRESH_VIEW = 0x001;
    private CitycodeUtil citycodeUtil;

    private ScrollerNumberPicker provincePicker;
    private ScrollerNumberPicker cityPicker;
    private ScrollerNumberPicker districtPicker;
    private String city_string;
    private String city_code_string;

    private Handler mHandler;
    private Context context;
    private OnSelectingListener onSelectingListener;
    /**
     * Holds the last province index seen by endSelect, with -1 meaning none yet. Comparing against
     * it skips a reload when the user settles on the same entry again. temCityIndex plays the same
     * role for cities.
     */
    private int tempProvinceIndex = -1;
    private int temCityIndex = -1;
    private int tempCounyIndex = -1;

    /**
     * Each level keeps a pair of parallel lists: the name at index i belongs to the id at index i,
     * and the picker's selected index reads both. This holds for provinces, cities and districts
     * alike.
     */
    private ArrayList<String> mProvinceList = new ArrayList<String>();
    private ArrayList<String> mProvinceIdList = new ArrayList<String>();

    private ArrayList<String> mCityList = new ArrayList<String>();
    private ArrayList<String> mCityIdList = new ArrayList<String>();

    private ArrayList<String> mDistrictList = new ArrayList<String>();
    private ArrayList<String> mDistrictIdList = new ArrayList<String>();

    /**
     * These two codes carry the parent id as a String in msg.obj, and only mHandler handles them.
     */
    private static final int LOAD_CITY = 1;
    private static final int LOAD_DISTRICT = 2;


    public ProvinceCityDistrictPicker(Context context) {
        super(context);
        this.context = context;
        initHandler();
    }

    public ProvinceCityDistrictPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initHandler();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread running the constructor. A load
     * posted from a reply callback therefore runs on that thread after the callback returns.
     */
    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case LOAD_CITY:
                        //刷新显示市的内容
                        final String provinceId = (String) msg.obj;
                        loadCity(provinceId);
                        break;
                    case LOAD_DISTRICT:
                        final String cityId = (String) msg.obj;
                        loadDistrict(cityId);
                        break;
                }
            }
        };
    }

    /**
     * Requests the province list and fills the province picker. The first picker in the cascade is
     * the only one loaded directly rather than through a message.
     */
    private void loadProvince(){
        final HttpRequestable request = new HttpRequestable("/app/common/list_province",
                null, null);
        HttpJsonRequestExecutor.executeGet(request, new OnHttpResponseCallBack(context) {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                try {
                    // The lists are cleared before parsing. A reply that is not a JSON array
                    // therefore leaves the province picker empty, because setData below still
                    // runs.
                    mProvinceIdList.clear();
                    mProvinceList.clear();
                    JSONArray jsonArray = new JSONArray(data);
                    for(int i=0; i<jsonArray.length();i++){
                        final JSONObject jsonObject = jsonArray.getJSONObject(i);
                        final ProvinceData province = gson.fromJson(jsonObject.toString(), ProvinceData.class);
                        mProvinceList.add(province.getProvince_name());
                        mProvinceIdList.add(province.getProvince_id());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //设置省份列表
                provincePicker.setData(mProvinceList);
                //设置默认显示数据的索引位置,行数
                if(mProvinceList.size() > 1){
                    // Preselects index 1, the second entry, which needs at least two provinces.
                    // For example, ids p1, p2, p3 show the second province and request cities for
                    // p2. With zero or one province, nothing is preselected and no city request is
                    // sent.
                    provincePicker.setDefault(1);
                    Message msg = new Message();
                    msg.what = LOAD_CITY;
                    msg.obj = mProvinceIdList.get(1);
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * provinceId is captured, so the reply can be checked against the province selected when it
     * arrives. For example, if the user picks A and then B before A's cities return, A's reply
     * differs from getProvinceId() and is ignored.
     */
    private void loadCity(String provinceId){
        final CityRequestData cityRequestData = new CityRequestData(provinceId);
        final HttpRequestable request = new HttpRequestable("/app/common/list_city/",
                cityRequestData, null);
        HttpJsonRequestExecutor.executeGet(request, new OnHttpResponseCallBack(context) {
            @Override
            public void onSuccess(String data) {
                // A reply for a province that is no longer selected is dropped.
                if (!provinceId.equals(getProvinceId())) return;
                Gson gson = new Gson();
                try {
                    // The array is parsed before the lists are cleared. A malformed reply
                    // therefore keeps the previous cities, and setData shows them again.
                    final JSONArray jsonArray = new JSONArray(data);
                    mCityList.clear();
                    mCityIdList.clear();
                    for(int i=0; i<jsonArray.length(); i++){
                        final JSONObject jsonObject = jsonArray.getJSONObject(i);
                        final CityData city = gson.fromJson(jsonObject.toString(), CityData.class);
                        mCityList.add(city.getCity_name());
                        mCityIdList.add(city.getCity_id());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cityPicker.setData(mCityList);
                if(mCityList.size() > 0){
                    cityPicker.setDefault(0);
                    // temCityIndex is set to match the default. A later city endSelect on index 0
                    // then does not repeat the district request that the message below already
                    // makes.
                    temCityIndex = 0;
                    Message msg = new Message();
                    msg.what = LOAD_DISTRICT;
                    msg.obj = mCityIdList.get(0);
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * This is the last level, so a reply posts no further message. Stale replies are dropped by
     * city id, and the parse-then-clear order matches loadCity.
     */
    private void loadDistrict(String cityId){
        final DistrictRequestData districtRequestData = new DistrictRequestData(cityId);
        final HttpRequestable request = new HttpRequestable("/app/common/list_district/",
                districtRequestData, null);
        HttpJsonRequestExecutor.executeGet(request, new OnHttpResponseCallBack(context) {
            @Override
            public void onSuccess(String data) {
                // A reply for a city that is no longer selected is dropped.
                if (!cityId.equals(getCityId())) return;
                Gson gson = new Gson();
                try {
                    final JSONArray jsonArray = new JSONArray(data);
                    mDistrictList.clear();
                    mDistrictIdList.clear();
                    for(int i=0; i < jsonArray.length(); i++){
                        final JSONObject jsonObject = jsonArray.getJSONObject(i);
                        final DistrictData area = gson.fromJson(jsonObject.toString(), DistrictData.class);
                        mDistrictList.add(area.getDistrict_name());
                        mDistrictIdList.add(area.getDistrict_id());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                districtPicker.setData(mDistrictList);
                if(mDistrictList.size() > 0){
                    districtPicker.setDefault(0);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The pickers exist only after this inflate. getProvinceId, getCityId, the loaders and the
        // listeners below all depend on these fields being set first.
        LayoutInflater.from(getContext()).inflate(R.layout.province_city_district_picker, this);
        provincePicker = (ScrollerNumberPicker) findViewById(R.id.province);
        cityPicker = (ScrollerNumberPicker) findViewById(R.id.city);
        districtPicker = (ScrollerNumberPicker) findViewById(R.id.district);

        provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void selecting(int id, String text) {
            }

            @Override
            public void endSelect(int id, String text) {
                System.out.println("id-->"+id+ "text----->" + text);
                // Empty or null text returns early, without recording the index or notifying the
                // listener.
                if(text==null||text.equals("")) return;
                else if(tempProvinceIndex!=id){
                    System.out.println("endselect");
                    Message msg = new Message();
                    msg.what = LOAD_CITY;
                    msg.obj = mProvinceIdList.get(id);
                    mHandler.sendMessage(msg);
                }

                // The index is recorded and the listener notified even when the province did not
                // change.
                tempProvinceIndex=id;
                Message message = new Message();
                message.what = REFRESH_VIEW;
                handler.sendMessage(message);
            }
        });

        // The district picker gets no listener, so a district change alone never notifies
        // OnSelectingListener.
        cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                System.out.println("city id-->"+id+ "text----->" + text);
                if(text==null||text.equals("")) return;
                else if(temCityIndex!=id){
                    System.out.println("endselect");
                    Message msg = new Message();
                    msg.what = LOAD_DISTRICT;
                    msg.obj = mCityIdList.get(id);
                    mHandler.sendMessage(msg);
                }

                temCityIndex=id;
                Message message = new Message();
                message.what = REFRESH_VIEW;
                handler.sendMessage(message);
            }

            @Override
            public void selecting(int id, String text)         {
            }
        });

        // Starts the cascade; cities and districts follow through mHandler messages.
        loadProvince();
    }

    public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
        this.onSelectingListener = onSelectingListener;
    }

    //省级函数的回调监听器
    public static interface OnSelectingListener{

        public void selected(boolean selected);
    }

    public String getCity_code_string() {

        return city_code_string;
    }

    public String getProvinceCityDistrictString(){
        // Joins the three selected texts with single spaces, for example "A B C", and caches the
        // result in city_string.
        city_string = provincePicker.getSelectedText() + " " + cityPicker.getSelectedText() + " " + districtPicker.getSelectedText();
        return city_string;
    }

    public String getProvinceId(){
        // Returns "-1" while no provinces are loaded, otherwise the id at the picker's selected
        // index. loadCity compares replies against this value.
        return mProvinceIdList.size()==0?"-1":mProvinceIdList.get(provincePicker.getSelected());
    }

    public String getCityId(){
        return mCityIdList.size()==0?"-1":mCityIdList.get(cityPicker.getSelected());
    }

    public String getDistrictId(){
        return mDistrictIdList.size()==0?"-1":mDistrictIdList.get(districtPicker.getSelected());
    }

    // 选择结束后通知监听器
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only REFRESH_VIEW is handled; it always reports true, and nothing happens when no
            // listener is set.
            switch (msg.what){
                case REFRESH_VIEW:
                    if (onSelectingListener!=null){
                        onSelectingListener.selected(true);
                    }
                    break;
            }

        }
    };
}
