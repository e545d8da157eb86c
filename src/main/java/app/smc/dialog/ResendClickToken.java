/*
 * Empty final class that declares no fields, methods or constructors.
 */
package app.smc.dialog;

public final class ResendClickToken {
}
