package com.gallator.growit

import com.gallator.growit.profile.UserRepository
import com.gallator.growit.profile.activity.ActivityFeedToggleViewModel
import com.gallator.growit.repository.PlantRepository
import com.gallator.growit.repository.buildDatabase
import com.gallator.growit.service.buildService
import kotlinx.coroutines.Dispatchers
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * What the app injects: the Retrofit service, which reads the user token from the app's
 * preferences on every call, the Room database, the view model shared by the activity feed
 * screens, the repository that posts videos and video cards, and the profile screens'
 * UserRepository, with the dispatchers they launch their calls in.
 */
val appModule = module {
    single { buildService(preferencesFromContext(androidContext())) }
    single { buildDatabase(androidContext()) }
    viewModel { ActivityFeedToggleViewModel() }
    single { CoroutineDispatchers(Dispatchers.IO) }
    single { PlantRepository(get(), get()) }
    single { UserRepository(get(), get()) }
}
