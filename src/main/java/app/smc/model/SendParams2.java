/*
 * Holds an integer type, a double weight and an integer count.
 */
package app.smc.model;

public class SendParams2 {
    public int type;
    public double weight;
    public int count;
}
