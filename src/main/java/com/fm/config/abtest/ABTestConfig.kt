package com.fm.config.abtest

/** A/B test switches; with no test server each keeps its feature on. */
object ABTestConfig {
    val showFloatingWindow: Boolean = true
}
