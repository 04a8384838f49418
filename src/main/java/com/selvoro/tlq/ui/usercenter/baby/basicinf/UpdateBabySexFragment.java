/*
 * Edits a baby's sex with a three-button radio group, showing the checked button's text in white
 * and the other two in a dark color. Setup checks the button whose string resource equals the
 * baby's current value. A change listener then records each new choice and at once rebuilds or
 * clears the parameter map, so getParamMap returns whatever the last change left.
 */
package com.selvoro.tlq.ui.usercenter.baby.basicinf;

import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.base.BaseFragment;
import com.selvoro.tlq.ui.entity.BabyInf;

import java.util.HashMap;
import java.util.Map;

public class UpdateBabySexFragment extends BaseFragment {

    private RadioGroup rgBabySex;
    private RadioButton rbBabySexMale;
    private RadioButton rbBabySexFemale;
    private RadioButton rbBabySexUnknown;

    //baby basic info
    private BabyInf baby;
    /**
     * Non-null only while the checked value differs from babySex.
     */
    private Map<String, Object> paramMap;
    /**
     * The value loaded from the baby; each new choice is compared against it.
     */
    private String babySex;

    //selecttedBabySex
    private String selecttedBabySex;

    public static UpdateBabySexFragment newInstance(BabyInf baby) {
        UpdateBabySexFragment updateBabySexFragment = new UpdateBabySexFragment();
        updateBabySexFragment.baby = baby;
        return updateBabySexFragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.frag_update_baby_sex;
    }

    @Override
    protected void initViews(View rootView) {
        rgBabySex = (RadioGroup) rootView.findViewById(R.id.rg_baby_sex);
        rbBabySexMale = (RadioButton) rootView.findViewById(R.id.rb_baby_sex_male);
        rbBabySexFemale = (RadioButton) rootView.findViewById(R.id.rb_baby_sex_female);
        rbBabySexUnknown = (RadioButton) rootView.findViewById(R.id.rb_baby_sex_unknown);

        // initPageData runs before the listener is attached, so checking the initial button does
        // not build a map.
        initPageData();

        initListeners();
    }

    /**
     * 容器数据初始化
     */
    private void initPageData() {
        babySex = baby.getBabySex();
        // A value that matches none of the three strings leaves every button unchecked with the
        // layout's default text colors.
        if (babySex.equals(getResources().getString(R.string.baby_sex_male))) {
            rbBabySexMale.setChecked(true);
            rbBabySexMale.setTextColor(getResources().getColor(R.color.white));
            rbBabySexFemale.setTextColor(getResources().getColor(R.color.color_black3));
            rbBabySexUnknown.setTextColor(getResources().getColor(R.color.color_black3));
        } else if (babySex.equals(getResources().getString(R.string.baby_sex_female))) {
            rbBabySexFemale.setChecked(true);
            rbBabySexMale.setTextColor(getResources().getColor(R.color.color_black3));
            rbBabySexFemale.setTextColor(getResources().getColor(R.color.white));
            rbBabySexUnknown.setTextColor(getResources().getColor(R.color.color_black3));
        } else if (babySex.equals(getResources().getString(R.string.baby_sex_unknown))) {
            rbBabySexUnknown.setChecked(true);
            rbBabySexMale.setTextColor(getResources().getColor(R.color.color_black3));
            rbBabySexFemale.setTextColor(getResources().getColor(R.color.color_black3));
            rbBabySexUnknown.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * 分别为三个radio button设置监听
     */
    private void initListeners() {
        rgBabySex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                if (checkId == R.id.rb_baby_sex_male) {
                    selecttedBabySex = getResources().getString(R.string.baby_sex_male);
                    rbBabySexMale.setTextColor(getResources().getColor(R.color.white));
                    rbBabySexFemale.setTextColor(getResources().getColor(R.color.color_black3));
                    rbBabySexUnknown.setTextColor(getResources().getColor(R.color.color_black3));
                } else if (checkId == R.id.rb_baby_sex_female) {
                    selecttedBabySex = getResources().getString(R.string.baby_sex_female);
                    rbBabySexMale.setTextColor(getResources().getColor(R.color.color_black3));
                    rbBabySexFemale.setTextColor(getResources().getColor(R.color.white));
                    rbBabySexUnknown.setTextColor(getResources().getColor(R.color.color_black3));
                } else if (checkId == R.id.rb_baby_sex_unknown) {
                    selecttedBabySex = getResources().getString(R.string.baby_sex_unknown);
                    rbBabySexMale.setTextColor(getResources().getColor(R.color.color_black3));
                    rbBabySexFemale.setTextColor(getResources().getColor(R.color.color_black3));
                    rbBabySexUnknown.setTextColor(getResources().getColor(R.color.white));
                }

                // Example: loaded male, user picks female, giving {babySex=female, baby}; picking
                // male again clears the map.
                if (!TextUtils.isEmpty(babySex) && !TextUtils.isEmpty(selecttedBabySex) && !babySex.equals(selecttedBabySex)) {
                    paramMap = new HashMap<>();
                    paramMap.put("babySex", selecttedBabySex);
                    baby.setBabySex(selecttedBabySex);
                    paramMap.put("baby", baby);
                } else {
                    paramMap = null;
                    // Restores the loaded value on the shared baby, undoing the change an earlier
                    // different pick wrote to it.
                    baby.setBabySex(babySex);
                }
            }
        });
    }

    /**
     * Returns the map left by the last selection change, or null if nothing was changed.
     */
    public Map<String, Object> getParamMap() {
        return paramMap;
    }
}
