package com.huawei.hicontacts.meetime.newjoind

/**
 * Cursor column positions; 7 is not given a name here, and 14 is declared separately below.
 */
private const val INDEX_CONTACT_ID = 1

private const val INDEX_NAME = 2

private const val INDEX_PHOTO_ID = 3

private const val INDEX_TYPE = 4

private const val INDEX_LOOK_UP_KEY = 5

private const val INDEX_PHOTO_URI = 6

private const val INDEX_NICKNAME = 8

private const val INDEX_SHOW_NICKNAME = 9

private const val INDEX_DEVICE_PROFILE = 10

private const val INDEX_IS_PRIVATE = 11

private const val INDEX_PERMISSION_STATE = 12

private const val INDEX_HW_ACCOUNT_ID = 13

private const val INDEX_GENDER = 15

private const val INDEX_MESSAGE_SERVICE = 16

private const val INDEX_IS_READ = 17

private const val INDEX_DEVICE_COM_ID = 18

private const val INDEX_BODY = 19

private const val INDEX_APPLY_ID = 20

private const val INDEX_READ = 21

private const val INDEX_APPLY_TYPE = 22

private const val INDEX_ITEM_TYPE = 23

private const val INDEX_ITEM_TITLE_COUNTS = 24

private const val INDEX_ITEM_TITLE_TEXT = 25

private const val INDEX_ITEM_ZONE = 26

private const val BODY_FONT_SIZE = 14F

private const val BODY_FONT_COUNT_SIZE = 10F

private const val BODY_BIG_FONT_COUNT_SIZE = 16F

/**
 * Upper bound on the font scale factor.
 */
private const val DEFAULT_MAXIMUM_FONT = 1.45F

private const val INDEX_PHONE_NUMBER = 14

private const val THREE = 3

/**
 * Base for parsing numeric strings as decimal.
 */
private const val RADIX_DECIMAL = 10

/**
 * Returned when no valid id is present.
 */
private const val ID_VALUE_DEFAULT = -1L
