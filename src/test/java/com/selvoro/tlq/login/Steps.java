package com.selvoro.tlq.login;

import android.app.Activity;
import android.content.Intent;

import com.selvoro.tlq.R;

import static com.selvoro.tlq.JobBase.click;
import static com.selvoro.tlq.JobBase.type;
import static org.robolectric.Shadows.shadowOf;

/** Steps the login and user-centre job tests share. */
public final class Steps {

    /** The request of the screen started last for a result. */
    public static Intent forResult(Activity a) {
        return shadowOf(a).peekNextStartedActivityForResult().intent;
    }

    public static void logIn(Activity login, String mobile, String password) {
        if (mobile != null) {
            type(login, R.id.cet_usr_mobile, mobile);
        }
        type(login, R.id.cet_password, password);
        click(login, R.id.btn_login);
    }

    public static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getShortClassName();
    }
}
