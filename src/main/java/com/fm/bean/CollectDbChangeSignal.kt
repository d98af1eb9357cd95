/*
 * Holds an optional id and an animation flag that defaults to true.
 */
package com.fm.bean

class CollectDbChangeSignal(id: Long?, animation: Boolean = true) {
    var eId: Long? = id
    var ifShowAnimation: Boolean = animation
}
