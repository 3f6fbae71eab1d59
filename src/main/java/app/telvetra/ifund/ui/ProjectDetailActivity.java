/*
 * Shows one project, chosen by the "id" intent extra, as a header filled from one detail request
 * plus a five-page tab pager of fragments that are all built with the same id. onCreate wires the
 * views, starts loadData, and registers a receiver that runs loadData again on "update_prj_detail"
 * or "update_prj_comment". loadData stores the parsed response in prjDetailData, which the
 * favorite toggle and every branch of onClick read, doing nothing while it is still null. The tab
 * radio buttons and the tab pager keep each other in step, as do the image pager and its dot radio
 * buttons, and MyPageChangeListener slides a cursor image under the selected tab.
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
import app.telvetra.ifund.fragment.ProjectDetailCommentFragment;
import app.telvetra.ifund.fragment.ProjectDetailHomePageFragment;
import app.telvetra.ifund.fragment.ProjectDetailInvestorFragment;
import app.telvetra.ifund.fragment.ProjectDetailModeFragment;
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

/**
 * Acts as its own listener for the tab radio buttons (onCheckedChanged), for clicks on the invest
 * and comment buttons and on the organizer and lead areas (onClick), and for the fragments'
 * interaction callback.
 */
public class ProjectDetailActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        OnFragmentInteractionListener, View.OnClickListener {

    /**
     * Overwritten in onCreate by the "prj_name" and "id" extras; getStringExtra returns null for a
     * missing extra, so these hold empty strings only before onCreate runs.
     */
    private String mTitle = "", mId = "";

    /**
     * Indicator under the tabs, placed by an image matrix in initCursorPos and moved by animations
     * in MyPageChangeListener.
     */
    private ImageView cursor;
    private int bmpw = 0;// 动画图片宽度
    private int offset = 0;// 动画图片偏移量
    private int currIndex = 0;// 当前页卡编号


    private MyViewPager mViewPager;
    private TabsPagerAdapter mTabsPagerAdapter;
    private ProjectDetailHomePageFragment mHomeFragment;
    private ProjectDetailModeFragment mModeFragment;
    private ProjectDetailInvestorFragment mInvestorFragment;
    private ProjectDetailNewsPageFragment mNewsFragment;
    private ProjectDetailCommentFragment mCommentFragment;

    /**
     * List order is tab order: 0 home, 1 mode, 2 investor, 3 news, 4 comment, and onCheckedChanged
     * and MyPageChangeListener both use these same indexes.
     */
    List<Fragment> fragmentList = new ArrayList<Fragment>();

    private RadioButton mHomeRadio;
    private RadioButton mModeRadio;
    private RadioButton mInvestorRadio;
    private RadioButton mNewsRadio;
    private RadioButton mCommentRadio;
    private Button mInvestBtn;
    private Button mCommentBtn;

    private ProgressDialog mProgressDialog;
    /**
     * Null until the first successful detail response, then replaced by every later reload.
     */
    private ProjectDetailResponseData prjDetailData = null;

//    header
    private ViewPager mImgPager;
    private ImgPagerAdapter mImgPagerAdapter;
    private RadioGroup mDotLayout;
    private ImageView mDefaultImg;

    private ImageView mTypeImg;
    private TextView mNameTxt;
    private TextView mDescTxt;
    private TextView mTargetTxt;
    private TextView mMinTxt;

    private ProgressBar mFinishedProgressBar;
    private TextView mFinishedTxt;
    private TextView mInvestorTxt;

    private CircleImageView mOrganizerImg;
    private TextView mOrganizerNameTxt;
    private TextView mOrganizerCityTxt;
    private ViewGroup mOrganizerPart;

    private TextView mLeadNameTxt;
    private TextView mLeadCityTxt;
    private CircleImageView mLeadImg;
    private ViewGroup mLeadPart;

    private TextView mCityTxt;
    private TextView mViewedTxt;
    private TextView mCommentTxt;
    /**
     * One dot per picture, with dot i paired with image page i; each dot also carries its index as
     * its tag.
     */
    private ArrayList<RadioButton> mDotRadioList = new ArrayList<RadioButton>();
    private CompoundButton.OnCheckedChangeListener mFavoriteChangeListener;

