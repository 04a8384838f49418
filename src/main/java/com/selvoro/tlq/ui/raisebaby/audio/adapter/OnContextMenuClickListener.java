/*
 * Callback receiving the list item whose row menu or remove icon was tapped.
 */
package com.selvoro.tlq.ui.raisebaby.audio.adapter;

public interface OnContextMenuClickListener<T> {
    void onContextMenuClick(T entity);
}
