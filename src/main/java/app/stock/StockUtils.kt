/*
 * Groups static helpers for the stock code: argument checks, conversions between arrays, lists and
 * price bars, boxing of primitive classes, appending and accumulating values, and ticker
 * normalisation that may query a remote match endpoint. Several helpers drive coroutine machinery.
 * Two build a job or deferred in a context combined from a scope, and start it with DEFAULT start.
 * One claims or builds a cancellable object for a child. One runs a block under a merged context,
 * picking one of three start paths. The helpers keep no shared state between calls apart from the
 * public sharedHelper field.
 */
package app.stock

import android.util.Log
import cancellable.CancellableStarts
import com.google.android.gms.internal.ads.qj0
import com.google.android.gms.internal.measurement.v9_2
import com.google.android.gms.internal.measurement.y9_2
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.ArrayList
import java.util.Locale
import jobs.JobChecks
import org.ixraro.jstock.engine.ChartDataSeries
import org.ixraro.jstock.engine.CountryUtils
import org.ixraro.jstock.engine.Code
import org.ixraro.jstock.gui.GuiUtils
import app.portfolio.PriceBar
import undispatched.UndispatchedStarts

object StockUtils : ValueSupplier {
    /**
     * Casts the object held in v9_2.n to y9_2 and returns its j() converted with toInt(), boxed as
     * Any; any other held type raises ClassCastException.
     */
    override fun getIntValue(): Any {
        val flags = FlagRegistry.flags
        return (v9_2.n.get() as y9_2).j().toInt()
    }

    @JvmField
    var sharedHelper: qj0? = null

    /**
     * A non-null transform always wins, even for null or Char values. Otherwise null and
     * CharSequence are appended directly (null appends "null", as StringBuilder does), a Char goes
     * in as one character and anything else goes in through toString().
     */
    @JvmStatic
    fun appendValue(builder: StringBuilder, value: Any?, transform: oa.l_2<Any?, CharSequence?>?) {
        when {
            transform != null -> builder.append(transform.p(value))
            value == null || value is CharSequence -> builder.append(value as CharSequence?)
            value is Char -> builder.append(value)
            else -> builder.append(value.toString())
        }
    }

    @JvmStatic
    fun startDeferred(scope: cb.f_2, transform: oa.p_2<Any?, Any?, Any?>): xa.j0_2<Any?> {
        val empty = ha.g_2.e
        val start = xa.d0_2.DEFAULT
        val context = xa.v_2.b(scope, empty)
        val deferred = xa.j0_2<Any?>(context, true)
        deferred.q0(
            start,
            deferred,
            transform
        )
        return deferred
    }

    @JvmStatic
    fun buildMap(builder: ga.f_2<*>): ga.f_2<*> {
        val backing = builder.e
        backing.c()
        backing.F = true
        return if (backing.B <= 0) {
            ga.f_2.n
        } else {
            builder
        }
    }

    @JvmStatic
    fun checkArgument(expression: Boolean) {
        if (!expression) {
            throw IllegalArgumentException()
        }
    }

    @JvmStatic
    fun checkNonNegative(value: Int, name: String) {
        if (value < 0) {
            throw IllegalArgumentException(name + " cannot be negative but was: " + value)
        }
    }

    @JvmStatic
    fun toDoubleArray(numbers: ArrayList<Double>): DoubleArray {
        val doubleArray = DoubleArray(numbers.size)
        var i = 0
        for (d in numbers) {
            doubleArray[i] = d
            i++
        }

        return doubleArray
    }

    @JvmStatic
    fun toStockDataList(stocks: ChartDataSeries): ArrayList<PriceBar> {
        // One PriceBar is added per series entry, in the order of `getTimestamp`.
        val stockDataList = ArrayList<PriceBar>()
        val size = stocks.size()
        for (i in 0 until size) {
            // getTimestamp(i) supplies the key that getStock looks up, so output order follows
            // this index sequence.
            var index = stocks.getTimestamp(i)
            val stock = stocks.getStock(index)
            var openPrice = stock.getPrevPrice()
            openPrice = stock.getOpenPrice()
            val lastPrice = stock.getLastPrice()
            val highPrice = stock.getHighPrice()
            val lowPrice = stock.getLowPrice()
            val volume = stock.getVolume()
            // The bar takes the stock's own timestamp, not the key used to look the stock up.
            val timestamp = stock.getTimestamp()
            // Arguments go in open, last, high, low, volume, timestamp order, so this must match
            // the constructor's parameter order.
            stockDataList.add(
                PriceBar(
                    openPrice,
                    lastPrice,
                    highPrice,
                    lowPrice,
                    volume,
                    timestamp
                )
            )
        }
        return stockDataList
    }

