/*
 * Shows one project's detail screen: a header with an image carousel and project figures, and a
 * five-tab pager below it. onCreate builds the views, starts loadData and registers a receiver
 * whose broadcasts reload the data while keeping the current images. The fetched
 * ProjectDetailResponseData is stored in prjDetailData; the header views, the favorite toggle, the
 * invest fragment and the click handlers all read it, and they do nothing while it is still null.
 * The tab radio buttons and the tab pager keep each other in sync through onCheckedChanged and
 * MyPageChangeListener, which also slides a cursor image under the selected tab. Toggling favorite
 * sends a request and then broadcasts "change_prj_favor".
 */
package app.telvetra.ifund.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.adapter.ImgPagerAdapter;
import app.telvetra.ifund.adapter.TabsPagerAdapter;
import app.telvetra.ifund.fragment.PhysicalProjectDetailInvestFragment;
import app.telvetra.ifund.fragment.ProjectDetailCommentFragment;
import app.telvetra.ifund.fragment.ProjectDetailHomePageFragment;
import app.telvetra.ifund.fragment.ProjectDetailInvestorFragment;
import app.telvetra.ifund.fragment.ProjectDetailNewsPageFragment;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.listener.OnFragmentInteractionListener;
import app.telvetra.ifund.model.FavoriteChangeRequestData;
import app.telvetra.ifund.model.ProjectDetailRequestData;
import app.telvetra.ifund.model.ProjectDetailResponseData;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.utils.LoadImageUtils;
import app.telvetra.ifund.utils.ShowedFormatUtil;
import app.telvetra.ifund.utils.ToastUtil;
import app.telvetra.ifund.utils.UiUtil;
import app.telvetra.ifund.widget.MyViewPager;

