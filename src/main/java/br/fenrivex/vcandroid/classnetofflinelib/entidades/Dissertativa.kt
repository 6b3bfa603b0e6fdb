/*
 * Defines the in-memory record for one essay answer box and keeps its SQLite table matched to it.
 * Seventeen mutable properties mirror seventeen columns. The companion's alterarTabela is the
 * entry point: it either rebuilds the table through criarTabela or appends each absent column with
 * ALTER TABLE. Every column name therefore appears in three places that must agree: the property
 * list, the CREATE statement and the ALTER checks. Nothing is kept between calls; each
 * alterarTabela call reads the schema afresh from the db it is given.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

/**
 * Row of the Dissertativa table, one essay answer box of a screen; each property maps to the
 * column of the same name, and the defaults match the column defaults.
 */
class Dissertativa {

    var id_local: Int = 0
    /**
     * The one Long property; its NUMERIC column keeps whole numbers as integers, so the full
     * 64-bit value round-trips.
     */
    var id_tela: Long = 0
    var tela: String = ""
    var indice: Int = 0
    var enunciado: Int = 0
    var topo: Int = 0
    var esquerdo: Int = 0
    var largura: Int = 0
    var altura: Int = 0
    var cor_fundo: Int = 0
    var borda: Int = 0
    var barrarolamento: Int = 0
    var transparente: Int = 0
    var fonte: String = ""
    /**
     * The one Double property, over the only REAL column in the table; every other number except
     * id_tela is Int over an INTEGER column.
     */
    var tamanho: Double = 0.0
    var cor: Int = 0
    var caixadig: Int = 0

    companion object {

        /**
         * Drops and recreates the table when apagar is true or the table does not exist yet,
         * losing its rows; otherwise only the missing columns are added and the rows are kept.
         */
        fun alterarTabela(db: SQLiteDatabase, apagar: Boolean) {
            // apagar = true rebuilds even an existing table. With apagar = false, the table is
            // built fresh only when UtilClass.isTableExists reports it absent, and the drop below
            // then finds nothing to remove.
            if (apagar || !UtilClass.isTableExists(db, "Dissertativa")) {
                db.execSQL("DROP TABLE IF EXISTS Dissertativa;")
                // Must follow the drop, because criarTabela's IF NOT EXISTS would otherwise keep
                // the old table with its columns and rows.
                criarTabela(db)
            } else {
                // Only the column names of the cursor are read, so LIMIT 1 is enough and an empty
                // table is checked the same way.
                val cursor = db.rawQuery("SELECT * FROM Dissertativa LIMIT 1", null)

                // getColumnIndex returns -1 for a column the existing table lacks.
                if (cursor.getColumnIndex("id_local") == -1) {
                    // The cursor's column list is a snapshot taken before any ALTER here runs,
                    // which is enough because each of the 17 names is tested once. Each ALTER also
                    // stands alone, so a rerun after a partial upgrade adds only the columns still
                    // absent. Existing rows read the new column's default, e.g. 0 for a newly
                    // added caixadig.
                    db.execSQL("ALTER TABLE Dissertativa ADD COLUMN id_local INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("id_tela") == -1) {
                    db.execSQL("ALTER TABLE Dissertativa ADD COLUMN id_tela NUMERIC DEFAULT 0")
                }
                if (cursor.getColumnIndex("tela") == -1) {
                    db.execSQL("ALTER TABLE Dissertativa ADD COLUMN tela TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("indice") == -1) {
                    db.execSQL("ALTER TABLE Dissertativa ADD COLUMN indice INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("enunciado") == -1) {
                    db.execSQL("ALTER TABLE Dissertativa ADD COLUMN enunciado INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("topo") == -1) {
                    // ADD COLUMN appends at the end, so column positions in an upgraded table can
                    // differ from a fresh one: a table lacking only topo gets it after caixadig
                    // rather than sixth.
                    db.execSQL("ALTER TABLE Dissertativa ADD COLUMN topo INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("esquerdo") == -1) {
                    db.execSQL("ALTER TABLE Dissertativa ADD COLUMN esquerdo INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("largura") == -1) {
                    db.execSQL("ALTER TABLE Dissertativa ADD COLUMN largura INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("altura") == -1) {
                    db.execSQL("ALTER TABLE Dissertativa ADD COLUMN altura INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor_fundo") == -1) {
                    db.execSQL("ALTER TABLE Dissertativa ADD COLUMN cor_fundo INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("borda") == -1) {
                    db.execSQL("ALTER TABLE Dissertativa ADD COLUMN borda INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("barrarolamento") == -1) {
                    db.execSQL("ALTER TABLE Dissertativa ADD COLUMN barrarolamento INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("transparente") == -1) {
                    db.execSQL("ALTER TABLE Dissertativa ADD COLUMN transparente INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("fonte") == -1) {
                    db.execSQL("ALTER TABLE Dissertativa ADD COLUMN fonte TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("tamanho") == -1) {
                    db.execSQL("ALTER TABLE Dissertativa ADD COLUMN tamanho REAL DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor") == -1) {
                    db.execSQL("ALTER TABLE Dissertativa ADD COLUMN cor INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("caixadig") == -1) {
                    db.execSQL("ALTER TABLE Dissertativa ADD COLUMN caixadig INTEGER DEFAULT 0")
                }

                // Closed only after the last check, since all 17 checks read this cursor.
                cursor.close()
            }
        }

        /**
         * IF NOT EXISTS leaves an existing table untouched; missing columns are added by
         * alterarTabela.
         */
        fun criarTabela(db: SQLiteDatabase) {
            // Lists the same 17 columns with the same types and defaults as the checks above. A
            // new property needs an entry here and a matching check there, with a comma added
            // after caixadig.
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS Dissertativa (" +
                    "id_local INTEGER DEFAULT 0, " +
                    "id_tela NUMERIC DEFAULT 0, " +
                    "tela TEXT DEFAULT \"\", " +
                    "indice INTEGER DEFAULT 0, " +
                    "enunciado INTEGER DEFAULT 0, " +
                    "topo INTEGER DEFAULT 0, " +
                    "esquerdo INTEGER DEFAULT 0, " +
                    "largura INTEGER DEFAULT 0, " +
                    "altura INTEGER DEFAULT 0, " +
                    "cor_fundo INTEGER DEFAULT 0, " +
                    "borda INTEGER DEFAULT 0, " +
                    "barrarolamento INTEGER DEFAULT 0, " +
                    "transparente INTEGER DEFAULT 0, " +
                    "fonte TEXT DEFAULT \"\", " +
                    "tamanho REAL DEFAULT 0, " +
                    "cor INTEGER DEFAULT 0, " +
                    "caixadig INTEGER DEFAULT 0" +
                    ");"
            )
        }
    }
}
