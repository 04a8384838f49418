/*
 * Holds the client's server locations as string constants: the base address, a program prefix
 * built from it, and one endpoint per server action formed by appending a module segment and an
 * action name ending in ".do". A second group pairs upload folders, each as a full URL and as the
 * same folder's relative path. No state changes at run time. Every value is fixed when the class
 * is compiled. Callers just read a constant and use it as the request target or as the prefix for
 * a file name.
 */
package com.selvoro.tlq.global;

/**
 * Every field is a final String set from literals and other such fields, so each is a compile-time
 * constant. The Java compiler copies these values into the classes that read them. After any edit
 * here, those classes must be rebuilt too, or they keep sending requests to the old strings.
 */
public class Urls {

    /**
     * Ends with a slash, and no suffix appended below begins with one. Every joined value
     * therefore gets exactly one slash at each seam. Both the endpoint prefix and every *_FILE_URL
     * folder start from this value, so changing it moves all of them together.
     */
    public static final String BASE_URL = "https://api.app-backend.example/";
    /**
     * This must stay declared after BASE_URL, because Java rejects a field initializer that names
     * a later field by simple name. For example, LOGIN resolves to BASE_URL, then "tlq-app/1_0/",
     * then "user/login.do". The version segment is shared, so editing it here retargets every
     * endpoint built on this prefix.
     */
    public static final String BASE_URL_PROGRAM = BASE_URL + "tlq-app/1_0/";


    /**
     * Sits under the "alipay/" module segment, separate from the "tlq/" and "user/" segments that
     * most other endpoints use.
     */
    public static final String ALIPAY_APP_PAY = BASE_URL_PROGRAM + "alipay/appPay.do";


    /**
     * These three constants are distinct paths that differ only in the trailing "ForGuest" or
     * "ForMember". Pick the constant whose path matches the caller's user state, not whichever
     * name looks closest.
     */
    public static final String GET_MOBILE_V_CODE = BASE_URL_PROGRAM + "user/getMobileVCode.do";
    public static final String GET_MOBILE_V_CODE_FOR_GUEST = BASE_URL_PROGRAM + "user/getMobileVCodeForGuest.do";
    public static final String GET_MOBILE_V_CODE_FOR_MEMBER = BASE_URL_PROGRAM + "user/getMobileVCodeForMember.do";
    /**
     * Uses the "vcode/" segment rather than "user/", even though it sits among the account
     * endpoints.
     */
    public static final String CHECK_V_CODE = BASE_URL_PROGRAM + "vcode/checkVcode.do";
    public static final String REGISTER = BASE_URL_PROGRAM + "user/register.do";
    public static final String LOGIN = BASE_URL_PROGRAM + "user/login.do";
    public static final String SET_LOGIN_PSW = BASE_URL_PROGRAM  + "user/setLoginPsw.do";
    public static final String CHECK_ID_CARD_NO_EXISTS = BASE_URL_PROGRAM  + "user/checkIdCardNoExists.do";
    public static final String SAVE_USR_VALIDATION_INFO = BASE_URL_PROGRAM  + "user/saveUsrValidationInfo.do";//保存实名验证信息
    public static final String RESET_LOGIN_PSW = BASE_URL_PROGRAM  + "user/resetLoginPsw.do";
    public static final String CHANGE_LOGIN_PSW = BASE_URL_PROGRAM  + "user/changeLoginPsw.do";
    public static final String FOLLOW_USR = BASE_URL_PROGRAM  + "user/followUsr.do";
    /**
     * The three third-party login endpoints differ only in the provider suffix on the path.
     * BIND_MOBILE_FOR_THIRD_PART_LOGIN below is a separate path from plain BIND_MOBILE, and the
     * two are not interchangeable strings.
     */
    public static final String LOGIN_WITH_QQ = BASE_URL_PROGRAM + "user/loginWithQQ.do";
    public static final String LOGIN_WITH_WX = BASE_URL_PROGRAM + "user/loginWithWX.do";
    public static final String LOGIN_WITH_WEIBO = BASE_URL_PROGRAM + "user/loginWithWeibo.do";
    public static final String BIND_MOBILE = BASE_URL_PROGRAM + "user/bindMobile.do";
    public static final String BIND_MOBILE_FOR_THIRD_PART_LOGIN = BASE_URL_PROGRAM + "user/bindMobileForThirdPartLogin.do";
    /**
     * Sits under "app/", not "user/", despite its place in this block. SAVE_DEVICE_ID further down
     * shares that segment.
     */
    public static final String GET_APP_DTO = BASE_URL_PROGRAM + "app/getAppDto.do";
    public static final String UPDATE_USR_NICK = BASE_URL_PROGRAM + "user/updateUsrNick.do";
    /**
     * The path spells the action "validUsrForChangeMobile", not the "User" spelling in the
     * constant name. Search for that path text when matching it against server routes.
     */
    public static final String VALID_USER_FOR_CHANGE_MOBILE = BASE_URL_PROGRAM + "user/validUsrForChangeMobile.do";
    public static final String CHANGE_MOBILE = BASE_URL_PROGRAM + "user/changeMobile.do";
    public static final String GET_HOT_USR_LIST = BASE_URL_PROGRAM + "user/getHotUsrList.do";
    public static final String GET_USR_LIST = BASE_URL_PROGRAM + "user/getUsrList.do";
    /**
     * The constant name says "USR" but the path says "uploadUserImg". Only the path string reaches
     * the server.
     */
    public static final String UPLOAD_USR_IMG = BASE_URL_PROGRAM + "user/uploadUserImg.do";
    public static final String GET_USR_BASIC_INF = BASE_URL_PROGRAM + "user/getUsrBasicInf.do";
    public static final String UPDATE_USR_SHORT_DESC = BASE_URL_PROGRAM + "user/updateUsrShortDesc.do";
    public static final String GET_MY_REF_BABY = BASE_URL_PROGRAM + "user/getMyRefBaby.do";
    public static final String SHARE_TO_MY_HOMEPAGE = BASE_URL_PROGRAM + "user/shareToMyHomePage.do";


