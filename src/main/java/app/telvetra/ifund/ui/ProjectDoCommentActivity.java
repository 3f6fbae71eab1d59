/*
 * Comment form for one project, whose id comes from the "id" extra. As the user types, a counter
 * shows how many of 200 characters are left. Submitting non-empty text sends it with the user
 * token and project id. On success it shows a toast, leaves the screen and broadcasts
 * "update_prj_comment" so that listening screens can refresh.
 */
package app.telvetra.ifund.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.model.ProjectDoCommentRequestData;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.utils.ToastUtil;

public class ProjectDoCommentActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * 评论内容输入框.
	 */
	private EditText mContentInput;
	/**
	 * 剩余数量.
	 */
	private TextView mLeftTxt;
	/**
	 * 提交按钮.
	 */
	private Button mSubmitBtn;
	/**
	 * 评论的项目id
	 */
	private String mPrjId;

	/**
	 * 字数上限为 200.
	 */
	private static final int COMMENT_CHAR_MAX = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_do_comment);
		mPrjId = getIntent().getStringExtra("id");
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		mContentInput = (EditText) findViewById(R.id.prj_do_comment_content_input);
		mContentInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Recomputed after every edit as 200 minus the current length, e.g. 35 characters
				// gives 165; this watcher sets no limit, so 210 characters shows -10.
				mLeftTxt.setText(getString(
						R.string.prj_do_comment_left_char_string,
						COMMENT_CHAR_MAX - mContentInput.getText().length()));
			}
		});
		// mLeftTxt is bound below the watcher; this works because the watcher only fires on later
		// edits, when the field is already set.
		mSubmitBtn = (Button) findViewById(R.id.prj_do_comment_submit_btn);
		mLeftTxt = (TextView) findViewById(R.id.prj_do_comment_left_char_txt);
		// Starts at the full 200 before any typing.
		mLeftTxt.setText(getString(
				R.string.prj_do_comment_left_char_string, COMMENT_CHAR_MAX));

		mSubmitBtn.setOnClickListener(this);
	}

	@Override
	protected String getTitleString() {
		return getString(R.string.prj_do_comment_title_string);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prj_do_comment_submit_btn:
			submitComment();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交评论.
	 */
	private void submitComment() {
		// 检查评论内容是否为空
		if (TextUtils.isEmpty(mContentInput.getText())) {
			// isEmpty is true only for zero length, so text of only spaces passes and is sent.
			ToastUtil.showShort(this, R.string.warn_comment_should_not_be_empty);
		} else {

			ProjectDoCommentRequestData requestData = new ProjectDoCommentRequestData();
			requestData.setToken(new IFundPreference(this).getUserToken());
			// 评论内容
			requestData.setNeirong(mContentInput.getText().toString());
			requestData.setXiangmu_id(mPrjId);
			// Only onSuccess is overridden; errors and failures go to the base callback's own
			// handling.
			HttpJsonRequestExecutor.executeGet(new HttpRequestable("/app/xiangmu/add_pingjia/",
					requestData, null), new OnHttpResponseCallBack(this) {

				@Override
				public void onSuccess(String data) {
					ToastUtil.showShort(ProjectDoCommentActivity.this,
							R.string.info_publish_comment_successfully);
					// The broadcast below still goes out after onBackPressed, because leaving the
					// screen does not stop this method.
					onBackPressed();
					Intent intent = new Intent("update_prj_comment");
					sendBroadcast(intent);
				}

			});
		}
	}
}
