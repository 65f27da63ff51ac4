// Stands in for TypeToken of KotlinPreferences (com.marcinmoskala.kotlinpreferences), which no
// registry serves. Subclassed anonymously, `object : TypeToken<List<Foo>>() {}.type`, it captures
// the full generic type that a property holds, so the serializer can rebuild it.
package com.marcinmoskala.kotlinpreferences

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

abstract class TypeToken<T> {
    val type: Type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
}
