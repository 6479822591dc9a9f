/*
 * GameTest's setup has already started the activity, so these two scripts come from startup alone:
 * the one-time product list first, then the VIP plans.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class AppActivityTest extends GameTest {

    @Test
    public void startSendsBothProductLists() {
        List<String> scripts = sent();
        assertEquals(2, scripts.size());
        assertTrue(scripts.get(0).contains("nativeCallListProduct('Remove Ads*taptaphero3.removeads*"));
        assertTrue(scripts.get(1).contains("nativeCallListProduct('VIP Week*taptaphero3-week*"));
    }
}
