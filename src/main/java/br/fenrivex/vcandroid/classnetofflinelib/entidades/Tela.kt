/*
 * Keeps the Tela table of a caller-supplied SQLiteDatabase in step with a holder class of 72
 * mutable properties, one per column. Seven TEXT columns map to String. Seven NUMERIC columns map
 * to Long, except data, which maps to java.util.Date. The remaining 58 INTEGER columns map to Int.
 * The companion functions keep no state: alterarTabela either drops and rebuilds the table through
 * criarTabela, or reads one row's column names and adds each absent column with its own ALTER
 * TABLE. The properties, the CREATE statement and the checks list the same names in the same
 * order, so a new column goes into all three.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

import java.util.Calendar
import java.util.Date

/**
 * Row of the Tela table, the properties of one screen of a project; each property maps to the
 * column of the same name, and the defaults match the column defaults.
 */
class Tela {

    /**
     * Not declared PRIMARY KEY, so SQLite generates no value for it and allows duplicates. The
     * hidden rowid is what tells rows apart, and an object built here carries 0 until it is set.
     */
    var id_local: Int = 0
    /**
     * Long for the NUMERIC column, wide enough for any 64-bit integer SQLite stores.
     * Preenchimentos and Soltar carry an id_tela column of the same type and default, but no
     * FOREIGN KEY ties them to this one, so the schema never checks that a match exists.
     */
    var id_tela: Long = 0
    /**
     * Also NUMERIC and Long; as with id_tela, nothing in this schema links the value to another
     * table or keeps it unique.
     */
    var id_projeto: Long = 0
    var codigo: String = ""
    var titulo: String = ""
    var autor: String = ""
    /**
     * Stored as epoch milliseconds; a new object starts at the current time while the column
     * default is 0.
     */
    var data: Date = Date(Calendar.getInstance().timeInMillis)
    var assunto: String = ""
    var materia: String = ""
    var alvo: String = ""
    /**
     * From here on, most settings are Int properties over INTEGER columns. Int covers -2147483648
     * to 2147483647, while an INTEGER column can hold any 64-bit value, so values written from
     * these properties always fit the column but not every storable value fits back into them.
     */
    var cor: Int = 0
    var porcentagem_acertos: Int = 0
    var tentativas_avancar: Int = 0
    var bloqueia_recuo: Int = 0
    var som_autoexec: Int = 0
    var menu_invisivel: Int = 0
    var titulo_visivel: Int = 0
    var som_antes: Int = 0
    var paletas: Int = 0
    var tempo_tela: Int = 0
    var cortar_som: Int = 0
    var apagar_antes: Int = 0
    var avalia_hiperlink: Int = 0
    var borda_selecao: Int = 0
    var cor_rotulo_hiperlink: Int = 0
    var cor_borda_selecao: Int = 0
    var cor_rotulo_movel: Int = 0
    var cor_fundo_rotulo_movel: Int = 0
    var largura: Int = 0
    var altura: Int = 0
    var esconde_mouse: Int = 0
    var desabilita_gravar_posicao: Int = 0
    var programa_autoexec: Int = 0
    var filme_autoexec: Int = 0
    var som: Int = 0
    var mensagem_parabens: Int = 0
    var som_parabens: Int = 0
    var mensagem_muitobem: Int = 0
    var mensagem_pense: Int = 0
    var mensagem_revejateste: Int = 0
    var mensagem_revejagira: Int = 0
    var mensagem_revejapreenche: Int = 0
    var imagem: Int = 0
    var som_fim: Int = 0
    var som_looping: Int = 0
    var consistencia_contagem: Int = 0
    var grava_voto: Int = 0
    /**
     * This is the only TEXT column among the settings, so its property is a String rather than an
     * Int starting at 0.
     */
    var arquivo_contagem: String = ""
    var mostrafundo: Int = 0
    var posicao: Int = 0
    var msgbarra: Int = 0
    var converteanima: Int = 0
    var padrao: Int = 0
    var posicionatopo: Int = 0
    var desabilita_sorteio: Int = 0
    var errado_nrespondido: Int = 0
    var mensagem_faltaselecionar: Int = 0
    var mensagem_faltaliga: Int = 0
    var mensagem_faltapreenche: Int = 0
    var mensagem_faltagira: Int = 0
    var mensagem_faltaarrastar: Int = 0
    var omiteindicacaoerro: Int = 0
    var sempreenchimentoigual: Int = 0
    var sequencia_objetos: Int = 0
    var tela_filha: Int = 0
    var sequencia_enter: Int = 0
    var tela_aleatoria: Int = 0
    var voto_tipourna: Int = 0
    /**
     * voto_idgrupo and the three id_ properties after it are, together with id_tela, id_projeto
     * and data, the NUMERIC columns, and they use Long for the same 64-bit range.
     */
    var voto_idgrupo: Long = 0
    var id_nivel: Long = 0
    var id_provacurso: Long = 0
    var id_dificuldade: Long = 0

