/*
 * Defines a mutable record whose fields mirror, one for one, the columns of the SQLite table
 * ImagensEfeitos, and a companion that builds or upgrades that table. criarTabela creates the
 * table only when it is absent. alterarTabela either adds whichever columns an existing table
 * lacks, or drops the table and creates it again. The column list is written out in four places
 * that have to agree: the fields, the CREATE statement in criarTabela, the ALTER checks, and the
 * CREATE statement in the drop branch.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

/**
 * Has no behaviour of its own; instances are plain containers. Nothing in this class reads a row
 * into one or writes one out, so any code that does must use the column names exactly as they are
 * spelled here.
 */
class ImagensEfeitos {

    /**
     * Stored in a plain INTEGER column with no PRIMARY KEY or UNIQUE constraint. The table
     * therefore accepts several rows with the same id_local, and a row inserted without it gets 0.
     */
    var id_local: Int = 0
    /**
     * A Long rather than an Int because its column is declared NUMERIC, whose affinity stores
     * whole numbers as 64-bit integers. Values outside the Int range can therefore be held in the
     * table.
     */
    var id_tela: Long = 0
    /**
     * One of three String fields, with identificador and projeto_vcnet. Each maps to a TEXT
     * column; id_tela maps to NUMERIC, and every other field maps to an INTEGER column.
     */
    var tela: String = ""
    var indice: Int = 0
    var borda: Int = 0
    var exportar_programa: Int = 0
    var topo: Int = 0
    var esquerdo: Int = 0
    var largura: Int = 0
    var altura: Int = 0
    var registra_imagem: Int = 0
    var imagem_avancar: Int = 0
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
    var cortar_som_programas: Int = 0
    var mouse: Int = 0
    var transparente: Int = 0
    var cor_transparente: Int = 0
    var autosize: Int = 0
    var link: Int = 0
    var imagem_mousemove: Int = 0
    var imagem: Int = 0
    var programa: Int = 0
    var rotulo_imagem: Int = 0
    var imagem_click: Int = 0
    var som: Int = 0
    var enunciado: Int = 0
    var mensagem_avalia: Int = 0
    var voto_funcao: Int = 0
    var programamodal: Int = 0
    var funcaoativa: Int = 0
    var jogomemoria: Int = 0
    var indice_speech: Int = 0
    var inicia_invisivel: Int = 0
    var transparente_xy: Int = 0
    var transparente_x: Int = 0
    var transparente_y: Int = 0
    var imagem_flash: Int = 0
    var imagem_flash_efeito: Int = 0
    var angulo: Int = 0
    /**
     * Like tela, this maps to a TEXT column. Both CREATE statements and the ALTER check declare it
     * with the same type and DEFAULT clause.
     */
    var identificador: String = ""
    var projeto_vcnet: String = ""
    /**
     * This is the last field and the last column in every column list of the class. ALTER TABLE
     * appends columns after the existing ones, so an upgraded table has the same column order as a
     * freshly created one only when the columns it lacked were the trailing ones. Code that reads
     * columns by name is not affected by order.
     */
    var localiza_anonimo: Int = 0

