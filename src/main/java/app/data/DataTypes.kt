// The dispatcher and store a task runs with (app/core/TaskContext.java).
package app.data

/** Hands a task's results on. */
interface Dispatcher

/** The store a task reads and writes. */
interface DataStore : app.core.Store
