/*
 * Hosts one of five baby-info editors, chosen by the updateField intent extra, and saves its
 * result when the title-bar right button is tapped. The baby from the intent is handed to the
 * fragment, which edits that object in place and builds a map of changed fields. On save the
 * activity asks the current fragment for that map, and a null map sends nothing. Otherwise it
 * posts the String fields plus the baby id. On success it stores the edited baby and returns it to
 * the caller with RESULT_OK.
 */
package com.selvoro.tlq.ui.usercenter.baby.basicinf;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改宝贝信息页面（昵称、生日、性别、用户角色、家庭）
 */

public class UpdateBabyInfActivity extends YMBaseActivity {

    private String updateField;
    private BabyInf baby;

    private Fragment contentFragment;

    /**
     * The last map taken from the fragment; null means there is no change to save.
     */
    Map<String, Object> paramMap = null;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_update_baby_sex;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Expects both the baby and updateField extras; the title shows the baby's nickname.
        baby = getIntent().getParcelableExtra("baby");
        updateField = getIntent().getStringExtra("updateField");

        titleBar.setTitleBarMode(19);
        titleBar.setTitle(baby.getBabyNick());

        titleBar.setRightText("保存");

        // A value matching none of the five cases leaves contentFragment null, so no fragment is
        // added.
        switch (updateField) {
            case "sex":
                contentFragment = UpdateBabySexFragment.newInstance(baby);
                break;
            case "birthday":
                contentFragment = UpdateBabyBirthdayFragment.newInstance(baby);
                break;
            case "nick":
                contentFragment = UpdateBabyNickFragment.newInstance(baby);
                break;
            case "usr_role":
                contentFragment = UpdateUsrRoleFragment.newInstance(baby);
                break;
            case "family":
                contentFragment = UpdateBabyFamilyFragment.newInstance(baby);
                break;
        }

        if (contentFragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fl_content, contentFragment);
            transaction.commit();
        }
    }

    /***
     * 保存数据
     * @param titleBarView
     * @param isDoubleClick
     */
    @Override
    protected void performActionOnTitleRight(View titleBarView, boolean isDoubleClick) {
        super.performActionOnTitleRight(titleBarView, isDoubleClick);

        // Each cast matches the fragment created for the same key in initViews.
        switch (updateField) {
            case "sex":
                paramMap = ((UpdateBabySexFragment) contentFragment).getParamMap();
                break;
            case "birthday":
                paramMap = ((UpdateBabyBirthdayFragment) contentFragment).getParamMap();
                break;
            case "nick":
                paramMap = ((UpdateBabyNickFragment) contentFragment).getParamMap();
                break;
            case "usr_role":
                paramMap = ((UpdateUsrRoleFragment) contentFragment).getParamMap();
                break;
            case "family":
                paramMap = ((UpdateBabyFamilyFragment) contentFragment).getParamMap();
                break;
        }

        if (paramMap != null)
            save(paramMap);
    }

    /**
     * 保存
     *
     * @param paramMap
     */
    private void save(final Map<String, Object> paramMap) {
        // The baby entry is skipped when copying the fragment's map so every remaining value can be cast
        // to String; any other non-String value would throw ClassCastException.
        final BabyInf newBaby = (BabyInf) paramMap.get("baby");
        Map<String, String> params = new HashMap<>();
        for (String key : paramMap.keySet()) {
            if ("baby".equals(key)) continue;
            params.put(key, (String) paramMap.get(key));
        }
        // babyId comes from the activity's baby, which is the same object the fragment edited.
        params.put("babyId", baby.getBabyId());
        KLog.d("params", params);
        HttpManager.getInstance().post("https://api.babyfamily.example/tlq-app/1_0/tlq/updateBabyInf.do", params, new SimpleCallBack<Boolean>(this) {
            @Override
            public void onResponse(Boolean success) {
                if (success) {
                    ToastUtil.showToast("保存成功");
                    // newBaby is the edited baby taken from the map. It is saved to shared
                    // preferences and put back under the baby extra of this activity's intent for
                    // the caller.
                    if (newBaby != null) {
                        CommonUtils.saveRefBabyInSharedPreferences(newBaby);

                        setResult(RESULT_OK, getIntent().putExtra("baby", newBaby));
                    }
                    // The page closes only on success; on failure it stays open so the save can be
                    // retried.
                    finish();
                } else {
                    ToastUtil.showToast("保存失败，请重试");
                }
            }
        });
    }
}
