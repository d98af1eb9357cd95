/*
 * ObjectBox entity that adds no fields to those inherited from BaseStation.
 */
package com.fm.db.entity

import io.objectbox.annotation.Entity

@Entity
class RandomTopicPlayedEntity : BaseStation()
