/*
 * Empty public class in this package that declares no fields or methods.
 */
package app.marker;

public class PackageMarker {}
