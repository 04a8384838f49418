/*
 * Shows a bottom dialog of share targets for one ShareObj and sends the tapped entry either to a
 * posting screen in the app or to WeChat, QQ or Weibo through their manager classes. shareWithType
 * builds the menu, led by an optional "my zone" entry, and maps taps by counting back from the end
 * of the list. WeChat and Weibo need a bitmap thumbnail, so those paths first load the share image
 * with Glide and go on in its callbacks; QQ is handed the image URL and is sent at once. Each
 * platform path cuts the description to 60 characters before sending.
 */
package com.selvoro.tlq.lib.thirdpart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selvoro.tlq.R;
import com.selvoro.tlq.global.RequestCode;
import com.selvoro.tlq.lib.dialog.BottomPopupDialog;
import com.selvoro.tlq.lib.thirdpart.BaseThirdPartApiManager.ShareMsgType;
import com.selvoro.tlq.lib.thirdpart.qq.QQApiManager;
import com.selvoro.tlq.lib.thirdpart.weibo.WeiBoApiManager;
import com.selvoro.tlq.lib.thirdpart.weixin.WXApiManager;
import com.selvoro.tlq.ui.common.CommonShareActivity;
import com.selvoro.tlq.ui.entity.FunctionItemInf;
import com.selvoro.tlq.ui.entity.ShareObj;
import com.selvoro.tlq.ui.login.LoginActivity;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享类
 */
public class ShareManager {
    private Context mContext;
    /**
     * Optional; when set, the login screen is started from it so the result goes back to the
     * fragment.
     */
    private Fragment mFragment;
    /**
     * Only passed on as an extra to CommonShareActivity.
     */
    private String shareObjType;
    private ShareObj shareObj;


    public ShareManager(Context context, Fragment fragment, String shareObjType, ShareObj shareObj) {
        this.mContext = context;
        this.mFragment = fragment;
        this.shareObjType = shareObjType;
        this.shareObj = shareObj;
    }

    public ShareManager(Context context, String shareObjType, ShareObj shareObj) {
        // No fragment here, so login can only start when mContext is an Activity.
        this(context, null, shareObjType, shareObj);
    }

