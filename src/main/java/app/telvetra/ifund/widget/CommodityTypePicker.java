/*
 * A LinearLayout that, once inflated from XML, inflates its own layout holding a
 * ScrollerNumberPicker, fetches a category list with a GET request and fills the picker with each
 * entry's name. When scrolling settles on a non-blank entry, the index is stored and a message is
 * posted to the Handler, which tells the registered OnSelectingListener that a selection exists.
 * getType_string reads the current text straight from the picker. The picker is only found in
 * onFinishInflate, so calling getType_string before inflation completes would dereference a null
 * field.
 */
package app.telvetra.ifund.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import app.telvetra.ifund.R;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.model.GetTypesRequestData;
import app.telvetra.ifund.model.TypeData;
import app.telvetra.ifund.utils.ToastUtil;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommodityTypePicker extends LinearLayout {

	private ScrollerNumberPicker typePicker;

	private String typeStr;

	private static final int REFRESH_VIEW = 0x001;

	private OnSelectingListener onSelectingListener;

	private Context context;

	/**
	 * Index of the last settled entry; -1 until the first endSelect arrives.
	 */
	private int tempTypeIndex = -1;

	private ArrayList<String> mTypeList = new ArrayList<String>();

	// 选择器的选择状态
	public interface OnSelectingListener {
		public void selected(boolean selected);
	}

	public CommodityTypePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public CommodityTypePicker(Context context) {
		super(context);
		this.context = context;
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case REFRESH_VIEW:
				if (onSelectingListener != null)
					onSelectingListener.selected(true);
				break;
			default:
				break;
			}
		}
	};

	private void loadType() {

		// The response is expected to be a JSON array of objects, each mapped to TypeData, whose
		// name is the text shown in the picker.
		HttpJsonRequestExecutor.executeGet(new HttpRequestable("/app/common/list_fenlei/",
				new GetTypesRequestData("shangpin"), null), new OnHttpResponseCallBack(getContext()){

			@Override
			public void onSuccess(String data) {
					// An empty response leaves the picker and list untouched.
					if (!TextUtils.isEmpty(data)) {
						try {
							Gson gson = new Gson();
							JSONArray jsonArray = new JSONArray(data);
							// Cleared first so a repeated load replaces the entries instead of
							// appending to them.
							mTypeList.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject obj = jsonArray.getJSONObject(i);
								TypeData t = gson.fromJson(obj.toString(), TypeData.class);
								mTypeList.add(t.getMingcheng());
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showShort(CommodityTypePicker.this.getContext(), R.string.toast_get_response_failed_string);
						}
						typePicker.setData(mTypeList);
						// With no entries the picker still gets the empty list but no default
						// index.
						if(mTypeList.size() > 0){
							typePicker.setDefault(0);
						}
					}
			}
		});


	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Children must be inflated into this layout before findViewById can locate the picker.
		LayoutInflater.from(getContext()).inflate(R.layout.commodity_type_picker, this);

		typePicker = (ScrollerNumberPicker) findViewById(R.id.type);
		typePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			public void endSelect(int id, String text) {
				System.out.println("id-->" + id + "text----->" + text);
				// Blank entries are ignored, so the listener is never told about them.
				if (text == null || text.equals(""))
					return;
				if (tempTypeIndex != id) {
					System.out.println("endselect");
				}
				// Updated and the message sent even when the same index settles again.
				tempTypeIndex = id;
				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}

			public void selecting(int id, String text) {

			}
		});

		loadType();
	}

	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}

	public String getType_string() {
		typeStr = typePicker.getSelectedText();
		return typeStr;
	}

}
