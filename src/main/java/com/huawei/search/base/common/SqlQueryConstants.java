/*
 * Column names and SQL fragments used to build contact search queries by string concatenation.
 * Connectors such as AND, OR, UNION and IN carry their own surrounding spaces. Placeholders appear
 * as ? in LIKE and EQUAL_TO_PLACEHOLDER, so each use needs its own selection argument.
 * QUERY_CONTACTS_SELECTION keeps rows whose _id comes from a union of three grouped hwsearch_data
 * subqueries, one row per group. It also drops rows with mimetype_id 3 unless their raw contact is
 * marked as a primary meetime contact in view_raw_contacts.
 */
package com.huawei.search.base.common;

/**
 * 搜索SQL语句
 *
 */
public class SqlQueryConstants {
    // Contacts查询字段信息
    public static final String COLUMN_CONTACT_ID = "contact_id";
    public static final String COLUMN_LOOKUP = "lookup";
    public static final String COLUMN_DISPLAY_NAME = "display_name";
    public static final String COLUMN_PHOTO_ID = "photo_id";
    public static final String COLUMN_PHOTO_URI = "photo_uri";
    public static final String COLUMN_MEETIME_PHOTO_ID = "meetime_photo_id";
    public static final String COLUMN_MEETIME_PHOTO_URI = "meetime_photo_uri";
    public static final String COLUMN_MIMETYPE_ID = "mimetype_id";
    public static final String COLUMN_GROUP_ID = "group_id";
    public static final String COLUMN_DATA_ID = "data_id";
    public static final String COLUMN_DATA1 =  "data1";
    public static final String COLUMN_DATA4 =  "data4";
    public static final String COLUMN_DATA5 =  "data5";
    public static final String COLUMN_DATA10 =  "data10";
    public static final String COLUMN_DATA7 =  "data7";
    public static final String RAW_CONTACT_ID =  "raw_contact_id";
    public static final String COLUMN_HW_ACCOUNT_ID  = "hw_account_id";
    public static final String COLUMN_DATA14 = "data14";
    public static final String COLUMN_SORT_KEY = "sort_key";
    public static final String COLUMN_ID = "_id";
    public static final long ORDER_MASK = 1152920649908354816L;
    public static final String COLUME_DATA11 = "data11";
    public static final String COLUMN_DEFAULT_NUMBER = "meetime_default_number";
    public static final String PRIMARY_MEETIME_CONTACT = "primary_meetime_contact";

    // 通用查询字段信息
    public static final String LEFT_BRACKETS = "(";
    public static final String RIGHT_BRACKETS = ")";
    /**
     * The ? is a bind placeholder, so every LIKE appended needs one matching selection argument in
     * the same order.
     */
    public static final String LIKE = " LIKE ? ";
    /**
     * The padding lets fragments be joined directly: "a" + AND + "b" gives "a and b".
     */
    public static final String AND = " and ";
    public static final String OR = " or ";
    public static final String COUNT = "count(*)";
    public static final String GROUP_BY = "group by";
    /**
     * Grouping key for GROUP BY. The CASE maps data5 values 0, 1 and 2 to 1 and keeps 3 through 11
     * as they are, so data5 2 gives 1 and 7 gives 7. Any other value, such as 12, gives -1, since
     * "- 1" is unary minus in SQL. Rows with data5 of 0, 1 or 2 therefore fall into one group.
     */
    public static final String DISTINGUISH_NOT_PRIVATE_DEVICE = "contact_id,data1,data4,"
            + "(CASE WHEN data5 IN (0,1,2) THEN 1 WHEN data5 = 3 THEN 3 WHEN data5 = 4 THEN 4 "
            + "WHEN data5 = 5 THEN 5 WHEN data5 = 6 THEN 6 WHEN data5 = 7 THEN 7 "
            + "WHEN data5 = 8 THEN 8 WHEN data5 = 9 THEN 9 WHEN data5 = 10 THEN 10 "
            + "WHEN data5 = 11 THEN 11 ELSE - 1 END)";
    /**
     * Padded like AND and OR so it can sit between two SELECT strings.
     */
    public static final String UNION = " union ";
    public static final String IN = " in ";
    public static final String DESC = " DESC";
    public static final String COMMA = ",";
    public static final String EQUAL = "=";
    /**
     * Equality with a bind placeholder, unlike EQUAL, which needs the value written inline.
     */
    public static final String EQUAL_TO_PLACEHOLDER = "=?";
    public static final String NOT_EQUAL = "!=";
    /**
     * 联系人查询条件
     */
    public static final String QUERY_CONTACTS_SELECTION = " _id in(select _id from hwsearch_data where (data5 "
            + "in(0,1,2)) group by contact_id,data1,data4  union "
            + "select _id from hwsearch_data where (data5 not in(0,1,2)) group by contact_id,data4,"
            + "(CASE WHEN data5 IN (0,1,2) THEN 1 WHEN data5 = 3 THEN 3 WHEN data5 = 4 THEN 4 "
            + "WHEN data5 = 5 THEN 5 WHEN data5 = 6 THEN 6 WHEN data5 = 7 THEN 7 "
            + "WHEN data5 = 8 THEN 8 WHEN data5 = 9 THEN 9 WHEN data5 = 10 THEN 10 "
            + "WHEN data5 = 11 THEN 11 ELSE - 1 END) union "
            + "select _id from hwsearch_data where mimetype_id=2 group by contact_id,data1) "
            + "and (mimetype_id != 3 or raw_contact_id in "
            + "(select _id from view_raw_contacts where primary_meetime_contact = 1))";
    /**
     * SQL LIKE wildcard that matches any run of characters, including none.
     */
    public static final String PERCENT_SIGN = "%";
    /**
     * The Java literal yields ESCAPE, then a backslash in double quotes, then a space. Placed
     * after a LIKE ? term, it makes the backslash the escape character, so an escaped % or _ in
     * the argument matches literally.
     */
    public static final String ESCAPE_SLASH = "ESCAPE \"\\\" ";

    public static final String SEARCH_TYPE = "search_type";

    /**
     * 搜索拨号业务主搜平台搜索显示
     */
    public static final String SEARCH_RESULT = "search_result";

    /**
     * 搜索拨号相关数值
     */
    public static final String SEARCH_HICALL = "search_hicall";

    /**
     * Private constructor, so the class cannot be instantiated.
     */
    private SqlQueryConstants() {
    }
}
