/*
 * Serves files under the app's cache directory through a DocumentsProvider for Robolectric tests.
 * Each document id is a relative path joined onto cacheDir. Queries build MatrixCursor rows from
 * the files on disk, while create, open and delete act directly on those files. Child ids append
 * "/name" to the parent id, and isChildDocument checks exactly that. registrar installs the
 * provider under AUTORIDADE, so it must run before anything resolves that authority.
 */
package br.fenrivex.vcandroid.classnetofflinelib

import android.Manifest
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract.Document
import android.provider.DocumentsContract.Root
import android.provider.DocumentsProvider
import org.robolectric.Robolectric
import java.io.File

/**
 * The app's cache folder served as a document tree, as the system's folder picker hands one out:
 * a document's id is its path under that folder.
 */
class PastaDocumentos : DocumentsProvider() {

    private fun arquivo(id: String) = File(context!!.cacheDir, id)

    private fun linhas(ids: List<String>): Cursor {
        val cursor = MatrixCursor(arrayOf(Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_MIME_TYPE, Document.COLUMN_FLAGS))
        for (id in ids) {
            // Anything that is not a directory, including a path that does not exist, gets a
            // generic binary MIME type.
            val tipo = if (arquivo(id).isDirectory) Document.MIME_TYPE_DIR else "application/octet-stream"
            // Every row advertises both delete and child-creation flags, whatever its type.
            cursor.addRow(arrayOf(id, arquivo(id).name, tipo, Document.FLAG_SUPPORTS_DELETE or Document.FLAG_DIR_SUPPORTS_CREATE))
        }
        return cursor
    }

    override fun onCreate() = true

    override fun queryRoots(projection: Array<String>?): Cursor = MatrixCursor(arrayOf(Root.COLUMN_ROOT_ID))

    override fun queryDocument(id: String, projection: Array<String>?) = linhas(listOf(id))

    override fun queryChildDocuments(id: String, projection: Array<String>?, ordem: String?) =
        linhas(arquivo(id).list()!!.map { "$id/$it" })

    override fun openDocument(id: String, modo: String, sinal: CancellationSignal?): ParcelFileDescriptor =
        ParcelFileDescriptor.open(arquivo(id), ParcelFileDescriptor.parseMode(modo))

    override fun createDocument(pai: String, tipo: String, nome: String): String {
        // The createNewFile result is ignored, so an existing name still returns its id.
        File(arquivo(pai), nome).createNewFile()
        return "$pai/$nome"
    }

    override fun deleteDocument(id: String) {
        arquivo(id).delete()
    }

    /**
     * The trailing slash stops "a" from matching "ab/x". The check is purely textual.
     */
    override fun isChildDocument(pai: String, filho: String) = filho.startsWith("$pai/")

    companion object {
        const val AUTORIDADE = "teste.documentos"

        fun registrar() {
            val info = ProviderInfo()
            info.authority = AUTORIDADE
            info.exported = true
            info.grantUriPermissions = true
            info.readPermission = Manifest.permission.MANAGE_DOCUMENTS
            info.writePermission = Manifest.permission.MANAGE_DOCUMENTS
            Robolectric.buildContentProvider(PastaDocumentos::class.java).create(info)
        }
    }
}
