/*
 * Runs a foreground service that binds CameraX preview and video capture to its own hand-driven
 * lifecycle, records continuous chunks through the rotation job started by launchRotation, and on
 * a save request merges the latest chunks into one MP4. Chunk finalize events from the rotation
 * land in savedClips. ACTION_SAVE_CLIP snapshots that list, may wait for one more chunk to
 * finalize and settle on disk, and then runs the render. The render concatenates the chunks with
 * MediaMuxer, merges their sidecar SRT files and burns the cues in with VideoOverlayBurner,
 * falling back to the raw merge plus a sidecar SRT. DashcamPreviewHolder.isRendering blocks
 * overlapping saves, progress and results go out as local broadcasts, and the camera is rebound
 * afterwards if the feature is still enabled.
 */
package com.norvomex.app.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log
import android.widget.Toast
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.camera.core.Camera
import androidx.camera.video.Recording
import com.norvomex.app.dashcam.DashcamPreviewHolder
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.obd.DashcamLevelSetter
import app.obd.SrtCue
import app.obd.SrtCueMs
import app.obd.VideoOverlayBurner
import app.obd.SegmentManager
import app.obd.launchRotation
import app.obd.launchSubtitles
import com.norvomex.app.dashcam.DashcamConfig
import util.ForegroundServiceCompat
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * DVR Foreground Service.
 * Hosts CameraX, records continuous chunks
 * and runs the two-phase render.
 */
class DashcamService : Service(), LifecycleOwner {

    /**
     * The service is its own LifecycleOwner so bindToLifecycle and lifecycleScope can use it.
     * onCreate, onStartCommand and onDestroy move the registry through CREATED, RESUMED and
     * DESTROYED by hand.
     */
    override val lifecycle: androidx.lifecycle.Lifecycle get() = lifecycleRegistry
    private val lifecycleRegistry = LifecycleRegistry(this)

    private val tag = "DashcamService"

    // Recording state
    private var pipeline: ProcessCameraProvider? = null
    /**
     * While this is non-null, a save closes it and waits for one more chunk to finalize before
     * rendering. SAVE, STOP and onDestroy all close it.
     */
    var recorder: Recording? = null
    /**
     * Assigned in onCreate. Its prefs supply quality, cameraLens and bufferDuration, and isEnabled
     * decides whether the camera starts at all and whether it is rebound after a render.
     */
    lateinit var configManager: DashcamConfig
    private lateinit var cameraExecutor: ExecutorService
    private var unusedSession: Camera? = null
    /**
     * Holds either the rotation job from startCamera or the render coroutine from a save.
     * Assigning either one cancels what it held before, so a save also stops the rotation.
     */
    private var renderJob: Job? = null
    /**
     * Only cancelled and cleared when a save begins.
     */
    private var pendingRenderJob: Job? = null
    /**
     * The CompletableJob handed to finalizeAndVerifyClip; each of its abort paths completes it.
     */
    private var renderScope: CompletableJob? = null
    private var currentChunk: File? = null
    /**
     * Wall-clock time in ms at which the current chunk's Start event arrived, exposed through
     * startMillis as the zero point of that chunk's cues.
     */
    private var recordingStartMs = 0L
    /** Accumulated clip files from all completed chunks in the current session. */
    private val savedClips: java.util.ArrayList<File> = java.util.ArrayList()

    /** The video use case the rotation records from, set when startCamera binds it. */
    var videoCapture: VideoCapture<Recorder>? = null
    /**
     * Subtitle coroutine of the current chunk. A new one is launched on each Start event, and it
     * is cancelled when that same chunk finalizes.
     */
    private var subtitleJob: Job? = null

    /** Start of the chunk being recorded, the time base of its subtitle cues. */
    val startMillis get() = recordingStartMs
    val logTag get() = tag
    /** The subtitle file of the chunk being recorded: the chunk's name with .srt, beside it. */
    val outputFile: File? get() = currentChunk?.let { File(it.parent, "${it.nameWithoutExtension}.srt") }

