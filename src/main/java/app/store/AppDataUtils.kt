/*
 * Groups static helpers used across the app: SQLite maintenance for a "watchlist" table keyed by
 * country and name, a per-country code-mapping table and a single-row index timestamp table, an
 * RSA purchase-signature check, native ABI detection that reports through an ak1 reporter, HTTP
 * method tests, and small collection, duration and reflection utilities. The helpers share no
 * state; the connections between them are direct calls, such as rebuildCountryTable naming its
 * table through buildCountryTableName and detectNativeAbi sending its diagnostics through
 * logAbiDiagnostics. The instance side implements several interfaces with pass-through conversions
 * and one provider getter.
 */
package app.store

import flow.FailingCollector
import flow.FlowCollector

import android.content.Context
import android.database.sqlite.SQLiteCantOpenDatabaseException
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.os.RemoteException
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.util.Pair
import android.view.MotionEvent

import app.widget.WidgetDbHelper
import app.widget.WidgetIndexDbHelper

import channels.WidgetSortTask

import com.google.android.gms.internal.ads.a60
import com.google.android.gms.internal.ads.ak1
import com.google.android.gms.internal.ads.ck
import com.google.android.gms.internal.ads.f0_2
import com.google.android.gms.internal.ads.lt
import com.google.android.gms.internal.ads.mt
import com.google.android.gms.internal.ads.nr1
import com.google.android.gms.internal.ads.p30
import com.google.android.gms.internal.ads.p62
import com.google.android.gms.internal.ads.qn1
import com.google.android.gms.internal.ads.uc1

import concurrency.ThreadFactoryImpl

import conversion.UnitConversions

import duration.TimeUnit2

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.Signature
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import java.util.Arrays
import java.util.Collections
import java.util.Locale
import java.util.ServiceConfigurationError
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicReference
import java.util.regex.Pattern

import org.json.JSONObject
import org.ixraro.jstock.engine.Country
import org.ixraro.jstock.engine.StockDatabase
import org.ixraro.jstock.gui.GuiUtils

import provider.ProvidedValueHolder
import provider.ValueProvider

/**
 * The instance methods hold no fields, so every instance behaves the same and the overrides only
 * cast or return their arguments.
 */
