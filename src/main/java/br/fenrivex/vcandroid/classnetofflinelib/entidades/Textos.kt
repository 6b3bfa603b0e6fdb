/*
 * Maps the Textos SQLite table: the class holds one row as mutable fields named after its columns,
 * and its companion builds or migrates the schema. alterarTabela either drops and recreates the
 * table, or, if the table exists and apagar is false, reads the column names of a one-row query
 * and runs ALTER TABLE ADD COLUMN for each missing one. criarTabela only creates the table when it
 * is absent. A new column must be added to the fields, to both CREATE statements and to the ALTER
 * list so that every path yields the same schema.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

/**
 * Each field starts at its column's DEFAULT. The two NUMERIC columns, id_tela and tipotexto, are
 * held as Long, and the rest as Int or String.
 */
class Textos {
    var id_local: Int = 0
    var id_tela: Long = 0
    var tela: String = ""
    var indice: Int = 0
    var texto: Int = 0
    var cor: Int = 0
    var fonte: String = ""
    var tamanho: Int = 0
    var topo: Int = 0
    var esquerdo: Int = 0
    var largura: Int = 0
    var cor_fundo: Int = 0
    var altura: Int = 0
    var arquivo: Int = 0
    var tipotexto: Long = 0
    var estilofundo: Int = 0
    var barrarolamento: Int = 0
    var borda: Int = 0
    var inicia_invisivel: Int = 0
    var externo: Int = 0

