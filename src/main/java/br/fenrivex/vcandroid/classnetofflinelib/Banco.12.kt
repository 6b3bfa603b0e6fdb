package br.fenrivex.vcandroid.classnetofflinelib

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Descricao
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass
import java.util.Date

// SQLite helper for the offline data.
class Banco(context: Context, name: String, version: Int) : SQLiteOpenHelper(context, name, null, version) {

    // Reads the descriptions stored for the student's course; returns null when there are none.
    fun getListaDescricao(id_curso:Long, ser_id:Int, id_aluno_local:Int) : ArrayList<Descricao>? {
        var lista: ArrayList<Descricao>? = null
        // The database is opened for reading only. Nothing in this method writes to it.
        var db = this.readableDatabase
        try {
            var id_curso_local = 0
            // Query arguments are bound as strings through the selection arguments rather than
            // joined into the SQL text. This is why each numeric key is converted with toString().
            var cursor = db.rawQuery(
                    "SELECT id_curso_local FROM Cursos WHERE id_curso = ? AND ser_id = ? AND id_aluno_local = ?",
                    arrayOf(id_curso.toString(), ser_id.toString(), id_aluno_local.toString()))
            // Only the first matching Cursos row is used. If several rows share the same id_curso,
            // ser_id and id_aluno_local, the rest are ignored.
            if (cursor.moveToNext()) {
                id_curso_local = cursor.getInt(cursor.getColumnIndex("id_curso_local"))
            }
            // The first cursor is closed before it is reassigned. Otherwise it would be left open
            // when the variable points to the second query.
            cursor.close()

            // The lookup yields 0 when no Cursos row matches the course, school year and student,
            // so the second query only runs for a resolved local course id; otherwise the result
            // stays null.
            if (id_curso_local > 0) {
                // The column list must match the names read below. getColumnIndex returns -1 for a
                // name that is not in this SELECT, and the getter that follows then fails.
                cursor = db.rawQuery(
                        "SELECT id_local, id_curso_local, ser_id, status, instituicao, id_aluno_local, status_online, " +
                                "id_projeto, id_instituicao, id_autor, codigo, nome, autor, data, grava_saida, " +
                                "n_telas, omite_avaliacao, oculta_avaliacao, grava_teste_detalhe, porcentagem_acertos, omite_lista_alunos, " +
                                "voto_entrada, voto_tempoconfirmacao, voto_cor_borda, voto_avancar, voto_senhainicio, " +
                                "voto_alterar, assunto, materia, alvo, email, grava_nota, grava_notaurl, " +
                                "exportar_alunos, versao, voto_tituloentrada, voto_tela_origem, zona, nomezona, solicitaident, " +
                                "clipcontrols, somduplo, versao_class, telas_sorteio, navega_speech, teste_vest, " +
                                "senha_gerencia, gestos, grava_dissert_ext, publico, redim_telas, permite_baixar, permite_baixar_proj, " +
                                "codigo_original, orientacao, tentativas, url_vcnet_geo, relatorio_pb, senha, nivel_seguranca, " +
                                "data_apagamento, path_arqproj, dataatualiza, automatricula, pago, senha_auto, data_apagamento_cfg, " +
                                "redimensionar_textos, tipoprojeto, id_tipoprova, barra_navegacao " +
                                "FROM Descricao WHERE id_curso_local = ?",
                        arrayOf(id_curso_local.toString()))
                // Each row becomes one new Descricao, and the rows are added in the order the
                // query returns them. The SQL has no ORDER BY, so that order is not fixed.
                while (cursor.moveToNext()) {
                    var descricao = Descricao()
                    descricao.id_local = cursor.getInt(cursor.getColumnIndex("id_local"))
                    descricao.id_curso_local = cursor.getInt(cursor.getColumnIndex("id_curso_local"))
                    descricao.ser_id = cursor.getInt(cursor.getColumnIndex("ser_id"))
                    descricao.status = cursor.getInt(cursor.getColumnIndex("status"))
                    descricao.instituicao = cursor.getString(cursor.getColumnIndex("instituicao"))
                    descricao.id_aluno_local = cursor.getInt(cursor.getColumnIndex("id_aluno_local"))
                    descricao.status_online = cursor.getInt(cursor.getColumnIndex("status_online"))
                    // id_projeto, id_instituicao, id_autor and, further down, id_tipoprova are
                    // read as longs, while the local ids are read as ints. Keep the types in step
                    // with the fields of Descricao.
                    descricao.id_projeto = cursor.getLong(cursor.getColumnIndex("id_projeto"))
                    descricao.id_instituicao = cursor.getLong(cursor.getColumnIndex("id_instituicao"))
                    descricao.id_autor = cursor.getLong(cursor.getColumnIndex("id_autor"))
                    descricao.codigo = cursor.getString(cursor.getColumnIndex("codigo"))
                    descricao.nome = cursor.getString(cursor.getColumnIndex("nome"))
                    descricao.autor = cursor.getString(cursor.getColumnIndex("autor"))
                    // Dates are stored as a long count of milliseconds and rebuilt with
                    // Date(long). For example, 86400000 becomes one day after the epoch. The same
                    // holds for data_apagamento, dataatualiza and data_apagamento_cfg.
                    descricao.data = Date(cursor.getLong(cursor.getColumnIndex("data")))
                    descricao.grava_saida = cursor.getInt(cursor.getColumnIndex("grava_saida"))
                    descricao.n_telas = cursor.getInt(cursor.getColumnIndex("n_telas"))
                    descricao.omite_avaliacao = cursor.getInt(cursor.getColumnIndex("omite_avaliacao"))
                    descricao.oculta_avaliacao = cursor.getInt(cursor.getColumnIndex("oculta_avaliacao"))
                    descricao.grava_teste_detalhe = cursor.getInt(cursor.getColumnIndex("grava_teste_detalhe"))
                    descricao.porcentagem_acertos = cursor.getInt(cursor.getColumnIndex("porcentagem_acertos"))
                    descricao.omite_lista_alunos = cursor.getInt(cursor.getColumnIndex("omite_lista_alunos"))
                    descricao.voto_entrada = cursor.getInt(cursor.getColumnIndex("voto_entrada"))
                    // voto_tempoconfirmacao is the only column read as a double. Every other
                    // numeric column is read as an int or a long.
                    descricao.voto_tempoconfirmacao = cursor.getDouble(cursor.getColumnIndex("voto_tempoconfirmacao"))
                    descricao.voto_cor_borda = cursor.getInt(cursor.getColumnIndex("voto_cor_borda"))
                    descricao.voto_avancar = cursor.getInt(cursor.getColumnIndex("voto_avancar"))
                    descricao.voto_senhainicio = cursor.getInt(cursor.getColumnIndex("voto_senhainicio"))
                    descricao.voto_alterar = cursor.getInt(cursor.getColumnIndex("voto_alterar"))
                    descricao.assunto = cursor.getString(cursor.getColumnIndex("assunto"))
                    descricao.materia = cursor.getString(cursor.getColumnIndex("materia"))
                    descricao.alvo = cursor.getString(cursor.getColumnIndex("alvo"))
                    descricao.email = cursor.getString(cursor.getColumnIndex("email"))
                    descricao.grava_nota = cursor.getString(cursor.getColumnIndex("grava_nota"))
                    descricao.grava_notaurl = cursor.getString(cursor.getColumnIndex("grava_notaurl"))
                    descricao.exportar_alunos = cursor.getString(cursor.getColumnIndex("exportar_alunos"))
                    descricao.versao = cursor.getString(cursor.getColumnIndex("versao"))
                    descricao.voto_tituloentrada = cursor.getString(cursor.getColumnIndex("voto_tituloentrada"))
                    descricao.voto_tela_origem = cursor.getString(cursor.getColumnIndex("voto_tela_origem"))
                    descricao.zona = cursor.getString(cursor.getColumnIndex("zona"))
                    descricao.nomezona = cursor.getString(cursor.getColumnIndex("nomezona"))
                    descricao.solicitaident = cursor.getInt(cursor.getColumnIndex("solicitaident"))
                    descricao.clipcontrols = cursor.getInt(cursor.getColumnIndex("clipcontrols"))
                    descricao.somduplo = cursor.getInt(cursor.getColumnIndex("somduplo"))
                    descricao.versao_class = cursor.getString(cursor.getColumnIndex("versao_class"))
                    descricao.telas_sorteio = cursor.getInt(cursor.getColumnIndex("telas_sorteio"))
                    descricao.navega_speech = cursor.getInt(cursor.getColumnIndex("navega_speech"))
                    descricao.teste_vest = cursor.getInt(cursor.getColumnIndex("teste_vest"))
                    descricao.senha_gerencia = cursor.getString(cursor.getColumnIndex("senha_gerencia"))
                    descricao.gestos = cursor.getInt(cursor.getColumnIndex("gestos"))
                    descricao.grava_dissert_ext = cursor.getInt(cursor.getColumnIndex("grava_dissert_ext"))
                    descricao.publico = cursor.getInt(cursor.getColumnIndex("publico"))
                    descricao.redim_telas = cursor.getInt(cursor.getColumnIndex("redim_telas"))
                    descricao.permite_baixar = cursor.getInt(cursor.getColumnIndex("permite_baixar"))
                    descricao.permite_baixar_proj = cursor.getInt(cursor.getColumnIndex("permite_baixar_proj"))
                    descricao.codigo_original = cursor.getString(cursor.getColumnIndex("codigo_original"))
                    descricao.orientacao = cursor.getInt(cursor.getColumnIndex("orientacao"))
                    descricao.tentativas = cursor.getInt(cursor.getColumnIndex("tentativas"))
                    descricao.url_vcnet_geo = cursor.getString(cursor.getColumnIndex("url_vcnet_geo"))
                    descricao.relatorio_pb = cursor.getInt(cursor.getColumnIndex("relatorio_pb"))
                    descricao.senha = cursor.getString(cursor.getColumnIndex("senha"))
                    descricao.nivel_seguranca = cursor.getInt(cursor.getColumnIndex("nivel_seguranca"))
                    descricao.data_apagamento = Date(cursor.getLong(cursor.getColumnIndex("data_apagamento")))
                    descricao.path_arqproj = cursor.getString(cursor.getColumnIndex("path_arqproj"))
                    descricao.dataatualiza = Date(cursor.getLong(cursor.getColumnIndex("dataatualiza")))
                    descricao.automatricula = cursor.getInt(cursor.getColumnIndex("automatricula"))
                    descricao.pago = cursor.getInt(cursor.getColumnIndex("pago"))
                    descricao.senha_auto = cursor.getString(cursor.getColumnIndex("senha_auto"))
                    descricao.data_apagamento_cfg = Date(cursor.getLong(cursor.getColumnIndex("data_apagamento_cfg")))
                    descricao.redimensionar_textos = cursor.getInt(cursor.getColumnIndex("redimensionar_textos"))
                    descricao.tipoprojeto = cursor.getInt(cursor.getColumnIndex("tipoprojeto"))
                    descricao.id_tipoprova = cursor.getLong(cursor.getColumnIndex("id_tipoprova"))
                    descricao.barra_navegacao = cursor.getInt(cursor.getColumnIndex("barra_navegacao"))
                    // The list is created only when the first row arrives, so an empty result
                    // returns null rather than an empty list, as the method comment promises.
                    // Callers must test for null.
                    if (lista == null) lista = ArrayList()
                    lista.add(descricao)
                }
                cursor.close()
            }
        } catch (ex: Exception) {
            // Any failure while querying or reading columns is passed to UtilClass.trataErro and
            // not rethrown. The method then returns whatever rows were gathered before the
            // failure, or null.
            UtilClass.trataErro(ex)
        }
        // The database is closed on both the normal and the error path, because this call sits
        // after the try/catch.
        db.close()
        return lista
    }
}
