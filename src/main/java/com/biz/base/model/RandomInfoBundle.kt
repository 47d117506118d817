package com.biz.base.model

import kotlinx.serialization.Serializable

/**
 * 随机用户信息束数据类
 * 包含用户风格分类列表和用户详细信息列表的组合数据结构
 *
 * @property classifyVOList 用户风格分类列表，StyleInfo类型的列表，默认为空列表
 * @property userRandomInfo 随机用户档案列表，UserProfile2类型的列表，默认为空列表
 * @constructor 构造函数，支持可选参数初始化
 *
 * 使用示例：
 * val randomInfo = RandomInfoBundle(
 *     classifyVOList = listOf(styleInfo1, styleInfo2),
 *     userRandomInfo = listOf(userProfile1, userProfile2)
 * )
 * val emptyInfo = RandomInfoBundle()  // 创建空的随机信息束
 */
@Serializable
data class RandomInfoBundle(
    val classifyVOList: List<StyleInfo> = emptyList(),
    val userRandomInfo: List<UserProfile2> = emptyList()
)
