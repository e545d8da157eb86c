/*
 * Callback for a change to story comments; it carries no data, so the listener has to fetch
 * whatever it needs itself.
 */
package com.huawei.himsg.story.util.comments;

/**
 * 评论更改监听
 */
public interface CommentChangedListener {
    void onCommentsChanged();
}
