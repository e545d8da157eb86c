package com.huawei.moments.story.adapter;

/**
 * comment item click event
 *
 */
public class CommentClickEvent {}
