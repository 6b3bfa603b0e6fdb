/*
 * Keeps the SQLite table Arrastar and a plain in-memory row type in step. The class holds one
 * mutable property per table column, and the companion object creates the table or brings an older
 * one up to the same column set. criarTabela defines the full schema, while alterarTabela either
 * patches a table that is already there, column by column, or drops it and calls criarTabela. Both
 * methods take an already open database. The column names, types and defaults in the two methods
 * must match each other and the properties of the class.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

/**
 * One row of the Arrastar table. Every property starts at 0 or an empty string, like the column
 * defaults, so a fresh instance mirrors a row inserted with no values given.
 */
class Arrastar {
    /**
     * This is a plain INTEGER column with default 0, not a primary key, so the table itself does
     * not keep it unique.
     */
    var id_local: Int = 0
    /**
     * Long in Kotlin but declared NUMERIC in the table, the only column given that type.
     */
    var id_tela: Long = 0
    var tela: String = ""
    var indice: Int = 0
    var texto: String = ""
    var cor: Int = 0
    var tamanho: Int = 0
    var topo: Int = 0
    var esquerdo: Int = 0
    var largura: Int = 0
    var altura: Int = 0
    var fonte: String = ""
    var enunciado: Int = 0
    var selecionarclic: Int = 0
    var cor_borda_interna1: Int = 0
    var cor_borda_interna2: Int = 0
    var estilo_borda_interna: Int = 0
    var espessura_borda_interna: Int = 0
    var cor_borda_central: Int = 0
    var cor_borda_externa1: Int = 0
    var cor_borda_externa2: Int = 0
    var estilo_borda_externa: Int = 0
    var espessura_borda_externa: Int = 0
    var cor_fundo: Int = 0
    var fonte3d: Int = 0
    var espessura_fonte3d: Int = 0
    var cor_contorno: Int = 0
    var cor_sombra: Int = 0
    var espessura_borda: Int = 0
    var negrito: Int = 0

