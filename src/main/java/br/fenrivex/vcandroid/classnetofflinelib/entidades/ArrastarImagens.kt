/*
 * Holds one row of the ArrastarImagens SQLite table as mutable properties, and its companion
 * object creates or migrates that table. Each property has the same name as a column and starts at
 * the same value as that column's default. alterarTabela either rebuilds the table, or, when the
 * table already exists and no rebuild is asked for, reads the table's current columns and adds
 * each missing one with ALTER TABLE. criarTabela only issues CREATE TABLE IF NOT EXISTS, so it
 * never changes a table that is already there. The column list is written out three times, in the
 * two CREATE statements and in the ALTER checks, and a new column has to be added in all three
 * places to keep the schemas the same.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

/**
 * Plain holder with no behaviour of its own; every property is an Int except id_tela (Long) and
 * tela (String), matching the INTEGER, NUMERIC and TEXT columns declared below.
 */
class ArrastarImagens {
    var id_local = 0
    /**
     * Long because the column is NUMERIC, and SQLite stores whole numbers in a NUMERIC column as
     * 64-bit integers, so an Int could truncate them.
     */
    var id_tela: Long = 0
    var tela = ""
    var indice = 0
    var borda = 0
    var topo = 0
    var esquerdo = 0
    var largura = 0
    var altura = 0
    var efeito = 0
    var delay = 0
    var cor_borda_interna1 = 0
    var cor_borda_interna2 = 0
    var estilo_borda_interna = 0
    var espessura_borda_interna = 0
    var cor_borda_central = 0
    var cor_borda_externa1 = 0
    var cor_borda_externa2 = 0
    var estilo_borda_externa = 0
    var espessura_borda_externa = 0
    var cor_fundo = 0
    var granulacao = 0
    var transparente = 0
    var cor_transparente = 0
    var imagem = 0
    var enunciado = 0
    var selecionarclic = 0
    var angulo = 0

