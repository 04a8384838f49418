/*
 * Shows a merchant's home page. The page loads from the app's backend by user id, or, when only an
 * AMap POI id is given, it first looks the POI up and then merges its details into the backend's
 * merchant record. Both paths store the result in merchant and then call buildHeader and
 * buildList, which fill the header, media banner, product list and comment list and attach the
 * click handlers. Login, comment and reply flows leave through startActivityForResult and come
 * back in onActivityResult, which may reload the page. Calling the merchant passes a CALL_PHONE
 * runtime permission check before a confirmation dialog is shown.
 */
package com.selvoro.tlq.ui.merchant;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.JzvdStd;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.Photo;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.luck.picture.lib.entity.LocalMedia;
import com.selvoro.tlq.global.RequestCode;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.banner.GlideImageLoader;
import com.selvoro.tlq.lib.banner.IjkVideoLoader;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.common.AddCommentActivity;
import com.selvoro.tlq.ui.common.CommentActivity;
import com.selvoro.tlq.ui.common.CommentListener;
import com.selvoro.tlq.ui.common.CommentRecyclerAdapter;
import com.selvoro.tlq.ui.entity.Comment;
import com.selvoro.tlq.ui.entity.MerchantInf;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.login.LoginActivity;
import com.selvoro.tlq.ui.user.UsrAvatarActivity;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.PermissionUtils;
import com.zk.banner.Banner;
import com.zk.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 商家主页
 */
