/*
 * Shows the user's profile rows (avatar, nickname, short description, mobile number and password
 * state) from shared preferences, and opens an editing screen for each row. Editors are opened for
 * a result. When one returns RESULT_OK, onActivityResult re-reads only the matching preference and
 * refreshes that row, because the avatar, nickname and short-description editors write the new
 * value to preferences themselves. The mobile and password rows choose between a bind/set screen
 * and a change screen depending on whether a value is stored.
 */
package com.selvoro.tlq.ui.usercenter.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvoro.tlq.R;
import com.selvoro.tlq.global.RequestCode;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.login.BindMobileActivity;
import com.selvoro.tlq.ui.login.ChangeMobileActivity;
import com.selvoro.tlq.ui.login.ChangePasswordActivity;
import com.selvoro.tlq.ui.login.SetPasswordActivity;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.SharedPrefUtil;

public class AccountActivity extends YMBaseActivity{

    private LinearLayout llUsrAvatar;
    private LinearLayout llUsrNick;
    private LinearLayout llUsrShortDesc;
    private LinearLayout llUsrMobile;
    private LinearLayout llUsrLoginPsw;
    private ImageView ivUsrAvatar;
    private TextView tvUsrNick;
    private TextView tvUsrShortDesc;
    private TextView tvUsrMobile;
    private TextView tvLoginPsw;

    private String usrId;
    /**
     * Filled once in initViews and read by the click listeners at tap time. onActivityResult never
     * updates them, so after a successful bind or set it is the replaced listeners, not these
     * fields, that decide where later taps go.
     */
    private String mobileNo;
    private String loginPsw;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        llUsrAvatar = (LinearLayout) findViewById(R.id.ll_usr_avatar);
        llUsrNick = (LinearLayout) findViewById(R.id.ll_usr_nick);
        llUsrShortDesc = (LinearLayout) findViewById(R.id.ll_usr_short_desc);
        llUsrMobile = (LinearLayout) findViewById(R.id.ll_usr_mobile);
        llUsrLoginPsw = (LinearLayout) findViewById(R.id.ll_usr_login_psw);
        ivUsrAvatar = (ImageView) findViewById(R.id.iv_usr_avatar);
        tvUsrNick = (TextView) findViewById(R.id.tv_usr_nick);
        tvUsrShortDesc = (TextView) findViewById(R.id.tv_usr_short_desc);
        tvUsrMobile = (TextView) findViewById(R.id.tv_usr_mobile);
        tvLoginPsw = (TextView) findViewById(R.id.tv_login_psw);

        titleBar.setTitle("基本资料");

        this.usrId = SharedPrefUtil.get("USER_ID", "");
        this.setLlUsrAvatar();
        tvUsrNick.setText(SharedPrefUtil.get("USER_NICK", ""));
        tvUsrShortDesc.setText(SharedPrefUtil.get("USER_SHORT_DESC", ""));
        this.mobileNo = SharedPrefUtil.get("USER_MOBILE", "");
        tvUsrMobile.setText(this.mobileNo);

        // Only whether the stored password is empty matters here. An empty value labels the row
        // "设置" (set) and a non-empty one "更改" (change).
        this.loginPsw = SharedPrefUtil.get("USERPASSWORD", "");
        if (TextUtils.isEmpty(this.loginPsw)) {
            tvLoginPsw.setText("设置");
        } else {
            tvLoginPsw.setText("更改");
        }

        initOnClickListener();
    }

    /**
     * CommonUtils turns the stored avatar value into a full URL before loading it. This runs at
     * start-up and again whenever the avatar screen returns RESULT_OK.
     */
    private void setLlUsrAvatar() {
        String usrAvatarImgUrl = SharedPrefUtil.get("USER_AVATAR", "");
        CommonUtils.loadUsrAvatarWithGlide(this, ivUsrAvatar, CommonUtils.getUsrAvatarUrl(usrAvatarImgUrl));
    }

    private void initOnClickListener() {
        llUsrAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(AccountActivity.this, AvatarActivity.class), RequestCode.ACCOUNT_TO_AVATAR);
            }
        });

        llUsrNick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(AccountActivity.this, NickActivity.class), RequestCode.ACCOUNT_TO_NICK);
            }
        });

        llUsrShortDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(AccountActivity.this, ShortDescActivity.class), RequestCode.ACCOUNT_TO_SHORT_DESC);
            }
        });

        llUsrMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no mobile stored, the bind screen is opened for a result under request code
                // 2320 and told the caller is the account page. Otherwise the change screen opens
                // without expecting a result.
                if (TextUtils.isEmpty(mobileNo)) {
                    startActivityForResult(new Intent(AccountActivity.this, BindMobileActivity.class)
                            .putExtra("usrId", usrId)
                            .putExtra("requestFrom", "USERACCOUNT"), 2320);
                } else {
                    startActivity(new Intent(AccountActivity.this, ChangeMobileActivity.class));
                }

            }
        });

        llUsrLoginPsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same choice for the password. An empty stored password opens the set screen for
                // a result under request code 2321, and a stored one opens the change screen.
                if (TextUtils.isEmpty(loginPsw)) {
                    startActivityForResult(new Intent(AccountActivity.this, SetPasswordActivity.class)
                            .putExtra("requestFrom", "USERACCOUNT")
                            .putExtra("usrId", usrId), 2321);
                } else {
                    startActivity(new Intent(AccountActivity.this, ChangePasswordActivity.class));
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class sees every result first. The switch then reacts only to RESULT_OK for the
        // listed RequestCode values; other codes and non-OK results leave the rows unchanged.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case RequestCode.ACCOUNT_TO_AVATAR:
                if (RESULT_OK == resultCode) {
                    setLlUsrAvatar();
                }
                break;
            case RequestCode.ACCOUNT_TO_NICK:
                if (RESULT_OK == resultCode) {
                    tvUsrNick.setText(SharedPrefUtil.get("USER_NICK", ""));
                }
                break;
            case RequestCode.ACCOUNT_TO_SHORT_DESC:
                if (RESULT_OK == resultCode) {
                    tvUsrShortDesc.setText(SharedPrefUtil.get("USER_SHORT_DESC", ""));
                }
                break;
            // After a successful bind, the label is read back from preferences and the row is
            // rewired to the change screen. mobileNo still holds the value read at start-up, so
            // the original listener would otherwise keep opening the bind screen.
            case RequestCode.ACCOUNT_TO_MOBILE:
                if (RESULT_OK == resultCode) {
                    tvUsrMobile.setText(SharedPrefUtil.get("USER_MOBILE", ""));
                    llUsrMobile.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(AccountActivity.this, ChangeMobileActivity.class));
                        }
                    });
                }
                break;
            case RequestCode.ACCOUNT_TO_PASSWROD:
                if (RESULT_OK == resultCode) {
                    // The label is set directly rather than read back, since the row shows only
                    // whether a password exists. The listener is replaced for the same reason as
                    // the mobile row.
                    tvLoginPsw.setText("更改");
                    llUsrLoginPsw.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(AccountActivity.this, ChangePasswordActivity.class));
                        }
                    });
                }
                break;
            default:
                break;
        }
    }
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_account;
    }
}
