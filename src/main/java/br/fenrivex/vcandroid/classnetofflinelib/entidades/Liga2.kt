/*
 * Maps one table, Liga2, in a local SQLite database to a Kotlin object with one mutable field per
 * column, and keeps that table's schema up to date. alterarTabela has two paths. It either drops
 * the table and creates it again, or it compares the existing columns with the expected list and
 * adds any column that is missing. criarTabela only creates the table if it does not exist yet.
 * The field list, the two identical CREATE statements and the chain of column checks name the same
 * columns, so a new column has to be added in all four places.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

/**
 * Holds the values of one Liga2 row in fields named exactly like the table columns; each numeric
 * field starts at 0, the same value as its column's DEFAULT 0.
 */
class Liga2 {

    var id_local = 0
    /**
     * A Long is used here because the column is declared NUMERIC rather than INTEGER; SQLite's
     * NUMERIC affinity stores a whole number such as 42 as an integer.
     */
    var id_tela: Long = 0
    var tela: String = ""
    var    indice                  = 0
    var    imagem                  = 0
    var    borda                   = 0
    var    topo                    = 0
    var    esquerdo                = 0
    var    altura                  = 0
    var    largura                 = 0
    var    som                     = 0
    var    efeito                  = 0
    var    delay                   = 0
    var    cor_borda_interna1      = 0
    var    cor_borda_interna2      = 0
    var    estilo_borda_interna    = 0
    var    espessura_borda_interna = 0
    var    cor_borda_central       = 0
    var    cor_borda_externa1      = 0
    var    cor_borda_externa2      = 0
    var    estilo_borda_externa    = 0
    var    espessura_borda_externa = 0
    var    cor_fundo               = 0
    var    granulacao              = 0
    var    transparente            = 0
    var    cor_transparente        = 0
    var    liga_anterior           = 0
    var    liga_primeiro           = 0
    var    cor_linha               = 0
    var    espessura_linha         = 0
    var    estilo_linha            = 0
    var    associasom_obj          = 0
    var    angulo                  = 0


