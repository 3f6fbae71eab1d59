/*
 * Shows two linked wheels for picking a province and then a city, filled from the server.
 * onFinishInflate binds both wheels' listeners and calls loadProvince. Its callback fills the
 * parallel name and id lists, selects index 1 and posts LOAD_CITY with that province's id to
 * mHandler, which runs loadCity. Ending a scroll on a different province posts LOAD_CITY again.
 * Every finished selection on either wheel posts REFRESH_VIEW, which reaches the
 * OnSelectingListener. getCity_string reads the current text of both wheels.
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
import app.telvetra.ifund.model.ProvinceData;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市选择
 */

public class CityPicker extends LinearLayout {
	/**
	 * REFRESH_VIEW goes to handler, while LOAD_CITY, which has the same value, goes to mHandler,
	 * so the equal numbers never meet in one switch.
	 */
	private static final int REFRESH_VIEW = 0x001;

	private OnSelectingListener onSelectingListener;

	private Context context;

	private ScrollerNumberPicker provincePicker;
	private ScrollerNumberPicker cityPicker;

	/**
	 * The last province index that triggered a city load. It starts at -1, so the first endSelect
	 * always loads cities.
	 */
	private int tempProvinceIndex = -1;
	private int temCityIndex = -1;
	private int tempCounyIndex = -1;

	/**
	 * Names and ids stay in step: entry i of mProvinceIdList is the id of the province at wheel
	 * index i. This is how a wheel index becomes the id sent to the server.
	 */
	private ArrayList<String> mProvinceList = new ArrayList<String>();
	private ArrayList<String> mProvinceIdList = new ArrayList<String>();
	private ArrayList<String> mCityList = new ArrayList<String>();
	private ArrayList<String> mCityIdList = new ArrayList<String>();
	private String city_string;// 返回字符串的数据
	private String city_code_string;// 返回地区编号的数据

	private static final int LOAD_CITY = 0x001;
	private static final int LOAD_DISTRICT = 0x002;

	private Handler mHandler;

	private CitycodeUtil citycodeUtil;

	public CityPicker(Context context) {
		super(context);
		this.context = context;
		initHandler();
	}

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initHandler();

	}

	private void initHandler() {
		// Both Handlers are built without a Looper, so they deliver on the thread that created the
		// view.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case LOAD_CITY:
					String provinceId = (String) msg.obj;
					loadCity(provinceId);
					break;

				}
			}

		};
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case REFRESH_VIEW:
				if (onSelectingListener != null) {
					onSelectingListener.selected(true);
				}
				break;
			}
		}

	};

	// 加载省
	private void loadProvince() {
		HttpRequestable httpRequestable = new HttpRequestable(
				"/app/common/list_province", null, null);
		HttpJsonRequestExecutor.executeGet(httpRequestable,
				new OnHttpResponseCallBack(context) {
					@Override
					public void onSuccess(final String data) {
						Gson gson = new Gson();

						JSONArray jsonArray;
						try {
							// The lists are cleared before parsing, so a JSON error midway leaves
							// only the provinces read so far, and that partial list still goes to
							// the wheel.
							mProvinceIdList.clear();
							mProvinceList.clear();
							jsonArray = new JSONArray(data);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								ProvinceData province = gson.fromJson(
										jsonObject.toString(),
										ProvinceData.class);
								mProvinceList.add(province.getProvince_name());
								mProvinceIdList.add(province.getProvince_id());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						provincePicker.setData(mProvinceList);
						// Index 1, not 0, is preselected, so cities load here only when there are
						// at least two provinces. Otherwise no cities load until the user picks a
						// province.
						if (mProvinceList.size() > 1) {
							provincePicker.setDefault(1);
							Message msg = new Message();
							msg.what = LOAD_CITY;
							msg.obj = mProvinceIdList.get(1);
							mHandler.sendMessage(msg);
						}
					}
				});
	}

	// 根据选择的省加载城市
	private void loadCity(String provinceId) {
		CityRequestData requestData = new CityRequestData(provinceId);
		HttpRequestable httpRequestable = new HttpRequestable(
				"/app/common/list_city/", requestData, null);
		HttpJsonRequestExecutor.executeGet(httpRequestable,
				new OnHttpResponseCallBack(context) {
					@Override
					public void onSuccess(final String data) {
						Gson gson = new Gson();
						JSONArray jsonArray;
						try {
							jsonArray = new JSONArray(data);
							mCityList.clear();
							mCityIdList.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								CityData city = gson.fromJson(
										jsonObject.toString(), CityData.class);
								mCityList.add(city.getCity_name());
								mCityIdList.add(city.getCity_id());
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						cityPicker.setData(mCityList);
						// An empty city list leaves the city wheel with no default selection.
						if (mCityList.size() > 0) {
							cityPicker.setDefault(0);
						}

					}
				});

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.city_picker, this);

		provincePicker = (ScrollerNumberPicker) findViewById(R.id.province);
		cityPicker = (ScrollerNumberPicker) findViewById(R.id.city);

		provincePicker
				.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
					@Override
					public void endSelect(int id, String text) {
						System.out.println("id-->" + id + "text----->" + text);
						// Empty text means nothing is selected, so no reload or notice is sent.
						if (text == null || text.equals(""))
							return;
						// Only a change of province refetches cities; the listener is notified
						// either way.
						if (tempProvinceIndex != id) {
							System.out.println("endselect");
							Message msg = new Message();
							msg.what = LOAD_CITY;
							msg.obj = mProvinceIdList.get(id);
							mHandler.sendMessage(msg);
						}
						tempProvinceIndex = id;

						Message message = new Message();
						message.what = REFRESH_VIEW;
						handler.sendMessage(message);

					}

					@Override
					public void selecting(int id, String text) {
					}

				});

		cityPicker
				.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

					@Override
					public void endSelect(int id, String text) {
						if (text == null || text.equals(""))
							return;
						if (temCityIndex != id) {
							int listSize = cityPicker
									.getListSize();

							// An index larger than the list size moves the wheel to its last
							// entry.
							if (id > listSize) {
								cityPicker.setDefault(listSize - 1);
							}
						}
						temCityIndex = id;

						Message message = new Message();
						message.what = REFRESH_VIEW;
						handler.sendMessage(message);

					}

					@Override
					public void selecting(int id, String text) {
					}
				});

		loadProvince();

	}


	public interface OnSelectingListener {

		public void selected(boolean selected);
	}

	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}
	
	public String getCity_code_string() {
		return city_code_string;
	}
	public String getCity_string() {
		// Rebuilt on each call from both wheels, joined by one space, for example "A B".
		city_string = provincePicker.getSelectedText() + " "
				+ cityPicker.getSelectedText();
		return city_string;
	}

}
