package com.fm.db.entity

import com.google.gson.Gson
import io.objectbox.converter.PropertyConverter

/**
 * Stores a genre list as a JSON array of strings; a missing value reads back as an empty,
 * mutable list.
 */
class StringArrayConverter : PropertyConverter<List<String>, String> {

    override fun convertToEntityProperty(databaseValue: String?): List<String> {
        if (databaseValue.isNullOrEmpty()) {
            return ArrayList()
        }
        return Gson().fromJson(databaseValue, Array<String>::class.java).toCollection(ArrayList())
    }

    override fun convertToDatabaseValue(entityProperty: List<String>?): String? {
        return entityProperty?.let { Gson().toJson(it) }
    }
}
