/*
 * Holds an icon resource name, a color and a label, all as strings.
 */
package com.selsatix.task.utils

data class HabitIcon(val iconRes: String, val color: String, val label: String)
