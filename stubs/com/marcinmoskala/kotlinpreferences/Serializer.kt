// Stands in for the Serializer interface of KotlinPreferences (com.marcinmoskala.kotlinpreferences),
// which no registry serves. PreferenceHolder stores every value that is not a primitive or a String
// as the text this serializer makes of it, e.g. gson/GsonSerializer.kt.
package com.marcinmoskala.kotlinpreferences

import java.lang.reflect.Type

interface Serializer {
    fun serialize(toSerialize: Any?): String?
    fun deserialize(serialized: String?, type: Type): Any?
}
