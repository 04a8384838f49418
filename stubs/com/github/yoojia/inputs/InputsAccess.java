package com.github.yoojia.inputs;

import android.app.Activity;
import android.widget.EditText;

/**
 * Stand-in for NextInputs' InputsAccess: finds the input fields of an Activity by id.
 */
public class InputsAccess {

    private final Activity activity;

    public InputsAccess(Activity activity) {
        this.activity = activity;
    }

    public EditText findEditText(int viewId) {
        return (EditText) activity.findViewById(viewId);
    }
}
