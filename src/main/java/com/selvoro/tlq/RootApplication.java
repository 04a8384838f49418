package com.selvoro.tlq;

/**
 * 与 YMApplication 同一个应用：getContext() 即 YMApplication.getContext()
 */
public class RootApplication extends YMApplication {
}
