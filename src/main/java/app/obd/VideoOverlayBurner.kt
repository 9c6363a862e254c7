/*
 * Re-encodes one video file with timed text drawn into its frames. burn runs one loop that feeds
 * extractor samples to a decoder and copies each decoded YUV image into an encoder input image
 * through copyPlanes. CueOverlay then blends the active cue's band into that image, and the
 * encoder's output is drained into an MPEG-4 muxer. The muxer starts only when the encoder reports
 * its output format, so the audio track is registered before that point and its samples are
 * written after the video loop ends. The codecs, muxer and extractor are released in burn's
 * finally block, whichever way it exits.
 */
package app.obd

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.media.Image
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.util.Log
import java.io.File
import java.nio.ByteBuffer

/**
 * Burns subtitle cues into a video: the video track is decoded, each cue's text is drawn on a dark
 * band near the bottom of the frames its time span covers, the frames are encoded again as H.264,
 * and the audio track is copied as it is.
 */
object VideoOverlayBurner {
    private const val TAG = "VideoOverlayBurner"
    /**
     * Ten milliseconds in microseconds, the wait given to each blocking dequeue in burn.
     */
    private const val TIMEOUT_US = 10_000L

    /** Writes [output] from [input] with [cues] burned in, reporting 0..1 to [progress]; false on any failure. */
    fun burn(input: File, output: File, cues: List<SrtCueMs>, progress: (Float) -> Any?): Boolean {
        val extractor = MediaExtractor()
        var decoder: MediaCodec? = null
        var encoder: MediaCodec? = null
        var muxer: MediaMuxer? = null
        try {
            extractor.setDataSource(input.absolutePath)
            var videoTrack = -1
            var audioTrack = -1
            // Only the first video track and the first audio track are used, and any other tracks
            // are ignored.
            for (i in 0 until extractor.trackCount) {
                val mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME) ?: continue
                if (videoTrack < 0 && mime.startsWith("video/")) videoTrack = i
                if (audioTrack < 0 && mime.startsWith("audio/")) audioTrack = i
            }
            if (videoTrack < 0) {
                Log.w(TAG, "No video track in ${input.name}")
                return false
            }
            val inFormat = extractor.getTrackFormat(videoTrack)
            val width = inFormat.getInteger(MediaFormat.KEY_WIDTH)
            val height = inFormat.getInteger(MediaFormat.KEY_HEIGHT)
            // A duration of 0 means unknown; in that case progress is reported only once, as 1, at
            // the end.
            val durationUs = if (inFormat.containsKey(MediaFormat.KEY_DURATION)) inFormat.getLong(MediaFormat.KEY_DURATION) else 0L
            val frameRate = runCatching { inFormat.getInteger(MediaFormat.KEY_FRAME_RATE) }.getOrDefault(30)
            // A missing frame rate falls back to 30, and a missing bit rate to four bits per
            // pixel; for example, 1920x1080 gives 8,294,400.
            val bitRate = runCatching { inFormat.getInteger(MediaFormat.KEY_BIT_RATE) }.getOrDefault(width * height * 4)

            val dec = MediaCodec.createDecoderByType(inFormat.getString(MediaFormat.KEY_MIME)!!)
            decoder = dec
            // Asking for flexible YUV 4:2:0 makes getOutputImage hand back the three Y, U and V
            // planes that copyPlanes reads.
            inFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)
            dec.configure(inFormat, null, null, 0)
            dec.start()

