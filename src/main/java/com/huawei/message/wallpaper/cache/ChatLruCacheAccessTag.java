package com.huawei.message.wallpaper.cache;

/**
 * 用作 WallpaperChatLruCache 公共构造方法参数的标记类
 *
 */
public final class ChatLruCacheAccessTag {}
