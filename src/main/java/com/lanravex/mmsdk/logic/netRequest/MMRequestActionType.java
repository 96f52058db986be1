/*
 * Integer codes for each server API. They are sent as the plain "action" parameter, used as keys
 * for in-flight requests in MMNetRequest and used as switch cases in MMRequestResult. Each value
 * must stay distinct: two types sharing a number would cancel each other's requests and get the
 * same result handling. API_TYPE_SYSTEM_ERROR_LOG is the only type that MMHttpClient sends without
 * an anomaly check.
 */
package com.lanravex.mmsdk.logic.netRequest;

/**
 * actionType，区分请求的类型
 **/ 

public final class MMRequestActionType {

	/**
	 * 初始化接口
	 */
	public static final int API_TYPE_INIT = 101;
	/**
	 * 注册接口
	 */
	public static final int API_TYPE_REGIEST = 102;
	/**
	 * 登录接口
	 */
	public static final int API_TYPE_LOGIN = 103;
	/**
	 * 快速登录
	 */
	public static final int API_TYPE_REGIEST_QUICK = 104;
	/**
	 * 手机号登录
	 */
	public static final int API_TYPE_REGIEST_PHONE = 105;
	/**
	 * 微信登录
	 */
	public static final int API_TYPE_WX_LOGIN = 106;
	/**
	 * 更新token
	 */
	public static final int API_TYPE_TOKEY = 107;
	/**
	 * 绑定手机
	 */
	public static final int API_TYPE_BINDING_PHONE = 108;
	/**
	 * 修改密码
	 */
	public static final int API_TYPE_CHANGE_PASSWORD = 109;
	/**
	 * 检查绑定状态
	 */
	public static final int API_TYPE_CHECK_BIND = 110;
	/**
	 * 验证绑定手机号
	 */
	public static final int API_TYPE_CHECK_OLD_PHONE = 111;
	/**
	 * 更换手机接口
	 */
	public static final int API_TYPE_MODIFY_PHONE = 112;
	/**
	 * 绑定手机修改密码
	 */
	public static final int API_TYPE_BIND_CHANGE_PWD = 113;
	/**
	 * 发送短信接口
	 */
	public static final int API_TYPE_SEND_SMS = 114;
	/**
	 * 获取客服信息
	 */
	public static final int API_TYPE_GET_SERVICE_INFO = 115;
	/**
	 * 支付列表
	 */
	public static final int API_TYPE_GET_PAY_LIST = 116;
	/**
	 * 创建服务器订单
	 */
	public static final int API_TYPE_CREATE_ORDER = 117;
	/**
	 * GQ开关
	 */
	public static final int API_TYPE_GQ_SWICH = 118;
	/**
	 * 提交订单凭证
	 */
	public static final int API_TYPE_RECEIPT_SUBMIT = 119;
	/**
	 * 检测实名制
	 */
	public static final int API_TYPE_CHECK_REAL_AUTH = 120;
	/**
	 * 保存实名信息
	 */
	public static final int API_TYPE_SAVE_REAL_AUTH = 121;
	/**
	 * 获取IOS Base
	 */
	public static final int API_TYPE_BASE_IOS = 122;
	/**
	 * 获取悬浮菜单列表接口
	 */
	public static final int API_TYPE_FLOAT_MENU_LIST = 123;
	/**
	 * 获取公告消息列表
	 */
	public static final int API_TYPE_FLOAT_INFORM_LIST = 124;
	/**
	 * 获取游戏推荐列表
	 */
	public static final int API_TYPE_GAME_RECOMMEND_LIST=128;
	
	/**
	 * 热更
	 */
	public static final int API_TYPE_HOT_UPDATE=129;
	public static final int aaa = 130;

	/**
	 * 不走支付
	 */
	public static final int API_TYPE_NOT_PAYMENT=132;
	/**
	 * Values here are not declared in numeric order (132 comes before 131); only their uniqueness
	 * matters to the code that uses them.
	 */
	public static final int bbb = 131;
	public static final int ddd = 133;
	public static final int eee = 134;
	public static final int fff = 135;

	public static final int ggg = 136;
	/**
	 * QQ授权登录接口
	 */
	public static final int API_TYPE_QQ_LOGIN = 153;
	/**
	 * 提交角色信息接口
	 */
	public static final int API_TYPE_SUBMIT_PLAYER_INFO = 157;

	/**
	 * 在线时长
	 */
	public static final int API_ONLINE_TIME = 158;
	/**
	 * 错误日志上传接口
	 */
	public static final int API_TYPE_SYSTEM_ERROR_LOG = 207;
	
}
