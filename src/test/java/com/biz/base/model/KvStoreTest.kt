/*
 * Checks that KvStore keeps values apart for each store name and answers the given default for a
 * missing key.
 */
package com.biz.base.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** KvStore keeps values per store name through the MMKV replacement. */
@RunWith(RobolectricTestRunner::class)
class KvStoreTest {
    @Test
    fun valuesPersistPerStore() {
        KvStore.getStore("a").encode("token", "t1")
        KvStore.getStore("a").encode("count", 3)
        // The same key in store b leaves store a's "t1" as it is.
        KvStore.getStore("b").encode("token", "t2")
        assertEquals("t1", KvStore.getStore("a").decodeString("token", ""))
        assertEquals(3, KvStore.getStore("a").decodeInt("count", 0))
        assertEquals("t2", KvStore.getStore("b").decodeString("token", ""))
        KvStore.getStore("a").removeValueForKey("token")
        assertFalse(KvStore.getStore("a").containsKey("token"))
        // After removal, decodeString falls back to the default "d".
        assertEquals("d", KvStore.getStore("a").decodeString("token", "d"))
    }
}
