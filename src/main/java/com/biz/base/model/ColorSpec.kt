/*
 * Serializable spec pairing a type code with an optional game bean or product item that supplies a
 * rotating color.
 */
package com.biz.base.model

import com.daltatix.yhyyb.bean.GameV2Bean
import kotlinx.serialization.Serializable

@Serializable
data class ColorSpec(
    val type:Int=0,
    val productItem: ProductItem?=null,
    val gameBean: GameV2Bean?=null
){
    /**
     * Type 5 reads the game bean and type 6 the product item; any other type, or a null source,
     * returns an empty string.
     */
    fun rotatingColor(): String {
        return if(type==5 && gameBean!=null){
            gameBean.rotatingColor
        }else if(type==6 && productItem!=null){
            productItem.rotatingColor
        }else{
           ""
        }
    }
}
