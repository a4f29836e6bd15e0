package app.binding.visibility

/**
 * A screen's load or save state with its result: status 0 loading, 1 done (with data), -1 idle.
 */
class ViewState<T>(val status: Int, val data: T? = null) {

    /** The same value as status, under the name some screens read. */
    val state: Int get() = status

    override fun toString(): String = "ViewState(status=$status, data=$data)"

    object Idle {
        @JvmStatic
        fun <T> create(): ViewState<T> = ViewState(STATUS_IDLE)
    }

    companion object {
        const val STATUS_IDLE = -1
        const val STATUS_LOADING = 0
        const val STATUS_SUCCESS = 1

        @JvmStatic
        fun <T> loading(): ViewState<T> = ViewState(STATUS_LOADING)

        @JvmStatic
        fun <T> success(data: T?): ViewState<T> = ViewState(STATUS_SUCCESS, data)

        @JvmStatic
        fun <T> result(data: T?): ViewState<T> = success(data)

        @JvmStatic
        fun <T> idle(): ViewState<T> = Idle.create()

        @JvmStatic
        fun <T> reset(): ViewState<T> = Idle.create()

        @JvmStatic
        fun <T> create(status: Int): ViewState<T> = ViewState(status)
    }
}
