/*
 * Calls the private putFenceArg by reflection with a whole JSON number and a fractional one. It
 * then reads the fence's private args bundle to check which Java types were stored.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.externaldata;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.huawei.hiai.awareness.client.AwarenessFence;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A fence's arguments are passed to the awareness service in the types they hold.
 */
@RunWith(RobolectricTestRunner.class)
public class AwarenessDataManagerTest {
    @Test
    public void wholeNumberArgumentIsPutAsInt() throws Exception {
        AwarenessFence fence = AwarenessFence.create("time");
        Method putFenceArg = AwarenessDataManager.class.getDeclaredMethod("putFenceArg",
            AwarenessFence.class, String.class, JsonElement.class);
        putFenceArg.setAccessible(true);
        AwarenessDataManager manager = new AwarenessDataManager();
        putFenceArg.invoke(manager, fence, "count", new JsonPrimitive(5));
        putFenceArg.invoke(manager, fence, "radius", new JsonPrimitive(5.5));
        Field args = AwarenessFence.class.getDeclaredField("args");
        args.setAccessible(true);

        // assertEquals with Object arguments compares boxed values, so 5 matches only an Integer
        // and 5.5f only a Float; a Long 5 or a Double 5.5 in the bundle would not match.
        assertEquals(5, ((Bundle) args.get(fence)).get("count"));
        assertEquals(5.5f, ((Bundle) args.get(fence)).get("radius"));
    }
}