    @JvmStatic
    fun toBoxedClass(b: ta.b_2<*>): Class<*> {
        val c = (b as pa.c_2).a() as Class<*>

        if (!c.isPrimitive) {
            return c
        }

        return when (c.name) {
            "double" -> java.lang.Double::class.java
            "float" -> java.lang.Float::class.java
            "long" -> java.lang.Long::class.java
            "int" -> java.lang.Integer::class.java
            "short" -> java.lang.Short::class.java
            "byte" -> java.lang.Byte::class.java
            "char" -> java.lang.Character::class.java
            "boolean" -> java.lang.Boolean::class.java
            "void" -> Void::class.java
            else -> c
        }
    }

    @JvmStatic
    inline fun <T> getOrCreateCancellable(child: ha.d_2<T>): xa.h_2<T> {
        if (child !is cb.i_2<*>) {
            return xa.h_2(1, child)
        }
        // claim the continuation cached in the dispatched continuation, if there is one
        var claimed: xa.h_2<*>? = null
        // Repeats until the field settles. A null is replaced by the marker cb.j_2.b with nothing
        // claimed, and an xa.h_2 is swapped for the marker and claimed. The marker or a Throwable
        // loops again, and any other state throws IllegalStateException.
        loop@ while (true) {
            val updater = cb.i_2.B
            val state = updater.get(child)
            if (state == null) {
                updater.set(child, cb.j_2.b)
                claimed = null
                break
            }
            if (state is xa.h_2<*>) {
                val reusableClaimed = cb.j_2.b
                // compareAndSet is retried only while the field still holds the same object; if
                // another thread changed it, the outer loop rereads the new state.
                do {
                    if (updater.compareAndSet(child, state, reusableClaimed)) {
                        claimed = state
                        break@loop
                    }
                } while (updater.get(child) === state)
                continue
            }
            if (state !== cb.j_2.b && state !is Throwable) {
                throw IllegalStateException("Inconsistent state $state")
            }
        }
        if (claimed != null) {
            val stateUpdater = xa.h_2.A
            val state = stateUpdater.get(claimed)
            var reused: xa.h_2<*>? = null
            // An xa.q_2 state with non-null d gets n() called and is not reused, so a new xa.h_2
            // is built below.
            if (state is xa.q_2 && state.d != null) {
                claimed.n()
            } else {
                // reset the claimed continuation before reusing it
                xa.h_2.y.set(claimed, 536870911)
                stateUpdater.set(claimed, xa.b_2.e)
                reused = claimed
            }
            if (reused != null) {
                return reused as xa.h_2<T>
            }
        }
        return xa.h_2(2, child)
    }

    @JvmStatic
    fun launchCoroutine(scope: xa.b0_2, initial: oa.p_2<Any?, Any?, Any?>): xa.q1_2 {
        val empty = ha.g_2.e
        val start = xa.d0_2.DEFAULT
        val context = xa.v_2.b(scope, empty)
        val job = xa.q1_2(context, true)
        job.q0(
            start,
            job,
            initial
        )
        return job
    }

    @JvmStatic
    fun accumulate(last: Any?, element: Any?): Any? {
        return when (last) {
            null -> element
            is ArrayList<*> -> (last as ArrayList<Any?>).apply { add(element) }
            else -> ArrayList<Any?>(4).apply {
                add(last)
                add(element)
            }
        }

    }

    @JvmStatic
    fun sum(values: DoubleArray): Double {
        var sum = 0.0
        for (element in values) sum += element
        return sum
    }

