/*
 * Keeps the Preenchimentos table of a caller-supplied SQLiteDatabase in step with a plain holder
 * class that has 23 mutable properties, one per column, and no behaviour of its own. The companion
 * functions keep no state and work only through the db they are given. alterarTabela either drops
 * the table and hands off to criarTabela, or opens a one-row cursor to see which columns exist and
 * issues an ALTER TABLE for each absent one. The properties, the CREATE statement and the checks
 * in alterarTabela name the same 23 columns in the same order, so a new column has to be added to
 * all three.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

/**
 * Row of the Preenchimentos table, one fill-in answer field of a screen; each property maps to the
 * column of the same name, and the defaults match the column defaults.
 */
class Preenchimentos {

    /**
     * id_local is an ordinary INTEGER column rather than INTEGER PRIMARY KEY, so SQLite neither
     * assigns it nor keeps it unique. Each row's identity is SQLite's hidden rowid, and two rows
     * can both carry 0 here.
     */
    var id_local: Int = 0
    /**
     * Long pairs with the NUMERIC column, which stores whole numbers as 64-bit integers; an Int
     * would wrap for any value above 2147483647.
     */
    var id_tela: Long = 0
    var tela: String = ""
    var indice: Int = 0
    var cor: Int = 0
    var tamanho: Int = 0
    var topo: Int = 0
    var esquerdo: Int = 0
    var largura: Int = 0
    var altura: Int = 0
    var cor_fundo: Int = 0
    var estilo_borda: Int = 0
    var ignora_branco: Int = 0
    var maximo: Int = 0
    var caixa: Int = 0
    var preenchimento: Int = 0
    var enunciado: Int = 0
    var fonte: String = ""
    var transparente: Int = 0
    var negrito: Int = 0
    var italico: Int = 0
    var multilinha: Int = 0
    var caixadig: Int = 0

