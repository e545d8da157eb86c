/*
 * Declares an empty final class that has no fields, methods or behavior.
 */
package com.huawei.hicallmanager.projection;

public final class ProjectionMarkerTwo {}
