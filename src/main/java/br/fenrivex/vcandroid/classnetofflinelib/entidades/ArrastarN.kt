/*
 * Holds one row of the ArrastarN table as a plain object and keeps the table's schema in step with
 * that object. alterarTabela is the entry point: it either rebuilds the table through criarTabela,
 * or compares the columns of an existing table with the expected list and appends each missing one
 * with ALTER TABLE. criarTabela, the ALTER branch and the class list the same thirty-one columns,
 * with the same types and defaults, so a new field has to be added in all three places. Both
 * methods work only through the SQLiteDatabase they are given and keep no state between calls.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

/**
 * Row of the ArrastarN table, one image dragged onto a shared target (the target is in SoltarN) of
 * a screen; each property maps to the column of the same name, and the defaults match the column
 * defaults.
 */
class ArrastarN {

    /**
     * A plain INTEGER column with no PRIMARY KEY, so SQLite does not number it; every row holds 0
     * here unless the value is written explicitly.
     */
    var id_local: Int = 0
    /**
     * The only Long property. Its column is declared NUMERIC, which stores whole numbers as SQLite
     * integers, so ids beyond the Int range still fit.
     */
    var id_tela: Long = 0
    /**
     * The only TEXT column of this table; all the other columns hold numbers.
     */
    var tela: String = ""
    /**
     * This and the other Int properties are 32-bit, although their INTEGER columns can hold 64-bit
     * values; a stored value outside the Int range would not fit these properties.
     */
    var indice: Int = 0
    var indice_obj: Int = 0
    var borda: Int = 0
    var topo: Int = 0
    var esquerdo: Int = 0
    var largura: Int = 0
    var altura: Int = 0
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
    var imagem: Int = 0
    var enunciado: Int = 0
    var selecionarclic: Int = 0
    var imagem_soltar: Int = 0
    var orfa: Int = 0
    /**
     * Last column in both criarTabela and the ALTER list, matching the property order; an upgraded
     * table may still hold its columns in another physical order.
     */
    var angulo: Int = 0