    /**
     * The rotation's recording events for [chunk]: its start opens the chunk's subtitle file and
     * lights the REC dot; its finalize ends the subtitles and joins the chunk to the saved clips.
     */
    fun onChunkEvent(chunk: File, event: VideoRecordEvent) {
        // The previous chunk's subtitle job is cancelled before currentChunk and the start time
        // change, so the new job launched from serviceScope reads the new chunk's outputFile and
        // startMillis.
        if (event is VideoRecordEvent.Start) {
            subtitleJob?.cancel()
            currentChunk = chunk
            recordingStartMs = System.currentTimeMillis()
            subtitleJob = serviceScope.launchSubtitles(this)
            DashcamPreviewHolder.recording = true
        } else if (event is VideoRecordEvent.Finalize) {
            // A Finalize for a chunk that is no longer current, because the next chunk has already
            // started, leaves the new chunk's subtitles and REC dot alone. Every finalized chunk
            // is still appended, under the list's lock, because finalizeAndVerifyClip reads
            // savedClips from an IO thread.
            if (chunk == currentChunk) {
                subtitleJob?.cancel()
                DashcamPreviewHolder.recording = false
            }
            synchronized(savedClips) { savedClips.add(chunk) }
        }
    }

    /**
     * Sends render progress as a percentage in the "progress" extra of a local broadcast.
     */
    fun publishProgress(pct: Int) {
        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(Intent("com.norvomex.DVR_RENDER_PROGRESS").putExtra("progress", pct))
    }

    /** Renders the given segments (the entry of finalizeRecording and stopRecording). */
    @JvmName("proceedWithSegments")
    internal fun proceedWithRender(segFiles: List<SegmentManager.SegmentFile>) = proceedWithRender(segFiles.map { it.file })


    /**
     * Runs subtitle and render coroutines on the IO dispatcher. The SupervisorJob keeps a failed
     * child from cancelling its siblings, and onDestroy cancels the whole scope.
     */
    private val serviceScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    override fun onCreate() {
        super.onCreate()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        configManager = DashcamConfig(this)
        cameraExecutor = Executors.newSingleThreadExecutor()

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // The channel ID must match the one passed to the notification builder in onStartCommand.
        // IMPORTANCE_LOW keeps the persistent recording notification silent.
        val channel = NotificationChannel(
            "DashcamServiceChannel",
            "Dashcam DVR Service",
            NotificationManager.IMPORTANCE_LOW
        )
        notificationManager.createNotificationChannel(channel)

        // Se o processo reiniciou no meio de um render, o flag ficou preso:
        // reinicia limpo a cada sessão (não mantém estado entre crashes)
        DashcamPreviewHolder.isRendering = false
    }

    override fun onBind(intent: Intent): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // CameraX only runs bound use cases while the owner is at least STARTED, so the registry
        // is pushed to RESUMED before any action binds the camera.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)

