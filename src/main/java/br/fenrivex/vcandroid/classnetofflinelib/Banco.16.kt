package br.fenrivex.vcandroid.classnetofflinelib

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Descricao
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Preenchimentos
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass
import java.util.ArrayList
import java.util.Date

/**
 * Reads Preenchimentos and Descricao rows from the local SQLite store. Each query method opens the
 * database and closes it before returning, so a caller must not hold a database reference across
 * these calls.
 */
class Banco : SQLiteOpenHelper {
    /**
     * Returns the Preenchimentos rows for one local id and screen name. It returns null, not an
     * empty list, when no row matches or when reading fails, so callers must check for null.
     */
    fun getListaPreenchimentos(id_local: Int, tela: String): ArrayList<Preenchimentos>? {
        var lista: ArrayList<Preenchimentos>? = null
        val db: SQLiteDatabase = this.readableDatabase
        try {
            val selectQuery =
                "SELECT id_local, id_tela, tela, indice, cor, tamanho, topo, esquerdo, largura, altura, cor_fundo, estilo_borda, ignora_branco, maximo, caixa, preenchimento, enunciado, fonte, transparente, negrito, italico, multilinha, caixadig FROM Preenchimentos WHERE id_local = ? AND tela = ?"
            // Both values go in as bound arguments, so a screen name with quotes or other SQL text
            // is matched literally and never parsed as SQL.
            val c: Cursor = db.rawQuery(selectQuery, arrayOf(id_local.toString(), tela))
            // Rows are collected apart and only handed over once the cursor is done,
            // so any failure while reading leaves the result as null.
            var itens: ArrayList<Preenchimentos>? = null
            while (c.moveToNext()) {
                val obj = Preenchimentos()
                // Columns are looked up by name, so every name read here must also be in the
                // SELECT list. A missing name makes getColumnIndex return -1, the read throws, and
                // the whole result falls to null.
                obj.id_local = c.getInt(c.getColumnIndex("id_local"))
                obj.id_tela = c.getLong(c.getColumnIndex("id_tela"))
                obj.tela = c.getString(c.getColumnIndex("tela"))
                obj.indice = c.getInt(c.getColumnIndex("indice"))
                obj.cor = c.getInt(c.getColumnIndex("cor"))
                obj.tamanho = c.getInt(c.getColumnIndex("tamanho"))
                obj.topo = c.getInt(c.getColumnIndex("topo"))
                obj.esquerdo = c.getInt(c.getColumnIndex("esquerdo"))
                obj.largura = c.getInt(c.getColumnIndex("largura"))
                obj.altura = c.getInt(c.getColumnIndex("altura"))
                obj.cor_fundo = c.getInt(c.getColumnIndex("cor_fundo"))
                obj.estilo_borda = c.getInt(c.getColumnIndex("estilo_borda"))
                obj.ignora_branco = c.getInt(c.getColumnIndex("ignora_branco"))
                obj.maximo = c.getInt(c.getColumnIndex("maximo"))
                obj.caixa = c.getInt(c.getColumnIndex("caixa"))
                obj.preenchimento = c.getInt(c.getColumnIndex("preenchimento"))
                obj.enunciado = c.getInt(c.getColumnIndex("enunciado"))
                obj.fonte = c.getString(c.getColumnIndex("fonte"))
                obj.transparente = c.getInt(c.getColumnIndex("transparente"))
                obj.negrito = c.getInt(c.getColumnIndex("negrito"))
                obj.italico = c.getInt(c.getColumnIndex("italico"))
                obj.multilinha = c.getInt(c.getColumnIndex("multilinha"))
                obj.caixadig = c.getInt(c.getColumnIndex("caixadig"))
                // The list is created only on the first row. An empty result therefore stays null
                // rather than becoming an empty list.
                itens = if (itens == null) {
                    ArrayList()
                } else {
                    itens
                }
                itens!!.add(obj)
            }
            // The cursor is closed only on the success path. If a read throws, control jumps past
            // this line straight to the handler.
            c.close()
            // The result is published only after every row has been read. A failure part way
            // through leaves lista null instead of returning a partial list.
            lista = itens
        } catch (e: Exception) {
            // Errors are passed to trataErro and not rethrown, so the caller sees only the null
            // result.
            UtilClass.trataErro(e)
        }
        // The database is closed on both the success and the error path, since this line follows
        // the try/catch.
        db.close()
        return lista
    }

