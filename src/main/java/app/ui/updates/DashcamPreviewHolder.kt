package app.ui.updates

// DashboardRefreshTask names the dashcam's shared state without an import.
typealias DashcamPreviewHolder = dashcam.DashcamPreviewHolder
