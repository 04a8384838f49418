/*
 * Callbacks from comment list rows to their host screen for replying and liking.
 */
package com.selvoro.tlq.ui.common;

import com.selvoro.tlq.ui.entity.Comment;

public interface CommentListener {
    public void addReply(Comment comment);

    public void addLikeCnt(Comment comment);
}
