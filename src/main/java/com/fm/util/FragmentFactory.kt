/*
 * Creates a fragment by reflection through its class's no-argument constructor.
 */
package com.fm.util

import me.yokeyword.fragmentation.ISupportFragment

fun <T : ISupportFragment> newFragment(cls: Class<T>): T? {
    var t = cls.newInstance()
    if (t == null) MyAssert.fail()
    return t
}
