/*
 * Hilt module in the singleton component: wherever a NotificationRepository is injected,
 * NotificationRepositoryImpl is supplied, and the whole app shares one Volley RequestQueue built
 * on the application context.
 */
package com.callavia.android

import android.content.Context
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.callavia.android.config.repository.NotificationRepository
import com.callavia.android.config.repository.NotificationRepositoryImpl
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class AppModule {
    @Binds
    abstract fun bindNotificationRepository(impl: NotificationRepositoryImpl): NotificationRepository

    companion object {
        @Provides
        @Singleton
        fun provideRequestQueue(@ApplicationContext context: Context): RequestQueue = Volley.newRequestQueue(context)
    }
}
