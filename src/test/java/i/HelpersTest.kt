/*
 * Checks small helper types one by one: the unsigned wrappers and array iterators of this package,
 * KotlinVersion packing, CallbackDispatcher, ExpiringHolder, RomConfigs lookup by file name, and
 * ScanStatusView's summary text. Each test builds its object directly and asserts on the result;
 * only the summary test needs an Android context.
 */
package i

import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import app.ads.ExpiringHolder
import app.ralronor.ScanStatusView
import app.store.config.RomConfigs
import callbacks.CallbackDispatcher
import callbacks.MessageCallback
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HelpersTest {

    @Test
    fun unsignedTypesOrderAndPrintAsUnsigned() {
        // Built from -1, each wrapper keeps all bits set, so with unsigned ordering it compares
        // above the signed maximum.
        assertTrue(UByte(-1) > UByte(127))
        assertTrue(UShort(-1) > UShort(Short.MAX_VALUE))
        assertTrue(UInt(-1) > UInt(Int.MAX_VALUE))
        assertTrue(ULong(-1) > ULong(Long.MAX_VALUE))
        assertEquals("255 65535 4294967295", "${UByte(-1)} ${UShort(-1)} ${UInt(-1)}")
        assertEquals("18446744073709551615", ULong(-1).toString())
        // Long.MIN_VALUE has only the top bit set, which prints as 2^63 when read as unsigned.
        assertEquals("9223372036854775808", ULong(Long.MIN_VALUE).toString())
        assertEquals(listOf<Short>(1, -2), ShortArrayIterator(shortArrayOf(1, -2)).asSequence().toList())
        // nextInt on an exhausted iterator throws NoSuchElementException, as the Iterator contract
        // requires.
        assertThrows(NoSuchElementException::class.java) { IntArrayIterator(intArrayOf()).nextInt() }
    }

    @Test
    fun versionPacksOneByteAComponentAndRejectsOutOfRange() {
        // One byte per component: 1*65536 + 5*256 + 31 = 66847.
        assertEquals(66847, KotlinVersion.t.o)
        assertEquals("1.5.31", KotlinVersion.t.toString())
        // 0.255.255 packs to 65535, just below the 65536 of 1.0.0.
        assertTrue(KotlinVersion(0, 255, 255) < KotlinVersion(1, 0, 0))
        assertEquals(KotlinVersion(1, 5, 31), KotlinVersion.t)
        // 256 does not fit in a component's byte, so construction throws.
        assertThrows(IllegalArgumentException::class.java) { KotlinVersion(256, 0, 0) }
    }

    @Test
    fun dispatcherDropsACallbackOnceItIsDone() {
        val got = mutableListOf<String>()
        // Builds a callback that records into got; its isDone answer is fixed when it is created.
        fun cb(name: String, done: Boolean) = object : MessageCallback {
            override fun onMessage(msg: String) { got += "$name:$msg" }
            override fun onComplete() { got += "$name:done" }
            override fun isDone() = done
        }
        val d = CallbackDispatcher()
        d.callbacks += cb("once", true); d.callbacks += cb("all", false)
        d.dispatchMessage("m")
        d.dispatchComplete()
        // "once" reports done, so it gets the message and is dropped before dispatchComplete;
        // "all" gets both calls.
        assertEquals(listOf("once:m", "all:m", "all:done"), got)
    }

    @Test
    fun holderGivesAFreshValueOnceAndNoneAfterTheHour() {
        val h = ExpiringHolder<String>()
        // 3_590_000 ms is 10 s short of an hour, so the first take returns the value. The second
        // take returns null, so taking clears the holder.
        h.value = "ad"; h.timestamp = System.currentTimeMillis() - 3_590_000
        assertEquals("ad", h.takeIfFresh())
        assertNull(h.takeIfFresh())
        // 3_610_000 ms is 10 s past the hour, so even a value that was just set is refused.
        h.value = "ad"; h.timestamp = System.currentTimeMillis() - 3_610_000
        assertNull(h.takeIfFresh())
    }

    @Test
    fun romConfigsFindsBuiltinRomsByFileNameOnly() {
        val c = RomConfigs()
        assertNull(c.findRomByFileName(null))
        assertEquals("Contra", c.findRomByFileName("contra_1988.nes")?.name)
        // A name that only extends a built-in file name does not match, so lookup needs the exact
        // file name.
        assertNull(c.findRomByFileName("super_mario_bros_1985_Invincible.nes"))
    }

    @Test
    fun summaryStylesOnlyTheCountDigits() {
        val s = ScanStatusView.formatSummary(View(RuntimeEnvironment.getApplication()), 12, 345)
        val lines = s.toString().split("\n")
        assertTrue(lines[0].startsWith("12 ") && lines[1].startsWith("345 "))
        val spans = s.getSpans(0, s.length, ForegroundColorSpan::class.java).map { s.getSpanStart(it) to s.getSpanEnd(it) }
        // Color spans cover only the digits: 0..2 for "12", and on the second line the three
        // characters of "345" after the newline at index lines[0].length.
        assertEquals(listOf(0 to 2, lines[0].length + 1 to lines[0].length + 4), spans.sortedBy { it.first })
        assertEquals(2, s.getSpans(0, s.length, RelativeSizeSpan::class.java).size)
    }
}
