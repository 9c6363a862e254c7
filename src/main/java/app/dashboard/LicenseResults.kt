package app.dashboard

/** Builds a LicenseCheckResult the Kotlin way, with named arguments and their defaults (mask 0). */
fun LicenseCheckResult(
    valid: Boolean,
    reason: String? = null,
    offline: Boolean = false,
    email: String? = null,
    used: Int = 0,
    max: Int = 0,
    deviceLimit: Boolean = false
) = LicenseCheckResult(valid, reason, offline, email, used, max, deviceLimit, 0)
