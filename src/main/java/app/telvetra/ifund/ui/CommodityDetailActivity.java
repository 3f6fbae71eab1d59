/*
 * Shows one commodity's detail screen: an image carousel with dot indicators, name, price, stock
 * and return-policy text, three content tabs, a quantity picker, and buttons for cart, buy-now and
 * favorite. onCreate reads the item id from the intent, builds the views, then starts a GET
 * request whose success callback fills in every field and the images. The response is kept in
 * detailData, and the add-to-cart, buy-now, return and favorite actions do nothing or undo
 * themselves until it is set. mLeftNum, the stock minus what the cart already holds, limits the
 * quantity picker and is lowered after each successful add. A broadcast receiver keeps the cart
 * badge in step with other screens.
 */
package app.telvetra.ifund.ui;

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
import app.telvetra.ifund.fragment.CommodityDetailAttrFragment;
import app.telvetra.ifund.fragment.CommodityDetailCommentFragment;
import app.telvetra.ifund.fragment.CommodityDetailIntroFragment;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.model.AddToCartRequestData;
import app.telvetra.ifund.model.CommodityDetailResponseData;
import app.telvetra.ifund.model.CommodityInfoCommonRequestData;
import app.telvetra.ifund.model.FavoriteChangeRequestData;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.utils.ToastUtil;
import app.telvetra.ifund.utils.UiUtil;
import app.telvetra.ifund.utils.Util;
import app.telvetra.ifund.widget.MyViewPager;
import app.telvetra.ifund.widget.PurchaseItemEditView;
import app.telvetra.ifund.widget.RedPointImageView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for the three tab radios and for the clickable views; it
 * dispatches on the view id.
 */
