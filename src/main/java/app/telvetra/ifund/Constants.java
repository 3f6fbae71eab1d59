/*
 * App-wide constants: avatar size, the camera output folder, request codes for activity results,
 * bank codes, and two lookup maps keyed by bank code. The static block fills both maps once, when
 * the class loads. The name map holds 25 codes and the picture map only 7, all of which are also
 * in the name map. A code can therefore resolve to a display name but have no icon.
 */
package app.telvetra.ifund;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;

public class Constants {
	
	// 头像图片大小
	public static final int PORTRAIT_WIDTH = 100;
	public static final int PORTRAIT_HEIGHT = 100;
	
	// 相机路径
	public static final String TAKE_PICTURE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator 
			+ "iFund" + File.separator + "imgs" + File.separator;
	
	// 相机返回码
	public static final int LAUNCH_CAMERA_CODE = 0x0102;
	// 图库返回码
	public static final int LAUNCH_DCIM_CODE = 0x0103;
	// 获取地区
	public static final int GET_CITY_CODE = 0x0104;
	
	// 银行id
	public static final String bank_gongshang = "ICBC";
	public static final String bank_nongye = "ABC";
	public static final String bank_zhaoshang = "CMB";
	public static final String bank_jianshe = "CCB";
	public static final String bank_zhongguo = "BOC";
	/**
	 * BCCB has a display name in BANK_ID_NAME_MAP but, unlike the other seven codes declared here,
	 * no entry in BANK_ID_PIC_MAP.
	 */
	public static final String bank_beijing = "BCCB";
	public static final String bank_xingye = "CIB";
	public static final String bank_pufa = "SPDB";
	
	/**
	 * final fixes only the reference; the maps stay mutable HashMaps, filled by the static block
	 * below.
	 */
	public static final HashMap<String, String> BANK_ID_NAME_MAP = new HashMap<String, String>();
	public static final HashMap<String, Integer> BANK_ID_PIC_MAP = new HashMap<String, Integer>();
	static {
		BANK_ID_NAME_MAP.put("ICBC", "工商银行");
		BANK_ID_NAME_MAP.put("ABC", "农业银行");
		BANK_ID_NAME_MAP.put("CMB", "招商银行");
		BANK_ID_NAME_MAP.put("CCB", "建设银行");
		BANK_ID_NAME_MAP.put("BCCB", "北京银行");
		BANK_ID_NAME_MAP.put("BJRCB", "北京农业商业银行");
		BANK_ID_NAME_MAP.put("BOC", "中国银行");
		BANK_ID_NAME_MAP.put("BOCOM", "交通银行");
		BANK_ID_NAME_MAP.put("CMBC", "民生银行");
		BANK_ID_NAME_MAP.put("BOS", "上海银行");
		BANK_ID_NAME_MAP.put("CBHB", "渤海银行");
		BANK_ID_NAME_MAP.put("CEB", "光大银行");
		BANK_ID_NAME_MAP.put("CIB", "兴业银行");
		BANK_ID_NAME_MAP.put("CITIC", "中信银行");
		BANK_ID_NAME_MAP.put("CZB", "浙商银行");
		BANK_ID_NAME_MAP.put("GDB", "广发银行");
		BANK_ID_NAME_MAP.put("HKBEA", "东亚银行");
		BANK_ID_NAME_MAP.put("HXB", "华夏银行");
		BANK_ID_NAME_MAP.put("HZCB", "杭州银行");
		BANK_ID_NAME_MAP.put("NJCB", "南京银行");
		BANK_ID_NAME_MAP.put("PINGAN", "平安银行");
		BANK_ID_NAME_MAP.put("PSBC", "邮储银行");
		BANK_ID_NAME_MAP.put("SDB", "深圳发展银行");
		BANK_ID_NAME_MAP.put("SPDB", "浦发银行");
		BANK_ID_NAME_MAP.put("SRCB", "上海农村商业银行");
		
		// Only these seven codes have an icon. get returns null for any other code, such as
		// "CMBC", and unboxing that null into an int throws.
		BANK_ID_PIC_MAP.put("ICBC", R.mipmap.bank_gongshang);
		BANK_ID_PIC_MAP.put("CCB", R.mipmap.bank_jianshe);
		BANK_ID_PIC_MAP.put("ABC", R.mipmap.bank_nongye);
		BANK_ID_PIC_MAP.put("SPDB", R.mipmap.bank_pufa);
		BANK_ID_PIC_MAP.put("CIB", R.mipmap.bank_xingye);
		BANK_ID_PIC_MAP.put("CMB", R.mipmap.bank_zhaoshang);
		BANK_ID_PIC_MAP.put("BOC", R.mipmap.bank_zhongguo);
	}
	
	
	

}
