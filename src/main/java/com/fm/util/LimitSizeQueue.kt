/*
 * Keeps a most-recent-first list capped at MAX_SIZE, inserting at the front and dropping the last
 * element when over capacity.
 */
package com.fm.util

import java.util.ArrayList

class LimitSizeQueue<T>(private val list: ArrayList<T>, private val MAX_SIZE: Int = 5) {

    fun add(e: T) {
        list.add(0,e)
        if (list.size > MAX_SIZE) {
            list.removeAt(list.size - 1)
        }
    }

    fun remove(e: T): Boolean {
        return list.remove(e)
    }

    fun removeAt(i: Int): T? {
        // Out-of-range indexes return null instead of throwing.
        i.takeIf { it in 0 until size() }?.also { return list.removeAt(it) }
        return null
    }

    /**
     * Moves element i to the front; for [a,b,c], top(2) gives [c,a,b].
     */
    fun top(i:Int) {
        removeAt(i)?.also { add(it) }
    }

    fun getList(): ArrayList<T> = list

    fun get(i:Int) = list[i]

    fun size() = list.size


}
