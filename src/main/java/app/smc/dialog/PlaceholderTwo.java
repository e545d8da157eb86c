/*
 * Empty final class with no members; it only declares the type.
 */
package app.smc.dialog;

public final class PlaceholderTwo {}
