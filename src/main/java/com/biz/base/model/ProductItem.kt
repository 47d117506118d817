/*
 * Describes a product record with a nested list of category entries, serialized with
 * kotlinx.serialization.
 */
package com.biz.base.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization treats each key as optional when
 * decoding. For example, input with no id yields id = -1, and input with no income yields 0F.
 * Encoding with default settings omits values equal to their defaults.
 */
@Serializable
data class ProductItem(
    val beginTimeStr: String = "",
    val minute: Int = -1,
    val bannerPictureId: Long = -1,
    val bannerPictureName: String = fi2.a(""),
    val bannerUrl: String = "",
    val classifyList: List<ClassifyItem> = listOf(),
    val iconPictureId: Long = -1,
    val iconPictureName: String = fi2.a(""),
    val iconUrl: String = "",
    val posterPictureId: Long = -1,
    val posterPictureName: String = fi2.a(""),
    val posterUrl: String = "",
    val backgroundPictureId: Long = -1,
    val backgroundPictureName: String = fi2.a(""),
    val backgroundUrl: String = "",
    val rotatingColor: String = fi2.a(""),
    val id: Long = -1,
    val income: Float = 0F,
    val incomeStr: String = "",
    val leftDays: Int = 0,
    val packageName: String = "",
    val periodId: Long = -1,
    val periodNum: Int = 0,
    val prdId: String = "",
    val productName: String = "",
    val simpleDesc: String = "",
    val star: Double = 0.0,
    val starScore: String = "",
    val rotatingUrl: String = "",
    val rotatingPictureId: Int = -1,
    val rotatingPictureName: String = fi2.a("")
) {

    /**
     * Entries of classifyList decode the same way: a missing classifyId becomes -1 and a missing
     * classifyType becomes 0.
     */
    @Serializable
    data class ClassifyItem(val classifyId: Long = -1, val classifyName: String = "", val classifyType: Int = 0)

}
