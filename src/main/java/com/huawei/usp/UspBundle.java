package com.huawei.usp;

import java.util.HashMap;
import java.util.Map;

/**
 * USP参数。
 * <br><br>
 * USP参数类用于描述参数信息，包括类型、Tag、索引等信息。
 */
public class UspBundle {
    /**
     * Type codes kept in each key so that the same tag and index can hold one value per type. They
     * are also what loopGetter switches on to choose the matching callback.
     */
    private static final int JVAL_TYPE_UINT = 1;
    private static final int JVAL_TYPE_STR = 2;
    private static final int JVAL_TYPE_BSTR = 3;
    private static final int JVAL_TYPE_HANDLE = 4;
    private static final int JVAL_TYPE_BUNDLE = 5;
    private static final int JVAL_TYPE_ULLONG = 6;
    private static final int HASH_MAP_DFT_SIZE = 16;
    /**
     * Maps (type, tag, index) to the boxed value. A second add with the same triple replaces the
     * earlier value.
     */
    private HashMap<UspParaKey, Object> mParaHash = new HashMap<UspParaKey, Object>(HASH_MAP_DFT_SIZE);

    /**
     * Lookup key for one parameter. Two keys are equal only when type, tag and index all match.
     */
    public final class UspParaKey {
        private int uiType;
        private int uiTag;
        private int uiIdx;

        private UspParaKey(int uiType, int uiTag, int uiIdx) {
            this.uiType = uiType;
            this.uiTag = uiTag;
            this.uiIdx = uiIdx;
        }

        /**
         * 获取类型信息。
         * <br><br>
         * 获取参数的类型，如数值或字节流。
         *
         * @return 参数类型
         */
        public int getType() {
            return uiType;
        }

        /**
         * 获取Tag。
         * <br><br>
         * 获取参数的Tag。
         *
         * @return 参数Tag
         */
        public int getTag() {
            return uiTag;
        }

        /**
         * 获取索引。
         * <br><br>
         * 获取参数的索引。
         *
         * @return 参数索引
         */
        public int getIdx() {
            return uiIdx;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }

            // Compares all three fields, so a string and a Uint stored under the same tag and
            // index never match each other.
            return obj instanceof UspParaKey ?
                    (((UspParaKey) obj).uiType == this.uiType) &&
                            (((UspParaKey) obj).uiTag == this.uiTag) &&
                            (((UspParaKey) obj).uiIdx == this.uiIdx)
                    : false;
        }

        @Override
        public int hashCode() {
            // Equal keys always give equal hashes, which is all HashMap needs; equals settles any
            // clash. Java masks an int shift distance to its low 5 bits, so type 1, tag 0, index 0
            // gives 1 << 24 = 16777216, and shifting that by 16 gives 0.
            return (uiType << (uiTag + 24)) << (uiIdx + 16);
        }

