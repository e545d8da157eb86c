/*
 * Expands a contact name whose Hanzi have several readings into alternative spellings of a second,
 * blank-separated string. getMultiPinyin first splits the name into segments with
 * getHanziArrayCount: each Hanzi is one segment, and each run of other non-blank characters is one
 * more. The readings of any Hanzi found in MULTI_PINYIN_HASHMAP are stored in a SparseArray under
 * that segment's index. getMultiPinyinArray then walks phoneNumberAllInfo token by token, calling
 * getPinyinArray at the end of each token with a PinyinArrayBean that carries positions and
 * counters between calls, and packs the text into groups, where a token with readings gets a group
 * of alternatives. getCombination finally joins one choice from each group, omitting the
 * all-first-choice form and stopping at MAX_COMBINATION_COUNT results.
 */
package com.huawei.contacts.standardlib.pinyin;

import android.util.SparseArray;

import com.huawei.contacts.standardlib.log.Log;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;

/**
 * All work is static: each getMultiPinyin call builds its own SparseArray and PinyinArrayBean and
 * only reads MULTI_PINYIN_HASHMAP, so calls share no mutable state.
 */
public class MultiPinyin {
    private static final int INVALID_VALUE = -1;

    /**
     * Caps both the size of getCombination's output and, loosely, the product it computes; with
     * groups of sizes 7 and 8 the product 56 is cut down to 48 results.
     */
    private static final int MAX_COMBINATION_COUNT = 48;

    private static final int ORIGINAL_ARRAY_LEN = 20;

    private static final String TAG = "MultiPinyin";

