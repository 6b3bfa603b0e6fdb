/*
 * Defines the stored layout of one connect-exercise box and keeps its SQLite table matched to it.
 * The 37 properties mirror 37 columns, and alterarTabela is the migration entry. It rebuilds
 * through criarTabela when told to or when the table is absent; otherwise it inspects the live
 * schema and appends whichever columns are missing. Adding a field therefore means changing the
 * property list, the CREATE statement and the ALTER checks together, because a column left out of
 * the checks never reaches a table that already exists. Nothing is cached between calls.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

/**
 * Row of the Liga1 table, one first box of a connect exercise (its pair is in Liga2) of a screen;
 * each property maps to the column of the same name, and the defaults match the column defaults.
 */
class Liga1 {

    /**
     * Of the 37 properties, only id_tela (Long over NUMERIC) and tela (String over TEXT) are not
     * Int; the other 35 are Int over INTEGER columns.
     */
    var id_local: Int = 0
    var id_tela: Long = 0
    var tela: String = ""
    var indice: Int = 0
    var borda: Int = 0
    var topo: Int = 0
    var esquerdo: Int = 0
    /**
     * altura comes before largura here, in the properties, the ALTER checks and the CREATE list
     * alike, which is the reverse of Dissertativa's order.
     */
    var altura: Int = 0
    var largura: Int = 0
    var efeito: Int = 0
    var delay: Int = 0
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
    var granulacao: Int = 0
    var transparente: Int = 0
    var cor_transparente: Int = 0
    var liga_anterior: Int = 0
    var liga_primeiro: Int = 0
    var cor_linha: Int = 0
    var espessura_linha: Int = 0
    var estilo_linha: Int = 0
    var imagem: Int = 0
    var som: Int = 0
    var enunciado: Int = 0
    var liga_errado: Int = 0
    var clicar: Int = 0
    var associasom_obj: Int = 0
    var desabilita_liga2: Int = 0
    var angulo: Int = 0

