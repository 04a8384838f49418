/*
 * Lets the user pick which family a baby belongs to and prepares that change for the hosting
 * activity to save. On view setup it shows the baby's current family name and posts the current
 * user id to fetch the user's families. When that reply arrives, it fills two index-aligned lists
 * of families and names and builds the picker, so tapping the family text does nothing until then.
 * Picking a row updates the shown name and the baby object, and stores a parameter map when the
 * family differs from the original. A button inside the picker opens an input dialog, posts the
 * typed name to create a family, and on success appends it to both lists and selects it.
 */
package com.selvoro.tlq.ui.usercenter.baby.basicinf;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.dialog.InputCommentListener;
import com.selvoro.tlq.lib.dialog.InputPopupDialog;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.BaseFragment;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.ui.entity.FamilyInf;
import com.selvoro.tlq.util.SharedPrefUtil;
import com.selvoro.tlq.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateBabyFamilyFragment extends BaseFragment {

    private TextView tvBabyFamily;

    //baby basic info
    private BabyInf baby;
    /**
     * Holds the family change to save, or null when nothing should be sent; the activity reads it
     * through getParamMap.
     */
    private Map<String, Object> paramMap;
    /**
     * Family id the baby had when the page opened; each pick is compared with it to decide whether
     * there is a change.
     */
    private String familyId;

    /**
     * Read from shared preferences at view setup, with an empty string when none is stored; sent
     * as usrId in both requests.
     */
    private String currentUsrId;

    private OptionsPickerView optionsPickerView;
    /**
     * familyList and familyNameList stay index-aligned: picker row n shows name n and resolves to
     * the id of family n.
     */
    private List<FamilyInf> familyList = new ArrayList<>();
    private List<String> familyNameList = new ArrayList<>();

    /**
     * Id of the last confirmed or newly created family; it can differ from familyId.
     */
    private String selectedFamilyId;

    /**
     * The baby is set on a field rather than passed as an argument, so this fragment edits the
     * same object the activity passed in.
     */
    public static UpdateBabyFamilyFragment newInstance(BabyInf baby){
        UpdateBabyFamilyFragment updateBabyFamilyFragment = new UpdateBabyFamilyFragment();
        updateBabyFamilyFragment.baby = baby;
        return updateBabyFamilyFragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.frag_update_baby_family;
    }

    @Override
    protected void initViews(View rootView) {
        // Must be read before getFamilyList, because that request sends it.
        currentUsrId = SharedPrefUtil.get("USER_ID", "");
        tvBabyFamily = rootView.findViewById(R.id.tv_baby_family);

        // initPageData needs tvBabyFamily to be found first; getFamilyList only starts the
        // request, so the picker is built later, in its reply.
        initPageData();

        getFamilyList();

        initListeners();
    }

    /**
     * 初始化页面数据
     */
    private void initPageData() {
        familyId = baby.getFamilyId();
        tvBabyFamily.setText(baby.getFamilyName());
    }

    /**
     * 设置页面控件的监听
     */
    private void initListeners() {
        tvBabyFamily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // picker is only built once the family list has loaded
                if (optionsPickerView != null) {
                    optionsPickerView.show();
                }
            }
        });
    }

    /**
     * 获取用户已有家庭
     */
    private void getFamilyList() {
        Map<String, String> params = new HashMap<>();
        params.put("usrId", currentUsrId);
        KLog.d("params", params);
        HttpManager.getInstance().post("https://api.babyfamily.example/tlq-app/1_0/tlq/qryFamilyList.do", params, new SimpleCallBack<List<FamilyInf>>(mActivity) {
            @Override
            public void onResponse(List<FamilyInf> familyInfList) {
                // The reply replaces familyList as a whole, and the picker is created only here.
                familyList = familyInfList;
                initViewPicker();
            }
        });
    }

    /**
     * 初始化家庭选择控件
     */
    private void initViewPicker() {
        // Names are appended in list order to keep the indexes aligned; for example, families [A,
        // B] give names [A, B], so row 1 resolves to B's id.
        for(FamilyInf family : familyList){
            familyNameList.add(family.getFamilyName());
        }

        optionsPickerView = new OptionsPickerBuilder(mActivity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if(familyNameList.isEmpty() || familyNameList.get(options1)==null){
                    // Reached when there are no rows or the chosen row's name is null.
                    ToastUtil.showToast("请选择家庭");
                } else {
                    // Only the first level is used, because setPicker is given one flat list.
                    String familyName = familyNameList.get(options1);
                    tvBabyFamily.setText(familyName);
                    selectedFamilyId = familyList.get(options1).getFamilyId();
                    optionsPickerView.dismiss();

                    // A change is prepared only when the baby already had a family id and a
                    // different family was picked. Choosing the original family again clears any
                    // prepared change; a baby with no family id leaves paramMap untouched.
                    if (!TextUtils.isEmpty(familyId) && !TextUtils.isEmpty(selectedFamilyId) && !familyId.equals(selectedFamilyId)) {
                        // Example: original family f1, pick f2. This builds the map {familyId=f2,
                        // baby}, and the baby object now carries f2 and its name.
                        paramMap = new HashMap<>();
                        paramMap.put("familyId", selectedFamilyId);
                        baby.setFamilyId(selectedFamilyId);
                        baby.setFamilyName(familyName);
                        paramMap.put("baby", baby);
                    } else if (!TextUtils.isEmpty(familyId) && familyId.equals(selectedFamilyId)) {
                        // Besides dropping the map, re-picking the original family writes its id
                        // and name back onto the baby object.
                        paramMap = null;
                        baby.setFamilyId(selectedFamilyId);
                        baby.setFamilyName(familyName);
                    }
                }
            }
        })
                .setLayoutRes(R.layout.pickerview_select_family, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The custom layout supplies finish, cancel and add controls in place of
                        // the picker's own buttons.
                        final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        final LinearLayout llAdd = (LinearLayout) v.findViewById(R.id.ll_add);
                        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // returnData makes the picker report its current row to
                                // onOptionsSelect above, which also dismisses it on a valid row.
                                optionsPickerView.returnData();
                            }
                        });
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                optionsPickerView.dismiss();
                            }
                        });
                        llAdd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view3) {
                                showAddFamilyDialog(llAdd);
                            }
                        });
                    }
                })
                .setOutSideCancelable(true)
                .build();

        // The name list is the single picker column, and rows follow familyNameList order.
        optionsPickerView.setPicker(familyNameList);
    }

    /**
     * 展示添加家庭对话框
     * @param v
     */
    private void showAddFamilyDialog(View v) {
        final InputPopupDialog addFamilyDialog = new InputPopupDialog(mActivity);
        addFamilyDialog.init(v, new InputCommentListener<FamilyInf>() {
            @Override
            public void onPublish(final String familyName) {
                // this is the listener itself, so saveFamilyInf reports back through
                // onPublishSuccess or onPublishFail below.
                saveFamilyInf(familyName, this);
            }

            @Override
            public void onPublishFail(FamilyInf object) {
                ToastUtil.showToast("新建家庭失败，请重试");
            }

            @Override
            public void onPublishSuccess(FamilyInf familyInf) {
                // The dialog is dismissed before the check, so a reply with an empty id or name
                // closes it without adding a row.
                addFamilyDialog.dismiss();

                if (TextUtils.isEmpty(familyInf.getFamilyId()) || TextUtils.isEmpty(familyInf.getFamilyName()))
                    return;

                // Both lists grow together to keep indexes aligned; the picker is then reloaded
                // and moved to the new last row. For example, with 2 families the new one becomes
                // row 2.
                familyList.add(familyInf);
                familyNameList.add(familyInf.getFamilyName());

                optionsPickerView.setPicker(familyNameList);
                optionsPickerView.setSelectOptions(familyNameList.size() - 1);

                // Only selectedFamilyId is set here; the shown name and paramMap change only when
                // a row is confirmed through onOptionsSelect.
                selectedFamilyId = familyInf.getFamilyId();
            }
        }).setButtonText("确定").setInputHint("请输入家庭名称：").show();
    }

    /**
     * 保存家庭信息
     * @param familyName 家庭名称
     */
    private void saveFamilyInf(final String familyName, final InputCommentListener inputCommentListener) {
        // The request sends the user id, the baby's user family role and the typed name.
        Map<String, String> params = new HashMap<>();
        params.put("usrId", currentUsrId);
        params.put("usrRole", baby.getUsrFamilyRole());
        params.put("familyName", familyName);
        KLog.d("params", params);
        HttpManager.getInstance().post("https://api.babyfamily.example/tlq-app/1_0/tlq/saveNewFamily.do", params, new SimpleCallBack<String>(mActivity) {
            @Override
            public void onResponse(String newFamilyId) {
                // An empty or null id counts as failure; on success a FamilyInf is built from the
                // returned id and the typed name.
                if (!TextUtils.isEmpty(newFamilyId)) {
                    ToastUtil.showToast("新建家庭成功");
                    FamilyInf familyInf = new FamilyInf();
                    familyInf.setFamilyId(newFamilyId);
                    familyInf.setFamilyName(familyName);
                    inputCommentListener.onPublishSuccess(familyInf);
                } else {
                    ToastUtil.showToast("新建家庭失败，请重试");
                    inputCommentListener.onPublishFail(null);
                }
            }
        });
    }

    /**
     * Null until a different family is confirmed, and null again after the original family is
     * re-picked.
     */
    public Map<String, Object> getParamMap() {
        return paramMap;
    }
}
