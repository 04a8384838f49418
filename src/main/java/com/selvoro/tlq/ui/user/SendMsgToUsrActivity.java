/*
 * Sends a private text message to one recipient, given by a parcelable "toUsr" or "toMerchant"
 * intent extra. initViews picks the recipient's name and id and sets up the title bar with a
 * cancel text on the left and a send text on the right. Tapping the right side posts the trimmed
 * input, and a true reply closes the screen with RESULT_OK.
 */
package com.selvoro.tlq.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.MerchantInf;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 私信
 *
 */

public class SendMsgToUsrActivity extends YMBaseActivity {

    private UsrBasicInf toUsr;
    private MerchantInf toMerchant;
    private String toNick;
    private String toId;
    private EditText etCommentContent;

    @Override
    protected int getLayoutResource() {
        return R.layout.common_input_text;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        toUsr = getIntent().getParcelableExtra("toUsr");
        toMerchant = getIntent().getParcelableExtra("toMerchant");

        // toUsr wins when both extras are present. With neither, toNick and toId stay null and the
        // title reads "@null".
        if (toUsr!=null){
            toNick = toUsr.getNickname();
            toId = toUsr.getUserId();
        }else if (toMerchant!=null){
            toNick = toMerchant.getName();
            toId= toMerchant.getUsrId();
        }

        titleBar.setTitle("@"+toNick);
        titleBar.setTitleBarMode(19);
        titleBar.setLeftText("取消");
        titleBar.setShowLeftIcon(false);
        titleBar.setRightText("发送");
        titleBar.setShowRightIcon(false);
        etCommentContent = (EditText) findViewById(R.id.et_content);
    }

    @Override
    protected void performActionOnTitleRight(View view, boolean iconClicked) {
        super.performActionOnTitleRight(view, iconClicked);

        // The input is trimmed, so text made only of spaces counts as empty and nothing is sent.
        String inputContent = etCommentContent.getText().toString().trim();
        if (TextUtils.isEmpty(inputContent)) {
            ToastUtil.showToast("内容不能为空！");
        } else{
            Map<String, String> params = new HashMap<>();
            // The sender is the current user and the recipient id is the one chosen in initViews.
            params.put("fromUsrId", CommonUtils.getCurrentUsrId());
            params.put("toUsrId", toId);
            params.put("msgType", "07");
            params.put("msgContent", inputContent);

            String url= "http://api.social.example/tlq-app/1_0/tlq/saveMsg.do";
            HttpManager.getInstance().post(url, params, new SimpleCallBack<Boolean>(this) {
                @Override
                public void onResponse(Boolean response) {
                    if (response) {
                        ToastUtil.showToast("消息发送成功");
                        // RESULT_OK tells a caller that started this screen for a result that the
                        // message was sent. On false the screen stays open with the text kept, so
                        // the user can retry.
                        setResult(RESULT_OK);
                        finish();
                    }else{
                        ToastUtil.showToast("消息发送失败，请重试");
                    }
                }
            });
        }

    }
}