            val outFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height).apply {
                setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)
                setInteger(MediaFormat.KEY_BIT_RATE, bitRate)
                setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
                // Asks for a key frame every second of output.
                setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
            }
            val enc = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
            encoder = enc
            enc.configure(outFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            enc.start()

            val mux = MediaMuxer(output.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            muxer = mux
            // The frames are copied unrotated, so the input's rotation is carried over only as a
            // container hint.
            if (inFormat.containsKey(MediaFormat.KEY_ROTATION)) mux.setOrientationHint(inFormat.getInteger(MediaFormat.KEY_ROTATION))
            // The audio track must be added before the muxer starts, which waits for the encoder's format.
            val muxAudio = if (audioTrack >= 0) mux.addTrack(extractor.getTrackFormat(audioTrack)) else -1
            // Stays -1 until the encoder reports its output format; video samples are dropped
            // until then.
            var muxVideo = -1
            var framesWritten = 0
            var encodeDone = false
            val encInfo = MediaCodec.BufferInfo()

            // Pulls ready encoder output until none arrives within timeoutUs. It answers whether
            // anything came out, which the main loop uses to tell progress from a stall. Codec
            // config buffers get size 0, so only frame data reaches writeSampleData.
            fun drainEncoder(timeoutUs: Long): Boolean {
                var drained = false
                while (!encodeDone) {
                    val ix = enc.dequeueOutputBuffer(encInfo, timeoutUs)
                    if (ix == MediaCodec.INFO_TRY_AGAIN_LATER) return drained
                    drained = true
                    if (ix == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        muxVideo = mux.addTrack(enc.outputFormat)
                        // The audio track was added before this point, so the muxer starts here
                        // with both tracks.
                        mux.start()
                    } else if (ix >= 0) {
                        val buf = enc.getOutputBuffer(ix)!!
                        if (encInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) encInfo.size = 0
                        if (encInfo.size > 0 && muxVideo >= 0) {
                            buf.position(encInfo.offset)
                            buf.limit(encInfo.offset + encInfo.size)
                            mux.writeSampleData(muxVideo, buf, encInfo)
                            framesWritten++
                        }
                        enc.releaseOutputBuffer(ix, false)
                        if (encInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) encodeDone = true
                    }
                }
                return drained
            }

            // Waits for an encoder input buffer and drains output between tries, so the encoder is
            // not left holding a full output while this waits on its input.
            fun encoderInput(): Int {
                while (true) {
                    val ix = enc.dequeueInputBuffer(TIMEOUT_US)
                    if (ix >= 0) return ix
                    drainEncoder(0)
                }
            }

            val overlay = CueOverlay(width, height)
            val info = MediaCodec.BufferInfo()
            extractor.selectTrack(videoTrack)
            var inputDone = false
            var decodeDone = false
            var idle = 0
            // Each round feeds at most one sample to the decoder, moves at most one decoded frame
            // to the encoder and then drains the encoder. The loop ends only when the encoder
            // emits end of stream.
            while (!encodeDone) {
                var moved = false
                if (!inputDone) {
                    val ix = dec.dequeueInputBuffer(TIMEOUT_US)
                    if (ix >= 0) {
                        val size = extractor.readSampleData(dec.getInputBuffer(ix)!!, 0)
                        // A negative size means the video track has no samples left, so the
                        // decoder gets an empty buffer flagged as end of stream.
                        if (size < 0) {
                            dec.queueInputBuffer(ix, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            inputDone = true
                        } else {
                            dec.queueInputBuffer(ix, 0, size, extractor.sampleTime, 0)
                            extractor.advance()
                        }
                        moved = true
                    }
                }
                if (!decodeDone) {
                    val ix = dec.dequeueOutputBuffer(info, TIMEOUT_US)
                    if (ix >= 0) {
                        if (info.size > 0) {
                            val frame = dec.getOutputImage(ix)!!
                            val encIx = encoderInput()
                            // The frame was written through the Image view of this buffer, so the
                            // whole capacity is queued rather than a byte count.
                            val capacity = enc.getInputBuffer(encIx)!!.capacity()
                            val target = enc.getInputImage(encIx)!!
                            copyPlanes(frame, target)
                            // Microseconds are turned into milliseconds before the lookup. A cue
                            // covers startMs up to but not including endMs, and the first match in
                            // list order wins. For example, a frame at 2,500,000 µs is 2500 ms,
                            // which matches a cue spanning 2000..3000 but not one ending at 2500.
                            overlay.draw(target, cues.firstOrNull { info.presentationTimeUs / 1000 in it.startMs until it.endMs }?.text)
                            enc.queueInputBuffer(encIx, 0, capacity, info.presentationTimeUs, 0)
                            // Progress is the frame time over the duration, clamped to 0..1; for
                            // example, 5 s into a 20 s file gives 0.25.
                            if (durationUs > 0) progress((info.presentationTimeUs.toFloat() / durationUs).coerceIn(0f, 1f))
                        }
                        dec.releaseOutputBuffer(ix, false)
                        if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                            // The decoder's end of stream is passed on as an empty encoder input
                            // with the same flag, so the encoder emits its own end of stream and
                            // the loop can end.
                            enc.queueInputBuffer(encoderInput(), 0, 0, info.presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            decodeDone = true
                        }
                        moved = true
                    }
                }
                // Once decoding is over only encoder output remains, so the drain blocks for up to
                // the timeout instead of polling.
                if (drainEncoder(if (decodeDone) TIMEOUT_US else 0)) moved = true
                // A codec that stops answering for about ten seconds ends the burn as failed.
                idle = if (moved) 0 else idle + 1
                // The idle count resets on any movement, and 1000 rounds in a row without one
                // count as a stall.
                if (idle > 1000) throw IllegalStateException("codec stalled")
            }

            // The audio samples are copied untouched, after the video.
            if (muxAudio >= 0 && muxVideo >= 0) {
                // A separate extractor reads the audio from its first sample, leaving the video
                // extractor as it was.
                val audio = MediaExtractor()
                try {
                    audio.setDataSource(input.absolutePath)
                    audio.selectTrack(audioTrack)
                    // Each audio sample is read whole into this buffer at offset 0 and written
                    // from there.
                    val buffer = ByteBuffer.allocate(1024 * 1024)
                    val audioInfo = MediaCodec.BufferInfo()
                    while (true) {
                        audioInfo.offset = 0
                        audioInfo.size = audio.readSampleData(buffer, 0)
                        if (audioInfo.size < 0) break
                        audioInfo.presentationTimeUs = audio.sampleTime
                        audioInfo.flags = audio.sampleFlags
                        mux.writeSampleData(muxAudio, buffer, audioInfo)
                        audio.advance()
                    }
                } finally {
                    audio.release()
                }
            }
            progress(1f)
            // With no video track in the muxer it never started, so stop is skipped and the burn
            // counts as failed.
            if (muxVideo < 0) return false
            mux.stop()
            // A muxer that started but received no frame data is still reported as a failure.
            return framesWritten > 0
        } catch (e: Exception) {
            Log.e(TAG, "burn failed: ${e.message}", e)
            return false
        } finally {
            // Each release step is wrapped on its own, so one failing call does not stop the ones
            // after it.
            runCatching { decoder?.stop() }
            runCatching { decoder?.release() }
            runCatching { encoder?.stop() }
            runCatching { encoder?.release() }
            runCatching { muxer?.release() }
            extractor.release()
        }
    }

    /** Copies the Y, U and V planes of a decoded frame into an encoder input frame. */
    private fun copyPlanes(src: Image, dst: Image) {
        // Only the area both images share is copied. Chroma planes are half size, rounded up; for
        // example, a 1281x721 frame gives 641x361 chroma.
        val w = minOf(src.width, dst.width)
        val h = minOf(src.height, dst.height)
        for (p in 0 until 3) {
            val sp = src.planes[p]
            val dp = dst.planes[p]
            val pw = if (p == 0) w else (w + 1) / 2
            val ph = if (p == 0) h else (h + 1) / 2
            val sb = sp.buffer
            val db = dp.buffer
            // With tightly packed pixels, whole rows move as bulk copies at each row's start.
            // Otherwise, as with interleaved chroma, each byte is addressed through its own row
            // and pixel stride.
            if (sp.pixelStride == 1 && dp.pixelStride == 1) {
                val row = ByteArray(pw)
                for (y in 0 until ph) {
                    sb.position(y * sp.rowStride); sb.get(row)
                    db.position(y * dp.rowStride); db.put(row)
                }
            } else {
                for (y in 0 until ph) for (x in 0 until pw) {
                    db.put(y * dp.rowStride + x * dp.pixelStride, sb.get(y * sp.rowStride + x * sp.pixelStride))
                }
            }
        }
    }

    /** The cue band: rendered once per text with Canvas, then blended into the frame's YUV planes. */
    private class CueOverlay(private val width: Int, height: Int) {
        /**
         * Text is 1/24 of the frame height but never below 12. For example, a height of 1080 gives
         * 45, a band of 72, and a top of 1080-72-27 = 981 cleared to 980. The and 1.inv() makes
         * the band height and top even, so they line up with the 2x2 chroma grid.
         */
        private val textSize = maxOf(12f, height / 24f)
        private val bandHeight = (textSize * 1.6f).toInt() and 1.inv()
        private val top = (height - bandHeight - height / 40) and 1.inv()
        /**
         * ARGB copy of the rendered band, reused for every frame while the cue text stays the
         * same.
         */
        private val pixels = IntArray(width * bandHeight)
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = this@CueOverlay.textSize
            typeface = Typeface.MONOSPACE
        }
        /**
         * The text last rendered into pixels; null until the first cue is drawn.
         */
        private var text: String? = null

        fun draw(image: Image, cueText: String?) {
            // Frames with no active cue are left untouched.
            if (cueText == null) return
            if (cueText != text) {
                val bitmap = Bitmap.createBitmap(width, bandHeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                canvas.drawColor(0x99000000.toInt())
                // The text starts half a text size from the left edge, with its baseline a third
                // of a text size below the band's middle.
                canvas.drawText(cueText, textSize / 2, bandHeight / 2 + textSize / 3, paint)
                bitmap.getPixels(pixels, 0, width, 0, 0, width, bandHeight)
                bitmap.recycle()
                text = cueText
            }
            val planes = image.planes
            val w = minOf(width, image.width)
            for (y in 0 until bandHeight) {
                val fy = top + y
                if (fy < 0 || fy >= image.height) continue
                for (x in 0 until w) {
                    val argb = pixels[y * width + x]
                    val a = (argb ushr 24) / 255f
                    // Fully transparent pixels leave all three planes as they are.
                    if (a == 0f) continue
                    val r = (argb shr 16) and 0xFF
                    val g = (argb shr 8) and 0xFF
                    val b = argb and 0xFF
                    // BT.601 limited range, as the camera's encoders write it.
                    blend(planes[0], x, fy, 16 + 0.257f * r + 0.504f * g + 0.098f * b, a)
                    // Chroma is taken from the top-left pixel of each 2x2 block, since the U and V
                    // planes hold one value per block.
                    if (x % 2 == 0 && fy % 2 == 0) {
                        blend(planes[1], x / 2, fy / 2, 128 - 0.148f * r - 0.291f * g + 0.439f * b, a)
                        blend(planes[2], x / 2, fy / 2, 128 + 0.439f * r - 0.368f * g - 0.071f * b, a)
                    }
                }
            }
        }

        private fun blend(plane: Image.Plane, x: Int, y: Int, value: Float, a: Float) {
            // The byte is addressed by row and pixel stride, so planar and interleaved planes both
            // work. The result is old*(1-a)+value*a, clamped to 0..255; for example, old 200,
            // value 16 and a 0.6 give 89.
            val i = y * plane.rowStride + x * plane.pixelStride
            val old = plane.buffer.get(i).toInt() and 0xFF
            plane.buffer.put(i, (old * (1 - a) + value * a).toInt().coerceIn(0, 255).toByte())
        }
    }
}