    companion object {

        /**
         * Drops and recreates the table when apagar is true or the table does not exist yet,
         * losing its rows; otherwise only the missing columns are added and the rows are kept.
         */
        fun alterarTabela(db: SQLiteDatabase, apagar: Boolean) {
            // A missing table always takes this branch, so the rawQuery below never runs against a
            // table that does not exist, where SQLite would raise an error. Example: a first call
            // with apagar false finds no table, the DROP does nothing, and criarTabela builds all
            // 23 columns.
            if (apagar || !UtilClass.isTableExists(db, "Preenchimentos")) {
                db.execSQL("DROP TABLE IF EXISTS Preenchimentos;")
                // Because the DROP has just run, the IF NOT EXISTS in criarTabela never finds a
                // table here, so this path always creates the full current layout.
                criarTabela(db)
            } else {
                // Only the column names of the cursor are read, so LIMIT 1 is enough and an empty
                // table is checked the same way.
                val cursor = db.rawQuery("SELECT * FROM Preenchimentos LIMIT 1", null)

                // getColumnIndex returns -1 for a column the existing table lacks.
                if (cursor.getColumnIndex("id_local") == -1) {
                    // ADD COLUMN appends the column at the end and gives every existing row the
                    // DEFAULT, so an upgraded table may order its columns differently from
                    // criarTabela; look columns up by name, not by position. Example: a table
                    // lacking only caixadig gets a single ALTER, and its old rows then read 0
                    // there.
                    db.execSQL("ALTER TABLE Preenchimentos ADD COLUMN id_local INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("id_tela") == -1) {
                    db.execSQL("ALTER TABLE Preenchimentos ADD COLUMN id_tela NUMERIC DEFAULT 0")
                }
                if (cursor.getColumnIndex("tela") == -1) {
                    db.execSQL("ALTER TABLE Preenchimentos ADD COLUMN tela TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("indice") == -1) {
                    db.execSQL("ALTER TABLE Preenchimentos ADD COLUMN indice INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor") == -1) {
                    db.execSQL("ALTER TABLE Preenchimentos ADD COLUMN cor INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("tamanho") == -1) {
                    db.execSQL("ALTER TABLE Preenchimentos ADD COLUMN tamanho INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("topo") == -1) {
                    db.execSQL("ALTER TABLE Preenchimentos ADD COLUMN topo INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("esquerdo") == -1) {
                    db.execSQL("ALTER TABLE Preenchimentos ADD COLUMN esquerdo INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("largura") == -1) {
                    db.execSQL("ALTER TABLE Preenchimentos ADD COLUMN largura INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("altura") == -1) {
                    db.execSQL("ALTER TABLE Preenchimentos ADD COLUMN altura INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor_fundo") == -1) {
                    db.execSQL("ALTER TABLE Preenchimentos ADD COLUMN cor_fundo INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("estilo_borda") == -1) {
                    db.execSQL("ALTER TABLE Preenchimentos ADD COLUMN estilo_borda INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("ignora_branco") == -1) {
                    db.execSQL("ALTER TABLE Preenchimentos ADD COLUMN ignora_branco INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("maximo") == -1) {
                    db.execSQL("ALTER TABLE Preenchimentos ADD COLUMN maximo INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("caixa") == -1) {
                    db.execSQL("ALTER TABLE Preenchimentos ADD COLUMN caixa INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("preenchimento") == -1) {
                    db.execSQL("ALTER TABLE Preenchimentos ADD COLUMN preenchimento INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("enunciado") == -1) {
                    db.execSQL("ALTER TABLE Preenchimentos ADD COLUMN enunciado INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("fonte") == -1) {
                    db.execSQL("ALTER TABLE Preenchimentos ADD COLUMN fonte TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("transparente") == -1) {
                    db.execSQL("ALTER TABLE Preenchimentos ADD COLUMN transparente INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("negrito") == -1) {
                    db.execSQL("ALTER TABLE Preenchimentos ADD COLUMN negrito INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("italico") == -1) {
                    db.execSQL("ALTER TABLE Preenchimentos ADD COLUMN italico INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("multilinha") == -1) {
                    db.execSQL("ALTER TABLE Preenchimentos ADD COLUMN multilinha INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("caixadig") == -1) {
                    db.execSQL("ALTER TABLE Preenchimentos ADD COLUMN caixadig INTEGER DEFAULT 0")
                }

                // Every check reads the column set fetched before any ALTER ran, and each adds at
                // most one column. A second call therefore finds all 23 present, issues no ALTER,
                // and only opens and closes this cursor.
                cursor.close()
            }
        }

        /**
         * IF NOT EXISTS leaves an existing table untouched; missing columns are added by
         * alterarTabela.
         */
        fun criarTabela(db: SQLiteDatabase) {
            // A column added only here reaches newly created tables alone; existing tables gain it
            // only through a matching branch in alterarTabela. No PRIMARY KEY, UNIQUE or NOT NULL
            // is declared, so duplicate rows and explicitly inserted NULLs are accepted, and each
            // default applies only when an insert omits its column.
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS Preenchimentos (" +
                    "id_local INTEGER DEFAULT 0, " +
                    "id_tela NUMERIC DEFAULT 0, " +
                    "tela TEXT DEFAULT \"\", " +
                    "indice INTEGER DEFAULT 0, " +
                    "cor INTEGER DEFAULT 0, " +
                    "tamanho INTEGER DEFAULT 0, " +
                    "topo INTEGER DEFAULT 0, " +
                    "esquerdo INTEGER DEFAULT 0, " +
                    "largura INTEGER DEFAULT 0, " +
                    "altura INTEGER DEFAULT 0, " +
                    "cor_fundo INTEGER DEFAULT 0, " +
                    "estilo_borda INTEGER DEFAULT 0, " +
                    "ignora_branco INTEGER DEFAULT 0, " +
                    "maximo INTEGER DEFAULT 0, " +
                    "caixa INTEGER DEFAULT 0, " +
                    "preenchimento INTEGER DEFAULT 0, " +
                    "enunciado INTEGER DEFAULT 0, " +
                    "fonte TEXT DEFAULT \"\", " +
                    "transparente INTEGER DEFAULT 0, " +
                    "negrito INTEGER DEFAULT 0, " +
                    "italico INTEGER DEFAULT 0, " +
                    "multilinha INTEGER DEFAULT 0, " +
                    "caixadig INTEGER DEFAULT 0" +
                    ");"
            )
        }
    }
}
