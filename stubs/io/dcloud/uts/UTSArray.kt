// Stand-in for the app framework's runtime (io.dcloud.uts): its array and Number operators, as the plugins call them.
package io.dcloud.uts

open class UTSArray<T> : ArrayList<T>() {
    val length: Int
        get() = size

    operator fun get(index: Number): T = get(index.toInt())

    fun push(vararg items: T): Int {
        addAll(items)
        return size
    }

    companion object {
        fun <T> fromNative(list: List<T>): UTSArray<T> = UTSArray<T>().also { it.addAll(list) }
    }
}

fun <T> utsArrayOf(vararg items: T): UTSArray<T> = UTSArray.fromNative(items.asList())

private fun Number.isWhole(): Boolean = this !is Double && this !is Float

operator fun Number.plus(other: Number): Number =
    if (isWhole() && other.isWhole()) toLong() + other.toLong() else toDouble() + other.toDouble()

operator fun Number.inc(): Number = this + 1

operator fun Number.compareTo(other: Number): Int = toDouble().compareTo(other.toDouble())

fun numberEquals(a: Any?, b: Any?): Boolean =
    if (a is Number && b is Number) a.toDouble() == b.toDouble() else a == b

/** JavaScript's toString(radix): whole numbers in that radix, anything else as its text. */
fun Any?.toString(radix: Number): String =
    if (this is Number && (isWhole() || toDouble() % 1.0 == 0.0) && !toDouble().isInfinite())
        /**
         * A fraction stays decimal whatever the radix; JavaScript converts it too, so 2.5 in radix
         * 2 is 10.1 there and 2.5 here.
         */
        java.lang.Long.toString(toLong(), radix.toInt())
    else toString()