    companion object {
        /**
         * Brings the table up to the current schema. Passing apagar = true always discards every
         * stored row; with false, existing rows are kept and only missing columns are added.
         */
        fun alterarTabela(db: SQLiteDatabase, apagar: Boolean) {
            // Rebuilds both when the caller asks for it and when the table is absent, so a first
            // run and a forced reset follow the same path.
            if (apagar || !UtilClass.isTableExists(db, "ArrastarImagens")) {
                // IF EXISTS makes the drop a no-op when the table is missing, so this line cannot
                // fail on a first run.
                db.execSQL("DROP TABLE IF EXISTS ArrastarImagens;")
                // IF NOT EXISTS has no effect right after the drop, but it keeps this statement
                // identical to the one in criarTabela.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS ArrastarImagens (" +
                            "id_local INTEGER DEFAULT 0, " +
                            "id_tela NUMERIC DEFAULT 0, " +
                            "tela TEXT DEFAULT \"\", " +
                            "indice INTEGER DEFAULT 0, " +
                            "borda INTEGER DEFAULT 0, " +
                            "topo INTEGER DEFAULT 0, " +
                            "esquerdo INTEGER DEFAULT 0, " +
                            "largura INTEGER DEFAULT 0, " +
                            "altura INTEGER DEFAULT 0, " +
                            "efeito INTEGER DEFAULT 0, " +
                            "delay INTEGER DEFAULT 0, " +
                            "cor_borda_interna1 INTEGER DEFAULT 0, " +
                            "cor_borda_interna2 INTEGER DEFAULT 0, " +
                            "estilo_borda_interna INTEGER DEFAULT 0, " +
                            "espessura_borda_interna INTEGER DEFAULT 0, " +
                            "cor_borda_central INTEGER DEFAULT 0, " +
                            "cor_borda_externa1 INTEGER DEFAULT 0, " +
                            "cor_borda_externa2 INTEGER DEFAULT 0, " +
                            "estilo_borda_externa INTEGER DEFAULT 0, " +
                            "espessura_borda_externa INTEGER DEFAULT 0, " +
                            "cor_fundo INTEGER DEFAULT 0, " +
                            "granulacao INTEGER DEFAULT 0, " +
                            "transparente INTEGER DEFAULT 0, " +
                            "cor_transparente INTEGER DEFAULT 0, " +
                            "imagem INTEGER DEFAULT 0, " +
                            "enunciado INTEGER DEFAULT 0, " +
                            "selecionarclic INTEGER DEFAULT 0, " +
                            "angulo INTEGER DEFAULT 0" +
                            ");"
                )
            } else {
                // Used only for its column metadata. Android returns the column names of the
                // statement even when the table has no rows, so an empty table is still checked
                // correctly; LIMIT 1 keeps the query from scanning data it never reads.
                val cursor: Cursor = db.rawQuery("SELECT * FROM ArrastarImagens LIMIT 1", null)

                // getColumnIndex gives -1 when the name is absent. For example, an older table
                // with every column except angulo skips all checks but the last one and gains only
                // angulo.
                if (cursor.getColumnIndex("id_local") == -1) {
                    // SQLite fills the new column with the DEFAULT in every existing row, so old
                    // rows read id_local as 0 rather than NULL.
                    db.execSQL("ALTER TABLE ArrastarImagens ADD COLUMN id_local INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("id_tela") == -1) {
                    // Keeps the NUMERIC type used by the CREATE statements, so a migrated table
                    // stores id_tela the same way a newly created one does.
                    db.execSQL("ALTER TABLE ArrastarImagens ADD COLUMN id_tela NUMERIC DEFAULT 0")
                }

                if (cursor.getColumnIndex("tela") == -1) {
                    // Same TEXT type and default as in CREATE, so migrated rows get the same
                    // initial tela as new ones.
                    db.execSQL("ALTER TABLE ArrastarImagens ADD COLUMN tela TEXT DEFAULT \"\"")
                }

                if (cursor.getColumnIndex("indice") == -1) {
                    db.execSQL("ALTER TABLE ArrastarImagens ADD COLUMN indice INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("borda") == -1) {
                    db.execSQL("ALTER TABLE ArrastarImagens ADD COLUMN borda INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("topo") == -1) {
                    db.execSQL("ALTER TABLE ArrastarImagens ADD COLUMN topo INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("esquerdo") == -1) {
                    db.execSQL("ALTER TABLE ArrastarImagens ADD COLUMN esquerdo INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("largura") == -1) {
                    db.execSQL("ALTER TABLE ArrastarImagens ADD COLUMN largura INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("altura") == -1) {
                    db.execSQL("ALTER TABLE ArrastarImagens ADD COLUMN altura INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("efeito") == -1) {
                    db.execSQL("ALTER TABLE ArrastarImagens ADD COLUMN efeito INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("delay") == -1) {
                    db.execSQL("ALTER TABLE ArrastarImagens ADD COLUMN delay INTEGER DEFAULT 0")
                }

                // Both colour columns of the inner border are checked separately, so a table that
                // has only one of them gets only the other one added.
                if (cursor.getColumnIndex("cor_borda_interna1") == -1) {
                    db.execSQL("ALTER TABLE ArrastarImagens ADD COLUMN cor_borda_interna1 INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("cor_borda_interna2") == -1) {
                    db.execSQL("ALTER TABLE ArrastarImagens ADD COLUMN cor_borda_interna2 INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("estilo_borda_interna") == -1) {
                    db.execSQL("ALTER TABLE ArrastarImagens ADD COLUMN estilo_borda_interna INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("espessura_borda_interna") == -1) {
                    db.execSQL("ALTER TABLE ArrastarImagens ADD COLUMN espessura_borda_interna INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("cor_borda_central") == -1) {
                    db.execSQL("ALTER TABLE ArrastarImagens ADD COLUMN cor_borda_central INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("cor_borda_externa1") == -1) {
                    db.execSQL("ALTER TABLE ArrastarImagens ADD COLUMN cor_borda_externa1 INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("cor_borda_externa2") == -1) {
                    db.execSQL("ALTER TABLE ArrastarImagens ADD COLUMN cor_borda_externa2 INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("estilo_borda_externa") == -1) {
                    db.execSQL("ALTER TABLE ArrastarImagens ADD COLUMN estilo_borda_externa INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("espessura_borda_externa") == -1) {
                    db.execSQL("ALTER TABLE ArrastarImagens ADD COLUMN espessura_borda_externa INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("cor_fundo") == -1) {
                    db.execSQL("ALTER TABLE ArrastarImagens ADD COLUMN cor_fundo INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("granulacao") == -1) {
                    db.execSQL("ALTER TABLE ArrastarImagens ADD COLUMN granulacao INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("transparente") == -1) {
                    db.execSQL("ALTER TABLE ArrastarImagens ADD COLUMN transparente INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("cor_transparente") == -1) {
                    db.execSQL("ALTER TABLE ArrastarImagens ADD COLUMN cor_transparente INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("imagem") == -1) {
                    db.execSQL("ALTER TABLE ArrastarImagens ADD COLUMN imagem INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("enunciado") == -1) {
                    db.execSQL("ALTER TABLE ArrastarImagens ADD COLUMN enunciado INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("selecionarclic") == -1) {
                    db.execSQL("ALTER TABLE ArrastarImagens ADD COLUMN selecionarclic INTEGER DEFAULT 0")
                }

                // ADD COLUMN always appends at the end, so a migrated table can list its columns
                // in a different order than a newly created one. Code that reads this table should
                // look columns up by name, not by their position in SELECT *.
                if (cursor.getColumnIndex("angulo") == -1) {
                    db.execSQL("ALTER TABLE ArrastarImagens ADD COLUMN angulo INTEGER DEFAULT 0")
                }
                // Closed only after every check, because all the getColumnIndex calls read the
                // column list captured when the query ran. That snapshot does not include columns
                // added above, which is fine since each check concerns a different column.
                cursor.close()
            }
        }

        /**
         * Creates the table only when it is missing and leaves an existing table untouched, even
         * one with missing columns; only alterarTabela adds those.
         */
        fun criarTabela(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS ArrastarImagens (" +
                        "id_local INTEGER DEFAULT 0, " +
                        "id_tela NUMERIC DEFAULT 0, " +
                        "tela TEXT DEFAULT \"\", " +
                        "indice INTEGER DEFAULT 0, " +
                        "borda INTEGER DEFAULT 0, " +
                        "topo INTEGER DEFAULT 0, " +
                        "esquerdo INTEGER DEFAULT 0, " +
                        "largura INTEGER DEFAULT 0, " +
                        "altura INTEGER DEFAULT 0, " +
                        "efeito INTEGER DEFAULT 0, " +
                        "delay INTEGER DEFAULT 0, " +
                        "cor_borda_interna1 INTEGER DEFAULT 0, " +
                        "cor_borda_interna2 INTEGER DEFAULT 0, " +
                        "estilo_borda_interna INTEGER DEFAULT 0, " +
                        "espessura_borda_interna INTEGER DEFAULT 0, " +
                        "cor_borda_central INTEGER DEFAULT 0, " +
                        "cor_borda_externa1 INTEGER DEFAULT 0, " +
                        "cor_borda_externa2 INTEGER DEFAULT 0, " +
                        "estilo_borda_externa INTEGER DEFAULT 0, " +
                        "espessura_borda_externa INTEGER DEFAULT 0, " +
                        "cor_fundo INTEGER DEFAULT 0, " +
                        "granulacao INTEGER DEFAULT 0, " +
                        "transparente INTEGER DEFAULT 0, " +
                        "cor_transparente INTEGER DEFAULT 0, " +
                        "imagem INTEGER DEFAULT 0, " +
                        "enunciado INTEGER DEFAULT 0, " +
                        "selecionarclic INTEGER DEFAULT 0, " +
                        "angulo INTEGER DEFAULT 0" +
                        ");"
            )
        }
    }
}
