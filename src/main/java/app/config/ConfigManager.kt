package app.config

import android.content.Context
import com.norvomex.app.dashcam.DashcamConfig

/** The dashcam settings under the name the service and its pieces use; see [DashcamConfig]. */
class ConfigManager(context: Context) : DashcamConfig(context)
