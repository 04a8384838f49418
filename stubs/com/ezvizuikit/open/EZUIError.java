package com.ezvizuikit.open;

/**
 * Stand-in for EZUIKit's EZUIError (EZUIKit is not served): why the player could not play.
 */
public class EZUIError {
    private final String errorString;
    private final int internalErrorCode;

    public EZUIError(String errorString, int internalErrorCode) {
        this.errorString = errorString;
        this.internalErrorCode = internalErrorCode;
    }

    public String getErrorString() {
        return errorString;
    }

    public int getInternalErrorCode() {
        return internalErrorCode;
    }
}
