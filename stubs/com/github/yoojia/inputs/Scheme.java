package com.github.yoojia.inputs;

/**
 * Stand-in for NextInputs' Scheme (NextInputs is not served): one check of a field's text with
 * the message shown when the text fails it.
 */
public abstract class Scheme {

    private final String message;

    protected Scheme(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /** @return true when the text passes */
    public abstract boolean test(String value);
}
