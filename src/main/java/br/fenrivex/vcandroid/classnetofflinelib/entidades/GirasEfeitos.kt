/*
 * Keeps an SQLite table named GirasEfeitos and a matching mutable record class whose fields mirror
 * its columns one for one, with the same names and zero or empty defaults. criarTabela builds the
 * CREATE statement, and alterarTabela either rebuilds the table from scratch or brings an existing
 * table up to date by adding any missing columns. A column therefore has to appear in three places
 * in step: the field list, the CREATE statement and the ALTER checks. Only the schema is handled
 * here; nothing in this code reads rows into the class or writes rows from it.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

/**
 * Plain holder for one row; every field starts at 0 or "", which matches the DEFAULT of its column
 * in criarTabela.
 */
class GirasEfeitos {
    /**
     * id_tela is a Long because its column is NUMERIC, and tela is the only text column; all other
     * fields map to INTEGER columns.
     */
    var id_local: Int = 0                   ; var id_tela: Long = 0               ; var tela: String = ""
    var indice: Int = 0                     ; var resposta: Int = 0               ; var topo: Int = 0                        ; var esquerdo: Int = 0
    var largura: Int = 0                    ; var altura: Int = 0                 ; var efeito: Int = 0                      ; var delay: Int = 0
    var cor_borda_interna1: Int = 0         ; var cor_borda_interna2: Int = 0     ; var estilo_borda_interna: Int = 0        ; var espessura_borda_interna: Int = 0
    var cor_borda_central: Int = 0          ; var cor_borda_externa1: Int = 0     ; var cor_borda_externa2: Int = 0          ; var estilo_borda_externa: Int = 0
    var espessura_borda_externa: Int = 0    ; var cor_fundo: Int = 0              ; var granulacao: Int = 0                  ; var transparente: Int = 0
    var cor_transparente: Int = 0           ; var imagem: Int = 0                 ; var enunciado: Int = 0                   ; var fig1: Int = 0
    /**
     * Last column; a new field should be added after it and also to criarTabela and alterarTabela
     * with the same type and default.
     */
    var borda_central: Int = 0

