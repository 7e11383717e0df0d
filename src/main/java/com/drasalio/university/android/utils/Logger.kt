/*
 * Filters and forwards messages to android.util.Log under one fixed tag. Each short method maps to
 * a priority, and the Throwable overloads append the stack trace text before taking the same path.
 * A message is written only if ENABLE_LOGS is true, its level is at least LEVEL, and it is not
 * empty.
 */
package com.drasalio.university.android.utils

import android.text.TextUtils
import android.util.Log

/**
 * Common logging utility
 */
object Logger {
    val ENABLE_LOGS = true
    val TAG = "Apnamba"

    /**
     * Minimum priority that gets written. Android numbers the levels from VERBOSE (2) to ASSERT
     * (7), so the default ERROR (6) lets only e and wtf through.
     */
    var LEVEL = Log.ERROR

    fun log(level: Int, msg: String) {
        if (!ENABLE_LOGS) {
            return
        }

        if (level < LEVEL) {
            return
        }

        if (TextUtils.isEmpty(msg)) {
            return
        }

        // Levels outside the six Android constants fall into the empty branch and are dropped.
        when (level) {
            Log.VERBOSE -> Log.v(TAG, msg)
            Log.DEBUG -> Log.d(TAG, msg)
            Log.INFO -> Log.i(TAG, msg)
            Log.WARN -> Log.w(TAG, msg)
            Log.ERROR -> Log.e(TAG, msg)
            Log.ASSERT -> Log.wtf(TAG, msg)
            else -> {
            }
        }
    }

    fun d(msg: String) {
        log(Log.DEBUG, msg)
    }

    fun v(msg: String) {
        log(Log.VERBOSE, msg)
    }

    fun i(msg: String) {
        log(Log.INFO, msg)
    }

    fun w(msg: String) {
        log(Log.WARN, msg)
    }

    fun e(msg: String) {
        log(Log.ERROR, msg)
    }

    fun wtf(msg: String) {
        log(Log.ASSERT, msg)
    }

    fun d(msg: String, throwable: Throwable) {
        d(msg + "\n" + Log.getStackTraceString(throwable))
    }

    fun v(msg: String, throwable: Throwable) {
        v(msg + "\n" + Log.getStackTraceString(throwable))
    }

    fun i(msg: String, throwable: Throwable) {
        i(msg + "\n" + Log.getStackTraceString(throwable))
    }

    fun w(msg: String, throwable: Throwable) {
        w(msg + "\n" + Log.getStackTraceString(throwable))
    }

    fun e(msg: String, throwable: Throwable) {
        e(msg + "\n" + Log.getStackTraceString(throwable))
    }

    fun wtf(msg: String, throwable: Throwable) {
        wtf(msg + "\n" + Log.getStackTraceString(throwable))
    }
}
