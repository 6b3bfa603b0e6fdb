/*
 * Defines a SQLiteOpenHelper for the local database file banco_cota.sql at schema version 7. The
 * Android framework calls onCreate when the file does not yet exist, and it builds the Descricao,
 * Dissertativa and FilmesTela tables at their full current layout. It calls onUpgrade when the
 * stored version is lower than 7, and that method adds the Descricao columns introduced since
 * older versions. The two methods must stay in step: every column added in onUpgrade also appears
 * in the onCreate statement, so a fresh install and an upgraded one end with the same Descricao
 * columns.
 */
package br.fenrivex.vcandroid.classnetofflinelib

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Descricao
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Dissertativa
import br.fenrivex.vcandroid.classnetofflinelib.entidades.FilmesTela
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass
import java.util.ArrayList
import java.util.Date

// SQLite helper for the offline database. Reads rows from the local database
// and builds lists of descriptions, essay screens and film screens from them.
class Banco (contexto: Context): SQLiteOpenHelper (contexto, "banco_cota.sql", null, 7) {

    /**
     * SQLiteOpenHelper runs this once per new database file, inside a transaction, so if any
     * statement throws, none of the tables are kept; IF NOT EXISTS makes each statement a no-op
     * for a table that is already present.
     */
    override fun onCreate(db: SQLiteDatabase) {
        // Descricao is the only table with a primary key; id_local uses autoincrement, so SQLite
        // hands out increasing ids and does not reuse an id after its row is deleted. Any column
        // added here must also be added in onUpgrade, or databases created at an older version
        // will lack it.
        db.execSQL("CREATE TABLE IF NOT EXISTS Descricao ("+
                "id_local integer primary key autoincrement, "+
                "id_curso_local integer, "+
                "ser_id integer, "+
                "status integer, "+
                "instituicao text, "+
                "id_aluno_local integer, "+
                "status_online integer, "+
                "id_projeto integer, "+
                "id_instituicao integer, "+
                "id_autor integer, "+
                "codigo text, "+
                "nome text, "+
                "autor text, "+
                "data integer, "+
                "grava_saida integer, "+
                "n_telas integer, "+
                "omite_avaliacao integer, "+
                "oculta_avaliacao integer, "+
                "grava_teste_detalhe integer, "+
                "porcentagem_acertos integer, "+
                "omite_lista_alunos integer, "+
                "voto_entrada integer, "+
                "voto_tempoconfirmacao double, "+
                "voto_cor_borda integer, "+
                "voto_avancar integer, "+
                "voto_senhainicio integer, "+
                "voto_alterar integer, "+
                "assunto text, "+
                "materia text, "+
                "alvo text, "+
                "email text, "+
                "grava_nota text, "+
                "grava_notaurl text, "+
                "exportar_alunos text, "+
                "versao text, "+
                "voto_tituloentrada text, "+
                "voto_tela_origem text, "+
                "zona text, "+
                "nomezona text, "+
                "solicitaident integer, "+
                "clipcontrols integer, "+
                "somduplo integer, "+
                "versao_class text, "+
                "telas_sorteio integer, "+
                "navega_speech integer, "+
                "teste_vest integer, "+
                "senha_gerencia text, "+
                "gestos integer, "+
                "grava_dissert_ext integer, "+
                "publico integer, "+
                "redim_telas integer, "+
                "permite_baixar integer, "+
                "permite_baixar_proj integer, "+
                "codigo_original text, "+
                "orientacao integer,"+
                "tentativas integer,"+
                "url_vcnet_geo text,"+
                "relatorio_pb integer,"+
                "senha text,"+
                "nivel_seguranca integer,"+
                "data_apagamento integer,"+
                "path_arqproj text,"+
                "dataatualiza integer,"+
                "automatricula integer,"+
                "pago integer,"+
                "senha_auto text,"+
                "data_apagamento_cfg integer,"+
                "redimensionar_textos integer,"+
                "tipoprojeto integer,"+
                "id_tipoprova integer,"+
                "barra_navegacao integer"+
                ");")

        // Dissertativa declares no primary key or unique constraint, so inserting the same
        // id_local and id_tela pair twice stores two separate rows; tamanho is its only
        // floating-point column.
        db.execSQL("CREATE TABLE IF NOT EXISTS Dissertativa ("+
                "id_local integer, "+
                "id_tela integer, "+
                "tela text,"+
                "indice intger,"+
                "enunciado integer, "+
                "topo integer, "+
                "esquerdo integer, "+
                "largura integer, "+
                "altura integer, "+
                "cor_fundo integer, "+
                "borda integer, "+
                "barrarolamento integer, "+
                "transparente integer, "+
                "fonte text, "+
                "tamanho double, "+
                "cor integer, "+
                "caixadig integer"+
                ");")

        // FilmesTela likewise has no key or uniqueness rule, so repeated inserts are kept as
        // duplicates; apart from the integer columns it stores only tela and link_url as text.
        db.execSQL("CREATE TABLE IF NOT EXISTS FilmesTela ("+
                "id_local integer, "+
                "id_tela integer, "+
                "tela text, "+
                "indice integer, "+
                "borda integer, "+
                "autoexecutar integer, "+
                "repetir integer, "+
                "topo integer, "+
                "esquerdo integer, "+
                "largura integer, "+
                "altura integer, "+
                "registra_filme integer, "+
                "filme_avancar integer, "+
                "efeito integer, "+
                "delay integer, "+
                "cor_borda_interna1 integer,"+
                "cor_borda_interna2 integer,"+
                "estilo_borda_interna integer,"+
                "espessura_borda_interna integer,"+
                "cor_borda_central integer,"+
                "cor_borda_externa1 integer,"+
                "cor_borda_externa2 integer,"+
                "estilo_borda_externa integer,"+
                "espessura_borda_externa integer,"+
                "cor_fundo integer,"+
                "granulacao integer,"+
                "paleta integer,"+
                "mouse integer,"+
                "silencio integer,"+
                "tipo integer,"+
                "sensivel_mouse integer,"+
                "apagar_ao_encerrar integer,"+
                "link integer,"+
                "invisivel integer,"+
                "filme_tela integer,"+
                "rotulo_filme integer,"+
                "enunciado integer,"+
                "filme_anterior integer,"+
                "mensagem_avalia integer,"+
                "voto_funcao integer,"+
                "funcaoativa integer,"+
                "indice_speech integer,"+
                "inicia_invisivel integer,"+
                "filme_flash integer,"+
                "link_url text,"+
                "barra_progresso integer"+
                ");")
    }

