/*
 * Holds the resolved image id and the three texts that one bind result dialog shows.
 */
package cn.selsatix.task.account

data class BindResultViewModel(
    val imageResId: Int,
    val title: String,
    val summary: String,
    val btnText: String
)
