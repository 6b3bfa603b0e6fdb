/*
 * Defines the SoltarN table in SQLite and an entity whose properties map one to one onto its
 * columns. criarTabela creates the table with 30 columns, and each column has a default.
 * alterarTabela either rebuilds the table or adds to an existing one any column it lacks. The
 * column list appears three times: in the CREATE statement, in the ALTER checks and in the
 * property list. A new column must be added in all three places with the same type and default.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

/**
 * Holds one SoltarN row. Each property's initial value equals its column default, so a fresh
 * instance matches a row inserted with no values given.
 */
class SoltarN {

    companion object {
        /**
         * Because of IF NOT EXISTS, this does nothing when SoltarN already exists, even if that
         * table's columns differ from the list here. Reconciling columns is left to alterarTabela.
         */
        fun criarTabela(db: SQLiteDatabase) {
            val sql = "" + // SoltarN
                    "CREATE TABLE IF NOT EXISTS SoltarN" + // Nome da Tabela
                    " (id_local INTEGER DEFAULT 0, id_tela NUMERIC DEFAULT 0, tela TEXT DEFAULT \"\", indice INTEGER DEFAULT 0, imagem INTEGER DEFAULT 0, borda INTEGER DEFAULT 0, dica INTEGER DEFAULT 0, som INTEGER DEFAULT 0, topo INTEGER DEFAULT 0, esquerdo INTEGER DEFAULT 0, largura INTEGER DEFAULT 0, altura INTEGER DEFAULT 0, efeito INTEGER DEFAULT 0, delay INTEGER DEFAULT 0, cor_borda_interna1 INTEGER DEFAULT 0, cor_borda_interna2 INTEGER DEFAULT 0, estilo_borda_interna INTEGER DEFAULT 0, espessura_borda_interna INTEGER DEFAULT 0, cor_borda_central INTEGER DEFAULT 0, cor_borda_externa1 INTEGER DEFAULT 0, cor_borda_externa2 INTEGER DEFAULT 0, estilo_borda_externa INTEGER DEFAULT 0, espessura_borda_externa INTEGER DEFAULT 0, cor_fundo INTEGER DEFAULT 0, granulacao INTEGER DEFAULT 0, transparente INTEGER DEFAULT 0, cor_transparente INTEGER DEFAULT 0, colar_errado INTEGER DEFAULT 0, contador INTEGER DEFAULT 0, angulo INTEGER DEFAULT 0);"
            db.execSQL(sql)
        }

        /**
         * When apagar is true, every existing SoltarN row is discarded. When apagar is false, rows
         * are kept and only missing columns are appended.
         */
        fun alterarTabela(db: SQLiteDatabase, apagar: Boolean) {
            // A missing table also takes the drop-and-create path, so the ALTER branch only ever
            // runs against a table that exists.
            if (apagar || !UtilClass.isTableExists(db, "SoltarN")) {
                // The drop comes first so that criarTabela's IF NOT EXISTS cannot leave an older
                // table with an outdated column set in place.
                db.execSQL("DROP TABLE IF EXISTS SoltarN;")
                criarTabela(db)
            } else {
                // The query is used only for its column names, which the cursor reports even when
                // no row comes back; LIMIT 1 keeps it from reading more. All checks below test
                // this one snapshot, which is taken before any ALTER runs.
                val c = db.rawQuery("SELECT * FROM SoltarN LIMIT 1", null)

                // getColumnIndex returns -1 for a name the table lacks. Only the name is checked,
                // so a column that exists with another type or default is left as it is. Example:
                // a table that lacks contador and angulo yields -1 for both, two ALTER statements
                // add them, and every existing row gets 0 in each.
                if (-1 == c.getColumnIndex("id_local")) {
                    db.execSQL("ALTER TABLE SoltarN ADD COLUMN id_local INTEGER DEFAULT 0")
                }
                if (-1 == c.getColumnIndex("id_tela")) {
                    db.execSQL("ALTER TABLE SoltarN ADD COLUMN id_tela NUMERIC DEFAULT 0")
                }
                if (-1 == c.getColumnIndex("tela")) {
                    db.execSQL("ALTER TABLE SoltarN ADD COLUMN tela TEXT DEFAULT \"\"")
                }
                if (-1 == c.getColumnIndex("indice")) {
                    db.execSQL("ALTER TABLE SoltarN ADD COLUMN indice INTEGER DEFAULT 0")
                }
                if (-1 == c.getColumnIndex("imagem")) {
                    db.execSQL("ALTER TABLE SoltarN ADD COLUMN imagem INTEGER DEFAULT 0")
                }
                if (-1 == c.getColumnIndex("borda")) {
                    db.execSQL("ALTER TABLE SoltarN ADD COLUMN borda INTEGER DEFAULT 0")
                }
                if (-1 == c.getColumnIndex("dica")) {
                    db.execSQL("ALTER TABLE SoltarN ADD COLUMN dica INTEGER DEFAULT 0")
                }
                if (-1 == c.getColumnIndex("som")) {
                    db.execSQL("ALTER TABLE SoltarN ADD COLUMN som INTEGER DEFAULT 0")
                }
                if (-1 == c.getColumnIndex("topo")) {
                    db.execSQL("ALTER TABLE SoltarN ADD COLUMN topo INTEGER DEFAULT 0")
                }
                if (-1 == c.getColumnIndex("esquerdo")) {
                    db.execSQL("ALTER TABLE SoltarN ADD COLUMN esquerdo INTEGER DEFAULT 0")
                }
                if (-1 == c.getColumnIndex("largura")) {
                    db.execSQL("ALTER TABLE SoltarN ADD COLUMN largura INTEGER DEFAULT 0")
                }
                if (-1 == c.getColumnIndex("altura")) {
                    db.execSQL("ALTER TABLE SoltarN ADD COLUMN altura INTEGER DEFAULT 0")
                }
                if (-1 == c.getColumnIndex("efeito")) {
                    db.execSQL("ALTER TABLE SoltarN ADD COLUMN efeito INTEGER DEFAULT 0")
                }
                if (-1 == c.getColumnIndex("delay")) {
                    db.execSQL("ALTER TABLE SoltarN ADD COLUMN delay INTEGER DEFAULT 0")
                }
                if (-1 == c.getColumnIndex("cor_borda_interna1")) {
                    db.execSQL("ALTER TABLE SoltarN ADD COLUMN cor_borda_interna1 INTEGER DEFAULT 0")
                }
                if (-1 == c.getColumnIndex("cor_borda_interna2")) {
                    db.execSQL("ALTER TABLE SoltarN ADD COLUMN cor_borda_interna2 INTEGER DEFAULT 0")
                }
                if (-1 == c.getColumnIndex("estilo_borda_interna")) {
                    db.execSQL("ALTER TABLE SoltarN ADD COLUMN estilo_borda_interna INTEGER DEFAULT 0")
                }
                if (-1 == c.getColumnIndex("espessura_borda_interna")) {
                    db.execSQL("ALTER TABLE SoltarN ADD COLUMN espessura_borda_interna INTEGER DEFAULT 0")
                }
                if (-1 == c.getColumnIndex("cor_borda_central")) {
                    db.execSQL("ALTER TABLE SoltarN ADD COLUMN cor_borda_central INTEGER DEFAULT 0")
                }
                if (-1 == c.getColumnIndex("cor_borda_externa1")) {
                    db.execSQL("ALTER TABLE SoltarN ADD COLUMN cor_borda_externa1 INTEGER DEFAULT 0")
                }
                if (-1 == c.getColumnIndex("cor_borda_externa2")) {
                    db.execSQL("ALTER TABLE SoltarN ADD COLUMN cor_borda_externa2 INTEGER DEFAULT 0")
                }
                if (-1 == c.getColumnIndex("estilo_borda_externa")) {
                    db.execSQL("ALTER TABLE SoltarN ADD COLUMN estilo_borda_externa INTEGER DEFAULT 0")
                }
                if (-1 == c.getColumnIndex("espessura_borda_externa")) {
                    db.execSQL("ALTER TABLE SoltarN ADD COLUMN espessura_borda_externa INTEGER DEFAULT 0")
                }
                if (-1 == c.getColumnIndex("cor_fundo")) {
                    db.execSQL("ALTER TABLE SoltarN ADD COLUMN cor_fundo INTEGER DEFAULT 0")
                }
                if (-1 == c.getColumnIndex("granulacao")) {
                    db.execSQL("ALTER TABLE SoltarN ADD COLUMN granulacao INTEGER DEFAULT 0")
                }
                if (-1 == c.getColumnIndex("transparente")) {
                    db.execSQL("ALTER TABLE SoltarN ADD COLUMN transparente INTEGER DEFAULT 0")
                }
                if (-1 == c.getColumnIndex("cor_transparente")) {
                    db.execSQL("ALTER TABLE SoltarN ADD COLUMN cor_transparente INTEGER DEFAULT 0")
                }
                if (-1 == c.getColumnIndex("colar_errado")) {
                    db.execSQL("ALTER TABLE SoltarN ADD COLUMN colar_errado INTEGER DEFAULT 0")
                }
                if (-1 == c.getColumnIndex("contador")) {
                    db.execSQL("ALTER TABLE SoltarN ADD COLUMN contador INTEGER DEFAULT 0")
                }
                // ADD COLUMN appends at the end of the table, so in an upgraded table the column
                // order can differ from a freshly created one. Lookups by name are unaffected;
                // positions are not the same.
                if (-1 == c.getColumnIndex("angulo")) {
                    db.execSQL("ALTER TABLE SoltarN ADD COLUMN angulo INTEGER DEFAULT 0")
                }
                // The cursor is closed only after the last check, since every getColumnIndex call
                // above reads from it.
                c.close()
            }
        }
    }

