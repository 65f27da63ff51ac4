/*
 * Adapts a Gson instance to Serializer: serialize uses toJson, and deserialize reads by reflective
 * Type, rethrowing any parse failure as an Error that quotes the input string.
 */
package com.marcinmoskala.kotlinpreferences.gson

import com.google.gson.Gson
import com.marcinmoskala.kotlinpreferences.Serializer
import java.lang.reflect.Type

class GsonSerializer(val gson: Gson) : Serializer {

  override fun deserialize(serialized: String?, type: Type): Any? = try {
    gson.fromJson<Any?>(serialized, type)
  } catch (e: Throwable) {
    throw Error("Error in parsing to $type. The string to parse: \"$serialized\"", e)
  }

  override fun serialize(toSerialize: Any?): String? = gson.toJson(toSerialize)
}
