/*
 * Lets the user change their family role for a baby (mother, father or other) and holds the
 * pending change for the host to read through getParamMap. newInstance stores the baby. initViews
 * binds the radio buttons, then initPageData checks the button that matches the baby's current
 * role, and then initListeners reacts to later taps. The listener restyles the buttons and
 * rebuilds paramMap. It also writes the chosen role straight into the same baby object, so the
 * caller sees the updated role even before submitting.
 */
package com.selvoro.tlq.ui.usercenter.baby.basicinf;

import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.base.BaseFragment;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.util.SharedPrefUtil;

import java.util.HashMap;
import java.util.Map;

public class UpdateUsrRoleFragment extends BaseFragment {
    private RadioGroup rgUsrRole;
    private RadioButton rbUsrRoleMother;
    private RadioButton rbUsrRoleFather;
    private RadioButton rbUsrRoleOther;

    /**
     * Stays null until the user taps a button, because the listener is attached only after the
     * initial check is made.
     */
    private String selectedUsrRole;

    private BabyInf baby;

    private Map<String, Object> paramMap;

    /**
     * The role the baby had when the page opened; every later selection is compared against it.
     */
    private String usrRole;

    /**
     * The baby is kept on the field itself. Later taps call setUsrFamilyRole on this same
     * instance, so the caller's object changes too.
     */
    public static UpdateUsrRoleFragment newInstance(BabyInf baby) {
        UpdateUsrRoleFragment fragment = new UpdateUsrRoleFragment();
        fragment.baby = baby;
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.frag_update_usr_role;
    }

    @Override
    protected void initViews(View view) {
        rgUsrRole = view.findViewById(R.id.rg_usr_role);
        rbUsrRoleMother = view.findViewById(R.id.rb_usr_role_mother);
        rbUsrRoleFather = view.findViewById(R.id.rb_usr_role_father);
        rbUsrRoleOther = view.findViewById(R.id.rb_usr_role_other);

        // initPageData must run before initListeners. That way the programmatic setChecked does
        // not reach the listener, and paramMap stays null until a real user choice.
        initPageData();
        initListeners();
    }

    private void initPageData() {
        // The stored role is compared to the three string resources. If it matches none of them,
        // no button is checked and every text color keeps its layout default.
        usrRole = baby.getUsrFamilyRole();

        if (usrRole.equals(getResources().getString(R.string.usr_role_mother))) {
            rbUsrRoleMother.setChecked(true);

            // The checked button gets white text and the other two get color_black3; the listener
            // keeps the same scheme on every change.
            rbUsrRoleMother.setTextColor(getResources().getColor(R.color.white));
            rbUsrRoleFather.setTextColor(getResources().getColor(R.color.color_black3));
            rbUsrRoleOther.setTextColor(getResources().getColor(R.color.color_black3));
        } else if (usrRole.equals(getResources().getString(R.string.usr_role_father))) {
            rbUsrRoleFather.setChecked(true);

            rbUsrRoleMother.setTextColor(getResources().getColor(R.color.color_black3));
            rbUsrRoleFather.setTextColor(getResources().getColor(R.color.white));
            rbUsrRoleOther.setTextColor(getResources().getColor(R.color.color_black3));
        } else if (usrRole.equals(getResources().getString(R.string.usr_role_other))) {
            rbUsrRoleOther.setChecked(true);

            rbUsrRoleMother.setTextColor(getResources().getColor(R.color.color_black3));
            rbUsrRoleFather.setTextColor(getResources().getColor(R.color.color_black3));
            rbUsrRoleOther.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private void initListeners() {
        rgUsrRole.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is compared with the three button ids, so selectedUsrRole always holds
                // the matching string resource rather than the button's own label.
                if (checkedId == R.id.rb_usr_role_mother) {
                    selectedUsrRole = getResources().getString(R.string.usr_role_mother);

                    rbUsrRoleMother.setTextColor(getResources().getColor(R.color.white));
                    rbUsrRoleFather.setTextColor(getResources().getColor(R.color.color_black3));
                    rbUsrRoleOther.setTextColor(getResources().getColor(R.color.color_black3));
                } else if (checkedId == R.id.rb_usr_role_father) {
                    selectedUsrRole = getResources().getString(R.string.usr_role_father);

                    rbUsrRoleMother.setTextColor(getResources().getColor(R.color.color_black3));
                    rbUsrRoleFather.setTextColor(getResources().getColor(R.color.white));
                    rbUsrRoleOther.setTextColor(getResources().getColor(R.color.color_black3));
                } else if (checkedId == R.id.rb_usr_role_other) {
                    selectedUsrRole = getResources().getString(R.string.usr_role_other);

                    rbUsrRoleMother.setTextColor(getResources().getColor(R.color.color_black3));
                    rbUsrRoleFather.setTextColor(getResources().getColor(R.color.color_black3));
                    rbUsrRoleOther.setTextColor(getResources().getColor(R.color.white));
                }

                // A change is recorded only when the original role is known, a role is selected,
                // and the two differ. Picking the original role again clears paramMap.
                if (!TextUtils.isEmpty(usrRole) && !TextUtils.isEmpty(selectedUsrRole) && !usrRole.equals(selectedUsrRole)) {
                    // Example: the original role is the mother string and the user taps father.
                    // The map then gets the father string, the stored USER_ID (or "" if none) and
                    // the baby, whose role is now father. If the user taps mother again, the else
                    // branch sets the map to null and puts the original role back on the baby.
                    paramMap = new HashMap<>();
                    paramMap.put("usrRole", selectedUsrRole);
                    paramMap.put( "usrId", SharedPrefUtil.get("USER_ID",""));
                    baby.setUsrFamilyRole(selectedUsrRole);
                    paramMap.put("baby", baby);
                } else {
                    paramMap = null;
                    baby.setUsrFamilyRole(usrRole);
                }
            }
        });
    }

    /**
     * Returns null when no differing role has been picked, or after the user goes back to the
     * original role; a non-null map is the signal that there is something to submit.
     */
    public Map<String, Object> getParamMap() {

        return paramMap;
    }
}
