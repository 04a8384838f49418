/*
 * Shows one user's avatar on its own screen. It reads a UsrBasicInf from the "usr" extra, titles
 * the screen with the user's nickname and loads the avatar URL built from its image name into the
 * image view with Glide.
 */
package com.selvoro.tlq.ui.user;

import android.os.Bundle;
import android.widget.ImageView;

import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.util.CommonUtils;

public class UsrAvatarActivity extends YMBaseActivity {
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_avatar;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The "usr" extra is required; UsrHomeActivity supplies it when its avatar is tapped.
        UsrBasicInf usrBasicInf = (UsrBasicInf) getIntent().getParcelableExtra("usr");
        ImageView ivUsrHeadIcon = (ImageView) findViewById(R.id.iv_avatar);
        titleBar.setTitleBarMode(17);
        titleBar.setTitle(usrBasicInf.getNickname());
        CommonUtils.loadUsrAvatarWithGlide(UsrAvatarActivity.this, ivUsrHeadIcon, CommonUtils.getUsrAvatarUrl(usrBasicInf.getImgAvatar()));
    }
}
