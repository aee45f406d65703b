package io.voodoo.ads.sdk.domain.repository

import io.voodoo.ads.sdk.data.remote.result.Result
import io.voodoo.ads.sdk.logging.LogEventRequestBody

interface LogEventRepository {
    fun send(logEvent: LogEventRequestBody): Result<Unit>
}