    /**
     * Returns the Descricao rows for one local course id. It returns null when no row matches.
     * Unlike getListaPreenchimentos, rows are added to lista directly, so a failure after some
     * rows have been read returns the rows collected up to that point.
     */
    fun getListaProjetosCurso(id_curso_local: Int): ArrayList<Descricao>? {
        var lista: ArrayList<Descricao>? = null
        val db: SQLiteDatabase = this.readableDatabase
        try {
            val selectQuery =
                "SELECT id_local, id_curso_local, ser_id, status, instituicao, id_aluno_local, status_online, id_projeto, id_instituicao, id_autor, codigo, nome, autor, data, grava_saida, n_telas, omite_avaliacao, oculta_avaliacao, grava_teste_detalhe, porcentagem_acertos, omite_lista_alunos, voto_entrada, voto_tempoconfirmacao, voto_cor_borda, voto_avancar, voto_senhainicio, voto_alterar, assunto, materia, alvo, email, grava_nota, grava_notaurl, exportar_alunos, versao, voto_tituloentrada, voto_tela_origem, zona, nomezona, solicitaident, clipcontrols, somduplo, versao_class, telas_sorteio, navega_speech, teste_vest, senha_gerencia, gestos, grava_dissert_ext, publico, redim_telas, permite_baixar, permite_baixar_proj, codigo_original, orientacao, tentativas, url_vcnet_geo, relatorio_pb, senha, nivel_seguranca, data_apagamento, path_arqproj, dataatualiza, automatricula, pago, senha_auto, data_apagamento_cfg, redimensionar_textos, tipoprojeto, id_tipoprova, barra_navegacao FROM Descricao WHERE id_curso_local = ?"
            // The course id is converted to text for the argument array that rawQuery expects.
            // SQLite compares it against the column using the column's type affinity.
            val c: Cursor = db.rawQuery(selectQuery, arrayOf(id_curso_local.toString()))
            while (c.moveToNext()) {
                val obj = Descricao()
                obj.id_local = c.getInt(c.getColumnIndex("id_local"))
                obj.id_curso_local = c.getInt(c.getColumnIndex("id_curso_local"))
                obj.ser_id = c.getInt(c.getColumnIndex("ser_id"))
                obj.status = c.getInt(c.getColumnIndex("status"))
                obj.instituicao = c.getString(c.getColumnIndex("instituicao"))
                obj.id_aluno_local = c.getInt(c.getColumnIndex("id_aluno_local"))
                obj.status_online = c.getInt(c.getColumnIndex("status_online"))
                obj.id_projeto = c.getLong(c.getColumnIndex("id_projeto"))
                obj.id_instituicao = c.getLong(c.getColumnIndex("id_instituicao"))
                obj.id_autor = c.getLong(c.getColumnIndex("id_autor"))
                obj.codigo = c.getString(c.getColumnIndex("codigo"))
                obj.nome = c.getString(c.getColumnIndex("nome"))
                obj.autor = c.getString(c.getColumnIndex("autor"))
                // Dates are stored as epoch milliseconds in an integer column. A NULL column reads
                // as 0, which becomes the epoch date (1970-01-01) instead of null.
                obj.data = Date(c.getLong(c.getColumnIndex("data")))
                obj.grava_saida = c.getInt(c.getColumnIndex("grava_saida"))
                obj.n_telas = c.getInt(c.getColumnIndex("n_telas"))
                obj.omite_avaliacao = c.getInt(c.getColumnIndex("omite_avaliacao"))
                obj.oculta_avaliacao = c.getInt(c.getColumnIndex("oculta_avaliacao"))
                obj.grava_teste_detalhe = c.getInt(c.getColumnIndex("grava_teste_detalhe"))
                obj.porcentagem_acertos = c.getInt(c.getColumnIndex("porcentagem_acertos"))
                obj.omite_lista_alunos = c.getInt(c.getColumnIndex("omite_lista_alunos"))
                obj.voto_entrada = c.getInt(c.getColumnIndex("voto_entrada"))
                // voto_tempoconfirmacao is the only column read as a double, so its fraction is
                // kept.
                obj.voto_tempoconfirmacao =
                    c.getDouble(c.getColumnIndex("voto_tempoconfirmacao"))
                obj.voto_cor_borda = c.getInt(c.getColumnIndex("voto_cor_borda"))
                obj.voto_avancar = c.getInt(c.getColumnIndex("voto_avancar"))
                obj.voto_senhainicio = c.getInt(c.getColumnIndex("voto_senhainicio"))
                obj.voto_alterar = c.getInt(c.getColumnIndex("voto_alterar"))
                obj.assunto = c.getString(c.getColumnIndex("assunto"))
                obj.materia = c.getString(c.getColumnIndex("materia"))
                obj.alvo = c.getString(c.getColumnIndex("alvo"))
                obj.email = c.getString(c.getColumnIndex("email"))
                obj.grava_nota = c.getString(c.getColumnIndex("grava_nota"))
                obj.grava_notaurl = c.getString(c.getColumnIndex("grava_notaurl"))
                obj.exportar_alunos = c.getString(c.getColumnIndex("exportar_alunos"))
                obj.versao = c.getString(c.getColumnIndex("versao"))
                obj.voto_tituloentrada = c.getString(c.getColumnIndex("voto_tituloentrada"))
                obj.voto_tela_origem = c.getString(c.getColumnIndex("voto_tela_origem"))
                obj.zona = c.getString(c.getColumnIndex("zona"))
                obj.nomezona = c.getString(c.getColumnIndex("nomezona"))
                obj.solicitaident = c.getInt(c.getColumnIndex("solicitaident"))
                obj.clipcontrols = c.getInt(c.getColumnIndex("clipcontrols"))
                obj.somduplo = c.getInt(c.getColumnIndex("somduplo"))
                obj.versao_class = c.getString(c.getColumnIndex("versao_class"))
                obj.telas_sorteio = c.getInt(c.getColumnIndex("telas_sorteio"))
                obj.navega_speech = c.getInt(c.getColumnIndex("navega_speech"))
                obj.teste_vest = c.getInt(c.getColumnIndex("teste_vest"))
                obj.senha_gerencia = c.getString(c.getColumnIndex("senha_gerencia"))
                obj.gestos = c.getInt(c.getColumnIndex("gestos"))
                obj.grava_dissert_ext = c.getInt(c.getColumnIndex("grava_dissert_ext"))
                obj.publico = c.getInt(c.getColumnIndex("publico"))
                obj.redim_telas = c.getInt(c.getColumnIndex("redim_telas"))
                obj.permite_baixar = c.getInt(c.getColumnIndex("permite_baixar"))
                obj.permite_baixar_proj = c.getInt(c.getColumnIndex("permite_baixar_proj"))
                obj.codigo_original = c.getString(c.getColumnIndex("codigo_original"))
                obj.orientacao = c.getInt(c.getColumnIndex("orientacao"))
                obj.tentativas = c.getInt(c.getColumnIndex("tentativas"))
                obj.url_vcnet_geo = c.getString(c.getColumnIndex("url_vcnet_geo"))
                obj.relatorio_pb = c.getInt(c.getColumnIndex("relatorio_pb"))
                obj.senha = c.getString(c.getColumnIndex("senha"))
                obj.nivel_seguranca = c.getInt(c.getColumnIndex("nivel_seguranca"))
                // Like data, a NULL here turns into the epoch date rather than a missing value.
                // Callers cannot tell "never set" apart from a stored 0.
                obj.data_apagamento = Date(c.getLong(c.getColumnIndex("data_apagamento")))
                obj.path_arqproj = c.getString(c.getColumnIndex("path_arqproj"))
                obj.dataatualiza = Date(c.getLong(c.getColumnIndex("dataatualiza")))
                obj.automatricula = c.getInt(c.getColumnIndex("automatricula"))
                obj.pago = c.getInt(c.getColumnIndex("pago"))
                obj.senha_auto = c.getString(c.getColumnIndex("senha_auto"))
                obj.data_apagamento_cfg =
                    Date(c.getLong(c.getColumnIndex("data_apagamento_cfg")))
                obj.redimensionar_textos =
                    c.getInt(c.getColumnIndex("redimensionar_textos"))
                obj.tipoprojeto = c.getInt(c.getColumnIndex("tipoprojeto"))
                obj.id_tipoprova = c.getLong(c.getColumnIndex("id_tipoprova"))
                obj.barra_navegacao = c.getInt(c.getColumnIndex("barra_navegacao"))
                // Same lazy creation as in getListaPreenchimentos: lista stays null until the
                // first row arrives.
                lista = if (lista == null) {
                    ArrayList()
                } else {
                    lista
                }
                lista!!.add(obj)
            }
            // As in getListaPreenchimentos, the cursor is closed only when every row reads without
            // error.
            c.close()
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }
        db.close()
        return lista
    }
}