    /**
     * The action name carries an "ForAndroid" suffix that the constant name leaves out.
     */
    public static final String SAVE_DEVICE_ID = BASE_URL_PROGRAM + "app/saveDeviceIdForAndroid.do";

    /**
     * Recipe actions from here on use the "tlq/" module segment. Only this constant has a "_URL"
     * suffix among them, and it is still an action endpoint, not a file folder.
     */
    public static final String SAVE_RECIPE_URL = BASE_URL_PROGRAM + "tlq/saveRecipe.do";
    public static final String FAVORITE_RECIPE = BASE_URL_PROGRAM + "tlq/favoriteRecipe.do";
    public static final String REMOVE_RECIPE_FROM_FAVORITE_LIST = BASE_URL_PROGRAM + "tlq/removeRecipeFromFavoriteList.do";
    public static final String GET_FAVORITE_RECIPE_LIST = BASE_URL_PROGRAM + "tlq/getFavoriteRecipeList.do";
    public static final String GET_MY_RECIPE_LIST = BASE_URL_PROGRAM + "tlq/getMyRecipeList.do";
    public static final String CLEAR_FAVORITE_RECIPE_LIST = BASE_URL_PROGRAM + "tlq/clearFavoriteRecipeList.do";
    public static final String SEARCH_RECIPE_BY_KEYWORD = BASE_URL_PROGRAM + "tlq/searchRecipeByKeyword.do";
    /**
     * The favorite and published search paths append "ByKeyword" to a longer action name than
     * their constant names show: "searchMyFavoriteRecipeByKeyword" and
     * "searchMyPublishRecipeByKeyword".
     */
    public static final String SEARCH_MY_FAVORITE_RECIPE = BASE_URL_PROGRAM + "tlq/searchMyFavoriteRecipeByKeyword.do";
    public static final String SEARCH_MY_PUBLISH_RECIPE = BASE_URL_PROGRAM + "tlq/searchMyPublishRecipeByKeyword.do";
    public static final String LIKE_RECIPE = BASE_URL_PROGRAM + "tlq/likeRecipe.do";
    public static final String GET_HOT_KEYWORD_LIST = BASE_URL_PROGRAM + "tlq/getHotKeywordList.do";
    public static final String GET_FOOD_HOT_KEYWORD_LIST = BASE_URL_PROGRAM + "tlq/getFoodHotKeywordList.do";//获取食材热门关键字
    public static final String GET_FAVORITE_ARTICLE_LIST = BASE_URL_PROGRAM + "tlq/getFavoriteArticleList.do";
    public static final String GET_FAVORITE_QUESTION_LIST = BASE_URL_PROGRAM + "tlq/getFavoriteQuestionList.do";