        // A null intent, which a sticky restart delivers, or an unknown action matches no branch.
        // It just returns START_STICKY without starting the camera.
        when (intent?.action) {
            "ACTION_START_DASHCAM" -> {
                // When the feature is disabled, the service stops itself without ever entering the
                // foreground.
                if (!configManager.isEnabled()) {
                    stopSelf()
                } else {
                    val notificationBuilder = NotificationCompat.Builder(this, "DashcamServiceChannel")
                        .setContentTitle("NorvoMex DVR")
                        .setContentText("Gravando continuamente (Proteção ativa)")
                        .setSmallIcon(android.R.drawable.ic_menu_camera)

                    // On API 29 and later, foreground entry goes through ForegroundServiceCompat.
                    // Older releases call startForeground directly with notification ID 2026.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ForegroundServiceCompat.startForeground(this, notificationBuilder.build())
                    } else {
                        startForeground(2026, notificationBuilder.build())
                    }

                    startCamera()
                }
            }
            "ACTION_SAVE_CLIP" -> {
                // The shared flag rejects a second save while one is running. It is set below and
                // cleared by the completion and failure paths of finalizeAndVerifyClip and
                // proceedWithRender.
                if (DashcamPreviewHolder.isRendering) {
                    Log.w(tag, "Already rendering")
                    return START_STICKY
                }

                // Verifica se há ao menos 1 chunk salvo no disco
                val allClips = savedClips.filter { it.exists() && it.length() > 0 }
                // Only chunks that exist with a non-zero length count. With none, the save ends
                // with a toast, no broadcast, and the camera left as it was.
                if (allClips.isEmpty()) {
                    postToast("Nenhum clip disponível.")
                    return START_STICKY
                }

                // Marca o render como em andamento
                DashcamPreviewHolder.isRendering = true

                // Cancel active and pending jobs before starting a new render
                renderJob?.cancel()
                // Cancelling renderJob also stops the rotation when it is what renderJob holds, so
                // no new chunk starts once unbindAll releases the camera.
                pendingRenderJob?.cancel()
                pendingRenderJob = null

                // Libera a câmera antes do render
                pipeline?.unbindAll()

                DashcamPreviewHolder.previewPaused = false

                // Notify UI immediately (before any blocking waits)
                LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(Intent("com.norvomex.DVR_RENDER_STARTED"))

                // Closing the open recording finalizes the chunk in progress asynchronously.
                // allClips was taken before the close, so the render waits for exactly one more
                // file to show up in savedClips.
                val activeRecorder = recorder
                if (activeRecorder != null) {
                    // Job that tracks the pending render
                    val oneShot = Job()
                    renderScope = oneShot

                    activeRecorder.close()
                    recorder = null
                    // Coroutine unificada: espera chunks → mescla → exporta tudo sequencialmente
                    renderJob = serviceScope.launch(Dispatchers.IO) { finalizeAndVerifyClip(allClips, oneShot) }
                } else {
                    // Sem gravação ativa — renderiza clips existentes imediatamente
                    recorder = null
                    // With no open recording, the snapshot is complete and is rendered straight
                    // away on the IO dispatcher.
                    renderJob = serviceScope.launch(Dispatchers.IO) { proceedWithRender(allClips) }
                }
            }
            "ACTION_STOP_DASHCAM" -> {
                // The rotation or render in renderJob is cancelled before the recorder is closed
                // and the camera released, then the notification is removed and the service stops.
                renderJob?.cancel()
                recorder?.close()
                pipeline?.unbindAll()
                stopForeground(true)
                stopSelf()
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed. That restart
        // arrives with a null intent.
        return START_STICKY
    }

