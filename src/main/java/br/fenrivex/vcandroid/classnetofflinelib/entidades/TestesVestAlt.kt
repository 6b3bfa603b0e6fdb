/*
 * Keeps the SQLite table TestesVestAlt in step with the properties of TestesVestAlt. Callers reach
 * the two companion functions with a database they supply. alterarTabela either rebuilds the table
 * through criarTabela or, on an existing table, adds each column that a one-row cursor does not
 * report. The property list, the CREATE statement and the ALTER blocks name the same 23 columns,
 * so adding a field means editing all three; otherwise older databases never receive the new
 * column.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

/**
 * Row of the TestesVestAlt table, one alternative of a multiple-choice question (the question is
 * in TestesVest) of a screen; each property maps to the column of the same name, and the defaults
 * match the column defaults.
 */
class TestesVestAlt {

    var id_local: Int = 0
    /**
     * Long here pairs with the NUMERIC type that both the CREATE and the ALTER statements give
     * id_tela, while every other numeric property is Int on an INTEGER column.
     */
    var id_tela: Long = 0
    var tela: String = ""
    var indice: Int = 0
    var indice_obj: Int = 0
    var topo: Int = 0
    var esquerdo: Int = 0
    var largura: Int = 0
    var altura: Int = 0
    /**
     * Like tela, arquivo and fonte, this is a String on a TEXT column, and all four start empty.
     */
    var alternativa: String = ""
    var cor_fundo: Int = 0
    var barrarolamento: Int = 0
    var borda: Int = 0
    var estilofundo: Int = 0
    var arquivo: String = ""
    var cor: Int = 0
    var italico: Int = 0
    var negrito: Int = 0
    var tamanho: Int = 0
    var fonte: String = ""
    var largura_img: Int = 0
    var altura_img: Int = 0
    var fundo_img: Int = 0

