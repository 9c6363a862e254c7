/*
 * Runs DashcamService under Robolectric's service controller. Recording goes into .mp4 chunk files
 * in the app's external Dashcam/Chunks directory, each with an SRT subtitle file beside it. setUp
 * enables the DVR in its preferences, sets the watermark the subtitles must carry, and registers a
 * local receiver that collects the render STARTED, PROGRESS and COMPLETE broadcasts. Commands go
 * in as start intents followed by a main-looper idle. Chunk rotation is driven by advancing the
 * looper clock 60 s after a short real sleep. Tests cover recording, saving, stopping and the
 * companion's SRT rules.
 */
package com.norvomex.app.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaFormat
import android.os.Looper
import androidx.camera.core.CameraSelector
import androidx.camera.video.Quality
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.obd.SrtCue
import com.norvomex.app.dashcam.DashcamPreviewHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DashcamServiceTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val watermark = "2026-03-01 10:00:00 | 42 km/h | 2100 RPM"
    private lateinit var controller: ServiceController<DashcamService>
    private val events = mutableListOf<Intent>()
    /**
     * Only .mp4 files count, sorted by path. The directory must exist when this is read.
     */
    private val chunks get() = File(context.getExternalFilesDir(null), "Dashcam/Chunks").listFiles { f -> f.extension == "mp4" }!!.sorted()

    @Before
    fun setUp() {
        DashcamPreviewHolder.watermarkText = watermark
        // DashcamPreviewHolder keeps its values across tests, so both fields are set before each
        // one.
        DashcamPreviewHolder.isRendering = false
        context.getSharedPreferences("DashcamPrefs", 0).edit().putBoolean("isEnabled", true).commit()
        val filter = IntentFilter().apply { listOf("STARTED", "PROGRESS", "COMPLETE").forEach { addAction("com.norvomex.DVR_RENDER_$it") } }
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) { events += intent }
        }, filter)
        // Only onCreate runs here. Each test sends its own start command.
        controller = Robolectric.buildService(DashcamService::class.java).create()
    }

    @After
    fun tearDown() {
        controller.destroy()
    }

    private fun send(action: String) {
        // Each command is delivered as a start intent with start id 1. The idle lets work posted
        // to the main thread run before the test checks.
        controller.withIntent(Intent(action)).startCommand(0, 1)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Starts the DVR and records [count] chunks, each carrying one second of subtitles, then rotates to the next chunk. */
    private fun recordChunks(count: Int = 1) {
        send("ACTION_START_DASHCAM")
        repeat(count) {
            // The real sleep gives background writing time. The 60 s advance of the looper clock
            // is what makes the service rotate.
            Thread.sleep(1500)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        }
    }

    @Test
    fun startRecordsChunksWithWatermarkSubtitles() {
        // Lens 1 and SD quality must reach the video capture, checked below as a front-facing
        // camera and the SD quality selector.
        context.getSharedPreferences("DashcamPrefs", 0).edit().putInt("cameraLens", 1).putString("quality", "SD").commit()
        recordChunks()
        assertEquals(2026, shadowOf(controller.get()).lastForegroundNotificationId)
        // One finished chunk plus the one started by the rotation.
        assertEquals(2, chunks.size)
        val srt = File(chunks[0].parent, chunks[0].nameWithoutExtension + ".srt").readText()
        // The first cue spans from zero to just past one second and carries the watermark line.
        assertTrue(srt, srt.startsWith("1\n00:00:00,000 --> 00:00:01,") && srt.contains("\n$watermark\n"))
        assertTrue(DashcamPreviewHolder.recording)
        val capture = controller.get().videoCapture!!
        assertEquals(CameraSelector.LENS_FACING_FRONT, capture.camera!!.cameraInfo.lensFacing)
        assertSame(Quality.SD, capture.output.qualitySelector!!.quality)
    }

    @Test
    fun saveMergesChunksAndKeepsTheSrtWhenTheBurnFails() {
        // A history of 2 min: of the two recorded chunks and the one that SAVE closes, the first is left out
        // (three chunks would report 2, 17, 32, 48, 50, 52).
        context.getSharedPreferences("DashcamPrefs", 0).edit().putInt("bufferDuration", 2).commit()
        recordChunks(2)
        // Robolectric has no media stack: each chunk's samples are handed to its MediaExtractor.
        chunks.forEach { ShadowMediaExtractor.addTrack(DataSource.toDataSource(it.path), MediaFormat.createVideoFormat("video/avc", 64, 48), it.readBytes()) }
        send("ACTION_SAVE_CLIP")
        val deadline = System.currentTimeMillis() + 20_000
        // Polls until a COMPLETE broadcast arrives or 20 s pass, idling the main looper so local
        // broadcasts are delivered.
        while (events.none { it.action!!.endsWith("COMPLETE") } && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("com.norvomex.DVR_RENDER_STARTED", events.first().action)
        val progress = events.filter { it.action!!.endsWith("PROGRESS") }.map { it.getIntExtra("progress", -1) }
        // Two merged chunks spread progress evenly from 2 to 48 in steps of 23, and 50 and 52
        // follow.
        assertEquals(listOf(2, 25, 48, 50, 52), progress)
        val complete = events.last()
        // success is true even though the burn could not run.
        assertTrue(complete.getBooleanExtra("success", false))
        val video = File(context.getExternalFilesDir(null), "Dashcam/Saved_Clips/" + complete.getStringExtra("filename"))
        assertTrue(video.length() > 0)
        // The burn can't run, so the merged subtitles are kept beside the raw merge.
        val srt = File(video.parent, video.nameWithoutExtension + ".srt").readText()
        assertTrue(srt, srt.startsWith("1\n00:00:00,000 --> 00:00:01,") && srt.contains("\n$watermark\n"))
        assertFalse(DashcamPreviewHolder.isRendering)
    }

    @Test
    fun saveWithoutFinishedChunksSaysSo() {
        send("ACTION_START_DASHCAM")
        send("ACTION_SAVE_CLIP")
        // Starting does not finish a chunk, so there is nothing to save and no render broadcast is
        // sent.
        assertEquals("Nenhum clip disponível.", ShadowToast.getTextOfLatestToast())
        assertTrue(events.isEmpty())
    }

    @Test
    fun stopClosesTheChunkAndEndsTheService() {
        send("ACTION_START_DASHCAM")
        send("ACTION_STOP_DASHCAM")
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
        assertTrue(shadowOf(controller.get()).isForegroundStopped)
        assertFalse(DashcamPreviewHolder.recording)
        // Two minutes of looper time pass after the stop. Had recording continued, rotation would
        // have added files.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120))
        assertEquals(1, chunks.size)
    }

    /**
     * Calls a private companion method by name through reflection. The first declared method with
     * that name is used, so overloads are not told apart.
     */
    private fun srtRule(name: String, vararg args: Any): Any? = DashcamService.Companion::class.java.declaredMethods
        .first { it.name == name }.apply { isAccessible = true }.invoke(DashcamService.Companion, *args)

    @Test
    fun mergedSrtShiftsEachChunkBy60sAndParseJoinsLinesAndDropsEmptyCues() {
        // 3,723,045 ms is 1 h, 2 min, 3 s and 45 ms.
        assertEquals("01:02:03,045", DashcamService.formatSrtTime(3_723_045L))
        val dir = File(context.cacheDir, "srt").apply { mkdirs() }
        File(dir, "a.srt").writeText("1\n00:00:01,000 --> 00:00:02,500\nfirst\nsecond\n\n2\n00:00:02,500 --> 00:00:03,000\n\n")
        // This end time cannot be read, and the cue number 7 is not kept in the merge.
        File(dir, "c.srt").writeText("7\n00:00:05,000 --> 00:00:0x,000\nthird\n")
        val merged = File(dir, "master.srt")
        // Chunk b has no subtitle file: it adds no cues but still takes its 60 s.
        srtRule("writeMergedSrt", arrayListOf(File(dir, "a.mp4"), File(dir, "b.mp4"), File(dir, "c.mp4")), merged)
        assertEquals("1\n00:00:01,000 --> 00:00:02,500\nfirst\nsecond\n\n2\n00:00:02,500 --> 00:00:03,000\n\n" +
            "3\n00:02:05,000 --> 00:02:00,000\nthird\n\n", merged.readText())
        val cues = srtRule("parseSrt", merged) as List<*>
        // parseSrt joins a cue's text lines with " | " and turns times into seconds. It drops cue
        // 2, which has no text.
        assertEquals(listOf(SrtCue(1.0, 2.5, "first | second"), SrtCue(125.0, 120.0, "third")), cues)
    }
}
