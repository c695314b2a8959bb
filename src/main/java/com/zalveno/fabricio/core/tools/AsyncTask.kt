package com.zalveno.fabricio.core.tools

import android.os.AsyncTask

/**
 * Runs procedure on a worker thread through TaskService and nothing on the main thread.
 * Tasks run on the shared pool rather than one after another, so a slow network call does not hold
 * back the others.
 */
fun asyncTask(procedure: () -> Unit) {
    TaskService(background = procedure).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
}

/**
 * start runs on the main thread before procedure, procedure on a worker thread, and end on the
 * main thread with procedure's result.
 */
@Suppress("UNCHECKED_CAST")
fun <T> asyncTask(procedure: () -> T, end: (T) -> Unit, start: () -> Unit = {}) {
    TaskService(start, procedure) { end(it as T) }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
}
