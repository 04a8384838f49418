/*
 * Shared constants with no behaviour of their own. They cover screen-origin tags, server reply
 * field names, login, message, payment, merchant and guest-family codes, SharedPreferences keys,
 * and settings for WeChat, QQ and Weibo sign-in. Every field is a public static final String or
 * int compile-time constant, so Java inlines its value into each caller, and changing a value
 * means recompiling every user. Most codes are strings compared by exact text, so "01" and "1"
 * differ and leading zeros count. The same text often recurs in different groups, so a value has
 * meaning only within the group it is read from.
 */
package com.selvoro.tlq.global;

/**
 * Project the APP Shared Constants
 */
public class Constant {
	//项目常量
	public static final String TLQ_APP_NAME = "天伦圈";
	public static final String GUIDE_GLAG = "GUIDE_GLAG";

	/**
	 * Tags naming the screen a request came from. Most hold just the tail of their name, but
	 * REQUEST_FROM_SETTINGS_CHANGE_USR holds its whole name, so match on the value and never
	 * rebuild it from the name.
	 */
	public static final String REQUEST_FROM_USERCENTER = "USERCENTER";
	public static final String REQUEST_FROM_MYTLQ = "MYTLQ";
	public static final String REQUEST_FROM_TLQHOME = "TLQHOME";
	public static final String REQUEST_FROM_USERACCOUNT = "USERACCOUNT";
	public static final String REQUEST_FROM_BABYALBUM = "BABYALBUM";
	public static final String REQUEST_FROM_USRTLQ = "USRTLQ";
	public static final String REQUEST_FROM_SPLASH = "SPLASH";
	public static final String REQUEST_FROM_SETTINGS_CHANGE_USR = "REQUEST_FROM_SETTINGS_CHANGE_USR";
	public static final String REQUEST_FROM_GUEST_FAMILY_MORE_INFO = "GUEST_FAMILY_MORE_INFO";
	public static final String REQUEST_FROM_CREATE_GUEST_FAMILY_REQUEST = "CREATE_GUEST_FAMILY_REQUEST";


	//Http返回参数
	public static final String HTTP_RESPONSE_RSPCOD = "rspCod";
	/**
	 * Together with rspCod above, these name the fields read from a server reply; rspCod carries a
	 * code such as ErrorCode.RSPCOD_SUCCESS.
	 */
	public static final String HTTP_RESPONSE_RSPMSG = "rspMsg";
	public static final String HTTP_RESPONSE_RSPDATA = "rspData";

	//baby属性
	public static final String BABY_AGE_ZERO = "未满月";
	/**
	 * These are plain display text rather than codes, so any comparison has to use the exact
	 * characters.
	 */
	public static final String BABY_NOT_BORN = "孕中";
	
	//微信App_ID
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
	/**
	 * This is the Weibo authorization redirect, which must equal the callback registered for the
	 * app key. The scope list below is folded at compile time into one comma-separated string of
	 * eight permissions with no spaces, so a new permission needs a comma before it.
	 */
	public static final String WEIBO_APP_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

	//微博APP_scope
	public static final String WEIBO_APP_SCOPE =
			"email,direct_messages_read,direct_messages_write,"
					+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
					+ "follow_app_official_microblog," + "invitation_write";

	// 微信授权请求Sate
	public static final String WX_AUTH_REQUEST_STATE = "WX_AUTH_REQUEST_STATE";

	//LOCK_NUM的密码
	public static final String LOCK_NUMBER_PWD = "LOCK_NUMBER_PWD";

	/**
	 * Lowercase action values, each naming the purpose a mobile verification code is requested
	 * for.
	 */
	public static final String ACTION_REGISTER = "register";//基于用户注册/用于获取手机验证码时action的值
	public static final String ACTION_BIND_MOBILE = "bind_mobile";//基于用户绑定手机
	public static final String ACTION_RESET_LOGIN_PSW = "reset_login_psw";//基于用户修改密码
	public static final String ACTION_CHANGE_LOGIN_PSW = "change_login_psw";//基于用户更改密码
	public static final String ACTION_CHANGE_MOBILE = "change_mobile";//基于用户更改手机

