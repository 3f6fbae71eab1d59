/*
 * Lets the user choose whether to have an invoice, its header text and its content type, starting
 * from the InvoiceSimpleData passed under "invoice". initView attaches an adapter to the
 * still-empty mDataList, starts loadTypes and restores a previous invoice choice. loadTypes fills
 * that list asynchronously from the server and reselects the row whose name matches the previous
 * content. The button returns a new InvoiceSimpleData under the same key with RESULT_OK, and the
 * radio listener shows or hides the section that holds the header and type choice.
 */
package app.telvetra.ifund.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import app.telvetra.ifund.R;
import app.telvetra.ifund.adapter.InvoiceContentTypeListAdapter;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.model.InvoiceContentTypeData;
import app.telvetra.ifund.model.InvoiceSimpleData;
import app.telvetra.ifund.utils.UiUtil;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseInvoiceInfoActivity extends BaseActivity implements View.OnClickListener, RadioButton.OnCheckedChangeListener {

    private ProgressDialog mProgressDialog;
    private RadioButton mHaveRadio;
    private RadioButton mNoRadio;
    private EditText mCompany;
    private ListView mTypeListView;
    private Button mSelectBtn;
    private ViewGroup choozePart;
    private InvoiceContentTypeListAdapter mAdapter;
    /**
     * The adapter is given this same list, so rows appended in loadTypes appear once
     * notifyDataSetChanged is called.
     */
    private ArrayList<InvoiceContentTypeData> mDataList = new ArrayList<>();
    private InvoiceSimpleData mInvoiceData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_invoice_info);
        // The extra is not null-checked; initView reads isInvoice from it straight away.
        mInvoiceData = (InvoiceSimpleData) getIntent().getSerializableExtra("invoice");
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        mHaveRadio = (RadioButton) findViewById(R.id.buy_invoice_invoice_radio);
        mNoRadio = (RadioButton) findViewById(R.id.buy_invoice_no_invoice_radio);
        mCompany = (EditText) findViewById(R.id.buy_invoice_company_edit);
        mTypeListView = (ListView) findViewById(R.id.buy_invoice_type_list_view);
        mSelectBtn = (Button) findViewById(R.id.buy_invoice_btn);
        mSelectBtn.setOnClickListener(this);
        mAdapter = new InvoiceContentTypeListAdapter(this, mDataList);
        mTypeListView.setAdapter(mAdapter);
        choozePart = (ViewGroup) findViewById(R.id.chooze_part);
        UiUtil.setListViewHeightBasedOnChildren(mTypeListView);
        // The types arrive asynchronously, so the restore code below runs before any row exists;
        // loadTypes makes the row selection itself.
        loadTypes();

        // Only an existing invoice is restored. Because the radio listeners are attached
        // afterwards, setChecked fires no callback, so the section visibility is set by hand here.
        if (mInvoiceData.isInvoice()) {
            mHaveRadio.setChecked(mInvoiceData.isInvoice());
            mCompany.setText(mInvoiceData.getTaitou());
            choozePart.setVisibility(View.VISIBLE);
        }

        mHaveRadio.setOnCheckedChangeListener(this);
        mNoRadio.setOnCheckedChangeListener(this);

    }

    private void loadTypes() {
        mProgressDialog = UiUtil.showProgressDialog(this);
        HttpRequestable request = new HttpRequestable("/app/common/list_fapiaoneirong/", null, null);
        HttpJsonRequestExecutor.executeGet(request, new OnHttpResponseCallBack(this) {
            @Override
            public void onSuccess(String data) {
                // The dialog is dismissed before parsing, so it closes even when the data is
                // malformed.
                UiUtil.dismissProgressDialog(mProgressDialog);
                try {
                    // Each array element is turned back into a JSON string and parsed by Gson; a
                    // JSONException skips the remaining rows, the notify and the resize.
                    JSONArray jsonArray = new JSONArray(data);
                    InvoiceContentTypeData contentTypeData;
                    Gson gson = new Gson();
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        contentTypeData = gson.fromJson(jsonObject.toString(), InvoiceContentTypeData.class);
                        mDataList.add(contentTypeData);
                    }
                    if (mInvoiceData.isInvoice()) { // 如果当前已开发票，再设置一下选中
                        for (int i = 0; i < mDataList.size(); ++i) {
                            // Rows are matched by name against the previous neirong; when nothing
                            // matches, the adapter's selection is left as it was.
                            if (TextUtils.equals(mDataList.get(i).getMingcheng(), mInvoiceData.getNeirong())) {
                                mAdapter.setSelected(i);
                                break;
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // Repeated here because the call in initView ran while mDataList was still
                    // empty.
                    UiUtil.setListViewHeightBasedOnChildren(mTypeListView);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errCode, String errDesc) {
                UiUtil.dismissProgressDialog(mProgressDialog);
                super.onError(errCode, errDesc);
            }

            @Override
            public void onFailure() {
                UiUtil.dismissProgressDialog(mProgressDialog);
                super.onFailure();
            }
        });
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.choose_invoice_title_string);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy_invoice_btn:
                // The launching Intent is reused as the result, so it carries its original extras
                // with "invoice" replaced.
                Intent intent = getIntent();
                InvoiceSimpleData simpleData = new InvoiceSimpleData();
                simpleData.setIsInvoice(mHaveRadio.isChecked());
                // The header is copied even when the no-invoice radio is checked; the caller
                // ignores it in that case.
                simpleData.setTaitou(mCompany.getText().toString());
                // Neirong is taken from the selected row even when no invoice is wanted, and kept
                // as passed in while no row has loaded. The caller only reads it when isInvoice
                // is true.
                simpleData.setNeirong(mDataList.isEmpty() ? mInvoiceData.getNeirong()
                        : mDataList.get(mAdapter.getSelected()).getMingcheng());
                intent.putExtra("invoice", simpleData);
                setResult(RESULT_OK, intent);
                // setResult comes first so that the caller receives RESULT_OK when this screen
                // closes.
                onBackPressed();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only check events act; a checked invoice radio shows the section and any other checked
        // button hides it.
        if (isChecked) {
            if (buttonView.getId() == R.id.buy_invoice_invoice_radio) {
                choozePart.setVisibility(View.VISIBLE);
            } else {
                choozePart.setVisibility(View.GONE);
            }
        }
    }
}