    @JvmStatic
    fun normalizeCode(code: Code): Code {
        var code = code
        // Trims characters at or below space and upper-cases with the default locale, so " abc.fi"
        // is checked as "ABC.FI".
        val raw = code.toString().trim { it <= ' ' }.uppercase(Locale.getDefault())

        val length = raw.length

        // For a .NS code, the base symbol is sent to the match endpoint, and the t field of the
        // first result whose e equals NSE (ignoring case) becomes the new code with suffix .N. Any
        // exception is logged and leaves the code unchanged.
        if (raw.endsWith(".NS") && length > 3) {
            val rawWithoutNseExtension = raw.substring(0, length - ".NS".length)
            var best: String? = null
            try {
                // URL-encoding as UTF-8 keeps spaces or & in the symbol from breaking the query
                // string.
                val queryAddress = network.NetworkUtils.getEndpointUrl(network.NetworkUtils.Endpoint.GOOGLE) + "finance/match?matchtype=matchall&q=" +
                        URLEncoder.encode(rawWithoutNseExtension, "UTF-8")
                val apiResult = GuiUtils.readUrlAsString(queryAddress)

                if (apiResult != null) {
                    val data = CountryUtils.extractJson(apiResult)
                    val rawContent = CountryUtils.jsonParser.parse(MutableList::class.java, data) as MutableList<*>?
                    if (rawContent != null) {
                        val _content: MutableList<*> = rawContent
                        // Results are read in list order. Entries lacking e, or NSE entries
                        // lacking t, are skipped, and a non-map entry throws ClassCastException,
                        // which the catch below logs.
                        for (i in _content.indices) {
                            val content = _content[i] as MutableMap<*, *>
                            if (!content.containsKey("e")) continue
                            val exchange = content["e"] as String

                            if (exchange.equals("NSE", ignoreCase = true)) {
                                if (!content.containsKey("t")) continue
                                val ticker = content["t"] as String?
                                best = ticker
                                break
                            }
                        }
                    }
                }
            } catch (exp: UnsupportedEncodingException) {
                Log.e(CountryUtils.TAG, "", exp)
            } catch (exp: Exception) {
                Log.e(CountryUtils.TAG, "", exp)
            }
            if (best != null) {
                code =
                    Code.newInstance("${best}.N")
            }
        }

        // The length check keeps a bare ".FI" from becoming an empty symbol; "XYZ.FI" becomes
        // "XYZ.HE" and "XYZ.RU" becomes "XYZ.ME".
        if (raw.endsWith(".FI") && length > 3) {
            return Code.newInstance(raw.substring(0, length - 3) + ".HE")
        }
        return if (raw.endsWith(".RU") && length > 3) {
            Code.newInstance(raw.substring(0, length - 3) + ".ME")
        } else {
            // When no suffix rule applies, the caller's Code comes back as given, not the trimmed
            // upper-case form.
            code
        }
    }

    @JvmStatic
    fun runSuspending(thisRef: ja.c_2, context: ha.f_2, block: oa.p_2<Any?, Any?, Any?>): Any? {
        val oldContext = thisRef.getContext()
        val newContext: ha.f_2
        if (!(context.x0(false, xa.w_2.n) as Boolean)) {
            newContext = oldContext.j0(context)
        } else {
            newContext = xa.v_2.a(oldContext, context, false)
        }
        JobChecks.ensureActive(newContext)
        val result: Any?
        if (newContext === oldContext) {
            val coroutine = cb.x_2<Any?>(thisRef, newContext)
            result = UndispatchedStarts.startUndispatched(coroutine, coroutine, block)
        } else {
            val interceptorKey = ha.e_2.a_2.e
            // A different interceptor element means the block is started cancellably in an xa.l0_2
            // instead of running on this thread.
            if (newContext.e0(interceptorKey) != oldContext.e0(interceptorKey)) {
                val coroutine = xa.l0_2<Any?>(thisRef, newContext)
                CancellableStarts.startCancellable(block, coroutine, coroutine)
                // mark as suspended unless the result is already there
                while (true) {
                    val decisionUpdater = xa.l0_2.x
                    val decision = decisionUpdater.get(coroutine)
                    // Decision 0 is changed to 1 and the call returns COROUTINE_SUSPENDED.
                    // Decision 2 means the block already finished: its state is unwrapped and
                    // returned, and an xa.r_2 state has its a rethrown. Any other value throws
                    // IllegalStateException.
                    if (decision != 0) {
                        if (decision != 2) {
                            throw IllegalStateException("Already suspended")
                        }
                        val state = xa.j1_2.a(coroutine.S())
                        if (state is xa.r_2) {
                            throw state.a
                        }
                        return state
                    }
                    if (decisionUpdater.compareAndSet(coroutine, 0, 1)) {
                        break
                    }
                }
                result = ia.a_2.COROUTINE_SUSPENDED
            } else {
                val coroutine = xa.v1_2<Any?>(thisRef, newContext)
                val threadContext = coroutine.q
                // The value returned by b is kept so that a, in finally, restores it even if the
                // block throws.
                val oldValue = cb.b0_2.b(threadContext, null)
                try {
                    result = UndispatchedStarts.startUndispatched(coroutine, coroutine, block)
                } finally {
                    cb.b0_2.a(threadContext, oldValue)
                }
            }
        }
        return result
    }
}