    // Hanzi with more than one reading, mapped to the byte form of each reading
    private static final HashMap<Character, byte[][]> MULTI_PINYIN_HASHMAP = new HashMap<Character, byte[][]>() {
        {
            // Keys are single UTF-16 chars looked up one by one in getHanziArrayCount. Any
            // non-null value marks that name segment for expansion, even one holding no readings;
            // such a segment still gets its own group, holding just the token's text.
            // getPinyinArray decodes each inner byte array with the platform default charset.
            put('\u8dde', new byte[][]{});
            put('\u62ec', new byte[][]{});
            put('\u6081', new byte[][]{});
            put('\u728d', new byte[][]{});
            put('\u6db3', new byte[][]{});
            put('\u4f34', new byte[][]{});
            put('\u6140', new byte[][]{});
            put('\u646e', new byte[][]{});
            put('\u538c', new byte[][]{});
            put('\u83ac', new byte[][]{});
            put('\u50b6', new byte[][]{});
            put('\u62c2', new byte[][]{});
            put('\u514b', new byte[][]{});
            put('\u574f', new byte[][]{});
            put('\u7ad2', new byte[][]{});
            put('\u695b', new byte[][]{});
            put('\u57e4', new byte[][]{});
            put('\u98e6', new byte[][]{});
            put('\u56a3', new byte[][]{});
            put('\u58a7', new byte[][]{});
            put('\u676e', new byte[][]{});
            put('\u5cff', new byte[][]{});
            put('\u8ab0', new byte[][]{});
            put('\u524b', new byte[][]{});
            put('\u8699', new byte[][]{});
            put('\u943a', new byte[][]{});
            put('\u7d54', new byte[][]{});
            put('\u5062', new byte[][]{});
            put('\u6872', new byte[][]{});
            put('\u6703', new byte[][]{});
            put('\u6b5b', new byte[][]{});
            put('\u5762', new byte[][]{});
            put('\u4e47', new byte[][]{});
            put('\u5179', new byte[][]{});
            put('\u8304', new byte[][]{});
            put('\u98a9', new byte[][]{});
            put('\u6edd', new byte[][]{});
            put('\u578c', new byte[][]{});
            put('\u5421', new byte[][]{});
            put('\u4eb2', new byte[][]{});
            put('\u54b6', new byte[][]{});
            put('\u964d', new byte[][]{});
            put('\u5953', new byte[][]{});
            put('\u6df0', new byte[][]{});
            put('\u5238', new byte[][]{});
            put('\u866b', new byte[][]{});
            put('\u987f', new byte[][]{});
            put('\u601a', new byte[][]{});
            put('\u7422', new byte[][]{});
            put('\u5d3c', new byte[][]{});
            put('\u5462', new byte[][]{});
            put('\u586a', new byte[][]{});
            put('\u710f', new byte[][]{});
            put('\u7b13', new byte[][]{});
            put('\u514f', new byte[][]{});
            put('\u9577', new byte[][]{});
            put('\u7dfc', new byte[][]{});
            put('\u6589', new byte[][]{});
            put('\u4f5a', new byte[][]{});
            put('\u63dd', new byte[][]{});
            put('\u801b', new byte[][]{});
            put('\u6b2d', new byte[][]{});
            put('\u8aac', new byte[][]{});
            put('\u61c6', new byte[][]{});
            put('\u8549', new byte[][]{});
            put('\u665f', new byte[][]{});
            put('\u5212', new byte[][]{});
            put('\u8c2e', new byte[][]{});
            put('\u6272', new byte[][]{});
            put('\u8a82', new byte[][]{});
            put('\u8449', new byte[][]{});
            put('\u90e6', new byte[][]{});
            put('\u55e8', new byte[][]{});
            put('\u67f4', new byte[][]{});
            put('\u784c', new byte[][]{});
            put('\u53d1', new byte[][]{});
            put('\u89ed', new byte[][]{});
            put('\u6e03', new byte[][]{});
            put('\u5bb6', new byte[][]{});
            put('\u5653', new byte[][]{});
            put('\u625b', new byte[][]{});
            put('\u5ce4', new byte[][]{});
            put('\u68ec', new byte[][]{});
            put('\u7822', new byte[][]{});
            put('\u9c3a', new byte[][]{});
            put('\u54d5', new byte[][]{});
            put('\u60dd', new byte[][]{});
            put('\u6e6e', new byte[][]{});
            put('\u90fd', new byte[][]{});
            put('\u767e', new byte[][]{});
            put('\u5594', new byte[][]{});
            put('\u4f43', new byte[][]{});
            put('\u62c6', new byte[][]{});
            put('\u5be0', new byte[][]{});
            put('\u94ea', new byte[][]{});
            put('\u63f0', new byte[][]{});
            put('\u957f', new byte[][]{});
            put('\u86c7', new byte[][]{});
            put('\u53d5', new byte[][]{});
            put('\u717e', new byte[][]{});
            put('\u8f82', new byte[][]{});
            put('\u9792', new byte[][]{});
            put('\u6335', new byte[][]{});
            put('\u82b4', new byte[][]{});
            put('\u927f', new byte[][]{});
            put('\u8108', new byte[][]{});
            put('\u9f0c', new byte[][]{});
            put('\u4f97', new byte[][]{});
            put('\u601e', new byte[][]{});
            put('\u722a', new byte[][]{});
            put('\u7550', new byte[][]{});
            put('\u9d60', new byte[][]{});
            put('\u5029', new byte[][]{});
            put('\u8173', new byte[][]{});
            put('\u7095', new byte[][]{});
            put('\u53e8', new byte[][]{});
            put('\u7bf8', new byte[][]{});
            put('\u5906', new byte[][]{});
            put('\u8e14', new byte[][]{});
            put('\u9b32', new byte[][]{});
            put('\u4f6a', new byte[][]{});
            put('\u4eff', new byte[][]{});
            put('\u600b', new byte[][]{});
            put('\u9e1f', new byte[][]{});
            put('\u55ae', new byte[][]{});
            put('\u7744', new byte[][]{});
            put('\u60e1', new byte[][]{});
            put('\u6076', new byte[][]{});
            put('\u93ac', new byte[][]{});
            put('\u9200', new byte[][]{});
            put('\u6867', new byte[][]{});
            put('\u5b9b', new byte[][]{});
            put('\u52c1', new byte[][]{});
            put('\u8360', new byte[][]{});
            put('\u55ef', new byte[][]{});
            put('\u5ff3', new byte[][]{});
            put('\u9f9c', new byte[][]{});
            put('\u7a31', new byte[][]{});
            put('\u4f53', new byte[][]{});
            put('\u4e3c', new byte[][]{});
            put('\u5480', new byte[][]{});
            put('\u9b8a', new byte[][]{});
            put('\u620f', new byte[][]{});
            put('\u5fb2', new byte[][]{});
            put('\u6e67', new byte[][]{});
            put('\u5c06', new byte[][]{});
            put('\u4fa7', new byte[][]{});
            put('\u8364', new byte[][]{});
            put('\u6ffc', new byte[][]{});
            put('\u7a48', new byte[][]{});
            put('\u6854', new byte[][]{});
            put('\u7ddd', new byte[][]{});
            put('\u6b7e', new byte[][]{});
            put('\u838e', new byte[][]{});
            put('\u5975', new byte[][]{});
            put('\u8477', new byte[][]{});
            put('\u62f8', new byte[][]{});
            put('\u8e7b', new byte[][]{});
            put('\u7085', new byte[][]{});
            put('\u6e26', new byte[][]{});
            put('\u552c', new byte[][]{});
            put('\u71af', new byte[][]{});
            put('\u57eb', new byte[][]{});
            put('\u82f9', new byte[][]{});
            put('\u6a7e', new byte[][]{});
            put('\u7d07', new byte[][]{});
            put('\u6c3d', new byte[][]{});
            put('\u8d23', new byte[][]{});
            put('\u6c0f', new byte[][]{});
            put('\u5047', new byte[][]{});
            put('\u6fce', new byte[][]{});
            put('\u6ef8', new byte[][]{});
            put('\u82e6', new byte[][]{});
            put('\u5475', new byte[][]{});
            put('\u4e79', new byte[][]{});
            put('\u96c7', new byte[][]{});
            put('\u4ee0', new byte[][]{});
            put('\u5730', new byte[][]{});
            put('\u8368', new byte[][]{});
            put('\u8870', new byte[][]{});
            put('\u8e74', new byte[][]{});
            put('\u5176', new byte[][]{});
            put('\u7121', new byte[][]{});
            put('\u8cc8', new byte[][]{});
            put('\u64d8', new byte[][]{});
            put('\u5e95', new byte[][]{});
            put('\u570f', new byte[][]{});
            put('\u96fa', new byte[][]{});
            put('\u4e48', new byte[][]{});
            put('\u53a0', new byte[][]{});
            put('\u65c1', new byte[][]{});
            put('\u7762', new byte[][]{});
            put('\u53e5', new byte[][]{});
            put('\u7d66', new byte[][]{});
            put('\u76f7', new byte[][]{});
            put('\u97a2', new byte[][]{});
            put('\u5fd2', new byte[][]{});
            put('\u6edc', new byte[][]{});
            put('\u9561', new byte[][]{});
            put('\u54e1', new byte[][]{});
            put('\u5339', new byte[][]{});
            put('\u7bbe', new byte[][]{});
            put('\u4ef0', new byte[][]{});
            put('\u5f50', new byte[][]{});
            put('\u89df', new byte[][]{});
            put('\u75f7', new byte[][]{});
            put('\u507a', new byte[][]{});
            put('\u5239', new byte[][]{});
            put('\u7a8c', new byte[][]{});
            put('\u5413', new byte[][]{});
            put('\u6b6d', new byte[][]{});
            put('\u6a02', new byte[][]{});
            put('\u831c', new byte[][]{});
            put('\u5454', new byte[][]{});
            put('\u756a', new byte[][]{});
            put('\u5f39', new byte[][]{});
            put('\u5f8d', new byte[][]{});
            put('\u5395', new byte[][]{});
            put('\u671d', new byte[][]{});
            put('\u4e57', new byte[][]{});
            put('\u6f6d', new byte[][]{});
            put('\u5426', new byte[][]{});
            put('\u96bd', new byte[][]{});
            put('\u53bf', new byte[][]{});
            put('\u5550', new byte[][]{});
            put('\u8f6c', new byte[][]{});
            put('\u8570', new byte[][]{});
            put('\u8c01', new byte[][]{});
            put('\u899a', new byte[][]{});
            put('\u5c22', new byte[][]{});
            put('\u90aa', new byte[][]{});
            put('\u7eb6', new byte[][]{});
            put('\u543d', new byte[][]{});
            put('\u53ec', new byte[][]{});
            put('\u7719', new byte[][]{});
            put('\u5c5f', new byte[][]{});
            put('\u697d', new byte[][]{});
            put('\u5340', new byte[][]{});
            put('\u5f48', new byte[][]{});
            put('\u89e7', new byte[][]{});
            put('\u6a66', new byte[][]{});
            put('\u8893', new byte[][]{});
            put('\u4f3d', new byte[][]{});
            put('\u5416', new byte[][]{});
            put('\u59b3', new byte[][]{});
            put('\u8aaa', new byte[][]{});
            put('\u70ae', new byte[][]{});
            put('\u65e0', new byte[][]{});
            put('\u5185', new byte[][]{});
            put('\u696a', new byte[][]{});
            put('\u7680', new byte[][]{});
            put('\u5c07', new byte[][]{});
            put('\u89aa', new byte[][]{});
            put('\u5457', new byte[][]{});
            put('\u5bb3', new byte[][]{});
            put('\u5cd9', new byte[][]{});
            put('\u75f3', new byte[][]{});
            put('\u837c', new byte[][]{});
            put('\u5b81', new byte[][]{});
            put('\u592d', new byte[][]{});
            put('\u5951', new byte[][]{});
            put('\u5e7f', new byte[][]{});
            put('\u5c3e', new byte[][]{});
            put('\u672f', new byte[][]{});
            put('\u5377', new byte[][]{});
            put('\u5f3e', new byte[][]{});
            put('\u91cd', new byte[][]{});
            put('\u514d', new byte[][]{});
            put('\u51f9', new byte[][]{});
            put('\u4e86', new byte[][]{});
            put('\u5192', new byte[][]{});
            put('\u5c3a', new byte[][]{});
            put('\u80b2', new byte[][]{});
            put('\u9753', new byte[][]{});
            put('\u6470', new byte[][]{});
            put('\u53ed', new byte[][]{});
            put('\u5382', new byte[][]{});
            put('\u795d', new byte[][]{});
            put('\u94c5', new byte[][]{});
            put('\u8bfb', new byte[][]{});
            put('\u8679', new byte[][]{});
            put('\u5973', new byte[][]{});
            put('\u6d52', new byte[][]{});
            put('\u5408', new byte[][]{});
            put('\u82a7', new byte[][]{});
            put('\u73f2', new byte[][]{});
            put('\u7387', new byte[][]{});
            put('\u8da3', new byte[][]{});
            put('\u5c04', new byte[][]{});
            put('\u5c6f', new byte[][]{});
            put('\u5708', new byte[][]{});
            put('\u82d5', new byte[][]{});
            put('\u8b0e', new byte[][]{});
            put('\u70df', new byte[][]{});
            put('\u9a43', new byte[][]{});
            put('\u53de', new byte[][]{});
            put('\u4ea1', new byte[][]{});
            put('\u62fe', new byte[][]{});
            put('\u8eca', new byte[][]{});
            put('\u889c', new byte[][]{});
            put('\u5c3f', new byte[][]{});
            put('\u548b', new byte[][]{});
            put('\u964c', new byte[][]{});
            put('\u5f52', new byte[][]{});
            put('\u9813', new byte[][]{});
            put('\u811a', new byte[][]{});
            put('\u8298', new byte[][]{});
            put('\u524e', new byte[][]{});
            put('\u9f50', new byte[][]{});
            put('\u753e', new byte[][]{});
            put('\u5352', new byte[][]{});
            put('\u671f', new byte[][]{});
            put('\u8fd9', new byte[][]{});
            put('\u6749', new byte[][]{});
            put('\u7ca5', new byte[][]{});
            put('\u5978', new byte[][]{});
            put('\u5f37', new byte[][]{});
            put('\u79cf', new byte[][]{});
            put('\u611f', new byte[][]{});
            put('\u6d3e', new byte[][]{});
            put('\u5f4a', new byte[][]{});
            put('\u828d', new byte[][]{});
            put('\u94af', new byte[][]{});
            put('\u9057', new byte[][]{});
            put('\u7e73', new byte[][]{});
            put('\u814c', new byte[][]{});
            put('\u60e2', new byte[][]{});
            put('\u68d3', new byte[][]{});
            put('\u56d7', new byte[][]{});
            put('\u5496', new byte[][]{});
            put('\u5c05', new byte[][]{});
            put('\u6e8e', new byte[][]{});
            put('\u5c9a', new byte[][]{});
            put('\u6977', new byte[][]{});
            put('\u54b1', new byte[][]{});
            put('\u4e0d', new byte[][]{});
            put('\u83a8', new byte[][]{});
            put('\u592f', new byte[][]{});
            put('\u843d', new byte[][]{});
            put('\u7373', new byte[][]{});
            put('\u677b', new byte[][]{});
            put('\u7557', new byte[][]{});
            put('\u6d67', new byte[][]{});
            put('\u9cc3', new byte[][]{});
            put('\u978a', new byte[][]{});
            put('\u5006', new byte[][]{});
            put('\u6695', new byte[][]{});
            put('\u86ea', new byte[][]{});
            put('\u550a', new byte[][]{});
            put('\u6326', new byte[][]{});
            put('\u7aab', new byte[][]{});
            put('\u6250', new byte[][]{});
            put('\u5b56', new byte[][]{});
            put('\u9e58', new byte[][]{});
            put('\u709c', new byte[][]{});
            put('\u8351', new byte[][]{});
            put('\u9bd6', new byte[][]{});
            put('\u57f3', new byte[][]{});
            put('\u827f', new byte[][]{});
            put('\u58ae', new byte[][]{});
            put('\u5471', new byte[][]{});
            put('\u9804', new byte[][]{});
            put('\u83a9', new byte[][]{});
            put('\u8ecb', new byte[][]{});
            put('\u6054', new byte[][]{});
            put('\u551d', new byte[][]{});
            put('\u7dc2', new byte[][]{});
            put('\u54dc', new byte[][]{});
            put('\u8de2', new byte[][]{});
            put('\u7a6e', new byte[][]{});
            put('\u5388', new byte[][]{});
            put('\u7b98', new byte[][]{});
            put('\u4f4b', new byte[][]{});
            put('\u5671', new byte[][]{});
            put('\u6906', new byte[][]{});
            put('\u7b12', new byte[][]{});
            put('\u61c1', new byte[][]{});
            put('\u675a', new byte[][]{});
            put('\u94e3', new byte[][]{});
            put('\u57e5', new byte[][]{});
            put('\u53b7', new byte[][]{});
            put('\u872f', new byte[][]{});
            put('\u7d53', new byte[][]{});
            put('\u6097', new byte[][]{});
            put('\u8db5', new byte[][]{});
            put('\u63c1', new byte[][]{});
            put('\u67ae', new byte[][]{});
            put('\u96b9', new byte[][]{});
            put('\u8c4a', new byte[][]{});
            put('\u7b90', new byte[][]{});
            put('\u681d', new byte[][]{});
            put('\u83c0', new byte[][]{});
            put('\u9efe', new byte[][]{});
            put('\u564c', new byte[][]{});
            put('\u8adf', new byte[][]{});
            put('\u52a4', new byte[][]{});
            put('\u625a', new byte[][]{});
            put('\u690a', new byte[][]{});
            put('\u6497', new byte[][]{});
            put('\u8c1c', new byte[][]{});
            put('\u67c1', new byte[][]{});
            put('\u6d1d', new byte[][]{});
            put('\u5cd2', new byte[][]{});
            put('\u63d8', new byte[][]{});
            put('\u4f5b', new byte[][]{});
            put('\u6ddc', new byte[][]{});
            put('\u580b', new byte[][]{});
            put('\u631d', new byte[][]{});
            put('\u6c43', new byte[][]{});
            put('\u74e8', new byte[][]{});
            put('\u68c1', new byte[][]{});
            put('\u7729', new byte[][]{});
            put('\u6997', new byte[][]{});
            put('\u542a', new byte[][]{});
            put('\u59b7', new byte[][]{});
            put('\u78cd', new byte[][]{});
            put('\u7a21', new byte[][]{});
            put('\u6fd8', new byte[][]{});
            put('\u7de4', new byte[][]{});
            put('\u6271', new byte[][]{});
            put('\u629f', new byte[][]{});
            put('\u6430', new byte[][]{});
            put('\u5450', new byte[][]{});
            put('\u36bc', new byte[][]{});
            put('\u923f', new byte[][]{});
            put('\u6647', new byte[][]{});
            put('\u9b65', new byte[][]{});
            put('\u42f4', new byte[][]{});
            put('\u5e8d', new byte[][]{});
            put('\u639f', new byte[][]{});
            put('\u563d', new byte[][]{});
            put('\u67dc', new byte[][]{});
            put('\u814a', new byte[][]{});
            put('\u59e5', new byte[][]{});
            put('\u68ef', new byte[][]{});
            put('\u7094', new byte[][]{});
            put('\u839e', new byte[][]{});
            put('\u55d2', new byte[][]{});
            put('\u54fc', new byte[][]{});
            put('\u5d4c', new byte[][]{});
            put('\u889a', new byte[][]{});
            put('\u808b', new byte[][]{});
            put('\u7f0a', new byte[][]{});
            put('\u99b1', new byte[][]{});
            put('\u53c2', new byte[][]{});
            put('\u561a', new byte[][]{});
            put('\u7f34', new byte[][]{});
            put('\u6262', new byte[][]{});
            put('\u6990', new byte[][]{});
            put('\u8337', new byte[][]{});
            put('\u67e4', new byte[][]{});
            put('\u5ff4', new byte[][]{});
            put('\u981c', new byte[][]{});
            put('\u54af', new byte[][]{});
            put('\u4fe9', new byte[][]{});
            put('\u5e89', new byte[][]{});
            put('\u5b5b', new byte[][]{});
            put('\u7a34', new byte[][]{});
            put('\u8365', new byte[][]{});
            put('\u7b34', new byte[][]{});
            put('\u9642', new byte[][]{});
            put('\u785e', new byte[][]{});
            put('\u6a6a', new byte[][]{});
            put('\u98df', new byte[][]{});
            put('\u82e3', new byte[][]{});
            put('\u4fbb', new byte[][]{});
            put('\u54b3', new byte[][]{});
            put('\u959e', new byte[][]{});
            put('\u898b', new byte[][]{});
            put('\u55b3', new byte[][]{});
            put('\u7734', new byte[][]{});
            put('\u6d38', new byte[][]{});
            put('\u633c', new byte[][]{});
            put('\u83a6', new byte[][]{});
            put('\u6c4f', new byte[][]{});
            put('\u82d0', new byte[][]{});
            put('\u84d4', new byte[][]{});
            put('\u8d8f', new byte[][]{});
            put('\u6e0e', new byte[][]{});
            put('\u759f', new byte[][]{});
            put('\u561e', new byte[][]{});
            put('\u5748', new byte[][]{});
            put('\u50dd', new byte[][]{});
            put('\u765e', new byte[][]{});
            put('\u81e7', new byte[][]{});
            put('\u5072', new byte[][]{});
            put('\u8415', new byte[][]{});
            put('\u88a2', new byte[][]{});
            put('\u7147', new byte[][]{});
            put('\u6753', new byte[][]{});
            put('\u8cfa', new byte[][]{});
            put('\u86fe', new byte[][]{});
            put('\u690e', new byte[][]{});
            put('\u8a24', new byte[][]{});
            put('\u50b3', new byte[][]{});
            put('\u6838', new byte[][]{});
            put('\u5048', new byte[][]{});
            put('\u94db', new byte[][]{});
            put('\u6566', new byte[][]{});
            put('\u6053', new byte[][]{});
            put('\u680e', new byte[][]{});
            put('\u739f', new byte[][]{});
            put('\u501e', new byte[][]{});
            put('\u7cc1', new byte[][]{});
            put('\u56dd', new byte[][]{});
            put('\u5431', new byte[][]{});
            put('\u77dc', new byte[][]{});
            put('\u6512', new byte[][]{});
            put('\u79c5', new byte[][]{});
            put('\u6cf7', new byte[][]{});
            put('\u6c8c', new byte[][]{});
            put('\u6329', new byte[][]{});
            put('\u453d', new byte[][]{});
            put('\u7ad8', new byte[][]{});
            put('\u6412', new byte[][]{});
            put('\u951c', new byte[][]{});
            put('\u9cad', new byte[][]{});
            put('\u6b38', new byte[][]{});
            put('\u7ec1', new byte[][]{});
            put('\u78c5', new byte[][]{});
            put('\u35c7', new byte[][]{});
            put('\u725e', new byte[][]{});
            put('\u4ee1', new byte[][]{});
            put('\u5472', new byte[][]{});
            put('\u67fb', new byte[][]{});
            put('\u6d8c', new byte[][]{});
            put('\u99c4', new byte[][]{});
            put('\u647d', new byte[][]{});
            put('\u822c', new byte[][]{});
            put('\u7ae7', new byte[][]{});
            put('\u5bfd', new byte[][]{});
            put('\u73a2', new byte[][]{});
            put('\u602b', new byte[][]{});
            put('\u5abc', new byte[][]{});
            put('\u72cc', new byte[][]{});
            put('\u7765', new byte[][]{});
            put('\u5fea', new byte[][]{});
            put('\u69db', new byte[][]{});
            put('\u6cb5', new byte[][]{});
            put('\u954f', new byte[][]{});
            put('\u89c9', new byte[][]{});
            put('\u6adf', new byte[][]{});
            put('\u88f3', new byte[][]{});
            put('\u642b', new byte[][]{});
            put('\u4e32', new byte[][]{});
            put('\u5436', new byte[][]{});
            put('\u583e', new byte[][]{});
            put('\u8019', new byte[][]{});
            put('\u80ae', new byte[][]{});
            put('\u60ee', new byte[][]{});
            put('\u768b', new byte[][]{});
            put('\u554d', new byte[][]{});
            put('\u5477', new byte[][]{});
            put('\u6eb1', new byte[][]{});
            put('\u4c32', new byte[][]{});
            put('\u5a3e', new byte[][]{});
            put('\u69df', new byte[][]{});
            put('\u87eb', new byte[][]{});
            put('\u7ea6', new byte[][]{});
            put('\u846d', new byte[][]{});
            put('\u5fa5', new byte[][]{});
            put('\u89c1', new byte[][]{});
            put('\u85c9', new byte[][]{});
            put('\u9166', new byte[][]{});
            put('\u831d', new byte[][]{});
            put('\u7ba2', new byte[][]{});
            put('\u682b', new byte[][]{});
            put('\u635d', new byte[][]{});
            put('\u63f2', new byte[][]{});
            put('\u9da3', new byte[][]{});
            put('\u7cb9', new byte[][]{});
            put('\u6e9a', new byte[][]{});
            put('\u9821', new byte[][]{});
            put('\u76aa', new byte[][]{});
            put('\u6942', new byte[][]{});
            put('\u8d5a', new byte[][]{});
            put('\u5ff9', new byte[][]{});
            put('\u988c', new byte[][]{});
            put('\u6633', new byte[][]{});
            put('\u743f', new byte[][]{});
            put('\u8b80', new byte[][]{});
            put('\u8fd8', new byte[][]{});
            put('\u8dc1', new byte[][]{});
            put('\u80f3', new byte[][]{});
            put('\u451b', new byte[][]{});
            put('\u7ea2', new byte[][]{});
            put('\u6859', new byte[][]{});
            put('\u54e6', new byte[][]{});
            put('\u5f77', new byte[][]{});
            put('\u67b1', new byte[][]{});
            put('\u88ef', new byte[][]{});
            put('\u54bc', new byte[][]{});
            put('\u4f41', new byte[][]{});
            put('\u35d2', new byte[][]{});
            put('\u6b59', new byte[][]{});
            put('\u65f2', new byte[][]{});
            put('\u58a5', new byte[][]{});
            put('\u52a9', new byte[][]{});
            put('\u83f3', new byte[][]{});
            put('\u6805', new byte[][]{});
            put('\u9194', new byte[][]{});
            put('\u629e', new byte[][]{});
            put('\u7ca2', new byte[][]{});
            put('\u8bd8', new byte[][]{});
            put('\u577b', new byte[][]{});
            put('\u4e14', new byte[][]{});
            put('\u9297', new byte[][]{});
            put('\u86e4', new byte[][]{});
            put('\u6c3f', new byte[][]{});
            put('\u5f49', new byte[][]{});
            put('\u5fde', new byte[][]{});
            put('\u5504', new byte[][]{});
            put('\u81f7', new byte[][]{});
            put('\u9888', new byte[][]{});
            put('\u85b6', new byte[][]{});
            put('\u5541', new byte[][]{});
            put('\u8853', new byte[][]{});
            put('\u88e8', new byte[][]{});
            put('\u546b', new byte[][]{});
            put('\u800e', new byte[][]{});
            put('\u4f27', new byte[][]{});
            put('\u8721', new byte[][]{});
            put('\u65a2', new byte[][]{});
            put('\u53c3', new byte[][]{});
            put('\u624e', new byte[][]{});
            put('\u55ac', new byte[][]{});
            put('\u712f', new byte[][]{});
            put('\u4fa5', new byte[][]{});
            put('\u6c78', new byte[][]{});
            put('\u8fba', new byte[][]{});
            put('\u6dfa', new byte[][]{});
            put('\u548a', new byte[][]{});
            put('\u68a2', new byte[][]{});
            put('\u6cfa', new byte[][]{});
            put('\u8db6', new byte[][]{});
            put('\u623f', new byte[][]{});
            put('\u5d41', new byte[][]{});
            put('\u79ee', new byte[][]{});
            put('\u68b9', new byte[][]{});
            put('\u5958', new byte[][]{});
            put('\u69e3', new byte[][]{});
            put('\u8879', new byte[][]{});
            put('\u7a18', new byte[][]{});
            put('\u5532', new byte[][]{});
            put('\u89ba', new byte[][]{});
            put('\u80d5', new byte[][]{});
            put('\u555c', new byte[][]{});
            put('\u5c28', new byte[][]{});
            put('\u8c48', new byte[][]{});
            put('\u6041', new byte[][]{});
            put('\u753a', new byte[][]{});
            put('\u34e4', new byte[][]{});
            put('\u83ab', new byte[][]{});
            put('\u8a31', new byte[][]{});
            put('\u5261', new byte[][]{});
            put('\u67ed', new byte[][]{});
            put('\u4f5d', new byte[][]{});
            put('\u558b', new byte[][]{});
            put('\u538f', new byte[][]{});
            put('\u9c91', new byte[][]{});
            put('\u78a9', new byte[][]{});
            put('\u75cb', new byte[][]{});
            put('\u5461', new byte[][]{});
            put('\u8df0', new byte[][]{});
            put('\u5437', new byte[][]{});
            put('\u5815', new byte[][]{});
            put('\u88ab', new byte[][]{});
            put('\u6332', new byte[][]{});
            put('\u780c', new byte[][]{});
            put('\u6b41', new byte[][]{});
            put('\u6d45', new byte[][]{});
            put('\u83c6', new byte[][]{});
            put('\u9291', new byte[][]{});
            put('\u609d', new byte[][]{});
            put('\u7b60', new byte[][]{});
            put('\u55d4', new byte[][]{});
            put('\u835b', new byte[][]{});
            put('\u855f', new byte[][]{});
            put('\u4eee', new byte[][]{});
            put('\u679d', new byte[][]{});
            put('\u92bf', new byte[][]{});
            put('\u6fed', new byte[][]{});
            put('\u9b7a', new byte[][]{});
            put('\u917e', new byte[][]{});
            put('\u4109', new byte[][]{});
            put('\u7627', new byte[][]{});
            put('\u82f4', new byte[][]{});
            put('\u9491', new byte[][]{});
            put('\u9550', new byte[][]{});
            put('\u631f', new byte[][]{});
            put('\u63b4', new byte[][]{});
            put('\u963d', new byte[][]{});
            put('\u5a65', new byte[][]{});
            put('\u6e6b', new byte[][]{});
            put('\u6273', new byte[][]{});
            put('\u59fa', new byte[][]{});
            put('\u6904', new byte[][]{});
            put('\u620c', new byte[][]{});
            put('\u5fb5', new byte[][]{});
            put('\u7a5c', new byte[][]{});
            put('\u8bd2', new byte[][]{});
            put('\u4ed4', new byte[][]{});
            put('\u536c', new byte[][]{});
            put('\u8439', new byte[][]{});
            put('\u5459', new byte[][]{});
            put('\u86f8', new byte[][]{});
            put('\u88fc', new byte[][]{});
            put('\u9798', new byte[][]{});
            put('\u6723', new byte[][]{});
            put('\u67b8', new byte[][]{});
            put('\u5018', new byte[][]{});
            put('\u7f32', new byte[][]{});
            put('\u6c7b', new byte[][]{});
            put('\u9889', new byte[][]{});
            put('\u82e5', new byte[][]{});
            put('\u552b', new byte[][]{});
            put('\u53c4', new byte[][]{});
            put('\u50ee', new byte[][]{});
            put('\u6777', new byte[][]{});
            put('\u50c4', new byte[][]{});
            put('\u9e44', new byte[][]{});
            put('\u68a1', new byte[][]{});
            put('\u81bb', new byte[][]{});
            put('\u8d63', new byte[][]{});
            put('\u7f99', new byte[][]{});
            put('\u88b7', new byte[][]{});
            put('\u6b36', new byte[][]{});
            put('\u6ccf', new byte[][]{});
            put('\u3e43', new byte[][]{});
            put('\u925b', new byte[][]{});
            put('\u98ec', new byte[][]{});
            put('\u627b', new byte[][]{});
            put('\u9c85', new byte[][]{});
            put('\u7d04', new byte[][]{});
            put('\u6310', new byte[][]{});
            put('\u7e2e', new byte[][]{});
            put('\u5687', new byte[][]{});
            put('\u6da1', new byte[][]{});
            put('\u72b4', new byte[][]{});
            put('\u6fe2', new byte[][]{});
            put('\u6e77', new byte[][]{});
            put('\u5918', new byte[][]{});
            put('\u571c', new byte[][]{});
            put('\u6ca1', new byte[][]{});
            put('\u6c36', new byte[][]{});
            put('\u9b44', new byte[][]{});
            put('\u66fd', new byte[][]{});
            put('\u688e', new byte[][]{});
            put('\u633e', new byte[][]{});
            put('\u514a', new byte[][]{});
            put('\u68cf', new byte[][]{});
            put('\u62d3', new byte[][]{});
            put('\u5074', new byte[][]{});
            put('\u65fd', new byte[][]{});
            put('\u4ff6', new byte[][]{});
            put('\u667b', new byte[][]{});
            put('\u9a6e', new byte[][]{});
            // Two one-byte readings, so a token matched to this Hanzi gets up to two alternatives
            // after its own text, fewer if a decoded reading equals the token text ignoring case.
            put('\u963f', new byte[][]{{97}, {101}});
            put('\u827e', new byte[][]{});
            put('\u6252', new byte[][]{});
            put('\u67cf', new byte[][]{});
            put('\u868c', new byte[][]{});
            put('\u8584', new byte[][]{});
            put('\u5821', new byte[][]{});
            put('\u66b4', new byte[][]{});
            put('\u8d32', new byte[][]{});
            put('\u81c2', new byte[][]{});
            put('\u6241', new byte[][]{});
            put('\u4fbf', new byte[][]{});
            put('\u9aa0', new byte[][]{});
            put('\u5265', new byte[][]{});
            put('\u4f2f', new byte[][]{});
            put('\u6cca', new byte[][]{});
            put('\u535c', new byte[][]{});
            put('\u85cf', new byte[][]{});
            put('\u66fe', new byte[][]{});
            put('\u67e5', new byte[][]{});
            put('\u5dee', new byte[][]{});
            put('\u7985', new byte[][]{});
            put('\u98a4', new byte[][]{});
            put('\u7ef0', new byte[][]{});
            put('\u5632', new byte[][]{});
            put('\u8f66', new byte[][]{});
            put('\u8c0c', new byte[][]{});
            put('\u79f0', new byte[][]{});
            put('\u4e58', new byte[][]{});
            put('\u6f84', new byte[][]{});
            put('\u4ec7', new byte[][]{});
            put('\u81ed', new byte[][]{});
            put('\u891a', new byte[][]{});
            put('\u755c', new byte[][]{});
            put('\u4f20', new byte[][]{});
            put('\u679e', new byte[][]{});
            put('\u64ae', new byte[][]{});
            put('\u5927', new byte[][]{});
            put('\u5355', new byte[][]{});
            put('\u5f97', new byte[][]{});
            put('\u7684', new byte[][]{});
            put('\u4e01', new byte[][]{});
            put('\u5ea6', new byte[][]{});
            put('\u7e41', new byte[][]{});
            put('\u51af', new byte[][]{});
            put('\u76d6', new byte[][]{});
            put('\u9769', new byte[][]{});
            put('\u7ed9', new byte[][]{});
            put('\u8c37', new byte[][]{});
            put('\u9f9f', new byte[][]{});
            put('\u884c', new byte[][]{});
            put('\u548c', new byte[][]{});
            put('\u4f1a', new byte[][]{});
            put('\u7f09', new byte[][]{});
            put('\u7a3d', new byte[][]{});
            put('\u796d', new byte[][]{});
            put('\u5939', new byte[][]{});
            put('\u8d3e', new byte[][]{});
            put('\u4ef7', new byte[][]{});
            put('\u56bc', new byte[][]{});
            put('\u89d2', new byte[][]{});
            put('\u527f', new byte[][]{});
            put('\u89e3', new byte[][]{});
            put('\u82a5', new byte[][]{});
            put('\u52b2', new byte[][]{});
            put('\u666f', new byte[][]{});
            put('\u5361', new byte[][]{});
            put('\u58f3', new byte[][]{});
            put('\u542d', new byte[][]{});
            put('\u6e83', new byte[][]{});
            put('\u70d9', new byte[][]{});
            put('\u4e50', new byte[][]{});
            put('\u52d2', new byte[][]{});
            put('\u6f66', new byte[][]{});
            put('\u507b', new byte[][]{});
            put('\u9646', new byte[][]{});
            put('\u788c', new byte[][]{});
            put('\u9732', new byte[][]{});
            put('\u7edc', new byte[][]{});
            put('\u634b', new byte[][]{});
            put('\u7eff', new byte[][]{});
            put('\u57cb', new byte[][]{});
            put('\u8109', new byte[][]{});
            put('\u8513', new byte[][]{});
            put('\u6c13', new byte[][]{});
            put('\u6ccc', new byte[][]{});
            put('\u5b93', new byte[][]{});
            put('\u79d8', new byte[][]{});
            put('\u7f2a', new byte[][]{});
            put('\u6a21', new byte[][]{});
            put('\u6469', new byte[][]{});
            put('\u62b9', new byte[][]{});
            put('\u8c89', new byte[][]{});
            put('\u725f', new byte[][]{});
            put('\u90a3', new byte[][]{});
            put('\u5a1c', new byte[][]{});
            put('\u5357', new byte[][]{});
            put('\u4e5c', new byte[][]{});
            put('\u62d7', new byte[][]{});
            put('\u5f04', new byte[][]{});
            put('\u80d6', new byte[][]{});
            put('\u5228', new byte[][]{});
            put('\u8f9f', new byte[][]{});
            put('\u5c4f', new byte[][]{});
            put('\u8feb', new byte[][]{});
            put('\u6734', new byte[][]{});
            put('\u7011', new byte[][]{});
            put('\u66dd', new byte[][]{});
            put('\u6816', new byte[][]{});
            put('\u8e4a', new byte[][]{});
            put('\u5947', new byte[][]{});
            put('\u4e7e', new byte[][]{});
            put('\u5f3a', new byte[][]{});
            put('\u8d84', new byte[][]{});
            put('\u533a', new byte[][]{});
            put('\u77bf', new byte[][]{});
            put('\u96c0', new byte[][]{});
            put('\u585e', new byte[][]{});
            put('\u8272', new byte[][]{});
            put('\u53a6', new byte[][]{});
            put('\u8398', new byte[][]{});
            put('\u4ec0', new byte[][]{});
            put('\u6c88', new byte[][]{});
            put('\u7701', new byte[][]{});
            put('\u76db', new byte[][]{});
            put('\u77f3', new byte[][]{});
            put('\u8bc6', new byte[][]{});
            put('\u4f3c', new byte[][]{});
            put('\u87ab', new byte[][]{});
            put('\u5319', new byte[][]{});
            put('\u719f', new byte[][]{});
            put('\u5c5e', new byte[][]{});
            put('\u6570', new byte[][]{});
            put('\u8bf4', new byte[][]{});
            put('\u601d', new byte[][]{});
            put('\u4f3a', new byte[][]{});
            put('\u772d', new byte[][]{});
            put('\u7f29', new byte[][]{});
            put('\u5854', new byte[][]{});
            put('\u6c93', new byte[][]{});
            put('\u8983', new byte[][]{});
            put('\u6c64', new byte[][]{});
            put('\u9676', new byte[][]{});
            put('\u63d0', new byte[][]{});
            put('\u8c03', new byte[][]{});
            put('\u56e4', new byte[][]{});
            put('\u4e07', new byte[][]{});
            put('\u5729', new byte[][]{});
            put('\u9697', new byte[][]{});
            put('\u5c09', new byte[][]{});
            put('\u543e', new byte[][]{});
            put('\u6d17', new byte[][]{});
            put('\u7cfb', new byte[][]{});
            put('\u867e', new byte[][]{});
            put('\u7ea4', new byte[][]{});
            put('\u5df7', new byte[][]{});
            put('\u6821', new byte[][]{});
            put('\u4fe1', new byte[][]{});
            put('\u5bbf', new byte[][]{});
            put('\u5401', new byte[][]{});
            put('\u8bb8', new byte[][]{});
            put('\u524a', new byte[][]{});
            put('\u8840', new byte[][]{});
            put('\u90c7', new byte[][]{});
            put('\u54bd', new byte[][]{});
            put('\u94a5', new byte[][]{});
            put('\u53f6', new byte[][]{});
            put('\u6bb7', new byte[][]{});
            put('\u65bc', new byte[][]{});
            put('\u4fde', new byte[][]{});
            put('\u5458', new byte[][]{});
            put('\u71a8', new byte[][]{});
            put('\u62e9', new byte[][]{});
            put('\u8f67', new byte[][]{});
            put('\u67de', new byte[][]{});
            put('\u7fdf', new byte[][]{});
            put('\u7c98', new byte[][]{});
            put('\u6298', new byte[][]{});
            put('\u7740', new byte[][]{});
            put('\u6b96', new byte[][]{});
            put('\u79cd', new byte[][]{});
            put('\u8457', new byte[][]{});
            put('\u7efc', new byte[][]{});
            put('\u6911', new byte[][]{});
            put('\u62cc', new byte[][]{});
            put('\u7118', new byte[][]{});
            put('\u6c92', new byte[][]{});
            put('\u62fd', new byte[][]{});
            put('\u94ca', new byte[][]{});
            put('\u6116', new byte[][]{});
            put('\u9ebc', new byte[][]{});
            put('\u96cb', new byte[][]{});
            put('\u71e5', new byte[][]{});
            put('\u73e9', new byte[][]{});
            put('\u5080', new byte[][]{});
            put('\u7598', new byte[][]{});
            put('\u604c', new byte[][]{});
            put('\u5d34', new byte[][]{});
            put('\u95de', new byte[][]{});
            put('\u7471', new byte[][]{});
            put('\u5da0', new byte[][]{});
            put('\u892a', new byte[][]{});
            put('\u85ba', new byte[][]{});
            put('\u9f4a', new byte[][]{});
            put('\u8cc1', new byte[][]{});
            put('\u9838', new byte[][]{});
            put('\u8f97', new byte[][]{});
            put('\u671e', new byte[][]{});
            put('\u56c2', new byte[][]{});
            put('\u975a', new byte[][]{});
            put('\u4e7f', new byte[][]{});
            put('\u6578', new byte[][]{});
            put('\u6c69', new byte[][]{});
            put('\u9619', new byte[][]{});
            put('\u907a', new byte[][]{});
            put('\u6232', new byte[][]{});
            put('\u8535', new byte[][]{});
            put('\u86c6', new byte[][]{});
            put('\u6d4d', new byte[][]{});
            put('\u9248', new byte[][]{});
            put('\u931e', new byte[][]{});
            put('\u9efd', new byte[][]{});
            put('\u95e2', new byte[][]{});
            put('\u5e62', new byte[][]{});
            put('\u8b58', new byte[][]{});
            put('\u95bc', new byte[][]{});
            put('\u555a', new byte[][]{});
            put('\u5b71', new byte[][]{});
            put('\u9578', new byte[][]{});
            put('\u8024', new byte[][]{});
            put('\u6eba', new byte[][]{});
            put('\u89dc', new byte[][]{});
            put('\u79aa', new byte[][]{});
            put('\u6f70', new byte[][]{});
            put('\u8936', new byte[][]{});
            put('\u986b', new byte[][]{});
            put('\u5200', new byte[][]{});
            put('\u94bf', new byte[][]{});
        }
    };

