/*
 * Describes one row of the SQLite table Animacoes and keeps that table's schema in step with the
 * class. Each mutable property matches one column by name and by type: Int to INTEGER, Long to
 * NUMERIC, Double to REAL and String to TEXT, each with a column default matching the value the
 * property starts with. The companion's alterarTabela either drops and rebuilds the table, or
 * keeps it, reads its column names from a one-row query and adds each column that is absent.
 * criarTabela only creates the table when it does not exist. The column list is written out three
 * times: in both CREATE statements and in the chain of ADD COLUMN checks. All three must match the
 * properties.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

/**
 * Plain holder with a no-argument constructor. Every property is a var with a default, so an
 * instance can be built empty and filled field by field. Nothing in the class reads a Cursor or
 * writes ContentValues, so moving values between an instance and a row happens elsewhere. A
 * property added here has no column until the three DDL lists below also gain it.
 */
class Animacoes {

    /**
     * Stored in id_local INTEGER DEFAULT 0. The table declares no PRIMARY KEY or UNIQUE
     * constraint, so the schema lets several rows share a value, including the default 0. SQLite's
     * implicit rowid is the only key the table gets.
     */
    var id_local: Int = 0
    /**
     * The only Long property, and its column is declared NUMERIC rather than INTEGER. Under
     * NUMERIC affinity a whole number is stored as an integer, so values up to Long.MAX_VALUE keep
     * their exact value. Text that reads as a well-formed number is converted before storage.
     */
    var id_tela: Long = 0
    /**
     * Column declared TEXT with a default given in the DDL, so a row inserted without this column
     * gets that default rather than NULL.
     */
    var tela: String = ""
    var indice: Int = 0
    var borda: Int = 0
    /**
     * topo, esquerdo, altura and largura are four plain INTEGER columns. The schema sets no CHECK
     * or range on them, so negative values and zero are stored as given.
     */
    var topo: Int = 0
    var esquerdo: Int = 0
    var altura: Int = 0
    var largura: Int = 0
    /**
     * The Int properties hold values the schema does not restrict. SQLite INTEGER columns accept
     * any 64-bit integer, so a stored value outside the Int range would not fit these 32-bit
     * properties.
     */
    var exportar_programa: Int = 0
    var registra_imagem: Int = 0
    var imagem_avancar: Int = 0
    var efeito: Int = 0
    var delay: Int = 0
    /**
     * First of nine consecutive border columns, cor_borda_interna1 through
     * espessura_borda_externa, all INTEGER with default 0. Their declaration order here matches
     * both CREATE statements.
     */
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
    var cortar_som_programas: Int = 0
    var sensivel_mouse: Int = 0
    var transparente: Int = 0
    var cor_transparente: Int = 0
    var autosize: Int = 0
    var link: Int = 0
    var autoexecutar: Int = 0
    var tempos_3: Int = 0
    var programa: Int = 0
    var imagem: Int = 0
    var som: Int = 0
    var rotulo_imagem: Int = 0
    var enunciado: Int = 0
    /**
     * One of three Double properties, with duracao and temporefresh. Each maps to a REAL column,
     * which stores 8-byte floating point, so fractional values survive a round trip. The defaults
     * are 0.0 here and 0 in the DDL, and REAL affinity turns that integer 0 into 0.0 when it is
     * stored.
     */
    var tempoframe: Double = 0.0
    var looping: Int = 0
    var contador: Int = 0
    var ativa_contador: Int = 0
    var nome_contador: Int = 0
    var mensagem_contador: Int = 0
    var mensagem_avalia: Int = 0
    /**
     * Six robo_ columns follow, in the same order as in the DDL. robo_tempointer is not part of
     * this run; it sits further down, both here and in the schema.
     */
    var robo_servomotor: Int = 0
    var robo_direcao: Int = 0
    var robo_passo: Int = 0
    var robo_armazena: Int = 0
    var robo_acao: Int = 0
    var robo_intervalo: Int = 0
    var voto_funcao: Int = 0
    /**
     * Double in a REAL column, unlike duracao_som further down, which is an Int stored as INTEGER.
     */
    var duracao: Double = 0.0
    var temporefresh: Double = 0.0
    var ciclos: Int = 0
    var interrompe: Int = 0
    var programamodal: Int = 0
    var desativado: Int = 0
    var funcaoativa: Int = 0
    var mensagem_desativado: Int = 0
    var anima_anterior: Int = 0
    var invisivel: Int = 0
    var avancaraoencerrar: Int = 0
    var visivelaoexecutar: Int = 0
    var indice_speech: Int = 0
    var inicia_invisivel: Int = 0
    var robo_tempointer: Int = 0
    var som_posicao: Int = 0
    var anima_flash: Int = 0
    var rotaciona: Int = 0
    var som_inicio_ani: Int = 0
    var som_fim_anima: Int = 0
    var duracao_som: Int = 0
    var executar_apos: Int = 0
    var invisivel_apos: Int = 0
    /**
     * The last three String properties, arquivo_externo, identificador and projeto_vcnet, are TEXT
     * columns with the same default as tela.
     */
    var arquivo_externo: String = ""
    var identificador: String = ""
    var projeto_vcnet: String = ""
    var localiza_anonimo: Int = 0
    /**
     * compartilha is the last column in every list here. A new property belongs after it in the
     * class, in both CREATE statements, and as one more getColumnIndex check before the cursor is
     * closed.
     */
    var compartilha: Int = 0

