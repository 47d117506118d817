/*
 * List item that holds only a type code, which defaults to 6.
 */
package com.biz.base.model

data class TypeHolder(
    override val type: Int = 6
) : ListItem()
