/*
 * Bundles the executor, dispatcher and store a task runs with, plus a mutable payload slot that
 * starts out null.
 */
package app.core;

import java.util.concurrent.Executor;

public final class TaskContext {
    public final Executor executor;
    public final app.data.Dispatcher dispatcher;
    public final Store store;
    public Payload state = null;

    public TaskContext(app.concurrent.ExecutorHandle executor, app.data.Dispatcher dispatcher, app.data.DataStore store) {
        this.executor = executor;
        this.dispatcher = dispatcher;
        this.store = store;
    }
}
