package com.biz.base.model

/** Fills the `{name}` placeholders of a template with their values. */
object ParamFormatter {
    fun format(template: String, params: Map<String, String>): String =
        params.entries.fold(template) { s, (k, v) -> s.replace("{$k}", v) }
}
