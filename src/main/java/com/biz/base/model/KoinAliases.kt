package com.biz.base.model

import org.koin.core.KoinApplication
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named
import org.koin.dsl.KoinAppDeclaration

object KoinStarter {
    /** One container per application: a new application (a new test under Robolectric) replaces the last one's. */
    fun start(appDeclaration: KoinAppDeclaration): KoinApplication {
        stopKoin()
        return startKoin(appDeclaration)
    }
}

object ScopeQualifiers {
    fun qualifierOf(name: String): Qualifier = named(name)
}

object ScopeParameters {
    fun of(vararg values: Any?): ParametersHolder = org.koin.core.parameter.parametersOf(*values)

    fun parametersOf(vararg values: Any?): ParametersHolder = org.koin.core.parameter.parametersOf(*values)
}
