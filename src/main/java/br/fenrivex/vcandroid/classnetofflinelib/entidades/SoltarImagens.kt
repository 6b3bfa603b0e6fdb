/*
 * SoltarImagens holds one row of the SoltarImagens SQLite table as plain mutable fields, and its
 * companion object builds or upgrades that table. criarTabela creates the table only when it is
 * absent. alterarTabela either adds missing columns in place, keeping existing rows, or drops and
 * rebuilds the table, depending on its flag and on whether the table already exists. The column
 * list is written out in four places: the fields, the ALTER chain and the two CREATE statements. A
 * new column must be added to all of them by hand. No method here reads rows into objects or
 * writes objects back.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

/**
 * Each field carries the name of a table column, and each starts at 0 or the empty string.
 */
class SoltarImagens {
    var id_local: Int = 0
    /**
     * id_tela is the one Long field, and it pairs with the one column declared NUMERIC rather than
     * INTEGER.
     */
    var id_tela: Long = 0
    var tela: String = ""
    var indice: Int = 0
    var imagem: Int = 0
    var borda: Int = 0
    var dica: Int = 0
    var som: Int = 0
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
    var colar_errado: Int = 0
    var angulo: Int = 0

    companion object {
        /**
         * apagar = false keeps the table and its rows when the helper reports the table present.
         * It then only appends absent columns. Example: apagar = false on a database without the
         * table takes the else branch and creates it. apagar = true always drops any existing
         * table and recreates it, discarding every stored row.
         */
        fun alterarTabela(db: SQLiteDatabase, apagar: Boolean) {
            // The existence check comes first because the probe query below would fail on a
            // missing table. A missing table therefore falls through to the drop-and-create branch
            // even when apagar is false.
            if (!apagar && UtilClass.isTableExists(db, "SoltarImagens")) {
                // Adds any column missing from an older table layout
                val cursor = db.rawQuery("SELECT * FROM SoltarImagens LIMIT 1", null)
                // getColumnIndex returns -1 for a name absent from the cursor's columns. Those
                // columns come from the table layout even when the table has no rows, since LIMIT
                // 1 only caps the rows returned. The cursor's column list is fixed before any
                // ALTER runs, so each check sees the old layout and the checks do not depend on
                // one another.
                if (cursor.getColumnIndex("id_local") == -1) db.execSQL("ALTER TABLE SoltarImagens ADD COLUMN id_local INTEGER DEFAULT 0")
                // Like its CREATE definition, this column is added as NUMERIC, so an upgraded
                // table and a freshly created one declare the same type.
                if (cursor.getColumnIndex("id_tela") == -1) db.execSQL("ALTER TABLE SoltarImagens ADD COLUMN id_tela NUMERIC DEFAULT 0")
                // Each ALTER gives the new column the same DEFAULT as the CREATE statement does,
                // so rows stored before the upgrade get that default value in the new column.
                if (cursor.getColumnIndex("tela") == -1) db.execSQL("ALTER TABLE SoltarImagens ADD COLUMN tela TEXT DEFAULT \"\"")
                if (cursor.getColumnIndex("indice") == -1) db.execSQL("ALTER TABLE SoltarImagens ADD COLUMN indice INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("imagem") == -1) db.execSQL("ALTER TABLE SoltarImagens ADD COLUMN imagem INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("borda") == -1) db.execSQL("ALTER TABLE SoltarImagens ADD COLUMN borda INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("dica") == -1) db.execSQL("ALTER TABLE SoltarImagens ADD COLUMN dica INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("som") == -1) db.execSQL("ALTER TABLE SoltarImagens ADD COLUMN som INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("topo") == -1) db.execSQL("ALTER TABLE SoltarImagens ADD COLUMN topo INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("esquerdo") == -1) db.execSQL("ALTER TABLE SoltarImagens ADD COLUMN esquerdo INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("largura") == -1) db.execSQL("ALTER TABLE SoltarImagens ADD COLUMN largura INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("altura") == -1) db.execSQL("ALTER TABLE SoltarImagens ADD COLUMN altura INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("efeito") == -1) db.execSQL("ALTER TABLE SoltarImagens ADD COLUMN efeito INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("delay") == -1) db.execSQL("ALTER TABLE SoltarImagens ADD COLUMN delay INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("cor_borda_interna1") == -1) db.execSQL("ALTER TABLE SoltarImagens ADD COLUMN cor_borda_interna1 INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("cor_borda_interna2") == -1) db.execSQL("ALTER TABLE SoltarImagens ADD COLUMN cor_borda_interna2 INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("estilo_borda_interna") == -1) db.execSQL("ALTER TABLE SoltarImagens ADD COLUMN estilo_borda_interna INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("espessura_borda_interna") == -1) db.execSQL("ALTER TABLE SoltarImagens ADD COLUMN espessura_borda_interna INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("cor_borda_central") == -1) db.execSQL("ALTER TABLE SoltarImagens ADD COLUMN cor_borda_central INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("cor_borda_externa1") == -1) db.execSQL("ALTER TABLE SoltarImagens ADD COLUMN cor_borda_externa1 INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("cor_borda_externa2") == -1) db.execSQL("ALTER TABLE SoltarImagens ADD COLUMN cor_borda_externa2 INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("estilo_borda_externa") == -1) db.execSQL("ALTER TABLE SoltarImagens ADD COLUMN estilo_borda_externa INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("espessura_borda_externa") == -1) db.execSQL("ALTER TABLE SoltarImagens ADD COLUMN espessura_borda_externa INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("cor_fundo") == -1) db.execSQL("ALTER TABLE SoltarImagens ADD COLUMN cor_fundo INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("granulacao") == -1) db.execSQL("ALTER TABLE SoltarImagens ADD COLUMN granulacao INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("transparente") == -1) db.execSQL("ALTER TABLE SoltarImagens ADD COLUMN transparente INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("cor_transparente") == -1) db.execSQL("ALTER TABLE SoltarImagens ADD COLUMN cor_transparente INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("colar_errado") == -1) db.execSQL("ALTER TABLE SoltarImagens ADD COLUMN colar_errado INTEGER DEFAULT 0")
                // This is the last column checked. A column added to the class also needs a line
                // here, or tables created under an older layout will never gain it.
                if (cursor.getColumnIndex("angulo") == -1) db.execSQL("ALTER TABLE SoltarImagens ADD COLUMN angulo INTEGER DEFAULT 0")
                // The cursor is only used to read column names, so it is closed once every check
                // has run.
                cursor.close()
            } else {
                // Dropping first matters. The CREATE below uses IF NOT EXISTS, so without the drop
                // an existing table with an outdated layout would be kept unchanged and apagar
                // would have no effect.
                db.execSQL("DROP TABLE IF EXISTS SoltarImagens;")
                // This column list must match criarTabela's column for column, since either path
                // may build the table.
                db.execSQL("CREATE TABLE IF NOT EXISTS SoltarImagens (" +
                        "id_local INTEGER DEFAULT 0, " +
                        "id_tela NUMERIC DEFAULT 0, " +
                        "tela TEXT DEFAULT \"\", " +
                        "indice INTEGER DEFAULT 0, " +
                        "imagem INTEGER DEFAULT 0, " +
                        "borda INTEGER DEFAULT 0, " +
                        "dica INTEGER DEFAULT 0, " +
                        "som INTEGER DEFAULT 0, " +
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
                        "colar_errado INTEGER DEFAULT 0, " +
                        "angulo INTEGER DEFAULT 0);")
            }
        }

        /**
         * This creates the table only when it is absent. An existing table with fewer columns is
         * left as is, so it gains the newer columns only through alterarTabela.
         */
        fun criarTabela(db: SQLiteDatabase) {
            val sql = "CREATE TABLE IF NOT EXISTS SoltarImagens (" +
                    "id_local INTEGER DEFAULT 0, " +
                    "id_tela NUMERIC DEFAULT 0, " +
                    "tela TEXT DEFAULT \"\", " +
                    "indice INTEGER DEFAULT 0, " +
                    "imagem INTEGER DEFAULT 0, " +
                    "borda INTEGER DEFAULT 0, " +
                    "dica INTEGER DEFAULT 0, " +
                    "som INTEGER DEFAULT 0, " +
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
                    "colar_errado INTEGER DEFAULT 0, " +
                    "angulo INTEGER DEFAULT 0);"
            // The whole CREATE statement is a single SQL statement, which is the form execSQL runs
            // here.
            db.execSQL(sql)
        }
    }
}
