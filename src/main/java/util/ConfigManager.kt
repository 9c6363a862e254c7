// util.ConfigManager is the dashcam settings class (written as com.norvomex.app.dashcam.DashcamConfig).
package util

typealias ConfigManager = app.config.ConfigManager
