/*
 * Per-baby dashboard that shows the baby passed in the "baby" extra (nickname as title, avatar and
 * age) above a grid of eight function entries, each of which opens another screen with the same
 * baby attached. Tapping the header opens the basic-info editor for a result. When an updated baby
 * comes back, the header is refreshed and the editor's Intent is forwarded as this screen's own
 * result.
 */
package com.selvoro.tlq.ui.usercenter.baby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvoro.tlq.R;
import com.selvoro.tlq.global.RequestCode;
import com.selvoro.tlq.lib.widget.FunctionItemContainerView;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.ui.entity.FunctionItemInf;
import com.selvoro.tlq.ui.usercenter.baby.basicinf.BabyBasicInfActivity;
import com.selvoro.tlq.util.CommonUtils;

import java.util.ArrayList;

public class BabyHomeActivity extends YMBaseActivity {
    private FunctionItemContainerView functionItemContainerView;
    private ArrayList<FunctionItemInf> functionItemList;
    private LinearLayout llBaby;
    private ImageView ivBabyAvatar;
    private TextView tvBabyAge;

    private BabyInf baby;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The launcher must supply the "baby" extra, because getBabyNick is called on it straight
        // away.
        baby = getIntent().<BabyInf>getParcelableExtra("baby");
        titleBar.setTitle(baby.getBabyNick());

        llBaby = findViewById(R.id.ll_baby);
        ivBabyAvatar = findViewById(R.id.civ_baby_avatar);
        tvBabyAge = findViewById(R.id.tv_baby_age);
        // The avatar URL is the fixed upload base plus the file name stored on the baby.
        CommonUtils.loadBabyAvatarWithGlide(this, ivBabyAvatar, "http://api.app.example/tlq_upload/baby/" + baby.getBabyImgAvatar());
        tvBabyAge.setText(CommonUtils.getAgeYearStrByBirthday(baby.getBabyBirthday()));
        llBaby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(BabyHomeActivity.this, BabyBasicInfActivity.class)
                        .putExtra("baby", baby), 771);
            }
        });

        functionItemContainerView = findViewById(R.id.function_item_container_view);
        createGridView();
    }

    private void createGridView() {
        // Each entry holds a label, an icon resource name, a class name relative to the app
        // package and a hex colour without '#'. List order is grid order, and the click handler
        // looks up this same list by position, so position 0 opens RaiseRecordActivity.
        functionItemList = new ArrayList<>();
        functionItemList.add(new FunctionItemInf("喂养记录", "ic_baby_raise", ".ui.usercenter.baby.raiserecord.RaiseRecordActivity", "00AE68"));
        functionItemList.add(new FunctionItemInf("成长记录", "ic_baby_growth", ".ui.usercenter.baby.growthrecord.GrowthRecordActivity", "EC7024"));
        functionItemList.add(new FunctionItemInf("发育测评", "ic_baby_statistic", ".ui.usercenter.baby.exam.ExamActivity", "7DE60E"));
        functionItemList.add(new FunctionItemInf("大事记", "ic_flag", ".ui.usercenter.baby.milestonerecord.MilestoneCategoryActivity", "214EF0"));
        functionItemList.add(new FunctionItemInf("宝宝相册", "ic_baby_album", ".ui.usercenter.baby.album.BabyAlbumActivity", "F02124"));
        functionItemList.add(new FunctionItemInf("宝宝动态", "ic_baby_moment", ".ui.usercenter.baby.moment.BabyMomentActivity", "B204F2"));
        functionItemList.add(new FunctionItemInf("家庭成员", "ic_baby_family", ".ui.usercenter.baby.family.BabyFamilyActivity", "F9B405"));
        functionItemList.add(new FunctionItemInf("疫苗接种", "ic_baby_vacine", ".ui.usercenter.baby.vaccine.VaccineActivity", "05B9F9"));
        functionItemContainerView.initData(functionItemList, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Item class names are relative to the app package
                    startActivity(new Intent(BabyHomeActivity.this,
                            Class.forName(getPackageName() + functionItemList.get(position).getFunctionItemClassName()))
                            .putExtra("baby", baby));
                } catch (ClassNotFoundException e) {
                    // A class name that does not resolve only prints the stack trace, so the tap
                    // does nothing.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch relies on the editor returning RESULT_OK only together with an Intent that
        // carries the updated "baby" extra.
        if (requestCode == RequestCode.TO_BABY_BASIC_INF && resultCode == Activity.RESULT_OK) {
            baby = data.getParcelableExtra("baby");
            // Passing the editor's Intent on as this screen's result carries the updated baby back
            // to whoever started this screen for a result.
            setResult(Activity.RESULT_OK, data);
            titleBar.setTitle(baby.getBabyNick());
            tvBabyAge.setText(CommonUtils.getAgeYearStrByBirthday(baby.getBabyBirthday()));
            CommonUtils.loadBabyAvatarWithGlide(this, ivBabyAvatar, "http://api.app.example/tlq_upload/baby/" + baby.getBabyImgAvatar());
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_baby_home;
    }
}
