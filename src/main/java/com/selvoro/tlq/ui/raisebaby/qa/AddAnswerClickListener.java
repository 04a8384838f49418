/*
 * Click handler for the question header's add-answer button; each click is passed on to the detail
 * activity's addAnswer, reached through the callback.
 */
package com.selvoro.tlq.ui.raisebaby.qa;

import android.view.View;

class AddAnswerClickListener implements View.OnClickListener {
    final QuestionDetailCallBack callBack;

    AddAnswerClickListener(QuestionDetailCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onClick(View v) {
        this.callBack.activity.addAnswer();
    }
}
