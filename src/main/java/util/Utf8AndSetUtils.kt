/*
 * Holds low-level helpers: one that runs a suspending block and resumes a coroutine, decoders that
 * turn UTF-8 byte sequences into UTF-16 chars, and set helpers for hashing and bulk removal. The
 * decoders take bytes as signed Kotlin values, so every range check compares against negative
 * numbers. Each decoder writes its output into the given array at outPtr.
 */
package util

import ads.InvalidUtf8Exception
import ads.SetWrapper
import coroutine.context.ScopedCoroutine
import coroutines.CompletedExceptionally
import coroutines.ResumeSupport
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * Thrown errors become CompletedExceptionally, and if the block has not suspended, the result is
 * handed to cont.tryResume. The token that comes back decides the outcome: RESUME_TOKEN gives
 * COROUTINE_SUSPENDED, a CompletedExceptionally rethrows its cause, and anything else is unwrapped
 * and returned.
 */
inline fun <T, R> runAndResume(cont: ScopedCoroutine<T>, receiver: R, crossinline block: R.(Continuation<T>) -> Any?): Any? {
    val result = try {
        receiver.block(cont)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val token = cont.tryResume(result)
    return if (token === ResumeSupport.RESUME_TOKEN) COROUTINE_SUSPENDED else (
            token as? CompletedExceptionally)?.let { throw it.cause } ?: ResumeSupport.unwrap(token)
}

fun Byte.isAscii(): Boolean = this >= 0

/**
 * Trail bytes 0x80 to 0xBF are -128 to -65 when signed, so anything above -65 cannot be a
 * continuation byte.
 */
fun Byte.isNotTrailByte(): Boolean = this > -65

@Throws(InvalidUtf8Exception::class)
fun decodeTwoByteSequence(
        b1: Byte,
        b2: Byte,
        out: CharArray,
        outPtr: Int
) {
    // A lead below -62, which is 0xC2, would be an overlong encoding. Example: C3 A9 gives (0x03
    // shl 6) or 0x29 = 0xE9.
    if (b1 < -62 || b2.isNotTrailByte()) {
        throw InvalidUtf8Exception.invalidUtf8()
    }
    out[outPtr] = (b1.toInt() and 0x1F shl 6 or (b2.toInt() and 0x3f)).toChar()
}

@Throws(InvalidUtf8Exception::class)
fun decodeThreeByteSequence(
        b1: Byte,
        b2: Byte,
        b3: Byte,
        out: CharArray,
        outPtr: Int
) {
    var lead = b1.toInt();
    var second = b2.toInt();
    // E0 followed by 80 to 9F would be overlong, and ED followed by A0 or above would encode a
    // surrogate.
    if (b2.isNotTrailByte() || b1 == 0xE0.toByte() && b2 < 0xA0.toByte() || b1 == 0xED.toByte() && b2 >= 0xA0.toByte() || b3.isNotTrailByte()) {
        throw InvalidUtf8Exception.invalidUtf8()
    }
    if (lead == 0xE0) lead = 0xE0
    if (lead == 0xED) lead = 0xED
    // Example: E2 82 AC gives (0x2 shl 12) or (0x02 shl 6) or 0x2C = 0x20AC.
    out[outPtr] = (lead and 0xF shl 12 or (second and 0x3f shl 6) or (b3.toInt() and 0x3f)).toChar()
    return
}


/** @suppress */
@Suppress("NOTHING_TO_INLINE")
@Throws(InvalidUtf8Exception::class)
inline fun decodeFourByteSequence(
        b1: Byte,
        b2: Byte,
        b3: Byte,
        b4: Byte,
        out: CharArray,
        outPtr: Int
) {
    val lead = b1.toInt()
    val second = b2.toInt()

    // The arithmetic check accepts only planes 1 to 16: with F0, a second byte of 8F adds to -1
    // and is rejected while 90 adds to 0, and with F4, 8F gives 0x3FFFFFFF (shr 30 is 0) while 90
    // gives 0x40000000 (shr 30 is 1).
    if (
            b2.isNotTrailByte() ||
            (second + 0x70 + (lead shl 28)) shr 30 != 0 ||
            b3.isNotTrailByte() ||
            b4.isNotTrailByte()
    ) {
        throw InvalidUtf8Exception.invalidUtf8()
    }

    val codePoint = (lead and 0x07 shl 18
            or (second and 0x3f shl 12)
            or (b3.toInt() and 0x3f shl 6)
            or (b4.toInt() and 0x3f))

    // the code point still carries the plane bits, so the high surrogate base is shifted down
    out[outPtr] = ((codePoint ushr 10) + (Char.MIN_HIGH_SURROGATE.toInt() - (0x10000 ushr 10))).toChar()
    // Two chars are written, so out needs room at outPtr + 1. Example: F0 9F 98 80 is 0x1F600,
    // which becomes 0xD83D then 0xDE00.
    out[outPtr + 1] = ((codePoint and 0x3ff) + Char.MIN_LOW_SURROGATE.toInt()).toChar()
}

object SetUtils {
    @JvmStatic
    inline fun <T> Set<T>.hashCodeOfSet(): Int = fold(0) { hash, element -> hash + element.hashCode() }


    @JvmStatic
    inline fun <T> MutableSet<T>.removeAllFromIterator(iterator: Iterator<T>): Boolean {
        var result = false
        for (element in iterator) {
            // The non-short-circuit or makes remove run for every element, and the result is true
            // if any removal happened.
            result = result or remove(element)
        }
        return result
    }


    @JvmStatic
    inline fun <T> MutableSet<T>.removeAllFromSet(elements: Collection<T>): Boolean {
        var c = elements
        // A SetWrapper is unwrapped so the size and membership checks below act on the underlying
        // collection.
        if (c is SetWrapper<*>) {
            @Suppress("UNCHECKED_CAST")
            val trueSet = c.unwrap() as Collection<T>
            c = trueSet
        }
        // When the argument is a larger set, the loop walks this set and looks each element up in
        // it: 3 elements against 1000 means 3 lookups.
        return if (c is Set<T> && c.size > size) {
            var result = false
            val iterator = iterator()
            while (iterator.hasNext()) {
                if (iterator.next() in c) {
                    iterator.remove()
                    result = true
                }
            }
            result
        } else {
            removeAllFromIterator(c.iterator())
        }
    }

}