    public companion object {
        // Recria a tabela ou acrescenta as colunas que ainda faltam
        public fun alterarTabela(db: SQLiteDatabase, apagar: Boolean) {
            // apagar = true rebuilds the table and discards every row. apagar = false with no
            // Textos table also lands here, where the DROP does nothing and the CREATE builds the
            // table. Only apagar = false with an existing table goes on to the column checks.
            if (apagar || !UtilClass.isTableExists(db, "Textos")) {
                db?.execSQL("DROP TABLE IF EXISTS Textos;")
                // Uses the same column list and defaults as criarTabela.
                db?.execSQL("CREATE TABLE IF NOT EXISTS Textos (id_local INTEGER DEFAULT 0, id_tela NUMERIC DEFAULT 0, tela TEXT DEFAULT \"\", indice INTEGER DEFAULT 0, texto INTEGER DEFAULT 0, cor INTEGER DEFAULT 0, fonte TEXT DEFAULT \"\", tamanho INTEGER DEFAULT 0, topo INTEGER DEFAULT 0, esquerdo INTEGER DEFAULT 0, largura INTEGER DEFAULT 0, cor_fundo INTEGER DEFAULT 0, altura INTEGER DEFAULT 0, arquivo INTEGER DEFAULT 0, tipotexto NUMERIC DEFAULT 0, estilofundo INTEGER DEFAULT 0, barrarolamento INTEGER DEFAULT 0, borda INTEGER DEFAULT 0, inicia_invisivel INTEGER DEFAULT 0, externo INTEGER DEFAULT 0);")
            } else {
                // Only the cursor's column names are used, not its rows. SQLite reports the result
                // columns even for an empty table, so LIMIT 1 only keeps the query small.
                var cursor = db?.rawQuery("SELECT * FROM Textos LIMIT 1", null)
                // getColumnIndex returns -1 for a name the cursor lacks, so a column is added only
                // when it is absent, and a second run changes nothing. A null cursor makes every
                // comparison false, and then no column is added.
                if (cursor?.getColumnIndex("id_local") == -1)
                    // SQLite appends the new column after the existing ones and gives existing
                    // rows the DEFAULT, so a migrated table can order its columns differently from
                    // a new one.
                    db?.execSQL("ALTER TABLE Textos ADD COLUMN id_local INTEGER DEFAULT 0")
                if (cursor?.getColumnIndex("id_tela") == -1)
                    db?.execSQL("ALTER TABLE Textos ADD COLUMN id_tela NUMERIC DEFAULT 0")
                if (cursor?.getColumnIndex("tela") == -1)
                    db?.execSQL("ALTER TABLE Textos ADD COLUMN tela TEXT DEFAULT \"\"")
                if (cursor?.getColumnIndex("indice") == -1)
                    db?.execSQL("ALTER TABLE Textos ADD COLUMN indice INTEGER DEFAULT 0")
                if (cursor?.getColumnIndex("texto") == -1)
                    db?.execSQL("ALTER TABLE Textos ADD COLUMN texto INTEGER DEFAULT 0")
                if (cursor?.getColumnIndex("cor") == -1)
                    db?.execSQL("ALTER TABLE Textos ADD COLUMN cor INTEGER DEFAULT 0")
                if (cursor?.getColumnIndex("fonte") == -1)
                    db?.execSQL("ALTER TABLE Textos ADD COLUMN fonte TEXT DEFAULT \"\"")
                if (cursor?.getColumnIndex("tamanho") == -1)
                    db?.execSQL("ALTER TABLE Textos ADD COLUMN tamanho INTEGER DEFAULT 0")
                if (cursor?.getColumnIndex("topo") == -1)
                    db?.execSQL("ALTER TABLE Textos ADD COLUMN topo INTEGER DEFAULT 0")
                if (cursor?.getColumnIndex("esquerdo") == -1)
                    db?.execSQL("ALTER TABLE Textos ADD COLUMN esquerdo INTEGER DEFAULT 0")
                if (cursor?.getColumnIndex("largura") == -1)
                    db?.execSQL("ALTER TABLE Textos ADD COLUMN largura INTEGER DEFAULT 0")
                if (cursor?.getColumnIndex("cor_fundo") == -1)
                    db?.execSQL("ALTER TABLE Textos ADD COLUMN cor_fundo INTEGER DEFAULT 0")
                if (cursor?.getColumnIndex("altura") == -1)
                    db?.execSQL("ALTER TABLE Textos ADD COLUMN altura INTEGER DEFAULT 0")
                if (cursor?.getColumnIndex("arquivo") == -1)
                    db?.execSQL("ALTER TABLE Textos ADD COLUMN arquivo INTEGER DEFAULT 0")
                if (cursor?.getColumnIndex("tipotexto") == -1)
                    db?.execSQL("ALTER TABLE Textos ADD COLUMN tipotexto NUMERIC DEFAULT 0")
                if (cursor?.getColumnIndex("estilofundo") == -1)
                    db?.execSQL("ALTER TABLE Textos ADD COLUMN estilofundo INTEGER DEFAULT 0")
                if (cursor?.getColumnIndex("barrarolamento") == -1)
                    db?.execSQL("ALTER TABLE Textos ADD COLUMN barrarolamento INTEGER DEFAULT 0")
                if (cursor?.getColumnIndex("borda") == -1)
                    db?.execSQL("ALTER TABLE Textos ADD COLUMN borda INTEGER DEFAULT 0")
                if (cursor?.getColumnIndex("inicia_invisivel") == -1)
                    db?.execSQL("ALTER TABLE Textos ADD COLUMN inicia_invisivel INTEGER DEFAULT 0")
                if (cursor?.getColumnIndex("externo") == -1)
                    db?.execSQL("ALTER TABLE Textos ADD COLUMN externo INTEGER DEFAULT 0")
                // The column set was read once, before any ALTER, and the cursor is closed only
                // after the last check.
                cursor?.close()
            }
        }

        /**
         * Leaves an existing table as it is, even if it lacks columns. Only alterarTabela adds
         * those.
         */
        public fun criarTabela(db: SQLiteDatabase) {
            db?.execSQL("CREATE TABLE IF NOT EXISTS Textos (id_local INTEGER DEFAULT 0, id_tela NUMERIC DEFAULT 0, tela TEXT DEFAULT \"\", indice INTEGER DEFAULT 0, texto INTEGER DEFAULT 0, cor INTEGER DEFAULT 0, fonte TEXT DEFAULT \"\", tamanho INTEGER DEFAULT 0, topo INTEGER DEFAULT 0, esquerdo INTEGER DEFAULT 0, largura INTEGER DEFAULT 0, cor_fundo INTEGER DEFAULT 0, altura INTEGER DEFAULT 0, arquivo INTEGER DEFAULT 0, tipotexto NUMERIC DEFAULT 0, estilofundo INTEGER DEFAULT 0, barrarolamento INTEGER DEFAULT 0, borda INTEGER DEFAULT 0, inicia_invisivel INTEGER DEFAULT 0, externo INTEGER DEFAULT 0);")
        }
    }
}
