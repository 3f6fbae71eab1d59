/*
 * Holds the server base address and the relative endpoint paths of the app's HTTP API as string
 * constants. HttpRequestable joins SERVER_HOST_PORT, URL_PREFIX and one of these paths to form a
 * request URL. For GET requests with data, it appends the encoded payload straight after the path,
 * which is why most paths end in a slash. All fields are static and final, so they are fixed once
 * the class is loaded.
 */
package app.telvetra.ifund.httpUtils;

/**
 *Http相关参数
 */
public class HttpConstants {

    /**
     * Read once, when the class is initialised, from the JVM system property ifund.server, with a
     * fallback default; setting the property later has no effect. The value carries the scheme and
     * no trailing slash, because URL_PREFIX supplies the leading one. It is not a compile-time
     * constant, so URL_PAY_CALLBACK below depends on this field being declared first in textual
     * order.
     */
    public static final String SERVER_HOST_PORT = System.getProperty("ifund.server", "http://203.0.113.10");
    /**
     * HttpRequestable.getRequestURL inserts this between the host and every path; for example
     * URL_LOGIN becomes SERVER_HOST_PORT followed by /index.php/app/login/user_login/.
     */
    public static final String URL_PREFIX = "/index.php";

    /**
     * Paths are relative and start with a slash. The trailing slash lets a GET payload be appended
     * as its own final segment, giving .../user_login/ followed by the encoded data.
     */
    public static final String URL_LOGIN = "/app/login/user_login/";
    //注册
    public static final String URL_SEND_SECURITY_CODE = "/app/register/send_roundstr/"; //发送验证码
    public static final String URL_REGISTER = "/app/register/regist_user/"; //账户注册
    public static final String URL_RESET_PASSWORD = "/app/register/reset_password/"; //重置密码
    public static final String URL_REGISTER_CREATE_USER_INFO = "/app/register/regist_user_saveinfo/"; //创建用户信息
    /**
     * Same path string as URL_UPLOAD_IMG further down, so both constants reach the same endpoint.
     */
    public static final String URL_REGISTER_UPLOAD_PORTRAIT = "/app/register/uploadheadpic/"; //上传头像
    //About page
    public static final String URL_ABOUT = "/app/common/guanyuwomen/"; //关于我们
    //Project list page
    public static final String URL_PRJ_HOME_PAGE = "/app/xiangmu/detail_xiangmu_zhuye/"; //获取项目首页信息接口
    /**
     * Shares its final segment list_fenlei with URL_COMMODITY_TYPE; only the middle segment,
     * common versus shangpin, tells the two apart.
     */
    public static final String URL_COMMON_GET_TYPES = "/app/common/list_fenlei/"; //获取项目类别
    public static final String URL_PRJ_LIST = "/app/xiangmu/list_xiangmu/"; //获取项目列表
    public static final String URL_PRJ_DETAIL = "/app/xiangmu/detail_xiangmu/"; //获取项目详情
    public static final String URL_INVESTOR_INFO = "/app/xiangmu/touziren_xinxi/"; //获取项目投资者信息
    public static final String URL_PRJ_NEWS = "/app/xiangmu/list_dongtai/"; //获取项目动态列表
    public static final String URL_PROJECT_NEWS_PAGE = "/app/xiangmu/detail_xiangmu_dongtai/"; //获取项目动态详情

    //Project page
    public static final String URL_PRJ_MODE = "/app/xiangmu/detail_xiangmu_moshi/"; //获取项目模式

    //Comment
    public static final String URL_PRJ_COMMENT = "/app/xiangmu/list_pingjia/"; //获取评论列表
    public static final String URL_PRJ_INVESTOR = "/app/xiangmu/list_touziren/"; //获取投资人列表
    public static final String URL_ORDER_AGREEMENT = "/app/xiangmu/detail_xiangmu_xieyi/"; //获取投资协议
    public static final String URL_PRJ_DO_INVEST = "/app/xiangmu/add_touzi/"; //提交投资
    public static final String URL_PRJ_DO_COMMENT = "/app/xiangmu/add_pingjia/"; //评论项目
    public static final String URL_COMMODITY_DO_COMMENT = "/app/shangpin/add_pingjia/"; //评论商品

    //invest physical
    public static final String URL_PROJECT_INVEST_LIST = "/app/xiangmu/shiwu_xiangmu_liebiao/"; //获取项目列表
    public static final String URL_INVEST_PHYSICAL_PROJECT = "/app/xiangmu/shiwu_xiangmu_zhichi/"; //提交实物类项目投资

    //Address
    public static final String URL_ADDR_LIST = "/app/dizhi/list_dizhi/"; //地址列表
    public static final String URL_ADDR_ADD = "/app/dizhi/save_dizhi/"; //地址添加
    public static final String URL_ADDR_DEL = "/app/dizhi/delete_dizhi/"; //地址删除
    /**
     * Unlike its neighbours, this path has no trailing slash, so a GET built with non-null data
     * appends the encoded payload directly onto list_province instead of after a slash.
     */
    public static final String URL_PROVINCE_LIST = "/app/common/list_province"; //省列表
    public static final String URL_CITY_LIST = "/app/common/list_city/"; //市列表
    public static final String URL_DISTRICT_LIST = "/app/common/list_district/"; //区列表