public class CommodityDetailActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private ViewPager mImgPager;
	private ImgPagerAdapter mImgPagerAdapter;
	
	/**
	 * Holds one inflated radio dot per image; checking a dot moves mImgPager, and paging checks
	 * the dot.
	 */
	private RadioGroup mDotLayout;
	private ProgressBar mImgProgress;
	private ImageView mDefaultImg;
	private TextView mNameTxt;
	private TextView mPriceTxt;
	private TextView mPurchasedNumTxt;
	private TextView mStockTxt;
	private TextView mIsSupportReturnTxt;
	private RadioButton mIntroTabRadio;
	private RadioButton mAttrTabRadio;
	private RadioButton mCommentTabRadio;
	private MyViewPager mContentTabPager;
	private RedPointImageView mCartBtn;
	private TabsPagerAdapter mContentPagerAdapter;
	
	private PurchaseItemEditView mPurchaseItemEditView;
	private Button mAddCartBtn;
	private Button mBuyBtn;
	private ViewGroup mReturnPart;
	private ImageView mGoReturnImg;
	
	/**
	 * Kept in a field so it can be detached and reattached around changes made in code to the
	 * inherited favorite toggle mFavoriteBtn.
	 */
	private CompoundButton.OnCheckedChangeListener mFavorChangeListener;
	
	/**
	 * Read from the "id" intent extra in onCreate; it is passed to all three tab fragments and to
	 * the detail request.
	 */
	private String mItemId = "";
	
	/**
	 * Backing list shared with mImgPagerAdapter, which is notified after the list is refilled in
	 * loadImgPager.
	 */
	private ArrayList<String> mImgUrlList = new ArrayList<String>();
	/**
	 * Index i holds the dot for image i, because each dot's tag is its index and the image pager's
	 * position indexes this list.
	 */
	private ArrayList<RadioButton> mDotRadioList = new ArrayList<RadioButton>();
	
	CommodityDetailIntroFragment mIntroFragment;
	CommodityDetailAttrFragment mAttrFragment;
	CommodityDetailCommentFragment mCommentFragment;
	private boolean isFavor = false;
	/**
	 * Stays null until the detail request succeeds; the click handlers and changeFavorite test it
	 * before using it.
	 */
	private CommodityDetailResponseData detailData;
	List<Fragment> fragmentList = new ArrayList<Fragment>();
	
	private boolean isSupportReturn = false;
	
	private ImageView cursor;//指示条
	/**
	 * The indicator bitmap's width in pixels, read in initCursorPos and used only to centre the
	 * first cursor position.
	 */
	private int bmpw = 0;//指示条横幅
	private int offset=0;//mangin
	/**
	 * The tab the cursor was last moved to; onPageSelected uses it as the start point of the slide
	 * animation.
	 */
	private int currIndex = 0;//页号
	
	/**
	 * Stock left for this user to add: the parsed value of getKucun minus the count Util reports
	 * for this item; zero or below disables purchasing.
	 */
	private int mLeftNum = 0;
	
	/**
	 * Screen width divided by the tab count; the cursor for tab n slides to tabWidth * n.
	 */
	private int tabWidth;//每个页卡宽度
	
	private BroadcastReceiver mReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commodity_detail);
		// May be null when the intent carries no "id" extra, which replaces the empty-string
		// default.
		mItemId = getIntent().getStringExtra("id");
		initView();
		// Must run after initView, because the success callback writes to views that initView
		// looks up.
		loadData();
	}
	
	@Override
	protected void initView() {
		super.initView();
	
		mImgPager = (ViewPager) findViewById(R.id.commodity_detail_img_pager);
		mImgPagerAdapter = new ImgPagerAdapter(this, mImgUrlList);
		mImgPager.setAdapter(mImgPagerAdapter);
		// Keeps the dots in step when the user swipes the images; the position indexes
		// mDotRadioList, so a dot must exist for every page.
		mImgPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
		
			@Override
			public void onPageSelected(int position) {
				mDotRadioList.get(position).setChecked(true);
			}
			
		
		});
		
		mDotLayout = (RadioGroup) findViewById(R.id.commodity_detail_nav_dots_layout);
		
		mNameTxt = (TextView) findViewById(R.id.commodity_detail_name_txt);
		mPriceTxt = (TextView) findViewById(R.id.commodity_detail_price_txt);
		mPurchasedNumTxt = (TextView) findViewById(R.id.commodity_detail_purchased_num_txt);
		mStockTxt = (TextView) findViewById(R.id.commodity_detail_stock_txt);
		mIsSupportReturnTxt = (TextView) findViewById(R.id.commodity_detail_is_support_return_txt);
		mReturnPart = (ViewGroup) findViewById(R.id.commodity_detail_return_part);
		mReturnPart.setOnClickListener(this);
		mGoReturnImg = (ImageView) findViewById(R.id.commodity_return_arrow_img);
		
		mIntroTabRadio = (RadioButton) findViewById(R.id.commodity_detail_tab_intro_radio);
		mAttrTabRadio = (RadioButton) findViewById(R.id.commodity_detail_tab_attr_radio);
		mCommentTabRadio = (RadioButton) findViewById(R.id.commodity_detail_tab_comment_radio);
		mCartBtn = (RedPointImageView) findViewById(R.id.commodity_detail_cart_btn);
		mCartBtn.setOnClickListener(this);
		
		mIntroTabRadio.setOnCheckedChangeListener(this);
		mAttrTabRadio.setOnCheckedChangeListener(this);
		mCommentTabRadio.setOnCheckedChangeListener(this);
		
		// Runs before the intro radio is checked below, because that check fires onCheckedChanged,
		// which calls mContentTabPager.setCurrentItem and needs the pager to exist.
		buildViewTabsPager();
		
		mIntroTabRadio.setChecked(true);
		mPurchaseItemEditView = (PurchaseItemEditView) findViewById(R.id.commodity_detail_purchase_view);
		
		mPurchaseItemEditView.setMin(1);
		mAddCartBtn = (Button) findViewById(R.id.commodity_detail_add_to_cart_btn);
		mAddCartBtn.setOnClickListener(this);
		mBuyBtn = (Button) findViewById(R.id.commodity_detail_buy_now_btn);
		mBuyBtn.setOnClickListener(this);
		mImgProgress = (ProgressBar) findViewById(R.id.commodity_detail_img_progress_bar);
	 
		mDefaultImg = (ImageView) findViewById(R.id.default_img);
		mFavorChangeListener = new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				changeFavorite(isChecked);
			}
		};
		// Set here, but loadData detaches it while it applies the server's state, so only user
		// taps send a request.
		mFavoriteBtn.setOnCheckedChangeListener(mFavorChangeListener);
		// UiUtil.cartCommodityNum gives the badge its starting value; later changes arrive through
		// the receiver registered next.
		if(UiUtil.cartCommodityNum > 0) {
			mCartBtn.setIsShowPoint(true);
			mCartBtn.setIsShowNum(true);
			mCartBtn.setMsgNum(UiUtil.cartCommodityNum);
		}
		else {
			mCartBtn.setIsShowPoint(false);
			mCartBtn.setIsShowNum(false);
			mCartBtn.invalidate();
		}
		initReceiver();
	}

	/**
	 * Listens for "update_cart_in_main" and redraws the cart badge from the "commodity_num" extra;
	 * a missing extra counts as 0 and hides the badge. The registration here is undone in
	 * onDestroy.
	 */
	private void initReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("update_cart_in_main");
		mReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				 if (TextUtils.equals(intent.getAction(),
						 "update_cart_in_main")) {
		        	int num = intent.getIntExtra("commodity_num", 0);
		        	if(num > 0) {
						mCartBtn.setIsShowPoint(true);
						mCartBtn.setIsShowNum(true);
						mCartBtn.setMsgNum(num);
					}
					else {
						mCartBtn.setIsShowPoint(false);
						mCartBtn.setIsShowNum(false);
						mCartBtn.invalidate();
					}
		        }
			}
		};
		registerReceiver(mReceiver, intentFilter);
	}
	
	/**
	 * The order in which fragments are added fixes the tab indexes 0, 1 and 2 used by
	 * onCheckedChanged and MyPageChangeListener. initCursorPos is called after the list is filled
	 * because it divides the screen width by its size.
	 */
	private void buildViewTabsPager() {
		mIntroFragment = CommodityDetailIntroFragment.newInstance(mItemId);
		mAttrFragment = CommodityDetailAttrFragment.newInstance(mItemId);
		mCommentFragment = CommodityDetailCommentFragment.newInstance(mItemId);
		
		fragmentList.add(mIntroFragment);
		fragmentList.add(mAttrFragment);
		fragmentList.add(mCommentFragment);
		
		initCursorPos();
		
		mContentPagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), fragmentList);
		mContentTabPager = (MyViewPager) findViewById(R.id.commodity_detail_content_pager);
		// With three tabs a limit of 2 keeps every fragment alive, so switching tabs does not
		// recreate them.
		mContentTabPager.setOffscreenPageLimit(2);
		mContentTabPager.setAdapter(mContentPagerAdapter);
		mContentTabPager.setOnPageChangeListener(new MyPageChangeListener());
	}

	@Override
	protected String getTitleString() {
		return getString(R.string.commodity_detail_title_string);
	}

	private void loadData() {
		mImgProgress.setVisibility(View.VISIBLE);
		CommodityInfoCommonRequestData requestData = new CommodityInfoCommonRequestData();
		requestData.setToken(new IFundPreference(this).getUserToken());
		requestData.setShangpin_id(mItemId);
		// The request carries the user token and the item id; the callback is bound to this
		// activity.
		HttpRequestable compositeRequestable = new HttpRequestable("/app/shangpin/detail_shangpin/", requestData, null);
		HttpJsonRequestExecutor.executeGet(compositeRequestable, new OnHttpResponseCallBack(this) {
			
			@Override
			public void onSuccess(String data) {
				Gson gson=new Gson();  
				detailData = gson.fromJson(data, CommodityDetailResponseData.class) ;
				//get detail data
				mNameTxt.setText(detailData.getMingcheng());
				mPriceTxt.setText("￥" + detailData.getDanjia());
				mStockTxt.setText(getString(R.string.commodity_stock_string, detailData.getKucun()));
				mPurchasedNumTxt.setText(getString(R.string.commodity_purchased_num_string, detailData.getGoumaishu()));
				
				mImgProgress.setVisibility(View.GONE);
				// Worked example: getKucun "10" and 3 of this item already counted by Util gives
				// mLeftNum 7, so the picker allows 1 to 7.
				mLeftNum = Integer.parseInt(detailData.getKucun()) 
							- Util.getCommodityNum(detailData.getShangpin_id());
				Log.d("commodityDetail", "leftNum:" + mLeftNum);
				setPurchaseViewByLeftNum();
				
				isFavor = TextUtils.equals(detailData.getShoucangbiaoshi(), "1");
				// Detaching first means setChecked does not fire changeFavorite and send the
				// server back the state it just reported.
				mFavoriteBtn.setOnCheckedChangeListener(null);
				mFavoriteBtn.setChecked(isFavor);
				mFavoriteBtn.setOnCheckedChangeListener(mFavorChangeListener);
				// Only the value "1" turns on return support; any other value, null included,
				// shows the not-supported text and hides the arrow.
				if(TextUtils.equals(detailData.getZhichituihuo(), "1")) {
					mIsSupportReturnTxt.setText(R.string.commodity_support_return_string);
					mGoReturnImg.setVisibility(View.VISIBLE);
					isSupportReturn = true;
				}
				else {
					mIsSupportReturnTxt.setText(R.string.commodity_not_support_return_string);
					mGoReturnImg.setVisibility(View.GONE);
					isSupportReturn = false;
				}
				loadImgPager(detailData);
				
				
			}
			
			@Override
			public void onFailure() {
				super.onFailure();
				mImgProgress.setVisibility(View.GONE);
			}
			
			@Override
			public void onError(int errCode, String errDesc) {
				super.onError(errCode, errDesc);
				mImgProgress.setVisibility(View.GONE);
			}
			
		});
	}
	
	/**
	 * Builds one URL per picture in getTupian and one dot per URL, then checks the first dot,
	 * which moves the pager to page 0. With no pictures the default image is shown and no dots are
	 * made.
	 */
	private void loadImgPager(CommodityDetailResponseData resData) {
		mImgUrlList.clear();
		for(CommodityDetailResponseData.ImgInfo imgData:resData.getTupian()) {
			mImgUrlList.add(imgData.getFileurl());
		}
		
		if(mImgUrlList.size() == 0) {
			mDefaultImg.setVisibility(View.VISIBLE);
		}
		mImgPagerAdapter.notifyDataSetChanged();
	
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		for(int i=0; i<mImgUrlList.size(); i++) {
			
			Log.d(CommodityDetailActivity.class.getSimpleName(), "addDOt");
			// Each dot gets a fixed 20 by 20 pixel box inside the dot row.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
			RadioButton _dotBtn = (RadioButton) inflater.inflate(R.layout.img_dot_radio_btn,
					null);
			// The boxed index lets the shared listener below know which page this dot stands for.
			_dotBtn.setTag(Integer.valueOf(i));
			mDotRadioList.add(_dotBtn);
			mDotLayout.addView(_dotBtn, params);
			
			_dotBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked) {
						mImgPager.setCurrentItem((Integer)buttonView.getTag());
					}
				}
			});
		}
		if(mDotRadioList.size() > 0) {
			mDotRadioList.get(0).setChecked(true);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the radio being checked acts; the one being unchecked in the same group change is
		// ignored. Together with MyPageChangeListener, which checks the matching radio, tab taps
		// and swipes keep each other in step.
		if(isChecked) {
			switch (buttonView.getId()) {
			case R.id.commodity_detail_tab_intro_radio:
				mContentTabPager.setCurrentItem(0);
				break;
			case R.id.commodity_detail_tab_attr_radio:
				mContentTabPager.setCurrentItem(1);
				break;
			case R.id.commodity_detail_tab_comment_radio:
				mContentTabPager.setCurrentItem(2);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commodity_detail_cart_btn:
			// The cart is opened elsewhere through the "open_cart" broadcast, and this screen
			// closes.
			sendBroadcast(new Intent("open_cart"));
			finish();
			break;
		case R.id.commodity_detail_return_part:
			// Does nothing while return is unsupported, which also covers the time before
			// detailData arrives, since isSupportReturn starts false.
			if(isSupportReturn) {
				Intent intent = new Intent(this, ReturnAgreementActivity.class);
				intent.putExtra("url", detailData.getTuihuoguize());
				startActivity(intent);
			}
			break;
		case R.id.commodity_detail_add_to_cart_btn:
			if(detailData != null) {
				// Blocks the request when nothing is left to add, and shows a fixed message.
				if(mLeftNum <= 0) {
					ToastUtil.showShort(this, "\u8d2d\u4e70\u91cf\u5df2\u8d85\u5e93\u5b58\u3002");
					return;
				}
				AddToCartRequestData requestData = new AddToCartRequestData();
				requestData.setToken(new IFundPreference(this).getUserToken());
				requestData.setShangpin_id(detailData.getShangpin_id());
				requestData.setShuliang(String.valueOf(mPurchaseItemEditView.getValue()));
				HttpRequestable compositeRequestable = new HttpRequestable("/app/gouwuche/add_gouwuche/", requestData, null);
				HttpJsonRequestExecutor.executeGet(compositeRequestable, new OnHttpResponseCallBack(this) {
					
					@Override
					public void onSuccess(String data) {
						ToastUtil.showShort(CommodityDetailActivity.this, R.string.info_add_to_cart_successfully);
						sendBroadcast(new Intent("update_cart"));
						// The local count drops by the amount just added, so a second add is
						// limited by what is left; for example 7 left and 3 added leaves 4, and
						// the picker max becomes 4.
						mLeftNum -=mPurchaseItemEditView.getValue();
						setPurchaseViewByLeftNum();
					}
				});
			}
			
			break;
		case R.id.commodity_detail_buy_now_btn:
			// All item data for the buy-now screen comes from detailData; only the quantity comes
			// from the picker.
			if(detailData != null) {
				Intent intent = new Intent(this, CommodityBuyNowActivity.class);
				intent.putExtra("price", detailData.getDanjia());
				intent.putExtra("stock", detailData.getKucun());
				intent.putExtra("name", detailData.getMingcheng());
				intent.putExtra("shipment", detailData.getYunfei());
				intent.putExtra("num", mPurchaseItemEditView.getValue());
				intent.putExtra("img", detailData.getFileurl());
				intent.putExtra("id", detailData.getShangpin_id());
				intent.putExtra("ziyou", detailData.getZiyoupinpai());
				startActivity(intent);
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Out of stock pins min, max and value to 0. Otherwise max is set to 1 before the value is set
	 * to 1, so a max of 0 left by an earlier out-of-stock pass is lifted first; then max is raised
	 * to mLeftNum.
	 */
	private void setPurchaseViewByLeftNum() {
		if(mLeftNum <= 0) {
			Log.d("commodityDetail", "disable purchase");
			mPurchaseItemEditView.setMin(0);
			mPurchaseItemEditView.setMax(0);
			mPurchaseItemEditView.setValue(0);
		}
		else {
				mPurchaseItemEditView.setMax(1);
				mPurchaseItemEditView.setValue(1);
				mPurchaseItemEditView.setMax(mLeftNum);
		}
	}
	
	private void changeFavorite(boolean isChecked) {
		// Before the details load there is no item id to send, so the tap is reversed with the
		// listener detached, which stops the reversal from calling this method again.
		if(detailData == null) { // 详情未加载，撤销这次点击
			mFavoriteBtn.setOnCheckedChangeListener(null);
			mFavoriteBtn.setChecked(!isChecked);
			mFavoriteBtn.setOnCheckedChangeListener(mFavorChangeListener);
			return;
		}
		isFavor = isChecked;
		FavoriteChangeRequestData requestData = new FavoriteChangeRequestData();
		requestData.setToken(new IFundPreference(this).getUserToken());
		requestData.setWenzhang_id(detailData.getShangpin_id());
		// The server takes "1" to mark a favorite and "0" to clear it; the type "shangpin" goes
		// with it.
		requestData.setBiaoshi(isFavor?"1":"0");
		requestData.setType("shangpin");
		HttpRequestable compositeRequestable = new HttpRequestable("/app/shoucang/biaoji_shoucang/", requestData, null);
		HttpJsonRequestExecutor.executeGet(compositeRequestable, new OnHttpResponseCallBack(this) {
			
			@Override
			public void onSuccess(String data) {
				// Only adding a favorite shows a toast, but both adding and removing send
				// "change_commodity_favor" so other screens can refresh.
				if(isFavor) {
					ToastUtil.showShort(CommodityDetailActivity.this, R.string.save_favorite_successfully);
				}
				sendBroadcast(new Intent("change_commodity_favor"));
			}	
		});
	}
	
	/*
	 * 初始化动画，这个就是页卡滑动时，下面的横线也滑动的效果，在这里需要计算一些数据
	 */
	public void initCursorPos() {
		
		// Worked example: screen 1080 px wide, 3 tabs and a 120 px bitmap give tabWidth 360 and
		// offset (360 - 120) / 2 = 120, so the cursor starts centred under the first tab.
		cursor = (ImageView) findViewById(R.id.cursor);

		bmpw = BitmapFactory.decodeResource(getResources(), R.mipmap.cursor).getWidth();// 获取图片宽度

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		offset = (screenW / fragmentList.size() - bmpw) / 2;// 计算偏移量
		tabWidth = screenW /fragmentList.size();
		Log.d("prj detail", "offset:" + offset+",screenW:"+screenW+",bmpw:"+bmpw);
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}
	
	/**
	 * Moves the cursor under the new tab, checks the matching tab radio and has the content pager
	 * re-measure the page it shows.
	 */
	public class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageSelected(int position) {
			// Going from tab 0 to tab 2 with tabWidth 360 slides from 0 to 720; the animation
			// offsets are added to the 120 offset set in initCursorPos.
			int one = tabWidth*position;// cursor目标位置

			int two = tabWidth * currIndex;// cursor初始位置

			Log.d("prj detail", "on change " + position);
			Log.d("prj detail", "onchange cur index:" + currIndex);
			Log.d("prj detail", "old:"+two+",new:"+one);
			
			mContentTabPager.reMeasureCurrentPage(position);
			// 通过平移动画实现滑动
			Animation animation = new TranslateAnimation(two, one, 0, 0);
			switch (position) {
			case 0:
				mIntroTabRadio.setChecked(true);
				break;
			case 1:
				mAttrTabRadio.setChecked(true);
				break;
			case 2:
				mCommentTabRadio.setChecked(true);
				break;
			}
			
			// Stored before the animation starts, so the next selection slides from here.
			currIndex = position;
			// Keeps the cursor at the end point once the 300 ms slide is over, instead of snapping
			// back to the start.
			animation.setFillAfter(true);
			animation.setDuration(300);

			cursor.startAnimation(animation);
			Log.d("prj detail", "cur index:" + currIndex);
		}
	}
	
	@Override
	protected void onDestroy() {
		
		// Undoes the registerReceiver in initReceiver before the activity is torn down.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	
}
