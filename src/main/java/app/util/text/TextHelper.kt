/*
 * Gathers stateless one-line helpers that join strings, numbers and objects, using either the +
 * operator or StringBuilder appends, plus a few arithmetic, logging and lookup helpers. Some
 * helpers return the builder and others return a finished String. A null part is converted to the
 * text null.
 */
package app.util.text

import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import app.ads.AdUtils
import com.blankj.utilcode.util.RomUtils
import com.google.firebase.analytics.FirebaseAnalytics
import kotlin.jvm.internal.Ref
import org.xmlpull.v1.XmlPullParser

object TextHelper {
    /**
     * AdUtils.check runs only for its side effect. The result is always a new ObjectRef whose
     * element starts as null.
     */
    fun createRef(o: Any?) = AdUtils.check(o).let { Ref.ObjectRef<Any?>() }
    fun logWarning(prefix: String, code: Int, tag: String) = Log.w(tag, "$prefix$code")
    fun appendMixed(b: StringBuilder, i1: Int, s1: String, i2: Int, s2: String) = b.append(i1).append(s1).append(i2).append(s2)
    fun appendWithLong(b: StringBuilder, s1: String, l: Long, s2: String) = b.append(s1).append(l).append(s2)
    fun appendFour(b: StringBuilder, s1: String, s2: String, s3: String, s4: String) = b.append(s1).append(s2).append(s3).append(s4)
    fun isRomName(name: String) = name == RomUtils.getRomInfo().name
    fun concatWithInt(capacity: Int, prefix: String, value: Int) = StringBuilder(capacity).append(prefix).append(value).toString()
    /**
     * For example, t=3, min=1, range=2 and base=10 give (3-1)*2+10 = 14.
     */
    fun lerp(t: Float, min: Float, range: Float, base: Float) = (t - min) * range + base
    /**
     * Uses Int math that multiplies before dividing and truncates toward zero. For example,
     * 7*3/2+1 gives 21/2 = 10, plus 1 = 11.
     */
    fun scaleAndOffset(value: Int, multiplier: Int, divisor: Int, offset: Int) = (value * multiplier / divisor) + offset
    /**
     * A null s becomes the text null, so concatInt(null, 3) gives null3.
     */
    fun concatInt(s: String?, i: Int) = s + i
    fun concatIntSuffix(s: String?, i: Int, suffix: String?) = s + i + suffix
    fun concatIntPair(s: String?, i1: Int, middle: String?, i2: Int) = s + i1 + middle + i2
    fun concatLong(s: String?, l: Long) = s + l
    fun concatLongSuffix(s: String?, l: Long, suffix: String?) = s + l + suffix
    fun concatUri(s: String?, uri: Uri?) = s + uri
    fun concatFragment(s1: String?, f: Fragment?, s2: String?) = s1 + f + s2
    fun concatTwo(s1: String?, s2: String?) = s1 + s2
    fun concatThree(s1: String?, s2: String?, s3: String?) = s1 + s2 + s3
    fun concatFour(s1: String?, s2: String?, s3: String?, s4: String?) = s1 + s2 + s3 + s4
    /**
     * Int arithmetic wraps on overflow. For example, a hash of 10 with offset 2 and multiplier 3
     * gives 36.
     */
    fun hashMix(s: String, offset: Int, multiplier: Int) = (s.hashCode() + offset) * multiplier
    /**
     * This helper and the three after it return the whole text of b as a String, including
     * anything b held before the call.
     */
    fun appendIntAndText(b: StringBuilder, i: Int, s: String?) = b.append(i).append(s).toString()
    fun appendTwo(b: StringBuilder, s1: String?, s2: String?) = b.append(s1).append(s2).toString()
    fun appendThree(b: StringBuilder, s1: String?, s2: String?, s3: String?) = b.append(s1).append(s2).append(s3).toString()
    fun appendPosition(p: XmlPullParser, b: StringBuilder, s: String?) = b.append(p.getPositionDescription()).append(s).toString()
    /**
     * Logs the analytics event first, then returns a new builder holding s2 and s3.
     */
    fun logEventAndBuild(a: FirebaseAnalytics, s1: String, b: Bundle?, s2: String?, s3: String?) = a.logEvent(s1, b).let { StringBuilder().append(s2).append(s3) }
    fun newBuilder(initial: String) = StringBuilder().append(initial)
    fun buildString(first: String, i1: Int, second: String) = StringBuilder().append(first).append(i1).append(second)
    fun buildStringMixed(first: String, i1: Int, second: String, i2: Int, third: String) = StringBuilder().append(first).append(i1).append(second).append(i2).append(third)
    fun buildStringLong(first: String, l: Long, second: String) = StringBuilder().append(first).append(l).append(second)
    fun buildStringPair(first: String, second: String) = StringBuilder().append(first).append(second)
    fun buildStringTriple(a: String?, b: String?, c: String?) = StringBuilder().append(a).append(b).append(c)
    fun buildStringFive(a: String?, b: String?, c: String?, d: String?, e: String?) = StringBuilder().append(a).append(b).append(c).append(d).append(e)
    
}