    /**
     * Private so the class is used only through its static methods.
     */
    private MultiPinyin() {
    }

    // Builds every concatenation that takes one entry from each group, capped at MAX_COMBINATION_COUNT
    public static String[] getCombination(String[][] pinyinArray) {
        // A null outer array, or any null group (checked in the loop below), yields an empty array
        // rather than null, unlike getMultiPinyin, which signals failure with null.
        if (pinyinArray == null) {
            return new String[0];
        }
        // indexArr works like an odometer: it holds one current position per group, all starting
        // at 0, and the last group's position changes fastest.
        int arrayLen = pinyinArray.length;
        int[] indexArr = new int[arrayLen];
        int len = 1;
        // len is the product of the sizes of non-empty groups, but multiplication stops once it
        // has passed the cap: for sizes 5, 10 and 2 it goes 5, then 50, and the 2 is skipped
        // because 50 > 48. A group of length 0 leaves len unchanged.
        for (int i = 0; i < arrayLen; i++) {
            if (pinyinArray[i] == null) {
                return new String[0];
            }
            if (pinyinArray[i].length > 0 && len <= MAX_COMBINATION_COUNT) {
                len *= pinyinArray[i].length;
            }
        }
        // len2 is the array size actually allocated, never above 48 and at least 1, since len
        // starts at 1.
        int len2 = len > MAX_COMBINATION_COUNT ? MAX_COMBINATION_COUNT : len;
        String[] tempData2 = new String[len2];
        StringBuilder sb = new StringBuilder();
        // count starts at -1, so the first pass only advances the odometer and the combination
        // with every index at 0 is never written. The output therefore has len - 1 entries when
        // len is at most 48, and 48 once len passes 48.
        int count = -1;
        // Ends when the first group's index runs past its last entry, which happens only after the
        // carry has swept through every combination.
        while (indexArr[0] < pinyinArray[0].length) {
            if (count >= 0) {
                sb.setLength(0);
                // Joins the current entry of each group in group order with no separator, so any
                // blanks must already be part of the entries, as getMultiPinyinArray arranges.
                for (int j = 0; j < arrayLen; j++) {
                    sb.append(pinyinArray[j][indexArr[j]]);
                }
                tempData2[count] = sb.toString();
            }
            int count2 = count + 1;
            // Stops as soon as the array is full; count is set to len2 so the copy below keeps
            // every slot.
            if (count2 == len2) {
                count = count2;
                break;
            }
            // Advances the last group's index; the carry loop below turns an index that has
            // reached its group's length back into 0 and moves the carry left.
            int temp = indexArr[arrayLen - 1] + 1;
            indexArr[arrayLen - 1] = temp;
            int groupIndex = arrayLen - 1;
            // carry the overflowing index into the previous group
            while (groupIndex > 0) {
                // Worked example with groups {p,q} and {x,y}: the indices go [0,1], then [0,2]
                // reset to [1,0], then [1,1], then [1,2] reset to [2,0]. That builds py, qx and
                // qy, and the outer loop then exits because index 2 equals the first group's
                // length.
                int temp2 = temp;
                if (indexArr[groupIndex] != pinyinArray[groupIndex].length) {
                    break;
                }
                indexArr[groupIndex] = 0;
                temp2 = indexArr[groupIndex - 1] + 1;
                indexArr[groupIndex - 1] = temp2;
                // The loop never resets group 0; its overflow is left for the outer while
                // condition to detect.
                groupIndex--;
                temp = temp2;
            }
            count = count2;
        }
        // count is the number of entries written, so copyOf trims the unused tail when fewer than
        // len2 combinations existed; when every group has a single entry, the result is empty.
        return Arrays.copyOf(tempData2, count);
    }

