/*
 * Groups content text with bit start, bit length, size and segments.
 */
package app.smc.model;

public class MessageInfo2 {
    public String content;
    public int startBit;
    public int bitLength;
    public int size;
    public LetterPayload segments;
}
