/*
 * Rotulos holds one row of the SQLite table named Rotulos as mutable fields, and its companion
 * object builds or migrates that table's schema. Every field name matches a column name, and the
 * Kotlin type picks the SQL type: Int goes to INTEGER, Double to REAL, String to TEXT, and the
 * single Long field, id_tela, to NUMERIC. criarTabela only creates the table when it is absent.
 * alterarTabela either adds whatever columns an existing table lacks, or drops and rebuilds the
 * table from scratch. The same column list appears four times (field declarations, ALTER checks
 * and two CREATE statements), so adding or renaming a column means editing all four consistently.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

/**
 * Plain data holder with a no-argument constructor. Every numeric field starts at zero and every
 * String at empty, which lines up with the 0 and double-quoted empty defaults the schema below
 * gives each matching column.
 */
class Rotulos {

    /**
     * Declared INTEGER DEFAULT 0 in the table. No column in the schema is a primary key, so
     * nothing at the database level keeps this value unique.
     */
    var id_local: Int = 0
    /**
     * The only Long field, and its column is the only one declared NUMERIC rather than INTEGER,
     * REAL or TEXT.
     */
    var id_tela: Long = 0
    /**
     * String field backed by a TEXT column, like aula, fonte, identificador and projeto_vcnet.
     * Together these are the five text columns.
     */
    var tela: String = ""
    var indice: Int = 0
    var cor: Int = 0
    var cor_fundo: Int = 0
    var estilo: Int = 0
    var borda: Int = 0
    /**
     * Double field backed by a REAL column. tempo and tempo_piscagem are the other two Double/REAL
     * pairs.
     */
    var tamanho: Double = 0.0
    var topo: Int = 0
    var esquerdo: Int = 0
    var largura: Int = 0
    var altura: Int = 0
    var link: Int = 0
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
    var cor_fundo_efeito: Int = 0
    var fonte3d: Int = 0
    var espessura_fonte3d: Int = 0
    var cor_contorno: Int = 0
    var cor_sombra: Int = 0
    var centralizado: Int = 0
    var imagem_visivel: Int = 0
    var imagem_letra: Int = 0
    var estilo_letra: Int = 0
    var estilo_fundo: Int = 0
    var granulacao: Int = 0
    var registra_imagem: Int = 0
    var imagem_avancar: Int = 0
    var mouse: Int = 0
    /**
     * TEXT column whose default in both CREATE statements and in its ALTER check is the
     * double-quoted empty literal.
     */
    var aula: String = ""
    /**
     * Double, stored as REAL DEFAULT 0, so fractional values survive a round trip through the
     * table.
     */
    var tempo: Double = 0.0
    var tempo_piscagem: Double = 0.0
    var italico: Int = 0
    var negrito: Int = 0
    var sublinhado: Int = 0
    var invisivel: Int = 0
    var sensivel: Int = 0
    /**
     * TEXT column, declared with the same double-quoted empty default as the other text columns.
     */
    var fonte: String = ""
    var rotulo: Int = 0
    var rotulo_rotulo: Int = 0
    var som: Int = 0
    var enunciado: Int = 0
    var mensagem_avalia: Int = 0
    var robo_sensor: Int = 0
    var robo_tempo: Int = 0
    var robo_sequencia: Int = 0
    var robo_autoajusta: Int = 0
    var voto_funcao: Int = 0
    var desativado: Int = 0
    var funcaoativa: Int = 0
    var mensagem_desativado: Int = 0
    var programa: Int = 0
    var programamodal: Int = 0
    var cortar_som_programas: Int = 0
    var indice_speech: Int = 0
    var inicia_invisivel: Int = 0
    var robo_porta: Int = 0
    var rotulo_flash: Int = 0
    var rotulo_flash_efeito: Int = 0
    var angulo: Int = 0
    /**
     * TEXT column. Along with projeto_vcnet and localiza_anonimo, it closes the column list in
     * every place the schema is spelled out.
     */
    var identificador: String = ""
    var projeto_vcnet: String = ""
    /**
     * Last field, matching the last column in both CREATE statements and the last ALTER check. New
     * columns are appended after it everywhere.
     */
    var localiza_anonimo: Int = 0