    /**
     * Splits contactName[0..lenght) into segments and returns how many there are. Each Hanzi is
     * one segment, each maximal run of characters that are neither blank nor Hanzi is one more,
     * and blanks only separate. Each Hanzi found in MULTI_PINYIN_HASHMAP has its readings put into
     * pinyinArray under its 0-based segment index. Example with isAll false and a name made of
     * "Li", a space and two Hanzi: the space closes "Li" (count 1), the Hanzi become segments 1
     * and 2, and 3 is returned.
     */
    private static int getHanziArrayCount(char[] contactName, int lenght, SparseArray<byte[][]> pinyinArray, boolean isAll) {
        // Position of the last blank or Hanzi handled, -1 at first; a gap of more than one between
        // it and i means a run of other characters lies in between and still needs counting.
        int handlingArrayCount = -1;
        int arrayCount = 0;
        for (int i = 0; i < lenght; i++) {
            char currentChar = contactName[i];
            boolean isChinese = CharSortUtils.isChinese(currentChar);
            // The blank test runs first; with isAll true a Hanzi still counts as a letter under
            // Character.isLetterOrDigit, so it never takes this branch.
            if (isBlank(currentChar, isAll)) {
                // Counts the run, if any, that this blank closes; a blank right after another
                // blank or a Hanzi adds nothing because i is then exactly handlingArrayCount + 1.
                if (i > handlingArrayCount + 1) {
                    arrayCount++;
                }
                handlingArrayCount = i;
            } else if (isChinese) {
                // A run of other characters directly before the Hanzi is closed and counted first,
                // so the Hanzi gets the next index.
                if (i > handlingArrayCount + 1) {
                    arrayCount++;
                }
                // The Hanzi's segment index is arrayCount before this increment; getPinyinArray
                // later looks up the same key using its own running token count.
                int currentCount = arrayCount + 1;
                byte[][] hanziPinyin = MULTI_PINYIN_HASHMAP.get(currentChar);
                // A Hanzi missing from the table still counts as a segment but records no
                // readings.
                if (hanziPinyin != null) {
                    pinyinArray.put(arrayCount, hanziPinyin);
                }
                arrayCount = currentCount;
                handlingArrayCount = i;
            } else if (i == lenght - 1) {
                arrayCount++;
            } else {
                // Characters inside a run need no work; the run is counted when something ends it.
                Log.debug(TAG, "getHanziArrayCount do nothing");
            }
        }
        return arrayCount;
    }

