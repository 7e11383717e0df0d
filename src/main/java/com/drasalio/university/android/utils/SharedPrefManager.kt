/*
 * Wraps one private SharedPreferences file, reached through the static
 * CommonApplication.application, behind a lazily created shared instance. Writes go through
 * savePreference, which stores only String, Boolean and Int values and ignores other types. Each
 * write method applies its editor in a finally block, even after an error. Reads reject a null key
 * and return the supplied default when the application is not yet available.
 */
package com.drasalio.university.android.utils

import android.content.Context
import android.content.SharedPreferences
import com.drasalio.university.android.CommonApplication

/**
 * A wrapper class for all the operation related to Shared Preference
 */
class SharedPrefManager {

    val SHARED_PREF_FILE = "finalrevise_pref"

    companion object {
        private var mInstance: SharedPrefManager? = null
        /**
         * Creates the instance on the first call, checking again inside the class lock so that
         * concurrent first calls do not both construct it.
         */
        fun getInstance(): SharedPrefManager? {
                if (mInstance == null) {
                    synchronized(SharedPrefManager::class.java) {
                        if (mInstance == null) {
                            mInstance = SharedPrefManager()
                        }
                    }
                }
                return mInstance
            }
    }

    /**
     * Fetched again on every access, so it is null whenever CommonApplication.application is null.
     */
    private val systemSharedPreference: SharedPreferences?
        get() = CommonApplication.application?.getSharedPreferences(SHARED_PREF_FILE, Context.MODE_PRIVATE)

    /**
     * Each read calls edit() again, so callers keep the editor in a local and apply that same one.
     */
    val sharedPreferenceEditor: SharedPreferences.Editor?
        get() = systemSharedPreference?.edit()

    private fun savePreference(editor: SharedPreferences.Editor?, key: String, value: Any?) {

        if (null == editor)
            return

        if (value is String) {
            editor.putString(key, value)
        } else if (value is Boolean) {
            editor.putBoolean(key, value)
        } else if (value is Int) {
            editor.putInt(key, value)
        }

    }

    fun putPreference(key: String, value: Any?) {
        // A null value becomes the empty string and is stored as a String.
        val v = value ?: ""
        val editor = sharedPreferenceEditor
        try {
            savePreference(editor, key, v)
        } catch (e: Exception) {
            Logger.e("Error saving shared pref -> @key - $key with Value - $v", e)
        } finally {
            editor?.apply()
        }
    }

    fun putMap(values: HashMap<String, Any?>?) {
        if (null == values || values.size == 0)
            // A null or empty map throws before any editor is opened.
            throw IllegalArgumentException("Nothing to be saved.")

        val editor = sharedPreferenceEditor
        try {
            val keys = values.keys
            for (key in keys) {
                // Entries with null values are skipped by continue rather than stored as empty
                // strings.
                savePreference(editor, key, values[key] ?: continue)
            }

        } catch (e: Exception) {
            Logger.e("Error saving map in shared pref", e)
        } finally {
            editor?.apply()
        }
    }

    fun getString(key: String): String? {
        return getString(key, "")
    }

    fun getString(key: String?, defaultValue: String): String? {
        if (null == key)
            throw IllegalArgumentException("Shared Pref key can't be NULL")

        val prefs = systemSharedPreference
        return if (prefs != null) prefs.getString(key, defaultValue) else defaultValue
    }

    fun getInteger(key: String): Int {
        // A missing key and an unavailable preferences file both yield -1.
        return getInteger(key, -1)
    }

    fun getInteger(key: String?, defaultValue: Int): Int {
        if (null == key)
            throw IllegalArgumentException("Shared Pref key can't be NULL")

        val prefs = systemSharedPreference
        return prefs?.getInt(key, defaultValue) ?: defaultValue
    }

    fun getBoolean(key: String): Boolean {
        return getBoolean(key, false)
    }

    fun getBoolean(key: String?, defaultValue: Boolean): Boolean {
        if (null == key)
            throw IllegalArgumentException("Shared Pref key can't be NULL")

        val prefs = systemSharedPreference
        return if (prefs != null) prefs.getBoolean(key, defaultValue) else defaultValue
    }
}