    /**
     * Called when the stored version is below 7. The checks are plain ifs, not else-ifs, so an
     * older database falls through every later block: oldVersion 3 runs all three and gains ten
     * columns, oldVersion 5 runs only the last and gains four, and oldVersion 6 matches none and
     * is left unchanged.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        if (oldVersion <= 3 ){
            // db!! throws if the framework passes null; otherwise it smart-casts the parameter, so
            // the following calls in the block use db directly. Rows that already exist get NULL
            // in each added column, because no default is given.
            db!!.execSQL("ALTER TABLE Descricao ADD COLUMN path_arqproj text")
            db.execSQL("ALTER TABLE Descricao ADD COLUMN dataatualiza integer")
            db.execSQL("ALTER TABLE Descricao ADD COLUMN automatricula integer")
            db.execSQL("ALTER TABLE Descricao ADD COLUMN pago integer")
            db.execSQL("ALTER TABLE Descricao ADD COLUMN senha_auto text")
        }
        if (oldVersion <= 4){
            // A database at version 4 or lower gains this single column; versions 3 and below
            // reach here after the block above.
            db!!.execSQL("ALTER TABLE Descricao ADD COLUMN data_apagamento_cfg integer")
        }
        if (oldVersion <= 5){
            // Every database at version 5 or lower reaches this block, so these four columns are
            // the last added to Descricao; they match the final four columns in the onCreate
            // statement.
            db!!.execSQL("ALTER TABLE Descricao ADD COLUMN redimensionar_textos integer")
            db.execSQL("ALTER TABLE Descricao ADD COLUMN tipoprojeto integer")
            db.execSQL("ALTER TABLE Descricao ADD COLUMN id_tipoprova integer")
            db.execSQL("ALTER TABLE Descricao ADD COLUMN barra_navegacao integer")
        }
    }
}