    /**
     * Returns alternative spellings of phoneNumberAllInfo for the name valueString. Returns null
     * when either argument is null, when no Hanzi of the name is in MULTI_PINYIN_HASHMAP, or when
     * the number of tokens in phoneNumberAllInfo differs from the name's segment count.
     * isDialInitalMap passes every reading through DialMapConverter.convertToDialMap. isAll widens
     * blanks, in both strings, from the space character to any character that is not a letter or
     * digit.
     */
    public static String[] getMultiPinyin(String valueString, String phoneNumberAllInfo, boolean isDialInitalMap, boolean isAll) {
        SparseArray<byte[][]> multiPinyin;
        if (valueString == null || phoneNumberAllInfo == null) {
            return null;
        }
        multiPinyin = new SparseArray<>();
        multiPinyin.clear();
        char[] contactName = valueString.toCharArray();
        // pinyinCount is the number of name segments; every key put into the SparseArray is a
        // segment index below it.
        int pinyinCount = getHanziArrayCount(contactName, valueString.length(), multiPinyin, isAll);
        // If no Hanzi of the name has a table entry, there is nothing to expand.
        if (multiPinyin.size() == 0) {
            return null;
        }
        String[][] pinyinArray = getMultiPinyinArray(phoneNumberAllInfo, multiPinyin, pinyinCount, isDialInitalMap, isAll);
        if (pinyinArray == null) {
            return null;
        }
        // Non-null here but possibly empty, for instance when every group ends up with a single
        // entry.
        return getCombination(pinyinArray);
    }

