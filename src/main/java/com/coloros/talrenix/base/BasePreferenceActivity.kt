package com.coloros.talrenix.base

import android.os.Bundle
import com.coloros.talrenix.R
import com.coui.appcompat.toolbar.COUIToolbar

/**
 * 作为Activity的preference的基类
 */
abstract class BasePreferenceActivity : CoroutineActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492893)
        // The toolbar is the action bar, so the screen's fragment can put its menu there.
        setSupportActionBar(findViewById<COUIToolbar>(R.id.preference_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }
}
