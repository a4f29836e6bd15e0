package app.disabledtime

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

/**
 * Subclasses launch coroutines with scope, which keeps viewModelScope's cancellation but runs the
 * work on Dispatchers.Default.
 */
abstract class BaseAppViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * 延迟获取 Application, 首次使用时才初始化
     */
    private val applicationLazy = lazy {
        getApplication<Application>()
    }

    protected fun requireApplication(): Application {
        return applicationLazy.value
    }

    protected val context: Context
        get() = requireApplication()

    /**
     * viewModelScope 的上下文, 切换到 Dispatchers.Default 执行
     */
    protected val scope: CoroutineContext = viewModelScope.coroutineContext + Dispatchers.Default

    /**
     * The dispatcher of launches that post to LiveData with setValue: the main thread.
     */
    protected fun coroutineDispatcher(): CoroutineContext = Dispatchers.Main
}
