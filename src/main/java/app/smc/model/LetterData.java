/*
 * Wraps a single MessageInfo2 record in a public field.
 */
package app.smc.model;

public class LetterData {
    public MessageInfo2 info;
}
