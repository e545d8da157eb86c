/*
 * A plain ArrayList of RayCastResult objects that adds no behavior of its own.
 */
package com.huawei.hms.scene.physics;

import java.util.ArrayList;

public class RayCastResultVector extends ArrayList<RayCastResult> {
}
