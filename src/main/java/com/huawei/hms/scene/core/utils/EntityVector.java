/*
 * A growable list of Entity objects; it adds nothing to ArrayList.
 */
package com.huawei.hms.scene.core.utils;

import com.huawei.hms.scene.engine.component.Entity;

import java.util.ArrayList;

public class EntityVector extends ArrayList<Entity> {
}
