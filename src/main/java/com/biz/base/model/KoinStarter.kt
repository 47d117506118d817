package com.biz.base.model

import org.koin.core.KoinApplication
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.KoinAppDeclaration

object KoinStarter {
    /** One container per application: a new application (a new test under Robolectric) replaces the last one's. */
    fun start(appDeclaration: KoinAppDeclaration): KoinApplication {
        stopKoin()
        return startKoin(appDeclaration)
    }
}