    /**
     * Both methods live in the companion and take only the database, so they run without an
     * ArrastarN instance.
     */
    companion object {

        /**
         * Drops and recreates the table when apagar is true or the table does not exist yet,
         * losing its rows; otherwise only the missing columns are added and the rows are kept.
         */
        fun alterarTabela(db: SQLiteDatabase, apagar: Boolean) {
            // Example: with apagar = false and the table present, control goes to the else branch
            // and every row is kept. With apagar = true the table is dropped even when it already
            // has every column.
            if (apagar || !UtilClass.isTableExists(db, "ArrastarN")) {
                // IF EXISTS keeps the drop from failing when the table is missing, which is the
                // case where only the existence check sent control here.
                db.execSQL("DROP TABLE IF EXISTS ArrastarN;")
                // The table was just dropped, so the IF NOT EXISTS inside criarTabela always
                // creates it here, with all thirty-one columns.
                criarTabela(db)
            } else {
                // Only the column names of the cursor are read, so LIMIT 1 is enough and an empty
                // table is checked the same way.
                val cursor = db.rawQuery("SELECT * FROM ArrastarN LIMIT 1", null)

                // getColumnIndex returns -1 for a column the existing table lacks.
                if (cursor.getColumnIndex("id_local") == -1) {
                    // SQLite appends an added column after the existing ones and fills it with the
                    // DEFAULT for every row already stored, so old rows read 0 in it.
                    db.execSQL("ALTER TABLE ArrastarN ADD COLUMN id_local INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("id_tela") == -1) {
                    // NUMERIC matches the Long property id_tela; the whole-number columns backed
                    // by Int properties use INTEGER.
                    db.execSQL("ALTER TABLE ArrastarN ADD COLUMN id_tela NUMERIC DEFAULT 0")
                }
                if (cursor.getColumnIndex("tela") == -1) {
                    // The text column gets the same type and default as in criarTabela, so an
                    // upgraded table and a new one behave alike.
                    db.execSQL("ALTER TABLE ArrastarN ADD COLUMN tela TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("indice") == -1) {
                    db.execSQL("ALTER TABLE ArrastarN ADD COLUMN indice INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("indice_obj") == -1) {
                    db.execSQL("ALTER TABLE ArrastarN ADD COLUMN indice_obj INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("borda") == -1) {
                    db.execSQL("ALTER TABLE ArrastarN ADD COLUMN borda INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("topo") == -1) {
                    db.execSQL("ALTER TABLE ArrastarN ADD COLUMN topo INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("esquerdo") == -1) {
                    db.execSQL("ALTER TABLE ArrastarN ADD COLUMN esquerdo INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("largura") == -1) {
                    db.execSQL("ALTER TABLE ArrastarN ADD COLUMN largura INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("altura") == -1) {
                    db.execSQL("ALTER TABLE ArrastarN ADD COLUMN altura INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("efeito") == -1) {
                    db.execSQL("ALTER TABLE ArrastarN ADD COLUMN efeito INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("delay") == -1) {
                    db.execSQL("ALTER TABLE ArrastarN ADD COLUMN delay INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor_borda_interna1") == -1) {
                    db.execSQL("ALTER TABLE ArrastarN ADD COLUMN cor_borda_interna1 INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor_borda_interna2") == -1) {
                    db.execSQL("ALTER TABLE ArrastarN ADD COLUMN cor_borda_interna2 INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("estilo_borda_interna") == -1) {
                    db.execSQL("ALTER TABLE ArrastarN ADD COLUMN estilo_borda_interna INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("espessura_borda_interna") == -1) {
                    db.execSQL("ALTER TABLE ArrastarN ADD COLUMN espessura_borda_interna INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor_borda_central") == -1) {
                    db.execSQL("ALTER TABLE ArrastarN ADD COLUMN cor_borda_central INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor_borda_externa1") == -1) {
                    db.execSQL("ALTER TABLE ArrastarN ADD COLUMN cor_borda_externa1 INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor_borda_externa2") == -1) {
                    db.execSQL("ALTER TABLE ArrastarN ADD COLUMN cor_borda_externa2 INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("estilo_borda_externa") == -1) {
                    db.execSQL("ALTER TABLE ArrastarN ADD COLUMN estilo_borda_externa INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("espessura_borda_externa") == -1) {
                    db.execSQL("ALTER TABLE ArrastarN ADD COLUMN espessura_borda_externa INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor_fundo") == -1) {
                    db.execSQL("ALTER TABLE ArrastarN ADD COLUMN cor_fundo INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("granulacao") == -1) {
                    db.execSQL("ALTER TABLE ArrastarN ADD COLUMN granulacao INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("transparente") == -1) {
                    db.execSQL("ALTER TABLE ArrastarN ADD COLUMN transparente INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor_transparente") == -1) {
                    db.execSQL("ALTER TABLE ArrastarN ADD COLUMN cor_transparente INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("imagem") == -1) {
                    db.execSQL("ALTER TABLE ArrastarN ADD COLUMN imagem INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("enunciado") == -1) {
                    db.execSQL("ALTER TABLE ArrastarN ADD COLUMN enunciado INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("selecionarclic") == -1) {
                    db.execSQL("ALTER TABLE ArrastarN ADD COLUMN selecionarclic INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("imagem_soltar") == -1) {
                    db.execSQL("ALTER TABLE ArrastarN ADD COLUMN imagem_soltar INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("orfa") == -1) {
                    db.execSQL("ALTER TABLE ArrastarN ADD COLUMN orfa INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("angulo") == -1) {
                    // Example: a table made before angulo existed gives -1 here, so one ALTER runs
                    // and each old row reads angulo = 0. A second call finds the column and runs
                    // nothing, so this branch can be repeated safely on the same table.
                    db.execSQL("ALTER TABLE ArrastarN ADD COLUMN angulo INTEGER DEFAULT 0")
                }

                // Closed only after all the checks, since each check reads this cursor's column
                // list, which was taken before any ALTER ran.
                cursor.close()
            }
        }

        /**
         * IF NOT EXISTS leaves an existing table untouched; missing columns are added by
         * alterarTabela.
         */
        fun criarTabela(db: SQLiteDatabase) {
            // The columns follow the property order of the class. Because ADD COLUMN always
            // appends, an upgraded table can hold the same columns in another order, so code that
            // reads columns by position cannot rely on this order.
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS ArrastarN (" +
                    "id_local INTEGER DEFAULT 0, " +
                    "id_tela NUMERIC DEFAULT 0, " +
                    "tela TEXT DEFAULT \"\", " +
                    "indice INTEGER DEFAULT 0, " +
                    "indice_obj INTEGER DEFAULT 0, " +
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
                    "imagem_soltar INTEGER DEFAULT 0, " +
                    "orfa INTEGER DEFAULT 0, " +
                    "angulo INTEGER DEFAULT 0" +
                    ");"
            )
        }
    }
}