    /**
     * Family, baby and message actions begin here. Most use "tlq/", but the next few lines mix in
     * other segments, so check each path before grouping them by module.
     */
    public static final String SAVE_NEW_FAMILY = BASE_URL_PROGRAM + "tlq/saveNewFamily.do";//新增家庭
    public static final String LINK_BABY_TO_USER = BASE_URL_PROGRAM + "tlq/linkBabyToUser.do";//绑定亲人
    public static final String SEARCH_USER_FOR_LINK_BABY = BASE_URL_PROGRAM + "tlq/searchUserForLinkBaby.do";//搜索可绑定的用户
    public static final String QRY_FAMILY_LIST = BASE_URL_PROGRAM + "tlq/qryFamilyList.do";//查询家庭列表
    public static final String GET_BABY_LIST = BASE_URL_PROGRAM + "tlq/getBabyList.do";//查询宝宝列表
    public static final String GET_BABY_FAMILY = BASE_URL_PROGRAM + "tlq/getBabyFamily.do";//查询家庭
    public static final String SAVE_MSG = BASE_URL_PROGRAM + "tlq/saveMsg.do";//创建消息
    /**
     * This one goes to the "invitation/" module segment instead of "tlq/".
     */
    public static final String GET_INVITATION_MSG_LIST_BY_USR = BASE_URL_PROGRAM + "invitation/getInvitationMsgListByUsr.do";//邀请消息列表
    public static final String UPDATE_MSG_BY_ID = BASE_URL_PROGRAM + "tlq/updateMsgById.do";//更新消息
    public static final String GET_MSG_LIST = BASE_URL_PROGRAM + "tlq/getMsgList.do";//获取消息列表
    public static final String GET_MSG_CATEGORY_LIST = BASE_URL_PROGRAM + "tlq/getMsgCategoryList.do";//获取消息分类列表
    /**
     * Uses "user/" even though it sits among the "tlq/" message endpoints.
     */
    public static final String QR_LOGIN = BASE_URL_PROGRAM + "user/qrLogin.do";//二维码登陆
    public static final String UPDATE_MSG_STATUS_BY_USR = BASE_URL_PROGRAM + "tlq/updateMsgStatusByUsr.do";//消息全部设置为已读
    public static final String UPDATE_BABY_AVATAR = BASE_URL_PROGRAM + "tlq/updateBabyAvatar.do";//更新宝宝头像
    public static final String UPDATE_BABY_INF = BASE_URL_PROGRAM + "tlq/updateBabyInf.do";//更新宝宝信息
    public static final String SAVE_BABY_INF = BASE_URL_PROGRAM + "tlq/saveBabyInf.do";//保存宝宝信息
    public static final String SAVE_BABY_RAISE_RECORD = BASE_URL_PROGRAM + "tlq/saveBabyRaiseRecord.do";//保存育儿记录
    public static final String GET_BABY_RAISE_STATISTIC_INF = BASE_URL_PROGRAM + "tlq/getBabyRaiseStatisticInf.do";//获取本周统计信息

