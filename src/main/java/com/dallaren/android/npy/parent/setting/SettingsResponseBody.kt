/*
 * The settings map is a read-only val initialised to null, so only reflective deserialisation can
 * fill it.
 */
package com.dallaren.android.npy.parent.setting

/**
 * The body of a settings response: the settings by name.
 */
class SettingsResponseBody {
    val settings: Map<String, Any>? = null
}