    //Commodity pages
    public static final String URL_COMMODITY_LIST = "/app/shangpin/list_shangpin/"; //获取商品列表
    public static final String URL_COMMODITY_DETAIL = "/app/shangpin/detail_shangpin/"; //获取商品详情
    public static final String URL_COMMODITY_ATTR = "/app/shangpin/detail_shangpin_canshu/"; //获取商品详细参数
    public static final String URL_CHANGE_FAVORITE = "/app/shoucang/biaoji_shoucang/"; //修改收藏
    public static final String URL_COMMODITY_TYPE = "/app/shangpin/list_fenlei/"; //获取商品分类
    public static final String URL_COMMODITY_INTRO = "/app/shangpin/detail_shangpin_jieshao/"; //获取商品介绍
    public static final String URL_CHECK_STOCK = "/app/dingdan/check_kucun/"; //查库存
    public static final String URL_COMMODITY_COMMENT = "/app/shangpin/list_pingjia/"; //获取商品评论列表

    //Cart
    public static final String URL_FAVORITE_LIST = "/app/shoucang/list_my_shoucang/"; //获取收藏列表
    public static final String URL_ADD_TO_CART = "/app/gouwuche/add_gouwuche/"; //添加商品到购物车
    public static final String URL_CART_LIST = "/app/gouwuche/list_gouwuche/"; //获取购物车商品列表
    public static final String URL_CART_DELETE_ITEM = "/app/gouwuche/del_gouwuche/"; //从购物车中删除某项
    public static final String URL_CART_CHANGE = "/app/gouwuche/jj_gouwuche/"; //购物车商品数量加减
    public static final String URL_CART_SUMMARY = "/app/gouwuche/gouwuche_jiesuan/"; //购物车结算


    //Order page
    public static final String URL_ORDER_LIST = "/app/dingdan/list_dingdan/"; //获取订单列表
    public static final String URL_DELETE_ORDER = "/app/dingdan/delete_dingdan/"; //删除订单
    public static final String URL_FINISH_ORDER = "/app/dingdan/shouhuo_dingdan/"; //收货
    public static final String URL_COMMENT_ORDER = "/app/dingdan/add_pingjia/"; //评论
    public static final String URL_ORDER_DETAIL = "/app/dingdan/detail_dingdan/"; //获取订单详情

    //Return order page
    public static final String URL_DO_RETURN = "/app/tuihuo/shenqing_tuihuo"; //退货
    public static final String URL_RETURN_REASONS = "/app/tuihuo/list_tuikuanyuanyin/"; //退货原因
    public static final String URL_RETURN_REASON_IMG_UPLOAD = "/app/tuihuo/shangchuan_tupian"; //退货图片上传

    //Confirm order page
    public static final String URL_CREATE_ORDER_FROM_CART = "/app/dingdan/gouwuche_shengchengdingdan/"; //根据购物车生成订单
    public static final String URL_CREATE_ORDER_FROM_BUY_NOW = "/app/dingdan/liji_zhifu/"; //立即购买生成订单
    public static final String URL_INVOICE_CONTENT_TYPES = "/app/common/list_fapiaoneirong/"; //发票内容
    //Account page
    public static final String URL_GET_USER_INFO = "/app/my/my_xiangqing/"; //获取用户信息
    public static final String URL_CHANGE_PWD = "/app/register/modify_password/"; //修改密码
    public static final String URL_DELETE_SUBMITTED_COMMODITY = "/app/my/delete_tijiao_shangpin/"; //删除已提交商品
    public static final String URL_DELETE_PUB_PRJ = "/app/my/delete_tijiao_xiangmu/"; //删除已发布项目
    public static final String URL_PUB_PRJ = "/app/my/tijiao_xiangmu/"; //项目发布
    public static final String URL_PUBLISHED_PRJ = "/app/my/list_tijiao_xiangmu/"; //已发布项目列表
    public static final String URL_INVESTED_PRJ = "/app/my/list_touzi_xiangmu/"; //已投资项目列表
    public static final String URL_SUBMITTED_COMMODITY_LIST = "/app/my/list_tijiao_shangpin/"; //已提交商品列表
    public static final String URL_SUBMIT_COMMODITY = "/app/my/tijiao_shangpin/"; //提交商品


    //Help page
    public static final String URL_GET_HELP = "/users/submit_suggestion/";//send help feedback

    //Upload img
    public static final String URL_UPLOAD_IMG = "/app/register/uploadheadpic/";
    public static final String URL_UPLOAD_ID_IMG = "/app/register/uploadshengfenzheng/";

    //huifu p2p
    public static final String URL_P2P_ACTION = "/huifutianxia/get_data/";
    public static final String URL_P2P_GET_CARDS ="/huifutianxia/chaxun_yinhangka/";
    public static final String URL_P2P_STAKE_AGREEMENT ="/app/xiangmu/detail_xiangmu_weituozhigu/"; 
    public static final String URL_P2P_INVEST ="/huifutianxia/user_zhudongtoubiao/";

	public static final String URL_P2P_ACTION_WITH_MONEY = "/huifutianxia/user_chongzhitixian/";
	public static final String URL_P2P_CHECK_USER = "/huifutianxia/check_userdata/";
    //pay callback
    public static final String URL_PAY_CALLBACK = SERVER_HOST_PORT+"/index.php/zhifu/ali_mobile_notify_url/";
}
