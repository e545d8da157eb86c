/*
 * Declares an empty final class that has no fields, methods or behaviour.
 */
package app.smc.send;

public final class EmptyPlaceholder {
}
