package com.huawei.himsg.strangers.util;

/**
 * 陌生人推荐列表可见事件
 */
public class RecommendationVisibleEvent {
}