    var id_local: Int = 0 // INTEGER DEFAULT 0
    /**
     * id_tela is held as a Long to match its NUMERIC column, while the INTEGER columns map to Int.
     */
    var id_tela: Long = 0 // NUMERIC DEFAULT 0
    var tela: String = "" // TEXT DEFAULT \"\"
    var indice: Int = 0 // INTEGER DEFAULT 0
    var imagem: Int = 0 // INTEGER DEFAULT 0
    var borda: Int = 0 // INTEGER DEFAULT 0
    var dica: Int = 0 // INTEGER DEFAULT 0
    var som: Int = 0 // INTEGER DEFAULT 0
    var topo: Int = 0 // INTEGER DEFAULT 0
    var esquerdo: Int = 0 // INTEGER DEFAULT 0
    var largura: Int = 0 // INTEGER DEFAULT 0
    var altura: Int = 0 // INTEGER DEFAULT 0
    var efeito: Int = 0 // INTEGER DEFAULT 0
    var delay: Int = 0 // INTEGER DEFAULT 0
    var cor_borda_interna1: Int = 0 // INTEGER DEFAULT 0
    var cor_borda_interna2: Int = 0 // INTEGER DEFAULT 0
    var estilo_borda_interna: Int = 0 // INTEGER DEFAULT 0
    var espessura_borda_interna: Int = 0 // INTEGER DEFAULT 0
    var cor_borda_central: Int = 0 // INTEGER DEFAULT 0
    var cor_borda_externa1: Int = 0 // INTEGER DEFAULT 0
    var cor_borda_externa2: Int = 0 // INTEGER DEFAULT 0
    var estilo_borda_externa: Int = 0 // INTEGER DEFAULT 0
    var espessura_borda_externa: Int = 0 // INTEGER DEFAULT 0
    var cor_fundo: Int = 0 // INTEGER DEFAULT 0
    var granulacao: Int = 0 // INTEGER DEFAULT 0
    var transparente: Int = 0 // INTEGER DEFAULT 0
    var cor_transparente: Int = 0 // INTEGER DEFAULT 0
    var colar_errado: Int = 0 // INTEGER DEFAULT 0
    var contador: Int = 0 // INTEGER DEFAULT 0
    var angulo: Int = 0 // INTEGER DEFAULT 0
}