    /**
     * Binding happens on the main executor once the provider future completes. Any failure is only
     * logged, leaving the service running with no camera bound.
     */
    fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            try {
                pipeline = cameraProviderFuture.get()
                // Preview on the surface the main screen handed over, video into the chunks. The
                // rotation is the job that SAVE, STOP and onDestroy cancel before they close the
                // last recorder.
                val preview = Preview.Builder().build().also { it.setSurfaceProvider(DashcamPreviewHolder.surfaceProvider) }
                // "SD" maps to Quality.SD and "FHD" to Quality.FHD. A missing pref or any other
                // string gives Quality.HD.
                val quality = when (configManager.prefs.getString("quality", "HD")) { "SD" -> Quality.SD; "FHD" -> Quality.FHD; else -> Quality.HD }
                val capture = VideoCapture.withOutput(Recorder.Builder().setQualitySelector(QualitySelector.from(quality)).build())
                // startCamera runs again after every render, so use cases from an earlier bind are
                // cleared first.
                pipeline!!.unbindAll()
                // A cameraLens of 1 selects the front camera. The default 0, or any other value,
                // selects the back camera.
                val lens = if (configManager.prefs.getInt("cameraLens", 0) == 1) CameraSelector.DEFAULT_FRONT_CAMERA else CameraSelector.DEFAULT_BACK_CAMERA
                unusedSession = pipeline!!.bindToLifecycle(this, lens, preview, capture)
                // Stored before the rotation is launched, because the rotation records from this
                // use case.
                videoCapture = capture
                renderJob?.cancel()
                // Cancelling the old renderJob keeps a single rotation running when startCamera is
                // called more than once.
                renderJob = lifecycleScope.launchRotation(this)
            } catch (e: Exception) {
                Log.e(tag, "Failed to open camera: ${e.message}")
            }
        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * Faz polling até o último chunk aparecer em savedClips e estabilizar no disco.
     * Após confirmar o chunk, mescla todos e exporta tudo num único fluxo.
     */
    private suspend fun finalizeAndVerifyClip(knownClips: List<File>, renderJob: CompletableJob) {
        // One 60 s deadline measured from this moment covers both waiting for the chunk to appear
        // and waiting for its size to settle.
        val startWait = System.currentTimeMillis()
        var freshClips: List<File>
        
        while (true) {
            // Failsafe de 60 segundos
            if (System.currentTimeMillis() - startWait > 60_000L) {
                postToast("Tempo limite atingido aguardando fim da gravação.")
                DashcamPreviewHolder.isRendering = false
                renderJob.complete()
                LocalBroadcastManager.getInstance(this@DashcamService)
                    .sendBroadcast(Intent("com.norvomex.DVR_RENDER_COMPLETE").putExtra("success", false).putExtra("filename", ""))
                withContext(Dispatchers.Main) {
                    android.os.Handler(android.os.Looper.getMainLooper()).post { if (configManager.isEnabled()) startCamera() }
                }
                return
            }

            // Snapshot taken under the list lock, with the same existing-and-non-empty filter as
            // the save request.
            freshClips = synchronized(savedClips) {
                savedClips.filter { it.exists() && it.length() > 0 }
            }
            
            // knownClips is the list from before the recorder was closed. Equal counts mean the
            // closed chunk has not finalized yet, so polling goes on every 250 ms.
            if (freshClips.size > knownClips.size) {
                // Apenas 1 novo chunk apareceu?
                if (freshClips.size == knownClips.size + 1) {
                    // The new chunk is found by absolute path, not by position, so reordering in
                    // savedClips does not matter.
                    val newChunk = freshClips.firstOrNull { f -> knownClips.none { k -> k.absolutePath == f.absolutePath } }
                    if (newChunk != null) { 
                        // O arquivo foi criado. Aguarda o tamanho dele estabilizar
                        var lastSize = -1L
                        // The file counts as settled after two consecutive equal non-zero reads.
                        // For example, sizes 500, 800, 800, 800 reset, reset, count 1, count 2,
                        // which is about 600 ms after the last change, since a changing size polls
                        // every 250 ms and a steady one every 100 ms.
                        var stableCount = 0
                        while (stableCount < 2) {
                            if (System.currentTimeMillis() - startWait > 60_000L) {
                                postToast("Timeout aguardando IO do último frame.")
                                DashcamPreviewHolder.isRendering = false
                                renderJob.complete()
                                LocalBroadcastManager.getInstance(this@DashcamService)
                                    .sendBroadcast(Intent("com.norvomex.DVR_RENDER_COMPLETE").putExtra("success", false).putExtra("filename", ""))
                                withContext(Dispatchers.Main) {
                                    android.os.Handler(android.os.Looper.getMainLooper()).post { if (configManager.isEnabled()) startCamera() }
                                }
                                return
                            }
                            val currentSize = newChunk.length()
                            if (currentSize > 0 && currentSize == lastSize) {
                                stableCount++
                            } else {
                                stableCount = 0
                                lastSize = currentSize
                            }
                            kotlinx.coroutines.delay(if (stableCount > 0) 100L else 250L)
                        }
                        Log.i(tag, "Último chunk confirmado e estável em disco: ${newChunk.name}")
                        break
                    }
                } else if (freshClips.size > knownClips.size + 1) {
                    // Segurança: mais de 1 chunk apareceu de repente? Aborta e avisa.
                    Log.e(tag, "ERRO: Múltiplos chunks apareceram de uma vez. Condição de corrida detectada.")
                    // More than one new chunk means the snapshot no longer matches a single closed
                    // recording. The save aborts with a failure broadcast and a camera rebind.
                    postToast("Múltiplos chunks. Cancelando exportação.")
                    DashcamPreviewHolder.isRendering = false
                    renderJob.complete()
                    LocalBroadcastManager.getInstance(this@DashcamService)
                        .sendBroadcast(Intent("com.norvomex.DVR_RENDER_COMPLETE").putExtra("success", false).putExtra("filename", ""))
                    withContext(Dispatchers.Main) {
                        android.os.Handler(android.os.Looper.getMainLooper()).post { if (configManager.isEnabled()) startCamera() }
                    }
                    return
                }
            }
            
            kotlinx.coroutines.delay(250)
        }

        // Novo chunk confirmado — processa o snapshot capturado (não relê savedClips),
        // garantindo que o conjunto mesclado é exatamente o que chegou primeiro.
        withContext(Dispatchers.Default) {
            // The snapshot taken at the moment of confirmation is rendered, not a fresh read of
            // savedClips, on the Default dispatcher.
            proceedWithRender(freshClips)
        }
    }