    /**
     * Groups the schema functions. They take an already open SQLiteDatabase and need no Rotulos
     * instance.
     */
    companion object {

        /**
         * Brings the Rotulos table to the current column set. With apagar false and the table
         * present, it keeps every row and only appends missing columns. Otherwise it drops the
         * table and recreates it empty. Example: apagar true always loses all rows. apagar false
         * with no table falls to the else branch, where the drop is a no-op and the create builds
         * a fresh table.
         */
        fun alterarTabela(db: SQLiteDatabase, apagar: Boolean) {
            // The migration path needs both conditions. Passing apagar true skips migration even
            // when the table exists, and an absent table cannot be altered, so it also goes to the
            // rebuild branch.
            if (!apagar && UtilClass.isTableExists(db, "Rotulos")) {

                // The query is run only to read the table's current column names from the cursor.
                // LIMIT 1 keeps it to at most one row. The column list comes from the statement
                // itself, so the checks below work the same on an empty table.
                val cursor = db.rawQuery("SELECT * FROM Rotulos LIMIT 1", null)

                // getColumnIndex returns -1 when the name is not among the cursor's columns, and
                // only then is the column added. Each check stands alone, so any subset of missing
                // columns is filled in. Example: a table holding only id_local and tela gets every
                // other column appended, while those two are left untouched. Rows that already
                // exist take the DEFAULT value in each new column.
                if (cursor.getColumnIndex("id_local") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN id_local INTEGER DEFAULT 0")
                // Added as NUMERIC to match the Long field and the CREATE statements. If the type
                // here differs from the CREATE text, migrated databases and freshly created ones
                // would disagree.
                if (cursor.getColumnIndex("id_tela") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN id_tela NUMERIC DEFAULT 0")
                // TEXT columns are added with the same double-quoted empty default as in CREATE.
                // That keeps migrated rows equal to rows in a fresh table.
                if (cursor.getColumnIndex("tela") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN tela TEXT DEFAULT \"\"")
                if (cursor.getColumnIndex("indice") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN indice INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("cor") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN cor INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("cor_fundo") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN cor_fundo INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("estilo") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN estilo INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("borda") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN borda INTEGER DEFAULT 0")
                // REAL, so a database that gains this column through migration stores it with the
                // same affinity as a freshly created one.
                if (cursor.getColumnIndex("tamanho") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN tamanho REAL DEFAULT 0")
                if (cursor.getColumnIndex("topo") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN topo INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("esquerdo") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN esquerdo INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("largura") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN largura INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("altura") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN altura INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("link") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN link INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("efeito") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN efeito INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("delay") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN delay INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("cor_borda_interna1") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN cor_borda_interna1 INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("cor_borda_interna2") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN cor_borda_interna2 INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("estilo_borda_interna") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN estilo_borda_interna INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("espessura_borda_interna") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN espessura_borda_interna INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("cor_borda_central") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN cor_borda_central INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("cor_borda_externa1") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN cor_borda_externa1 INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("cor_borda_externa2") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN cor_borda_externa2 INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("estilo_borda_externa") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN estilo_borda_externa INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("espessura_borda_externa") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN espessura_borda_externa INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("cor_fundo_efeito") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN cor_fundo_efeito INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("fonte3d") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN fonte3d INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("espessura_fonte3d") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN espessura_fonte3d INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("cor_contorno") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN cor_contorno INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("cor_sombra") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN cor_sombra INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("centralizado") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN centralizado INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("imagem_visivel") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN imagem_visivel INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("imagem_letra") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN imagem_letra INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("estilo_letra") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN estilo_letra INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("estilo_fundo") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN estilo_fundo INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("granulacao") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN granulacao INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("registra_imagem") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN registra_imagem INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("imagem_avancar") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN imagem_avancar INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("mouse") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN mouse INTEGER DEFAULT 0")
                // One of the five TEXT columns. Its default text has to stay identical to the one
                // in the two CREATE statements.
                if (cursor.getColumnIndex("aula") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN aula TEXT DEFAULT \"\"")
                // tempo and tempo_piscagem are both REAL, matching their Double fields.
                if (cursor.getColumnIndex("tempo") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN tempo REAL DEFAULT 0")
                if (cursor.getColumnIndex("tempo_piscagem") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN tempo_piscagem REAL DEFAULT 0")
                if (cursor.getColumnIndex("italico") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN italico INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("negrito") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN negrito INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("sublinhado") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN sublinhado INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("invisivel") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN invisivel INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("sensivel") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN sensivel INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("fonte") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN fonte TEXT DEFAULT \"\"")
                if (cursor.getColumnIndex("rotulo") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN rotulo INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("rotulo_rotulo") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN rotulo_rotulo INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("som") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN som INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("enunciado") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN enunciado INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("mensagem_avalia") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN mensagem_avalia INTEGER DEFAULT 0")
                // All columns whose names begin with robo_ are plain INTEGER DEFAULT 0, like most
                // others. Only their names set them apart here.
                if (cursor.getColumnIndex("robo_sensor") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN robo_sensor INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("robo_tempo") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN robo_tempo INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("robo_sequencia") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN robo_sequencia INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("robo_autoajusta") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN robo_autoajusta INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("voto_funcao") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN voto_funcao INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("desativado") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN desativado INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("funcaoativa") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN funcaoativa INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("mensagem_desativado") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN mensagem_desativado INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("programa") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN programa INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("programamodal") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN programamodal INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("cortar_som_programas") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN cortar_som_programas INTEGER DEFAULT 0")
                // The cursor was opened before any ALTER ran, so its column list is never
                // refreshed. That causes no trouble because each name is checked exactly once
                // against the original set.
                if (cursor.getColumnIndex("indice_speech") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN indice_speech INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("inicia_invisivel") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN inicia_invisivel INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("robo_porta") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN robo_porta INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("rotulo_flash") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN rotulo_flash INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("rotulo_flash_efeito") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN rotulo_flash_efeito INTEGER DEFAULT 0")
                if (cursor.getColumnIndex("angulo") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN angulo INTEGER DEFAULT 0")
                // TEXT column. Its ALTER, like every other here, appends at the end of the table.
                if (cursor.getColumnIndex("identificador") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN identificador TEXT DEFAULT \"\"")
                if (cursor.getColumnIndex("projeto_vcnet") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN projeto_vcnet TEXT DEFAULT \"\"")
                // ADD COLUMN always appends. A migrated table can therefore hold its columns in a
                // different order from a freshly created one, and reads must locate columns by
                // name, not by position.
                if (cursor.getColumnIndex("localiza_anonimo") == -1) db.execSQL("ALTER TABLE Rotulos ADD COLUMN localiza_anonimo INTEGER DEFAULT 0")

                // Closed only after every check, because all the getColumnIndex calls above read
                // from this one open cursor.
                cursor.close()
            } else {
                // IF EXISTS lets this branch also serve the case where the table was never
                // created. Every existing row is discarded here.
                db.execSQL("DROP TABLE IF EXISTS Rotulos;")
                // Just after the drop, the table never exists, so this always creates it. The
                // column list must stay identical to the one in criarTabela and to the ALTER
                // checks above.
                db.execSQL("CREATE TABLE IF NOT EXISTS Rotulos (" +
                            "id_local INTEGER DEFAULT 0, " +
                            "id_tela NUMERIC DEFAULT 0, " +
                            "tela TEXT DEFAULT \"\", " +
                            "indice INTEGER DEFAULT 0, " +
                            "cor INTEGER DEFAULT 0, " +
                            "cor_fundo INTEGER DEFAULT 0, " +
                            "estilo INTEGER DEFAULT 0, " +
                            "borda INTEGER DEFAULT 0, " +
                            "tamanho REAL DEFAULT 0, " +
                            "topo INTEGER DEFAULT 0, " +
                            "esquerdo INTEGER DEFAULT 0, " +
                            "largura INTEGER DEFAULT 0, " +
                            "altura INTEGER DEFAULT 0, " +
                            "link INTEGER DEFAULT 0, " +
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
                            "cor_fundo_efeito INTEGER DEFAULT 0, " +
                            "fonte3d INTEGER DEFAULT 0, " +
                            "espessura_fonte3d INTEGER DEFAULT 0, " +
                            "cor_contorno INTEGER DEFAULT 0, " +
                            "cor_sombra INTEGER DEFAULT 0, " +
                            "centralizado INTEGER DEFAULT 0, " +
                            "imagem_visivel INTEGER DEFAULT 0, " +
                            "imagem_letra INTEGER DEFAULT 0, " +
                            "estilo_letra INTEGER DEFAULT 0, " +
                            "estilo_fundo INTEGER DEFAULT 0, " +
                            "granulacao INTEGER DEFAULT 0, " +
                            "registra_imagem INTEGER DEFAULT 0, " +
                            "imagem_avancar INTEGER DEFAULT 0, " +
                            "mouse INTEGER DEFAULT 0, " +
                            "aula TEXT DEFAULT \"\", " +
                            "tempo REAL DEFAULT 0, " +
                            "tempo_piscagem REAL DEFAULT 0, " +
                            "italico INTEGER DEFAULT 0, " +
                            "negrito INTEGER DEFAULT 0, " +
                            "sublinhado INTEGER DEFAULT 0, " +
                            "invisivel INTEGER DEFAULT 0, " +
                            "sensivel INTEGER DEFAULT 0, " +
                            "fonte TEXT DEFAULT \"\", " +
                            "rotulo INTEGER DEFAULT 0, " +
                            "rotulo_rotulo INTEGER DEFAULT 0, " +
                            "som INTEGER DEFAULT 0, " +
                            "enunciado INTEGER DEFAULT 0, " +
                            "mensagem_avalia INTEGER DEFAULT 0, " +
                            "robo_sensor INTEGER DEFAULT 0, " +
                            "robo_tempo INTEGER DEFAULT 0, " +
                            "robo_sequencia INTEGER DEFAULT 0, " +
                            "robo_autoajusta INTEGER DEFAULT 0, " +
                            "voto_funcao INTEGER DEFAULT 0, " +
                            "desativado INTEGER DEFAULT 0, " +
                            "funcaoativa INTEGER DEFAULT 0, " +
                            "mensagem_desativado INTEGER DEFAULT 0, " +
                            "programa INTEGER DEFAULT 0, " +
                            "programamodal INTEGER DEFAULT 0, " +
                            "cortar_som_programas INTEGER DEFAULT 0, " +
                            "indice_speech INTEGER DEFAULT 0, " +
                            "inicia_invisivel INTEGER DEFAULT 0, " +
                            "robo_porta INTEGER DEFAULT 0, " +
                            "rotulo_flash INTEGER DEFAULT 0, " +
                            "rotulo_flash_efeito INTEGER DEFAULT 0, " +
                            "angulo INTEGER DEFAULT 0, " +
                            "identificador TEXT DEFAULT \"\", " +
                            "projeto_vcnet TEXT DEFAULT \"\", " +
                            "localiza_anonimo INTEGER DEFAULT 0);")
            }
        }

        /**
         * Creates the table with the full column list, but only when no table named Rotulos exists
         * yet. It leaves an existing older table unchanged even if columns are missing. Bringing
         * such a table up to date is the job of alterarTabela with apagar false.
         */
        fun criarTabela(db: SQLiteDatabase) {
            // No PRIMARY KEY or UNIQUE constraint is declared, so SQLite supplies its implicit
            // rowid, and duplicate values in any column, id_local included, are accepted.
            db.execSQL("CREATE TABLE IF NOT EXISTS Rotulos (" +
                    "id_local INTEGER DEFAULT 0, " +
                    "id_tela NUMERIC DEFAULT 0, " +
                    "tela TEXT DEFAULT \"\", " +
                    "indice INTEGER DEFAULT 0, " +
                    "cor INTEGER DEFAULT 0, " +
                    "cor_fundo INTEGER DEFAULT 0, " +
                    "estilo INTEGER DEFAULT 0, " +
                    "borda INTEGER DEFAULT 0, " +
                    "tamanho REAL DEFAULT 0, " +
                    "topo INTEGER DEFAULT 0, " +
                    "esquerdo INTEGER DEFAULT 0, " +
                    "largura INTEGER DEFAULT 0, " +
                    "altura INTEGER DEFAULT 0, " +
                    "link INTEGER DEFAULT 0, " +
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
                    "cor_fundo_efeito INTEGER DEFAULT 0, " +
                    "fonte3d INTEGER DEFAULT 0, " +
                    "espessura_fonte3d INTEGER DEFAULT 0, " +
                    "cor_contorno INTEGER DEFAULT 0, " +
                    "cor_sombra INTEGER DEFAULT 0, " +
                    "centralizado INTEGER DEFAULT 0, " +
                    "imagem_visivel INTEGER DEFAULT 0, " +
                    "imagem_letra INTEGER DEFAULT 0, " +
                    "estilo_letra INTEGER DEFAULT 0, " +
                    "estilo_fundo INTEGER DEFAULT 0, " +
                    "granulacao INTEGER DEFAULT 0, " +
                    "registra_imagem INTEGER DEFAULT 0, " +
                    "imagem_avancar INTEGER DEFAULT 0, " +
                    "mouse INTEGER DEFAULT 0, " +
                    "aula TEXT DEFAULT \"\", " +
                    "tempo REAL DEFAULT 0, " +
                    "tempo_piscagem REAL DEFAULT 0, " +
                    "italico INTEGER DEFAULT 0, " +
                    "negrito INTEGER DEFAULT 0, " +
                    "sublinhado INTEGER DEFAULT 0, " +
                    "invisivel INTEGER DEFAULT 0, " +
                    "sensivel INTEGER DEFAULT 0, " +
                    "fonte TEXT DEFAULT \"\", " +
                    "rotulo INTEGER DEFAULT 0, " +
                    "rotulo_rotulo INTEGER DEFAULT 0, " +
                    "som INTEGER DEFAULT 0, " +
                    "enunciado INTEGER DEFAULT 0, " +
                    "mensagem_avalia INTEGER DEFAULT 0, " +
                    "robo_sensor INTEGER DEFAULT 0, " +
                    "robo_tempo INTEGER DEFAULT 0, " +
                    "robo_sequencia INTEGER DEFAULT 0, " +
                    "robo_autoajusta INTEGER DEFAULT 0, " +
                    "voto_funcao INTEGER DEFAULT 0, " +
                    "desativado INTEGER DEFAULT 0, " +
                    "funcaoativa INTEGER DEFAULT 0, " +
                    "mensagem_desativado INTEGER DEFAULT 0, " +
                    "programa INTEGER DEFAULT 0, " +
                    "programamodal INTEGER DEFAULT 0, " +
                    "cortar_som_programas INTEGER DEFAULT 0, " +
                    "indice_speech INTEGER DEFAULT 0, " +
                    "inicia_invisivel INTEGER DEFAULT 0, " +
                    "robo_porta INTEGER DEFAULT 0, " +
                    "rotulo_flash INTEGER DEFAULT 0, " +
                    "rotulo_flash_efeito INTEGER DEFAULT 0, " +
                    "angulo INTEGER DEFAULT 0, " +
                    "identificador TEXT DEFAULT \"\", " +
                    "projeto_vcnet TEXT DEFAULT \"\", " +
                    "localiza_anonimo INTEGER DEFAULT 0);")
        }
    }
}