    /**
     * The path is "getBabyRaiseRecordByBabyIdAndDate", which the constant name shortens to "LIST".
     * The path shows the server action is keyed by baby id and date.
     */
    public static final String GET_BABY_RAISE_RECORD_LIST = BASE_URL_PROGRAM + "tlq/getBabyRaiseRecordByBabyIdAndDate.do";//获取某宝宝某天的育儿记录
    public static final String SEARCH_FOOD_BY_KEYWORD = BASE_URL_PROGRAM + "tlq/searchFoodByKeyword.do";//搜索食材
    public static final String GET_BABY_RAISE_RECORD_INF = BASE_URL_PROGRAM + "tlq/getBabyRaiseRecordInf.do";//获取某条育儿记录
    public static final String GET_FOOD_LIST_BY_CATEGORY = BASE_URL_PROGRAM + "tlq/getFoodListByCategory.do";//按分类获取食物列表
    public static final String GET_BABY_SUGGESTION_RECIPE_LIST = BASE_URL_PROGRAM + "tlq/getBabySuggestionRecipeList.do";//获取推荐宝宝辅食食谱
    public static final String SAVE_BABY_GROWTH_RECORD = BASE_URL_PROGRAM + "tlq/saveBabyGrowthRecord.do";//保存宝宝的成长记录
    public static final String DELETE_BABY_GROWTH_RECORD = BASE_URL_PROGRAM + "tlq/deleteBabyGrowthRecord.do";//删除宝宝成长记录
    public static final String GET_BABY_GROWTH_RECORD_DTO = BASE_URL_PROGRAM + "tlq/getBabyGrowthRecordDto.do";//获取宝宝的成长记录详情
    public static final String GET_BABY_GROWTH_RECORD_LIST = BASE_URL_PROGRAM + "tlq/getBabyGrowthRecordList.do";//获取宝宝的成长记录列表
    public static final String GET_TAG_LIST = BASE_URL_PROGRAM + "tlq/getTagList.do";//获取某分类下的所有标签
    public static final String FAVORITE_ARTICLE = BASE_URL_PROGRAM + "tlq/favoriteArticle.do";//收藏文章
    public static final String REMOVE_ARTICLE_FROM_FAVORITE_LIST = BASE_URL_PROGRAM + "tlq/removeArticleFromFavoriteList.do";//从收藏列表中删除文章
    public static final String GET_ARTICLE_LIST = BASE_URL_PROGRAM + "tlq/getArticleList.do";//首页文章列表
    public static final String GET_ARTICLE_LIST_BY_TAG = BASE_URL_PROGRAM + "tlq/getArticleListByTag.do";//按标签获取文章列表
    public static final String GET_ARTICLE_LIST_BY_USR = BASE_URL_PROGRAM + "tlq/getArticleListByUsr.do";//获取某个人的文章列表
    public static final String GET_MY_ARTICLE_LIST = BASE_URL_PROGRAM + "tlq/getMyArticleList.do";//获取发布的文章列表
    public static final String GET_ARTICLE_DETAILS = BASE_URL_PROGRAM + "tlq/getArticleDetails.do";//获取文章详情
    /**
     * The path is "getCommentListByParentId", longer than the constant name. The existing note
     * says it serves both articles and posts.
     */
    public static final String GET_COMMENT_LIST = BASE_URL_PROGRAM + "tlq/getCommentListByParentId.do";//文章/帖子评论列表查询
    public static final String ADD_COMMENT_LIKE_CNT = BASE_URL_PROGRAM + "tlq/addCommentLikeCnt.do";//评论点赞
    /**
     * The constant name says "COMMENT_REPLY_LIST", while the path is "getReplyListByCommentId".
     */
    public static final String GET_COMMENT_REPLY_LIST = BASE_URL_PROGRAM + "tlq/getReplyListByCommentId.do";//评论回复列表查询
    public static final String SAVE_COMMENT_OR_REPLY = BASE_URL_PROGRAM + "tlq/saveCommentOrReply.do";//保存评论或回复
    /**
     * The path adds "List" to the action, "searchArticleListByKeyword", which the constant name
     * leaves out. The sibling favorite and published searches below follow the same
     * "ListByKeyword" form.
     */
    public static final String SEARCH_ARTICLE_BY_KEYWORD = BASE_URL_PROGRAM + "tlq/searchArticleListByKeyword.do";//搜索文章
    public static final String LIKE_ARTICLE = BASE_URL_PROGRAM + "tlq/likeArticle.do";//点赞文章
    public static final String SEARCH_MY_FAVORITE_ARTICLE = BASE_URL_PROGRAM + "tlq/searchMyFavoriteArticleListByKeyword.do";//搜索我收藏的文章列表
    public static final String SEARCH_MY_PUBLISH_ARTICLE = BASE_URL_PROGRAM + "tlq/searchMyPublishArticleListByKeyword.do";//搜索我发布的文章列表
    public static final String GET_QUESTION_LIST = BASE_URL_PROGRAM + "tlq/getQuestionList.do";//获取问答列表
    public static final String GET_QUESTION_DETAIL = BASE_URL_PROGRAM + "tlq/getQuestionDetail.do";//获取问答详情
    public static final String GET_ANSWER_LIST = BASE_URL_PROGRAM + "tlq/getAnswerList.do";//获取回答列表
    public static final String FOLLOW_QUESTION = BASE_URL_PROGRAM + "tlq/followQuestion.do";//关注问答
    public static final String LIKE_ANSWER = BASE_URL_PROGRAM + "tlq/likeAnswer.do";//点赞回答
    public static final String SAVE_ANSWER = BASE_URL_PROGRAM + "tlq/saveAnswer.do";//保存问答
    public static final String GET_QUESTION_LIST_BY_USR = BASE_URL_PROGRAM + "tlq/getQuestionListByUsr.do";//他的问答列表
    public static final String GET_MY_QUESTION_LIST = BASE_URL_PROGRAM + "tlq/getMyQuestionList.do";//我提出的问题列表
    public static final String SEARCH_QA_BY_KEYWORD = BASE_URL_PROGRAM + "tlq/searchQAByKeyword.do";//搜索问答列表
    public static final String SEARCH_MY_FAVORITE_QA = BASE_URL_PROGRAM + "tlq/searchMyFavoriteQAByKeyword.do";//搜索我收藏的问答列表
    public static final String SEARCH_MY_PUBLISH_QA = BASE_URL_PROGRAM + "tlq/searchMyPublishQAByKeyword.do";//搜索我发布的问答列表
    public static final String GET_RECIPE_LIST = BASE_URL_PROGRAM + "tlq/getRecipeList.do";//获取食谱列表
    public static final String GET_RECIPE_DETAILS = BASE_URL_PROGRAM + "tlq/getRecipeDetails.do";//获取食谱详情
    public static final String SAVE_QUESTION = BASE_URL_PROGRAM + "tlq/saveQuestion.do";//保存提问
    public static final String SAVE_BABY_EXAM_RESULT = BASE_URL_PROGRAM + "tlq/saveBabyExamResult.do";//保存测试结果
    /**
     * The constant name ends in "INF", but the path calls "getBabyExamResult". It pairs with
     * SAVE_BABY_EXAM_RESULT above.
     */
    public static final String GET_BABY_EXAM_INF = BASE_URL_PROGRAM + "tlq/getBabyExamResult.do";//获取测试结果
    public static final String GET_NEWSLETTER_ITEM_LIST = BASE_URL_PROGRAM + "tlq/getNewsletterItemList.do";//获取菜单的资讯信息
    public static final String GET_FUNCTION_ITEM_LIST = BASE_URL_PROGRAM + "tlq/getFunctionItemList.do";//获取功能菜单项
    public static final String GET_TAB_LIST = BASE_URL_PROGRAM + "tlq/getTabList.do";//获取顶部Tab列表
    /**
     * The existing note matches the one on SAVE_BABY_GROWTH_RECORD, but the paths differ:
     * "saveMilestoneRecord" here and "saveBabyGrowthRecord" above. Choose by path, not by the
     * note.
     */
    public static final String SAVE_MILESTONE_RECORD = BASE_URL_PROGRAM + "tlq/saveMilestoneRecord.do";//保存宝宝成长记录
    public static final String GET_MILESTONE_RECORD_CATEGORY_LIST = BASE_URL_PROGRAM + "tlq/getMilestoneRecordCategoryList.do";//获取成长记录分类
    public static final String GET_MILESTONE_RECORD_LIST = BASE_URL_PROGRAM + "tlq/getMilestoneRecordList.do";//获取成长记录列表
    public static final String GET_MILESTONE_RECORD_DTO = BASE_URL_PROGRAM + "tlq/getMilestoneRecordDto.do";//获取成长记录详情
    /**
     * This constant and the other "_URL"-suffixed ones nearby are endpoints under
     * BASE_URL_PROGRAM. Only the *_FILE_URL and *_IMG_URL, *_LRC_URL constants further down are
     * upload folders.
     */
    public static final String ADD_COMMENT_URL = BASE_URL_PROGRAM + "tlq/addComment.do";//保存评论信息
    public static final String ADD_LIKE_URL = BASE_URL_PROGRAM + "tlq/addLike.do";//保存点赞信息
    public static final String REMOVE_LIKE_URL = BASE_URL_PROGRAM + "tlq/removeLike.do";//取消点赞信息
    /**
     * The constant is named ADD, but the server action is "saveArticle".
     */
    public static final String ADD_ARTICLE_URL = BASE_URL_PROGRAM + "tlq/saveArticle.do";//发表文章
    public static final String ADD_MOMENT_URL = BASE_URL_PROGRAM + "tlq/addMoment.do";//发布动态
    public static final String GET_MOMENT_LIST_URL = BASE_URL_PROGRAM + "tlq/getMomentList.do";//获取动态列表
    public static final String REMOVE_MOMENT_URL = BASE_URL_PROGRAM + "tlq/removeMoment.do";//动态删除
    public static final String GET_DATA_ACTIVITY_RAISEBABY = BASE_URL_PROGRAM + "tlq/getDataActivityRaiseBaby.do";//获取育儿功能首页
    public static final String GET_REPLY_ME_MSG_DTO_LIST = BASE_URL_PROGRAM + "tlq/getReplyMeMsgDtoList.do";//获取回复我的消息列表
    public static final String GET_AT_ME_MSG_DTO_LIST = BASE_URL_PROGRAM + "tlq/getAtMeMsgDtoList.do";//获取at我的消息列表
    public static final String GET_UNREAD_MSG_CNT = BASE_URL_PROGRAM + "tlq/getUnreadMsgCnt.do";//获取未读消息条数
    public static final String GET_AUDIO_LIST_BY_TYPE = BASE_URL_PROGRAM + "tlq/getAudioListByType.do";//获取音频列表
    public static final String ADD_AUDIO_TO_PLAY_LIST = BASE_URL_PROGRAM + "tlq/addAudioToPlayList.do";//添加音频到播放列表
    public static final String REMOVE_AUDIO_FROM_PLAY_LIST = BASE_URL_PROGRAM + "tlq/removeAudioFromPlayList.do";//从播放列表删除音频
    public static final String CLEAR_PLAY_LIST_BY_USR = BASE_URL_PROGRAM + "tlq/clearPlayListByUsr.do";//清空用户播放列表
    public static final String GET_PLAY_LIST_BY_USR = BASE_URL_PROGRAM + "tlq/getPlayListByUsr.do";//获取用户的播放列表
    public static final String SEARCH_AUDIO_LIST_BY_KEYWORD = BASE_URL_PROGRAM + "tlq/searchAudioListByKeyword.do";//搜索音频
    public static final String ADD_AUDIO_TO_FAVORITE_LIST = BASE_URL_PROGRAM + "tlq/addAudioToFavoriteList.do";//添加音频到收藏列表
    public static final String REMOVE_AUDIO_FROM_FAVORITE_LIST = BASE_URL_PROGRAM + "tlq/removeAudioFromFavoriteList.do";//从收藏列表删除音频
    /**
     * The path is "cntUsrPlayList" and carries no "Audio" part, unlike the constant name.
     */
    public static final String CNT_USR_AUDIO_PLAY_LIST = BASE_URL_PROGRAM + "tlq/cntUsrPlayList.do";//统计用户音频播放列表的记录数
    public static final String SAVE_CONTACT = BASE_URL_PROGRAM + "tlq/saveContact.do";//保存关联联系人
    /**
     * Sits under the "tag/" module segment. GET_TAG_LIST above is a different path under "tlq/".
     */
    public static final String GET_TAG_LIST_MODEL = BASE_URL_PROGRAM + "tag/getTagListModel.do";//获取模块可选的标签列表
    public static final String GET_EXAM_ITEM_LIST_BY_BABY_BIRTHDAY = BASE_URL_PROGRAM + "tlq/getExamItemListByBabyBirthday.do";//根据宝宝出生日期获取体检项目列表
    public static final String GET_BABY_ALBUM_ITEM_DTO_LIST = BASE_URL_PROGRAM + "tlq/getBabyAlbumItemDtoList.do";//获取宝宝相册列表
    public static final String GET_VACCINE_LIST = BASE_URL_PROGRAM + "tlq/getVaccineList.do";//获取疫苗列表
    public static final String GET_VACCINE_DETAIL = BASE_URL_PROGRAM + "tlq/getVaccineDetail.do";//获取疫苗详情
    public static final String SAVE_VACCINE_DETAIL_BY_BABY = BASE_URL_PROGRAM + "tlq/saveVaccineDetailByBaby.do";//保存宝宝的疫苗信息
    /**
     * Takes a POI id, like GET_MERCHANT_INF_BY_POIID in the merchant block, though this one lives
     * under "tlq/".
     */
    public static final String GET_COMMENT_LIST_BY_POIID = BASE_URL_PROGRAM + "tlq/getCommentListByPoiId.do";//根据POIId获取评论列表


