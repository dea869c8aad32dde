// Stand-in for the app framework's runtime (io.dcloud.uts): its JSON object and JSON.stringify.
// A UTSJSONObject keeps keyed values, and reads and writes the properties that its subclasses declare under their names.
package io.dcloud.uts

import java.lang.reflect.Field
import java.lang.reflect.Modifier

open class UTSJSONObject {
    private val values = LinkedHashMap<String, Any?>()

    /** The properties that subclasses declare, by name. */
    private fun declared(): kotlin.collections.Map<String, Field> {
        val fields = LinkedHashMap<String, Field>()
        var type: Class<*> = javaClass
        while (type != UTSJSONObject::class.java) {
            for (field in type.declaredFields) {
                if (!Modifier.isStatic(field.modifiers) && !field.isSynthetic && '$' !in field.name) {
                    field.isAccessible = true
                    fields.putIfAbsent(field.name, field)
                }
            }
            type = type.superclass
        }
        return fields
    }

    operator fun get(key: String): Any? = declared()[key]?.get(this) ?: values[key]

    operator fun set(key: String, value: Any?) {
        val field = declared()[key]
        if (field != null) field.set(this, value) else values[key] = value
    }

    fun getNumber(key: String): Number? = get(key) as? Number

    fun getString(key: String): String? = get(key) as? String

    fun getArray(key: String): UTSArray<Any?>? = get(key) as? UTSArray<Any?>

    internal fun entries(): List<Pair<String, Any?>> =
        declared().map { (name, field) -> name to field.get(this) } + values.toList()
}

object JSON {
    fun stringify(value: Any?): String = StringBuilder().also { write(it, value) }.toString()

    private fun write(out: StringBuilder, value: Any?) {
        // Doubles print in Kotlin's form, so 1.0 comes out as 1.0 and 1e21 as 1.0E21, where
        // JavaScript's JSON.stringify writes 1 and 1e+21.
        when (value) {
            null -> out.append("null")
            is String -> quote(out, value)
            is Boolean -> out.append(value)
            is Number -> out.append(if (value.toDouble().isFinite()) value.toString() else "null")
            is UTSJSONObject -> writeObject(out, value.entries())
            is kotlin.collections.Map<*, *> -> writeObject(out, value.map { (k, v) -> k.toString() to v })
            is Iterable<*> -> {
                out.append('[')
                value.forEachIndexed { i, item -> if (i > 0) out.append(','); write(out, item) }
                out.append(']')
            }
            else -> quote(out, value.toString())
        }
    }

    private fun writeObject(out: StringBuilder, entries: List<Pair<String, Any?>>) {
        out.append('{')
        entries.forEachIndexed { i, (key, item) ->
            if (i > 0) out.append(',')
            quote(out, key)
            out.append(':')
            write(out, item)
        }
        out.append('}')
    }

    private fun quote(out: StringBuilder, text: String) {
        out.append('"')
        for (c in text) {
            when {
                c == '"' || c == '\\' -> out.append('\\').append(c)
                c == '\n' -> out.append("\\n")
                c < ' ' -> out.append(String.format("\\u%04x", c.code))
                else -> out.append(c)
            }
        }
        out.append('"')
    }
}