    /**
     * Cuts phoneNumberAllInfo into groups for getCombination, or returns null when its token count
     * differs from pinyinCount. A token is a maximal run of non-blank characters. Plain text
     * between tokens with readings is gathered into single-entry groups, while each token whose
     * index has readings gets its own group. Example with "ab cd ef" and readings only under index
     * 1, say cx and cy: the groups are {"ab "}, {"cd", "cx", "cy"} and {" ef"}, whose first
     * entries rebuild the input.
     */
    private static String[][] getMultiPinyinArray(String phoneNumberAllInfo, SparseArray<byte[][]> multiPinyinArray, int pinyinCount, boolean isDialInitalMap, boolean isAll) {
        // Starts with room for 20 groups; every append goes through
        // CharSortUtils.addToStringArray, whose returned array replaces this one, and arrayIndex
        // counts the groups written.
        String[][] pinyinArray = new String[20][];
        // preBlankPos tracks the last blank that is followed by a non-blank, that is, the blank
        // just before the current token, or -1 before any.
        int preBlankPos = -1;
        // preMultiPos tracks the last character of the most recent token that got a reading group;
        // text after it is still waiting to be grouped.
        int preMultiPos = -1;
        int nameSize = phoneNumberAllInfo.length();
        int len = nameSize - 1;
        char[] nameChar = phoneNumberAllInfo.toCharArray();
        // One bean serves the whole walk; its counters start at 0 and are advanced only inside
        // getPinyinArray.
        PinyinArrayBean bean = new PinyinArrayBean();
        bean.setIsDialMap(isDialInitalMap);
        int arrayIndex = 0;
        // existCount is the number of tokens handled so far, read back from the bean after each
        // token.
        int existCount = 0;
        for (int i = 0; i < nameSize; i++) {
            boolean preIsBlank = isBlank(nameChar[i], isAll);
            // For the last character the missing neighbour is taken as the opposite of the
            // character itself, so a trailing blank takes the first branch and a trailing
            // non-blank takes the token-end branch.
            boolean nextIsBlank = i < len ? isBlank(nameChar[i + 1], isAll) : !preIsBlank;
            if (preIsBlank && !nextIsBlank) {
                // A blank at the very end flushes everything after the last reading group, this
                // blank included, as one group; getPinyinArray cannot do this because no token
                // ends here.
                if (i == len) {
                    pinyinArray = CharSortUtils.addToStringArray(pinyinArray, CharSortUtils.addNewData(null, phoneNumberAllInfo.substring(preMultiPos + 1, i + 1)), pinyinArray.length, arrayIndex);
                    arrayIndex++;
                }
                preBlankPos = i;
            } else if (preIsBlank || !nextIsBlank) {
                Log.debug(TAG, "getMultiPinyin nothing");
            } else {
                // The current character ends a token. The caller's positions go into the bean
                // before the call and the results come back after it, because getPinyinArray reads
                // and writes only the bean.
                bean.setPreBlankPos(preBlankPos);
                bean.setPreMultiPos(preMultiPos);
                bean.setPinyinArray(pinyinArray);
                getPinyinArray(phoneNumberAllInfo, multiPinyinArray, i, bean);
                existCount = bean.getPinyinCount();
                pinyinArray = bean.getPinyinArray();
                arrayIndex = bean.getArrayIndex();
                preMultiPos = bean.getPreMultiPos();
            }
        }
        // Readings were keyed by name segment and are looked up by token order, so the two counts
        // must match or readings would land on the wrong token; null is returned instead.
        if (existCount != pinyinCount) {
            Log.error(TAG, "the size of name and pinyin not match");
            return null;
        }
        // Passes arrayIndex, the number of groups actually written, along with the padded array.
        return CharSortUtils.expandStringArrayCapacity(pinyinArray, arrayIndex);
    }

