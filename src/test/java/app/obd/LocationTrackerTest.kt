/*
 * Feeds fused-location fixes into LocationTracker and checks the speed, distance, average, maximum
 * and reset behaviour it derives from them.
 */
package app.obd

import android.location.Location
import com.google.android.gms.location.LocationResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LocationTrackerTest {
    private val gps = LocationTracker(RuntimeEnvironment.getApplication()).apply { start() }

    // Delivers a fix the way the fused client does, through the callback start() registered.
    private fun fix(lat: Double, speedMs: Float) = gps.stateHolder.onLocationResult(
        LocationResult.create(listOf(Location("fused").apply { latitude = lat; longitude = -46.63; speed = speedMs })))

    @Test
    fun fixesGiveSpeedDistanceAverageAndMaximum() {
        // Each fix is 0.0009° of latitude further north, about 100 m, so three fixes cover about
        // 200 m; 10, 20 and 15 m/s are 36, 72 and 54 km/h.
        fix(-23.5500, 10f)
        fix(-23.5491, 20f)
        fix(-23.5482, 15f)
        assertEquals(54f, gps.getSpeedKmh(), 0.01f)
        assertEquals(72f, gps.getMaxSpeedKmh(), 0.01f)
        // 54 km/h is also the mean of the three readings, (36 + 72 + 54) / 3.
        assertEquals(54f, gps.getAvgSpeedKmh(), 0.01f)
        assertEquals(200f, gps.getDistanceM(), 1f)
        assertEquals(-23.5482, gps.latitude.value as Double, 1e-9)
        assertTrue(gps.getFixTime() > 0)
    }

    @Test
    fun resetClearsTheTrip() {
        fix(-23.5500, 20f)
        fix(-23.5491, 20f)
        gps.reset()
        fix(-23.5482, 5f)
        // After reset only the 5 m/s (18 km/h) fix counts, so a single fix yields no distance and
        // max and average both equal its speed.
        assertEquals(0f, gps.getDistanceM(), 0f)
        assertEquals(18f, gps.getMaxSpeedKmh(), 0.01f)
        assertEquals(18f, gps.getAvgSpeedKmh(), 0.01f)
    }
}
