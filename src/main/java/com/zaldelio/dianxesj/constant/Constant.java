/*
 * Holds the app's shared constants: endpoint addresses, key strings for stored values, and a
 * connection timeout. Each endpoint constant is built by appending an API path to the single base
 * address, so changing URL moves every endpoint at once. Callers read these fields directly and
 * nothing here changes at run time.
 */
package com.zaldelio.dianxesj.constant;

public class Constant {
	
	/**
	 * Base address for all endpoints below; every *_URL style constant concatenates a path onto it
	 * when the class is initialised, so LOGIN_URL becomes this address followed by
	 * /api/store/login.
	 */
	public static final String URL = "https://open.store-api.example";
	
	public static final String LOGIN_URL = URL+"/api/store/login";//登录
	public static final String MSG_URL_SEND = URL+"/api/user/sendcode";	//获取验证码
	public static final String GONGGAO_URL = URL+"/api/store/placard";	//公告
	public static final String INCOME_URL = URL+"/api/store/turnover";	//营业额
	public static final String INCOME_TIXIAN_URL = URL+"/api/store/billtx";	//提现
	public static final String TIXIAN_JILU_URL = URL+"/api/store/txrecording";	//提现记录
	public static final String YINGLI_JU_URL = URL+"/api/store/orderprofit";	//盈利
	
	/**
	 * BLUETOOTH_NAME and BLUETOOTH_ADDRESS are plain key strings, not endpoints, and hold no
	 * network path.
	 */
	public static final String BLUETOOTH_NAME ="buletoothname";//蓝牙名字
	public static final String BLUETOOTH_ADDRESS ="buletoothaddress";//蓝牙地址
	
	/**
	 * The sendflash group (list, set, refusesingle) shares one path prefix, so a change to that
	 * prefix must be made in all three lines.
	 */
	public static final String SS_DD = URL+"/api/sendflash/liststore";	//即时配送订单
	public static final String SS_DD_ZD = URL+"/api/sendflash/set";	//即时配送订单确定
	public static final String SS_DD_JDTK = URL+"/api/sendflash/refusesingle";	//即时配送订单拒单
	public static final String KCS_URL = URL+"/api/store/setlockstock";
	public static final String JUJUE_ORDER_URL = URL+"/api/store/RefuseSingle";	//拒绝订单
	/**
	 * LOGIN_TOKEN and SHAREDPREFERENCES_NAME are literal keys and names rather than addresses, so
	 * they do not follow changes to URL.
	 */
	public  static  final  String  LOGIN_TOKEN= "SJLoginToken"; //登陆标识
	public static final  String SHAREDPREFERENCES_NAME="user_message_pref_dxesj";
	public static final String XITONG_TONGZHI = URL+"/api/sysnotify/get";//系统通知获取
	/**
	 * Ends with "?storeid=", so callers must append the store id value directly to this string
	 * instead of sending it as a separate parameter.
	 */
	public static final String SHANGPIN_FENLEI = URL+"/api/store/category?storeid=";	//店家商品分类
	public static final String CHAXUN_ORDER_URL = URL+"/api/store/storeorder";
	public static final String TIANXINGMA_URL = URL+"/api/stock/setbarcode";
	public static final String CATEGORY_URL = URL+"/api/stock/category";		//一级菜单编号
	public static final String CATEGORY_GOODS_URL = URL+"/api/stock/categorygoods";	//二级菜单编号
	public static final  String  BD_SS_URL= URL+"/api/store/goodsname"; //标点扫
	public static final String GAIBIAN_ORDER_STATE = URL+"/api/store/orderstate";	//更改订单状态
	public static final String TJSP_URL = URL+"/api/goods/addbystock";//添加商品
	public static final String XGSP_URL = URL+"/api/goods/modifybyself";//修改商品
	public static final String SHANG_PINKU_SOU = URL+"/api/stock/searchgoods";	//商品库搜索
	public static final String TIAOXINGMA = URL+"/api/stock/searchbarcode";//条形码查询
	public static final String ZDY_ADD_URL = URL+"/api/goods/addbyliberty";	//自定义商品添加
	public static final  String  YYSJ_URL= URL+"/api/store/sethours";//营业时间
	public static final  String  SPPX_URL= URL+"/api/goods/settop";//商品排序
	public static final String SP_TJ_URL = URL+"/api/goods/setoffer";	//商品特价
	public static final String SP_ZT_URL = URL+"/api/goods/setstate";//商品上下架
	/**
	 * SHANGHU and TUI_SONG are literal key strings like the other non-URL constants, unaffected by
	 * the base address.
	 */
	public static final  String  SHANGHU= "shanghujson";//店家信息
	public static final String TUI_SONG = "TuiSong";//通用推送字符串
	public static final String YFSZ_URL = URL+"/api/store/setfare";//运费设置
	public static final String XIUGAI_MIMA = URL+"/api/store/setpassword";//修改密码
	/**
	 * FANKUI_URL and HUOQU_FANKUI_YIJIAN_URL resolve to the same path, so editing one path without
	 * the other makes them diverge.
	 */
	public static final String FANKUI_URL = URL+"/api/store/feedbackus";//问题反馈
	public static final String HUO_QU_KUAIDI_URL = URL+"/api/express/storeget";//获取快递
	public static final String TIAN_JIA_KUAIDI_URL = URL+"/api/express/add";//添加快递
	public static final String HUOQU_ZHANGDAN_URL = URL+"/api/store/bill";//获取账单
	/**
	 * The jzbj group (liststore, refuse, completed) shares one path prefix.
	 */
	public static final String JZBJ_ORDER_LIST = URL+"/api/jzbj/liststore";	//获取订单
	public static final String JZBJ_ORDER_JUDAN = URL+"/api/jzbj/refuse";	//拒绝订单
	public static final String JZBJ_ORDER_WC = URL+"/api/jzbj/completed";	//完成订单
	public static final String HUOQU_FANKUI_YIJIAN_URL = URL+"/api/store/feedbackus";//获取反馈意见
	public static final String HUOQU_KUAI_GONGSI_URL = URL+"/api/express/gs";//获取快递公司列表
	public static final String DAIFAZHANG_YONGHU_URL = URL+"/api/store/growinguser";//代发展用户
	public static final String SHANGHU_QUEREN_URL = URL+"/api/express/setssddate";//即时配送日期设置
	public static final String YINGYE_ZHUANGTAI = URL+"/api/store/areopened";//营业状态
	/**
	 * The cashcoupon group (create, get, send) shares one path prefix.
	 */
	public static final String COUPON_SC = URL+"/api/cashcoupon/create";//添加优惠券
	public static final String COUPON_CHAKAN = URL+"/api/cashcoupon/get";//查看优惠券
	public static final String COUPON_GIVE = URL+"/api/cashcoupon/send";//派发优惠券
	public static final String BENZHOU_YINGYE_URL = URL+"/api/store/weekrurnover";	//本周营业额
	public static final  String  REDIAN_URL= URL+"/api/goods/sethot";//热点
	public static final  String  TUIJIAN_URL= URL+"/api/goods/setpropose";//推荐
	public static final String TOU_XIANG = URL+"/api/store/setphoto";//头像
	
	 /**
	  * The only numeric constant here; its unit is whatever the consuming code applies to it.
	  */
	 public static final int CONNECTION_TIMEOUT = 180000;
}
