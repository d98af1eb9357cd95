package com.fm.bean

/** A topic choice of the random radio page; isAll stands for every topic. */
data class RandomTopicItemBean(var name: String?, var isSelected: Boolean = false, val isAll: Boolean = false)