	/**
	 * These are uppercase, unlike the actions above. ACTION_CREATE has the same text as
	 * COMMENT_TYPE_CREATE, so a string check cannot tell those two apart.
	 */
	public static final String ACTION_UPDATE = "UPDATE";//更新
	public static final String ACTION_CREATE = "CREATE";//添加
	public static final String COMMENT_TYPE_CREATE = "CREATE";//评论
	public static final String COMMENT_TYPE_REPLY = "REPLY";//回复
	
	//评论相关父类type值
	public static final String COMMENT_PARENT_CATEGORY_ARTICLE = "article";//文章
	/**
	 * The value "merchant" here has the same text as COMMENT_REQUEST_FROM_MERCHANT and
	 * USR_ROLE_MERCHANT.
	 */
	public static final String COMMENT_PARENT_CATEGORY_MERCHANT = "merchant";//商户
	public static final String COMMENT_PARENT_CATEGORY_QA = "qa";//问答
	public static final String COMMENT_PARENT_CATEGORY_POST = "post";//讨论
	public static final String COMMENT_PARENT_CATEGORY_MOMENT = "moment";//成长记录
	public static final String COMMENT_PARENT_CATEGORY_RECIPE = "recipe";//育儿食谱

	/**
	 * 分享 原始数据 条目类别
	 */
	public static final String SHARE_ORIGINAL_TYPE_KNOWLEDGE = "01";//文章
	/**
	 * Share type codes run from 01 to 06 and stay two digits wide, so type 7 would be written
	 * "07".
	 */
	public static final String SHARE_ORIGINAL_TYPE_QA = "02";//问答
	public static final String SHARE_ORIGINAL_TYPE_RECIPE = "03";//食谱
	public static final String SHARE_ORIGINAL_TYPE_AUDIO = "04";//音频
	public static final String SHARE_ORIGINAL_TYPE_POST = "05";//讨论贴
	public static final String SHARE_ORIGINAL_TYPE_POST_VOTE = "06";//投票

	//评论跳转页面类别
	public static final String COMMENT_REQUEST_FROM_MERCHANT = "merchant";
	/**
	 * Matching must be on the whole tag: a contains or endsWith check for "merchant" would also
	 * hit gaode_merchant.
	 */
	public static final String COMMENT_REQUEST_FROM_GAODE_MERCHANT = "gaode_merchant";
	public static final String COMMENT_REQUEST_FROM_USR_POST = "usr_post";
	public static final String COMMENT_REQUEST_FROM_USR_ARTICLE = "usr_article";
	public static final String COMMENT_REQUEST_FROM_RECIPE_DETAILS = "recipe_details";
	public static final String COMMENT_REQUEST_FROM_QUESTION_DETAILS = "question_details";
	public static final String COMMENT_REQUEST_FROM_ARTICLE_DETAILS = "article_details";
	public static final String COMMENT_REQUEST_FROM_POST_DETAILS = "post_details";
	public static final String COMMENT_REQUEST_FROM_COMMUNITY = "community";

    //发起发布的分享类型其他属性
	public static final String MOMENT_CREATE_TYPE_DEFAULT = "01"; //默认发布
	public static final String MOMENT_CREATE_TYPE_SHARE = "02"; //分享文章 问答 说说等
	public static final String MOMENT_CREATE_TYPE_DUPLICATION_BABY_MILESTONE_RECORD = "03"; //复制宝贝成长记录
	public static final String MOMENT_CREATE_TYPE_DUPLICATION_POST = "04"; //复制讨论
    /**
     * 设备类型(app手机型号)
     */
    public static final String USR_DEVICE_TYPE_IOS_APP = "01";//苹果app
    public static final String USR_DEVICE_TYPE_ANDROID_APP = "02";//安卓app
    public static final String USR_DEVICE_TYPE_WX_MP = "03";//微信小程序
    public static final String USR_DEVICE_TYPE_PC_WEB = "04";//PC网页
    public static final String USR_DEVICE_TYPE_MOBILE_WEB = "05";//Mobile网页
    