    /**
     * Each folder appears twice: a *_URL built on BASE_URL for fetching, and a *_PATH holding the
     * same relative text. The relative text is written out twice rather than derived, so the two
     * literals must change together or the pair stops matching. Both end in a slash, so a file
     * name can be appended directly.
     */
    public final static String TAG_FILE_URL = BASE_URL + "tlq_upload/raisebaby/tag/";//标签头像存储位置
    /**
     * The relative form has no leading slash and no host. It matches the part of the *_URL that
     * follows BASE_URL.
     */
    public final static String TAG_FILE_PATH = "tlq_upload/raisebaby/tag/";//标签头像存储位置
    public final static String ARTICLE_FILE_URL = BASE_URL + "tlq_upload/raisebaby/article/";//文章文件存储位置
    public final static String ARTICLE_FILE_PATH = "tlq_upload/raisebaby/article/";//文章文件存储位置
    public final static String AUDIO_IMG_URL = BASE_URL + "tlq_upload/raisebaby/audio/img/";//音频头像存储位置
    public final static String AUDIO_IMG_PATH = "tlq_upload/raisebaby/audio/img/";//音频头像存储位置
    public final static String RECIPE_FILE_URL = BASE_URL + "tlq_upload/raisebaby/recipe/";//食谱文件存储位置
    public final static String RECIPE_FILE_PATH = "tlq_upload/raisebaby/recipe/";//食谱文件存储位置
    /**
     * The baby, user, newsletter and sub-module folders sit directly under "tlq_upload/". The tag,
     * article, recipe and audio folders are nested one level deeper under "raisebaby/".
     */
    public final static String BABY_FILE_URL = BASE_URL + "tlq_upload/baby/";//宝宝头像存储位置
    public final static String BABY_FILE_PATH = "tlq_upload/baby/";//宝宝头像存储位置
    /**
     * The three audio folders split by content: "img/" for cover images, "file/" for the audio
     * itself and "lrc/" for lyric files. Each has its own URL and path pair.
     */
    public final static String AUDIO_FILE_URL = BASE_URL + "tlq_upload/raisebaby/audio/file/";//音频文件存储位置
    public final static String AUDIO_FILE_PATH = "tlq_upload/raisebaby/audio/file/";//音频文件存储位置
    public final static String AUDIO_LRC_URL = BASE_URL + "tlq_upload/raisebaby/audio/lrc/";//音频歌词文件存储位置
    public final static String AUDIO_LRC_PATH = "tlq_upload/raisebaby/audio/lrc/";//音频歌词文件存储位置
    public final static String USR_FILE_URL = BASE_URL + "tlq_upload/usr/";//用户头像存储位置
    public final static String USR_FILE_PATH = "tlq_upload/usr/";//用户头像存储位置
    public final static String NEWSLETTER_FILE_URL = BASE_URL + "tlq_upload/newsletter/";//资讯文件存储位置
    public final static String NEWSLETTER_FILE_PATH = "tlq_upload/newsletter/";//资讯文件存储位置
    public final static String TLQ_FILE_URL = BASE_URL + "tlq_upload/tlq/";//子模块头像存储位置
    public final static String TLQ_FILE_PATH = "tlq_upload/tlq/";//子模块头像存储位置

