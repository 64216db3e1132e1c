/*
 * Turns a content, file or document Uri into a filesystem path string, returning null when no path
 * is found. getPath sorts the Uri by scheme or by document-provider authority. Most branches
 * either build the path directly or look it up through queryDataColumn, which reads the DATA
 * column from the first row of a ContentResolver query. For some cases, such as non-primary
 * external storage volumes, copyToCacheFile copies the bytes into the app cache instead, and the
 * path of that copy is returned.
 */
package app.nativead

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Log
import java.io.File
import java.io.InputStream

object UriPathResolver {

    /**
     * Returns the DATA value of the first row, or null for a null or empty cursor. The finally
     * block closes the cursor in every case, including when getColumnIndexOrThrow throws because
     * the provider has no such column.
     */
    private fun queryDataColumn(context: Context, uri: Uri, selection: String? = null, selectionArgs: Array<String>? = null): String? {
        val projection = arrayOf(MediaStore.Files.FileColumns.DATA)
        var cursorResult: Cursor? = null
        try {
            cursorResult = context.contentResolver.query(uri, projection, selection, selectionArgs, null)
            if (cursorResult != null && cursorResult.moveToFirst()) {
                val columnIndex = cursorResult.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)
                return cursorResult.getString(columnIndex)
            }
        } finally {
            cursorResult?.close()
        }
        return null
    }

    private fun isExternalStorageDocument(uri: Uri) = "com.android.externalstorage.documents" == uri.authority

    private fun isDownloadsDocument(uri: Uri) = "com.android.providers.downloads.documents" == uri.authority

    private fun isMediaDocument(uri: Uri) = "com.android.providers.media.documents" == uri.authority

    /**
     * Names the copy after the last segment of the Uri path, taken after the last ':' and then
     * after the last '/'. For example, the path /document/vol:Docs/a.pdf gives
     * cache/zTempFileFromRemovableStorage/a.pdf, so a file of the same name is overwritten.
     * Returns null if the stream cannot be opened.
     */
    private fun copyToCacheFile(context: Context, uri: Uri): File? {
        //copy the file to 'zTempFileFromRemovableStorage'
        Log.d( "aaaaaaaaaaaaaaaaa",
            uri.toString()
        )

        var ins: InputStream? = null
        try {
            ins = context.contentResolver.openInputStream(uri);
        }catch (e: Exception){
            return null
        }

        if(ins == null){
            return null
        }else{
            Log.d("aaaaaaaaaaaaaaaaa","uri.toString()")
        }


        var fileName = context.cacheDir.path + "/zTempFileFromRemovableStorage/" +
            uri.path?.split(':')?.lastOrNull()?.split('/')?.lastOrNull()
        //make new file with name
        val f = File(fileName)

        val path = context.cacheDir.path + "/zTempFileFromRemovableStorage/"
        val rootDir = File(path)
        // Creates the subdirectory first, because createNewFile fails when the parent directory is
        // missing.
        rootDir.mkdirs()

        // use closes the stream after the whole content has been read into memory and written.
        ins.use {
            //create the file if not found
            if (!f.exists()) f.createNewFile();

            //write file
            f.writeBytes(it.readBytes());
        }
        return f
    }


    public fun getPath(context: Context, uri: Uri): String? {

        //Check if the given uri represents a document of content.
        if(!DocumentsContract.isDocumentUri(context, uri)){
            // For non-document Uris, content Uris go to the DATA column query, and file Uris and
            // paths under /storage/ are returned as their path. Any other scheme falls through to
            // null.
            if(uri.scheme.equals("content",true)){
                TraceLogger.logEvent("10")
                return queryDataColumn(context, uri)
            }else if(uri.scheme.equals("file",true)){
                TraceLogger.logEvent("11")
                return uri.path!!
            }else if(uri.path?.startsWith("/storage/",true)==true){
                //Static file or folder
                TraceLogger.logEvent("11")
                return uri.path!!
            }
        }else{
            TraceLogger.logEvent("1")
            // DocumentProvider
            if (isExternalStorageDocument(uri)) {
                TraceLogger.logEvent("2")
                val docId = DocumentsContract.getDocumentId(uri)
                // A document id such as primary:Download/a.txt splits into the volume type and a
                // relative path, so the primary volume gives the external storage directory plus
                // /Download/a.txt.
                val split = docId.split(":".toRegex()).toTypedArray()
                val type = split[0]
                when{
                    type.equals("primary",true)->{
                        TraceLogger.logEvent("3")
                        return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                    }
                    else->{
                        TraceLogger.logEvent("4")
                        return copyToCacheFile(context,uri)?.path
                    }
                }

            } else if (isDownloadsDocument(uri)) {
                val decodedURI = Uri.decode(uri.toString())

                // Everything after the first raw: is returned as the path, so
                // .../raw:/storage/emulated/0/Download/a.pdf gives
                // /storage/emulated/0/Download/a.pdf.
                if (decodedURI.contains("raw:")) {
                    TraceLogger.logEvent("5")
                    return decodedURI.substring(decodedURI.indexOf("raw:") + 4)
                }else{
                    TraceLogger.logEvent("8")
                    val id = DocumentsContract.getDocumentId(Uri.parse(decodedURI))
                    val publicDownloadsUri = Uri.parse("content://downloads/public_downloads")
                    // A numeric id is appended to the public downloads Uri and then queried. For a
                    // non-numeric id, the elvis returns the cache-copy path from getPath instead.
                    val downloadUri =
                        ContentUris.withAppendedId(publicDownloadsUri, id.toLongOrNull() ?: return copyToCacheFile(context, uri)?.path)
                    return queryDataColumn(context, downloadUri)
                }
            } else if (isMediaDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // The media type before ':' picks the MediaStore table, and any type other than
                // image or video is treated as audio. The part after ':' is matched against _id,
                // so image:42 queries row 42 of Images.
                val contentUri: Uri = when (split[0]) {
                    "image" -> {
                        TraceLogger.logEvent("13")
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    }
                    "video" -> {
                        TraceLogger.logEvent("14")
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    }
                    else -> {
                        TraceLogger.logEvent("15")
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    }
                }
                val selection = "_id=?"
                TraceLogger.logEvent("9")

                val selectionArgs = arrayOf(split[1])
                return queryDataColumn(context, contentUri, selection, selectionArgs)
            }
        }
        // Reached by non-document Uris with an unknown scheme and by document Uris from any other
        // authority.
        TraceLogger.logEvent("12")
        return null
    }
}