    /**
     * 分享
     */
    public void shareWithType(final ShareMsgType shareMsgType) {
        final BottomPopupDialog bottomPopupDialog = new BottomPopupDialog(mContext);
        bottomPopupDialog.setCancelable(true);

        // Final so the click handler can read its size when a tap arrives.
        final List<FunctionItemInf> functionItemList = new ArrayList<>();
        //如果不是自己发布的，添加’主页‘
        if (!CommonUtils.isLogin() ||
                shareObj.getShareObjAuthor() == null ||
                !shareObj.getShareObjAuthor().getUserId().equals(CommonUtils.getCurrentUsrId())
        ) {
            // Added when nobody is logged in, the object has no author, or the author's id differs
            // from the current user; the null author check runs first so getUserId is never called
            // on null.
            functionItemList.add(new FunctionItemInf("我的主页", "ic_share_my_zone"));
        }
        functionItemList.add(new FunctionItemInf("微信好友", "ic_share_weixin"));
        functionItemList.add(new FunctionItemInf("微信朋友圈", "ic_share_weixin_timeline"));
        functionItemList.add(new FunctionItemInf("QQ好友", "ic_share_qq"));
        functionItemList.add(new FunctionItemInf("QQ空间", "ic_share_qq_zone"));
        functionItemList.add(new FunctionItemInf("微博", "ic_share_weibo"));

        bottomPopupDialog.build(functionItemList, "分享到", 3, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                {
                    // The dialog closes before any target is acted on, including the refusal
                    // toast.
                    bottomPopupDialog.dismiss();

                    int count = functionItemList.size();

                    // With the zone entry the list holds 6 items and tap 0 gives count-6 = 0.
                    // Without it count is 5, count-6 is -1 and never matches, so tap 0 becomes
                    // count-5, the first WeChat entry.
                    if (position == (count - 6)) {// 主页
                        publishToMyZone();
                    } else if (shareObj == null || TextUtils.isEmpty(shareObj.getShareObjUrl())) {
                        ToastUtil.showToast("抱歉，因版权问题，无法分享！");
                    } else if (position == (count - 5)) {//微信
                        // The scene value is handed to the platform manager unchanged.
                        shareToWX(shareMsgType, 0);
                    } else if (position == (count - 4)) {// 微信朋友圈
                        shareToWX(shareMsgType, 1);
                    } else if (position == (count - 3)) { // QQ好友
                        shareToQQ(shareMsgType, 2);
                    } else if (position == (count - 2)) { // QQ空间
                        shareToQQ(shareMsgType, 1);
                    } else if (position == (count - 1)) { // 微博
                        shareToWeiBo();
                    }
                }
            }
        }).show();
    }

    /**
     * 公用主页上传
     */
    private void publishToMyZone() {
        // When no fragment is set and mContext is not an Activity, the tap does nothing.
        if (!CommonUtils.isLogin()) {
            if (mFragment != null) {
                mFragment.startActivityForResult(new Intent(mFragment.getActivity(), LoginActivity.class), RequestCode.LOGIN_FOR_PUBLISH_TO_MY_ZONE);
            } else if (mContext instanceof Activity) {
                ((Activity) mContext).startActivityForResult(new Intent(mContext, LoginActivity.class), RequestCode.LOGIN_FOR_PUBLISH_TO_MY_ZONE);
            }
        } else {
            // Already logged in, so the posting screen opens at once with the type and object as
            // extras.
            mContext.startActivity(new Intent(mContext, CommonShareActivity.class)
                    .putExtra("shareObjType", shareObjType)
                    .putExtra("shareObj", shareObj));
        }
    }

    /**
     * 操作微信
     */
    private void shareToWX(final ShareMsgType shareMsgType, final int scene) {
        // The load is asynchronous; the share itself happens in one of the callbacks below, after
        // shareWithType has returned.
        Glide.with(mContext)
                .asBitmap()
                .load(shareObj.getShareObjImgUrl())
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Scaled to 150 by 150 with filtering, whatever the source's aspect ratio.
                        final Bitmap thumb = Bitmap.createScaledBitmap(
                                resource,
                                150,
                                150, true
                        );
                        doShareToWX(shareObj, thumb, shareMsgType, scene);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);

                        // A failed load falls back to a bundled image, so the share still goes
                        // out.
                        Bitmap defBitmap = BitmapFactory.decodeResource(
                                mContext.getResources(),
                                R.drawable.image_nophoto
                        );
                        final Bitmap thumb = Bitmap.createScaledBitmap(
                                defBitmap,
                                150,
                                150, true
                        );
                        doShareToWX(shareObj, thumb, shareMsgType, scene);
                    }

                    // Nothing to release here, because the thumbnail is passed on at once and not
                    // kept.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    private void doShareToWX(ShareObj shareObj, Bitmap thumb, ShareMsgType shareMsgType, int scene) {
        WXApiManager wxApiManager = new WXApiManager(mContext);

        String description = shareObj.getShareObjDesc();
        // A null description becomes empty so the length check below cannot throw.
        if (description == null) {
            description = "";
        }
        // 分享描述最多保留60个字符
        description = (description.length() > 60) ? description.substring(0, 60) : description;

        // ShareMsgTypeVideo reaches default and sends nothing.
        switch (shareMsgType) {
            case ShareMsgTypeLink:
                wxApiManager.sendLinkMsg(shareObj.getShareObjUrl(), shareObj.getShareObjTitle(),
                        description, thumb, scene);
                break;
            case ShareMsgTypeAudio:
                // Audio shares send the page URL and the data URL, each with its low-band variant.
                wxApiManager.sendMusicMsg(shareObj.getShareObjUrl(), shareObj.getShareObjDataUrl(),
                        shareObj.getShareObjLowBandUrl(), shareObj.getShareObjLowBandDataUrl(),
                        shareObj.getShareObjTitle(), description, thumb, scene);
                break;
            default:
                break;
        }
    }

    /**
     * 操作QQ
     */
    private void shareToQQ(final ShareMsgType shareMsgType, final int scene) {
        // QQ takes the image URL itself, so this path needs no bitmap load and sends right away.
        QQApiManager qqApiManager = new QQApiManager(mContext);

        String description = shareObj.getShareObjDesc();
        if (description == null) {
            description = "";
        }
        // 分享描述最多保留60个字符
        description = (description.length() > 60) ? description.substring(0, 60) : description;

        // As with WeChat, only link and audio types send a message.
        switch (shareMsgType) {
            case ShareMsgTypeLink:
                qqApiManager.sendLinkMsg(shareObj.getShareObjUrl(), shareObj.getShareObjTitle(),
                        description, shareObj.getShareObjImgUrl(), scene);
                break;
            case ShareMsgTypeAudio:
                qqApiManager.sendMusicMsg(shareObj.getShareObjUrl(), shareObj.getShareObjDataUrl(),
                        shareObj.getShareObjTitle(), description, shareObj.getShareObjImgUrl(), scene);
                break;
            default:
                break;
        }
    }

    /**
     * 操作微博
     */
    private void shareToWeiBo() {
        // Same load-then-share flow as WeChat, with the same 150 by 150 thumbnail and fallback
        // image.
        Glide.with(mContext)
                .asBitmap()
                .load(shareObj.getShareObjImgUrl())
                .into(new CustomTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        final Bitmap thumb = Bitmap.createScaledBitmap(
                                resource,
                                150,
                                150, true
                        );
                        doShareToWeiBo(shareObj, thumb);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);

                        Bitmap defBitmap = BitmapFactory.decodeResource(
                                mContext.getResources(),
                                R.drawable.image_nophoto
                        );
                        final Bitmap thumb = Bitmap.createScaledBitmap(
                                defBitmap,
                                150,
                                150, true
                        );
                        doShareToWeiBo(shareObj, thumb);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    /**
     * Always sends a link message; the type chosen for the dialog is not passed here.
     */
    private void doShareToWeiBo(ShareObj shareObj, Bitmap thumb) {
        WeiBoApiManager weiBoApiManager = new WeiBoApiManager(mContext);

        String description = shareObj.getShareObjDesc();
        if (description == null) {
            description = "";
        }
        // 分享描述最多保留60个字符
        description = (description.length() > 60) ? description.substring(0, 60) : description;

        // The trimmed description goes out with the page URL, title and thumbnail.
        weiBoApiManager.sendLinkMsg(
                shareObj.getShareObjUrl(), shareObj.getShareObjTitle(),
                description, thumb
        );
    }

}
