/*
 * Tests the main channel's get_file_path, which turns a URI string from Dart into a file path.
 * FilesProvider stands for every provider the app may query: the media, downloads, document and
 * plain content authorities. row() stores a (_id, _data) row under one authority, and path() sends
 * the call and returns the Reply. Document URIs with no row behind them are served from streams
 * registered on the shadow resolver, which the app copies into its cache.
 */
package com.quatevik

import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.IntentFilter
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Android's part: a provider of file rows (_id, _data), answering by the id at the end of the URI or by selection. */
class FilesProvider : ContentProvider() {
    /**
     * An in-memory database, opened on first use; each authority gets its own provider instance
     * and so keeps its own rows.
     */
    private val db by lazy { SQLiteDatabase.create(null).apply { execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT)") } }

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        val id = uri.lastPathSegment?.takeIf { it.all(Char::isDigit) }
        return if (id != null) db.query("files", projection, "_id=?", arrayOf(id), null, null, null)
        else db.query("files", projection, selection, selectionArgs, null, null, null)
    }

    /**
     * Returns the URI it was given, not one for the new row; the tests only need the row to be
     * stored.
     */
    override fun insert(uri: Uri, values: ContentValues?) = uri.also { db.insert("files", null, values) }

    override fun getType(uri: Uri): String? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class FilePathTest {
    private val activity = startApp()
    private val externalDocument = "content://com.android.externalstorage.documents/document/"
    private val downloadDocument = "content://com.android.providers.downloads.documents/document/"

    @Before
    fun providers() {
        // Each document authority also gets the DocumentsContract provider filter; without it,
        // DocumentsContract.isDocumentUri would not treat its URIs as documents.
        for (authority in listOf("media", "downloads", "files.test", "com.android.externalstorage.documents",
            "com.android.providers.downloads.documents", "com.android.providers.media.documents")) {
            val info = ProviderInfo().also {
                it.authority = authority
                it.packageName = activity.packageName
                it.name = "provider.$authority"
                it.applicationInfo = activity.applicationInfo
            }
            // Creating the provider with info binds it to that authority in Robolectric's
            // resolver.
            Robolectric.buildContentProvider(FilesProvider::class.java).create(info)
            shadowOf(activity.packageManager).addOrUpdateProvider(info)
            shadowOf(activity.packageManager).addIntentFilterForProvider(
                ComponentName(info.packageName, info.name), IntentFilter(DocumentsContract.PROVIDER_INTERFACE))
        }
    }

    /**
     * Goes through the resolver, so the row lands in the provider registered for that authority.
     */
    private fun row(authority: String, id: Int, path: String) = activity.contentResolver.insert(
        Uri.parse("content://$authority"), ContentValues().apply { put("_id", id); put("_data", path) })

    /**
     * The Reply holds either the path as its value or an error's code and message.
     */
    private fun path(uri: String) = activity.dart.send(MAIN, "get_file_path", uri)

    @Test
    fun mediaDocumentRepliesWithTheFileOfItsId() {
        // Row 41 comes first, so a lookup that ignored the id would return the wrong file.
        row("media", 41, "/storage/emulated/0/DCIM/other.jpg")
        row("media", 42, "/storage/emulated/0/DCIM/photo.jpg")
        assertEquals("/storage/emulated/0/DCIM/photo.jpg",
            path("content://com.android.providers.media.documents/document/image%3A42").value)
    }

    @Test
    fun eachOtherKindOfUriRepliesWithItsPath() {
        assertEquals("/sdcard/a.pdf", path("file:///sdcard/a.pdf").value)
        assertEquals("/storage/emulated/0/b.pdf", path("/storage/emulated/0/b.pdf").value)
        row("files.test", 3, "/data/c.pdf")
        assertEquals("/data/c.pdf", path("content://files.test/files/3").value)
        // For the primary volume, the part after the colon, Download/d.pdf, is appended to the
        // external storage directory.
        assertEquals(Environment.getExternalStorageDirectory().toString() + "/Download/d.pdf",
            path(externalDocument + "primary%3ADownload%2Fd.pdf").value)

        // For another volume id, such as 1234-5678, the content is copied into the cache under the
        // URI's file name, and that copy's path is the reply.
        val removable = Uri.parse(externalDocument + "1234-5678%3ADocs%2Fe.pdf")
        shadowOf(activity.contentResolver).registerInputStream(removable, "%PDF".byteInputStream())
        val copy = path(removable.toString()).value as String
        assertEquals(File(activity.cacheDir, "zTempFileFromRemovableStorage/e.pdf").path, copy)
        assertEquals("%PDF", File(copy).readText())

        // A raw: id carries the path itself after the colon.
        assertEquals("/storage/emulated/0/Download/f.pdf", path(downloadDocument + "raw%3A%2Fstorage%2Femulated%2F0%2FDownload%2Ff.pdf").value)
        row("downloads", 7, "/storage/emulated/0/Download/g.pdf")
        // A numeric id is looked up as a row of the downloads provider.
        assertEquals("/storage/emulated/0/Download/g.pdf", path(downloadDocument + "7").value)
        // An msf: id with no row is answered with a cache copy of the registered stream.
        val newer = Uri.parse(downloadDocument + "msf%3A12")
        shadowOf(activity.contentResolver).registerInputStream(newer, "%PDF-12".byteInputStream())
        assertEquals("%PDF-12", File(path(newer.toString()).value as String).readText())
    }

    @Test
    fun noPathRepliesErrorNullAndAFailureRepliesErrorWithItsMessage() {
        // An https URI has no path, and the reply is an error with code "null" rather than a
        // success with null.
        val none = path("https://example.com/a.pdf")
        assertEquals("null" to "error", none.errorCode to none.errorMessage)
        // An id without a colon splits into one part, so reading index 1 throws, and that
        // exception's message becomes the error message.
        val failed = path("content://com.android.providers.media.documents/document/image")
        assertEquals("error" to "Index 1 out of bounds for length 1", failed.errorCode to failed.errorMessage)
    }
}
