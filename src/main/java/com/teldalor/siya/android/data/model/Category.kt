/*
 * A category with keyed title and description maps and an optional subcategory list.
 */
package com.teldalor.siya.android.data.model

data class Category(
    val id: Long = -1,
    val title: MutableMap<String, String> = mutableMapOf(),
    var desc: MutableMap<String, String>? = null,
    val type: String = "grid",
    var subcategories: MutableList<SubCategory>? = null,
    var enabled: Boolean = true
) {

     /**
      * A null subcategories list gives an empty list, and disabled subcategories are dropped.
      */
     fun getEnabledSubCategoryList(): List<SubCategory> {
        return subcategories?.filter { it.enabled } ?: emptyList()
    }
}
