/*
 * Event pairing an error code with a random topic list that may be null.
 */
package com.fm.event

import com.fm.bean.RandomTopicBean

data class RandomTopicEvent(
    val errCode: Int,
    val randomList: List<RandomTopicBean.RandomBean>?
)
