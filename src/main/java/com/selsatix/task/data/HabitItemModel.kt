/*
 * Holds one habit's display fields; sortOrder and isChecked are mutable, and changing them also
 * changes equals and hashCode.
 */
package com.selsatix.task.data

data class HabitItemModel(val sid: String,
                          val name:String,
                          val iconName: String,
                          val color:String,
                          val totalDays: Int,
                          var sortOrder: Long,
                          var isChecked: Boolean);