    /**
     * Pipeline de 2 passos:
     *  Passo 1 — Concat usando apenas MediaMuxer e MediaExtractor.
     *  Passo 2 — Text burn via VideoOverlayBurner.
     *  Fallback: copia raw + SRT separado se o passo 2 falhar.
     */
    private fun proceedWithRender(
        freshClips: List<File>,
    ) {
        // Alias so the nested functions below can pass the service as a Context.
        val context = this
        
        // === FASE 0: PREPARAÇÃO DOS ARQUIVOS ===
        val searchList = ArrayList<File>()
        // Only the last bufferDuration chunks are kept, default 5, in savedClips order, and
        // missing or empty files are dropped. For example, 8 clips with the default leave the last
        // 5.
        freshClips.takeLast(configManager.prefs.getInt("bufferDuration", 5)).forEach { if (it.exists() && it.length() > 0) searchList.add(it) }
        
        if (searchList.isEmpty()) {
            postToast("Nenhum chunk válido após aguardar finalização.")
            DashcamPreviewHolder.isRendering = false
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.norvomex.DVR_RENDER_COMPLETE").putExtra("success", false).putExtra("filename", ""))
            return
        }

        // Final videos and any fallback SRT go under the app's external files directory and
        // survive the tempDir cleanup.
        val saveDir = File(context.getExternalFilesDir(null), "Dashcam/Saved_Clips")
        if (!saveDir.exists()) saveDir.mkdirs()

        // A scratch directory unique to this render, holding the merged raw file and the master
        // SRT. It is removed by finishRender or by the catch block.
        val tempDir = File(context.cacheDir, "dvr_${System.currentTimeMillis()}").also { it.mkdirs() }
        fun publishProgress(pct: Int) {
            LocalBroadcastManager.getInstance(context)
                .sendBroadcast(Intent("com.norvomex.DVR_RENDER_PROGRESS").putExtra("progress", pct))
        }

        // Ends a render. It optionally copies the SRT beside the output as <video>.srt, judges
        // success by the output being non-empty, broadcasts the result, and rebinds the camera
        // after 1500 ms if still enabled.
        fun finishRender(output: File, srt: File, saveDir: File, tempDir: File, exposeSrt: Boolean) {
            // Se o burn falhou, copia o SRT para saveDir como <video>.srt.
            if (exposeSrt && srt.exists()) {
                runCatching {
                    srt.copyTo(File(saveDir, "${output.nameWithoutExtension}.srt"), overwrite = true)
                }
            }
            
            // This runs after the SRT copy because the master SRT lives inside tempDir.
            tempDir.deleteRecursively()
            DashcamPreviewHolder.isRendering = false
            val success = output.exists() && output.length() > 0
            val savedName = output.name

            LocalBroadcastManager.getInstance(context)
                .sendBroadcast(Intent("com.norvomex.DVR_RENDER_COMPLETE").putExtra("success", success).putExtra("filename", savedName))
            postToast(if (success) "✅ DVR salvo: ${output.name}" else "❌ Arquivo de saída vazio")
            
            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({ if (configManager.isEnabled()) startCamera() }, 1500)
        }

        // === FASE 1 — CONCAT ===
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        // The merged video stays in tempDir. The final file goes to saveDir, named by the local
        // time of the render in yyyyMMdd_HHmmss form.
        val rawVideo  = File(tempDir, "merged_raw.mp4")
        val renderFile = File(saveDir, "DVR_EVENT_$timestamp.mp4")
        val srtFile = File(tempDir, "master.srt")

        try {
            publishProgress(2)
            Log.i(tag, "Phase 1: concat ${searchList.size} chunks")
            // concatChunks reports per-chunk fractions to the DashcamLevelSetter. A false result
            // or an empty file is thrown, so the catch block handles the failure.
            val phase1Ok = concatChunks(searchList, rawVideo, DashcamLevelSetter(context, 1)) && rawVideo.exists() && rawVideo.length() > 0
            if (!phase1Ok) throw Exception("Native concat produced empty/missing file")
            publishProgress(50)
            Log.i(tag, "Phase 1 done: ${rawVideo.length() / 1024} KB")

            // Gera o SRT mestre pareando os .srt dos clips com suas durações de 60s, 120s, etc
            writeMergedSrt(searchList, srtFile)

            // === FASE 2 — TEXT BURN ===
            val cues = parseSrt(srtFile)
            // With no cues there is nothing to burn, so the raw merge is copied as the final file
            // and no SRT is exposed.
            if (cues.isEmpty()) {
                Log.i(tag, "No SRT entries — skipping Phase 2")
                rawVideo.copyTo(renderFile, overwrite = true)
                finishRender(renderFile, srtFile, saveDir, tempDir, exposeSrt = false)
                return
            }

            var phase2burnSuccess = false
            Log.i(tag, "Phase 2: VideoOverlayBurner text burn")
            publishProgress(52)
            
            // Cue times go from seconds to ms for the burner. For example, 1.5 s becomes 1500 and
            // 2.25 s becomes 2250.
            val msCues = cues.map { s -> SrtCueMs((s.startSec * 1000.0).toLong(), (s.endSec * 1000.0).toLong(), s.text) }
            // The burn counts as successful only if it returns true and also leaves a non-empty
            // output file.
            if (VideoOverlayBurner.burn(rawVideo, renderFile, msCues, DashcamLevelSetter(context, 0)) && renderFile.exists() && renderFile.length() > 0) {
                Log.i(tag, "Phase 2 success — text burned in")
                phase2burnSuccess = true
            }

            if (phase2burnSuccess) {
                finishRender(renderFile, srtFile, saveDir, tempDir, exposeSrt = false)
            } else {
                Log.w(tag, "Phase 2 failed — falling back to raw concat + SRT file")
                // Any partial burn output is deleted before the raw merge is copied over it. The
                // master SRT is then exposed beside the video.
                runCatching { renderFile.delete() }
                rawVideo.copyTo(renderFile, overwrite = true)
                finishRender(renderFile, srtFile, saveDir, tempDir, exposeSrt = true)
            }

        } catch (e: Exception) {
            // This catches exceptions from concat, SRT merging, the burn and the copies, including
            // those raised inside finishRender. It cleans up, reports failure and rebinds the
            // camera at once.
            Log.e(tag, "proceedWithRender crashed", e)
            tempDir.deleteRecursively()
            DashcamPreviewHolder.isRendering = false
            LocalBroadcastManager.getInstance(context)
                .sendBroadcast(Intent("com.norvomex.DVR_RENDER_COMPLETE").putExtra("success", false).putExtra("filename", ""))
            postToast("❌ Erro ao salvar DVR: ${e.message}")
            android.os.Handler(android.os.Looper.getMainLooper()).post { if (configManager.isEnabled()) startCamera() }
        }
    }

