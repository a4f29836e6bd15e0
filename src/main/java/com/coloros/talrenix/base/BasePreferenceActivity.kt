package com.coloros.talrenix.base

import android.os.Bundle

/**
 * 作为Activity的preference的基类
 */
abstract class BasePreferenceActivity : CoroutineActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492893)
    }
}
