/*
 * Loading listener that holds progress and end lambdas; subclasses must handle ready, error and
 * progress, while start is optional.
 */
package com.biz.base.model

abstract class LoadingCallback(
    val onProgressUpdate: (progress: Float) -> Unit,
    val onLoadingEnd: () -> Unit
) {
    open fun onStart() {}

    abstract fun onReady(gameInfo: GameInfo)

    abstract fun onError(error: GameInfo)

    abstract fun onProgress(progress: Float)
}
