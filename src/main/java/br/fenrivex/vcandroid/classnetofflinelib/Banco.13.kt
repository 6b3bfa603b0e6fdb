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
     * Called only when no database file exists yet, so this schema must always equal the result of
     * every onUpgrade step applied in order. A column added here needs a matching ALTER in
     * onUpgrade and a version bump in the constructor. IF NOT EXISTS keeps a table that already
     * exists, even with older columns.
     */
    override fun onCreate(db: SQLiteDatabase) {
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

        // The column type "intger" is not a keyword. SQLite accepts any type name and gives it
        // numeric affinity, so the table is still created and indice still reads back as an int.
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

        // Like Dissertativa, this table has no primary key. Rows for a screen are told apart only
        // by id_local, tela and indice, and nothing here stops duplicates.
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
     * Upgrade steps are cumulative and fall through: a database at version 3 runs all three
     * blocks, one at 4 runs the last two, one at 5 runs only the last. Each block must add exactly
     * the columns that onCreate declares and that the version after it first had, or the SELECT in
     * getListaDescricaoPerfil names a column that does not exist and fails. Versions 6 and 7 add
     * no columns here, so an upgrade from 6 changes nothing.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // Versions 3 and below lack these five Descricao columns. SQLite's ALTER TABLE ADD COLUMN
        // fails if the column already exists, so the bound here must match the version that first
        // created them.
        if (oldVersion <= 3 ){
            db!!.execSQL("ALTER TABLE Descricao ADD COLUMN path_arqproj text")
            db.execSQL("ALTER TABLE Descricao ADD COLUMN dataatualiza integer")
            db.execSQL("ALTER TABLE Descricao ADD COLUMN automatricula integer")
            db.execSQL("ALTER TABLE Descricao ADD COLUMN pago integer")
            db.execSQL("ALTER TABLE Descricao ADD COLUMN senha_auto text")
        }
        // Runs for versions 4 and below, which includes databases that just had the block above
        // applied, so the columns keep the same order as a fresh onCreate.
        if (oldVersion <= 4){
            db!!.execSQL("ALTER TABLE Descricao ADD COLUMN data_apagamento_cfg integer")
        }
        // Columns added last. A fresh install already has them through onCreate, which runs
        // instead of onUpgrade, never before it.
        if (oldVersion <= 5){
            db!!.execSQL("ALTER TABLE Descricao ADD COLUMN redimensionar_textos integer")
            db.execSQL("ALTER TABLE Descricao ADD COLUMN tipoprojeto integer")
            db.execSQL("ALTER TABLE Descricao ADD COLUMN id_tipoprova integer")
            db.execSQL("ALTER TABLE Descricao ADD COLUMN barra_navegacao integer")
        }
    }

    /**
     * Returns every Descricao row for the given student. Returns null rather than an empty list
     * when no row matches or when the query throws, so callers must check for null. A failure
     * part-way through keeps the rows read so far, and the error goes to UtilClass.trataErro
     * instead of being thrown.
     */
    fun getListaDescricaoPerfil(id_aluno_local: Int): ArrayList<Descricao>? {
        var retorno: ArrayList<Descricao>? = null
        // The database is closed at the end of this method, so each call opens a new connection.
        // Closing it while another thread still uses the same helper could break that thread's
        // queries.
        val bd = readableDatabase
        try {

            // Columns are read by name through getColumnIndex, so their order in this list does
            // not matter, but each name used below must appear here. A missing one gives index -1,
            // and the getter throws, which ends in the catch.
            val stm = bd.rawQuery("" +
                    "SELECT " +
                    "id_local, id_curso_local, ser_id, status, instituicao, id_aluno_local, status_online, id_projeto, id_instituicao, id_autor, codigo, nome, autor, data, grava_saida, n_telas, omite_avaliacao, oculta_avaliacao, grava_teste_detalhe, porcentagem_acertos, omite_lista_alunos, voto_entrada, voto_tempoconfirmacao, voto_cor_borda, voto_avancar, voto_senhainicio, voto_alterar, assunto, materia, alvo, email, grava_nota, grava_notaurl, exportar_alunos, versao, voto_tituloentrada, voto_tela_origem, zona, nomezona, solicitaident, clipcontrols, somduplo, versao_class, telas_sorteio, navega_speech, teste_vest, senha_gerencia, gestos, grava_dissert_ext, publico, redim_telas, permite_baixar, permite_baixar_proj, codigo_original, orientacao,tentativas, url_vcnet_geo, relatorio_pb,senha, nivel_seguranca, data_apagamento, path_arqproj,dataatualiza, automatricula, pago,senha_auto, data_apagamento_cfg, redimensionar_textos, tipoprojeto,id_tipoprova, barra_navegacao "+
                    "FROM Descricao " +
                    "WHERE id_aluno_local = ?", arrayOf(id_aluno_local.toString()))

            // A NULL integer column reads as 0, and a NULL text column reads as null. So rows
            // written before a migration, where the new columns are NULL, come back with 0 or
            // null, not with a default.
            while (stm.moveToNext()) {
                val desc = Descricao()
                desc.id_local = stm.getInt(stm.getColumnIndex("id_local"))
                desc.id_curso_local = stm.getInt(stm.getColumnIndex("id_curso_local"))
                desc.ser_id = stm.getInt(stm.getColumnIndex("ser_id"))
                desc.status = stm.getInt(stm.getColumnIndex("status"))
                desc.instituicao = stm.getString(stm.getColumnIndex("instituicao"))
                desc.id_aluno_local = stm.getInt(stm.getColumnIndex("id_aluno_local"))
                desc.status_online = stm.getInt(stm.getColumnIndex("status_online"))
                // These ids are read as Long while the other integer columns are read as Int.
                // getInt would cut off values beyond 32 bits.
                desc.id_projeto = stm.getLong(stm.getColumnIndex("id_projeto"))
                desc.id_instituicao = stm.getLong(stm.getColumnIndex("id_instituicao"))
                desc.id_autor = stm.getLong(stm.getColumnIndex("id_autor"))
                desc.codigo = stm.getString(stm.getColumnIndex("codigo"))
                desc.nome = stm.getString(stm.getColumnIndex("nome"))
                desc.autor = stm.getString(stm.getColumnIndex("autor"))
                // The stored integer is taken as milliseconds since the epoch. A NULL or 0 becomes
                // Date(0) rather than null, so "no date" and 1 Jan 1970 look the same to the
                // caller.
                desc.data = Date(stm.getLong(stm.getColumnIndex("data")))
                desc.grava_saida = stm.getInt(stm.getColumnIndex("grava_saida"))
                desc.n_telas = stm.getInt(stm.getColumnIndex("n_telas"))
                desc.omite_avaliacao = stm.getInt(stm.getColumnIndex("omite_avaliacao"))
                desc.oculta_avaliacao = stm.getInt(stm.getColumnIndex("oculta_avaliacao"))
                desc.grava_teste_detalhe = stm.getInt(stm.getColumnIndex("grava_teste_detalhe"))
                desc.porcentagem_acertos = stm.getInt(stm.getColumnIndex("porcentagem_acertos"))
                desc.omite_lista_alunos = stm.getInt(stm.getColumnIndex("omite_lista_alunos"))
                desc.voto_entrada = stm.getInt(stm.getColumnIndex("voto_entrada"))
                desc.voto_tempoconfirmacao = stm.getDouble(stm.getColumnIndex("voto_tempoconfirmacao"))
                desc.voto_cor_borda = stm.getInt(stm.getColumnIndex("voto_cor_borda"))
                desc.voto_avancar = stm.getInt(stm.getColumnIndex("voto_avancar"))
                desc.voto_senhainicio = stm.getInt(stm.getColumnIndex("voto_senhainicio"))
                desc.voto_alterar = stm.getInt(stm.getColumnIndex("voto_alterar"))
                desc.assunto = stm.getString(stm.getColumnIndex("assunto"))
                desc.materia = stm.getString(stm.getColumnIndex("materia"))
                desc.alvo = stm.getString(stm.getColumnIndex("alvo"))
                desc.email = stm.getString(stm.getColumnIndex("email"))
                desc.grava_nota = stm.getString(stm.getColumnIndex("grava_nota"))
                desc.grava_notaurl = stm.getString(stm.getColumnIndex("grava_notaurl"))
                desc.exportar_alunos = stm.getString(stm.getColumnIndex("exportar_alunos"))
                desc.versao= stm.getString(stm.getColumnIndex("versao"))
                desc.voto_tituloentrada = stm.getString(stm.getColumnIndex("voto_tituloentrada"))
                desc.voto_tela_origem = stm.getString(stm.getColumnIndex("voto_tela_origem"))
                desc.zona = stm.getString(stm.getColumnIndex("zona"))
                desc.nomezona = stm.getString(stm.getColumnIndex("nomezona"))
                desc.solicitaident = stm.getInt(stm.getColumnIndex("solicitaident"))
                desc.clipcontrols = stm.getInt(stm.getColumnIndex("clipcontrols"))
                desc.somduplo = stm.getInt(stm.getColumnIndex("somduplo"))
                desc.versao_class = stm.getString(stm.getColumnIndex("versao_class"))
                desc.telas_sorteio = stm.getInt(stm.getColumnIndex("telas_sorteio"))
                desc.navega_speech = stm.getInt(stm.getColumnIndex("navega_speech"))
                desc.teste_vest = stm.getInt(stm.getColumnIndex("teste_vest"))
                desc.senha_gerencia = stm.getString(stm.getColumnIndex("senha_gerencia"))
                desc.gestos = stm.getInt(stm.getColumnIndex("gestos"))
                desc.grava_dissert_ext = stm.getInt(stm.getColumnIndex("grava_dissert_ext"))
                desc.publico = stm.getInt(stm.getColumnIndex("publico"))
                desc.redim_telas = stm.getInt(stm.getColumnIndex("redim_telas"))
                desc.permite_baixar = stm.getInt(stm.getColumnIndex("permite_baixar"))
                desc.permite_baixar_proj = stm.getInt(stm.getColumnIndex("permite_baixar_proj"))
                desc.codigo_original = stm.getString(stm.getColumnIndex("codigo_original"))
                desc.orientacao = stm.getInt(stm.getColumnIndex("orientacao"))
                desc.tentativas = stm.getInt(stm.getColumnIndex("tentativas"))
                desc.url_vcnet_geo = stm.getString(stm.getColumnIndex("url_vcnet_geo"))
                desc.relatorio_pb = stm.getInt(stm.getColumnIndex("relatorio_pb"))
                desc.senha = stm.getString(stm.getColumnIndex("senha"))
                desc.nivel_seguranca = stm.getInt(stm.getColumnIndex("nivel_seguranca"))
                // Same rule as data: a NULL deletion date gives Date(0), never null.
                desc.data_apagamento = Date(stm.getLong(stm.getColumnIndex("data_apagamento")))
                desc.path_arqproj = stm.getString(stm.getColumnIndex("path_arqproj"))
                desc.dataatualiza = Date(stm.getLong(stm.getColumnIndex("dataatualiza")))
                desc.automatricula = stm.getInt(stm.getColumnIndex("automatricula"))
                desc.pago = stm.getInt(stm.getColumnIndex("pago"))
                desc.senha_auto = stm.getString(stm.getColumnIndex("senha_auto"))
                desc.data_apagamento_cfg = Date(stm.getLong(stm.getColumnIndex("data_apagamento_cfg")))
                desc.redimensionar_textos = stm.getInt(stm.getColumnIndex("redimensionar_textos"))
                desc.tipoprojeto = stm.getInt(stm.getColumnIndex("tipoprojeto"))
                desc.id_tipoprova = stm.getLong(stm.getColumnIndex("id_tipoprova"))
                desc.barra_navegacao = stm.getInt(stm.getColumnIndex("barra_navegacao"))

                // The list is created only on the first row, which is why an empty result gives
                // null instead of an empty list.
                if (retorno == null) retorno = ArrayList<Descricao>()
                retorno.add(desc)
            }
            // Skipped when a getter throws, so the cursor is then left open. The close of bd below
            // still runs because it sits outside the try.
            stm.close()
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }

        bd.close()
        return retorno
    }

    /**
     * Returns the essay boxes of one screen, matched on both id_local and the tela text. Null
     * means no rows or an error, the same as getListaDescricaoPerfil. Row order is whatever SQLite
     * returns, because there is no ORDER BY, so callers needing indice order must sort.
     */
    fun getListaDissertativa(id_local: Int, tela: String): ArrayList<Dissertativa>?{
        var retorno: ArrayList<Dissertativa>? = null
        val bd = readableDatabase

        try {

            // The arguments are bound as strings. SQLite's column affinity still compares id_local
            // as a number, for example "12" matches 12.
            val stm = bd.rawQuery("" +
                    "SELECT " +
                    "id_local, id_tela, tela, indice, enunciado, topo, esquerdo, largura, altura, cor_fundo, borda, barrarolamento, transparente, fonte, tamanho, cor, caixadig "+
                    "FROM Dissertativa " +
                    "WHERE id_local = ? AND tela = ?", arrayOf(id_local.toString(), tela))
            while (stm.moveToNext()){

                val dissertativa = Dissertativa()
                dissertativa.id_local = stm.getInt(stm.getColumnIndex("id_local"))
                // id_tela is read as Long, unlike the other integer columns of this table.
                dissertativa.id_tela = stm.getLong(stm.getColumnIndex("id_tela"))
                dissertativa.tela = stm.getString(stm.getColumnIndex("tela"))
                dissertativa.indice = stm.getInt(stm.getColumnIndex("indice"))
                dissertativa.enunciado = stm.getInt(stm.getColumnIndex("enunciado"))
                dissertativa.topo = stm.getInt(stm.getColumnIndex("topo"))
                dissertativa.esquerdo = stm.getInt(stm.getColumnIndex("esquerdo"))
                dissertativa.largura = stm.getInt(stm.getColumnIndex("largura"))
                dissertativa.altura = stm.getInt(stm.getColumnIndex("altura"))
                dissertativa.cor_fundo = stm.getInt(stm.getColumnIndex("cor_fundo"))
                dissertativa.borda = stm.getInt(stm.getColumnIndex("borda"))
                dissertativa.barrarolamento = stm.getInt(stm.getColumnIndex("barrarolamento"))
                dissertativa.transparente = stm.getInt(stm.getColumnIndex("transparente"))
                dissertativa.fonte = stm.getString(stm.getColumnIndex("fonte"))
                // tamanho is a REAL column and keeps fractions, for example a stored 10.5 reads as
                // 10.5.
                dissertativa.tamanho = stm.getDouble(stm.getColumnIndex("tamanho"))
                dissertativa.cor = stm.getInt(stm.getColumnIndex("cor"))
                dissertativa.caixadig = stm.getInt(stm.getColumnIndex("caixadig"))

                // Lazy creation again: null is returned when the screen has no essay boxes.
                if (retorno == null) retorno = ArrayList<Dissertativa>()
                retorno.add(dissertativa)

            }
            stm.close()
        } catch (e:Exception){
            UtilClass.trataErro(e)
        }
        bd.close()
        return retorno
    }

    /**
     * Returns the films of one screen for the given id_local. As with the other readers, it gives
     * null on no rows or on error, and no order is guaranteed.
     */
    fun getListaFilmesTela(id_local: Int, tela: String): ArrayList<FilmesTela>?{
        var retorno: ArrayList<FilmesTela>? =null
        val bd = readableDatabase

        try {
            // The leading "" + "SELECT " only joins strings. The spaces after some commas make no
            // difference to SQLite.
            val stm = bd.rawQuery("" + "SELECT " +
                    "id_local, id_tela, tela, indice, borda, autoexecutar, repetir, topo, esquerdo, largura, altura," +
                    " registra_filme, filme_avancar, efeito, delay, cor_borda_interna1,cor_borda_interna2,estilo_borda_interna,espessura_borda_interna," +
                    "cor_borda_central,cor_borda_externa1,cor_borda_externa2,estilo_borda_externa,espessura_borda_externa,cor_fundo,granulacao," +
                    "paleta,mouse,silencio,tipo,sensivel_mouse,apagar_ao_encerrar,link,invisivel,filme_tela,rotulo_filme,enunciado,filme_anterior," +
                    "mensagem_avalia,voto_funcao,funcaoativa,indice_speech, inicia_invisivel, filme_flash, link_url, barra_progresso "+
                    "FROM FilmesTela " +
                    "WHERE id_local = ? AND tela = ?", arrayOf(id_local.toString(), tela))
            while (stm.moveToNext()){
                val filmesTela = FilmesTela()
                filmesTela.id_local = stm.getInt(stm.getColumnIndex("id_local"))
                filmesTela.id_tela = stm.getLong(stm.getColumnIndex("id_tela"))
                filmesTela.tela = stm.getString(stm.getColumnIndex("tela"))
                filmesTela.indice = stm.getInt(stm.getColumnIndex("indice"))
                filmesTela.borda = stm.getInt(stm.getColumnIndex("borda"))
                filmesTela.autoexecutar = stm.getInt(stm.getColumnIndex("autoexecutar"))
                filmesTela.repetir = stm.getInt(stm.getColumnIndex("repetir"))
                filmesTela.topo = stm.getInt(stm.getColumnIndex("topo"))
                filmesTela.esquerdo = stm.getInt(stm.getColumnIndex("esquerdo"))
                filmesTela.largura = stm.getInt(stm.getColumnIndex("largura"))
                filmesTela.altura = stm.getInt(stm.getColumnIndex("altura"))
                filmesTela.registra_filme = stm.getInt(stm.getColumnIndex("registra_filme"))
                filmesTela.filme_avancar = stm.getInt(stm.getColumnIndex("filme_avancar"))
                filmesTela.efeito = stm.getInt(stm.getColumnIndex("efeito"))
                filmesTela.delay = stm.getInt(stm.getColumnIndex("delay"))
                filmesTela.cor_borda_interna1 = stm.getInt(stm.getColumnIndex("cor_borda_interna1"))
                filmesTela.cor_borda_interna2 = stm.getInt(stm.getColumnIndex("cor_borda_interna2"))
                filmesTela.estilo_borda_interna = stm.getInt(stm.getColumnIndex("estilo_borda_interna"))
                filmesTela.espessura_borda_interna = stm.getInt(stm.getColumnIndex("espessura_borda_interna"))
                filmesTela.cor_borda_central = stm.getInt(stm.getColumnIndex("cor_borda_central"))
                filmesTela.cor_borda_externa1 = stm.getInt(stm.getColumnIndex("cor_borda_externa1"))
                filmesTela.cor_borda_externa2 = stm.getInt(stm.getColumnIndex("cor_borda_externa2"))
                filmesTela.estilo_borda_externa = stm.getInt(stm.getColumnIndex("estilo_borda_externa"))
                filmesTela.espessura_borda_externa = stm.getInt(stm.getColumnIndex("espessura_borda_externa"))
                filmesTela.cor_fundo = stm.getInt(stm.getColumnIndex("cor_fundo"))
                filmesTela.granulacao = stm.getInt(stm.getColumnIndex("granulacao"))
                filmesTela.paleta = stm.getInt(stm.getColumnIndex("paleta"))
                filmesTela.mouse = stm.getInt(stm.getColumnIndex("mouse"))
                filmesTela.silencio = stm.getInt(stm.getColumnIndex("silencio"))
                filmesTela.tipo = stm.getInt(stm.getColumnIndex("tipo"))
                filmesTela.sensivel_mouse = stm.getInt(stm.getColumnIndex("sensivel_mouse"))
                filmesTela.apagar_ao_encerrar = stm.getInt(stm.getColumnIndex("apagar_ao_encerrar"))
                filmesTela.link = stm.getInt(stm.getColumnIndex("link"))
                filmesTela.invisivel = stm.getInt(stm.getColumnIndex("invisivel"))
                filmesTela.filme_tela = stm.getInt(stm.getColumnIndex("filme_tela"))
                filmesTela.rotulo_filme = stm.getInt(stm.getColumnIndex("rotulo_filme"))
                filmesTela.enunciado = stm.getInt(stm.getColumnIndex("enunciado"))
                filmesTela.filme_anterior = stm.getInt(stm.getColumnIndex("filme_anterior"))
                filmesTela.mensagem_avalia = stm.getInt(stm.getColumnIndex("mensagem_avalia"))
                filmesTela.voto_funcao = stm.getInt(stm.getColumnIndex("voto_funcao"))
                filmesTela.funcaoativa = stm.getInt(stm.getColumnIndex("funcaoativa"))
                filmesTela.indice_speech = stm.getInt(stm.getColumnIndex("indice_speech"))
                filmesTela.inicia_invisivel = stm.getInt(stm.getColumnIndex("inicia_invisivel"))
                filmesTela.filme_flash = stm.getInt(stm.getColumnIndex("filme_flash"))
                // link_url is the only text column besides tela. All the others are read as Int,
                // so values over 32 bits would be cut off.
                filmesTela.link_url = stm.getString(stm.getColumnIndex("link_url"))
                filmesTela.barra_progresso = stm.getInt(stm.getColumnIndex("barra_progresso"))

                // Null is returned, not an empty list, when the screen has no films.
                if (retorno == null) retorno = ArrayList<FilmesTela>()
                retorno.add(filmesTela)
            }
            stm.close()
        }catch (e:Exception){
            UtilClass.trataErro(e)
        }
        // This closes the shared database from readableDatabase. The next call to any reader in
        // this class opens it again.
        bd.close()
        return retorno
    }
}
