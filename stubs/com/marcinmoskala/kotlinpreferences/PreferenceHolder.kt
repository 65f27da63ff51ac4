// Stands in for PreferenceHolder of KotlinPreferences (com.marcinmoskala.kotlinpreferences), which
// no registry serves. An `object X : PreferenceHolder()` declares `var a: T by preference(default)`
// and `var b: T? by nullablePreference<T>()`; each property lives in the Android SharedPreferences
// file named after the holder's class, under the property's name. Boolean, Int, Long, Float and
// String are stored as they are; any other type (Locale, data classes) as the text of
// [serializer]. [context] and [serializer] are set once at start-up (MainApplication.onCreate).
package com.marcinmoskala.kotlinpreferences

import android.content.Context
import android.content.SharedPreferences
import java.lang.reflect.Type
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class PreferenceHolder {

    /** Looked up on every access, so a context set again later (a new Application) is used. */
    internal val preferences: SharedPreferences
        get() = (context ?: error("PreferenceHolder.context is not set"))
            .getSharedPreferences(javaClass.name, Context.MODE_PRIVATE)

    /** The stored value, or [default] while nothing is stored under the key. */
    protected inline fun <reified T : Any> preference(
        default: T,
        key: String? = null
    ): ReadWriteProperty<PreferenceHolder, T> =
        PreferenceField(object : TypeToken<T>() {}.type, default, key)

    /** The stored value, or null while nothing is stored; setting null removes it. */
    protected inline fun <reified T : Any> nullablePreference(
        key: String? = null
    ): ReadWriteProperty<PreferenceHolder, T?> =
        PreferenceField(object : TypeToken<T>() {}.type, null, key)

    @PublishedApi
    internal class PreferenceField<T>(
        private val type: Type,
        private val default: T,
        private val key: String?
    ) : ReadWriteProperty<PreferenceHolder, T> {

        /**
         * As the library does (its default caching), the value read or set last is kept and handed
         * out again, the same object: changes made to it are seen by the next reader. Kept per
         * preferences file, so another Application (a new test) reads its own.
         */
        private var cached: Pair<SharedPreferences, T>? = null

        override fun getValue(thisRef: PreferenceHolder, property: KProperty<*>): T {
            val prefs = thisRef.preferences
            cached?.takeIf { it.first === prefs }?.let { return it.second }
            return read(prefs, property).also { cached = prefs to it }
        }

        @Suppress("UNCHECKED_CAST")
        private fun read(prefs: SharedPreferences, property: KProperty<*>): T {
            val name = key ?: property.name
            if (!prefs.contains(name)) return default
            return when (type) {
                Boolean::class.javaObjectType -> prefs.getBoolean(name, false)
                Int::class.javaObjectType -> prefs.getInt(name, 0)
                Long::class.javaObjectType -> prefs.getLong(name, 0L)
                Float::class.javaObjectType -> prefs.getFloat(name, 0f)
                String::class.java -> prefs.getString(name, null)
                else -> requireSerializer().deserialize(prefs.getString(name, null), type)
            } as T? ?: default
        }

        override fun setValue(thisRef: PreferenceHolder, property: KProperty<*>, value: T) {
            val name = key ?: property.name
            cached = thisRef.preferences to value
            val editor = thisRef.preferences.edit()
            when (value) {
                null -> editor.remove(name)
                is Boolean -> editor.putBoolean(name, value)
                is Int -> editor.putInt(name, value)
                is Long -> editor.putLong(name, value)
                is Float -> editor.putFloat(name, value)
                is String -> editor.putString(name, value)
                else -> editor.putString(name, requireSerializer().serialize(value))
            }
            editor.apply()
        }

        private fun requireSerializer(): Serializer =
            serializer ?: error("PreferenceHolder.serializer is not set, needed to store $type")
    }

    companion object {
        var context: Context? = null
        var serializer: Serializer? = null
    }
}