    /**
     *  登录方式
     */
    public static final String LOGIN_MODE_NEW = "new";//手机新建用户登录
    /**
     * Lowercase login modes, a separate set from the numeric LOGIN_TYPE_* codes further down,
     * which record the sign-in service.
     */
    public static final String LOGIN_VIA_PASSWORD = "password";//手机密码登陆
    public static final String LOGIN_VIA_MOBILE_V_CODE = "mobile_v_code";//手机验证码登陆
    
    /**
     * 支付渠道
     */
    public static final String PAY_CHANNEL_TYPE_ALIPAY = "01";//支付宝
    public static final String PAY_CHANNEL_TYPE_WEIXIN = "02";//微信
    
    /**
     * 支付相关的URL
     */
    public static final String URL_PAY_GUIDE = "https://www.app.example/pay/guide_android.html";//支付操作指南
    public static final String URL_PAY_FAQ = "https://www.app.example/pay/faq.html";//支付常见问题
	public static final String SERVICE_PROTOCOL_URL = "https://www.app.example/company/serviceProtocol.html";//服务协议
	public static final String USR_PRIVACY_URL = "https://www.app.example/company/privacy.html";//隐私保护条款
	public static final String URL_GUEST_FAMILY_INFO = "http://www.app.example/find/connect/guestfamily/about.html";//访客家庭说明


    /**
     * 系统消息类别相关常量
     */
	public static final String MSG_CATEGORY_TYPE_NEWSLETTER = "01";//系统通知类型
	public static final String MSG_CATEGORY_TYPE_ACTIVITY = "02";//活动信息类型
	public static final String MSG_CATEGORY_TYPE_INVITATION = "03";//练习册邀请类型
	public static final String MSG_CATEGORY_TYPE_LINKBABY = "04";//绑定宝贝消息类型
	public static final String MSG_CATEGORY_TYPE_REPLY_ME = "05";//回复我的类型
	public static final String MSG_CATEGORY_TYPE_LIKE_ME = "06";//点赞我的类型
	public static final String MSG_CATEGORY_TYPE_AT_ME = "07";//@我的类型
	/**
	 * Unlike its neighbours, this is a count limit rather than a category code, and it is a
	 * string, so numeric use needs parsing, e.g. Integer.parseInt gives 99.
	 */
	public static final String MSG_CATEGORY_LATEST_MSG_CNT_MAX = "99";//首页显示消息类型最大值
	public static final String MSG_CATEGORY_TYPE_GUEST_FAMILY_REQUEST_MORE_INFO = "08";//访客宝贝信息请求
	public static final String MSG_CATEGORY_TYPE_GUEST_FAMILY_REQUEST_JOIN = "09";//访客宝贝加入请求

	public static final String MSG_STATUS_NEW = "01"; //消息状态-新消息未读
    public static final String MSG_STATUS_AGREED = "02";//消息状态-已经同意
    public static final String MSG_STATUS_DENIED = "03";//消息状态-已经选择忽略
    public static final String MSG_STATUS_EXPIRED = "04";//消息状态-已经过期
	public static final String MSG_STATUS_READ = "05";//消息状态-普通消息已读未回复

	public static final String VISIBLE_SCOPE_ALL = "all";
	public static final String VISIBLE_SCOPE_FAMILY = "family";
	public static final String VISIBLE_SCOPE_SELF = "self";

	/**
	 *消息处理动作类别 Action Flag
	 */
	public static final String MSG_ACTION_FLAG_GUEST_FAMILY_HANDLE = "1";//处理访客家庭消息
	/**
	 * Action flags are single-digit strings, unlike the two-digit message codes, so compare with
	 * "1" and "2", not "01".
	 */
	public static final String MSG_ACTION_FLAG_GUEST_FAMILY_VIEW = "2";//查看访客家庭消息

	public final static String MSG_ACTIVITY_URL = "https://www.app.example/msg/activityMsg.html";//活动消息通知URL

