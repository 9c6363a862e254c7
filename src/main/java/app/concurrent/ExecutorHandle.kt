package app.concurrent

import java.util.concurrent.Executor

/** The executor a task runs on (app/core/TaskContext.java). */
interface ExecutorHandle : Executor
