package br.fenrivex.vcandroid.classnetofflinelib.util

import android.database.sqlite.SQLiteDatabase
import android.util.Log

/**
 * Helpers shared by the whole app. Everything lives in the companion object, so callers use
 * UtilClass.x or import UtilClass.Companion.x.
 */
class UtilClass {

    companion object {

        /**
         * Logs an exception; callers catch, report here and go on.
         */
        fun trataErro(ex: Exception) {
            Log.e("ERRO", ex.message ?: ex.toString(), ex)
        }

        /**
         * Logs a message under the given tag.
         */
        fun trataErro(tag: String, mensagem: String) {
            Log.e(tag, mensagem)
        }

        /**
         * True when the database holds a table of that name.
         */
        fun isTableExists(db: SQLiteDatabase, tabela: String): Boolean {
            val cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", arrayOf(tabela))
            val existe = cursor.count > 0
            cursor.close()
            return existe
        }
    }
}