    /**
     * The companion holds no fields, so both functions act only through their db argument, and
     * calls on different databases do not affect each other.
     */
    companion object {

        /**
         * Drops and recreates the table when apagar is true or the table does not exist yet,
         * losing its rows; otherwise only the missing columns are added and the rows are kept.
         */
        fun alterarTabela(db: SQLiteDatabase, apagar: Boolean) {
            // An absent table goes down the rebuild path, so the rawQuery below only ever runs
            // against an existing table, which SQLite requires. Example: apagar false on a
            // database without Tela drops nothing, since IF EXISTS tolerates the absence, and
            // criarTabela creates all 72 columns. apagar true on a populated table discards every
            // stored row.
            if (apagar || !UtilClass.isTableExists(db, "Tela")) {
                db.execSQL("DROP TABLE IF EXISTS Tela;")
                // The DROP has just run, so the IF NOT EXISTS inside criarTabela always creates
                // the table afresh here rather than leaving an old layout in place.
                criarTabela(db)
            } else {
                // Only the column names of the cursor are read, so LIMIT 1 is enough and an empty
                // table is checked the same way.
                val cursor = db.rawQuery("SELECT * FROM Tela LIMIT 1", null)

                // getColumnIndex returns -1 for a column the existing table lacks.
                if (cursor.getColumnIndex("id_local") == -1) {
                    // Every ALTER adds one column to the end of the table and fills the rows
                    // already stored with the DEFAULT. Example: a table created before
                    // id_dificuldade existed gets only the last ALTER of this list, and each old
                    // row then reads 0 for it, the same value the property starts with.
                    db.execSQL("ALTER TABLE Tela ADD COLUMN id_local INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("id_tela") == -1) {
                    // Each ALTER repeats the type and default that criarTabela uses for the same
                    // column, so upgraded and freshly created tables store and default the column
                    // identically. Changing one without the other makes the two kinds of table
                    // diverge.
                    db.execSQL("ALTER TABLE Tela ADD COLUMN id_tela NUMERIC DEFAULT 0")
                }
                if (cursor.getColumnIndex("id_projeto") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN id_projeto NUMERIC DEFAULT 0")
                }
                if (cursor.getColumnIndex("codigo") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN codigo TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("titulo") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN titulo TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("autor") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN autor TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("data") == -1) {
                    // Rows that predate this column get 0, which as epoch milliseconds is instant
                    // zero, not the current time a new Tela object starts with. Code that turns
                    // the stored number back into a Date receives that instant for such rows.
                    db.execSQL("ALTER TABLE Tela ADD COLUMN data NUMERIC DEFAULT 0")
                }
                if (cursor.getColumnIndex("assunto") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN assunto TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("materia") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN materia TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("alvo") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN alvo TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("cor") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN cor INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("porcentagem_acertos") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN porcentagem_acertos INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("tentativas_avancar") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN tentativas_avancar INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("bloqueia_recuo") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN bloqueia_recuo INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("som_autoexec") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN som_autoexec INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("menu_invisivel") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN menu_invisivel INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("titulo_visivel") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN titulo_visivel INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("som_antes") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN som_antes INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("paletas") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN paletas INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("tempo_tela") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN tempo_tela INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cortar_som") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN cortar_som INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("apagar_antes") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN apagar_antes INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("avalia_hiperlink") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN avalia_hiperlink INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("borda_selecao") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN borda_selecao INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor_rotulo_hiperlink") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN cor_rotulo_hiperlink INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor_borda_selecao") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN cor_borda_selecao INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor_rotulo_movel") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN cor_rotulo_movel INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor_fundo_rotulo_movel") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN cor_fundo_rotulo_movel INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("largura") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN largura INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("altura") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN altura INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("esconde_mouse") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN esconde_mouse INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("desabilita_gravar_posicao") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN desabilita_gravar_posicao INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("programa_autoexec") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN programa_autoexec INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("filme_autoexec") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN filme_autoexec INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("som") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN som INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("mensagem_parabens") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN mensagem_parabens INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("som_parabens") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN som_parabens INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("mensagem_muitobem") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN mensagem_muitobem INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("mensagem_pense") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN mensagem_pense INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("mensagem_revejateste") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN mensagem_revejateste INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("mensagem_revejagira") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN mensagem_revejagira INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("mensagem_revejapreenche") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN mensagem_revejapreenche INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("imagem") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN imagem INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("som_fim") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN som_fim INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("som_looping") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN som_looping INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("consistencia_contagem") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN consistencia_contagem INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("grava_voto") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN grava_voto INTEGER DEFAULT 0")
                }
                // This column, together with codigo, titulo, autor, assunto, materia and alvo,
                // makes up the seven TEXT columns that map to String properties.
                if (cursor.getColumnIndex("arquivo_contagem") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN arquivo_contagem TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("mostrafundo") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN mostrafundo INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("posicao") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN posicao INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("msgbarra") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN msgbarra INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("converteanima") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN converteanima INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("padrao") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN padrao INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("posicionatopo") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN posicionatopo INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("desabilita_sorteio") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN desabilita_sorteio INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("errado_nrespondido") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN errado_nrespondido INTEGER DEFAULT 0")
                }
                // Each check tests one name on its own. A table lacking a scattered handful of
                // these message columns therefore gets exactly that many ALTERs, in the order they
                // are listed.
                if (cursor.getColumnIndex("mensagem_faltaselecionar") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN mensagem_faltaselecionar INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("mensagem_faltaliga") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN mensagem_faltaliga INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("mensagem_faltapreenche") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN mensagem_faltapreenche INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("mensagem_faltagira") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN mensagem_faltagira INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("mensagem_faltaarrastar") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN mensagem_faltaarrastar INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("omiteindicacaoerro") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN omiteindicacaoerro INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("sempreenchimentoigual") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN sempreenchimentoigual INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("sequencia_objetos") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN sequencia_objetos INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("tela_filha") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN tela_filha INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("sequencia_enter") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN sequencia_enter INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("tela_aleatoria") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN tela_aleatoria INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("voto_tipourna") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN voto_tipourna INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("voto_idgrupo") == -1) {
                    // NUMERIC affinity stores whole numbers as integers, so the 64-bit values of
                    // these Long properties round-trip without being turned into REAL.
                    db.execSQL("ALTER TABLE Tela ADD COLUMN voto_idgrupo NUMERIC DEFAULT 0")
                }
                if (cursor.getColumnIndex("id_nivel") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN id_nivel NUMERIC DEFAULT 0")
                }
                if (cursor.getColumnIndex("id_provacurso") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN id_provacurso NUMERIC DEFAULT 0")
                }
                if (cursor.getColumnIndex("id_dificuldade") == -1) {
                    db.execSQL("ALTER TABLE Tela ADD COLUMN id_dificuldade NUMERIC DEFAULT 0")
                }

                // The cursor's column list predates every ALTER above. A table already holding all
                // 72 columns passes every check and the call changes nothing, so alterarTabela can
                // be repeated with apagar false without touching stored data.
                cursor.close()
            }
        }

        /**
         * IF NOT EXISTS leaves an existing table untouched; missing columns are added by
         * alterarTabela.
         */
        fun criarTabela(db: SQLiteDatabase) {
            // A fresh table gets the 72 columns in exactly this order, while one upgraded by
            // alterarTabela has any late additions at its end; reading by column name works for
            // both, and reading by position does not. No PRIMARY KEY, UNIQUE or NOT NULL is
            // declared, so duplicate rows and explicit NULLs are accepted, and each DEFAULT
            // applies only when an insert leaves its column out.
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS Tela (" +
                    "id_local INTEGER DEFAULT 0, " +
                    "id_tela NUMERIC DEFAULT 0, " +
                    "id_projeto NUMERIC DEFAULT 0, " +
                    "codigo TEXT DEFAULT \"\", " +
                    "titulo TEXT DEFAULT \"\", " +
                    "autor TEXT DEFAULT \"\", " +
                    "data NUMERIC DEFAULT 0, " +
                    "assunto TEXT DEFAULT \"\", " +
                    "materia TEXT DEFAULT \"\", " +
                    "alvo TEXT DEFAULT \"\", " +
                    "cor INTEGER DEFAULT 0, " +
                    "porcentagem_acertos INTEGER DEFAULT 0, " +
                    "tentativas_avancar INTEGER DEFAULT 0, " +
                    "bloqueia_recuo INTEGER DEFAULT 0, " +
                    "som_autoexec INTEGER DEFAULT 0, " +
                    "menu_invisivel INTEGER DEFAULT 0, " +
                    "titulo_visivel INTEGER DEFAULT 0, " +
                    "som_antes INTEGER DEFAULT 0, " +
                    "paletas INTEGER DEFAULT 0, " +
                    "tempo_tela INTEGER DEFAULT 0, " +
                    "cortar_som INTEGER DEFAULT 0, " +
                    "apagar_antes INTEGER DEFAULT 0, " +
                    "avalia_hiperlink INTEGER DEFAULT 0, " +
                    "borda_selecao INTEGER DEFAULT 0, " +
                    "cor_rotulo_hiperlink INTEGER DEFAULT 0, " +
                    "cor_borda_selecao INTEGER DEFAULT 0, " +
                    "cor_rotulo_movel INTEGER DEFAULT 0, " +
                    "cor_fundo_rotulo_movel INTEGER DEFAULT 0, " +
                    "largura INTEGER DEFAULT 0, " +
                    "altura INTEGER DEFAULT 0, " +
                    "esconde_mouse INTEGER DEFAULT 0, " +
                    "desabilita_gravar_posicao INTEGER DEFAULT 0, " +
                    "programa_autoexec INTEGER DEFAULT 0, " +
                    "filme_autoexec INTEGER DEFAULT 0, " +
                    "som INTEGER DEFAULT 0, " +
                    "mensagem_parabens INTEGER DEFAULT 0, " +
                    "som_parabens INTEGER DEFAULT 0, " +
                    "mensagem_muitobem INTEGER DEFAULT 0, " +
                    "mensagem_pense INTEGER DEFAULT 0, " +
                    "mensagem_revejateste INTEGER DEFAULT 0, " +
                    "mensagem_revejagira INTEGER DEFAULT 0, " +
                    "mensagem_revejapreenche INTEGER DEFAULT 0, " +
                    "imagem INTEGER DEFAULT 0, " +
                    "som_fim INTEGER DEFAULT 0, " +
                    "som_looping INTEGER DEFAULT 0, " +
                    "consistencia_contagem INTEGER DEFAULT 0, " +
                    "grava_voto INTEGER DEFAULT 0, " +
                    "arquivo_contagem TEXT DEFAULT \"\", " +
                    "mostrafundo INTEGER DEFAULT 0, " +
                    "posicao INTEGER DEFAULT 0, " +
                    "msgbarra INTEGER DEFAULT 0, " +
                    "converteanima INTEGER DEFAULT 0, " +
                    "padrao INTEGER DEFAULT 0, " +
                    "posicionatopo INTEGER DEFAULT 0, " +
                    "desabilita_sorteio INTEGER DEFAULT 0, " +
                    "errado_nrespondido INTEGER DEFAULT 0, " +
                    "mensagem_faltaselecionar INTEGER DEFAULT 0, " +
                    "mensagem_faltaliga INTEGER DEFAULT 0, " +
                    "mensagem_faltapreenche INTEGER DEFAULT 0, " +
                    "mensagem_faltagira INTEGER DEFAULT 0, " +
                    "mensagem_faltaarrastar INTEGER DEFAULT 0, " +
                    "omiteindicacaoerro INTEGER DEFAULT 0, " +
                    "sempreenchimentoigual INTEGER DEFAULT 0, " +
                    "sequencia_objetos INTEGER DEFAULT 0, " +
                    "tela_filha INTEGER DEFAULT 0, " +
                    "sequencia_enter INTEGER DEFAULT 0, " +
                    "tela_aleatoria INTEGER DEFAULT 0, " +
                    "voto_tipourna INTEGER DEFAULT 0, " +
                    "voto_idgrupo NUMERIC DEFAULT 0, " +
                    "id_nivel NUMERIC DEFAULT 0, " +
                    "id_provacurso NUMERIC DEFAULT 0, " +
                    "id_dificuldade NUMERIC DEFAULT 0" +
                    ");"
            )
        }
    }
}
