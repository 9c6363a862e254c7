package app.obd

import kotlinx.coroutines.Deferred

/**
 * Suspends until [job] completes; rethrows its failure.
 */
internal suspend fun awaitJob(job: Deferred<*>) {
    // Returns only once the job finishes, whatever its result.
    job.await()
}
