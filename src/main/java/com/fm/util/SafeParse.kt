/*
 * Parses decimal strings into Int or Long, printing the stack trace on NumberFormatException and
 * returning 0 or the caller's default instead.
 */
package com.fm.util

fun safeToInt(str: String):Int{
    return try {
        Integer.parseInt(str)
    } catch (e: NumberFormatException) {
        e.printStackTrace()
        0
    }
}

fun safeToLong(str: String, defaultValue:Long):Long{
    return try {
        java.lang.Long.parseLong(str)
    } catch (e: NumberFormatException) {
        e.printStackTrace()
        defaultValue
    }
}
