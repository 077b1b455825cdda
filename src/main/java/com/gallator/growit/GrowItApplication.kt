package com.gallator.growit

import android.app.Application
import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import timber.log.Timber

/**
 * The application: keeps the application context for code that has no other, plants the Timber
 * tree and starts Koin with what the code injects.
 */
class GrowItApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        Timber.plant(Timber.DebugTree())
        tagTimberWithClassName()
        startKoin {
            androidContext(this@GrowItApplication)
            modules(appModule)
        }
    }

    companion object {
        @JvmStatic
        lateinit var context: Context
            private set
    }
}