    /**
     * Handles the token ending at charIndex, whose position among tokens is the bean's pinyin
     * count. If readings exist under that index, pending plain text is flushed first, then the
     * token gets a group holding its own text plus each decoded reading that differs from it.
     * Otherwise the token stays pending, unless it is the last one, in which case the whole
     * pending tail is flushed. In both cases the token count rises by one and every changed value
     * is written back to the bean.
     */
    private static void getPinyinArray(String phoneNumberAllInfo, SparseArray<byte[][]> multiPinyinArray, int charIndex, PinyinArrayBean bean) {
        int updatedPinyinCount;
        byte[][] tempPinyin;
        int preMultiPos = bean.getPreMultiPos();
        String[][] pinyinArray = bean.getPinyinArray();
        int arrayIndex = bean.getArrayIndex();
        int pinyinCount = bean.getPinyinCount();
        int nextPinyinCount = pinyinCount + 1;
        // The token count doubles as the segment key from getHanziArrayCount, so tokens and name
        // segments are matched purely by order.
        byte[][] pinyin = multiPinyinArray.get(pinyinCount);
        if (pinyin != null) {
            // Flushes the text from just after the previous reading token up to and including the
            // blank before this token. Nothing is pending only when both positions are still -1,
            // that is, for a first token with no leading blank.
            if (preMultiPos != -1 || bean.getPreBlankPos() != -1) {
                pinyinArray = CharSortUtils.addToStringArray(pinyinArray, CharSortUtils.addNewData(null, phoneNumberAllInfo.substring(preMultiPos + 1, bean.getPreBlankPos() + 1)), pinyinArray.length, arrayIndex);
                arrayIndex++;
            }
            // currentValue is the token text from after its leading blank through charIndex, but
            // it is empty when preBlankPos is -1 or when the token ends at the last character. In
            // "ab cd ef" the middle token gives substring(3, 5) = "cd", while the first and last
            // tokens would give empty text.
            String currentValue = bean.getPreBlankPos() + 1 > charIndex + 1 || bean.getPreBlankPos() + 1 <= 0 || charIndex + 1 >= phoneNumberAllInfo.length() ? "" : phoneNumberAllInfo.substring(bean.getPreBlankPos() + 1, charIndex + 1);
            // This text becomes index 0 of the group, the entry used by the combination that
            // getCombination leaves out.
            String[] cur = CharSortUtils.addNewData(null, currentValue);
            int pinyinIndex = 0;
            // Walks the readings in table order; the loop only exits at the break once every
            // reading has been examined.
            while (true) {
                updatedPinyinCount = nextPinyinCount;
                if (pinyinIndex >= pinyin.length) {
                    break;
                }
                tempPinyin = pinyin;
                // Bytes are decoded with Charset.defaultCharset(). With the dial flag, the decoded
                // text goes through DialMapConverter.convertToDialMap before the comparison, so
                // the check is made against the converted form.
                String pinyinValue = bean.getIsDialMap() ? DialMapConverter.convertToDialMap(new String(pinyin[pinyinIndex], Charset.defaultCharset())) : new String(pinyin[pinyinIndex], Charset.defaultCharset());
                // A reading equal to currentValue ignoring case is not added again, so the group
                // does not repeat its first entry.
                if (!currentValue.equalsIgnoreCase(pinyinValue)) {
                    cur = CharSortUtils.addNewData(cur, pinyinValue);
                }
                pinyinIndex++;
                pinyin = tempPinyin;
                nextPinyinCount = updatedPinyinCount;
            }
            pinyinArray = CharSortUtils.addToStringArray(pinyinArray, cur, pinyinArray.length, arrayIndex);
            arrayIndex++;
            // Text after this token is now what is pending for the next flush.
            preMultiPos = charIndex;
        } else {
            // A token without readings stays pending; only at the last character is everything
            // from after the last reading token to the end written as one group. A trailing blank
            // is flushed by getMultiPinyinArray instead.
            if (charIndex == phoneNumberAllInfo.length() - 1) {
                pinyinArray = CharSortUtils.addToStringArray(pinyinArray, CharSortUtils.addNewData(null, phoneNumberAllInfo.substring(preMultiPos + 1, charIndex + 1)), pinyinArray.length, arrayIndex);
                arrayIndex++;
            } else {
                Log.info(TAG, "getPinyinArray do nothing");
            }
            // The token is counted whether or not it had readings, keeping the count aligned with
            // the name's segments.
            updatedPinyinCount = nextPinyinCount;
        }
        // Writes back every field the caller reads; preBlankPos is left unchanged because only the
        // caller advances it.
        bean.setPinyinArray(pinyinArray);
        bean.setPreMultiPos(preMultiPos);
        bean.setArrayIndex(arrayIndex);
        bean.setPinyinCount(updatedPinyinCount);
    }