	/**
	 * 家庭成员类别
	 */
	public static final String FAMILY_MEMBER_TYPE_USR = "usr";
	/**
	 * The value "usr" has the same text as USR_ROLE_USR.
	 */
	public static final String FAMILY_MEMBER_TYPE_BABY = "baby";

	public static final String FAMILY_ROLE_FATHER = "爸爸";
	public static final String FAMILY_ROLE_MOTHER = "妈妈";

	/**
	 * 用户登录类别
	 */
	public static final String LOGIN_TYPE_FROM_WX = "02";//用户从微信授权登录
	/**
	 * Code 01 is the plain app account and 02 to 04 are the three third-party sign-ins; the
	 * LOGIN_TYPE key further down names where one of these is kept.
	 */
	public static final String LOGIN_TYPE_FROM_QQ = "03";//用户从QQ授权登录
	public static final String LOGIN_TYPE_FROM_WB = "04";//用户从微博授权登录
	public static final String LOGIN_TYPE_DEFAULT = "01";//默认为app注册用户

	/**
	 * 优惠活动类型
	 */
	public static final String VIP_TYPE_TLQ_GLOBAL = "01";//天伦圈全局服务

	/**
	 * 用户认证状态
 	 */
	public static final String USR_AUTH_STATUS_NO_VIP = "00";
	/**
	 * Auth status starts at "00" rather than "01", so "01" already means a valid VIP.
	 */
	public static final String USR_AUTH_STATUS_VALID = "01";
	public static final String USR_AUTH_STATUS_EXPIRED = "02";

	/**
	 * These are the only int constants in the class, while the related USR_VALIDATION_LEVEL_*
	 * values are the strings "0" to "2", so the two sets cannot be compared directly.
	 */
	public static final int GUEST_FMILY_USR_ACCESS_LEVEL_DEFAULT = 0;//默认为0，无权查看
	public static final int GUEST_FMILY_USR_ACCESS_LEVEL_ACCESS_MORE_INFO = 1;//能够查看宝贝详情信息，包括家庭真实姓名

	/**
	 * 访客家庭请求类型
	 */
	public static final String GUEST_FAMILY_REQUEST_TYPE_CREATE = "01";//创建
	public static final String GUEST_FAMILY_REQUEST_TYPE_MORE_INFO = "02";//查看更多信息
	public static final String GUEST_FAMILY_REQUEST_TYPE_JOIN = "03";//加入

	/**
	 * 访客家庭往来条件标记
	 */
	public static final String GUEST_FAMILY_USR_CONDITION_FLAG_TRUE = "1";//满足
	/**
	 * False is "2", not "0", so a check against "0" never matches.
	 */
	public static final String GUEST_FAMILY_USR_CONDITION_FLAG_FALSE = "2";//不满足

	/**
	 * These flags track GUEST_FAMILY_REQUEST_TYPE_MORE_INFO and _JOIN but are numbered one lower
	 * ("01" and "02" against "02" and "03"), so the two sets cannot be swapped.
	 */
	public static final String	GUEST_FMILY_USR_ACTION_FLAG_DEFAULT = "00";//默认状态
	public static final String	GUEST_FMILY_USR_ACTION_FLAG_MORE_INFO_REQUESTED = "01";//申请了更多信息
	public static final String	GUEST_FMILY_USR_ACTION_FLAG_JOIN_REQUESTED = "02";//申请了加入

	/**
	 *邀请帖状态
	 */
	public static final String	INVITATION_STATUS_NEW = "1";//未处理邀请贴
	/**
	 * These use single digits, unlike most status codes here.
	 */
	public static final String	INVITATION_STATUS_RESOLVED = "2";//已处理邀请贴

	/**
	 *联系类型
	 */
	public static final String	CONTACT_TYPE_FEEDBACK = "01";//意见反馈
	public static final String	CONTACT_TYPE_COMPLAINT = "02";//投诉建议
	/**
	 * Contact types skip 03, going 01, 02, 04.
	 */
	public static final String	CONTACT_TYPE_REPORT_MERCHANT_ERROR = "04";//商户信息更正

