/*
 * Checks how SyncMapper.toSyncConfig converts seconds to milliseconds and applies its floors and
 * defaults.
 */
package io.voodoo.ads.sdk

import io.voodoo.ads.sdk.api.response.ConfigResponse
import io.voodoo.ads.sdk.domain.model.ServerResponse
import io.voodoo.ads.sdk.logging.LogLevel
import io.voodoo.ads.sdk.mapper.SyncMapper
import org.junit.Assert.assertEquals
import org.junit.Test

/** Seconds become milliseconds, raised to the floors; missing values take the floor or default. */
class SyncMapperTest {
    @Test
    fun durationsAreFloored() {
        // recallTime 300 s gives 300000 ms, raised to 600000. A null assetTTL gives 864000000. -5
        // and 0 give the floors 43200000 and 3000. A null version and log level give 3.1.0 and
        // NONE.
        assertEquals(ServerResponse(false, 600000, 864000000, 3000, 43200000, "3.1.0", LogLevel.NONE),
            SyncMapper.toSyncConfig(ConfigResponse.ConfigData(false, null, 300, null, -5, 0, null)))
        assertEquals(ServerResponse(true, 1200000, 1728000000, 5000, 86400000, "4.0.0", LogLevel.WARNING),
            SyncMapper.toSyncConfig(ConfigResponse.ConfigData(true, "4.0.0", 1200, 1728000, 86400, 5, "warning")))
    }
}
