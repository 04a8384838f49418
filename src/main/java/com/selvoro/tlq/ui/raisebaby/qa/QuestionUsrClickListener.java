/*
 * Opens the asker's home page when the user area of the question header is tapped. The usr role
 * goes to UsrHomeActivity and the merchant role to MerchantHomeActivity, each with the asker's id
 * as usrId; any other role does nothing. The activity is reached through the callback's activity
 * field.
 */
package com.selvoro.tlq.ui.raisebaby.qa;

import android.content.Intent;
import android.view.View;

import com.selvoro.tlq.ui.entity.QuestionInf;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.merchant.MerchantHomeActivity;
import com.selvoro.tlq.ui.user.UsrHomeActivity;

class QuestionUsrClickListener implements View.OnClickListener {
    final QuestionInf question;
    final QuestionDetailCallBack callBack;

    QuestionUsrClickListener(QuestionDetailCallBack callBack, QuestionInf question) {
        this.callBack = callBack;
        this.question = question;
    }

    @Override
    public void onClick(View v) {
        // Reads the question captured when the response arrived, not the activity's current
        // questionInf.
        final UsrBasicInf usr = this.question.getUsr();
        String usrRole = usr.getUsrRole();
        if ("usr".equals(usrRole)) {
            this.callBack.activity.startActivity(new Intent(this.callBack.activity, UsrHomeActivity.class).putExtra("usrId", usr.getUserId()));
        } else if ("merchant".equals(usrRole)) {
            this.callBack.activity.startActivity(new Intent(this.callBack.activity, MerchantHomeActivity.class).putExtra("usrId", usr.getUserId()));
        }
    }
}
