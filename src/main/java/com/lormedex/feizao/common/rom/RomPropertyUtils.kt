/*
 * Calls SystemProperties.get(String) through reflection, so any failure (the class or method not
 * found, or the call throwing) and an empty value both come back as null.
 */
package com.lormedex.feizao.common.rom

/**
 * Reads Android system properties.
 */
object RomPropertyUtils {

    /**
     * The property's value, or null when it is unset or cannot be read.
     */
    @JvmStatic
    fun getProp(name: String): String? {
        return try {
            val value = Class.forName("android.os.SystemProperties")
                .getMethod("get", String::class.java).invoke(null, name) as String?
            if (value.isNullOrEmpty()) null else value
        } catch (e: Exception) {
            null
        }
    }
}
