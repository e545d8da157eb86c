package com.huawei.himsg.model;

/**
 * One health record attached to a story (from the story JSON).
 */
public class UserHealthModel {
}
