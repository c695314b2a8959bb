package com.zalveno.fabricio.core.tools

import android.os.AsyncTask

/**
 * Tareas asincrona simple usando los hilos de las
 * Async task
 */
class TaskService<T>(
    val pre: (() -> Unit)? = null,
    val background: () -> T?,
    val post: ((T?) -> Unit)? = null
) : AsyncTask<Void, Void, T>() {


    override fun onPostExecute(result: T?) {
        post?.invoke(result)

    }

    override fun onPreExecute() {
        pre?.invoke()
    }

    /**
     * Runs on a worker thread, while pre and post run on the main thread, so only background may
     * block.
     */
    override fun doInBackground(vararg params: Void?): T? {
        return background.invoke()
    }
}
