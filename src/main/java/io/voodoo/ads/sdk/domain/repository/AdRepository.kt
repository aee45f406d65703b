package io.voodoo.ads.sdk.domain.repository

import io.voodoo.ads.sdk.data.remote.request.UrlRequestAdParametersBuilder
import io.voodoo.ads.sdk.data.remote.request.UrlSyncParametersBuilder
import io.voodoo.ads.sdk.data.remote.result.Result
import io.voodoo.ads.sdk.domain.model.Campaign
import io.voodoo.ads.sdk.domain.model.ServerResponse
import okhttp3.ResponseBody

/**
 * The ad service: config sync, ad request and asset download.
 */
abstract class AdRepository {
    internal abstract fun sync(params: UrlSyncParametersBuilder): Result<ServerResponse?>
    internal abstract fun requestAd(params: UrlRequestAdParametersBuilder): Result<Campaign?>
    abstract fun download(url: String): Result<ResponseBody?>
}
