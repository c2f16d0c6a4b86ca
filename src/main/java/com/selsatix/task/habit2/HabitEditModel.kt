/*
 * Plain holder of habit fields for saveHabit, where id and description may be null.
 */
package com.selsatix.task.habit2

class HabitEditModel(val id: String?, val color: String, val iconName: String,
                          val name: String, val description: String?)