	/**
	 * 商户类别
	 */
	public static final String MERCHANT_CATEGORY_CODE_PLAYGROUND = "01";//亲子乐园
	public static final String MERCHANT_CATEGORY_CODE_EDUCATION = "02";//教育机构
	public static final String MERCHANT_CATEGORY_CODE_ONLINE_EDUCATION = "03";//线上教育
	public static final String MERCHANT_CATEGORY_CODE_RESTAURANT = "04";//餐饮
	public static final String MERCHANT_CATEGORY_CODE_HOTEL = "05";//酒店
	public static final String MERCHANT_CATEGORY_CODE_PHOTOGRAPHY = "06";//摄影
	public static final String MERCHANT_CATEGORY_CODE_OTHERS = "99";//其他

	/**
	 * 消息列表条目类型分类
	 */
	public static final String NEWSLETTER_ITEM_TYPE_DATE = "01";//日期条目
	public static final String NEWSLETTER_ITEM_TYPE_HEAD = "02";//人物头像条目
	public static final String NEWSLETTER_ITEM_TYPE_NORMAL = "03";//具体消息信息条目

	/**
	 * 需要进入检索页面的检索范围
	 */
	public static final String SEARCH_SCOPE_FAVORITE = "FAVORITE";//我的收藏
	public static final String SEARCH_SCOPE_MINE = "MINE";//我的个人空间
	public static final String SEARCH_SCOPE_PUBLIC = "PUBLIC";//公共区域


	public final static String LOGIN_TYPE = "LOGIN_TYPE";//用户登录类别(来自QQ授权登录，微信授权登陆等)

    //存放在SHARED_PREFERENCES中，用作PUSH EXTRA DATA的KEY常量
	public static final String DEVICE_TOKEN = "DEVICE_TOKEN";//存放设备识别码
	/**
	 * DEVICE_TOKEN and DEVICE_ID are separate keys with separate entries. Changing the text of any
	 * key here leaves data already saved under the old text unread.
	 */
	public static final String DEVICE_ID = "DEVICE_ID";//存放设备识别码
	/**
	 * Unlike its neighbours, this key is camel case, and the saved text is what counts.
	 */
	public static final String DEVICE_TOKEN_USR_ID = "DeviceTokenUsrId";//存放Device Token所属的User ID
	public static final String UNREAD_MSG_CNT = "UNREAD_MSG_CNT";//存放用户未读消息条数
	public static final String LAST_GET_UNREAD_MSG_TIME = "LAST_GET_UNREAD_MSG_TIME";//存放最后一次在首页获取消息的时间
	public static final String LAST_OPEN_NEWSLETTER_TIME = "LAST_OPEN_NEWSLETTER_TIME";//存放最后一次打开消息面板的时间
    /**
     * Senders and receivers of this intent action must use this exact text; the package prefix
     * keeps it apart from other apps' actions.
     */
    public static final String INTENT_ACTION_REFRESH_UNREAD_MSG_CONFIG = "com.selvoro.tlq.REFRESH_UNREAD_MSG_CONFIG";//刷新未读信息及更新配置消息的ACTION名称
	public static final String MOBILE_SAVED_FLAG = "MOBILE_SAVED_FLAG";//表示用户是否登录过标记