    /**
     * The functions take the database as a parameter and keep no state between calls, so they can
     * run in any order as long as the table name stays the same.
     */
    companion object {

        /**
         * Drops and recreates the table when apagar is true or the table does not exist yet,
         * losing its rows; otherwise only the missing columns are added and the rows are kept.
         */
        fun alterarTabela(db: SQLiteDatabase, apagar: Boolean) {
            // When the table is missing, DROP TABLE IF EXISTS does nothing, so this branch also
            // handles the first creation. When apagar is true, every stored alternative is
            // deleted.
            if (apagar || !UtilClass.isTableExists(db, "TestesVestAlt")) {
                // The drop must come before criarTabela, because CREATE TABLE IF NOT EXISTS would
                // otherwise keep the old table and its old columns.
                db.execSQL("DROP TABLE IF EXISTS TestesVestAlt;")
                criarTabela(db)
            } else {
                // Only the column names of the cursor are read, so LIMIT 1 is enough and an empty
                // table is checked the same way.
                val cursor = db.rawQuery("SELECT * FROM TestesVestAlt LIMIT 1", null)

                // getColumnIndex returns -1 for a column the existing table lacks.
                if (cursor.getColumnIndex("id_local") == -1) {
                    // ADD COLUMN appends the column at the end of the table and gives existing
                    // rows the default 0. An upgraded table can therefore order its columns
                    // differently from one built by criarTabela, so rows should be read by column
                    // name.
                    db.execSQL("ALTER TABLE TestesVestAlt ADD COLUMN id_local INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("id_tela") == -1) {
                    // NUMERIC matches the type criarTabela gives id_tela, so a fresh table and an
                    // upgraded table end up with the same column type.
                    db.execSQL("ALTER TABLE TestesVestAlt ADD COLUMN id_tela NUMERIC DEFAULT 0")
                }
                if (cursor.getColumnIndex("tela") == -1) {
                    // The escaped quotes give TEXT columns the same "" default that criarTabela
                    // writes, and the same holds for alternativa, arquivo and fonte.
                    db.execSQL("ALTER TABLE TestesVestAlt ADD COLUMN tela TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("indice") == -1) {
                    db.execSQL("ALTER TABLE TestesVestAlt ADD COLUMN indice INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("indice_obj") == -1) {
                    db.execSQL("ALTER TABLE TestesVestAlt ADD COLUMN indice_obj INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("topo") == -1) {
                    db.execSQL("ALTER TABLE TestesVestAlt ADD COLUMN topo INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("esquerdo") == -1) {
                    db.execSQL("ALTER TABLE TestesVestAlt ADD COLUMN esquerdo INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("largura") == -1) {
                    db.execSQL("ALTER TABLE TestesVestAlt ADD COLUMN largura INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("altura") == -1) {
                    db.execSQL("ALTER TABLE TestesVestAlt ADD COLUMN altura INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("alternativa") == -1) {
                    // The checks do not depend on each other, so one call adds every missing
                    // column. For example, a table lacking both alternativa and fonte gets both
                    // appended.
                    db.execSQL("ALTER TABLE TestesVestAlt ADD COLUMN alternativa TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("cor_fundo") == -1) {
                    db.execSQL("ALTER TABLE TestesVestAlt ADD COLUMN cor_fundo INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("barrarolamento") == -1) {
                    db.execSQL("ALTER TABLE TestesVestAlt ADD COLUMN barrarolamento INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("borda") == -1) {
                    db.execSQL("ALTER TABLE TestesVestAlt ADD COLUMN borda INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("estilofundo") == -1) {
                    db.execSQL("ALTER TABLE TestesVestAlt ADD COLUMN estilofundo INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("arquivo") == -1) {
                    db.execSQL("ALTER TABLE TestesVestAlt ADD COLUMN arquivo TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("cor") == -1) {
                    db.execSQL("ALTER TABLE TestesVestAlt ADD COLUMN cor INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("italico") == -1) {
                    db.execSQL("ALTER TABLE TestesVestAlt ADD COLUMN italico INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("negrito") == -1) {
                    db.execSQL("ALTER TABLE TestesVestAlt ADD COLUMN negrito INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("tamanho") == -1) {
                    db.execSQL("ALTER TABLE TestesVestAlt ADD COLUMN tamanho INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("fonte") == -1) {
                    db.execSQL("ALTER TABLE TestesVestAlt ADD COLUMN fonte TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("largura_img") == -1) {
                    db.execSQL("ALTER TABLE TestesVestAlt ADD COLUMN largura_img INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("altura_img") == -1) {
                    db.execSQL("ALTER TABLE TestesVestAlt ADD COLUMN altura_img INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("fundo_img") == -1) {
                    // Each ALTER changes only the table, not the open cursor, so the column
                    // indexes read from the cursor stay valid for every check above.
                    db.execSQL("ALTER TABLE TestesVestAlt ADD COLUMN fundo_img INTEGER DEFAULT 0")
                }

                // The cursor stays open until every getColumnIndex check has read from it.
                cursor.close()
            }
        }

        /**
         * IF NOT EXISTS leaves an existing table untouched; missing columns are added by
         * alterarTabela.
         */
        fun criarTabela(db: SQLiteDatabase) {
            // The names, types and defaults here must equal those in the ALTER blocks of
            // alterarTabela, or a newly created table would differ from an upgraded one.
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS TestesVestAlt (" +
                    "id_local INTEGER DEFAULT 0, " +
                    "id_tela NUMERIC DEFAULT 0, " +
                    "tela TEXT DEFAULT \"\", " +
                    "indice INTEGER DEFAULT 0, " +
                    "indice_obj INTEGER DEFAULT 0, " +
                    "topo INTEGER DEFAULT 0, " +
                    "esquerdo INTEGER DEFAULT 0, " +
                    "largura INTEGER DEFAULT 0, " +
                    "altura INTEGER DEFAULT 0, " +
                    "alternativa TEXT DEFAULT \"\", " +
                    "cor_fundo INTEGER DEFAULT 0, " +
                    "barrarolamento INTEGER DEFAULT 0, " +
                    "borda INTEGER DEFAULT 0, " +
                    "estilofundo INTEGER DEFAULT 0, " +
                    "arquivo TEXT DEFAULT \"\", " +
                    "cor INTEGER DEFAULT 0, " +
                    "italico INTEGER DEFAULT 0, " +
                    "negrito INTEGER DEFAULT 0, " +
                    "tamanho INTEGER DEFAULT 0, " +
                    "fonte TEXT DEFAULT \"\", " +
                    "largura_img INTEGER DEFAULT 0, " +
                    "altura_img INTEGER DEFAULT 0, " +
                    "fundo_img INTEGER DEFAULT 0" +
                    ");"
            )
        }
    }
}
