package com.biz.base.model

import kotlinx.serialization.Serializable

/**
 * 结果列表数据类
 * 使用 Serializable 注解支持序列化
 * 表示一个包含GuildPass列表的结果集合
 *
 * @property resultList GuildPass类型的列表，默认为空列表
 * @constructor 构造函数，可选传入GuildPass列表
 *
 * 使用示例：
 * val result = ResultList(listOf(guildPass1, guildPass2))
 * val result2 = ResultList()  // 创建空列表结果
 */
@Serializable
data class ResultList(
    val resultList: List<GuildPass> = emptyList()
)