    /**
     * Both functions are stateless and act only on the db argument, so repeated calls on a table
     * that is already complete change nothing.
     */
    companion object {

        /**
         * Drops and recreates the table when apagar is true or the table does not exist yet,
         * losing its rows; otherwise only the missing columns are added and the rows are kept.
         */
        fun alterarTabela(db: SQLiteDatabase, apagar: Boolean) {
            // apagar = true rebuilds even an existing table, deleting its rows. With apagar =
            // false, only a table that UtilClass.isTableExists reports absent takes this branch.
            if (apagar || !UtilClass.isTableExists(db, "Liga1")) {
                // IF EXISTS lets the drop pass silently when the table is absent, so the same two
                // steps serve both reasons for entering this branch.
                db.execSQL("DROP TABLE IF EXISTS Liga1;")
                // Runs only after the drop, since its IF NOT EXISTS would otherwise keep an old
                // Liga1 with its columns and rows.
                criarTabela(db)
            } else {
                // Only the column names of the cursor are read, so LIMIT 1 is enough and an empty
                // table is checked the same way.
                val cursor = db.rawQuery("SELECT * FROM Liga1 LIMIT 1", null)

                // getColumnIndex returns -1 for a column the existing table lacks.
                if (cursor.getColumnIndex("id_local") == -1) {
                    // The cursor's column list is a snapshot taken before any ALTER here, which is
                    // enough because each of the 37 names is tested once. Each ALTER stands alone,
                    // so a rerun after a partial upgrade adds only the columns still absent.
                    db.execSQL("ALTER TABLE Liga1 ADD COLUMN id_local INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("id_tela") == -1) {
                    // ADD COLUMN always appends, so an upgraded table can order its columns
                    // differently from one made by criarTabela. For example, a table lacking only
                    // id_tela ends with it after angulo instead of holding it second; names, not
                    // positions, identify columns.
                    db.execSQL("ALTER TABLE Liga1 ADD COLUMN id_tela NUMERIC DEFAULT 0")
                }
                if (cursor.getColumnIndex("tela") == -1) {
                    db.execSQL("ALTER TABLE Liga1 ADD COLUMN tela TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("indice") == -1) {
                    db.execSQL("ALTER TABLE Liga1 ADD COLUMN indice INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("borda") == -1) {
                    db.execSQL("ALTER TABLE Liga1 ADD COLUMN borda INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("topo") == -1) {
                    db.execSQL("ALTER TABLE Liga1 ADD COLUMN topo INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("esquerdo") == -1) {
                    db.execSQL("ALTER TABLE Liga1 ADD COLUMN esquerdo INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("altura") == -1) {
                    db.execSQL("ALTER TABLE Liga1 ADD COLUMN altura INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("largura") == -1) {
                    db.execSQL("ALTER TABLE Liga1 ADD COLUMN largura INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("efeito") == -1) {
                    db.execSQL("ALTER TABLE Liga1 ADD COLUMN efeito INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("delay") == -1) {
                    db.execSQL("ALTER TABLE Liga1 ADD COLUMN delay INTEGER DEFAULT 0")
                }
                // Worked case: if the table was created with only the first eleven columns,
                // id_local through delay, every check from here on fires. That adds the 26
                // remaining columns one by one, and the existing rows read 0 in each.
                if (cursor.getColumnIndex("cor_borda_interna1") == -1) {
                    db.execSQL("ALTER TABLE Liga1 ADD COLUMN cor_borda_interna1 INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor_borda_interna2") == -1) {
                    db.execSQL("ALTER TABLE Liga1 ADD COLUMN cor_borda_interna2 INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("estilo_borda_interna") == -1) {
                    db.execSQL("ALTER TABLE Liga1 ADD COLUMN estilo_borda_interna INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("espessura_borda_interna") == -1) {
                    db.execSQL("ALTER TABLE Liga1 ADD COLUMN espessura_borda_interna INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor_borda_central") == -1) {
                    db.execSQL("ALTER TABLE Liga1 ADD COLUMN cor_borda_central INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor_borda_externa1") == -1) {
                    db.execSQL("ALTER TABLE Liga1 ADD COLUMN cor_borda_externa1 INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor_borda_externa2") == -1) {
                    db.execSQL("ALTER TABLE Liga1 ADD COLUMN cor_borda_externa2 INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("estilo_borda_externa") == -1) {
                    db.execSQL("ALTER TABLE Liga1 ADD COLUMN estilo_borda_externa INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("espessura_borda_externa") == -1) {
                    db.execSQL("ALTER TABLE Liga1 ADD COLUMN espessura_borda_externa INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor_fundo") == -1) {
                    db.execSQL("ALTER TABLE Liga1 ADD COLUMN cor_fundo INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("granulacao") == -1) {
                    db.execSQL("ALTER TABLE Liga1 ADD COLUMN granulacao INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("transparente") == -1) {
                    db.execSQL("ALTER TABLE Liga1 ADD COLUMN transparente INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor_transparente") == -1) {
                    db.execSQL("ALTER TABLE Liga1 ADD COLUMN cor_transparente INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("liga_anterior") == -1) {
                    db.execSQL("ALTER TABLE Liga1 ADD COLUMN liga_anterior INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("liga_primeiro") == -1) {
                    db.execSQL("ALTER TABLE Liga1 ADD COLUMN liga_primeiro INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor_linha") == -1) {
                    db.execSQL("ALTER TABLE Liga1 ADD COLUMN cor_linha INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("espessura_linha") == -1) {
                    db.execSQL("ALTER TABLE Liga1 ADD COLUMN espessura_linha INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("estilo_linha") == -1) {
                    db.execSQL("ALTER TABLE Liga1 ADD COLUMN estilo_linha INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("imagem") == -1) {
                    db.execSQL("ALTER TABLE Liga1 ADD COLUMN imagem INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("som") == -1) {
                    db.execSQL("ALTER TABLE Liga1 ADD COLUMN som INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("enunciado") == -1) {
                    db.execSQL("ALTER TABLE Liga1 ADD COLUMN enunciado INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("liga_errado") == -1) {
                    db.execSQL("ALTER TABLE Liga1 ADD COLUMN liga_errado INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("clicar") == -1) {
                    db.execSQL("ALTER TABLE Liga1 ADD COLUMN clicar INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("associasom_obj") == -1) {
                    db.execSQL("ALTER TABLE Liga1 ADD COLUMN associasom_obj INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("desabilita_liga2") == -1) {
                    db.execSQL("ALTER TABLE Liga1 ADD COLUMN desabilita_liga2 INTEGER DEFAULT 0")
                }
                // angulo is the last check; a table missing only this column gets a single ALTER,
                // and its existing rows then read 0 for it.
                if (cursor.getColumnIndex("angulo") == -1) {
                    db.execSQL("ALTER TABLE Liga1 ADD COLUMN angulo INTEGER DEFAULT 0")
                }

                // Closed only after all 37 checks, since each one reads this cursor.
                cursor.close()
            }
        }

        /**
         * IF NOT EXISTS leaves an existing table untouched; missing columns are added by
         * alterarTabela.
         */
        fun criarTabela(db: SQLiteDatabase) {
            // Holds the same 37 columns, in property order and with the same types and defaults as
            // the checks. A new column goes before the closing parenthesis, with a comma added
            // after angulo, which as the last entry has none.
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS Liga1 (" +
                    "id_local INTEGER DEFAULT 0, " +
                    "id_tela NUMERIC DEFAULT 0, " +
                    "tela TEXT DEFAULT \"\", " +
                    "indice INTEGER DEFAULT 0, " +
                    "borda INTEGER DEFAULT 0, " +
                    "topo INTEGER DEFAULT 0, " +
                    "esquerdo INTEGER DEFAULT 0, " +
                    "altura INTEGER DEFAULT 0, " +
                    "largura INTEGER DEFAULT 0, " +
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
                    "liga_anterior INTEGER DEFAULT 0, " +
                    "liga_primeiro INTEGER DEFAULT 0, " +
                    "cor_linha INTEGER DEFAULT 0, " +
                    "espessura_linha INTEGER DEFAULT 0, " +
                    "estilo_linha INTEGER DEFAULT 0, " +
                    "imagem INTEGER DEFAULT 0, " +
                    "som INTEGER DEFAULT 0, " +
                    "enunciado INTEGER DEFAULT 0, " +
                    "liga_errado INTEGER DEFAULT 0, " +
                    "clicar INTEGER DEFAULT 0, " +
                    "associasom_obj INTEGER DEFAULT 0, " +
                    "desabilita_liga2 INTEGER DEFAULT 0, " +
                    "angulo INTEGER DEFAULT 0" +
                    ");"
            )
        }
    }
}
