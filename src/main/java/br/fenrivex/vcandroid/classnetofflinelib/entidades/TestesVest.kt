/*
 * Holds one row of the TestesVest SQLite table and keeps that table's layout in place.
 * alterarTabela either drops and rebuilds the table, when asked to or when it is missing, or adds
 * whichever of the thirteen expected columns an existing table lacks; criarTabela only creates it
 * when absent. The column list, both CREATE statements and the type choice in the migration must
 * change together, or older databases end up with different types or missing columns.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

/**
 * Each property mirrors a column of the same name, with the same default of 0 or an empty string.
 */
class TestesVest {
    var id_local: Int = 0
    var id_tela: Long = 0
    var tela: String = ""
    var indice: Int = 0
    var resposta: Int = 0
    var enunciado: Int = 0
    var imagem: Int = 0
    var distancia_h: Int = 0
    var unicode: Int = 0
    var centraliza_sel: Int = 0
    var alin_par: Int = 0
    var aumenta_par: Int = 0
    var selecao_x: Int = 0

    companion object {

        fun alterarTabela(db: SQLiteDatabase, apagar: Boolean) {
            // Passing apagar as true discards every stored row, because the table is dropped
            // before it is recreated.
            if (apagar || !UtilClass.isTableExists(db, "TestesVest")) {
                db.execSQL("DROP TABLE IF EXISTS TestesVest;")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS TestesVest (" +
                            "id_local INTEGER DEFAULT 0, " +
                            "id_tela NUMERIC DEFAULT 0, " +
                            "tela TEXT DEFAULT \"\", " +
                            "indice INTEGER DEFAULT 0, " +
                            "resposta INTEGER DEFAULT 0, " +
                            "enunciado INTEGER DEFAULT 0, " +
                            "imagem INTEGER DEFAULT 0, " +
                            "distancia_h INTEGER DEFAULT 0, " +
                            "unicode INTEGER DEFAULT 0, " +
                            "centraliza_sel INTEGER DEFAULT 0, " +
                            "alin_par INTEGER DEFAULT 0, " +
                            "aumenta_par INTEGER DEFAULT 0, " +
                            "selecao_x INTEGER DEFAULT 0" +
                            ");"
                )
            } else {
                // Only the cursor's column names are read, so this works on an empty table too.
                val cursor = db.rawQuery("SELECT * FROM TestesVest LIMIT 1", null)
                val colunas = listOf(
                    "id_local", "id_tela", "tela", "indice", "resposta", "enunciado", "imagem",
                    "distancia_h", "unicode", "centraliza_sel", "alin_par", "aumenta_par", "selecao_x"
                )
                colunas.forEach { coluna ->
                    if (cursor.getColumnIndex(coluna) == -1) {
                        // The type matches the CREATE statement, so a missing tela gets TEXT with
                        // an empty-string default and a missing imagem gets INTEGER with 0.
                        val tipo = when (coluna) {
                            "id_tela" -> "NUMERIC"
                            "tela" -> "TEXT"
                            else -> "INTEGER"
                        }
                        // SQLite fills the new column with this default in every existing row.
                        db.execSQL("ALTER TABLE TestesVest ADD COLUMN $coluna $tipo DEFAULT ${if (tipo == "TEXT") "\"\"" else "0"}")
                    }
                }
                cursor.close()
            }
        }

        /**
         * An existing table is left as is, even if it lacks columns that alterarTabela would add.
         */
        fun criarTabela(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS TestesVest (" +
                        "id_local INTEGER DEFAULT 0, " +
                        "id_tela NUMERIC DEFAULT 0, " +
                        "tela TEXT DEFAULT \"\", " +
                        "indice INTEGER DEFAULT 0, " +
                        "resposta INTEGER DEFAULT 0, " +
                        "enunciado INTEGER DEFAULT 0, " +
                        "imagem INTEGER DEFAULT 0, " +
                        "distancia_h INTEGER DEFAULT 0, " +
                        "unicode INTEGER DEFAULT 0, " +
                        "centraliza_sel INTEGER DEFAULT 0, " +
                        "alin_par INTEGER DEFAULT 0, " +
                        "aumenta_par INTEGER DEFAULT 0, " +
                        "selecao_x INTEGER DEFAULT 0" +
                        ");"
            )
        }
    }
}
