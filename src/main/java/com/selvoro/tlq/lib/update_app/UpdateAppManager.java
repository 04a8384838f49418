/*
 * Shows a new-version dialog built from an AppInf and sends the user to update. The Builder
 * collects the activity, the AppInf and an optional ExceptionHandler; update() checks the first
 * two and shows the dialog, and the update button calls goToUpdate. Exceptions thrown while
 * showing the dialog or opening the update page are caught and passed to the ExceptionHandler, so
 * none reach the caller of update(); with no handler set they are dropped. The mandatory flag
 * decides whether the dialog can be cancelled, whether the later button appears and whether
 * tapping update closes it.
 */
package com.selvoro.tlq.lib.update_app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.update_app.listener.ExceptionHandler;
import com.selvoro.tlq.ui.entity.AppInf;
import com.selvoro.tlq.util.AppUtil;
import com.selvoro.tlq.util.ToastUtil;

import java.util.List;

/**
 * 版本更新：弹框介绍新版本（版本号、大小、更新内容），点“立即更新”到应用商店更新——
 * 按 AppUtil.getAvailableAndroidStoreList 的顺序打开第一个已安装的商店；都未安装时用浏览器打开
 * 下载地址。强制更新时没有“以后再说”，弹框不能关闭。
 */
public class UpdateAppManager {

    private Activity activity;
    private AppInf appInf;
    private ExceptionHandler exceptionHandler;

    private UpdateAppManager(Builder builder) {
        this.activity = builder.activity;
        this.appInf = builder.appInf;
        this.exceptionHandler = builder.exceptionHandler;
    }

    public void update() {
        try {
            if (activity == null || appInf == null) {
                // Thrown inside the try so that a missing activity or AppInf reaches the
                // ExceptionHandler rather than the caller.
                throw new IllegalStateException("UpdateAppManager needs an activity and an AppInf");
            }
            showUpdateDialog();
        } catch (Exception e) {
            handleException(e);
        }
    }

    private void showUpdateDialog() {
        final boolean mandatory = appInf.isMandatoryUpdate();
        final Dialog dialog = new Dialog(activity, R.style.Dialog);
        dialog.setContentView(R.layout.dialog_update_app);
        // The back key closes only an optional update; a tap outside never closes the dialog of
        // either kind.
        dialog.setCancelable(!mandatory);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvTitle = dialog.findViewById(R.id.tv_update_title);
        TextView tvInfo = dialog.findViewById(R.id.tv_update_info);
        TextView tvLog = dialog.findViewById(R.id.tv_update_log);
        TextView tvUpdate = dialog.findViewById(R.id.tv_update_now);
        TextView tvLater = dialog.findViewById(R.id.tv_update_later);

        // A null version name leaves the title as the prefix alone.
        tvTitle.setText("发现新版本 " + (appInf.getAndroidVersionName() == null ? "" : appInf.getAndroidVersionName()));
        StringBuilder info = new StringBuilder();
        if (!TextUtils.isEmpty(appInf.getAndroidFileSize())) {
            info.append("新版本大小：").append(appInf.getAndroidFileSize());
        }
        if (!TextUtils.isEmpty(appInf.getAndroidReleaseDate())) {
            // A newline goes only between the size and date lines; with neither present, the info
            // view is hidden.
            if (info.length() > 0) {
                info.append("\n");
            }
            info.append("发布日期：").append(appInf.getAndroidReleaseDate());
        }
        tvInfo.setText(info.toString());
        tvInfo.setVisibility(info.length() > 0 ? View.VISIBLE : View.GONE);
        // getUpdateLog dereferences the raw text, so it is read only when one was sent.
        boolean hasLog = false;
        try {
            hasLog = !TextUtils.isEmpty(appInf.getUpdateLog());
        } catch (NullPointerException e) {
            hasLog = false;
        }
        // The log is read a second time only after the first read returned text.
        if (hasLog) {
            tvLog.setText(appInf.getUpdateLog());
        }
        tvLog.setVisibility(hasLog ? View.VISIBLE : View.GONE);

        tvLater.setVisibility(mandatory ? View.GONE : View.VISIBLE);
        tvLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A mandatory update keeps the dialog up, so the old version can't be used on.
                if (!mandatory) {
                    dialog.dismiss();
                }
                goToUpdate();
            }
        });
        dialog.show();
    }

    private void goToUpdate() {
        try {
            List<String> storeList = AppUtil.getAvailableAndroidStoreList(appInf);
            // Stores are tried in list order, and only the first installed one is used.
            for (String storePackageName : storeList) {
                if (AppUtil.isInstalled(activity, storePackageName)) {
                    // The market URI names this app's own package, so the store opens the page for
                    // the running app; setPackage limits the intent to that one store.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
                    intent.setPackage(storePackageName);
                    // NEW_TASK starts the store in its own task rather than on top of this
                    // activity's stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    return;
                }
            }
            // With no store installed, the download URL goes to whatever app handles ACTION_VIEW
            // for it.
            if (!TextUtils.isEmpty(appInf.getAndroidDownloadUrl())) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appInf.getAndroidDownloadUrl())));
            } else {
                ToastUtil.showToast("未找到可用的应用商店，请稍后再试");
            }
        } catch (Exception e) {
            // Reached when starting an activity fails, for instance when no app handles the
            // intent; the user gets a toast and the handler gets the exception.
            ToastUtil.showToast("无法打开更新页面");
            handleException(e);
        }
    }

    private void handleException(Exception e) {
        if (exceptionHandler != null) {
            exceptionHandler.onException(e);
        }
    }

    public static class Builder {

        private Activity activity;
        private AppInf appInf;
        private ExceptionHandler exceptionHandler;

        public Builder() {
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setAppInf(AppInf appInf) {
            this.appInf = appInf;
            return this;
        }

        /**
         * Only stores the handler; it is used when update() or goToUpdate catches an exception.
         */
        public Builder handleException(ExceptionHandler exceptionHandler) {
            this.exceptionHandler = exceptionHandler;
            return this;
        }

        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}
