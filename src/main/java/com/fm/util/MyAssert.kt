/*
 * Provides JUnit-style assertions that only take effect after init(true); every failure path ends
 * in fail or, for strings, ComparisonFailure, and both throw only while the shared isDebug flag is
 * set. Overloads without a message pass null as the message. Boolean, integral and char values are
 * boxed and compared by equals through the nullable Any overload, while Double and Float are
 * compared against a delta. Failure text is built by format, failNotSame and failSame, which put
 * any message, followed by a space, in front. Thread assertions compare the main Looper with the
 * calling thread's Looper.
 */
package com.fm.util

import android.os.Looper
import junit.framework.AssertionFailedError
import junit.framework.ComparisonFailure

/**
 * Holds no instance state; every member lives in the companion and is called statically.
 */
class MyAssert protected constructor() {

    companion object {
        /**
         * 是否为调试环境
         */
        private var isDebug: Boolean = false

        /**
         * Call before relying on any assertion; a later call simply overwrites the flag.
         */
        fun init(debug: Boolean) {
            isDebug = debug
        }

        fun assertEquals(
            expected:Boolean,
            actual:Boolean){
            assertEquals(null, expected, actual)
        }

        /**
         * 断言不是主线程
         */
        fun assertNotMainThread() {
            if (isDebug) {
                // Looper.myLooper() is null on a thread without a Looper, which differs from the
                // main Looper, so such threads pass.
                assertTrue(Looper.getMainLooper() != Looper.myLooper())
            }
        }

        /**
         * 断言是主线程
         */
        fun assertMainThread() {
            if (isDebug) {
                assertTrue(Looper.getMainLooper() == Looper.myLooper())
            }
        }

        /**
         * 断言是子线程
         */
        fun assertSubThread() {
            if (isDebug) {
                // Same test as assertNotMainThread: any thread whose Looper is not the main one
                // passes.
                assertTrue(Looper.getMainLooper() != Looper.myLooper())
            }
        }


        // region

        fun assertEquals(expected: Byte, actual: Byte) {
            assertEquals(null, expected, actual)
        }

        fun assertEquals(expected: Char, actual: Char) {
            assertEquals(null, expected, actual)
        }

        fun assertEquals(expected: Double, actual: Double, delta: Double) {
            assertEquals(null, expected, actual, delta)
        }

        fun assertEquals(expected: Float, actual: Float, delta: Float) {
            assertEquals(null, expected, actual, delta)
        }

        fun assertEquals(expected: Int, actual: Int) {
            assertEquals(null, expected, actual)
        }

        fun assertEquals(expected: Long, actual: Long) {
            assertEquals(null, expected, actual)
        }

        fun assertEquals(expected: Any, actual: Any) {
            assertEquals(null, expected, actual)
        }

        fun assertEquals(expected: Short, actual: Short) {
            assertEquals(null, expected, actual)
        }

        fun assertEquals(
            message: String?,
            expected: Boolean,
            actual: Boolean
        ) {

            if (!isDebug) {
                return
            }

            // Boxing routes the call to the Any? overload, where the values compare by equals;
            // true against false fails with expected:<true> but was:<false>.
            assertEquals(message, expected as Any, actual as Any)
        }


        fun assertEquals(
            message: String?,
            expected: Byte,
            actual: Byte
        ) {
            if (!isDebug) {
                return
            }
            assertEquals(message, expected as Any, actual as Any)
        }

        fun assertEquals(
            message: String?,
            expected: Char,
            actual: Char
        ) {
            if (!isDebug) {
                return
            }
            assertEquals(message, expected as Any, actual as Any)
        }


        fun assertEquals(
            message: String?,
            expected: Double,
            actual: Double,
            delta: Double
        ) {
            if (!isDebug) {
                return
            }
            // An infinite expected value must equal actual exactly, and the delta is ignored.
            if (java.lang.Double.isInfinite(expected)) {
                if (expected != actual) {
                    failNotEquals(message, expected, actual)
                }
            } else if (Math.abs(expected - actual) > delta) {
                failNotEquals(message, expected, actual)
            }
        }


        fun assertEquals(
            message: String?,
            expected: Float,
            actual: Float,
            delta: Float
        ) {
            if (!isDebug) {
                return
            }
            if (java.lang.Float.isInfinite(expected)) {
                if (expected != actual) {
                    failNotEquals(message, expected, actual)
                }
            } else if (Math.abs(expected - actual) > delta) {
                failNotEquals(message, expected, actual)
            }
        }


        fun assertEquals(
            message: String?,
            expected: Int,
            actual: Int
        ) {
            if (!isDebug) {
                return
            }
            assertEquals(message, expected as Any, actual as Any)
        }

        fun assertEquals(
            message: String?,
            expected: Long,
            actual: Long
        ) {
            if (!isDebug) {
                return
            }
            assertEquals(message, expected as Any, actual as Any)
        }

        fun assertEquals(
            message: String?,
            expected: Any?,
            actual: Any?
        ) {
            if (!isDebug) {
                return
            }
            // Two nulls count as equal.
            if (expected == null && actual == null) {
                return
            }

            // A non-null expected is compared with equals; a null expected against a non-null
            // actual falls through to failure.
            if (expected != null && expected == actual) {
                return
            }

            failNotEquals(message, expected, actual)
        }


        fun assertEquals(
            message: String?,
            expected: Short,
            actual: Short
        ) {
            if (!isDebug) {
                return
            }
            assertEquals(message, expected as Any, actual as Any)
        }


        fun assertEquals(
            expected: String,
            actual: String
        ) {
            assertEquals(null, expected, actual)
        }

        fun assertEquals(
            message: String?,
            expected: String?,
            actual: String?
        ) {
            if (!isDebug) {
                return
            }
            if (expected == null && actual == null) {
                return
            }

            if (expected != null && expected == actual) {
                return
            }

            // Strings fail with ComparisonFailure instead of going through fail, but only after
            // the isDebug check above, so with debug off this never throws.
            throw ComparisonFailure(message, expected, actual)

        }


        // endregion


        fun assertFalse(condition: Boolean) {
            assertFalse(null, condition)
        }

        fun assertFalse(message: String?, condition: Boolean) {
            // Negates the condition and delegates, so the failure message is exactly the caller's
            // message.
            assertTrue(message, !condition)
        }

        fun assertNotNull(`object`: Any) {
            assertNotNull(null, `object`)
        }

        fun assertNotNull(message: String?, `object`: Any?) {
            // Passes any non-null value, whatever its contents.
            assertTrue(message, `object` != null)
        }


        fun assertNotSame(expected: Any, actual: Any) {
            assertNotSame(null, expected, actual)
        }

        fun assertNotSame(message: String?, expected: Any, actual: Any) {
            // Compares identity (===), not equals, so two equal but distinct objects pass.
            if (expected === actual) {
                failSame(message)
            }
        }

        fun assertNull(`object`: Any) {
            assertNull(null, `object`)
        }

        fun assertNull(message: String?, `object`: Any?) {
            assertTrue(message, `object` == null)
        }

        fun assertSame(expected: Any, actual: Any) {
            assertSame(null, expected, actual)
        }

        fun assertSame(message: String?, expected: Any, actual: Any) {
            // Only identity counts here, so equal but distinct objects fail.
            if (expected === actual)
                return
            failNotSame(message, expected, actual)
        }


        fun assertTrue(condition: Boolean) {
            assertTrue(null, condition)
        }

        fun assertTrue(message: String?, condition: Boolean) {
            // Does not check isDebug itself; fail decides whether to throw, so with debug off a
            // false condition is ignored.
            if (!condition)
                fail(message)
        }

        /**
         * 调试环境下抛出断言失败
         * @param message 断言描述
         */
        @JvmOverloads
        fun fail(message: String? = null) {
            // This is the only place AssertionFailedError is thrown. @JvmOverloads gives Java
            // callers both fail() and fail(String).
            if (isDebug) {
                throw AssertionFailedError(message)
            }
        }


        private fun failNotEquals(message: String?, expected: Any?, actual: Any?) {
            // Returns before the message is built when debug is off.
            if (!isDebug) {
                return
            }
            fail(format(message, expected, actual))
        }


        private fun failNotSame(message: String?, expected: Any, actual: Any) {
            if (!isDebug) {
                return
            }
            var formatted = ""
            if (message != null) {
                formatted = "$message "
            }
            // With message "ids", this produces "ids expected same:<a> was not:<b>" when the
            // objects print as a and b.
            fail(formatted + "expected same:<" + expected + "> was not:<" + actual + ">")
        }


        private fun failSame(message: String?) {
            if (!isDebug) {
                return
            }
            var formatted = ""
            if (message != null) {
                formatted = "$message "
            }
            // A null message leaves only "expected not same".
            fail(formatted + "expected not same")
        }


        internal fun format(message: String?, expected: Any?, actual: Any?): String {
            var formatted = ""
            if (message != null) {
                formatted = "$message "
            }
            // format("size", 3, 4) returns "size expected:<3> but was:<4>"; a null message drops
            // both the prefix and the space.
            return "${formatted}expected:<$expected> but was:<$actual>"
        }

    }


}