    /**
     * Both schema helpers need only an open SQLiteDatabase, so they live in the companion and are
     * called without creating a Liga2.
     */
    companion object {

        /**
         * Brings the Liga2 table to the current column set. With apagar set to true, all existing
         * rows are lost; otherwise existing rows are kept and only missing columns are added.
         */
        fun alterarTabela(db: SQLiteDatabase, apagar: Boolean) {
            // A missing table also takes this branch, where the DROP is a no-op and the CREATE
            // builds the table from scratch; the else branch therefore always runs against a table
            // that exists.
            if (apagar || !UtilClass.isTableExists(db, "Liga2")) {
                db.execSQL("DROP TABLE IF EXISTS Liga2;")
                // This column list must stay the same as the one in criarTabela and as the columns
                // checked in the else branch.
                db.execSQL("CREATE TABLE IF NOT EXISTS Liga2 (id_local INTEGER DEFAULT 0, id_tela NUMERIC DEFAULT 0, tela TEXT DEFAULT \"\", indice INTEGER DEFAULT 0, imagem INTEGER DEFAULT 0, borda INTEGER DEFAULT 0, topo INTEGER DEFAULT 0, esquerdo INTEGER DEFAULT 0, altura INTEGER DEFAULT 0, largura INTEGER DEFAULT 0, som INTEGER DEFAULT 0, efeito INTEGER DEFAULT 0, delay INTEGER DEFAULT 0, cor_borda_interna1 INTEGER DEFAULT 0, cor_borda_interna2 INTEGER DEFAULT 0, estilo_borda_interna INTEGER DEFAULT 0, espessura_borda_interna INTEGER DEFAULT 0, cor_borda_central INTEGER DEFAULT 0, cor_borda_externa1 INTEGER DEFAULT 0, cor_borda_externa2 INTEGER DEFAULT 0, estilo_borda_externa INTEGER DEFAULT 0, espessura_borda_externa INTEGER DEFAULT 0, cor_fundo INTEGER DEFAULT 0, granulacao INTEGER DEFAULT 0, transparente INTEGER DEFAULT 0, cor_transparente INTEGER DEFAULT 0, liga_anterior INTEGER DEFAULT 0, liga_primeiro INTEGER DEFAULT 0, cor_linha INTEGER DEFAULT 0, espessura_linha INTEGER DEFAULT 0, estilo_linha INTEGER DEFAULT 0, associasom_obj INTEGER DEFAULT 0, angulo INTEGER DEFAULT 0);")
            } else {
                // Only the column names are needed, and SQLite takes them from the compiled
                // statement, not from row data, so even an empty table reports all of its columns;
                // LIMIT 1 keeps the query from reading more than one row.
                val cursor = db.rawQuery("SELECT * FROM Liga2 LIMIT 1", null)
                // getColumnIndex returns -1 when no column has that name. For example, a table
                // that ends at delay returns -1 for cor_borda_interna1 through angulo, and each of
                // those columns is added in turn.
                if (cursor.getColumnIndex("id_local") == -1) {
                    // ADD COLUMN appends the column at the end of the table and fills existing
                    // rows with the column's default. An upgraded table can therefore have a
                    // different column order from a freshly created one, so positions in SELECT *
                    // results may differ between the two.
                    db.execSQL("ALTER TABLE Liga2 ADD COLUMN id_local INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("id_tela") == -1) {
                    db.execSQL("ALTER TABLE Liga2 ADD COLUMN id_tela NUMERIC DEFAULT 0")
                }
                if (cursor.getColumnIndex("tela") == -1) {
                    db.execSQL("ALTER TABLE Liga2 ADD COLUMN tela TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("indice") == -1) {
                    db.execSQL("ALTER TABLE Liga2 ADD COLUMN indice INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("imagem") == -1) {
                    db.execSQL("ALTER TABLE Liga2 ADD COLUMN imagem INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("borda") == -1) {
                    db.execSQL("ALTER TABLE Liga2 ADD COLUMN borda INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("topo") == -1) {
                    db.execSQL("ALTER TABLE Liga2 ADD COLUMN topo INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("esquerdo") == -1) {
                    db.execSQL("ALTER TABLE Liga2 ADD COLUMN esquerdo INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("altura") == -1) {
                    db.execSQL("ALTER TABLE Liga2 ADD COLUMN altura INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("largura") == -1) {
                    db.execSQL("ALTER TABLE Liga2 ADD COLUMN largura INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("som") == -1) {
                    db.execSQL("ALTER TABLE Liga2 ADD COLUMN som INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("efeito") == -1) {
                    db.execSQL("ALTER TABLE Liga2 ADD COLUMN efeito INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("delay") == -1) {
                    db.execSQL("ALTER TABLE Liga2 ADD COLUMN delay INTEGER DEFAULT 0")
                }
                // The remaining checks all use the same cursor, and its column list is fixed when
                // the query runs, so the ALTER statements above do not change what later checks
                // see.
                if (cursor.getColumnIndex("cor_borda_interna1") == -1) {
                    db.execSQL("ALTER TABLE Liga2 ADD COLUMN cor_borda_interna1 INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor_borda_interna2") == -1) {
                    db.execSQL("ALTER TABLE Liga2 ADD COLUMN cor_borda_interna2 INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("estilo_borda_interna") == -1) {
                    db.execSQL("ALTER TABLE Liga2 ADD COLUMN estilo_borda_interna INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("espessura_borda_interna") == -1) {
                    db.execSQL("ALTER TABLE Liga2 ADD COLUMN espessura_borda_interna INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor_borda_central") == -1) {
                    db.execSQL("ALTER TABLE Liga2 ADD COLUMN cor_borda_central INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor_borda_externa1") == -1) {
                    db.execSQL("ALTER TABLE Liga2 ADD COLUMN cor_borda_externa1 INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor_borda_externa2") == -1) {
                    db.execSQL("ALTER TABLE Liga2 ADD COLUMN cor_borda_externa2 INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("estilo_borda_externa") == -1) {
                    db.execSQL("ALTER TABLE Liga2 ADD COLUMN estilo_borda_externa INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("espessura_borda_externa") == -1) {
                    db.execSQL("ALTER TABLE Liga2 ADD COLUMN espessura_borda_externa INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor_fundo") == -1) {
                    db.execSQL("ALTER TABLE Liga2 ADD COLUMN cor_fundo INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("granulacao") == -1) {
                    db.execSQL("ALTER TABLE Liga2 ADD COLUMN granulacao INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("transparente") == -1) {
                    db.execSQL("ALTER TABLE Liga2 ADD COLUMN transparente INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor_transparente") == -1) {
                    db.execSQL("ALTER TABLE Liga2 ADD COLUMN cor_transparente INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("liga_anterior") == -1) {
                    db.execSQL("ALTER TABLE Liga2 ADD COLUMN liga_anterior INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("liga_primeiro") == -1) {
                    db.execSQL("ALTER TABLE Liga2 ADD COLUMN liga_primeiro INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor_linha") == -1) {
                    db.execSQL("ALTER TABLE Liga2 ADD COLUMN cor_linha INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("espessura_linha") == -1) {
                    db.execSQL("ALTER TABLE Liga2 ADD COLUMN espessura_linha INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("estilo_linha") == -1) {
                    db.execSQL("ALTER TABLE Liga2 ADD COLUMN estilo_linha INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("associasom_obj") == -1) {
                    db.execSQL("ALTER TABLE Liga2 ADD COLUMN associasom_obj INTEGER DEFAULT 0")
                }
                // This is the last check. A field added to the class also needs a check here,
                // placed before the cursor is closed.
                if (cursor.getColumnIndex("angulo") == -1) {
                    db.execSQL("ALTER TABLE Liga2 ADD COLUMN angulo INTEGER DEFAULT 0")
                }

                // The cursor is closed only after every getColumnIndex call, because all the
                // checks read from it.
                cursor.close()
            }
        }

        /**
         * Because of IF NOT EXISTS, this call leaves an existing table untouched even when that
         * table lacks newer columns; only alterarTabela adds missing columns.
         */
        fun criarTabela(db: SQLiteDatabase){
            db.execSQL("CREATE TABLE IF NOT EXISTS Liga2 (id_local INTEGER DEFAULT 0, id_tela NUMERIC DEFAULT 0, tela TEXT DEFAULT \"\", indice INTEGER DEFAULT 0, imagem INTEGER DEFAULT 0, borda INTEGER DEFAULT 0, topo INTEGER DEFAULT 0, esquerdo INTEGER DEFAULT 0, altura INTEGER DEFAULT 0, largura INTEGER DEFAULT 0, som INTEGER DEFAULT 0, efeito INTEGER DEFAULT 0, delay INTEGER DEFAULT 0, cor_borda_interna1 INTEGER DEFAULT 0, cor_borda_interna2 INTEGER DEFAULT 0, estilo_borda_interna INTEGER DEFAULT 0, espessura_borda_interna INTEGER DEFAULT 0, cor_borda_central INTEGER DEFAULT 0, cor_borda_externa1 INTEGER DEFAULT 0, cor_borda_externa2 INTEGER DEFAULT 0, estilo_borda_externa INTEGER DEFAULT 0, espessura_borda_externa INTEGER DEFAULT 0, cor_fundo INTEGER DEFAULT 0, granulacao INTEGER DEFAULT 0, transparente INTEGER DEFAULT 0, cor_transparente INTEGER DEFAULT 0, liga_anterior INTEGER DEFAULT 0, liga_primeiro INTEGER DEFAULT 0, cor_linha INTEGER DEFAULT 0, espessura_linha INTEGER DEFAULT 0, estilo_linha INTEGER DEFAULT 0, associasom_obj INTEGER DEFAULT 0, angulo INTEGER DEFAULT 0);")
        }

    }

}