    /**
     * Static helpers called on the class, not on an instance. Both take an open SQLiteDatabase
     * from the caller and never close it. It must be writable, since each helper runs DDL.
     */
    companion object {
        /**
         * Brings the table up to the current column set. With apagar true the table is always
         * dropped and rebuilt, losing every row. With apagar false, existing rows are kept and
         * only absent columns are added. No transaction is opened here, so if one statement throws
         * midway, the columns already added stay unless the caller's own transaction is rolled
         * back.
         */
        fun alterarTabela(db: SQLiteDatabase, apagar: Boolean) {
            // The three cases trace as follows. apagar=true drops and recreates whether or not the
            // table exists. apagar=false with no table reaches the same branch, where the DROP
            // does nothing. apagar=false with the table present goes to the else branch and keeps
            // its rows.
            if (apagar || !UtilClass.isTableExists(db, "Animacoes")) {
                // The DROP is required when apagar is true. The CREATE below has IF NOT EXISTS, so
                // without the drop an existing table would be left in place with its old columns
                // and rows.
                db.execSQL("DROP TABLE IF EXISTS Animacoes;")
                // Same column list, types and defaults as criarTabela, but the two strings are
                // separate copies, so a change to one must be made to the other. Columns come out
                // in this order only when the table is built here; columns added later by the else
                // branch are appended at the end instead.
                db.execSQL("CREATE TABLE IF NOT EXISTS Animacoes (" + "id_local INTEGER DEFAULT 0, " + "id_tela NUMERIC DEFAULT 0, " + "tela TEXT DEFAULT \"\", " +
                    "indice INTEGER DEFAULT 0, " +
                    "borda INTEGER DEFAULT 0, " +
                    "topo INTEGER DEFAULT 0, " +
                    "esquerdo INTEGER DEFAULT 0, " +
                    "altura INTEGER DEFAULT 0, " +
                    "largura INTEGER DEFAULT 0, " +
                    "exportar_programa INTEGER DEFAULT 0, " +
                    "registra_imagem INTEGER DEFAULT 0, " +
                    "imagem_avancar INTEGER DEFAULT 0, " +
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
                    "cortar_som_programas INTEGER DEFAULT 0, " +
                    "sensivel_mouse INTEGER DEFAULT 0, " +
                    "transparente INTEGER DEFAULT 0, " +
                    "cor_transparente INTEGER DEFAULT 0, " +
                    "autosize INTEGER DEFAULT 0, " +
                    "link INTEGER DEFAULT 0, " +
                    "autoexecutar INTEGER DEFAULT 0, " +
                    "tempos_3 INTEGER DEFAULT 0, " +
                    "programa INTEGER DEFAULT 0, " +
                    "imagem INTEGER DEFAULT 0, " +
                    "som INTEGER DEFAULT 0, " +
                    "rotulo_imagem INTEGER DEFAULT 0, " +
                    "enunciado INTEGER DEFAULT 0, " +
                    "tempoframe REAL DEFAULT 0, " +
                    "looping INTEGER DEFAULT 0, " +
                    "contador INTEGER DEFAULT 0, " +
                    "ativa_contador INTEGER DEFAULT 0, " +
                    "nome_contador INTEGER DEFAULT 0, " +
                    "mensagem_contador INTEGER DEFAULT 0, " +
                    "mensagem_avalia INTEGER DEFAULT 0, " +
                    "robo_servomotor INTEGER DEFAULT 0, " +
                    "robo_direcao INTEGER DEFAULT 0, " +
                    "robo_passo INTEGER DEFAULT 0, " +
                    "robo_armazena INTEGER DEFAULT 0, " +
                    "robo_acao INTEGER DEFAULT 0, " +
                    "robo_intervalo INTEGER DEFAULT 0, " +
                    "voto_funcao INTEGER DEFAULT 0, " +
                    "duracao REAL DEFAULT 0, " +
                    "temporefresh REAL DEFAULT 0, " +
                    "ciclos INTEGER DEFAULT 0, " +
                    "interrompe INTEGER DEFAULT 0, " +
                    "programamodal INTEGER DEFAULT 0, " +
                    "desativado INTEGER DEFAULT 0, " +
                    "funcaoativa INTEGER DEFAULT 0, " +
                    "mensagem_desativado INTEGER DEFAULT 0, " +
                    "anima_anterior INTEGER DEFAULT 0, " +
                    "invisivel INTEGER DEFAULT 0, " +
                    "avancaraoencerrar INTEGER DEFAULT 0, " +
                    "visivelaoexecutar INTEGER DEFAULT 0, " +
                    "indice_speech INTEGER DEFAULT 0, " +
                    "inicia_invisivel INTEGER DEFAULT 0, " +
                    "robo_tempointer INTEGER DEFAULT 0, " +
                    "som_posicao INTEGER DEFAULT 0, " +
                    "anima_flash INTEGER DEFAULT 0, " +
                    "rotaciona INTEGER DEFAULT 0, " +
                    "som_inicio_ani INTEGER DEFAULT 0, " +
                    "som_fim_anima INTEGER DEFAULT 0, " +
                    "duracao_som INTEGER DEFAULT 0, " +
                    "executar_apos INTEGER DEFAULT 0, " +
                    "invisivel_apos INTEGER DEFAULT 0, " +
                    "arquivo_externo TEXT DEFAULT \"\", " +
                    "identificador TEXT DEFAULT \"\", " +
                    "projeto_vcnet TEXT DEFAULT \"\", " +
                    "localiza_anonimo INTEGER DEFAULT 0, " +
                    "compartilha INTEGER DEFAULT 0" +
                    ");")
            } else {
                // Only the cursor's column names are used. They come from the query's result
                // shape, so this works on an empty table too, and LIMIT 1 keeps SQLite from
                // producing more than one row. The names reflect the table as it is now. Columns
                // added below are not seen by this cursor, which does no harm because each name is
                // checked once.
                val cursor = db.rawQuery("SELECT * FROM Animacoes LIMIT 1", null)
                // getColumnIndex returns -1 for a name the result does not have. For example, a
                // table made before localiza_anonimo and compartilha existed gives -1 for those
                // two names only. Exactly two ALTER TABLE statements then run, and every other
                // check is skipped.
                if (cursor.getColumnIndex("id_local") == -1) {
                    // ADD COLUMN appends the column after the existing ones and gives every
                    // existing row the stated default, so rows already present read 0 here.
                    // Because of the append, column positions can differ between databases, so
                    // rows should be read by column name rather than by index.
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN id_local INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("id_tela") == -1) {
                    // Must use NUMERIC, the same type as in the CREATE statements, so that a table
                    // upgraded here and one built fresh give id_tela the same affinity.
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN id_tela NUMERIC DEFAULT 0")
                }
                if (cursor.getColumnIndex("tela") == -1) {
                    // SQLite only allows a constant default on ADD COLUMN, which this literal is.
                    // An expression default would make this statement fail.
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN tela TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("indice") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN indice INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("borda") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN borda INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("topo") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN topo INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("esquerdo") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN esquerdo INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("altura") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN altura INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("largura") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN largura INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("exportar_programa") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN exportar_programa INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("registra_imagem") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN registra_imagem INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("imagem_avancar") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN imagem_avancar INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("efeito") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN efeito INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("delay") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN delay INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor_borda_interna1") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN cor_borda_interna1 INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor_borda_interna2") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN cor_borda_interna2 INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("estilo_borda_interna") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN estilo_borda_interna INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("espessura_borda_interna") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN espessura_borda_interna INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor_borda_central") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN cor_borda_central INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor_borda_externa1") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN cor_borda_externa1 INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor_borda_externa2") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN cor_borda_externa2 INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("estilo_borda_externa") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN estilo_borda_externa INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("espessura_borda_externa") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN espessura_borda_externa INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor_fundo") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN cor_fundo INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("granulacao") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN granulacao INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cortar_som_programas") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN cortar_som_programas INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("sensivel_mouse") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN sensivel_mouse INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("transparente") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN transparente INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor_transparente") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN cor_transparente INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("autosize") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN autosize INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("link") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN link INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("autoexecutar") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN autoexecutar INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("tempos_3") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN tempos_3 INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("programa") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN programa INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("imagem") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN imagem INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("som") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN som INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("rotulo_imagem") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN rotulo_imagem INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("enunciado") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN enunciado INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("tempoframe") == -1) {
                    // The three REAL checks (tempoframe, duracao, temporefresh) must keep REAL.
                    // Under INTEGER affinity a value like 1.5 would still be stored as real, but
                    // 2.0 would become the integer 2.
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN tempoframe REAL DEFAULT 0")
                }
                if (cursor.getColumnIndex("looping") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN looping INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("contador") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN contador INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("ativa_contador") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN ativa_contador INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("nome_contador") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN nome_contador INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("mensagem_contador") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN mensagem_contador INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("mensagem_avalia") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN mensagem_avalia INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("robo_servomotor") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN robo_servomotor INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("robo_direcao") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN robo_direcao INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("robo_passo") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN robo_passo INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("robo_armazena") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN robo_armazena INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("robo_acao") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN robo_acao INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("robo_intervalo") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN robo_intervalo INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("voto_funcao") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN voto_funcao INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("duracao") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN duracao REAL DEFAULT 0")
                }
                if (cursor.getColumnIndex("temporefresh") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN temporefresh REAL DEFAULT 0")
                }
                if (cursor.getColumnIndex("ciclos") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN ciclos INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("interrompe") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN interrompe INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("programamodal") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN programamodal INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("desativado") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN desativado INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("funcaoativa") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN funcaoativa INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("mensagem_desativado") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN mensagem_desativado INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("anima_anterior") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN anima_anterior INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("invisivel") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN invisivel INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("avancaraoencerrar") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN avancaraoencerrar INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("visivelaoexecutar") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN visivelaoexecutar INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("indice_speech") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN indice_speech INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("inicia_invisivel") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN inicia_invisivel INTEGER DEFAULT 0")
                }
                // Each check is independent of the others. The order of these blocks does not
                // change which columns are added, only the order in which they are appended to the
                // table.
                if (cursor.getColumnIndex("robo_tempointer") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN robo_tempointer INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("som_posicao") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN som_posicao INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("anima_flash") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN anima_flash INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("rotaciona") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN rotaciona INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("som_inicio_ani") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN som_inicio_ani INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("som_fim_anima") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN som_fim_anima INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("duracao_som") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN duracao_som INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("executar_apos") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN executar_apos INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("invisivel_apos") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN invisivel_apos INTEGER DEFAULT 0")
                }
                // Same text default as tela. A missing text column added here reads that default
                // in every old row, not NULL.
                if (cursor.getColumnIndex("arquivo_externo") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN arquivo_externo TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("identificador") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN identificador TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("projeto_vcnet") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN projeto_vcnet TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("localiza_anonimo") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN localiza_anonimo INTEGER DEFAULT 0")
                }
                // Every column in the CREATE list has one block in this chain. A table from an
                // older layout that lacks only some of these columns ends up with the full set. A
                // column present in the table but absent from the list is left untouched, since
                // nothing here drops columns.
                if (cursor.getColumnIndex("compartilha") == -1) {
                    db.execSQL("ALTER TABLE Animacoes ADD COLUMN compartilha INTEGER DEFAULT 0")
                }
                // Closed only after the last check, because every check reads from this cursor.
                // The drop-and-create branch opens no cursor, so there is nothing to close there.
                cursor.close()
            }
        }

        /**
         * Creates the table only when it is absent and does nothing to an existing one. It neither
         * drops rows nor adds missing columns, so an older table stays on its old layout unless
         * alterarTabela is called on it.
         */
        fun criarTabela(db: SQLiteDatabase) {
            // Second copy of the column list from alterarTabela's rebuild branch, column for
            // column with the same types and defaults. A fresh table built by either method
            // therefore has the same layout.
            db.execSQL("CREATE TABLE IF NOT EXISTS Animacoes (" + "id_local INTEGER DEFAULT 0, " + "id_tela NUMERIC DEFAULT 0, " + "tela TEXT DEFAULT \"\", " +
                "indice INTEGER DEFAULT 0, " +
                "borda INTEGER DEFAULT 0, " +
                "topo INTEGER DEFAULT 0, " +
                "esquerdo INTEGER DEFAULT 0, " +
                "altura INTEGER DEFAULT 0, " +
                "largura INTEGER DEFAULT 0, " +
                "exportar_programa INTEGER DEFAULT 0, " +
                "registra_imagem INTEGER DEFAULT 0, " +
                "imagem_avancar INTEGER DEFAULT 0, " +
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
                "cortar_som_programas INTEGER DEFAULT 0, " +
                "sensivel_mouse INTEGER DEFAULT 0, " +
                "transparente INTEGER DEFAULT 0, " +
                "cor_transparente INTEGER DEFAULT 0, " +
                "autosize INTEGER DEFAULT 0, " +
                "link INTEGER DEFAULT 0, " +
                "autoexecutar INTEGER DEFAULT 0, " +
                "tempos_3 INTEGER DEFAULT 0, " +
                "programa INTEGER DEFAULT 0, " +
                "imagem INTEGER DEFAULT 0, " +
                "som INTEGER DEFAULT 0, " +
                "rotulo_imagem INTEGER DEFAULT 0, " +
                "enunciado INTEGER DEFAULT 0, " +
                "tempoframe REAL DEFAULT 0, " +
                "looping INTEGER DEFAULT 0, " +
                "contador INTEGER DEFAULT 0, " +
                "ativa_contador INTEGER DEFAULT 0, " +
                "nome_contador INTEGER DEFAULT 0, " +
                "mensagem_contador INTEGER DEFAULT 0, " +
                "mensagem_avalia INTEGER DEFAULT 0, " +
                "robo_servomotor INTEGER DEFAULT 0, " +
                "robo_direcao INTEGER DEFAULT 0, " +
                "robo_passo INTEGER DEFAULT 0, " +
                "robo_armazena INTEGER DEFAULT 0, " +
                "robo_acao INTEGER DEFAULT 0, " +
                "robo_intervalo INTEGER DEFAULT 0, " +
                "voto_funcao INTEGER DEFAULT 0, " +
                "duracao REAL DEFAULT 0, " +
                "temporefresh REAL DEFAULT 0, " +
                "ciclos INTEGER DEFAULT 0, " +
                "interrompe INTEGER DEFAULT 0, " +
                "programamodal INTEGER DEFAULT 0, " +
                "desativado INTEGER DEFAULT 0, " +
                "funcaoativa INTEGER DEFAULT 0, " +
                "mensagem_desativado INTEGER DEFAULT 0, " +
                "anima_anterior INTEGER DEFAULT 0, " +
                "invisivel INTEGER DEFAULT 0, " +
                "avancaraoencerrar INTEGER DEFAULT 0, " +
                "visivelaoexecutar INTEGER DEFAULT 0, " +
                "indice_speech INTEGER DEFAULT 0, " +
                "inicia_invisivel INTEGER DEFAULT 0, " +
                "robo_tempointer INTEGER DEFAULT 0, " +
                "som_posicao INTEGER DEFAULT 0, " +
                "anima_flash INTEGER DEFAULT 0, " +
                "rotaciona INTEGER DEFAULT 0, " +
                "som_inicio_ani INTEGER DEFAULT 0, " +
                "som_fim_anima INTEGER DEFAULT 0, " +
                "duracao_som INTEGER DEFAULT 0, " +
                "executar_apos INTEGER DEFAULT 0, " +
                "invisivel_apos INTEGER DEFAULT 0, " +
                "arquivo_externo TEXT DEFAULT \"\", " +
                "identificador TEXT DEFAULT \"\", " +
                "projeto_vcnet TEXT DEFAULT \"\", " +
                "localiza_anonimo INTEGER DEFAULT 0, " +
                "compartilha INTEGER DEFAULT 0" +
                ");")
        }
    }
}
