/*
 * Outcome of one asset download: it either succeeded or failed.
 */
package io.voodoo.ads.sdk.domain.model

enum class DownloadStatus { SUCCESS_DOWNLOAD, ERROR_DOWNLOAD }