    companion object {

        /**
         * Because of IF NOT EXISTS, this does nothing when the table is already there, even if it
         * lacks columns; alterarTabela is what fills those in. Every column carries a default, so
         * an insert may name only some of the columns.
         */
        fun criarTabela(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE IF NOT EXISTS Arrastar (id_local INTEGER DEFAULT 0, id_tela NUMERIC DEFAULT 0, tela TEXT DEFAULT \"\", indice INTEGER DEFAULT 0, texto TEXT DEFAULT \"\", cor INTEGER DEFAULT 0, tamanho INTEGER DEFAULT 0, topo INTEGER DEFAULT 0, esquerdo INTEGER DEFAULT 0, " +
                    "largura INTEGER DEFAULT 0, altura INTEGER DEFAULT 0, fonte TEXT DEFAULT \"\", enunciado INTEGER DEFAULT 0, selecionarclic INTEGER DEFAULT 0, " +
                    "cor_borda_interna1 INTEGER DEFAULT 0, cor_borda_interna2 INTEGER DEFAULT 0, estilo_borda_interna INTEGER DEFAULT 0, espessura_borda_interna INTEGER DEFAULT 0, " +
                    "cor_borda_central INTEGER DEFAULT 0, cor_borda_externa1 INTEGER DEFAULT 0, cor_borda_externa2 INTEGER DEFAULT 0, estilo_borda_externa INTEGER DEFAULT 0, " +
                    "espessura_borda_externa INTEGER DEFAULT 0, cor_fundo INTEGER DEFAULT 0, fonte3d INTEGER DEFAULT 0, espessura_fonte3d INTEGER DEFAULT 0, cor_contorno INTEGER DEFAULT 0, " +
                    "cor_sombra INTEGER DEFAULT 0, espessura_borda INTEGER DEFAULT 0, negrito INTEGER DEFAULT 0);")
        }

        // Adds any missing columns to an existing table, or drops and recreates it
        fun alterarTabela(db: SQLiteDatabase, apagar: Boolean) {
            // The else branch runs both when a rebuild is asked for and when the table does not
            // exist yet, so a first call with apagar false still ends with a created table.
            if (apagar == false && UtilClass.isTableExists(db, "Arrastar")) {
                // The query is used only for its column metadata. The cursor knows the column
                // names even when the table has no rows, so LIMIT 1 keeps the read small without
                // affecting the checks.
                val cursor = db.rawQuery("SELECT * FROM Arrastar LIMIT 1", null)

                // getColumnIndex gives -1 for a name the cursor lacks. The cursor reflects the
                // schema at the moment of the query, so the ALTERs below do not change what later
                // checks see, and since each name is checked once that is enough. Each added
                // column uses the same type and default as criarTabela, so existing rows read back
                // as 0 or an empty string.
                if (cursor.getColumnIndex("id_local") == -1) {
                    db.execSQL("ALTER TABLE Arrastar ADD COLUMN id_local INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("id_tela") == -1) {
                    db.execSQL("ALTER TABLE Arrastar ADD COLUMN id_tela NUMERIC DEFAULT 0")
                }

                if (cursor.getColumnIndex("tela") == -1) {
                    db.execSQL("ALTER TABLE Arrastar ADD COLUMN tela TEXT DEFAULT \"\"")
                }

                if (cursor.getColumnIndex("indice") == -1) {
                    db.execSQL("ALTER TABLE Arrastar ADD COLUMN indice INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("texto") == -1) {
                    db.execSQL("ALTER TABLE Arrastar ADD COLUMN texto TEXT DEFAULT \"\"")
                }

                if (cursor.getColumnIndex("cor") == -1) {
                    db.execSQL("ALTER TABLE Arrastar ADD COLUMN cor INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("tamanho") == -1) {
                    db.execSQL("ALTER TABLE Arrastar ADD COLUMN tamanho INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("topo") == -1) {
                    db.execSQL("ALTER TABLE Arrastar ADD COLUMN topo INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("esquerdo") == -1) {
                    db.execSQL("ALTER TABLE Arrastar ADD COLUMN esquerdo INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("largura") == -1) {
                    db.execSQL("ALTER TABLE Arrastar ADD COLUMN largura INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("altura") == -1) {
                    db.execSQL("ALTER TABLE Arrastar ADD COLUMN altura INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("fonte") == -1) {
                    db.execSQL("ALTER TABLE Arrastar ADD COLUMN fonte TEXT DEFAULT \"\"")
                }

                if (cursor.getColumnIndex("enunciado") == -1) {
                    db.execSQL("ALTER TABLE Arrastar ADD COLUMN enunciado INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("selecionarclic") == -1) {
                    db.execSQL("ALTER TABLE Arrastar ADD COLUMN selecionarclic INTEGER DEFAULT 0")
                }

                // For example, a table created with only the first fourteen columns, id_local
                // through selecionarclic, gets the remaining sixteen added by this and the
                // following checks, in order, from cor_borda_interna1 to negrito.
                if (cursor.getColumnIndex("cor_borda_interna1") == -1) {
                    db.execSQL("ALTER TABLE Arrastar ADD COLUMN cor_borda_interna1 INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("cor_borda_interna2") == -1) {
                    db.execSQL("ALTER TABLE Arrastar ADD COLUMN cor_borda_interna2 INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("estilo_borda_interna") == -1) {
                    db.execSQL("ALTER TABLE Arrastar ADD COLUMN estilo_borda_interna INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("espessura_borda_interna") == -1) {
                    db.execSQL("ALTER TABLE Arrastar ADD COLUMN espessura_borda_interna INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("cor_borda_central") == -1) {
                    db.execSQL("ALTER TABLE Arrastar ADD COLUMN cor_borda_central INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("cor_borda_externa1") == -1) {
                    db.execSQL("ALTER TABLE Arrastar ADD COLUMN cor_borda_externa1 INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("cor_borda_externa2") == -1) {
                    db.execSQL("ALTER TABLE Arrastar ADD COLUMN cor_borda_externa2 INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("estilo_borda_externa") == -1) {
                    db.execSQL("ALTER TABLE Arrastar ADD COLUMN estilo_borda_externa INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("espessura_borda_externa") == -1) {
                    db.execSQL("ALTER TABLE Arrastar ADD COLUMN espessura_borda_externa INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("cor_fundo") == -1) {
                    db.execSQL("ALTER TABLE Arrastar ADD COLUMN cor_fundo INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("fonte3d") == -1) {
                    db.execSQL("ALTER TABLE Arrastar ADD COLUMN fonte3d INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("espessura_fonte3d") == -1) {
                    db.execSQL("ALTER TABLE Arrastar ADD COLUMN espessura_fonte3d INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("cor_contorno") == -1) {
                    db.execSQL("ALTER TABLE Arrastar ADD COLUMN cor_contorno INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("cor_sombra") == -1) {
                    db.execSQL("ALTER TABLE Arrastar ADD COLUMN cor_sombra INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("espessura_borda") == -1) {
                    db.execSQL("ALTER TABLE Arrastar ADD COLUMN espessura_borda INTEGER DEFAULT 0")
                }

                // Columns present in the table but absent from this list are left untouched. A
                // column that already exists keeps its type, even if it differs from the one given
                // in criarTabela.
                if (cursor.getColumnIndex("negrito") == -1) {
                    db.execSQL("ALTER TABLE Arrastar ADD COLUMN negrito INTEGER DEFAULT 0")
                }

                // Closed only after all checks, since every check reads the same cursor.
                cursor.close()
            }
            else {
                // Dropping discards every stored row. The recreated table is empty and follows
                // criarTabela exactly.
                db.execSQL("DROP TABLE IF EXISTS Arrastar;")
                criarTabela(db)
            }
        }
    }
}
