package io.voodoo.ads.sdk.domain.repository

import io.voodoo.ads.sdk.data.remote.result.Result
import io.voodoo.ads.sdk.domain.model.PendingTracker

interface TrackerRepository {
    fun getAll(): List<PendingTracker>
    fun save(tracker: PendingTracker)
    fun remove(tracker: PendingTracker)
    fun send(tracker: PendingTracker): Result<Unit>
}
