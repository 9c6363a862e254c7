/*
 * Forwards one batch of values unchanged to the given collector.
 */
package app.ui.updates

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun flowBatchCollector(target: FlowCollector<Array<Any?>>, values: Array<Any?>) {
        target.emit(values)
    }