    //商家模块接口
    public final static String GET_MERCHANT_CATEGORY_LIST =  BASE_URL_PROGRAM+"merchant/getMerchantCategoryList.do";//获取商家类别列表
    /**
     * Merchant endpoints all use the "merchant/" segment and are joined with no spaces around "+".
     * The spacing has no effect on the values.
     */
    public final static String GET_MERCHANT_INF =  BASE_URL_PROGRAM+"merchant/getMerchantInf.do";//获取商家信息
    public final static String SEARCH_MERCHANT_BY_KEYWORD = BASE_URL_PROGRAM+"merchant/searchMerchantByKeyword.do";//搜索商家
    public final static String GET_NEARBY_MERCHANT_LIST = BASE_URL_PROGRAM+"merchant/getNearbyMerchantList.do";//查询附近的商家
    /**
     * The ADD and UPDATE names map to the server actions "saveMerchant" and "updateMerchant".
     */
    public final static String ADD_MERCHANT_URL = BASE_URL_PROGRAM+"merchant/saveMerchant.do";//商家信息保存
    public final static String UPDATE_MERCHANT_URL = BASE_URL_PROGRAM+"merchant/updateMerchant.do";//商家信息更新
    public final static String GET_MERCHANT_INF_BY_POIID = BASE_URL_PROGRAM+"merchant/getMerchantInfByPoiId.do";//根据POI获取商家信息