    /**
     * The same list object is handed to ImgPagerAdapter, so it is refilled in place and the
     * adapter notified instead of being replaced.
     */
    private ArrayList<String> mImgUrlList = new ArrayList<String>();
    /**
     * Written by the detail response and by changeFavorite; the favorite request's success
     * callback reads it when the response arrives, not when the request was sent.
     */
    private boolean isFavor = false;
    /**
     * True for the first load only; the broadcast receiver sets it false and nothing sets it back.
     */
    private Boolean mIsReloadImgs = true;
    private TextView mTotalTextView, mSoldTextView;
    private BroadcastReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_detail);
        Intent intent = getIntent();
        mTitle = intent.getStringExtra("prj_name");
        mId = intent.getStringExtra("id");
        initView();
        loadData();
        // Both actions are app-defined broadcasts, and either one leads to the same reload below.
        IntentFilter intentFilter = new IntentFilter("update_prj_detail");
        intentFilter.addAction("update_prj_comment");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (TextUtils.equals(intent.getAction(), "update_prj_detail")
                || TextUtils.equals(intent.getAction(), "update_prj_comment")) {
                    // Cleared before reloading so the refreshed response leaves the image pager
                    // and its dots as built on the first load.
                    mIsReloadImgs = false;
                    loadData();
                }
            }
        };
        // Paired with the unregisterReceiver call in onDestroy, so the receiver lives as long as
        // the activity.
        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void initView() {
        super.initView();

        mImgPager = (ViewPager) findViewById(R.id.commodity_detail_img_pager);
        mImgPagerAdapter = new ImgPagerAdapter(this, mImgUrlList);
        mImgPager.setAdapter(mImgPagerAdapter);
        mImgPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                // Checking the dot also runs the dot's own listener, which asks the pager for the
                // page it is already on.
                mDotRadioList.get(position).setChecked(true);
            }
        });
        mDotLayout = (RadioGroup) findViewById(R.id.commodity_detail_nav_dots_layout);
        mDefaultImg = (ImageView) findViewById(R.id.default_img);

        mTypeImg = (ImageView) findViewById(R.id.prj_detail_type_img);
        mNameTxt = (TextView) findViewById(R.id.prj_detail_name_txt);
        mDescTxt = (TextView) findViewById(R.id.prj_detail_desc_txt);
        mTargetTxt = (TextView) findViewById(R.id.prj_detail_target_amount_txt);
        mMinTxt = (TextView) findViewById(R.id.prj_detail_min_amount_txt);
        mFinishedTxt = (TextView) findViewById(R.id.prj_detail_finished_percent_txt);
        mInvestorTxt = (TextView) findViewById(R.id.prj_detail_investor_num_txt);

        mOrganizerImg = (CircleImageView) findViewById(R.id.prj_detail_organizer_img);
        mOrganizerNameTxt = (TextView) findViewById(R.id.prj_detail_organizer_name_txt);
        mOrganizerCityTxt = (TextView) findViewById(R.id.prj_detail_organizer_city_txt);
        mOrganizerPart = (ViewGroup) findViewById(R.id.organizer_part);
        // Organizer and lead areas both go through onClick, which opens that person's
        // UserAndInvestedPojActivity.
        mOrganizerPart.setOnClickListener(this);

        mLeadNameTxt = (TextView) findViewById(R.id.prj_detail_lead_name_txt);
        mLeadCityTxt = (TextView) findViewById(R.id.prj_detail_lead_city_txt);
        mLeadImg = (CircleImageView) findViewById(R.id.prj_detail_lead_img);
        mLeadPart = (ViewGroup) findViewById(R.id.lead_part);
        mLeadPart.setOnClickListener(this);

        mInvestBtn = (Button) findViewById(R.id.prj_detail_invest_btn);
        mInvestBtn.setOnClickListener(this);
        mCommentBtn = (Button) findViewById(R.id.prj_detail_comment_btn);
        mCommentBtn.setOnClickListener(this);

        mCityTxt = (TextView) findViewById(R.id.prj_detail_city_txt);
        mViewedTxt = (TextView) findViewById(R.id.prj_detail_viewed_num_txt);
        mCommentTxt = (TextView) findViewById(R.id.prj_detail_comment_num_txt);

        mFinishedProgressBar = (ProgressBar) findViewById(R.id.prj_detail_finished_percent_progress_bar);
        // loadData sets the progress as wanchenglv times 100, so a max of 100 makes the bar read
        // as a percent.
        mFinishedProgressBar.setMax(100);

        mTotalTextView = (TextView) findViewById(R.id.project_total_text);
        mSoldTextView = (TextView) findViewById(R.id.project_sold_text);

        mHomeRadio = (RadioButton) findViewById(R.id.prj_detail_tab_home_radio);
        mHomeRadio.setOnCheckedChangeListener(this);
        mModeRadio = (RadioButton) findViewById(R.id.prj_detail_tab_mode_radio);
        mModeRadio.setOnCheckedChangeListener(this);
        mInvestorRadio = (RadioButton) findViewById(R.id.prj_detail_tab_investor_radio);
        mInvestorRadio.setOnCheckedChangeListener(this);
        mNewsRadio = (RadioButton) findViewById(R.id.prj_detail_tab_news_radio);
        mNewsRadio.setOnCheckedChangeListener(this);
        mCommentRadio = (RadioButton) findViewById(R.id.prj_detail_tab_comment_radio);
        mCommentRadio.setOnCheckedChangeListener(this);
        // Must run before mHomeRadio is checked: checking it calls onCheckedChanged, which uses
        // mViewPager, and mViewPager is only assigned inside buildViewTabsPager.
        buildViewTabsPager();
        mHomeRadio.setChecked(true);

        mFavoriteChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changeFavorite(isChecked);
            }
        };
        // Kept in a field so loadData and changeFavorite can detach and reattach this same
        // listener around setChecked calls made by code.
        mFavoriteBtn.setOnCheckedChangeListener(mFavoriteChangeListener);
    }

    private void loadImgPager(ArrayList<ProjectDetailResponseData.Pic> pics){
        mImgUrlList.clear();
        for(ProjectDetailResponseData.Pic p : pics){
            mImgUrlList.add(p.getFileurl());
            Log.d("loadimg", p.getFileurl());
        }
        // With no pictures the default image is made visible, no dots are added and the pager
        // stays empty.
        if(mImgUrlList.size() == 0){
            mDefaultImg.setVisibility(View.VISIBLE);
            Log.d("loadimg", "visible");
        }
        mImgPagerAdapter.notifyDataSetChanged();
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for(int i = 0; i < mImgUrlList.size(); i ++){
            Log.d(ProjectDetailActivity.class.getSimpleName(), "addDOt");
            // The sizes are in pixels, so each dot is 20 by 20 pixels whatever the screen density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            // Inflated without a parent, so the params passed to addView below decide the dot's
            // layout.
            RadioButton button = (RadioButton)inflater.inflate(R.layout.img_dot_radio_btn, null);
            // The tag is the page index the listener passes to setCurrentItem; for three pictures
            // the tags are 0, 1 and 2.
            button.setTag(i);
            mDotRadioList.add(button);
            mDotLayout.addView(button, params);
            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecked events are ignored; only a dot becoming checked moves the pager.
                    if(isChecked){
                        mImgPager.setCurrentItem((Integer)buttonView.getTag());
                    }
                }
            });
        }
        // Checking the first dot runs its listener, which puts the image pager on page 0.
        if(mDotRadioList.size() > 0){
            mDotRadioList.get(0).setChecked(true);
        }
    }

    /**
     * Reads the project id from prjDetailData; a tap before loadData has filled it is undone.
     * "1" marks a favorite and "0" removes it. On success, a change_prj_favor broadcast is sent so
     * other screens can refresh. A toast appears only when a favorite is added.
     */
    private void changeFavorite(boolean isChecked) {
        if (prjDetailData == null) {
            // The listener is detached so that reverting the button does not call changeFavorite a
            // second time.
            mFavoriteBtn.setOnCheckedChangeListener(null);
            mFavoriteBtn.setChecked(!isChecked);
            mFavoriteBtn.setOnCheckedChangeListener(mFavoriteChangeListener);
            return;
        }
        isFavor = isChecked;
        FavoriteChangeRequestData requestData = new FavoriteChangeRequestData();
        // The request carries the user token from IFundPreference, the getXiangmu_id value of the
        // loaded project and the type "xiangmu".
        IFundPreference preference = new IFundPreference(ProjectDetailActivity.this);
        requestData.setToken(preference.getUserToken());
        requestData.setWenzhang_id(prjDetailData.getXiangmu_id());
        requestData.setBiaoshi(isFavor? "1" : "0");
        requestData.setType("xiangmu");
        HttpJsonRequestExecutor.executeGet(
                new HttpRequestable("/app/shoucang/biaoji_shoucang/",
                        requestData, null),
                new OnHttpResponseCallBack(this) {
                    @Override
                    public void onSuccess(String data) {
                        if(isFavor) {
                            ToastUtil.showShort(ProjectDetailActivity.this, R.string.save_favorite_successfully);
                        }
                        // Sent after a removal as well as after an addition.
                        sendBroadcast(new Intent("change_prj_favor"));
                    }
                });
    }
    @Override
    protected String getTitleString() {
        return mTitle;
    }

    /**
     * Each call shows a new progress dialog, and each of the three callbacks dismisses it first,
     * so an error or failure does not leave it on screen.
     */
    private void loadData() {
        mProgressDialog = UiUtil.showProgressDialog(this);
        ProjectDetailRequestData requestData = new ProjectDetailRequestData(new IFundPreference(this).getUserToken(), mId);
        HttpJsonRequestExecutor.executeGet(
                new HttpRequestable("/app/xiangmu/detail_xiangmu/",
                        requestData, null),
                new OnHttpResponseCallBack(this) {
                    @Override
                    public void onSuccess(String data) {
                        UiUtil.dismissProgressDialog(mProgressDialog);
                        Gson gson = new Gson();
                        // Assigned before any view update, so the click handlers and the favorite
                        // toggle see loaded data from this point on.
                        prjDetailData = gson.fromJson(data, ProjectDetailResponseData.class);
                        // getFenlei picks the type icon through UiUtil here and later decides
                        // whether the invest button is shown.
                        mTypeImg.setImageResource(UiUtil.getPrjTypeImg(prjDetailData.getFenlei()));
                        mNameTxt.setText(prjDetailData.getMingcheng());
                        mDescTxt.setText(prjDetailData.getJiandanjieshao());
                        mTargetTxt.setText(ShowedFormatUtil.moneyFormat(prjDetailData.getMubiaoe()));
                        // The value is parsed as a double and truncated toward zero, so "1500.75"
                        // shows as 1500.
                        mMinTxt.setText(String.valueOf((int)Double.parseDouble(prjDetailData.getQitoue())));
                        mTotalTextView.setText(ShowedFormatUtil.moneyFormat(prjDetailData.getZuizhongguzhi()));
                        // The ratio is multiplied by 100 and printed with eight decimals and a
                        // percent sign, so "0.125" shows as 12.50000000%.
                        mSoldTextView.setText(String.format("%#.8f%%",
                                Double.parseDouble(prjDetailData.getChurangbili())*100));
                        mFinishedTxt.setText(
                                ShowedFormatUtil.convertPrjFinishedToPercent(
                                        prjDetailData.getWanchenglv()));
                        mInvestorTxt.setText(prjDetailData.getTouzirenshu());
                        mCityTxt.setText(prjDetailData.getChengshi());
                        // One is subtracted from the count before display, so "10" shows as 9.
                        mViewedTxt.setText(String.valueOf(Integer.parseInt(prjDetailData.getChakanrenshu()) - 1));
                        mCommentTxt.setText(prjDetailData.getPingjiashu());
                        // Truncated to an int against the max of 100 from initView, so "0.456"
                        // gives progress 45.
                        mFinishedProgressBar.setProgress((int)(Double.parseDouble(prjDetailData.getWanchenglv()) * 100));
                        // Only "1" counts as a favorite; any other value, or null, gives false.
                        isFavor = TextUtils.equals(
                                prjDetailData.getShoucangbiaoshi(), "1");
                        // The listener is removed while the stored state is applied, so showing it
                        // does not send a favorite request through changeFavorite.
                        mFavoriteBtn.setOnCheckedChangeListener(null);
                        mFavoriteBtn.setChecked(isFavor);
                        mFavoriteBtn.setOnCheckedChangeListener(mFavoriteChangeListener);
//                        1: 收藏， 0：未收藏

                        String orgImgUrl = prjDetailData.getFaqiren().getFileurl();
                        LoadImageUtils.getInstance(ProjectDetailActivity.this).show(ProjectDetailActivity.this,
                                mOrganizerImg, orgImgUrl, R.mipmap.icon_default_portrait);
                        mOrganizerNameTxt.setText(prjDetailData.getFaqiren().getName());
                        mOrganizerCityTxt.setText(prjDetailData.getFaqiren().getChengshi());

                        // When the lead has no name the lead area becomes INVISIBLE, which keeps
                        // its space in the layout, and its image and texts are left unchanged.
                        if(TextUtils.isEmpty(prjDetailData.getLingtouren().getName())){
                            mLeadPart.setVisibility(View.INVISIBLE);
                        }else {
                            String leadImgUrl = prjDetailData.getLingtouren().getFileurl();
                            LoadImageUtils.getInstance(ProjectDetailActivity.this).show(ProjectDetailActivity.this, mLeadImg, leadImgUrl,
                                    R.mipmap.icon_default_portrait);
                            mLeadNameTxt.setText(prjDetailData.getLingtouren().getName());
                            mLeadCityTxt.setText(prjDetailData.getLingtouren().getChengshi());
                        }
                        // Two separate checks can disable the button: yitoue reaching mubiaoe, or
                        // yitoubishu reaching xiantoubishu, and only the second shows a toast.
                        // Neither check enables the button again on a later reload.
                        if(Double.parseDouble(prjDetailData.getYitoue())>=
                                Double.parseDouble(prjDetailData.getMubiaoe())){
                            mInvestBtn.setEnabled(false);
                        }
                        if(Integer.parseInt(prjDetailData.getYitoubishu())>=
                                Integer.parseInt(prjDetailData.getXiantoubishu())){
                            mInvestBtn.setEnabled(false);
                            ToastUtil.showLong(ProjectDetailActivity.this, R.string.yitou_gt_xiantou);
                        }
                        // Any getFenlei value other than "1" removes the invest button from the
                        // layout.
                        if(!TextUtils.equals(prjDetailData.getFenlei(),"1")){
                            mInvestBtn.setVisibility(View.GONE);
                        }

                        // A getTouzibiaoshi value of 0 tells the news fragment to show an empty
                        // list.
                        if(Integer.parseInt(prjDetailData.getTouzibiaoshi()) == 0){
                            mNewsFragment.setEmptyList();
                        }
                        // Skipped on broadcast-driven reloads because mIsReloadImgs is then false.
                        if(mIsReloadImgs){
                            loadImgPager(prjDetailData.getTupian());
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

    /**
     * Every fragment gets the same project id, and the order they are added fixes the tab
     * positions.
     */
    private void buildViewTabsPager() {
        mHomeFragment = ProjectDetailHomePageFragment.newInstance(mId);
        mModeFragment = ProjectDetailModeFragment.newInstance(mId);
        mInvestorFragment = ProjectDetailInvestorFragment.newInstance(mId);
        mNewsFragment = ProjectDetailNewsPageFragment.newInstance(mId);
        mCommentFragment = ProjectDetailCommentFragment.newInstance(mId);
        fragmentList.add(mHomeFragment);
        fragmentList.add(mModeFragment);
        fragmentList.add(mInvestorFragment);
        fragmentList.add(mNewsFragment);
        fragmentList.add(mCommentFragment);
        // Runs after the five fragments are added because initCursorPos divides the screen width
        // by fragmentList.size().
        initCursorPos();
        mTabsPagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager = (MyViewPager) findViewById(R.id.prj_detail_pager);
        // With five pages, a limit of 4 keeps every tab's fragment alive whichever tab is shown.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setAdapter(mTabsPagerAdapter);
        // The listener is created here, after initCursorPos, because its field one is computed
        // from offset and bmpw when it is constructed.
        mViewPager.setOnPageChangeListener(new MyPageChangeListener());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecked events are ignored. After setCurrentItem, onPageSelected checks this same
        // radio again, which fires no callback because its state does not change.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.prj_detail_tab_home_radio:
                    mViewPager.setCurrentItem(0);
                    break;
                case R.id.prj_detail_tab_mode_radio:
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
            }
        }
    }

    @Override
    public void onFragmentInteraction(int id, Bundle args) {

    }

    @Override
    public void onClick(View v) {
        // Each branch does nothing until prjDetailData has loaded.
        switch(v.getId()){
            case R.id.prj_detail_invest_btn:
                if(prjDetailData != null) {
                    Intent intent = new Intent(ProjectDetailActivity.this, ProjectDoInvestActivity.class);
                    // The whole response object goes to ProjectDoInvestActivity as the "data"
                    // extra, while the comment screen gets only the project id.
                    intent.putExtra("data", prjDetailData);
                    startActivity(intent);
                }
                break;
            case R.id.prj_detail_comment_btn:
                if(prjDetailData != null) {
                    Intent commentIntent = new Intent(ProjectDetailActivity.this, ProjectDoCommentActivity.class);
                    commentIntent.putExtra("id", prjDetailData.getXiangmu_id());
                    startActivity(commentIntent);
                }
                break;
            case R.id.lead_part:
                if(prjDetailData != null) {
                    Intent leadIntent = new Intent(this, UserAndInvestedPojActivity.class);
                    // Lead and organizer open the same activity and differ only in which user_id
                    // is passed.
                    leadIntent.putExtra("user_id", prjDetailData.getLingtouren().getUser_id());
                    startActivity(leadIntent);
                }
                break;
            case R.id.organizer_part:
                if(prjDetailData != null) {
                    Intent organizerIntent = new Intent(this, UserAndInvestedPojActivity.class);
                    organizerIntent.putExtra("user_id", prjDetailData.getFaqiren().getUser_id());
                    startActivity(organizerIntent);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * 初始化动画，这个就是页卡滑动时，下面的横线也滚动的效果，在这里需要计算一些数据
     */
    public void initCursorPos() {
        cursor = (ImageView) findViewById(R.id.cursor);
        // 获取图片宽度
        bmpw = BitmapFactory.decodeResource(getResources(), R.mipmap.cursor).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Centers the cursor in the first tab's share of the screen, with integer division: a
        // 720-pixel screen, five tabs and a 40-pixel cursor give 720 / 5 = 144 and an offset of
        // (144 - 40) / 2 = 52.
        offset = (screenW / fragmentList.size() - bmpw) / 2;// 计算偏移量
        Log.d("prj detail", "offset:"+ offset + ",screenW:"+screenW+",bmpw:"+bmpw);
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        // The matrix shifts the cursor image to its start position; the tab animations later move
        // the view from there.
        cursor.setImageMatrix(matrix);
    }

    /**
     * 和前面对应的监听器
     * 当新的页面显示callback
     */
    public class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Distance between the same point on two neighbouring tabs; with the numbers above it is
         * 52 * 2 + 40 = 144, one tab width. It is only right if initCursorPos ran before this
         * listener was built.
         */
        int one = offset * 2 + bmpw;// 页卡1 -> 页卡2 偏移量
        @Override
        public void onPageSelected(int position) {
            // Moves the cursor from the old tab to the new one, relative to the matrix offset set
            // in initCursorPos. With offset 78 and one 216, going from tab 0 to tab 2 moves it
            // from x = 78 to 78 + 2 * 216 = 510. setFillAfter keeps the cursor there once the
            // animation ends.
            int newPosition = one * position;
            // currIndex still holds the previous page here, because it is updated only after this
            // start point is computed.
            int oldPosition = one * currIndex;
            mViewPager.reMeasureCurrentPage(position);
            Animation animation = new TranslateAnimation(oldPosition, newPosition, 0, 0);
            // Syncs the tab radio with the page after a swipe; when the change came from a radio,
            // that radio is already checked and nothing more happens.
            switch (position) {
                case 0:
                    Log.d("prj detail", "on change from "+ one + " to 0");
                    mHomeRadio.setChecked(true);
                    break;
                case 1:
                    mModeRadio.setChecked(true);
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
            // Saved so the next selection starts its animation from this tab.
            currIndex = position;
            animation.setFillAfter(true);
            // Each cursor move lasts 300 milliseconds.
            animation.setDuration(300);
            cursor.startAnimation(animation);
            Log.d("prj detail", "cur index:"+currIndex);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }
}
