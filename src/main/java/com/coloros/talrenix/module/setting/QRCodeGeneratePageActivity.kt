/*
 * Builds a QR code bitmap from an instruction string, shows it in one image view and redraws it
 * when a newer instruction arrives. onCreate sets the layout and toolbar, draws the code from the
 * launch intent, then registers instructionReceiver with LocalBroadcastManager. onDestroy
 * unregisters it, so the receiver redraws only while the activity exists. Both paths go through
 * showCode.
 */
package com.coloros.talrenix.module.setting

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.binding.visibility.CommonUtils

import com.coloros.talrenix.R
import com.coloros.talrenix.base.BaseActivity
import com.coui.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

import usage.ui.dpToPx

/**
 * Shows a guard instruction as a QR code for the guardian's phone to scan. It opens from the
 * instruction notification (extra "extra_instruction"); while it is open, a newer instruction
 * arrives as the local broadcast BROADCAST_START_GUARDMODIFY (extra "instruction").
 */
class QRCodeGeneratePageActivity : BaseActivity() {

    /**
     * A broadcast without the "instruction" extra clears the code, since showCode treats null like
     * an empty string.
     */
    private val instructionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            showCode(CommonUtils.getStringExtraSafe(intent, "instruction"))
        }
    }

    private fun setupToolbar() {
        val toolbar = findViewById<COUIToolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(getString(R.string.setting_qr_generate_operate_title))
        val statusBar = CommonUtils.addStatusBarView(
            this,
            findViewById<AppBarLayout>(R.id.app_bar_layout), true
        )
        // Giving the added status bar view and the toolbar the same colour makes them one
        // continuous band.
        statusBar.setBackgroundColor(attrColor)
        toolbar.setBackgroundColor(attrColor)
    }

    /** An empty instruction leaves the page without a code. */
    private fun showCode(instruction: String?) {
        val image = findViewById<ImageView>(R.id.qr_code_image)
        if (instruction.isNullOrEmpty()) {
            image.setImageDrawable(null)
            return
        }
        // The writer is asked for a size-by-size matrix, which the loop below reads cell by cell.
        val size = QR_CODE_SIZE_DP.dpToPx()
        val matrix = QRCodeWriter().encode(instruction, BarcodeFormat.QR_CODE, size, size)
        // Pixels are row-major: index it is column it % size and row it / size. With size 480,
        // index 961 is column 1, row 2. Set cells become black, the rest white.
        val pixels = IntArray(size * size) { if (matrix[it % size, it / size]) Color.BLACK else Color.WHITE }
        image.setImageBitmap(Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_code_generate_page)
        setupToolbar()
        showCode(CommonUtils.getStringExtraSafe(intent, "extra_instruction"))
        // Registered after the first code is drawn, so a broadcast can replace the launch code but
        // is never overwritten by it.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            instructionReceiver, IntentFilter("com.coloros.talrenix.BROADCAST_START_GUARDMODIFY")
        )
    }

    override fun onDestroy() {
        // Unregistering here matches the registration in onCreate; otherwise the manager would
        // keep holding the receiver, and through it this activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(instructionReceiver)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow just finishes the page, returning to whatever started it.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val QR_CODE_SIZE_DP = 240
    }
}
