/*
 * loadTabBars first collects every profile's tab bar text into a map keyed by row id, and only
 * then does migrate rewrite and store each value. The four key renames are applied one after
 * another as plain text substitutions. Each changed value is written back with its own update on
 * the UserProfile row of that id.
 */
package com.selsatix.task.sync2

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import com.selsatix.task.profile.UserProfileColumn
import java.util.LinkedHashMap
import java.util.regex.Pattern

/** Rewrites the short keys of the stored tab bar JSON to their full names. */
object TabBarMigration {

    @JvmStatic
    fun migrate(db: SQLiteDatabase) {
        val map = loadTabBars(db)
        for (id in map.keys) {
            // The substitution is textual on the quoted key and its colon, so {"b":1,"e":2}
            // becomes {"id":1,"order":2}.
            val tabBars = replaceAll(replaceAll(replaceAll(replaceAll(map[id]!!,
                    "\"b\":", "\"id\":"), "\"c\":", "\"name\":"), "\"d\":", "\"enable\":"), "\"e\":", "\"order\":")
            val contentValues = ContentValues()
            contentValues.put("tab_bars", tabBars)
            // The id is a Long, so the concatenated where clause holds only digits and selects
            // exactly the row the text came from.
            db.update("UserProfile", contentValues, UserProfileColumn._id.name + " = " + id, null)
        }
    }

    private fun replaceAll(input: String, regex: String, replacement: String): String {
        // The patterns used here hold only quotes, letters and a colon, so they match literally.
        return Pattern.compile(regex).matcher(input).replaceAll(replacement)
    }

    /** Returns the non-empty tab bar JSON of every user profile, keyed by row id. */
    private fun loadTabBars(database: SQLiteDatabase): Map<Long, String> {
        // A LinkedHashMap keeps the cursor's row order, so the rows are updated in that same
        // order.
        val linkedHashMap: MutableMap<Long, String> = LinkedHashMap()
        var cursor: Cursor? = null
        try {
            cursor = database.query("UserProfile", arrayOf(UserProfileColumn._id.name, "tab_bars"), null, null, null, null, null)
            // On an empty table isAfterLast is already true here, so the loop body never runs and
            // an empty map is returned.
            cursor!!.moveToFirst()
            while (!cursor.isAfterLast) {
                val id = cursor.getLong(0)
                val tabBarJson = cursor.getString(1)
                // Null or empty tab_bars values are left out, so those rows are never rewritten.
                if (!TextUtils.isEmpty(tabBarJson)) {
                    linkedHashMap[id] = tabBarJson
                }
                cursor.moveToNext()
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            cursor?.close()
        }
        return linkedHashMap
    }
}