    /**
     * Decides the separators for both the name and the second string: with isAll, any character
     * that is not a letter or digit, such as spaces, punctuation or symbols; otherwise only the
     * ASCII space.
     */
    private static boolean isBlank(char blank, boolean isAll) {
        if (isAll) {
            return !Character.isLetterOrDigit(blank);
        }
        return blank == ' ';
    }

    /**
     * Mutable state passed between getMultiPinyinArray and getPinyinArray during one walk over the
     * string; the private constructor means only MultiPinyin creates it, and a fresh one is made
     * for each call.
     */
    public static class PinyinArrayBean {
        /**
         * Next free group slot, which is also the number of groups written so far.
         */
        private int mArrayIndex;

        /**
         * When true, each reading goes through DialMapConverter.convertToDialMap before it is
         * compared and stored.
         */
        private boolean mIsDialMap;

        /**
         * Group array being filled; it is replaced after every append because
         * CharSortUtils.addToStringArray returns the array to keep.
         */
        private String[][] mPinyinArray;

        /**
         * Tokens handled so far; it starts at 0 and serves as the segment key into the readings
         * SparseArray.
         */
        private int mPinyinCount;

        /**
         * Position of the blank right before the current token, or -1 when the token has no
         * leading blank.
         */
        private int mPreBlankPos;

        /**
         * Last character of the most recent token that got a reading group, or -1; the grouping of
         * plain text resumes after it.
         */
        private int mPreMultiPos;

        private PinyinArrayBean() {
        }

        public int getArrayIndex() {
            return mArrayIndex;
        }

        public boolean getIsDialMap() {
            return mIsDialMap;
        }

        public String[][] getPinyinArray() {
            return mPinyinArray;
        }

        /**
         * After the walk, this value is compared against the name's segment count to accept or
         * reject the groups.
         */
        public int getPinyinCount() {
            return mPinyinCount;
        }

        public int getPreBlankPos() {
            return mPreBlankPos;
        }

        public int getPreMultiPos() {
            return mPreMultiPos;
        }

        public void setArrayIndex(int arrayIndex) {
            mArrayIndex = arrayIndex;
        }

        /**
         * Set once per walk, before the first token is handled.
         */
        public void setIsDialMap(boolean isDialMap) {
            mIsDialMap = isDialMap;
        }

        /**
         * Must be called before getPinyinArray, which takes the array from the bean rather than
         * from an argument.
         */
        public void setPinyinArray(String[][] pinyinArray) {
            mPinyinArray = pinyinArray;
        }

        public void setPinyinCount(int pinyinCount) {
            mPinyinCount = pinyinCount;
        }

        /**
         * Refreshed by getMultiPinyinArray before each getPinyinArray call; getPinyinArray only
         * reads it.
         */
        public void setPreBlankPos(int preBlankPos) {
            mPreBlankPos = preBlankPos;
        }

        /**
         * Set both by the caller before each token and by getPinyinArray after it, so the two stay
         * in step.
         */
        public void setPreMultiPos(int preMultiPos) {
            mPreMultiPos = preMultiPos;
        }
    }
}
