/*
 * Integer request codes that tag each screen or permission request started for a result, so the
 * handler of the reply can tell which request it answers. They fall into ranges: 257–307 for flows
 * that need a login first, 513–532 for ADD_* screens, 769–800 for other screens and requests, and
 * 2310–2321 for account settings. No two codes share a value. The class is not in numeric order,
 * so a new code has to be checked against the whole class.
 */
package com.selvoro.tlq.global;

public class RequestCode {
	public static final int REQUEST_FOR_LOCATION = 784;
	public static final int ENTER_ID_CARD_INFO = 789;//进入身份证信息填写界面
	public static final int  VERIFY_ID_CARD_INFO = 790;//进入身份证信息编辑界面进行更新
	public static final int  GUEST_FAMILY_USR_PROFILE = 791;// 访客家庭用户查看



	//系统消息相关
	public static final int SEND_MSG = 769;
	/**
	 * Values 769–777 are packed with no gaps, from SEND_MSG up to the camera permission code.
	 */
	public static final int USERCENTER_TO_SETTING = 770;//系统设置

	//宝贝页面相关
	public static final int TO_BABY_BASIC_INF = 771;
	public static final int FROM_BABY_BASIC_INF = 772;//进入宝贝基本信息界面
	public static final int  BABY_START_EXAM = 774;//进入测试界面进行更新

	//商户信息相关
	public static final int EDIT_MERCHANT_PROFILE = 773;//进入商家基本信息界面

	//检索相关
	public static final int SEARCH_RESULT = 775;//检索界面
	public static final int SCAN = 776;
	public static final int	REQUEST_PERMISSION_CAMERA = 777;//相机权限请求返回码

	//访客家庭相关
	public static final int REQUEST_FOR_GUEST_FAMILY_DETAILS = 785;//从访客宝贝列表跳转家庭详情页
	/**
	 * Guest-family codes take 785–788 and 792–793, with 789–791 above filling the gap between
	 * them, so the next free value here is 794.
	 */
	public static final int ACTION_TO_MY_GUEST_FAMILY = 792;//开始访客家庭的流程，并提示用户创建访客家庭
	public static final int ACTION_TO_GUEST_FAMILY_INF = 793;//开始填写上传访客家庭信息流程，如果当前用户已有此类资料，会预载到页面上进行编辑
	public static final int REQUEST_FOR_GUEST_FAMILY_CREATE = 786;//从家庭跳转到访客宝贝邀请帖发起页面
	public static final int REQUEST_FOR_GUEST_FAMILY_MORE_INFO = 787;//在家庭页面和相关主帖页面点击家庭，进行认可前进入家庭资料查看页面
	public static final int REQUEST_FOR_GUEST_FAMILY_JOIN= 788;//在访客宝贝帖子点“加入” 和 家庭详情中点击申请加入访客宝贝
	public static final int REQUEST_FOR_PAY = 800;//付款


	/**
	 * 功能发布时启动界面的返回码
	 */
	public static final int ADD_QUESTION = 514;
	/**
	 * ADD_* codes fill 513–521 and 528–532 without gaps; 522–527 are unused.
	 */
	public static final int ADD_RECIPE = 515;
	public static final int ADD_ARTICLE = 513;
	public static final int ADD_FEEDBACK = 530;//意见反馈
	public static final int ADD_MERCHANT = 529;//添加商户
	public static final int ADD_VOTE_ITEM = 528;

	public static final int ADD_VOTE = 521;
	public static final int  ADD_POST = 520;
	public static final int ADD_MOMENT= 519;
	public static final int ADD_MILESTONE_RECORD= 518;
	public static final int ADD_COMMENT = 517;
	public static final int ADD_ANSWER = 516;
	public static final int ADD_BABY = 531;
	public static final int ADD_GROWTH_RECORD = 532;

	/**
	 * LOGIN_FOR_* codes name the action that needed a login first; 266–271, 282–287 and 298–303
	 * are unused.
	 */
	public static final int LOGIN_FOR_ADD_FAVORITE = 260;
	public static final int LOGIN_FOR_ADD_LIKE = 259;
	public static final int LOGIN_FOR_ADD_COMMENT = 257;
	public static final int LOGIN_FOR_ADD_REPLY = 258;
	public static final int LOGIN_FOR_ADD_ANSWER = 264;
	public static final int LOGIN_FOR_ADD_RECIPE = 262;
	public static final int LOGIN_FOR_ADD_QUESTION = 263;
	public static final int LOGIN_FOR_ADD_ARTICLE = 261;
	public static final int LOGIN_FOR_ADD_VOTE = 273;
	public static final int LOGIN_FOR_ADD_POST = 272;


	public static final int LOGIN_FOR_ADD_MOMENT = 265;
	public static final int LOGIN_FOR_ADD_BABY = 274;
	public static final int LOGIN_FOR_ADD_MERCHANT = 276;

	public static final int LOGIN_FOR_LINK_BABY = 275;
	public static final int LOGIN_FOR_GO_HOME = 277;
	public static final int LOGIN_FOR_PUBLISH_TO_MY_ZONE = 278;
	public static final int LOGIN_FOR_MESSAGE = 279;
	public static final int LOGIN_FOR_MY_BABY_LIST = 280;
	public static final int LOGIN_FOR_MY_FAVORITE_LIST = 281;

	public static final int LOGIN_FOR_USR_ACCOUNT = 292;
	public static final int LOGIN_FOR_USR_BABY = 293;
	public static final int LOGIN_FOR_USR_MOMENT = 294;
	public static final int LOGIN_FOR_SEND_MSG = 295;
	public static final int LOGIN_FOR_HOME_PAGE = 296;
	public static final int LOGIN_FOR_SCAN_WEB_LOGIN_QRCODE = 297;
	public static final int LOGIN_FOR_REQUEST_GUEST_FAMILY= 304;//从宝贝列表进入访客家庭查看
	public static final int LOGIN_FOR_REQUEST_GUEST_FAMILY_MORE_INFO= 305;//申请查看访客家庭更多信息
	public static final int LOGIN_FOR_REQUEST_GUEST_FAMILY_JOIN= 306;//申请加入访客家庭
	public static final int LOGIN_FOR_VIP= 307;

	/**
	 * 个人空间相关的返回码
	 */
	public static final int LOGIN_FOR_MY_FANS_LIST= 290;//我的粉丝列表
	/**
	 * These personal-space codes, 288–291, fall inside the LOGIN_FOR_* range and are listed out of
	 * value order.
	 */
	public static final int LOGIN_FOR_MY_FOLLOW_LIST= 289;//我的关注列表
	public static final int LOGIN_FOR_MY_PUBLISH_LIST= 288;//我的发布列表
	public static final int LOGIN_FOR_MY_PLAY_LIST= 291;//我的播放列表


	/**
	 * 跟个人信息设置相关(从账户详情开始)
	 * **/
	public static final int ACCOUNT_TO_AVATAR = 2311;
	/**
	 * Account-setting codes are four digits, 2310–2313 and 2320–2321, far above the rest;
	 * 2314–2319 are unused.
	 */
	public static final int USERCENTER_TO_AVATAR = 2310;
	public static final int ACCOUNT_TO_NICK = 2312;
	public static final int ACCOUNT_TO_SHORT_DESC= 2313;
	public static final int	ACCOUNT_TO_MOBILE= 2320;
	public static final int	ACCOUNT_TO_PASSWROD= 2321;
}
