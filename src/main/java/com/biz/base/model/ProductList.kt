/*
 * Holds a list of AppProduct built from JSON, and defaults to an empty list.
 */
package com.biz.base.model

import org.json.JSONObject

data class ProductList(val productList: List<AppProduct> = emptyList()) {

    companion object {
        /**
         * A null root or a missing or empty array gives an empty ProductList. Entries that
         * AppProduct.fromJson turns into null are skipped, and non-object entries reach it as null
         * from optJSONObject.
         */
        fun parse(root: JSONObject?): ProductList {
            if (root == null) return ProductList()
            
            val list = root.optJSONArray(StringDecoder.decrypt(""))
            if (list == null || list.length() <= 0) return ProductList()
            
            val productList = ArrayList<AppProduct>()
            val size = list.length()
            for (i in 0 until size) {
                val jsonProduct = list.optJSONObject(i)
                val product = AppProduct.fromJson(jsonProduct)
                if (product != null) {
                    productList.add(product)
                }
            }
            
            return ProductList(productList)
        }
    }
}
