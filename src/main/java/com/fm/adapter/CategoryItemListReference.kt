/*
 * Property reference to categoryItemList on a WaveCategoryHV holder. Name, owner and JVM getter
 * signature identify it, and get reads the holder's current list.
 */
package com.fm.adapter

import kotlin.jvm.internal.PropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class CategoryItemListReference internal constructor(holder: CategoryAdapter.WaveCategoryHV) : PropertyReference0(holder) {
    override val name: String
        get() = "categoryItemList"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(CategoryAdapter.WaveCategoryHV::class.java)
    }

    override fun getSignature(): String {
        return "getCategoryItemList()Ljava/util/List;"
    }

    /**
     * The receiver is the holder passed to the constructor, so this cast matches it.
     */
    override fun get(): Any? = (receiver as CategoryAdapter.WaveCategoryHV).categoryItemList
}
