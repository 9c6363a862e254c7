package app.obd

import java.io.File

/** The recorded chunks as render segments: [SegmentFile] is one chunk file. */
object SegmentManager {
    /**
     * The file is held as given; nothing here checks that it exists.
     */
    class SegmentFile(val file: File)
}
