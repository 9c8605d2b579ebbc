/*
 * Supplies the app's singletons to Hilt: a Room database that migrates from schema 1 through 3,
 * its DAO, a lenient JSON codec, one OkHttp client, and a Retrofit service built on that client.
 * Hilt orders construction itself, since the DAO needs the database, the API needs Retrofit and
 * Retrofit needs the client. The Retrofit base address and the ASR WebSocket address both pass
 * through backendUrl, so one system property redirects both.
 */
package com.milavio.jizhang.di

import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.milavio.jizhang.core.database.LedgerDao
import com.milavio.jizhang.core.database.MilaVioDatabase
import com.milavio.jizhang.core.network.ASR_WEBSOCKET_URL
import com.milavio.jizhang.core.network.BACKEND_BASE_URL
import com.milavio.jizhang.core.network.VoiceAssistantApi
import dagger.hilt.InstallIn
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

@Module
@InstallIn(SingletonComponent::class)
object AppModule {
    /**
     * Upgrading from version 1 to 2 keeps the three tables but empties them, so any rows saved
     * under version 1 are lost.
     */
    private val clearDevelopmentDataMigration = object : Migration(1, 2) {
        override fun migrate(connection: SQLiteConnection) {
            connection.execSQL("DELETE FROM transactions")
            connection.execSQL("DELETE FROM ai_memories")
            connection.execSQL("DELETE FROM ledger_spaces")
        }
    }

    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): MilaVioDatabase {
        // Both steps are registered so a version 1 file can go through 2 to 3; without a matching
        // path, Room fails to open the database, because no destructive fallback is set.
        return Room.databaseBuilder(context, MilaVioDatabase::class.java, "milavio.db")
            .addMigrations(clearDevelopmentDataMigration, MIGRATION_2_3)
            .build()
    }

    /**
     * Not scoped, so each injection asks the singleton database for its DAO.
     */
    @Provides
    fun provideLedgerDao(database: MilaVioDatabase): LedgerDao = database.ledgerDao()

    @Provides
    @Singleton
    fun provideJson(): Json {
        return Json {
            // Unknown keys are skipped instead of failing decoding, and null properties are left
            // out when encoding.
            ignoreUnknownKeys = true
            explicitNulls = false
        }
    }

    @Provides
    @Singleton
    fun provideOkHttp(): OkHttpClient {
        // The 20-second ping keeps idle WebSocket and HTTP/2 connections alive, while reads and
        // writes may each wait up to 45 seconds.
        return OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(45, TimeUnit.SECONDS)
            .writeTimeout(45, TimeUnit.SECONDS)
            .pingInterval(20, TimeUnit.SECONDS)
            .addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.NONE })
            .build()
    }

    @Provides
    @Singleton
    fun provideRetrofit(client: OkHttpClient): Retrofit {
        return Retrofit.Builder()
            .baseUrl(backendUrl(BACKEND_BASE_URL))
            .client(client)
            .build()
    }

    @Provides
    @Singleton
    fun provideVoiceAssistantApi(retrofit: Retrofit): VoiceAssistantApi =
        retrofit.create(VoiceAssistantApi::class.java)

    @Provides
    fun provideAsrWebSocketUrl(): String = backendUrl(ASR_WEBSOCKET_URL)

    /**
     * The JVM system property milavio.backend.host (host:port) points both backend addresses at
     * another server, such as the stand-in on this machine, over plain HTTP and WebSocket; without it
     * the constants stand.
     */
    private fun backendUrl(url: String): String =
        System.getProperty("milavio.backend.host")?.let { url.replaceFirst(Regex("s?://[^/]+/"), "://$it/") } ?: url
}
