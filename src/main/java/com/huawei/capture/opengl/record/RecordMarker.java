/*
 * Declares an empty final class that has no members and no behavior.
 */
package com.huawei.capture.opengl.record;

public final class RecordMarker {

}
