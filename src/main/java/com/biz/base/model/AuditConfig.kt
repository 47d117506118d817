/*
 * Serializable config holding one integer, enterAudit, which defaults to 0 when absent.
 */
package com.biz.base.model

import kotlinx.serialization.Serializable

@Serializable
data class AuditConfig(
    val enterAudit: Int = 0
)
