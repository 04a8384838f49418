/*
 * Takes a comment or reply from the user and posts it to the saveCommentOrReply endpoint. The
 * commentType extra sets the mode: "CREATE" titles the screen 写评论 and also sends parentCategory,
 * while "REPLY" titles it 写回复. Tapping the right title-bar text submits. A true response returns
 * RESULT_OK to the caller and closes the screen; a false one shows an error and leaves it open for
 * another try.
 */
package com.selvoro.tlq.ui.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加评论、回复
 */
public class AddCommentActivity extends YMBaseActivity {
    private EditText etCommentContent;  // 评论输入框
    private String commentType; // 评论类型
    private String parentId;    // 父Id
    private String parentCategory;  // 父类型
    private String parentAuthor;    // 父作者
    @Override
    protected int getLayoutResource() {
        return R.layout.common_input_text;
    }

    @Override
    protected void initViews(Bundle savedInstance) {
        commentType = getIntent().getStringExtra("commentType");
        parentId = getIntent().getStringExtra("parentId");
        parentCategory = getIntent().getStringExtra("parentCategory");
        parentAuthor = getIntent().getStringExtra("parentAuthor");

        // The commentType extra must be present, because equals is called on it. A value other
        // than the two handled leaves the default title.
        if (commentType.equals("CREATE")) {
            titleBar.setTitle("写评论");
        } else if (commentType.equals("REPLY")) {
            titleBar.setTitle("写回复");
        }
        titleBar.setTitleBarMode(19);
        titleBar.setLeftText("取消");
        titleBar.setShowLeftIcon(false);
        titleBar.setRightText("保存");
        titleBar.setShowRightIcon(false);

        etCommentContent = (EditText) findViewById(R.id.et_content);
    }

    @Override
    protected void performActionOnTitleRight(View view, boolean isText) {
        super.performActionOnTitleRight(view, isText);

        // The text is trimmed, so input made only of whitespace counts as empty and is rejected
        // before any request is sent.
        String content = etCommentContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast("内容不能为空！");
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("commentType", commentType);
        params.put("parentId", parentId);
        params.put("parentAuthor", parentAuthor);
        // The author is the currently logged-in user. CommentActivity sends users through
        // LoginActivity before opening this screen.
        params.put("usrId", CommonUtils.getCurrentUsrId());
        params.put("commentContent", content);

        // Only new comments send parentCategory. For a reply, parentId is the id of the comment
        // being answered.
        if (commentType.equals("CREATE")) {
            params.put("parentCategory",parentCategory);
        }

        KLog.d("params",params);

        HttpManager.getInstance().post("http://api.sample-service.example/tlq-app/1_0/tlq/saveCommentOrReply.do", params, new SimpleCallBack<Boolean>(this) {
            @Override
            public void onResponse(Boolean response) {
                if (response) {
                    ToastUtil.showToast("发布成功");
                    // RESULT_OK makes CommentActivity reload its list from the first page.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.showToast("发布失败，请重试");
                }
            }
        });

    }
}
