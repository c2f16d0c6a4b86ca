/*
 * Pairs a menu item id with its title string.
 */
package com.selsatix.task.view

data class TextMenuItem(val id: Int, val title: String)
