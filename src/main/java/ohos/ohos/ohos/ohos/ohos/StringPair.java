/*
 * Holds a mutable string key and value. The no-argument constructor starts both as empty strings.
 */
package ohos.ohos.ohos.ohos.ohos;

public class StringPair {
    public String key;
    public String value;

    public StringPair() {
        this.key = "";
        this.value = "";
    }

    public StringPair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