public class MerchantHomeActivity extends YMBaseActivity implements
        OnBannerListener, CommentListener, PoiSearch.OnPoiSearchListener {
    /**
     * Merchant's user id from the intent. Wherever the code picks a load path, report target or
     * comment target, a non-empty usrId wins over poiId.
     */
    private String usrId;
    /**
     * Null until a load succeeds. buildHeader, buildList and the click handlers they install all
     * dereference it, so they only run after a non-null response.
     */
    private MerchantInf merchant;
    /**
     * AMap POI id, used only when usrId is empty.
     */
    private String poiId;
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    /**
     * Set to 0 when the intent extra is absent. Coordinates are only sent or used for distance
     * when both values are strictly greater than zero.
     */
    private Double currentLocLatitude;
    private Double currentLocLongitude;
    private Banner banner;
    private ImageView ivUsrAvatar;
    private TextView tvUsrNick;
    private TextView tvUsrShortDesc;
    private TextView tvOpenTime;
    private TextView tvLocation;
    private LinearLayout llMap;
    private TextView tvContact;
    private TextView tvFeedback;
    private TextView tvAddComment;
    private RecyclerView recyclerProduct;
    private RecyclerView recyclerComment;
    private TextView tvCommentCnt;
    private TextView tvCommentMore;
    private MerchantProductListRecyclerAdapter productRecyclerAdapter;
    private CommentRecyclerAdapter commentRecyclerAdapter;
    /**
     * Reply target held while the user logs in. onActivityResult consumes it and clears it.
     */
    private Comment savedComment;
    private TextView tvDistance;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_merchant_home;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // init variable
        usrId = getIntent().getStringExtra("usrId");
        poiId = getIntent().getStringExtra("poiId");
        currentLocLatitude = getIntent().getDoubleExtra("currentLocLatitude", 0d);
        currentLocLongitude = getIntent().getDoubleExtra("currentLocLongitude", 0d);
        savedComment = null;

        // init view
        banner = (Banner) findViewById(R.id.banner);
        ivUsrAvatar = (ImageView) findViewById(R.id.iv_usr_avatar);
        tvUsrNick = (TextView) findViewById(R.id.tv_usr_nick);
        tvUsrShortDesc = (TextView) findViewById(R.id.tv_usr_shor_desc);
        tvOpenTime = (TextView) findViewById(R.id.tv_open_time);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        tvDistance = (TextView) findViewById(R.id.tv_distance);
        llMap = (LinearLayout) findViewById(R.id.ll_map);
        tvContact = (TextView) findViewById(R.id.tv_contact);
        tvFeedback = (TextView) findViewById(R.id.tv_feedback);
        tvAddComment = (TextView) findViewById(R.id.tv_add_comment);
        recyclerProduct = (RecyclerView) findViewById(R.id.recycler_product);
        recyclerComment = (RecyclerView) findViewById(R.id.recycler_comment);
        tvCommentCnt = (TextView) findViewById(R.id.tv_comment_cnt);
        tvCommentMore = (TextView) findViewById(R.id.tv_comment_more);

        // init variable
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerProduct.setLayoutManager(layoutManager);
        // Both adapters start with empty lists. buildList later replaces their data with the
        // merchant's products and comments.
        productRecyclerAdapter = new MerchantProductListRecyclerAdapter(this, new ArrayList<>());
        View v = LayoutInflater.from(this).inflate(R.layout.empty_view, recyclerProduct, false);
        productRecyclerAdapter.setEmptyView(v);
        recyclerProduct.setAdapter(productRecyclerAdapter);

        LinearLayoutManager commentLayoutManager = new LinearLayoutManager(this);
        commentLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerComment.setLayoutManager(commentLayoutManager);
        commentRecyclerAdapter = new CommentRecyclerAdapter(this, new ArrayList<>(), this);
        recyclerComment.setAdapter(commentRecyclerAdapter);

        // Runs after both adapters exist, so the asynchronous load can fill them when it returns.
        initPageData();
    }

    @Override
    protected void performActionOnTitleRight(View view, boolean historySearchClicked) {
        super.performActionOnTitleRight(view, historySearchClicked);
        // Opens the profile editor. buildHeader gives the title bar its right-hand write icon only
        // when the viewer is the merchant.
        startActivityForResult(new Intent(this, MerchantProfileActivity.class), RequestCode.EDIT_MERCHANT_PROFILE);
    }

    private void initPageData() {
        // When both ids are empty, nothing is requested and the page stays blank.
        if (!TextUtils.isEmpty(usrId)) {
            getMerchantInf();
        } else if (!TextUtils.isEmpty(poiId)) {
            getMerchantInfByAMapApi();
        }
    }

    /**
     * 获取平台商家信息
     */
    private void getMerchantInf() {
        HashMap<String, String> params = new HashMap<>();
        params.put("usrId", usrId);
        // followedBy is sent only for a logged-in viewer who is not this merchant.
        if (CommonUtils.isLogin() && (usrId != null && !usrId.equals(CommonUtils.getCurrentUsrId()))) {
            params.put("followedBy", CommonUtils.getCurrentUsrId());
        }
        // Example: latitude 31.2 and longitude 121.5 are sent as the strings "31.2" and "121.5". A
        // zero or negative value omits both.
        if (currentLocLatitude > 0 && currentLocLongitude > 0) {
            params.put("currentLatitude", Double.toString(currentLocLatitude));
            params.put("currentLongitude", Double.toString(currentLocLongitude));
        }
        KLog.d("params", params);

        HttpManager.getInstance().post("https://api.merchant-app.example/tlq-app/1_0/merchant/getMerchantInf.do", params, new SimpleCallBack<MerchantInf>(this) {
            @Override
            public void onResponse(MerchantInf response) {
                // A null response leaves the current merchant and views unchanged.
                if (response != null) {
                    merchant = response;
                    buildHeader();
                    buildList();

                }
            }
        });
    }

    /**
     * 获取高德地图poi id查询商家信息
     */
    private void getMerchantInfByAMapApi() {
        // Keyword, type and city are empty because the search is by id alone. requireSubPois also
        // asks for sub-POIs.
        query = new PoiSearch.Query("", "", "");
        query.requireSubPois(true);
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        // Asynchronous. The result arrives in onPoiItemSearched through the listener set just
        // above.
        poiSearch.searchPOIIdAsyn(poiId);
    }

    /**
     * 高德地图查询回调
     *
     * @param poiResult
     * @param i
     */
    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // empty implements
    }

    /**
     * 高德地图poiid查询回调
     *
     * @param poiItem
     * @param errCode
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int errCode) {
        // Only code 1000 continues to the backend request. Any other code shows a retry prompt and
        // leaves the page as it was.
        if (errCode == 1000) {
            HashMap<String, String> params = new HashMap<>();
            params.put("poiId", poiId);
            // Same followedBy rule as getMerchantInf. No coordinates are sent here because the
            // distance is computed locally below.
            if (CommonUtils.isLogin() && (usrId != null && !usrId.equals(CommonUtils.getCurrentUsrId()))) {
                params.put("followedBy", CommonUtils.getCurrentUsrId());
            }
            KLog.d("params", params);
            // 按poi id查询商家信息
            HttpManager.getInstance().post("https://api.merchant-app.example/tlq-app/1_0/merchant/getMerchantInfByPoiId.do",
                    params, new SimpleCallBack<MerchantInf>(this) {
                        @Override
                        public void onResponse(MerchantInf response) {
                            if (response != null) {
                                // The AMap fields below overwrite the backend's values. Fields not
                                // set here, such as products, comments, comment count and short
                                // description, still come from the backend.
                                response.setPoiId(poiItem.getPoiId());

                                // Each POI photo becomes a LocalMedia whose path is the photo URL.
                                // buildBanner then sees these entries as images unless their media
                                // type is "video".
                                List<LocalMedia> mediaList = new ArrayList<>();
                                for (Photo photo : poiItem.getPhotos()) {
                                    LocalMedia localMedia = new LocalMedia();
                                    localMedia.setPath(photo.getUrl());
                                    mediaList.add(localMedia);
                                }
                                // The first photo doubles as the avatar. With no photos the avatar
                                // is an empty string, which buildHeader skips.
                                response.setAvatar(mediaList.isEmpty() ? "" : mediaList.get(0).getPath());
                                response.setMediaList(mediaList);
                                response.setName(poiItem.getTitle());
                                response.setLocDistinct(poiItem.getAdName());
                                response.setLocAddress(poiItem.getSnippet());
                                // The building is blank, so the location line shows district plus
                                // address followed by a single space.
                                response.setLocBuilding("");
                                response.setOpenTime(poiItem.getPoiExtension().getOpentime());
                                response.setTelephone(poiItem.getTel());
                                response.setLocCoordinateLatitude(poiItem.getLatLonPoint().getLatitude());
                                response.setLocCoordinateLongitude(poiItem.getLatLonPoint().getLongitude());
                                // Without usable current coordinates, the distance keeps whatever
                                // value the backend returned.
                                if (currentLocLatitude > 0 && currentLocLongitude > 0) {
                                    response.setDistanceFromCurrentLocation(CommonUtils.getDistanceBetweenTwoLocation(currentLocLatitude, currentLocLongitude,
                                            poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude()));
                                }

                                merchant = response;
                                buildHeader();
                                buildList();

                            }
                        }
                    });
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setMessage("商家信息查询失败，请下拉刷新重试")
                    .setPositiveButton("确定", null)
                    .setCancelable(true).show();
        }
    }

    /**
     * 创建商家信息
     */
    private void buildHeader() {
        // An empty avatar URL skips loading, so the image view keeps what it showed before.
        String avatarUrl = merchant.getAvatar();
        if (!TextUtils.isEmpty(avatarUrl)) {
            CommonUtils.loadBabyAvatarWithGlide(this, ivUsrAvatar, CommonUtils.getUsrAvatarUrl(avatarUrl));
        }

        // Owner check. The viewer who is the merchant gets mode 19 with the write icon; everyone
        // else gets mode 17.
        if (CommonUtils.isLogin() && (usrId != null && usrId.equals(CommonUtils.getCurrentUsrId()))) {
            titleBar.setTitleBarMode(19);
            titleBar.setRightIcon(R.drawable.ic_write);
        } else {
            titleBar.setTitleBarMode(17);
        }

        titleBar.setTitle(merchant.getName());
        tvUsrNick.setText(merchant.getName());
        tvUsrShortDesc.setText(merchant.getShortDesc());
        tvOpenTime.setText("营业时间：" + merchant.getOpenTime());
        tvLocation.setText(merchant.getLocDistinct() + merchant.getLocAddress() + " " + merchant.getLocBuilding());

        // The distance row is hidden when the value is null or empty and shown otherwise.
        if (!TextUtils.isEmpty(merchant.getDistanceFromCurrentLocation())) {
            tvDistance.setText("距您直线" + merchant.getDistanceFromCurrentLocation());
            tvDistance.setVisibility(View.VISIBLE);
        } else {
            tvDistance.setVisibility(View.GONE);
        }

        // Captured for the lambda. activity.merchant is read at click time, so the avatar screen
        // sees the latest loaded merchant.
        MerchantHomeActivity activity = this;
        ivUsrAvatar.setOnClickListener(v -> {
            UsrBasicInf usr = new UsrBasicInf();
            usr.setNickname(activity.merchant.getName());
            usr.setImgAvatar(activity.merchant.getAvatar());
            startActivity(new Intent(activity, UsrAvatarActivity.class).putExtra("usr", usr));
        });

        llMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the merchant and the current coordinates to the route screen. The
                // coordinates may be 0 when none were supplied.
                startActivity(new Intent(MerchantHomeActivity.this, RouteActivity.class)
                        .putExtra("merchantInf", merchant)
                        .putExtra("currentLocLatitude", currentLocLatitude)
                        .putExtra("currentLocLongitude", currentLocLongitude));
            }
        });

        tvContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a telephone number a tap does nothing. Otherwise callMerchant runs the
                // permission check first.
                if (!TextUtils.isEmpty(merchant.getTelephone())) {
                    callMerchant();
                }
            }
        });

        tvFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error report targets merchantId when usrId is present and falls back to
                // poiId. With neither id the tap does nothing.
                if (!TextUtils.isEmpty(usrId)) {
                    startActivityForResult(new Intent(MerchantHomeActivity.this, ReportMerchantErrorActivity.class)
                            .putExtra("merchantId", usrId), 530);
                } else if (!TextUtils.isEmpty(poiId)) {
                    startActivityForResult(new Intent(MerchantHomeActivity.this, ReportMerchantErrorActivity.class)
                            .putExtra("poiId", poiId), 530);
                }
            }
        });

        tvAddComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to login first. Logged-in users go straight to the
                // add-comment screen.
                if (!CommonUtils.isLogin()) {
                    startActivityForResult(new Intent(MerchantHomeActivity.this, LoginActivity.class),
                            257);
                } else {
                    doAddComment();
                }
            }
        });

        // Built last, once the header fields and listeners are set.
        buildBanner();
    }

    /**
     * 创建banner
     */
    private void buildBanner() {
        // Parallel lists with one entry per media item at the same index. A video adds its video
        // path and its cover path as the thumb. An image adds its path and an empty thumb.
        List<String> urlList = new ArrayList<>();
        List<String> thumbList = new ArrayList<>();
        for (LocalMedia media : merchant.getMediaList()) {
            if ("video".equals(media.getMediaType())) {
                // 视频
                urlList.add(media.getVideoPath());
                thumbList.add(media.getPath());
            } else {
                // 图片
                urlList.add(media.getPath());
                thumbList.add("");
            }
        }

        // With no media the banner is hidden and never started.
        if (urlList.isEmpty()) {
            banner.setVisibility(View.GONE);
        } else {
            // build banner
            banner.setImages(urlList)
                    .setVideoThumbs(thumbList)
                    .setImageLoader(new GlideImageLoader())
                    .setOnBannerListener(this)
                    .setVideoLoader(new IjkVideoLoader())
                    .isAutoPlay(false)
                    .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        // Any page swipe pauses the video that is playing, so it does not keep
                        // running off screen.
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            // 滑动时停止视频
                            JzvdStd.goOnPlayOnPause();
                        }

                        @Override
                        public void onPageSelected(int position) {
                            // nothing
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                            // nothing
                        }
                    })
                    .start();
        }
    }

    /**
     * 创建商品列表、评论列表
     */
    private void buildList() {
        // product
        if (productRecyclerAdapter != null) {
            // Both adapters are created in initViews. The null checks guard a load finishing
            // before that point.
            productRecyclerAdapter.setNewData(merchant.getProductList());
        }

        // comment
        if (commentRecyclerAdapter != null) {
            commentRecyclerAdapter.setNewData(merchant.getCommentList());
        }
        // Example: a count of 12 shows "（12）" and, being above 10, also shows the "more" link.
        tvCommentCnt.setText("（" + merchant.getCntComment() + "）");
        // More than 10 comments shows the "more" link. Ten or fewer hides it and leaves its old
        // listener unused.
        if (merchant.getCntComment() > 10) {
            tvCommentMore.setVisibility(View.VISIBLE);
            tvCommentMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MerchantHomeActivity.this, CommentActivity.class)
                            .putExtra("parentCategory", "merchant");
                    // requestFrom tells the comment screen whether this is a platform merchant or
                    // a POI merchant. For POI merchants parentAuthor is empty.
                    if (!TextUtils.isEmpty(usrId)) {
                        intent.putExtra("requestFrom", "merchant");
                        intent.putExtra("parentId", usrId);
                        intent.putExtra("parentAuthor", usrId);
                    } else if (!TextUtils.isEmpty(poiId)) {
                        intent.putExtra("requestFrom", "gaode_merchant");
                        intent.putExtra("parentId", poiId);
                        intent.putExtra("parentAuthor", "");
                    }
                    startActivity(intent);
                }
            });
        } else {
            tvCommentMore.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Resets every video player after the default back handling.
        JzvdStd.resetAllVideos();
    }

    @Override
    public void OnBannerClick(int position) {
        // empty implements
    }

    /**
     * 添加评论
     */
    private void doAddComment() {
        // Uses the same parentId choice as the "more" link: usrId first, then poiId with an empty
        // author.
        Intent intent = new Intent(this, AddCommentActivity.class)
                .putExtra("commentType", "CREATE")
                .putExtra("parentCategory", "merchant");
        if (!TextUtils.isEmpty(usrId)) {
            intent.putExtra("parentId", usrId);
            intent.putExtra("parentAuthor", usrId);
        } else if (!TextUtils.isEmpty(poiId)) {
            intent.putExtra("parentId", poiId);
            intent.putExtra("parentAuthor", "");
        }
        startActivityForResult(intent, RequestCode.ADD_COMMENT);
    }

    /**
     * 子评论回调事件
     *
     * @param parent
     */
    @Override
    public void addReply(Comment parent) {
        // 检查用户是否登录
        if (!CommonUtils.isLogin()) {
            // Saved so that onActivityResult can resume the reply after a successful login.
            this.savedComment = parent;
            startActivityForResult(new Intent(this, LoginActivity.class),
                    258);
            return;
        }
        doAddReply(parent);
    }

    /**
     * 评论点赞回调
     *
     * @param comment
     */
    @Override
    public void addLikeCnt(Comment comment) {
        HashMap<String, String> params = new HashMap<>();
        params.put("commentId", comment.getCommentId());
        KLog.d("params", params);

        // The like is sent without waiting on the result. The response is ignored and the list is
        // not refreshed.
        HttpManager.getInstance().post("https://api.merchant-app.example/tlq-app/1_0/tlq/addCommentLikeCnt.do", params, new SimpleCallBack<Boolean>(this) {
            @Override
            public void onResponse(Boolean response) {
                // empty implements
            }
        });
    }

    /**
     * 回复
     *
     * @param parent
     */
    private void doAddReply(Comment parent) {
        // A reply's parent is the comment id, and its author is that comment's user id.
        startActivityForResult(new Intent(this, AddCommentActivity.class)
                .putExtra("commentType", "REPLY")
                .putExtra("parentId", parent.getCommentId())
                .putExtra("parentAuthor", parent.getUsr().getUserId()), 517);
    }

    /**
     * 拨打电话
     */
    public void callMerchant() {

        // Runtime permission checks apply from Android 6.0 (M). Below that, the manifest grant is
        // enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查用户的电话授权
            String[] permissions = new String[]{Manifest.permission.CALL_PHONE};

            if (!PermissionUtils.hasPermissions(this, permissions)) {
                // The grant or denial comes back in onRequestPermissionsResult, which makes the
                // call on success.
                PermissionUtils.requestPermissions(this,
                        12, permissions);
            } else {
                doCallMerchant();
            }
        } else {
            doCallMerchant();
        }
    }

    /**
     * 拨打电话
     */
    private void doCallMerchant() {
        // The number is filtered before use. If filtering leaves it empty, no dialog appears.
        String telephone = CommonUtils.getFilteredPhoneNumber(merchant.getTelephone());
        if (!TextUtils.isEmpty(telephone)) {
            new AlertDialog.Builder(this)
                    .setTitle("联系商家")
                    .setMessage("拨打号码" + telephone + "吗？")
                    .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                        // Reached only after callMerchant or onRequestPermissionsResult has
                        // confirmed the permission.
                        @SuppressLint("MissingPermission")
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // ACTION_CALL starts the call directly instead of opening the dialer,
                            // which is why CALL_PHONE is required.
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + telephone);
                            intent.setData(data);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .setCancelable(true).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so cancelled logins or screens change nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RequestCode.LOGIN_FOR_ADD_COMMENT) {
                doAddComment();
            } else if (requestCode == RequestCode.LOGIN_FOR_ADD_REPLY &&
                    savedComment != null) {
                doAddReply(savedComment);
                savedComment = null;
            } else if (requestCode == RequestCode.ADD_COMMENT) {
                // After a new comment, the page reloads through the same path initPageData chose,
                // which refreshes the count and list.
                if (!TextUtils.isEmpty(usrId)) {
                    getMerchantInf();
                } else if (!TextUtils.isEmpty(poiId)) {
                    getMerchantInfByAMapApi();
                }
            }

            // A separate if, so it runs independently of the chain above.
            if (requestCode == RequestCode.ADD_FEEDBACK) {
                // 提交商家错误成功
                new AlertDialog.Builder(this)
                        .setTitle("温馨提示")
                        .setMessage("我们已经收到您反馈的商家问题，我们会尽快核实并纠正错误，谢谢您的理解与支持！")
                        .setPositiveButton("确定", null)
                        .setCancelable(true).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request was interrupted, so neither a call nor a prompt
        // follows.
        if (grantResults.length == 0) {
            return;
        }
        for (int n = 0; n < grantResults.length; ++n) {
            // The first denied entry decides the outcome and returns. Only when every entry is
            // granted does the loop fall through to the call.
            if (grantResults[n] == PackageManager.PERMISSION_DENIED) {
                // 判断用户是否"never remind me" again
                if (PermissionUtils.somePermissionPermanentlyDenied(this,
                        new ArrayList<>(Arrays.asList(permissions)))) {
                    // 用户点击了"never remind me"
                    new AlertDialog.Builder(this)
                            .setTitle("联系商家")
                            .setMessage("拨打商家电话需要您授权天伦圈APP“电话权限”！")
                            .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    // Opens this app's system settings page so the user can grant
                                    // the phone permission by hand.
                                    startActivityForResult(intent, 152);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .setCancelable(true).show();
                } else {
                    // 用户未点击"never remind me"，正常拒绝
                    final String[] finalPermissions = permissions;
                    // Replaces the contact handler so the next tap asks for the permission again
                    // instead of checking for a phone number. The handler stays until buildHeader
                    // runs again after a reload.
                    tvContact.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PermissionUtils.requestPermissions(MerchantHomeActivity.this,
                                    requestCode, finalPermissions);
                        }
                    });
                }
                return;
            }
        }
        // Every permission was granted, so the call dialog is shown.
        doCallMerchant();
    }
}