    /**
     * Concatena os chunks num único MP4 via MediaExtractor + MediaMuxer,
     * deslocando os timestamps de cada chunk para depois do anterior.
     */
    private fun concatChunks(chunks: ArrayList<File>, outFile: File, callbackProgress: DashcamLevelSetter): Boolean {
        val tag2 = tag
        var muxer: android.media.MediaMuxer? = null
        var extractorInUse: android.media.MediaExtractor? = null
        try {
            // One MP4 muxer for the whole merge. It is released on every return path, and in the
            // catch block as well.
            muxer = android.media.MediaMuxer(outFile.absolutePath, android.media.MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            var writeTrackCount = 0
            var offsetTimeUs = 0L

            // Maps each MIME type to the muxer track created for it from the first usable chunk.
            // Later chunks are written into those tracks by MIME type.
            val encoderIds = mutableMapOf<String, Int>()
            // One reusable 4 MiB buffer holds each sample in turn.
            val buffer = java.nio.ByteBuffer.allocate(4 * 1024 * 1024)

            for ((chunkIndex, chunk) in chunks.withIndex()) {
                // Skipped chunks still advance the progress fraction, so it reaches 1 after the
                // last chunk either way.
                if (!chunk.exists() || chunk.length() == 0L) {
                    Log.w(tag2, "Skipping empty chunk: ${chunk.name}")
                    callbackProgress.applyValue((chunkIndex + 1f) / chunks.size)
                    continue
                }
                val extractor = android.media.MediaExtractor().also { extractorInUse = it }
                try { extractor.setDataSource(chunk.absolutePath) } catch (e: Exception) {
                    Log.w(tag2, "Cannot open chunk ${chunk.name}: ${e.message}")
                    extractor.release(); callbackProgress.applyValue((chunkIndex + 1f) / chunks.size); continue
                }

                val trackMap = mutableMapOf<Int, Int>()
                for (i in 0 until extractor.trackCount) {
                    val fmt = extractor.getTrackFormat(i)
                    val mime = fmt.getString(android.media.MediaFormat.KEY_MIME) ?: continue
                    // Only the first chunk that opens defines the output tracks. In later chunks,
                    // a track whose MIME type was not seen there is ignored.
                    if (writeTrackCount == 0) {
                        val muxX = muxer.addTrack(fmt)
                        trackMap[i] = muxX
                        encoderIds[mime] = muxX
                    } else {
                        val muxX = encoderIds[mime] ?: continue
                        trackMap[i] = muxX
                    }
                }
                
                // MediaMuxer accepts addTrack only before start, so it starts right after the
                // first chunk's tracks are added and never again.
                if (writeTrackCount == 0) { muxer.start(); writeTrackCount = 1 }

                for (i in trackMap.keys) extractor.selectTrack(i)
                val info = android.media.MediaCodec.BufferInfo()
                // Tracks the latest absolute timestamp written from this chunk, starting at the
                // chunk's offset.
                var lastWr = offsetTimeUs

                while (true) {
                    buffer.clear()
                    info.offset = 0
                    info.size = extractor.readSampleData(buffer, 0)
                    if (info.size < 0) break
                    // Samples from tracks with no muxer mapping are skipped by advancing past
                    // them.
                    val outTrack = trackMap[extractor.sampleTrackIndex] ?: run { extractor.advance(); continue }
                    
                    // Each sample is shifted by the total length of the earlier chunks, so
                    // timestamps keep rising across the join.
                    val absoluteTime = offsetTimeUs + extractor.sampleTime
                    info.presentationTimeUs = absoluteTime
                    info.flags = extractor.sampleFlags
                    
                    if (absoluteTime > lastWr) {
                        lastWr = absoluteTime
                    }
                    
                    muxer.writeSampleData(outTrack, buffer, info)
                    extractor.advance()
                }
                extractor.release()
                
                // The next chunk starts one 30 fps frame after this one's last sample. For
                // example, a last sample at 59,966,667 µs gives an offset of 60,000,000 µs.
                val frameDuration = 33_333L
                offsetTimeUs = lastWr + frameDuration
                
                callbackProgress.applyValue((chunkIndex + 1f) / chunks.size)
            }

            // If no chunk could be opened, the muxer was never started, so it is only released and
            // the merge reports false.
            if (writeTrackCount == 0) { Log.e(tag2, "No valid chunks"); muxer.release(); return false }
            muxer.stop(); muxer.release(); return true
        } catch (e: Exception) {
            Log.e(tag2, "nativeConcatChunks failed: ${e.message}", e)
            runCatching { muxer?.release() }
            runCatching { extractorInUse?.release() }
            return false
        }
    }

    /**
     * Toasts need the main looper, so posting lets the IO and Default render threads report to the
     * user.
     */
    private fun postToast(msg: String) {
        android.os.Handler(android.os.Looper.getMainLooper()).post {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Teardown mirrors STOP. It cancels the rotation or render, closes the recorder, releases the
     * camera, cancels the coroutine scope and clears the render flag so the next session can save.
     */
    override fun onDestroy() {
        super.onDestroy()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        renderJob?.cancel()
        recorder?.close()
        pipeline?.unbindAll()
        cameraExecutor.shutdown()
        serviceScope.cancel()
        DashcamPreviewHolder.isRendering = false
    }

    companion object {
        // ── Utilitários ───────────────────────────────────────────────────────
        // Formata ms → HH:MM:SS,mmm (padrão SRT)
        internal fun formatSrtTime(ms: Long): String {
            // For example, 3,725,042 ms gives h=1, m=2, s=5, f=42, which formats as
            // "01:02:05,042".
            val h = ms / 3_600_000; val m = (ms % 3_600_000) / 60_000
            val s = (ms % 60_000) / 1_000; val f = ms % 1_000
            return "%02d:%02d:%02d,%03d".format(h, m, s, f)
        }

        // Escreve SRT mestre com timestamps absolutos (60s por chunk)
        private fun writeMergedSrt(chunks: ArrayList<File>, out: File) {
            // Every chunk is treated as exactly 60 s long, so each chunk's cues are shifted by
            // 60,000 ms times its position in the list.
            val clipDurationMs = 60_000L

            val sb = StringBuilder()
            var index = 1
            var chunkStartMs = 0L

            for (chunk in chunks) {
                // Each chunk's subtitles are read from the sidecar named like outputFile: the
                // chunk's name with .srt, in the same directory.
                val srt = File(chunk.parent, "${chunk.nameWithoutExtension}.srt")
                if (srt.exists()) {
                    var i = 0
                    val lines = srt.readLines()
                    while (i < lines.size) {
                        val line = lines[i].trim()
                        if (line.isEmpty()) { i++; continue }
                        // Detecta número de cue
                        if (line.toIntOrNull() != null && i + 1 < lines.size) {
                            // A cue is a number line followed by a "-->" timing line. Cues are
                            // renumbered from 1 across all chunks, and the text runs until the
                            // next blank line.
                            val tsLine = lines[i + 1].trim()
                            if (tsLine.contains("-->")) {
                                val parts = tsLine.split("-->")
                                // For example, a cue at 00:00:05,000 in the third chunk becomes
                                // 120,000 + 5,000 = 125,000 ms, written as 00:02:05,000.
                                val absStart = chunkStartMs + parseSrtTimestamp(parts[0].trim())
                                val absEnd   = chunkStartMs + parseSrtTimestamp(parts[1].trim())
                                val textLines = mutableListOf<String>()
                                i += 2
                                while (i < lines.size && lines[i].trim().isNotEmpty()) {
                                    textLines.add(lines[i]); i++
                                }
                                sb.appendLine(index++)
                                sb.appendLine("${formatSrtTime(absStart)} --> ${formatSrtTime(absEnd)}")
                                textLines.forEach { sb.appendLine(it) }
                                sb.appendLine()
                                continue
                            }
                        }
                        i++
                    }
                }
                // The offset grows even when a chunk has no SRT file, so later chunks keep their
                // position in time.
                chunkStartMs += clipDurationMs
            }
            out.writeText(sb.toString(), Charsets.UTF_8)
        }

        // Parses SRT → List<SrtCue>
        private fun parseSrt(srtFile: File): List<SrtCue> {
            // A missing or empty file yields no cues, which makes the render skip the burn.
            if (!srtFile.exists() || srtFile.length() == 0L) return emptyList()
            val result = mutableListOf<SrtCue>()
            val lines = srtFile.readLines()
            var i = 0
            while (i < lines.size) {
                val line = lines[i].trim()
                if (line.isEmpty()) { i++; continue }
                // Expect sequence number
                if (line.toIntOrNull() != null && i + 1 < lines.size) {
                    // The same cue layout is read here as in writeMergedSrt. A number line without
                    // a following timing line is skipped one line at a time.
                    val tsLine = lines[i + 1].trim()
                    if (tsLine.contains("-->")) {
                        val parts = tsLine.split("-->")
                        val startMs = parseSrtTimestamp(parts[0].trim())
                        val endMs   = parseSrtTimestamp(parts[1].trim())
                        val textLines = mutableListOf<String>()
                        i += 2
                        while (i < lines.size && lines[i].trim().isNotEmpty()) {
                            textLines.add(lines[i].trim()); i++
                        }
                        // Usar " | " para separar múltiplas linhas
                        val text = textLines.joinToString(" | ")
                        // Multi-line text is joined with " | ", and cues with no text are dropped.
                        if (text.isNotEmpty()) {
                            // ms convertido para segundos
                            result.add(SrtCue(startMs / 1000.0, endMs / 1000.0, text))
                        }
                        continue
                    }
                }
                i++
            }
            return result
        }

        // "00:00:03,000" → 3000 (ms)
        private fun parseSrtTimestamp(ts: String): Long {
            // For example, "00:01:03,250" gives 0 + 60,000 + 3,000 + 250 = 63,250. Any malformed
            // timestamp yields 0 instead of throwing.
            return try {
                val main = ts.split(",")
                val hms = main[0].split(":")
                val ms = main[1].toLong()
                hms[0].toLong() * 3_600_000 + hms[1].toLong() * 60_000 + hms[2].toLong() * 1000 + ms
            } catch (_: Exception) { 0L }
        }
    }
}
