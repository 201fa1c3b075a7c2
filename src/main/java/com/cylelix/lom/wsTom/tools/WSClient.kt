package com.cylelix.lom.wsTom.tools

import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.PlatformDescription
import com.cylelix.lom.events.SessionExpiredEvent
import com.cylelix.lom.extensions.retryCount
import com.cylelix.lom.extensions.signWithToken
import com.cylelix.lom.serverConnection.ServerURLBuilder
import com.cylelix.lom.utils.configuration.AppConfig
import com.cylelix.lom.utils.localization.LocalizationManager
import com.cylelix.lom.utils.preferences.PreferencesUtils
import com.cylelix.lom.wsTom.services.api.Authentication
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.greenrobot.eventbus.EventBus
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * The HTTP side of the web services: one Retrofit per server root and kind of signature.
 *
 * - [v3] services ("<server>/api/v3/") are signed with the logged learner's Hawk token; a 401 on a
 *   signed request means the platform closed the session, which is posted as a sticky
 *   [SessionExpiredEvent].
 * - [oauth2] services ("<server>/_/api/") carry `Authorization: Bearer <access token>`; a 401 gets
 *   a fresh token from the platform (with the Hawk credentials) and the request is sent once more.
 *
 * Requests run on the io scheduler; [onMainThread] brings their results back to the main thread.
 */
object WSClient {
    private const val TAG = "WSClient"
    private const val TIMEOUT_SECONDS = 60L
    private const val SESSION_EXPIRED_MESSAGE_KEY = "popup.sessionExpiration.message"

    @JvmField
    val gson: Gson = GsonBuilder().create()

    /**
     * Keyed by service class and base URL, so switching servers builds new Retrofit instances
     * instead of reusing ones bound to the old root. Entries are never removed.
     */
    private val services = ConcurrentHashMap<String, Any>()

    /**
     * header() replaces any value of the same name already set on the request. An unreadable
     * application ID is sent as an empty string.
     */
    private val commonHeaders = Interceptor { chain ->
        val builder = chain.request().newBuilder()
                .header("Accept", "application/json")
                .header("X-Application-ID", runCatching { AppConfig.sharedInstance().serverApplicationID() }.getOrDefault(""))
                .header("X-Platform-Version", PlatformDescription.TOM_PLATFORM_VERSION.toString())
                .header("X-Device-UUID", PreferencesUtils.getUUID())
        // When the language code cannot be read, Accept-Language is left out rather than sent
        // empty.
        runCatching { LocalizationManager.getCurrentLanguageCode() }.getOrNull()?.let { builder.header("Accept-Language", it) }
        chain.proceed(builder.build())
    }

    private val hawkSignature = Interceptor { chain ->
        var request = chain.request()
        val learnerId = WSAuthentication.learnerId
        val token = WSAuthentication.hawkToken(learnerId)
        // A request that already carries Authorization is sent as is. With no learner or no token,
        // it goes out unsigned.
        if (request.header("Authorization") == null && learnerId != null && token != null) {
            request = request.newBuilder()
                    .header("Authorization", WSAuthentication.hawkAuthorization(learnerId, token, request.method(), request.url()))
                    .build()
        }
        val response = chain.proceed(request)
        // Only the session of the learner the request was signed for can have expired.
        if (response.code() == 401 && learnerId != null && token != null
                && request.header("Authorization")?.contains("id=\"$learnerId\"") == true) {
            LogUtils.e(TAG, "Session of learner $learnerId rejected by the platform")
            // Sticky, so a subscriber that registers after the failure still gets it. Each post
            // replaces the previous sticky event of this class.
            EventBus.getDefault().postSticky(SessionExpiredEvent(learnerId, SESSION_EXPIRED_MESSAGE_KEY))
        }
        response
    }

    private val bearerSignature = Interceptor { chain ->
        val request = chain.request()
        if (request.header("Authorization") != null) {
            chain.proceed(request)
        } else {
            chain.proceed(request.signWithToken(WSAuthentication.oauth2Token(WSAuthentication.learnerId)))
        }
    }

    /**
     * On a 401 from an OAuth2 service, asks the platform for a new access token and signs the
     * request again with it, once.
     */
    private val bearerRenewal = Authenticator { _, response ->
        if (response.retryCount() >= 1) {
            null
        } else {
            // This blocks the OkHttp thread that got the 401 until the platform answers.
            val token = Authentication.getOAuth2TokenSynchronous()
            if (token == null) null else response.request().signWithToken(token)
        }
    }

    private val v3Client: OkHttpClient by lazy {
        // Interceptors run in the order added. The common headers are set before signing, but they
        // are not part of the signed string.
        baseClient().addInterceptor(commonHeaders).addInterceptor(hawkSignature).build()
    }

    private val oauth2Client: OkHttpClient by lazy {
        baseClient().addInterceptor(commonHeaders).addInterceptor(bearerSignature).authenticator(bearerRenewal).build()
    }

    /**
     * Each call returns a fresh builder, so interceptors added for one client never reach the
     * other.
     */
    private fun baseClient(): OkHttpClient.Builder = OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)

    /**
     * A client for plain requests to the server (downloads), with the common headers.
     */
    @JvmStatic
    fun httpClient(): OkHttpClient = v3Client

    /**
     * The Hawk-signed service [service] of the current server.
     */
    @JvmStatic
    fun <T> v3(service: Class<T>): T = create(service, ServerURLBuilder.webServicesURL(), v3Client)

    /**
     * The OAuth2 service [service] of the current server.
     */
    @JvmStatic
    fun <T> oauth2(service: Class<T>): T = create(service, ServerURLBuilder.oauth2WebServicesURL(), oauth2Client)

    @Suppress("UNCHECKED_CAST")
    private fun <T> create(service: Class<T>, baseURL: String, client: OkHttpClient): T {
        // Concurrent first calls may each build a Retrofit, but getOrPut on a ConcurrentMap keeps
        // the first value stored and returns it to all callers.
        return services.getOrPut(service.name + "@" + baseURL) {
            // Calls are subscribed on the io scheduler, so callers need no subscribeOn.
            Retrofit.Builder()
                    .baseUrl(baseURL)
                    .client(client)
                    .addConverterFactory(WSConverterFactory(gson))
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .build()
                    .create(service) as Any
        } as T
    }

    /**
     * Delivers the results of [this] request on the main thread.
     */
    @JvmStatic
    fun <T : Any> Observable<T>.onMainThread(): Observable<T> = observeOn(AndroidSchedulers.mainThread())
}