	//存放在SHARED_PREFERENCES中，用作User Default Bean中Field Name的KEY常量
	public static final String USER = "user";
	public static final String USER_ID = "USER_ID";
	public static final String USERNAME = "USERNAME";
	public static final String USERPASSWORD = "USERPASSWORD";
	/**
	 * USER_ROLE is a key, and the two values that follow are what may be kept under it.
	 */
	public static final String USER_ROLE = "USER_ROLE";//用户角色
	public static final String USR_ROLE_USR = "usr";//角色为普通用户
	public static final String USR_ROLE_MERCHANT = "merchant";//角色为商户
	public static final String USER_NICK = "USER_NICK";
	public static final String USER_SHORT_DESC = "USER_SHORT_DESC";
	public static final String USER_REGIS_TIME = "USER_REGIS_TIME";
	public static final String USER_AVATAR = "USER_AVATAR";
	public static final String USER_MOBILE = "USER_MOBILE";
	public static final String USER_EMAIL = "USER_EMAIL";
	public static final String USER_STATUS = "USER_STATUS";
	public static final String USER_REF_BABY_USR_ID = "USER_REF_BABY_USR_ID";
	public static final String USER_REF_BABY_ID = "USER_REF_BABY_ID";
	public static final String USER_REF_BABY_NICK = "USER_REF_BABY_NICK";
	public static final String USER_REF_BABY_REALNAME = "USER_REF_BABY_REALNAME";
	public static final String USER_REF_BABY_IMG_AVATAR = "USER_REF_BABY_IMG_AVATAR";
	public static final String USER_REF_BABY_BIRTHDAY = "USER_REF_BABY_BIRTHDAY";
	public static final String USER_REF_BABY_SEX = "USER_REF_BABY_SEX";
	public static final String USER_REF_BABY_USR_FAMILY_ROLE = "USER_REF_BABY_USR_FAMILY_ROLE";//用户在宝贝家庭中的角色
	public static final String USER_REF_BABY_FAMILY_NAME = "USER_REF_BABY_FAMILY_NAME";//宝贝家庭
	public static final String USER_REF_BABY_FAMILY_ID = "USER_REF_BABY_FAMILY_ID";//宝贝家庭ID
	public static final String USER_VALIDATION_LEVEL = "USER_VALIDATION_LEVEL";


	public static final String USR_VALIDATION_LEVEL_DEFAULT = "0";
	public static final String USR_VALIDATION_LEVEL_ID_CARD_VERIFIED = "1";//身份证/护照认证过
	public static final String USR_VALIDATION_LEVEL_FAMILY_INFO_PROVIDED = "2";//提供了家庭真实姓名

	//宝贝属性对象键值
	public static final String BABY_UPDATE_FIELD_USR_ROLE = "usr_role";//用户在宝贝家庭的角色
	public static final String BABY_UPDATE_FIELD_SEX = "sex";//宝贝的性别
	public static final String BABY_UPDATE_FIELD_NICK = "nick";//宝贝的昵称
	public static final String BABY_UPDATE_FIELD_BIRTHDAY = "birthday";//宝贝的生日
	public static final String BABY_UPDATE_FIELD_FAMILY = "family";//宝贝家庭

    //存放在SHARED_PREFERENCES中，用作广告的KEY常量
	public static final String AD_FILE = "AD_FILE"; //广告文件
	public static final String AD_URL = "AD_URL"; //广告的视频
	public static final String AD_PIC_URL = "AD_PIC_URL";//广告的图片
	public static final String AD_DURATION = "AD_DURATION";//广告的轮回时间

	//用户列表入口
	public static final String USER_LIST_REQUEST_FROM_FOLLOW="Follow";//关注列表
	public static final String USER_LIST_REQUEST_FROM_FANS="Fans";//粉丝列表

	//动态播放类型
	public static final String AUDIO_REQUEST_FROM_MY="MyAudio";//我的音频播放列表
	public static final String AUDIO_REQUEST_FROM_MY_FAVORITE="MyFavoriteAudio";//我收藏的音频播放列表

	/**
	 * 从邀请进入回答页面标记参数
	 */
	public static final String ADD_ANSWER_REQUEST_FROM_INVITATION = "ADD_ANSWER_REQUEST_FROM_INVITATION";

	public static final String URI_SCHEME_TLQ = "tlq";
	/**
	 * This host is the same one used by the web page constants above.
	 */
	public static final String URI_HOST_TLQ = "www.app.example";


	/**
	 * 视频加密相关标记
	 */
	public static final String VIDEO_ENCRYPTION_FLAG_NOT_ENCRYPTED = "0";
	/**
	 * Single-digit string flags: "0" and "1".
	 */
	public static final String VIDEO_ENCRYPTION_FLAG_ENCRYPTED = "1";

}
