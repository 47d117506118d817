package com.biz.base.model

/** The surface the video player renders on: 0 = TextureView, the one the player stand-in uses. */
object RenderSettings {
    private const val RENDER_TYPE_TEXTURE = 0

    @JvmStatic
    fun getRenderType(): Int = RENDER_TYPE_TEXTURE
}