    companion object {
        /**
         * Builds the statement by concatenating one column definition per line; no column is
         * declared as a key, so the schema itself does not reject duplicate rows.
         */
        fun criarTabela(db: SQLiteDatabase) {
            var sql: String = ""
            // IF NOT EXISTS makes a repeated call a no-op on an existing table, even one with
            // fewer columns; alterarTabela is what adds those.
            sql = "CREATE TABLE IF NOT EXISTS GirasEfeitos ("
            sql += "id_local INTEGER DEFAULT 0, "
            sql += "id_tela NUMERIC DEFAULT 0, "
            sql += "tela TEXT DEFAULT \"\", "
            sql += "indice INTEGER DEFAULT 0, "
            sql += "resposta INTEGER DEFAULT 0, "
            sql += "topo INTEGER DEFAULT 0, "
            sql += "esquerdo INTEGER DEFAULT 0, "
            sql += "largura INTEGER DEFAULT 0, "
            sql += "altura INTEGER DEFAULT 0, "
            sql += "efeito INTEGER DEFAULT 0, "
            sql += "delay INTEGER DEFAULT 0, "
            sql += "cor_borda_interna1 INTEGER DEFAULT 0, "
            sql += "cor_borda_interna2 INTEGER DEFAULT 0, "
            sql += "estilo_borda_interna INTEGER DEFAULT 0, "
            sql += "espessura_borda_interna INTEGER DEFAULT 0, "
            sql += "cor_borda_central INTEGER DEFAULT 0, "
            sql += "cor_borda_externa1 INTEGER DEFAULT 0, "
            sql += "cor_borda_externa2 INTEGER DEFAULT 0, "
            sql += "estilo_borda_externa INTEGER DEFAULT 0, "
            sql += "espessura_borda_externa INTEGER DEFAULT 0, "
            sql += "cor_fundo INTEGER DEFAULT 0, "
            sql += "granulacao INTEGER DEFAULT 0, "
            sql += "transparente INTEGER DEFAULT 0, "
            sql += "cor_transparente INTEGER DEFAULT 0, "
            sql += "imagem INTEGER DEFAULT 0, "
            sql += "enunciado INTEGER DEFAULT 0, "
            sql += "fig1 INTEGER DEFAULT 0, "
            // The final column has no trailing comma, so appending a column means adding the comma
            // here.
            sql += "borda_central INTEGER DEFAULT 0"
            sql += ");"
            db?.execSQL(sql)
        }
        /**
         * Brings the table to the current column set: a full rebuild when asked or when the table
         * is absent, otherwise an in-place migration that keeps existing rows.
         */
        fun alterarTabela(db: SQLiteDatabase, apagar: Boolean) {
            var sql: String = ""
            var cursor: Cursor? = null

            // When apagar is true every stored row is lost; when only the table check fails, the
            // DROP below finds nothing and the table is simply created.
            if (apagar == true || UtilClass.isTableExists(db,"GirasEfeitos") == false) {
                sql = "DROP TABLE IF EXISTS GirasEfeitos;"
                db?.execSQL(sql)

                // Called after the DROP, so IF NOT EXISTS inside criarTabela always creates the
                // full current schema here.
                criarTabela(db)
            } else {
                // LIMIT 1 is only there to get a cursor cheaply; column names come from the
                // query's result shape, so the checks below work on an empty table too.
                sql = "SELECT * FROM GirasEfeitos LIMIT 1"
                cursor = db.rawQuery(sql, null)

                // getColumnIndex returns -1 for a name not in the cursor; the cursor's column set
                // was fixed when the query ran, so every check below sees the schema as it was
                // before any ALTER in this call.
                if (cursor?.getColumnIndex("id_local") == -1) {
                    sql = "ALTER TABLE GirasEfeitos ADD COLUMN id_local INTEGER DEFAULT 0"
                    db?.execSQL(sql)
                }

                if (cursor?.getColumnIndex("id_tela") == -1) {
                    // Each ALTER uses the same type and default as criarTabela, so a migrated
                    // table ends with the same column set as a new one, although new columns are
                    // appended after the existing ones.
                    sql = "ALTER TABLE GirasEfeitos ADD COLUMN id_tela NUMERIC DEFAULT 0"
                    db?.execSQL(sql)
                }

                if (cursor?.getColumnIndex("tela") == -1) {
                    sql = "ALTER TABLE GirasEfeitos ADD COLUMN tela TEXT DEFAULT \"\""
                    db?.execSQL(sql)
                }

                if (cursor?.getColumnIndex("indice") == -1) {
                    sql = "ALTER TABLE GirasEfeitos ADD COLUMN indice INTEGER DEFAULT 0"
                    db?.execSQL(sql)
                }

                if (cursor?.getColumnIndex("resposta") == -1) {
                    sql = "ALTER TABLE GirasEfeitos ADD COLUMN resposta INTEGER DEFAULT 0"
                    db?.execSQL(sql)
                }

                if (cursor?.getColumnIndex("topo") == -1) {
                    sql = "ALTER TABLE GirasEfeitos ADD COLUMN topo INTEGER DEFAULT 0"
                    db?.execSQL(sql)
                }

                if (cursor?.getColumnIndex("esquerdo") == -1) {
                    sql = "ALTER TABLE GirasEfeitos ADD COLUMN esquerdo INTEGER DEFAULT 0"
                    db?.execSQL(sql)
                }

                if (cursor?.getColumnIndex("largura") == -1) {
                    sql = "ALTER TABLE GirasEfeitos ADD COLUMN largura INTEGER DEFAULT 0"
                    db?.execSQL(sql)
                }

                if (cursor?.getColumnIndex("altura") == -1) {
                    sql = "ALTER TABLE GirasEfeitos ADD COLUMN altura INTEGER DEFAULT 0"
                    db?.execSQL(sql)
                }

                if (cursor?.getColumnIndex("efeito") == -1) {
                    sql = "ALTER TABLE GirasEfeitos ADD COLUMN efeito INTEGER DEFAULT 0"
                    db?.execSQL(sql)
                }

                if (cursor?.getColumnIndex("delay") == -1) {
                    sql = "ALTER TABLE GirasEfeitos ADD COLUMN delay INTEGER DEFAULT 0"
                    db?.execSQL(sql)
                }

                // Existing rows read the DEFAULT value in any column added here, so every border
                // colour of an old row comes back as 0.
                if (cursor?.getColumnIndex("cor_borda_interna1") == -1) {
                    sql = "ALTER TABLE GirasEfeitos ADD COLUMN cor_borda_interna1 INTEGER DEFAULT 0"
                    db?.execSQL(sql)
                }

                if (cursor?.getColumnIndex("cor_borda_interna2") == -1) {
                    sql = "ALTER TABLE GirasEfeitos ADD COLUMN cor_borda_interna2 INTEGER DEFAULT 0"
                    db?.execSQL(sql)
                }

                if (cursor?.getColumnIndex("estilo_borda_interna") == -1) {
                    sql = "ALTER TABLE GirasEfeitos ADD COLUMN estilo_borda_interna INTEGER DEFAULT 0"
                    db?.execSQL(sql)
                }

                if (cursor?.getColumnIndex("espessura_borda_interna") == -1) {
                    sql = "ALTER TABLE GirasEfeitos ADD COLUMN espessura_borda_interna INTEGER DEFAULT 0"
                    db?.execSQL(sql)
                }

                if (cursor?.getColumnIndex("cor_borda_central") == -1) {
                    sql = "ALTER TABLE GirasEfeitos ADD COLUMN cor_borda_central INTEGER DEFAULT 0"
                    db?.execSQL(sql)
                }

                if (cursor?.getColumnIndex("cor_borda_externa1") == -1) {
                    sql = "ALTER TABLE GirasEfeitos ADD COLUMN cor_borda_externa1 INTEGER DEFAULT 0"
                    db?.execSQL(sql)
                }

                if (cursor?.getColumnIndex("cor_borda_externa2") == -1) {
                    sql = "ALTER TABLE GirasEfeitos ADD COLUMN cor_borda_externa2 INTEGER DEFAULT 0"
                    db?.execSQL(sql)
                }

                if (cursor?.getColumnIndex("estilo_borda_externa") == -1) {
                    sql = "ALTER TABLE GirasEfeitos ADD COLUMN estilo_borda_externa INTEGER DEFAULT 0"
                    db?.execSQL(sql)
                }

                if (cursor?.getColumnIndex("espessura_borda_externa") == -1) {
                    sql = "ALTER TABLE GirasEfeitos ADD COLUMN espessura_borda_externa INTEGER DEFAULT 0"
                    db?.execSQL(sql)
                }

                if (cursor?.getColumnIndex("cor_fundo") == -1) {
                    sql = "ALTER TABLE GirasEfeitos ADD COLUMN cor_fundo INTEGER DEFAULT 0"
                    db?.execSQL(sql)
                }

                if (cursor?.getColumnIndex("granulacao") == -1) {
                    sql = "ALTER TABLE GirasEfeitos ADD COLUMN granulacao INTEGER DEFAULT 0"
                    db?.execSQL(sql)
                }

                if (cursor?.getColumnIndex("transparente") == -1) {
                    sql = "ALTER TABLE GirasEfeitos ADD COLUMN transparente INTEGER DEFAULT 0"
                    db?.execSQL(sql)
                }

                if (cursor?.getColumnIndex("cor_transparente") == -1) {
                    sql = "ALTER TABLE GirasEfeitos ADD COLUMN cor_transparente INTEGER DEFAULT 0"
                    db?.execSQL(sql)
                }

                if (cursor?.getColumnIndex("imagem") == -1) {
                    sql = "ALTER TABLE GirasEfeitos ADD COLUMN imagem INTEGER DEFAULT 0"
                    db?.execSQL(sql)
                }

                if (cursor?.getColumnIndex("enunciado") == -1) {
                    sql = "ALTER TABLE GirasEfeitos ADD COLUMN enunciado INTEGER DEFAULT 0"
                    db?.execSQL(sql)
                }

                // For a table created before fig1 and borda_central existed, exactly these last
                // two blocks run and every old row reads 0 in both columns.
                if (cursor?.getColumnIndex("fig1") == -1) {
                    sql = "ALTER TABLE GirasEfeitos ADD COLUMN fig1 INTEGER DEFAULT 0"
                    db?.execSQL(sql)
                }

                if (cursor?.getColumnIndex("borda_central") == -1) {
                    sql = "ALTER TABLE GirasEfeitos ADD COLUMN borda_central INTEGER DEFAULT 0"
                    db?.execSQL(sql)
                }

                // Only this branch opens a cursor, so the close stays inside the else; the rebuild
                // branch has nothing to release.
                cursor.close()
            }
        }
    }
}