    /**
     * Schema helpers are called on the class itself, with no instance. Both take an already opened
     * SQLiteDatabase and begin no transaction, so opening, transactions and closing are left to
     * the caller.
     */
    companion object{
        /**
         * Because of IF NOT EXISTS, this does nothing on a database that already has an
         * ImagensEfeitos table, even one that lacks columns or declares other types; bringing such
         * a table up to date is done by alterarTabela. No primary key is declared, so SQLite keys
         * rows by its implicit rowid.
         */
        fun criarTabela(db:SQLiteDatabase){
            // The SQL is one statement built by concatenation, and every fragment except the last
            // ends in a comma and a space. A new column must go before the localiza_anonimo
            // fragment, or the commas must be moved, or the statement fails to parse.
            db.execSQL("CREATE TABLE IF NOT EXISTS ImagensEfeitos " +
                    "(id_local INTEGER DEFAULT 0, " +
                    "id_tela NUMERIC DEFAULT 0, " +
                    "tela TEXT DEFAULT \"\", " +
                    "indice INTEGER DEFAULT 0, " +
                    "borda INTEGER DEFAULT 0, " +
                    "exportar_programa INTEGER DEFAULT 0, " +
                    "topo INTEGER DEFAULT 0, " +
                    "esquerdo INTEGER DEFAULT 0, " +
                    "largura INTEGER DEFAULT 0, " +
                    "altura INTEGER DEFAULT 0, " +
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
                    "mouse INTEGER DEFAULT 0, " +
                    "transparente INTEGER DEFAULT 0, " +
                    "cor_transparente INTEGER DEFAULT 0, " +
                    "autosize INTEGER DEFAULT 0, " +
                    "link INTEGER DEFAULT 0, " +
                    "imagem_mousemove INTEGER DEFAULT 0, " +
                    "imagem INTEGER DEFAULT 0, " +
                    "programa INTEGER DEFAULT 0, " +
                    "rotulo_imagem INTEGER DEFAULT 0, " +
                    "imagem_click INTEGER DEFAULT 0, " +
                    "som INTEGER DEFAULT 0, " +
                    "enunciado INTEGER DEFAULT 0, " +
                    "mensagem_avalia INTEGER DEFAULT 0, " +
                    "voto_funcao INTEGER DEFAULT 0, " +
                    "programamodal INTEGER DEFAULT 0, " +
                    "funcaoativa INTEGER DEFAULT 0, " +
                    "jogomemoria INTEGER DEFAULT 0, " +
                    "indice_speech INTEGER DEFAULT 0, " +
                    "inicia_invisivel INTEGER DEFAULT 0, " +
                    "transparente_xy INTEGER DEFAULT 0, " +
                    "transparente_x INTEGER DEFAULT 0, " +
                    "transparente_y INTEGER DEFAULT 0, " +
                    "imagem_flash INTEGER DEFAULT 0, " +
                    "imagem_flash_efeito INTEGER DEFAULT 0, " +
                    "angulo INTEGER DEFAULT 0, " +
                    "identificador TEXT DEFAULT \"\", " +
                    "projeto_vcnet TEXT DEFAULT \"\", " +
                    "localiza_anonimo INTEGER DEFAULT 0" +
                    ");")
        }
        /**
         * With apagar false and an existing table, the table is upgraded in place: each listed
         * column it lacks is added, and existing rows, columns and values are kept. In every other
         * case (apagar true, or no table) the table is dropped and created fresh, so apagar true
         * discards all stored rows. It never removes or retypes a column, so a column that already
         * exists with another declared type keeps that type.
         */
        fun alterarTabela(db:SQLiteDatabase, apagar:Boolean){
            // Existence is decided by UtilClass.isTableExists. Because && short-circuits, that
            // check is not made at all when apagar is true.
            if(!apagar && UtilClass.isTableExists(db,"ImagensEfeitos")){
                // Only the cursor's column names are used, and they come from the result set, so
                // they are known even when the table has no rows; LIMIT 1 keeps the query from
                // reading more. The set of names is fixed when the query runs and does not grow as
                // columns are added below.
                val cursor:Cursor = db.rawQuery("SELECT * FROM ImagensEfeitos LIMIT 1",null)
                // getColumnIndex returns -1 for a name the cursor lacks. For example, a table that
                // has every column except angulo and localiza_anonimo makes exactly those two
                // checks return -1, so two ALTER statements run and all the other checks skip.
                if(cursor.getColumnIndex("id_local")==-1){
                    // ALTER TABLE ADD COLUMN appends the column after the existing ones and gives
                    // every row already in the table the DEFAULT value, here 0.
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN id_local INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("id_tela")==-1){
                    // This uses the same NUMERIC type as the CREATE statements, so an id_tela
                    // added here gets the same affinity as one created fresh.
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN id_tela NUMERIC DEFAULT 0")
                }
                if(cursor.getColumnIndex("tela")==-1){
                    // The type and DEFAULT clause are written exactly as in criarTabela, so that a
                    // column added here and one created there behave alike.
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN tela TEXT DEFAULT \"\"")
                }
                if(cursor.getColumnIndex("indice")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN indice INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("borda")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN borda INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("exportar_programa")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN exportar_programa INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("topo")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN topo INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("esquerdo")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN esquerdo INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("largura")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN largura INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("altura")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN altura INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("registra_imagem")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN registra_imagem INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("imagem_avancar")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN imagem_avancar INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("efeito")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN efeito INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("delay")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN delay INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("cor_borda_interna1")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN cor_borda_interna1 INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("cor_borda_interna2")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN cor_borda_interna2 INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("estilo_borda_interna")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN estilo_borda_interna INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("espessura_borda_interna")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN espessura_borda_interna INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("cor_borda_central")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN cor_borda_central INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("cor_borda_externa1")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN cor_borda_externa1 INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("cor_borda_externa2")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN cor_borda_externa2 INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("estilo_borda_externa")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN estilo_borda_externa INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("espessura_borda_externa")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN espessura_borda_externa INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("cor_fundo")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN cor_fundo INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("granulacao")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN granulacao INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("cortar_som_programas")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN cortar_som_programas INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("mouse")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN mouse INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("transparente")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN transparente INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("cor_transparente")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN cor_transparente INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("autosize")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN autosize INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("link")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN link INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("imagem_mousemove")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN imagem_mousemove INTEGER DEFAULT 0")
                }
                // getColumnIndex matches the whole name, so the presence of imagem_click or
                // imagem_mousemove does not satisfy this check for imagem.
                if(cursor.getColumnIndex("imagem")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN imagem INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("programa")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN programa INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("rotulo_imagem")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN rotulo_imagem INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("imagem_click")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN imagem_click INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("som")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN som INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("enunciado")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN enunciado INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("mensagem_avalia")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN mensagem_avalia INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("voto_funcao")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN voto_funcao INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("programamodal")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN programamodal INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("funcaoativa")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN funcaoativa INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("jogomemoria")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN jogomemoria INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("indice_speech")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN indice_speech INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("inicia_invisivel")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN inicia_invisivel INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("transparente_xy")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN transparente_xy INTEGER DEFAULT 0")
                }
                // As with imagem, the separate transparente_xy and transparente columns do not
                // count as transparente_x; each name is checked on its own.
                if(cursor.getColumnIndex("transparente_x")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN transparente_x INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("transparente_y")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN transparente_y INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("imagem_flash")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN imagem_flash INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("imagem_flash_efeito")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN imagem_flash_efeito INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("angulo")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN angulo INTEGER DEFAULT 0")
                }
                if(cursor.getColumnIndex("identificador")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN identificador TEXT DEFAULT \"\"")
                }
                if(cursor.getColumnIndex("projeto_vcnet")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN projeto_vcnet TEXT DEFAULT \"\"")
                }
                // This is the last check. The order of the checks sets only the order in which
                // missing columns are appended, not which ones are added.
                if(cursor.getColumnIndex("localiza_anonimo")==-1){
                    db.execSQL("ALTER TABLE ImagensEfeitos ADD COLUMN localiza_anonimo INTEGER DEFAULT 0")
                }
                // The cursor is closed only after every check, because each check reads from it.
                // The other branch opens no cursor.
                cursor.close()
            }else{
                // Reached when apagar is true or the table is missing. In the second case IF
                // EXISTS makes the drop do nothing; in the first it removes the table along with
                // all its rows.
                db.execSQL("DROP TABLE IF EXISTS ImagensEfeitos;")
                // This repeats criarTabela's statement column for column, and right after the drop
                // its IF NOT EXISTS has no effect. A change to the columns must be made here, in
                // criarTabela, in the ALTER checks and in the fields, or tables built by different
                // paths will differ.
                db.execSQL("CREATE TABLE IF NOT EXISTS ImagensEfeitos " +
                        "(id_local INTEGER DEFAULT 0, " +
                        "id_tela NUMERIC DEFAULT 0, " +
                        "tela TEXT DEFAULT \"\", " +
                        "indice INTEGER DEFAULT 0, " +
                        "borda INTEGER DEFAULT 0, " +
                        "exportar_programa INTEGER DEFAULT 0, " +
                        "topo INTEGER DEFAULT 0, " +
                        "esquerdo INTEGER DEFAULT 0, " +
                        "largura INTEGER DEFAULT 0, " +
                        "altura INTEGER DEFAULT 0, " +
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
                        "mouse INTEGER DEFAULT 0, " +
                        "transparente INTEGER DEFAULT 0, " +
                        "cor_transparente INTEGER DEFAULT 0, " +
                        "autosize INTEGER DEFAULT 0, " +
                        "link INTEGER DEFAULT 0, " +
                        "imagem_mousemove INTEGER DEFAULT 0, " +
                        "imagem INTEGER DEFAULT 0, " +
                        "programa INTEGER DEFAULT 0, " +
                        "rotulo_imagem INTEGER DEFAULT 0, " +
                        "imagem_click INTEGER DEFAULT 0, " +
                        "som INTEGER DEFAULT 0, " +
                        "enunciado INTEGER DEFAULT 0, " +
                        "mensagem_avalia INTEGER DEFAULT 0, " +
                        "voto_funcao INTEGER DEFAULT 0, " +
                        "programamodal INTEGER DEFAULT 0, " +
                        "funcaoativa INTEGER DEFAULT 0, " +
                        "jogomemoria INTEGER DEFAULT 0, " +
                        "indice_speech INTEGER DEFAULT 0, " +
                        "inicia_invisivel INTEGER DEFAULT 0, " +
                        "transparente_xy INTEGER DEFAULT 0, " +
                        "transparente_x INTEGER DEFAULT 0, " +
                        "transparente_y INTEGER DEFAULT 0, " +
                        "imagem_flash INTEGER DEFAULT 0, " +
                        "imagem_flash_efeito INTEGER DEFAULT 0, " +
                        "angulo INTEGER DEFAULT 0, " +
                        "identificador TEXT DEFAULT \"\", " +
                        "projeto_vcnet TEXT DEFAULT \"\", " +
                        "localiza_anonimo INTEGER DEFAULT 0" +
                        ");")
            }
        }
    }
}
