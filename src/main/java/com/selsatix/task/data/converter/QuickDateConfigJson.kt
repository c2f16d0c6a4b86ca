/*
 * Converts a QuickDateConfig to and from JSON text through the shared Gson instance from
 * GsonUtils.
 */
package com.selsatix.task.data.converter

import com.selsatix.task.gson.GsonUtils
import com.selsatix.task.model.QuickDateConfig

fun toJson2(entityProperty: QuickDateConfig): String = GsonUtils.getGson().toJson(entityProperty)

fun fromJson2(json: String?): QuickDateConfig = GsonUtils.getGson().fromJson(json, QuickDateConfig::class.java)