open class AppDataUtils : f0_2, p62, lt, mt, ValueProvider {
    companion object {
        @JvmStatic
        fun createWorkerPool(factoryFlag: Boolean):
                ExecutorService {
            // The flag is handed to ThreadFactoryImpl unchanged, so its effect on the created
            // threads is set there.
            val factory = ThreadFactoryImpl(factoryFlag)
            // Takes one fewer than the processor count and clamps it to between 2 and 4 threads;
            // for example, 8 processors give 7, capped to 4, and 2 processors give 1, raised to 2.
            val poolSize = maxOf(2, minOf(Runtime.getRuntime().availableProcessors() - 1, 4))
            return Executors.newFixedThreadPool(poolSize, factory)
        }

        @JvmStatic
        fun addSuppressedSafely(first: Throwable, second: Throwable) {
            // Throwable.addSuppressed throws IllegalArgumentException when a throwable would
            // suppress itself, so the identity check skips that case instead of failing while
            // another error is being handled.
            if (first !== second) {
                first.addSuppressed(second)
            }
        }

        @JvmStatic
        fun requireNonNullElements(count: Int, array: Array<Any?>) {
            // Only the first count slots are checked, so a count larger than the array makes the
            // indexing throw ArrayIndexOutOfBoundsException before any null is reported.
            for (i in 0 until count) {
                if (array[i] == null) {
                    throw NullPointerException("at index $i")
                }
            }
        }

        @JvmStatic
        fun newProvider(first: Class<*>, second: Class<*>): Any? {
            try {
                // asSubclass throws ClassCastException when first does not extend second, and
                // getConstructor needs a public no-argument constructor; either failure, or one
                // thrown by the constructor, ends up as the cause of the
                // ServiceConfigurationError.
                return first.asSubclass(second).getConstructor().newInstance()
            } catch (e: Exception) {
                throw ServiceConfigurationError("Provider " + first.name + " could not be instantiated.", e)
            }
        }

        @JvmStatic
        fun deleteWatchlistEntries(
            db: WidgetDbHelper,
            values: ArrayList<Pair<Country, String>>
        ) {
            val size = values.size
            val database: SQLiteDatabase
            try {
                // When the database cannot be opened, the failure is logged and reported as an
                // analytics event, and the method returns without deleting anything.
                database = db.writableDatabase
            } catch (e: SQLiteCantOpenDatabaseException) {
                Log.e("b", "", e)
                GuiUtils.logAnalyticsEvent("WatchlistTableFatal", "delete", null)
                return
            }

            // A non-empty list keeps only the listed pairs: a row is deleted when it differs from
            // every pair, because each "(country != ? or name != ?)" group is true for rows not
            // equal to that pair and the groups are joined with "and". An empty list instead
            // deletes every row.
            if (size != 0) {
                val whereClause = StringBuilder()
                val list1 = ArrayList<String>()
                for (i in 0 until size) {
                    val entry = values[i]
                    val country = entry.first
                    val name = entry.second
                    // Two placeholders are added per pair, and the bind arguments go in the same
                    // country-then-name order, so the list holds 2 × size strings; for 3 pairs the
                    // clause has three groups and the array holds 6 values.
                    whereClause.append("(country != ? or name != ?)")
                    if (i != size - 1) {
                        whereClause.append(" and ")
                    }
                    list1.add(country.name)
                    list1.add(name)
                }
                database.delete("watchlist", whereClause.toString(), list1.toTypedArray())
            } else {
                try {
                    database.delete("watchlist", null, null)
                } catch (e: SQLiteCantOpenDatabaseException) {
                    Log.e("b", "", e)
                    GuiUtils.logAnalyticsEvent("WatchlistTableFatal", "delete", e.message)
                }
            }
            return
        }

        @JvmStatic
        suspend fun consumeChannel(
            collector: FlowCollector<Any?>,
            channel: WidgetSortTask,
            closeOnOwnCoroutineCancellation: Boolean
        ) {
            // A FailingCollector is rejected before the channel is touched, so in that case the
            // channel is neither read nor cancelled.
            if (collector is FailingCollector) {
                throw NullPointerException()
            }

            try {
                // Values are emitted one at a time in channel order, and emit is a suspending
                // call, so the loop advances only as fast as the collector accepts values.
                val iterator = channel.delegate.iterator()
                while (iterator.hasNext()) {
                    val value = iterator.next()
                    collector.emit(value)
                }
            } catch (e: Throwable) {
                // When closeOnOwnCoroutineCancellation is false, failures pass through and the
                // channel is left open; when true, a non-cancellation failure is wrapped in a
                // CancellationException whose cause is the original error, used to cancel the
                // channel, and then the original error is rethrown.
                if (!closeOnOwnCoroutineCancellation) throw e
                var cause = e as? CancellationException
                if (cause == null) {
                    cause = CancellationException("Channel was consumed, consumer had failed")
                    cause.initCause(e)
                }
                channel.cancel(cause)
                throw e
            }
            if (!closeOnOwnCoroutineCancellation) return
            // On normal completion, the channel is cancelled with a null cause only when the flag
            // is set.
            channel.cancel(null)
        }

        @JvmStatic
        fun equalsSafe(first: Any?, second: Any?): Boolean {
            // Two nulls compare equal through the identity check; a null first with a non-null
            // second yields false without calling equals.
            return first === second || first != null && first.equals(second)
        }

        @JvmStatic
        fun buildCountryTableName(country: Country): String {
            // Lowercasing uses the device's default locale, and rebuildCountryTable relies on this
            // name for its table and both index names.
            return "google_code_" + country.name.lowercase(Locale.getDefault())
        }

        @JvmStatic
        fun rebuildCountryTable(
            stockDatabase: StockDatabase,
            country: Country,
            codes: MutableList<Pair<String, String>>
        ): Boolean {
            val database = stockDatabase.writableDatabase
            val tableName = buildCountryTableName(country)

            // The drop, the re-creation and all inserts run in one transaction, so the old table
            // is either fully replaced or left as it was.
            database.beginTransaction()
            try {
                database.execSQL("DROP TABLE IF EXISTS ${tableName}")
                // The unique constraint on yahoo with "on conflict ignore" keeps the first google
                // code inserted for each yahoo code and silently skips later ones.
                database.execSQL("create table if not exists ${tableName}(yahoo text not null, google text not null, unique (yahoo) on conflict ignore);")
                // The indexes are created after the table is dropped and re-created, so their
                // names cannot collide with indexes from an earlier build of the same table.
                database.execSQL("create index ${tableName}_yahoo_idx on ${tableName}(yahoo);")
                database.execSQL("create index ${tableName}_google_idx on ${tableName}(google);")

                val iterator = codes.iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    val values = android.content.ContentValues()
                    values.put("yahoo", item.first)
                    values.put("google", item.second)
                    // insertOrThrow throws on failure, while an ignored duplicate yahoo code just
                    // returns -1. Returning before setTransactionSuccessful
                    // makes endTransaction roll back, including the drop.
                    try {
                        database.insertOrThrow(tableName, null, values)
                    } catch (e: android.database.SQLException) {
                        return false
                    }
                }
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
            // True is reached only after setTransactionSuccessful, that is, after every pair was
            // inserted or ignored as a duplicate.
            return true
        }

        @JvmStatic
        fun hasRequestBody(method: String): Boolean {
            // Only these five exact, case-sensitive names count; for example, "post" in lower case
            // returns false.
            return method == "POST" ||
                    method == "PATCH" ||
                    method == "PUT" ||
                    method == "DELETE" ||
                    method == "MOVE"
        }

        @JvmStatic
        fun isFromSource(event: MotionEvent, source: Int): Boolean {
            // All bits of source must be set in the event's source, not just one; a source mask
            // combining two bits matches only events carrying both.
            return (event.source and source) == source
        }

        @JvmStatic
        fun expandCapacity(capacity: Int): Int {
            return when {
                // Negative capacities are returned unchanged, and 0 to 2 grow by one; for example,
                // 2 gives 3.
                capacity < 0 -> capacity
                capacity < 3 -> capacity + 1
                // Dividing by the 0.75 load factor and adding one gives room for that many entries
                // without a resize; for example, 12 gives 12 / 0.75 + 1 = 17. Values too large for
                // this arithmetic return Integer.MAX_VALUE.
                capacity < Integer.MAX_VALUE / 2 + 1 -> (capacity / 0.75f + 1.0f).toInt()
                else -> Integer.MAX_VALUE
            }
        }

        @JvmStatic
        fun isModifyingMethod(method: String): Boolean {
            // Any method other than exactly "GET" or "HEAD" counts as modifying, including unknown
            // or lower-case names.
            return method != "GET" && method != "HEAD"
        }


        // The result is packed: nanoseconds shifted left by one, or milliseconds shifted left by one plus one
        @JvmStatic
        fun durationOf(value: Int, unit: TimeUnit2): Long =
            when {
                // Units up to seconds are always stored as nanoseconds, so the low bit of the
                // result is 0.
                unit <= TimeUnit2.SECONDS -> UnitConversions.convert(value.toLong(), unit, TimeUnit2.NANOSECONDS) shl 1
                else -> {
                    val longValue = value.toLong()
                    val maxInUnit = UnitConversions.convert(4611686018426999999L, TimeUnit2.NANOSECONDS, unit)
                    val range = LongRange(-maxInUnit, maxInUnit)
                    // Larger units stay in nanoseconds only while the value fits within the
                    // nanosecond range converted into that unit; beyond it the value is converted
                    // to milliseconds, clamped, and tagged with a low bit of 1.
                    if (longValue in range) {
                        UnitConversions.convert(longValue, unit, TimeUnit2.NANOSECONDS) shl 1
                    } else {
                        val millis = TimeUnit2.MILLISECONDS.timeUnit.convert(longValue, unit.timeUnit)
                            .coerceIn(-4611686018427387903L, 4611686018427387903L)
                        (millis shl 1) + 1L
                    }
                }
            }

        @JvmStatic
        fun firstEntryMap(map: LinkedHashMap<Any?, Any?>): Map<Any?, Any?> {
            // The iterator follows LinkedHashMap insertion order, so this is the earliest inserted
            // entry; an empty map makes next() throw NoSuchElementException.
            val entry = map.entries.iterator().next()
            // The returned map is an immutable single-entry copy, so later changes to the source
            // map are not reflected in it.
            return Collections.singletonMap(entry.key, entry.value)
        }

        @JvmStatic
        fun getOrInsertWatchlistId(db: WidgetDbHelper, country: Country, name: String): Long {
            val database = db.readableDatabase
            val projection = arrayOf("_id")
            val selection = "country = ? and name = ?"
            val selectionArgs = arrayOf(country.name, name)
            var cursor = null as android.database.Cursor?

            try {
                // The query is limited to one row, so only the first matching _id is returned even
                // if duplicates exist.
                cursor = database.query(
                    "watchlist", projection, selection, selectionArgs,
                    null as String?, null as String?, null as String?, "1"
                )
                if (cursor.moveToFirst()) {
                    val id = cursor.getLong(0)
                    return id
                }
            } catch (e: SQLiteCantOpenDatabaseException) {
                Log.e("b", "", e)
                GuiUtils.logAnalyticsEvent("WatchlistTableFatal", "upsert", e.message)
            } finally {
                cursor?.close()
            }
            cursor = null as android.database.Cursor?

            val database2 = db.writableDatabase
            database2.beginTransaction()
            val insertedId: Long
            try {
                val values = android.content.ContentValues()
                values.put("country", country.name)
                values.put("name", name)
                // insert returns -1 instead of throwing on failure, so the transaction is still
                // marked successful and the negative id is checked afterwards.
                insertedId = database2.insert("watchlist", null, values)
                database2.setTransactionSuccessful()
            } finally {
                database2.endTransaction()
            }

            if (insertedId >= 0L) return insertedId

            // After a failed insert, the lookup is repeated in case a matching row now exists; if
            // none is found, the method returns the -1 from insert.
            try {
                cursor = database.query(
                    "watchlist", projection, selection, selectionArgs,
                    null as String?, null as String?, null as String?, "1"
                )
                if (cursor.moveToFirst()) {
                    return cursor.getLong(0)
                }
            } finally {
                cursor?.close()
            }

            return insertedId
        }


        @JvmStatic
        fun upsertIndexTimestamp(helper: WidgetIndexDbHelper, timestamp: Long) {
            val database = helper.writableDatabase
            database.beginTransaction()
            try {
                val values = android.content.ContentValues()
                values.put("value", timestamp)
                // Null selection updates every row, so the table behaves as a single value: the
                // row is updated when one exists and inserted only when no row was affected.
                val rowsAffected = database.update("index_timestamp", values, null as String?, null as Array<String>?)
                if (rowsAffected <= 0) {
                    database.insert("index_timestamp", null, values)
                }
                database.setTransactionSuccessful()
            } catch (e: SQLiteCantOpenDatabaseException) {
                GuiUtils.logAnalyticsEvent("IndexTimestampTableFatal", "upsert", e.message)
                Log.e("b", "", e)
            } finally {
                database.endTransaction()
            }
        }


        @JvmStatic
        @Throws(IOException::class)
        fun verifyPurchaseSignature(
            publicKey: String,
            signedData: String,
            signature: String
        ): Boolean {
            // Any empty or null argument fails verification without throwing.
            if (TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
                Log.w("IABUtil/Security", "Purchase verification failed: missing data.")
                return false
            } else {
                val key: java.security.PublicKey
                try {
                    // The key is Base64-decoded and read as an X.509 RSA public key; a malformed
                    // key raises IOException, while a missing RSA algorithm is treated as
                    // unrecoverable and rethrown unchecked.
                    val decodedKey = Base64.decode(publicKey, 0)
                    val keyFactory = KeyFactory.getInstance("RSA")
                    key = keyFactory.generatePublic(X509EncodedKeySpec(decodedKey))
                } catch (e: NoSuchAlgorithmException) {
                    throw RuntimeException(e)
                } catch (e: InvalidKeySpecException) {
                    val message = "Invalid key specification: $e"
                    Log.e("IABUtil/Security", "", e)
                    throw IOException(message)
                }

                var signatureBytes: ByteArray
                try {
                    // A signature that is not valid Base64 fails verification, returning false
                    // instead of throwing.
                    signatureBytes = Base64.decode(signature, 0)
                } catch (e: IllegalArgumentException) {
                    Log.e("IABUtil/Security", "", e)
                    return false
                }

                try {
                    val sig = Signature.getInstance("SHA1withRSA")
                    sig.initVerify(key)
                    // The signed data is encoded with the platform default charset before hashing,
                    // so the verified bytes depend on that charset.
                    sig.update(signedData.toByteArray(Charset.defaultCharset()))
                    if (!sig.verify(signatureBytes)) {
                        Log.w("IABUtil/Security", "Signature verification failed.")
                        return false
                    } else {
                        return true
                    }
                } catch (e: NoSuchAlgorithmException) {
                    throw RuntimeException(e)
                } catch (e: InvalidKeyException) {
                    Log.e("IABUtil/Security", "", e)
                } catch (e: SignatureException) {
                    Log.e("IABUtil/Security", "", e)
                }

                return false
            }
        }

        @JvmStatic
        fun dispatchToListener(
            atomicReference: AtomicReference<Any?>,
            invoker: uc1
        ) {
            // A null listener in the reference makes this a no-op; the reference is read once, so
            // a change made during the call does not affect this dispatch.
            val obj = atomicReference.get() ?: return
            try {
                invoker.zza(obj)
            } catch (e: RemoteException) {
                p30.zzl("#007 Could not call remote method.", e)
            } catch (e: NullPointerException) {
                p30.zzk("NullPointerException occurs when invoking a method from a delegating listener.", e)
            }
        }

        @JvmStatic
        fun logAbiDiagnostics(elfBytes: ByteArray?, devArch: String?, reporter: ak1) {
            // Builds one semicolon-separated "key:value;" string, with optional parts omitted
            // instead of written as empty.
            val sb = StringBuilder()
            sb.append("os.arch:").append(System.getProperty("os.arch")).append(";")
            try {
                // SUPPORTED_ABIS is read by reflection, so a missing or inaccessible field only
                // leaves that part out of the report.
                val field = Build::class.java.getField("SUPPORTED_ABIS")
                val abis = field.get(null) as Array<String>?
                if (abis != null) {
                    sb.append("supported_abis:").append(abis.contentToString()).append(";")
                }
            } catch (e: NoSuchFieldException) {
                // The list of supported ABIs is optional in this report
            } catch (e: IllegalAccessException) {
                // The list of supported ABIs is optional in this report
            }
            sb.append("CPU_ABI:").append(Build.CPU_ABI).append(";")
            sb.append("CPU_ABI2:").append(Build.CPU_ABI2).append(";")
            if (elfBytes != null) {
                sb.append("ELF:").append(elfBytes.contentToString()).append(";")
            }
            if (devArch != null) {
                sb.append("dbg:").append(devArch).append(";")
            }
            // The whole report is sent as a single event, with the string passed as the last
            // argument.
            reporter.d(4007, 0L, null, null, sb.toString())
        }

        @JvmStatic
        fun detectNativeAbi(context: Context, reporter: ak1): Int {
            var dataDir = context.applicationInfo.dataDir
            // The native library directory is taken to be "lib" under the app's data directory.
            dataDir = File(dataDir).resolve("lib").path
            val libFile = File(dataDir)

            var abi: Int
            if (!libFile.exists()) {
                reporter.d(5017, 0L, null, null, "No lib/")
                // The value 1000 marks "not decided yet", which sends control to the fallback
                // based on system properties below.
                abi = 1000
            } else {
                // Pattern flag 2 is CASE_INSENSITIVE, so ".SO" files match too; only the first
                // file returned is inspected.
                val soFiles = libFile.listFiles(nr1(Pattern.compile(".*\\.so$", 2)))
                if (soFiles != null && soFiles.isNotEmpty()) {
                    // The code starts at 1, which the final label maps to "UNSUPPORTED", so a
                    // short header read or an unrecognised machine keeps that result.
                    abi = 1
                    try {
                        FileInputStream(soFiles[0]).use { fis ->
                            // In the first 20 bytes of the ELF header, index 5 is EI_DATA
                            // and indices 18..19 hold e_machine in little-endian order
                            val elfHeader = ByteArray(20)
                            if (fis.read(elfHeader) == elfHeader.size) {
                                val twoBytes = ByteArray(2)
                                // An EI_DATA value of 2 marks a big-endian file, which is not
                                // decoded further and is only reported.
                                if (elfHeader[5] == 2.toByte()) {
                                    logAbiDiagnostics(elfHeader, null, reporter)
                                } else {
                                    // The two bytes are swapped before ByteBuffer's default
                                    // big-endian read, turning the little-endian e_machine into
                                    // its number; for example, bytes 62 and 0 give 62, which
                                    // selects 7, later labelled "X86_64".
                                    twoBytes[0] = elfHeader[19]
                                    twoBytes[1] = elfHeader[18]
                                    val machine = ByteBuffer.wrap(twoBytes).short.toInt()
                                    when (machine) {
                                        3 -> abi = 5
                                        40 -> abi = 3
                                        62 -> abi = 7
                                        183 -> abi = 6
                                        else -> logAbiDiagnostics(elfHeader, null, reporter)
                                    }
                                }
                            }
                        }
                    } catch (e: IOException) {
                        // Read failures are reported with the exception text and leave the result
                        // as unsupported instead of falling back to system properties.
                        logAbiDiagnostics(null, e.toString(), reporter)
                        abi = 1
                    }
                } else {
                    reporter.d(5017, 0L, null, null, "No .so")
                    abi = 1000
                }
            }

            if (abi == 1000) {
                val knownArchs = HashSet(Arrays.asList("i686", "armv71"))
                var arch = System.getProperty("os.arch")
                // os.arch is trusted only for the two names in the set; otherwise the first
                // SUPPORTED_ABIS entry is used, and then CPU_ABI, or CPU_ABI2 when CPU_ABI is
                // null.
                if (TextUtils.isEmpty(arch) || !knownArchs.contains(arch)) {
                    var fromSupportedAbis = false
                    try {
                        val abis = Build::class.java.getField("SUPPORTED_ABIS").get(null) as Array<String>?
                        if (abis != null && abis.size > 0) {
                            arch = abis[0]
                            fromSupportedAbis = true
                        }
                    } catch (e: NoSuchFieldException) {
                        reporter.b(2024, 0L, e)
                    } catch (e: IllegalAccessException) {
                        reporter.b(2024, 0L, e)
                    }
                    if (!fromSupportedAbis) {
                        arch = Build.CPU_ABI
                        if (arch == null) {
                            arch = Build.CPU_ABI2
                        }
                    }
                }
                // Names are compared case-insensitively and map to the same codes as the ELF path;
                // for example, "arm64-v8a" gives 6, labelled "ARM64". Anything unknown is reported
                // and becomes 1.
                if (TextUtils.isEmpty(arch)) {
                    logAbiDiagnostics(null, "Empty dev arch", reporter)
                    abi = 1
                } else if (arch.equals("i686", ignoreCase = true) || arch.equals("x86", ignoreCase = true)) {
                    abi = 5
                } else if (arch.equals("x86_64", ignoreCase = true)) {
                    abi = 7
                } else if (arch.equals("arm64-v8a", ignoreCase = true)) {
                    abi = 6
                } else if (arch.equals("armeabi-v7a", ignoreCase = true) || arch.equals("armv71", ignoreCase = true)) {
                    abi = 3
                } else {
                    logAbiDiagnostics(null, arch, reporter)
                    abi = 1
                }
            }

            // Every path sets the result to 1, 3, 5, 6 or 7 before this point, and the chosen
            // label is reported before the code is returned.
            reporter.d(
                5018, 0L, null, null,
                when (abi) {
                    1 -> "UNSUPPORTED"
                    3 -> "ARM7"
                    5 -> "X86"
                    6 -> "ARM64"
                    7 -> "X86_64"
                    else -> "null"
                }
            )
            return abi
        }

        @JvmStatic
        fun removeMatchingInRange(
            list: MutableList<Any?>,
            predicate: qn1,
            start: Int,
            end: Int
        ) {
            var index = list.size
            // Walks down from the last index to end + 1, removing elements for which predicate.zza
            // returns true; going from high to low keeps the indices still to be visited valid.
            while (--index > end) {
                if (predicate.zza(list[index])) {
                    list.removeAt(index)
                }
            }
            var rangeIndex = end
            // Then removes indices end - 1 down to start without testing them, while the element
            // at end itself is neither tested nor removed; for example, with 6 elements, start 1
            // and end 3, indices 5 and 4 are tested, 2 and 1 removed, and 0 and 3 kept.
            while (--rangeIndex >= start) {
                list.removeAt(rangeIndex)
            }
        }

        @JvmStatic
        @Throws(a60::class)
        fun requireOrThrow(str: String?, condition: Boolean) {
            // A false condition throws whatever a60.a builds from the message and a null second
            // argument.
            if (!condition) {
                throw a60.a(str, null)
            }
        }

        const val FLAG_NONE: Int = 0 // Value: 0
        const val MODE_NONE: Int = 0 // Value: 0
    }

    override fun a(o: Any?): JSONObject? {
        // The cast succeeds only for a JSONObject or null; any other value throws
        // ClassCastException.
        return o as JSONObject?
    }

    override fun b(json: JSONObject?): Any? {
        return json
    }

    override fun c(value: Long): Long {
        return value
    }

    override fun zzb(): Any {
        // The holder's current value is read once, passed to ck.x, and that same value is
        // returned.
        val value = ProvidedValueHolder.value
        ck.x(value)
        return value
    }
}