    /**
     * This constant and GET_GUEST_FAMILY_USR further down carry the same note, but they call
     * different actions: "getGuestFamilyUsrInfo" and "getGuestFamilyUsr". Pick the constant by
     * path.
     */
    public final static String GET_GUEST_FAMILY_USR_INFO = BASE_URL_PROGRAM+"guestFamily/getGuestFamilyUsrInfo.do"; // 获取亲人信息
    public final static String GET_GUEST_FAMILY_INF = BASE_URL_PROGRAM+"guestFamily/getGuestFamilyInf.do"; // 获取亲人家庭详细信息
    /**
     * The request actions are separate paths for save, agree, deny and cancel. Their order on the
     * server is not fixed by anything here.
     */
    public final static String SAVE_GUEST_FAMILY_REQUEST = BASE_URL_PROGRAM+"guestFamily/saveGuestFamilyRequest.do"; // 保存亲人开通申请
    public final static String AGREE_GUEST_FAMILY_REQUEST = BASE_URL_PROGRAM+"guestFamily/agreeGuestFamilyRequest.do"; // 同意亲人申请
    public final static String DENY_GUEST_FAMILY_REQUEST = BASE_URL_PROGRAM+"guestFamily/denyGuestFamilyRequest.do"; // 拒绝亲人申请
    public final static String CANCEL_GUEST_FAMILY_REQUEST = BASE_URL_PROGRAM+"guestFamily/cancelGuestFamilyRequest.do"; // 取消亲人申请
    public final static String SAVE_GUEST_FAMILY_USR_INFO = BASE_URL_PROGRAM+"guestFamily/saveGuestFamilyUsrInfo.do"; // 保存亲人信息
    public final static String UPDATE_GUEST_FAMILY_USR_INFO = BASE_URL_PROGRAM+"guestFamily/updateGuestFamilyUsrInfo.do"; // 更新亲人信息
    public final static String GET_MY_GUEST_FAMILY_LIST = BASE_URL_PROGRAM+"guestFamily/getMyGuestFamilyList.do"; // 获取我的亲人列表
    public final static String GET_GUEST_FAMILY_USR = BASE_URL_PROGRAM+"guestFamily/getGuestFamilyUsr.do"; // 获取亲人信息
    public final static String SEND_GUEST_FAMILY_REQUEST_FOR_MORE_INFO = BASE_URL_PROGRAM+"guestFamily/sendGuestFamilyRequestForMoreInfo.do"; // 邀请亲人填写信息
    public final static String SEND_GUEST_FAMILY_REQUEST_FOR_JOIN = BASE_URL_PROGRAM+"guestFamily/sendGuestFamilyRequestForJoin.do"; // 邀请亲人开通
    public final static String QUIT_GUEST_FAMILY = BASE_URL_PROGRAM+"guestFamily/quitGuestFamily.do"; // 退出亲人家庭
    public final static String CHECK_USR_CONDITION_FOR_REQUEST = BASE_URL_PROGRAM+"guestFamily/checkUsrConditionForRequest.do"; // 验证用户开通亲人空间的条件
    public final static String GET_GUEST_FAMILY_REQUEST_INFO = BASE_URL_PROGRAM+"guestFamily/getGuestFamilyRequestInfo.do"; // 获取申请信息
    public final static String GET_GUEST_FAMILY_OPEN_REQUEST_LIST = BASE_URL_PROGRAM+"guestFamily/getGuestFamilyOpenRequestList.do"; // 获取亲人开通申请列表

