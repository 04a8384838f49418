/*
 * Edits a baby's nickname in a clearable text field prefilled from the baby. The map is built only
 * when the activity asks for it, by comparing the typed text with the nickname loaded at setup.
 */
package com.selvoro.tlq.ui.usercenter.baby.basicinf;

import android.text.TextUtils;
import android.view.View;

import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.widget.ClearEditText;
import com.selvoro.tlq.ui.base.BaseFragment;
import com.selvoro.tlq.ui.entity.BabyInf;

import java.util.HashMap;
import java.util.Map;

public class UpdateBabyNickFragment extends BaseFragment {

    private ClearEditText cetBabyNick;

    //baby basic info
    private BabyInf baby;
    private Map<String, Object> paramMap;
    /**
     * The nickname at load time; it stays fixed so every later check compares against it.
     */
    private String babyNick;

    public static UpdateBabyNickFragment newInstance(BabyInf baby) {
        UpdateBabyNickFragment updateBabyNickFragment = new UpdateBabyNickFragment();
        updateBabyNickFragment.baby = baby;
        return updateBabyNickFragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.frag_update_baby_nick;
    }

    @Override
    protected void initViews(View rootView) {
        cetBabyNick = (ClearEditText) rootView.findViewById(R.id.cet_baby_nick);

        initPageData();
    }

    /**
     * 页面数据
     */
    private void initPageData() {
        babyNick = baby.getBabyNick();
        cetBabyNick.setText(babyNick);
    }

    public Map<String, Object> getParamMap() {
        String newBabyNick = cetBabyNick.getText().toString();
        // Both the loaded and the typed nick must be non-empty and different. Otherwise
        // null is returned.
        paramMap = null;
        if (!TextUtils.isEmpty(babyNick) && !TextUtils.isEmpty(newBabyNick) && !babyNick.equals(newBabyNick)) {
            paramMap = new HashMap<>();
            paramMap.put("babyNick", newBabyNick);
            // Example: loaded "Bo", typed "Bobo". This gives {babyNick=Bobo, baby}, and the shared
            // baby object already shows "Bobo" before the save request.
            baby.setBabyNick(newBabyNick);
            paramMap.put("baby", baby);
        }
        return paramMap;
    }
}
