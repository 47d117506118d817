/*
 * Builds a product list from JSON. A null object, a missing array or an empty array all give an
 * empty list instead of null.
 */
package com.biz.base.model

import org.json.JSONObject

data class ProductList2(
    val productList: List<AppProduct> = emptyList()
) {

    companion object {

        fun parse(jsonObject: JSONObject?): ProductList2 {
            if (jsonObject == null) {
                return ProductList2()
            }

            val jsonArr = jsonObject.optJSONArray(StringDecoder.decrypt(""))

            if (jsonArr == null || jsonArr.length() <= 0) {
                return ProductList2()
            }

            val lstProduct = mutableListOf<AppProduct>()
            for (index in 0 until jsonArr.length()) {
                // Entries for which AppProduct.fromJson returns null are skipped, so the list can
                // be shorter than the array.
                AppProduct.fromJson(jsonArr.optJSONObject(index))?.let {
                    lstProduct.add(it)
                }
            }

            return ProductList2(lstProduct)
        }
    }
}
