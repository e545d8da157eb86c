/*
 * Holds the column lists that contact queries in this loader package pass as projections. Each
 * array names the columns a cursor returns, in that exact order. Readers address cursor columns by
 * position, so the index written beside each entry is what ties an array to the code that reads
 * it. The two contact projections take their starred-order column from the shared STARRED_ORDER
 * constant. The two search projections keep the same positions up to index 13 and differ after it.
 */
package com.huawei.hicontacts.faform.loader

internal class FaContactListQuery {
    companion object {

        /**
         * The column placed at index 16 of hiCallContactDataProjectionPrimary and at index 14 of
         * contactProjectionPrimary, so changing this value renames the column in both projections.
         */
        const val STARRED_ORDER = "starred_order"

        /**
         * Index 0 is _id and index 1 is contact_id. The generic data columns at 7 to 14 are not in
         * numeric order (data12 comes before data11, data9 before data6), so read them by their
         * listed index. Inserting an entry shifts every later index: one added before starred
         * would move starred from 15 to 16.
         */
        val hiCallContactDataProjectionPrimary =
                arrayOf(
                        "_id", // 0
                        "contact_id", // 1
                        "display_name", // 2
                        "meetime_photo_id", // 3
                        "meetime_photo_thumb_uri", // 4
                        "lookup", // 5
                        "sort_key", // 6
                        "data1", // 7
                        "data4", // 8
                        "data5", // 9
                        "data7", // 10
                        "data12", // 11
                        "data11", // 12
                        "data9", // 13
                        "data6", // 14
                        "starred", // 15
                        STARRED_ORDER, // 16
                        "data10", // 17
                        "data14", // 18
                        "data_sync2", // 19
                        "hw_account_id", // 20
                        "meetime_nick_name", // 21
                        "meetime_default_number", // 22
                        "primary_meetime_contact", // 23
                        "photo_id", // 24
                        "photo_thumb_uri") // 25

        /**
         * It has no contact_id or data columns; presence, status, name_raw_contact_id,
         * times_contacted, company and title sit between the shared columns instead. Shared
         * columns therefore have different indexes than in hiCallContactDataProjectionPrimary:
         * starred is 13 here but 15 there.
         */
        val contactProjectionPrimary =
                arrayOf(
                        "_id", // 0
                        "display_name", // 1
                        "contact_presence", // 2
                        "contact_status", // 3
                        "meetime_photo_id", // 4
                        "meetime_photo_thumb_uri", // 5
                        "lookup", // 6
                        "is_user_profile", // 7
                        "sort_key", // 8
                        "name_raw_contact_id", // 9
                        "times_contacted", // 10
                        "company", // 11
                        "title", // 12
                        "starred", // 13
                        STARRED_ORDER, // 14
                        "photo_id", // 15
                        "hw_account_id", // 16
                        "meetime_default_number", // 17
                        "primary_meetime_contact", // 18
                        "photo_id", // 19
                        "photo_thumb_uri") // 20
        /**
         * It uses the primary name and sort columns (display_name at 2, sort_key at 6), and
         * meetime_photo_uri and photo_uri where the contact projections use thumbnail URIs.
         * Positions 0 to 13 match hiCallSearchProjectionAlternatives, so code reading only those
         * indexes works with either array.
         */
        val hiCallSearchProjectionPrimary = arrayOf(
                "_id",                                                   //0
                "contact_id",                                            //1
                "display_name",                                          //2
                "meetime_photo_id",                                      //3
                "meetime_photo_uri",                                     //4
                "lookup",                                                //5
                "sort_key",                                              //6
                "data1",                                                 //7
                "data4",                                                 //8
                "data5",                                                 //9
                "data7",                                                 //10
                "data11",                                                //11
                "mimetype_id",                                           //12
                "data10",                                                //13
                "hw_account_id",                                         //14
                "meetime_nick_name",                                     //15
                "_id",                                                   //16
                "data_id",                                               //17
                "meetime_default_number",                                //18
                "photo_id",                                              //19
                "photo_uri"                                              //20
        )

        /**
         * display_name_alt and sort_key_alt sit at the same indexes 2 and 6 as their primary
         * columns. This array has no hw_account_id, meetime_nick_name or second _id, so from index
         * 14 on the positions differ: meetime_default_number is 15 here and 18 in the primary
         * search projection, and photo_uri is 17 here and 20 there. Code reading past index 13
         * must choose indexes by which array it queried with.
         */
        val hiCallSearchProjectionAlternatives = arrayOf(
                "_id",                                                   //0
                "contact_id",                                            //1
                "display_name_alt",                                      //2
                "meetime_photo_id",                                      //3
                "meetime_photo_uri",                                     //4
                "lookup",                                                //5
                "sort_key_alt",                                          //6
                "data1",                                                 //7
                "data4",                                                 //8
                "data5",                                                 //9
                "data7",                                                 //10
                "data11",                                                //11
                "mimetype_id",                                           //12
                "data10",                                                //13
                "data_id",                                               //14
                "meetime_default_number",                                //15
                "photo_id",                                              //16
                "photo_uri"                                              //17
        )
    }
}
