/*
 * Collects optional callbacks for a task and runs them through one lazily created AsyncTaskBase,
 * whose overridden hooks read the builder's fields each time a hook runs. Setters return the
 * builder for chaining, and setBackground must be called before execute.
 */
package com.selsatix.task.async

class AsyncTaskBuilder<T> {
    private var preExecute: (() -> Unit)? = null
    private var postExecute: ((T) -> Unit)? = null
    private var background: (() -> T)? = null
    private var onException: ((Throwable) -> Unit)? = null

    /**
     * The task instance of this builder, created lazily on first execution.
     */
    private val singleTask: AsyncTaskBase<Any?> by lazy(SingleTaskFactory())


    fun setPreExecute(preExecute: () -> Unit): AsyncTaskBuilder<T> {
        this.preExecute = preExecute
        return this
    }

    fun setBackground(background: () -> T): AsyncTaskBuilder<T> {
        this.background = background
        return this
    }

    fun setOnException(exception: (Throwable) -> Unit): AsyncTaskBuilder<T> {
        this.onException = exception
        return this
    }

    fun setPostExecute(postExecute: (T) -> Unit): AsyncTaskBuilder<T> {
        this.postExecute = postExecute
        return this
    }


    /**
     * Start the task
     * Throw an Exception if background is null
     */
    fun execute() {
        // Without this check, doInBackground's safe call would yield null, and postExecute would
        // receive that null cast to T.
        if (background == null) throw IllegalStateException("You should set background first to start new task!")
        // The first call creates the task, and later calls reuse that same instance.
        singleTask.execute()
    }

    /**
     * Creates the task that forwards its callbacks to this builder
     */
    private inner class SingleTaskFactory() : () -> AsyncTaskBase<Any?> {

        override fun invoke(): AsyncTaskBase<Any?> {
            // Each hook looks up the builder's current field when it runs, so setters called after
            // the task exists still take effect, and an unset callback is simply skipped.
            return object : AsyncTaskBase<Any?>() {
                override fun onPreExecute() {
                    preExecute?.invoke()
                }

                override fun doInBackground(): Any? {
                    return background?.invoke()
                }

                override fun onException(throwable: Throwable) {
                    onException?.invoke(throwable)
                }


                @Suppress("UNCHECKED_CAST")
                override fun onSuccess(result: Any?) {
                    // T is erased, so this cast is unchecked and passes on whatever doInBackground
                    // returned.
                    postExecute?.invoke((result as T))
                }
            }
        }

    }
}
