/*
 * Holds an integer width and height plus a list of SendParams2 items.
 */
package app.smc.model;

import java.util.ArrayList;

public class LetterPayload {
    public int width;
    public int height;
    public ArrayList<SendParams2> items;
}