import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PhysicalProjectDetailActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, OnFragmentInteractionListener, View.OnClickListener {

    /**
     * Filled from the "prj_name" extra in onCreate and returned by getTitleString; it becomes null
     * if the extra is missing.
     */
    private String mTitle = "";
    private BroadcastReceiver mReceiver;
    /** The project id. */
    private String mId = "";

    /**
     * Stays null until the first successful loadData response. changeFavorite and onClick check it
     * for null so that taps made before loading do nothing.
     */
    private ProjectDetailResponseData prjDetailData = null;

    /**
     * Written before the favorite request is sent and read again in its onSuccess, which shows the
     * toast only when the project was marked as a favorite.
     */
    private boolean isFavor = false;
    private ViewPager mImgPager;
    private RadioGroup mDotLayout;
    private ImgPagerAdapter mImgPagerAdapter;
    private ImageView mDefaultImg;
    private ImageView mTypeImg;
    private TextView mNameTxt;
    private TextView mDescTxt;
    private TextView mInvestedTxt;
    private TextView mFinishedTxt;
    private TextView mInvestorTxt;
    private CircleImageView mOrganizerImg;
    private TextView mOrganizerNameTxt;
    private TextView mOrganizerCityTxt;
    private TextView mLeadNameTxt;
    private TextView mLeadCityTxt;
    private CircleImageView mLeadImg;
    private Button mCommentBtn;

    private PhysicalProjectDetailInvestFragment mInvestListFragment;
    private ProjectDetailHomePageFragment mHomeFragment;
    private ProjectDetailInvestorFragment mInvestorFragment;
    private ProjectDetailNewsPageFragment mNewsFragment;
    private ProjectDetailCommentFragment mCommentFragment;

    private RadioButton mSupportRadio;
    private RadioButton mHomeRadio;
    private RadioButton mInvestorRadio;
    private RadioButton mNewsRadio;
    private RadioButton mCommentRadio;
    private TextView mTargetNumText;

    private TextView mViewedTxt;
    private TextView mCommentTxt;
    private ProgressBar mFinishedProgressBar;
    private TabsPagerAdapter mTabsPagerAdapter;
    private MyViewPager mViewPager;

    private TextView mCityTxt;

    /**
     * The order here is the tab index order: 0 support, 1 home, 2 investor, 3 news, 4 comment.
     * Both onCheckedChanged and MyPageChangeListener.onPageSelected depend on this order.
     */
    List<Fragment> fragmentList = new ArrayList<Fragment>();

    /**
     * Entry i is the dot for image i, and its tag holds i. The image pager's onPageSelected uses
     * the page position to index this list.
     */
    private ArrayList<RadioButton> mDotRadioList = new ArrayList<RadioButton>();

    /**
     * This list is handed to ImgPagerAdapter. loadImgPager clears and refills it, then calls
     * notifyDataSetChanged.
     */
    private ArrayList<String> mImgUrlList = new ArrayList<String>();
    /**
     * Kept in a field so it can be detached while the code itself sets the favorite button, and
     * then attached again.
     */
    private CompoundButton.OnCheckedChangeListener mFavoriteChangeListener;
    /**
     * True only for the first load. The broadcast receiver sets it to false, so later reloads skip
     * loadImgPager and add no second set of dots.
     */
    private Boolean mIsReloadImgs = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physical_project_detail);

        Intent intent = getIntent();
        mTitle = intent.getStringExtra("prj_name");
        mId = intent.getStringExtra("id");

        initView();
        loadData();

        // One receiver handles both actions. Each of them makes loadData run again, which
        // refreshes the counts and the favorite state.
        IntentFilter intentFilter = new IntentFilter("update_prj_detail");
        intentFilter.addAction("update_prj_comment");
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                if (TextUtils.equals(intent.getAction(), "update_prj_detail") || TextUtils.equals(intent.getAction(), "update_prj_comment")) {
                    mIsReloadImgs = false;
                    loadData();
                }

            }
        };

        // Registered here and unregistered in onDestroy, so it lives exactly as long as the
        // activity.
        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void initView() {
        super.initView();

        mImgPager = (ViewPager) findViewById(R.id.commodity_detail_img_pager);
        mImgPagerAdapter = new ImgPagerAdapter(this, mImgUrlList);
        mImgPager.setAdapter(mImgPagerAdapter);
        // Moving the image pager checks the matching dot. The dot's own listener then calls
        // setCurrentItem with the same index. That sets the same page again, so the loop stops
        // there.
        mImgPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mDotRadioList.get(position).setChecked(true);
            }
        });
        mDotLayout = (RadioGroup) findViewById(R.id.commodity_detail_nav_dots_layout);
        mDefaultImg = (ImageView) findViewById(R.id.default_img);
        mTypeImg = (ImageView) findViewById(R.id.prj_detail_type_img);
        mNameTxt = (TextView) findViewById(R.id.prj_detail_name_txt);
        mDescTxt = (TextView) findViewById(R.id.prj_detail_desc_txt);
        mInvestedTxt = (TextView) findViewById(R.id.prj_detail_invested_txt);
        mFinishedTxt = (TextView) findViewById(R.id.prj_detail_finished_percent_txt);
        mInvestorTxt = (TextView) findViewById(R.id.prj_detail_support_num_txt);
        mOrganizerImg = (CircleImageView) findViewById(R.id.prj_detail_organizer_img);
        mOrganizerNameTxt = (TextView) findViewById(R.id.prj_detail_organizer_name_txt);
        mOrganizerCityTxt = (TextView) findViewById(R.id.prj_detail_organizer_city_txt);
        mOrganizerPart = (ViewGroup) findViewById(R.id.organizer_part);
        mOrganizerPart.setOnClickListener(this);
        mLeadNameTxt = (TextView) findViewById(R.id.prj_detail_lead_name_txt);
        mLeadCityTxt = (TextView) findViewById(R.id.prj_detail_lead_city_txt);
        mLeadImg = (CircleImageView) findViewById(R.id.prj_detail_lead_img);
        mLeadPart = (ViewGroup) findViewById(R.id.lead_part);
        mLeadPart.setOnClickListener(this);
        mCommentBtn = (Button) findViewById(R.id.prj_detail_comment_btn);
        mCommentBtn.setOnClickListener(this);
        mCityTxt = (TextView) findViewById(R.id.prj_detail_city_txt);
        mViewedTxt = (TextView) findViewById(R.id.prj_detail_viewed_num_txt);
        mCommentTxt = (TextView) findViewById(R.id.prj_detail_comment_num_txt);
        mFinishedProgressBar = (ProgressBar) findViewById(R.id.prj_detail_finished_percent_progress_bar);
        // The value 100 matches the scaling in loadData, which multiplies the completion fraction
        // by 100 before setProgress.
        mFinishedProgressBar.setMax(100);
        mTargetNumText = (TextView) findViewById(R.id.prj_detail_target_num_txt);

        mHomeRadio = (RadioButton) findViewById(R.id.prj_detail_tab_home_radio);
        mHomeRadio.setOnCheckedChangeListener(this);
        mSupportRadio = (RadioButton) findViewById(R.id.prj_detail_tab_do_support_radio);
        mSupportRadio.setOnCheckedChangeListener(this);
        mInvestorRadio = (RadioButton) findViewById(R.id.prj_detail_tab_investor_radio);
        mInvestorRadio.setOnCheckedChangeListener(this);
        mNewsRadio = (RadioButton) findViewById(R.id.prj_detail_tab_news_radio);
        mNewsRadio.setOnCheckedChangeListener(this);
        mCommentRadio = (RadioButton) findViewById(R.id.prj_detail_tab_comment_radio);
        mCommentRadio.setOnCheckedChangeListener(this);

        // This must come before the setChecked call below. Checking an unchecked tab radio calls
        // onCheckedChanged, which uses mViewPager, and mViewPager is created inside
        // buildViewTabsPager.
        buildViewTabsPager();
        mSupportRadio.setChecked(true);

        mFavoriteChangeListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changeFavorite(isChecked);
            }
        };
        // The favorite button is wired last. loadData later detaches and reattaches this same
        // listener when it sets the saved state.
        mFavoriteBtn.setOnCheckedChangeListener(mFavoriteChangeListener);
    }

    private void changeFavorite(boolean isChecked) {
        if (prjDetailData == null) { // 详情未加载，撤销这次点击
            // The listener is detached first so that undoing the check does not call
            // changeFavorite again with the reversed value.
            mFavoriteBtn.setOnCheckedChangeListener(null);
            mFavoriteBtn.setChecked(!isChecked);
            mFavoriteBtn.setOnCheckedChangeListener(mFavoriteChangeListener);
            return;
        }
        isFavor = isChecked;
        FavoriteChangeRequestData requestData = new FavoriteChangeRequestData();
        requestData.setToken(new IFundPreference(PhysicalProjectDetailActivity.this).getUserToken());
        requestData.setWenzhang_id(prjDetailData.getXiangmu_id());
        // "1" marks the project as a favorite and "0" removes the mark. The project id comes from
        // the loaded detail, not from mId.
        requestData.setBiaoshi(isFavor? "1" : "0");
        requestData.setType("xiangmu");

        HttpJsonRequestExecutor.executeGet(
                new HttpRequestable("/app/shoucang/biaoji_shoucang/", requestData, null), new OnHttpResponseCallBack(
                        PhysicalProjectDetailActivity.this) {

                    @Override
                    public void onSuccess(String data) {
                        if (isFavor) {
                            ToastUtil.showShort(PhysicalProjectDetailActivity.this, R.string.save_favorite_successfully);
                        }

                        // This broadcast goes out on every success, for both adding and removing a
                        // favorite. The toast above is shown only when adding.
                        sendBroadcast(new Intent("change_prj_favor"));

                    }
                });
    }

    @Override
    protected String getTitleString() {
        // Returns whatever onCreate read from the intent.
        return mTitle;
    }

    /**
     * Rebuilds the carousel from prjDetailData.getTupian(). It is called only when mIsReloadImgs
     * is true, so in practice it runs once, after the first load.
     */
    private void loadImgPager() {

        mImgUrlList.clear();
        for (ProjectDetailResponseData.Pic p : prjDetailData.getTupian()) {
            mImgUrlList.add(p.getFileurl());
        }

        // With no pictures, the default image is shown and no dots are added. The default image is
        // never hidden again here.
        if (mImgUrlList.size() == 0) {
            mDefaultImg.setVisibility(View.VISIBLE);
        }
        mImgPagerAdapter.notifyDataSetChanged();

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < mImgUrlList.size(); i++) {
            Log.d(ProjectDetailActivity.class.getSimpleName(), "addDOt");
            // Each dot gets a fixed 20 by 20 pixel size. Because the dots are added to a
            // RadioGroup, only one of them can be checked at a time.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            RadioButton button = (RadioButton) inflater.inflate(R.layout.img_dot_radio_btn, null);
            // The tag records the image index, so the shared listener knows which page to show
            // without searching the list.
            button.setTag(Integer.valueOf(i));
            mDotRadioList.add(button);
            mDotLayout.addView(button, params);

            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked) {
                        mImgPager.setCurrentItem(((Integer) buttonView.getTag()).intValue());
                    }
                }
            });
        }

        // Checking the first dot makes its listener call setCurrentItem(0), so the carousel starts
        // on the first image.
        if (mDotRadioList.size() > 0) {
            mDotRadioList.get(0).setChecked(true);
        }
    }

    private ProgressDialog mProgressDialog;

    private ViewGroup mOrganizerPart;

    private ViewGroup mLeadPart;

    private void loadData() {
        // The dialog is shown on every call, including reloads caused by broadcasts. Every
        // callback path below dismisses it.
        mProgressDialog = UiUtil.showProgressDialog(this);

        ProjectDetailRequestData requestData = new ProjectDetailRequestData(
                new IFundPreference(this).getUserToken(),mId);

        HttpJsonRequestExecutor.executeGet(
                new HttpRequestable("/app/xiangmu/detail_xiangmu/", requestData, null), new OnHttpResponseCallBack(this) {

                    @Override
                    public void onSuccess(String data) {
                        UiUtil.dismissProgressDialog(mProgressDialog);
                        Gson gson = new Gson();
                        // Replaces any earlier detail. All the views below are filled from this
                        // new object.
                        prjDetailData = gson.fromJson(data, ProjectDetailResponseData.class);

                        //添加到投资列表采用的是简略信息
                        mInvestListFragment.setPrjDataToAdapter(prjDetailData);

                        // Investing in the list fragment is turned on only when getFenlei() is
                        // exactly "1". Any other value, including null, turns it off.
                        if(TextUtils.equals(prjDetailData.getFenlei(), "1")){
                            mInvestListFragment.setInvestEnabled(true);
                        }else {
                            mInvestListFragment.setInvestEnabled(false);
                        }
                        
                        mTypeImg.setImageResource(UiUtil.getPrjTypeImg(prjDetailData.getFenlei()));
                        mNameTxt.setText(prjDetailData.getMingcheng());
                        mDescTxt.setText(prjDetailData.getJiandanjieshao());
                        mFinishedTxt.setText(ShowedFormatUtil.convertPrjFinishedToPercent(prjDetailData.getWanchenglv()));
                        mInvestorTxt.setText(prjDetailData.getTouzirenshu());
                        
                        mCityTxt.setText(prjDetailData.getChengshi());
                        mViewedTxt.setText(prjDetailData.getChakanrenshu());
                        mCommentTxt.setText(prjDetailData.getPingjiashu());
                        // Example: a completion value of "0.35" gives 0.35 * 100 = 35 on a bar
                        // whose maximum is 100. A value that cannot be parsed throws here.
                        mFinishedProgressBar.setProgress((int) (Double.parseDouble(prjDetailData.getWanchenglv()) * 100));

                        // The saved favorite state counts only when getShoucangbiaoshi() is "1".
                        isFavor = TextUtils.equals(prjDetailData.getShoucangbiaoshi(), "1");
                        // The listener is detached so that showing the saved state does not send a
                        // favorite request back to the server.
                        mFavoriteBtn.setOnCheckedChangeListener(null);
                        mFavoriteBtn.setChecked(isFavor);
                        mFavoriteBtn.setOnCheckedChangeListener(mFavoriteChangeListener);
                        
                        String orgImgUrl = prjDetailData.getFaqiren().getFileurl();
						LoadImageUtils.getInstance(PhysicalProjectDetailActivity.this)
								.show(PhysicalProjectDetailActivity.this,
                                        mOrganizerImg, orgImgUrl,
										R.mipmap.icon_default_portrait);
                        mOrganizerNameTxt.setText(prjDetailData.getFaqiren().getName());
                        mOrganizerCityTxt.setText(prjDetailData.getFaqiren().getChengshi());
                        mTargetNumText.setText(ShowedFormatUtil.moneyFormat(prjDetailData.getMubiaoe()));

                        // Parses the flag as an int, so a null or non-numeric value throws. When
                        // the value is 0 the news fragment is given an empty list.
                        if (Integer.parseInt(prjDetailData.getTouzibiaoshi()) == 0) {
                            mNewsFragment.setEmptyList();
                        } 
                        // The cast drops the fraction and does not round. For example, "1234.99"
                        // is shown as 1234.
                        mInvestedTxt.setText(String.valueOf((int)Double.parseDouble(prjDetailData.getYitoue())));
                        // The flag is false for reloads caused by broadcasts, so the images and
                        // dots already built are kept.
                        if(mIsReloadImgs){
                            loadImgPager();
                        }
                    }

                    @Override
                    public void onError(int errCode, String errDesc) {
                        // Dismisses the dialog first, then hands the error to the base callback.
                        UiUtil.dismissProgressDialog(mProgressDialog);
                        super.onError(errCode, errDesc);

                    }

                    @Override
                    public void onFailure() {
                        // Same pattern as onError: the dialog must not stay open after a network
                        // failure.
                        UiUtil.dismissProgressDialog(mProgressDialog);
                        super.onFailure();

                    }
                });
    }

    private void buildViewTabsPager() {
        // Every fragment is created from the same mId, which was read in onCreate before initView
        // ran.
        mHomeFragment = ProjectDetailHomePageFragment.newInstance(mId);
        mInvestListFragment = PhysicalProjectDetailInvestFragment.newInstance(mId);
        mInvestorFragment = ProjectDetailInvestorFragment.newInstance(mId);
        mNewsFragment = ProjectDetailNewsPageFragment.newInstance(mId);
        mCommentFragment = ProjectDetailCommentFragment.newInstance(mId);

        fragmentList.add(mInvestListFragment);
        fragmentList.add(mHomeFragment);
        fragmentList.add(mInvestorFragment);
        fragmentList.add(mNewsFragment);
        fragmentList.add(mCommentFragment);
        
        // This must run after the list is filled. initCursorPos divides the screen width by
        // fragmentList.size(), and an empty list would divide by zero.
        initCursorPos();
        
        mTabsPagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager = (MyViewPager) findViewById(R.id.prj_detail_pager);
        // With five pages, a limit of 4 keeps every tab fragment alive while another tab is shown.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setAdapter(mTabsPagerAdapter);
        //为viewpager添加页面切换动画
        mViewPager.setOnPageChangeListener(new MyPageChangeListener());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {
            // Each tab id maps to the page index set by the order of fragmentList. Unchecked
            // events are ignored, because each change of selection also delivers one for the radio
            // that was turned off.
            switch (buttonView.getId()) {
            case R.id.prj_detail_tab_do_support_radio:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.prj_detail_tab_home_radio:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.prj_detail_tab_investor_radio:
                mViewPager.setCurrentItem(2);
                break;
            case R.id.prj_detail_tab_news_radio:
                mViewPager.setCurrentItem(3);
                break;
            case R.id.prj_detail_tab_comment_radio:
                mViewPager.setCurrentItem(4);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Fragments may report here, but no action is taken for any id.
     */
    @Override
    public void onFragmentInteraction(int id, Bundle args) {
        
    }

    @Override
    public void onClick(View v) {
        // Each case checks prjDetailData first. A tap made before loading finishes does nothing,
        // and no null user is passed on.
        switch (v.getId()) {
        case R.id.organizer_part:
            
            Intent intent;
            if (prjDetailData != null) {
                intent = new Intent(this, UserAndInvestedPojActivity.class);
                intent.putExtra("user_id", prjDetailData.getFaqiren().getUser_id());
                startActivity(intent);
            }
                break;
                
        case R.id.lead_part:
            
            if (prjDetailData != null) {
                intent = new Intent(this, UserAndInvestedPojActivity.class);
                // Same screen as the organizer case, but for the user from getLingtouren().
                intent.putExtra("user_id", prjDetailData.getLingtouren().getUser_id());
                startActivity(intent);
            }
                break;
                
        case R.id.prj_detail_comment_btn:
            if (prjDetailData != null) {
                Intent commentIntent = new Intent(this, ProjectDoCommentActivity.class);
                // Passes the project id from the loaded detail, using the same "id" extra name
                // that this activity reads.
                commentIntent.putExtra("id", prjDetailData.getXiangmu_id());
                startActivity(commentIntent);
            }
            
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void onDestroy() {
        // Matches registerReceiver in onCreate. Without this, the receiver would outlive the
        // activity.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
    
	private ImageView cursor;// 动画图片
	private int one;// 移动的距离
	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	private int bmpw = 0;// 动画图片宽度
    
    
    /**
     * Places the cursor under the first tab by translating its image matrix, then works out the
     * step size used by onPageSelected.
     */
    public void initCursorPos(){
		cursor = (ImageView) findViewById(R.id.cursor);
	        bmpw = BitmapFactory.decodeResource(getResources(), R.mipmap.cursor).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screeW = dm.widthPixels;// 获取分辨率宽度
		// Example: on a 1080 pixel screen with 5 tabs, each tab is 216 wide. A cursor 100 wide
		// gives (216 - 100) / 2 = 58, which centres it in the first tab.
		offset = (screeW / fragmentList.size() - bmpw) / 2;// 计算偏移量
		Log.d("prj detail", "offset:" + offset + ",screenW:" + screeW + ",bmpw:" + bmpw);
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
		// Continuing the example, 58 * 2 + 100 = 216. That equals the tab width, so each step
		// moves the cursor from the centre of one tab to the centre of the next.
		one = offset * 2 + bmpw;// 移动一页的距离
	}
    
	/**
	 * Keeps the tab radios and the sliding cursor in step with the page shown in mViewPager. Only
	 * page selection is handled; scroll callbacks are ignored.
	 */
	public class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Cursor shift for a tab index, on top of the matrix offset. Example: tab 2 shifts by
			// 216 * 2 = 432, to x = 58 + 432 = 490.
			int newPosition = one * position;
			// currIndex still holds the previous tab here, so the animation starts from where the
			// last one ended.
			int oldPosition = one * currIndex;
			mViewPager.reMeasureCurrentPage(position);
			Animation animation = new TranslateAnimation(oldPosition,
					newPosition, 0, 0);
			// Checking the radio that is already checked fires no listener. That ends the loop
			// between the radios and the pager.
			switch (position) {
			case 0:
			    mSupportRadio.setChecked(true);
				break;
			case 1:
				Log.d("prj detail", "on change from " + one + " to 0");
                mHomeRadio.setChecked(true);
				break;
			case 2:
                mInvestorRadio.setChecked(true);
				break;
			case 3:
			    mNewsRadio.setChecked(true);
				break;
            case 4:
                mCommentRadio.setChecked(true);
                break;
			}
			// Must be updated after oldPosition is computed, so that the next selection animates
			// from this tab.
			currIndex = position;
			// With fill-after, the cursor stays drawn at the end position after the 300 ms slide,
			// and does not jump back to its matrix offset.
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
			Log.d("prj detail", "cur index:" + currIndex);
		}
	}
}
