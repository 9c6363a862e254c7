package preview

typealias DashcamPreviewHolder = dashcam.DashcamPreviewHolder
