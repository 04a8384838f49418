/*
 * Shows a baby's profile: sex, birthday or due date, nickname, the user's family role, family and
 * avatar. Each row opens an editor for that field. The baby arrives as the "baby" extra. Every row
 * launches UpdateBabyInfActivity with an "updateField" key, or BabyAvatarActivity for the avatar,
 * all under FROM_BABY_BASIC_INF. When an editor returns OK with an updated baby, onActivityResult
 * replaces the held baby, redraws every field and passes the same intent on as this activity's
 * result, so the screen that opened this one can update too.
 */
package com.selvoro.tlq.ui.usercenter.baby.basicinf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selvoro.tlq.R;
import com.selvoro.tlq.global.RequestCode;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.util.CommonUtils;

public class BabyBasicInfActivity extends YMBaseActivity {

    private LinearLayout llBabySex;
    private TextView tvBabySex;
    private LinearLayout llBabyBirthday;
    private TextView tvBabyBirthdayLabel;
    private TextView tvBabyBirthday;
    private LinearLayout llBabyNick;
    private TextView tvBabyNick;
    private LinearLayout llUsrRole;
    private TextView tvUsrRole;
    private LinearLayout llBabyFamily;
    private TextView tvBabyFamily;
    private LinearLayout llBabyAvatar;
    private ImageView ivBabyAvatar;

    /**
     * Replaced wholesale by each editor's result, so every editor opened later starts from the
     * latest values.
     */
    private BabyInf baby;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        baby = getIntent().getParcelableExtra("baby");
        // Without a baby, the method returns before the views are looked up and the listeners are
        // set, so the rows do nothing.
        if(baby == null)
            return;

        llBabySex = findViewById(R.id.ll_baby_sex);
        tvBabySex = findViewById(R.id.tv_baby_sex);
        llBabyBirthday = findViewById(R.id.ll_baby_birthday);
        tvBabyBirthdayLabel = findViewById(R.id.tv_baby_birthday_label);
        tvBabyBirthday = findViewById(R.id.tv_baby_birthday);
        llBabyNick = findViewById(R.id.ll_baby_nick);
        tvBabyNick = findViewById(R.id.tv_baby_nick);
        llUsrRole = findViewById(R.id.ll_usr_role);
        tvUsrRole = findViewById(R.id.tv_usr_role);
        llBabyFamily = findViewById(R.id.ll_baby_family);
        tvBabyFamily = findViewById(R.id.tv_baby_family);
        llBabyAvatar = findViewById(R.id.ll_baby_avatar);
        ivBabyAvatar = findViewById(R.id.iv_baby_avatar);

        titleBar.setTitle("基本资料");

        initPageData();
        initListeners();
    }

    private void initPageData(){
        String babySex = baby.getBabySex();
        tvBabySex.setText(babySex);
        // If the sex equals the unknown-sex string, the date is labelled as a due date ("预产期");
        // otherwise it is labelled as date of birth.
        if(babySex.equals(getResources().getString(R.string.baby_sex_unknown))){
            tvBabyBirthdayLabel.setText("预产期");
        }else{
            tvBabyBirthdayLabel.setText("出生日期");
        }
        tvBabyBirthday.setText(baby.getBabyBirthday());
        tvBabyNick.setText(baby.getBabyNick());
        tvUsrRole.setText(baby.getUsrFamilyRole());
        tvBabyFamily.setText(baby.getFamilyName());
        // The avatar is loaded only when the baby has an image name; the base URL is prefixed as
        // in BabyAvatarActivity.
        if(!TextUtils.isEmpty(baby.getBabyImgAvatar())){
            CommonUtils.loadMediaWithGlide(this, ivBabyAvatar, "http://api.baby.example/tlq_upload/baby/" + baby.getBabyImgAvatar());
        }

    }

    private void initListeners(){
        llBabySex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The updateField value tells the editor which field to edit. This file uses sex,
                // birthday, nick, usr_role and family.
                startActivityForResult(new Intent(BabyBasicInfActivity.this, UpdateBabyInfActivity.class).putExtra("baby", baby).putExtra("updateField", "sex"), RequestCode.FROM_BABY_BASIC_INF);
            }
        });
        llBabyBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(BabyBasicInfActivity.this, UpdateBabyInfActivity.class).putExtra("baby", baby).putExtra("updateField", "birthday"), RequestCode.FROM_BABY_BASIC_INF);
            }
        });
        llBabyNick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(BabyBasicInfActivity.this, UpdateBabyInfActivity.class).putExtra("baby", baby).putExtra("updateField", "nick"), RequestCode.FROM_BABY_BASIC_INF);
            }
        });
        llUsrRole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(BabyBasicInfActivity.this, UpdateBabyInfActivity.class).putExtra("baby", baby).putExtra("updateField", "usr_role"), RequestCode.FROM_BABY_BASIC_INF);
            }
        });
        llBabyFamily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(BabyBasicInfActivity.this, UpdateBabyInfActivity.class).putExtra("baby", baby).putExtra("updateField", "family"), RequestCode.FROM_BABY_BASIC_INF);
            }
        });
        llBabyAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(BabyBasicInfActivity.this, BabyAvatarActivity.class).putExtra("baby", baby), RequestCode.FROM_BABY_BASIC_INF);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All editors share one request code, so any OK result is treated as an updated baby.
        if(requestCode == RequestCode.FROM_BABY_BASIC_INF && resultCode == Activity.RESULT_OK){
            baby = data.getParcelableExtra("baby");
            // Each editor started from the current baby, so the latest forwarded intent carries
            // every edit made so far.
            setResult(Activity.RESULT_OK, data);
            tvBabySex.setText(baby.getBabySex());
            // Recomputes the label rule from initPageData, because a sex change can switch between
            // due date and date of birth.
            tvBabyBirthdayLabel.setText(baby.getBabySex().equals(getResources().getString(R.string.baby_sex_unknown)) ? "预产期" : "出生日期");
            tvBabyBirthday.setText(baby.getBabyBirthday());
            tvBabyNick.setText(baby.getBabyNick());
            tvUsrRole.setText(baby.getUsrFamilyRole());
            tvBabyFamily.setText(baby.getFamilyName());
            // Here the avatar URL is always built and loaded, with no empty check as in
            // initPageData.
            CommonUtils.loadBabyAvatarWithGlide(this, ivBabyAvatar, "http://api.baby.example/tlq_upload/baby/" + baby.getBabyImgAvatar());
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_baby_basic_inf;
    }
}
