/*
 * Every second, this loop rebuilds the five-item info bar, refreshes the dashcam watermark and
 * blinks the recording dot. The info bar uses OBD trip data when OBD is connected and a trip is
 * under way; otherwise it uses GPS session figures. The watermark text goes both to the on-screen
 * view and to DashcamPreviewHolder, so both show the same string. The loop has no exit of its own
 * and stops only when its coroutine is cancelled. It requires the activity's services and views to
 * be non-null, since each `!!` throws otherwise.
 */
package app.ui.updates

import android.graphics.Color
import android.view.View
import com.norvomex.app.dashcam.DashcamPreviewHolder
import com.norvomex.app.model.ObdConnectionState
import com.norvomex.app.ui.MainActivity
import kotlinx.coroutines.delay
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Painel inferior (InfoBarView) com dados reais do GPS/OBD, mais o HUD da câmera dash.
 * Troca automática de layout conforme estado: GPS livre vs. OBD ativo.
 */
private suspend fun DashboardRefreshTask(activity: MainActivity) {
    while (true) {
        // The service is read again on every pass rather than cached once before the loop.
        val gps = activity.gpsService!!
        // A fix time of 0 means no fix has been recorded yet, so TEMPO shows a zero duration
        // instead of the time since the epoch.
        val gpsElapsed = if (gps.getFixTime() > 0) System.currentTimeMillis() - gps.getFixTime() else 0L

        val obd = activity.obdService!!
        val obdConnected = obd.connectionState.value == ObdConnectionState.CONNECTED
        // The trip counts only past 0.1 km, so a reading of 0.05 km still shows the GPS layout.
        val tripActive = obd.getTripDistanceKm() > 0.1f

        val items: List<InfoItem>
        // Both conditions are required; a connected OBD with no trip distance yet still falls back
        // to the GPS layout.
        if (obdConnected && tripActive) {
            val elapsed = obd.getTripTimeMs()
            items = listOf(
                InfoItem("STATE",   obd.getDrivingState().take(5),                   "",      Color.parseColor("#FFD600")),
                InfoItem("VEL.M",   obd.getAvgSpeedKmh().toInt().toString(),          "km/h",  Color.parseColor("#FFD600")),
                InfoItem("DIST",    formatDistance(obd.getTripDistanceKm() * 1000f),  "",      Color.parseColor("#00E5FF")),
                InfoItem("TEMPO",   formatDuration(elapsed),                          "",      Color.parseColor("#00E676")),
                InfoItem("ALT/MIX", if (obd.isChargingSystemOk()) obd.getFuelMixStatus().take(4) else "FALHA",
                                                                                      "",
                                    if (obd.isChargingSystemOk()) Color.parseColor("#00E676") else Color.parseColor("#FF5252"))
            )
        } else {
            // The SAT value turns green at 4 or more satellites and red below that.
            items = listOf(
                InfoItem("MAX",   gps.getMaxSpeedKmh().toInt().toString(),     "km/h", Color.parseColor("#FF1744")),
                InfoItem("AVG",   gps.getAvgSpeedKmh().toInt().toString(),     "km/h", Color.parseColor("#FFD600")),
                InfoItem("DIST",  formatDistance(gps.getDistanceM()),          "",     Color.parseColor("#00E5FF")),
                InfoItem("TEMPO", formatDuration(gpsElapsed),                  "",     Color.parseColor("#00E676")),
                InfoItem("SAT",   "${gps.getSatellites()}",                    "",
                    if (gps.getSatellites() >= 4) Color.parseColor("#00E676") else Color.parseColor("#FF5252"))
            )
        }
        activity.infoBar!!.setItems(items)

        // HUD da câmera dash
        val ts  = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
        val kmh = gps.getSpeedKmh().toInt()
        val rpm = obd.rpm.toInt()
        // The RPM value is truncated to an integer, so 2999.7 is shown as 2999.
        val watermark = "$ts | $kmh km/h | ${rpm} RPM"
        activity.dashcamWatermarkText!!.text = watermark
        // This writes the same string to the shared holder so other readers of
        // DashcamPreviewHolder get the current watermark.
        DashcamPreviewHolder.watermarkText = watermark

        activity.dashcamRecDot!!.visibility =
            if (DashcamPreviewHolder.recording && (System.currentTimeMillis() / 1000) % 2L == 0L)
                View.VISIBLE else View.INVISIBLE

        // This one-second delay sets the refresh rate and is where cancellation ends the loop.
        delay(1000)
    }
}

/** Starts the refresh loop; MainActivity launches it with the other pieces. */
internal suspend fun dashboardRefreshTask(activity: MainActivity) = DashboardRefreshTask(activity)