    /**
     * Both device endpoints use the "campus/" module segment.
     */
    public final static String GET_ORG_DEVICE_OPEN_TIME_LIST = BASE_URL_PROGRAM+"campus/getOrgDeviceOpenTimeList.do"; // 获取仪器设备可用的时间
    public final static String GET_ORG_DEVICE_DTO_BY_BABY = BASE_URL_PROGRAM+"campus/getOrgDeviceDtoByBaby.do"; // 获取宝宝可用的仪器设备

    /**
     * The membership endpoints use "vip/". The path capitalizes "VIP" inside the action names
     * ("getUsrVIPDto", "getUsrVIPPayDto"), and the server may match those paths by exact case.
     */
    public final static String GET_USR_VIP_DTO = BASE_URL_PROGRAM+"vip/getUsrVIPDto.do"; // 获取会员信息
    public final static String GET_USR_VIP_PAY_DTO = BASE_URL_PROGRAM+"vip/getUsrVIPPayDto.do"; // 获取会员价格信息

    /**
     * Sits under "wx/". It is a separate server module from the "alipay/" endpoint near the top of
     * the class.
     */
    public final static String WX_PAY_UNIFIED_ORDER = BASE_URL_PROGRAM+"wx/wxPayUnifiedOrder.do"; // 微信支付统一下单

    /**
     * Post actions use the "post/" segment. The notes on LIKE_POST and FAVORITE_POST say each
     * single path serves both setting and clearing the state.
     */
    public final static String VOTE = BASE_URL_PROGRAM+"post/vote.do"; // 投票活动
    public final static String LIKE_POST = BASE_URL_PROGRAM+"post/likePost.do"; // post点赞、取消点赞
    public final static String GET_POST_DETAILS = BASE_URL_PROGRAM+"post/getPostDetails.do"; // 获取post详情
    public final static String FAVORITE_POST = BASE_URL_PROGRAM+"post/favoritePost.do"; // 关注、取消关注post
    public final static String SEARCH_MY_PUBLISH_POST = BASE_URL_PROGRAM+"post/searchMyPublishPostListByKeyword.do"; // 搜索我发布的post列表
    /**
     * The constant is named ADD_POST, while the server action is "savePost", the same save naming
     * used for articles and merchants.
     */
    public final static String ADD_POST = BASE_URL_PROGRAM+"post/savePost.do"; // 发表post


    /**
     * Per-user post listing lives under "post/", while the similar GET_ARTICLE_LIST_BY_USR and
     * GET_QUESTION_LIST_BY_USR live under "tlq/".
     */
    public final static String GET_POST_LIST_BY_USR = BASE_URL_PROGRAM+"post/getPostListByUsr.do"; // 用户的post发布列表

}
