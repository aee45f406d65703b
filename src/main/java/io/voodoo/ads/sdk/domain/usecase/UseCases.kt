package io.voodoo.ads.sdk.domain.usecase

import io.voodoo.ads.sdk.data.remote.request.UrlRequestAdParametersBuilder
import io.voodoo.ads.sdk.data.remote.request.UrlSyncParametersBuilder
import io.voodoo.ads.sdk.data.remote.result.Result
import io.voodoo.ads.sdk.domain.model.Campaign
import io.voodoo.ads.sdk.domain.model.PendingTracker
import io.voodoo.ads.sdk.domain.model.ServerResponse
import io.voodoo.ads.sdk.domain.repository.AdRepository
import io.voodoo.ads.sdk.domain.repository.LogEventRepository
import io.voodoo.ads.sdk.domain.repository.TrackerRepository
import io.voodoo.ads.sdk.logging.LogEventRequestBody
import okhttp3.ResponseBody
import java.util.UUID

internal class SyncRequestUseCase(private val apiService: AdRepository) {
    fun execute(params: UrlSyncParametersBuilder): Result<ServerResponse?> = apiService.sync(params)
}

internal class RequestAdUseCase(private val apiService: AdRepository) {
    fun execute(params: UrlRequestAdParametersBuilder): Result<Campaign?> = apiService.requestAd(params)
}

internal class AdRepositoryWrapper(private val repository: AdRepository) {
    fun download(url: String): Result<ResponseBody?> = repository.download(url)
}

internal class TrackerReader(private val repository: TrackerRepository) {
    fun getAll(): List<PendingTracker> = repository.getAll()
}

internal class TrackerWriter(private val repository: TrackerRepository) {
    fun saveUrl(url: String, className: String, expiration: Long) =
        repository.save(PendingTracker(UUID.randomUUID().toString(), PendingTracker.Type.URL, url, className, expiration))

    fun saveRequest(json: String, className: String, expiration: Long) =
        repository.save(PendingTracker(UUID.randomUUID().toString(), PendingTracker.Type.REQUEST, json, className, expiration))
}

internal class TrackerRemover(private val repository: TrackerRepository) {
    fun remove(tracker: PendingTracker) = repository.remove(tracker)
}

internal class TrackerSender(private val repository: TrackerRepository) {
    fun send(tracker: PendingTracker): Result<Unit> = repository.send(tracker)
}

internal class LogEventSender(private val repository: LogEventRepository) {
    fun send(logEvent: LogEventRequestBody): Result<Unit> = repository.send(logEvent)
}