        @Override
        public String toString() {
            return "UspKey@" + uiType + "-" + uiTag + "-" + uiIdx;
        }
    }

    /**
     * 添加Uint数据类型参数到USP容器，默认索引值为0。
     * <br><br>
     * 将Uint数据类型参数添加到USP参数容器中。索引配置值为0。
     *
     * @param uiTag 参数Tag
     * @param uiVal UInt参数
     * @return 错误码：0～-1999 表示处理成功；-2000～-2999 表示处理失败。
     */
    public int addUint(int uiTag, int uiVal) {
        // Index 0 is the default for every single-argument add and get, so the two forms address
        // the same entry.
        return addUint(uiTag, 0, uiVal);
    }

    /**
     * 添加Uint数据类型参数到USP容器。
     * <br><br>
     * 将Uint数据类型参数添加到USP参数容器中。
     *
     * @param uiTag 参数Tag
     * @param uiIdx 参数索引
     * @param uiVal UInt参数
     * @return 错误码：0～-1999 表示处理成功；-2000～-2999 表示处理失败。
     */
    public int addUint(int uiTag, int uiIdx, int uiVal) {
        // Always returns 0. The key carries the Uint type, so getUint can later cast the value to
        // Integer without failing.
        mParaHash.put(new UspParaKey(JVAL_TYPE_UINT, uiTag, uiIdx), Integer.valueOf(uiVal));
        return 0;
    }

    /**
     * 添加Ullong数据类型参数到USP容器，默认索引值为0。
     * <br><br>
     * 将Ullong数据类型参数添加到USP参数容器中。索引配置值为0。
     *
     * @param uiTag  参数Tag
     * @param llongVal Ullong参数
     * @return 错误码：0～-1999 表示处理成功；-2000～-2999 表示处理失败。
     */
    public int addUllong(int uiTag, long llongVal) {
        return addUllong(uiTag, 0, llongVal);
    }

    /**
     * 添加Ullong数据类型参数到USP容器。
     * <br><br>
     * 将Ullong数据类型参数添加到USP参数容器中。
     *
     * @param uiTag 参数Tag
     * @param uiIdx 参数索引
     * @param llongVal Ullong参数
     * @return 错误码：0～-1999 表示处理成功；-2000～-2999 表示处理失败。
     */
    public int addUllong(int uiTag, int uiIdx, long llongVal) {
        // Stored as Long under its own type code, so it never collides with a handle that has the
        // same tag and index.
        mParaHash.put(new UspParaKey(JVAL_TYPE_ULLONG, uiTag, uiIdx), Long.valueOf(llongVal));
        return 0;
    }

    /**
     * 添加字符串数据类型参数到USP容器，默认索引值为0。
     * <br><br>
     * 将字符串数据类型参数添加到USP参数容器中。索引配置值为0。
     *
     * @param uiTag 参数Tag
     * @param szVal 字符串参数
     * @return 错误码：0～-1999 表示处理成功；-2000～-2999 表示处理失败。
     */
    public int addString(int uiTag, String szVal) {
        return addString(uiTag, 0, szVal);
    }

    /**
     * 添加字符串数据类型参数到USP容器。
     * <br><br>
     * 将字符串数据类型参数添加到USP参数容器中。
     *
     * @param uiTag 参数Tag
     * @param uiIdx 参数索引
     * @param szVal 字符串参数
     * @return 错误码：0～-1999 表示处理成功；-2000～-2999 表示处理失败。
     */
    public int addString(int uiTag, int uiIdx, String szVal) {
        // A null string is stored too; it cannot then be told apart from a missing entry, because
        // both read back as null.
        mParaHash.put(new UspParaKey(JVAL_TYPE_STR, uiTag, uiIdx), szVal);
        return 0;
    }

    /**
     * 添加字节数组类型参数到USP容器，默认索引值为0。
     * <br><br>
     * 将字节流数据类型参数添加到USP参数容器中。索引配置值为0。
     *
     * @param uiTag  参数Tag
     * @param pucVal 字节数组参数
     * @return 错误码：0～-1999 表示处理成功；-2000～-2999 表示处理失败。
     */
    public int addByteArray(int uiTag, byte[] pucVal) {
        return addByteArray(uiTag, 0, pucVal);
    }

    /**
     * 添加字节数组类型参数到USP容器。
     * <br><br>
     * 将字节流数据类型参数添加到USP参数容器中。
     *
     * @param uiTag 参数Tag
     * @param uiIdx 参数索引
     * @param pucVal 字节数组参数
     * @return 错误码：0～-1999 表示处理成功；-2000～-2999 表示处理失败。
     */
    public int addByteArray(int uiTag, int uiIdx, byte[] pucVal) {
        // The array reference is stored without copying, so changes by the caller after the add
        // show up on read.
        mParaHash.put(new UspParaKey(JVAL_TYPE_BSTR, uiTag, uiIdx), pucVal);
        return 0;
    }

    /**
     * 添加句柄类型参数到USP容器，默认索引值为0。
     * <br><br>
     * 将句柄类型参数添加到USP参数容器中。索引配置值为0。
     *
     * @param uiTag 参数Tag
     * @param lHandle 句柄类型参数
     * @return 错误码：0～-1999 表示处理成功；-2000～-2999 表示处理失败。
     */
    public int addHandle(int uiTag, long lHandle) {
        return addHandle(uiTag, 0, lHandle);
    }

    /**
     * 添加句柄类型参数到USP容器。
     * <br><br>
     * 将句柄类型参数添加到USP参数容器中。
     *
     * @param uiTag 参数Tag
     * @param uiIdx 参数索引
     * @param lHandle 句柄类型参数
     * @return 错误码：0～-1999 表示处理成功；-2000～-2999 表示处理失败。
     */
    public int addHandle(int uiTag, int uiIdx, long lHandle) {
        // Handles are also kept as Long, but under a separate type code from Ullong values.
        mParaHash.put(new UspParaKey(JVAL_TYPE_HANDLE, uiTag, uiIdx), Long.valueOf(lHandle));
        return 0;
    }

    /**
     * 添加USP容器类型参数到USP容器中，默认索引值为0。
     * <br><br>
     * 将USP容器类型参数添加到USP参数容器中。索引配置值为0。
     *
     * @param uiTag 参数Tag
     * @param oUb   UpBundle参数
     * @return 错误码：0～-1999 表示处理成功；-2000～-2999 表示处理失败。
     */
    public int addBundle(int uiTag, UspBundle oUb) {
        return addBundle(uiTag, 0, oUb);
    }

    /**
     * 添加USP容器类型参数到USP容器中。
     * <br><br>
     * 将USP容器类型参数添加到USP参数容器中。
     *
     * @param uiTag 参数Tag
     * @param uiIdx 参数索引
     * @param oUb   UpBundle参数
     * @return 错误码：0～-1999 表示处理成功；-2000～-2999 表示处理失败。
     */
    public int addBundle(int uiTag, int uiIdx, UspBundle oUb) {
        // The nested bundle is stored by reference. Adding a bundle to itself would make
        // loopGetter callbacks able to recurse without end.
        mParaHash.put(new UspParaKey(JVAL_TYPE_BUNDLE, uiTag, uiIdx), oUb);
        return 0;
    }

    /**
     * 获取Uint数据类型的参数，默认索引值为0。
     * <br><br>
     * 获取Uint数据类型的参数。若不存在相应参数，则直接返回传入的默认值。
     *
     * @param uiTag 参数Tag
     * @param uiDefVal 获取失败时的默认值
     * @return 正确返回对应参数的值，错误则返回默认值。
     */
    public int getUint(int uiTag, int uiDefVal) {
        return getUint(uiTag, 0, uiDefVal);
    }

    /**
     * Returns uiDefVal when no Uint is stored under this tag and index. Entries of other types
     * under the same tag are ignored.
     */
    public int getUint(int uiTag, int uiIdx, int uiDefVal) {
        Integer oVal = (Integer) mParaHash.get(new UspParaKey(JVAL_TYPE_UINT, uiTag, uiIdx));
        return oVal != null ? oVal.intValue() : uiDefVal;
    }


    /**
     * 获取UpBundle数据类型的参数，默认索引值为0。
     * <br><br>
     * 获取UpBundle数据类型的参数。若不存在相应参数，则直接返回默认值null。
     *
     * @param uiTag 参数Tag
     * @return 正确返回对应参数的值，错误则返回默认值null。
     */
    public UspBundle getBundle(int uiTag) {
        return getBundle(uiTag, 0);
    }

    /**
     * 获取UpBundle数据类型的参数。
     * <br><br>
     * 获取UpBundle数据类型的参数。若不存在相应参数，则直接返回默认值null。
     *
     * @param uiTag 参数Tag
     * @param uiIdx 参数索引
     * @return 正确返回对应参数的值，错误则返回默认值null。
     */
    public UspBundle getBundle(int uiTag, int uiIdx) {
        // Null when absent, or when the stored bundle was null.
        return ((UspBundle) mParaHash.get(new UspParaKey(JVAL_TYPE_BUNDLE, uiTag, uiIdx)));
    }

    /**
     * 获取字符串数据类型的参数，默认索引值为0。
     * <br><br>
     * 获取字符串数据类型的参数。若不存在相应参数，则直接返回默认值null。
     *
     * @param uiTag 参数Tag
     * @return 正确返回对应参数的值，错误则返回默认值null。
     */
    public String getString(int uiTag) {
        return getString(uiTag, 0);
    }

    /**
     * 获取字符串数据类型的参数。
     * <br><br>
     * 获取字符串数据类型的参数。若不存在相应参数，则直接返回默认值null。
     *
     * @param uiTag 参数Tag
     * @param uiIdx 参数索引
     * @return 正确返回对应参数的值，错误则返回默认值null。
     */
    public String getString(int uiTag, int uiIdx) {
        return (String) mParaHash.get(new UspParaKey(JVAL_TYPE_STR, uiTag, uiIdx));
    }

    /**
     * 获取字节流数据类型的参数，默认索引值为0。
     * <br><br>
     * 获取字节流数据类型的参数。若不存在相应参数，则直接返回默认值null。
     *
     * @param uiTag 参数Tag
     * @return 正确返回对应参数的值，错误则返回默认值null。
     */
    public byte[] getByteArray(int uiTag) {
        return getByteArray(uiTag, 0);
    }

    /**
     * 获取字节流数据类型的参数。
     * <br><br>
     * 获取字节数组数据类型的参数。若不存在相应参数，则直接返回默认值null。
     *
     * @param uiTag 参数Tag
     * @param uiIdx 参数索引
     * @return 正确返回对应参数的值，错误则返回默认值null。
     */
    public byte[] getByteArray(int uiTag, int uiIdx) {
        // Returns the stored array itself, not a copy.
        return (byte[]) mParaHash.get(new UspParaKey(JVAL_TYPE_BSTR, uiTag, uiIdx));
    }

    /**
     * 获取句柄类型的参数，默认索引值为0。
     * <br><br>
     * 获取句柄类型的参数。若不存在相应参数，则直接返回默认值0。
     *
     * @param uiTag 参数Tag
     * @return 正确返回对应参数的值，错误则返回默认值0。
     */
    public long getHandle(int uiTag) {
        return getHandle(uiTag, 0);
    }

    /**
     * 获取句柄类型的参数。
     * <br><br>
     * 获取句柄类型的参数。若不存在相应参数，则直接返回默认值0。
     *
     * @param uiTag 参数Tag
     * @param uiIdx 参数索引
     * @return 正确返回对应参数的值，错误则返回默认值0。
     */
    public long getHandle(int uiTag, int uiIdx) {
        Long lHandle = (Long) mParaHash.get(new UspParaKey(JVAL_TYPE_HANDLE, uiTag, uiIdx));
        // A stored handle of 0 and a missing handle both read back as 0.
        return lHandle != null ? lHandle.longValue() : 0;
    }

    /**
     * 获取Ullong数据类型的参数，默认索引值为0。
     * <br><br>
     * 获取Ullong数据类型的参数。若不存在相应参数，则直接返回默认值。
     *
     * @param uiTag 参数Tag
     * @param lDefllong 获取失败时的默认值
     * @return 正确返回对应参数的值，错误则返回默认值。
     */
    public long getUllong(int uiTag, long lDefllong) {
        return getUllong(uiTag, 0, lDefllong);
    }

    /**
     * 获取Ullong数据类型的参数。
     * <br><br>
     * 获取Ullong数据类型的参数。若不存在相应参数，则直接返回默认值。
     *
     * @param uiTag 参数Tag
     * @param uiIdx 参数索引
     * @param lDefllong 获取失败时的默认值
     * @return 正确返回对应参数的值，错误则返回默认值。
     */
    public long getUllong(int uiTag, int uiIdx, long lDefllong) {
        // lDefllong is returned only when nothing is stored; a stored value equal to the default
        // cannot be told apart.
        Long oVal = (Long) mParaHash.get(new UspParaKey(JVAL_TYPE_ULLONG, uiTag, uiIdx));
        return oVal != null ? oVal.longValue() : lDefllong;
    }

    /**
     * 判断是否包含该Tag。
     * <br><br>
     * 判断USP参数容器中是否存在该指定的Tag。若存在，则返回true：若不存在，则返回false。
     *
     * @param uiTag 参数Tag
     * @return 容器中存在该指定的Tag返回true；若不存在则返回false。
     */
    public boolean containsTag(int uiTag) {
        // Matches on tag alone, across every type and index. It scans every entry, so each call
        // costs time in proportion to the size of the bundle.
        UspParaKey oKey;

        for (Map.Entry<UspParaKey, Object> entry : mParaHash.entrySet()) {
            oKey = entry.getKey();
            if ((uiTag == oKey.getTag())) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取该Tag对应的个数。
     * <br><br>
     * 判断USP参数容器中指定Tag的个数。
     *
     * @param uiTag 参数Tag
     * @return 　USP参数容器中指定Tag的个数。
     */
    public int getTagCount(int uiTag) {
        // Counts entries of any type and index under the tag. For example, a string at index 0 and
        // a Uint at index 1 under tag 3 give a count of 2 for tag 3.
        int count = 0;
        UspParaKey oKey;

        for (Map.Entry<UspParaKey, Object> entry : mParaHash.entrySet()) {
            oKey = entry.getKey();
            if ((uiTag == oKey.getTag())) {
                ++count;
            }
        }

        return count;
    }

    /**
     * 遍历USP容器，获取其中的各个参数值。
     * <br><br>
     * 获取USP容器中的Key值，并通过Key值的域属性判断Value的类型，
     * 最后通过支持GetRunner接口的Runner进行相应的addXXX接口调用。
     *
     * @param callback 获取对象
     * @param fun Runner类型的实例
     * @return 错误码：0表示处理成功，其他表示处理失败。
     */
    public int loopGetter(Object callback, GetRunner fun) {
        // A null runner visits nothing and still reports success.
        if (fun == null) {
            return 0;
        }

        UspParaKey oKey;

        // HashMap order is unspecified, so callbacks can arrive in any order. The runner must not
        // assume that indexes come in sequence.
        for (Map.Entry<UspParaKey, Object> entry : mParaHash.entrySet()) {
            oKey = entry.getKey();

            // The type stored in the key decides both the cast and the callback. The add methods
            // always pair each type with the matching value class, so the casts hold.
            switch (oKey.getType()) {
                case JVAL_TYPE_UINT:
                    // The values returned by the callbacks are ignored, and the loop carries on
                    // through every entry.
                    fun.doUint(callback, oKey.getTag(), oKey.getIdx(), ((Integer) entry.getValue()).intValue());
                    break;
                case JVAL_TYPE_ULLONG:
                    fun.doUllong(callback, oKey.getTag(), oKey.getIdx(), ((Long) entry.getValue()).longValue());
                    break;
                case JVAL_TYPE_BUNDLE:
                    fun.doBundle(callback, oKey.getTag(), oKey.getIdx(), (UspBundle) entry.getValue());
                    break;
                case JVAL_TYPE_STR:
                    fun.doString(callback, oKey.getTag(), oKey.getIdx(), (String) entry.getValue());
                    break;
                case JVAL_TYPE_HANDLE:
                    fun.doHandle(callback, oKey.getTag(), oKey.getIdx(), ((Long) entry.getValue()).longValue());
                    break;
                case JVAL_TYPE_BSTR:
                    fun.doByteArray(callback, oKey.getTag(), oKey.getIdx(), (byte[]) entry.getValue());
                    break;
                // Type codes outside the six known ones are skipped quietly.
                default:
                    break;
            }
        }

        // Always 0, whatever the callbacks returned.
        return 0;
    }

    /**
     * Visitor used by loopGetter: each method receives one entry of the matching type, along with
     * the caller's callback object passed through unchanged.
     */
    public interface GetRunner {
        /**
         * 添加Uint类型参数到USP容器。
         * <br><br>
         *用来添加一个Uint类型的参数对象到USP容器。
         *
         * @param callback 获取对象
         * @param uiTag 参数的Tag
         * @param uiIdx 参数的索引
         * @param uiVal UInt参数
         * @return 错误码：0～-1999表示处理成功；-2000～-2999表示处理失败。
         */
        int doUint(Object callback, int uiTag, int uiIdx, int uiVal);

        /**
         * 添加字符串类型参数到USP容器。
         * <br><br>
         *该接口用来添加一个字符串类型的参数对象到USP容器。
         *
         * @param callback 获取对象
         * @param uiTag 参数的Tag
         * @param uiIdx 参数索引
         * @param pszVal 字符串参数
         * @return 错误码：0～-1999表示处理成功；-2000～-2999表示处理失败。
         */
        int doString(Object callback, int uiTag, int uiIdx, String pszVal);

        /**
         * 添加字节流类型参数到USP容器。
         * <br><br>
         *该接口用来添加一个字节流类型的参数对象到USP容器。
         *
         * @param callback 获取对象
         * @param uiTag 参数的Tag
         * @param uiIdx 参数索引
         * @param pucVal 字节流参数
         * @return 错误码：0～-1999表示处理成功；-2000～-2999表示处理失败。
         */
        int doByteArray(Object callback, int uiTag, int uiIdx, byte[] pucVal);

        /**
         * 添加句柄类型参数到USP容器。
         * <br><br>
         *该接口用来添加一个句柄类型的参数对象到USP容器。
         *
         * @param callback 获取对象
         * @param uiTag 参数的Tag
         * @param uiIdx 参数索引
         * @param lVal 句柄值
         * @return 错误码：0～-1999表示处理成功；-2000～-2999表示处理失败。
         */
        int doHandle(Object callback, int uiTag, int uiIdx, long lVal);

        /**
         * 添加USP容器类型参数到USP容器。
         * <br><br>
         *该接口用来添加USP容器类型参数对象到USP容器。
         *
         * @param callback 获取对象
         * @param uiTag 参数的Tag
         * @param uiIdx 参数索引
         * @param oBundleVal USP容器值
         * @return 错误码：0～-1999表示处理成功；-2000～-2999表示处理失败。
         */
        int doBundle(Object callback, int uiTag, int uiIdx, UspBundle oBundleVal);

        /**
         * 添加Ullong类型参数到USP容器。
         * <br><br>
         *该接口用来添加一个Ullong类型的参数对象到USP容器。
         *
         * @param callback 获取对象
         * @param uiTag 参数Tag
         * @param uiIdx 参数索引
         * @param lInllong long型的参数
         * @return 错误码：0～-1999表示处理成功；-2000～-2999表示处理失败。
         */
        int doUllong(Object callback, int uiTag, int uiIdx, long lInllong);
    }
}
