/*
 * Saves the config {"tab":"1"} and checks PermissionChecker against it: only the exact stored
 * value passes, and a missing key fails even when the asked value is empty.
 */
package com.biz.base.model

import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A switch is on when the remote config holds exactly the asked value. */
@RunWith(RobolectricTestRunner::class)
class PermissionCheckerTest {
    @Test
    fun switchMatchesConfiguredValue() {
        AccountManager.getInstance().saveConfigJson(JSONObject().put("tab", "1"))
        assertTrue(PermissionChecker.check("tab", "1"))
        assertFalse(PermissionChecker.check("tab", "0"))
        assertFalse(PermissionChecker.check("other", ""))
        assertTrue(PermissionChecker.getInstance().isAllowed)
    }
}
