// Bridges: camera.ViewMode is CameraX's androidx.camera.video.Recording (DashcamService's recorder),
// camera.SessionHandle its androidx.camera.core.Camera (the handle bindToLifecycle returns).
package camera

typealias ViewMode = androidx.camera.video.Recording
typealias SessionHandle = androidx.camera.core.Camera
