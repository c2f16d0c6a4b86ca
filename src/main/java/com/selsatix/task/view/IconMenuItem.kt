/*
 * Pairs a menu item id with the drawable resource for its icon.
 */
package com.selsatix.task.view

import androidx.annotation.DrawableRes

data class IconMenuItem(val id: Int, @DrawableRes val iconRes: Int)
