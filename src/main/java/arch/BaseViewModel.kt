package arch

import androidx.lifecycle.ViewModel

/**
 * Base of the app's view models that need no Application.
 */
abstract class BaseViewModel : ViewModel()
