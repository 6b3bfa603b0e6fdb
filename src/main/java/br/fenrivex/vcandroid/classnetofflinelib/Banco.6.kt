package br.fenrivex.vcandroid.classnetofflinelib

import android.content.Context
import android.database.sqlite.SQLiteOpenHelper
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Aluno
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Descricao
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass
import java.util.ArrayList
import java.util.Date

// SQLite helper of the local database; these queries read a course description
// and the list of students.
class Banco(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    /**
     * Returns the Descricao whose id_curso_local and id_projeto both match, or null when no row
     * matches or the read fails. Only the first matching row is used; any further duplicates are
     * ignored.
     */
    fun getDescricao(id_curso_local: Int, id_projeto: Long): Descricao? {
        var descricao: Descricao? = null
        val db = readableDatabase
        try {
            val cursor = db.rawQuery(
                "SELECT id_local, id_curso_local, ser_id, status, instituicao, id_aluno_local, status_online, id_projeto, id_instituicao, id_autor, codigo, nome, autor, data, grava_saida, n_telas, omite_avaliacao, oculta_avaliacao, grava_teste_detalhe, porcentagem_acertos, omite_lista_alunos, voto_entrada, voto_tempoconfirmacao, voto_cor_borda, voto_avancar, voto_senhainicio, voto_alterar, assunto, materia, alvo, email, grava_nota, grava_notaurl, exportar_alunos, versao, voto_tituloentrada, voto_tela_origem, zona, nomezona, solicitaident, clipcontrols, somduplo, versao_class, telas_sorteio, navega_speech, teste_vest, senha_gerencia, gestos, grava_dissert_ext, publico, redim_telas, permite_baixar, permite_baixar_proj, codigo_original, orientacao, tentativas, url_vcnet_geo, relatorio_pb, senha, nivel_seguranca, data_apagamento, path_arqproj, dataatualiza, automatricula, pago, senha_auto, data_apagamento_cfg, redimensionar_textos, tipoprojeto, id_tipoprova, barra_navegacao FROM Descricao WHERE id_curso_local = ? AND id_projeto = ?",
                arrayOf("$id_curso_local", "$id_projeto")
            )
            // moveToNext on a fresh cursor moves to the first row, so a single call is enough to
            // test for a match and position on it.
            if (cursor.moveToNext()) {
                descricao = Descricao()
                // getColumnIndex returns -1 for a name absent from the SELECT list, and reading
                // index -1 throws; each name read here must appear in the query text above.
                descricao.id_local = cursor.getInt(cursor.getColumnIndex("id_local"))
                descricao.id_curso_local = cursor.getInt(cursor.getColumnIndex("id_curso_local"))
                descricao.ser_id = cursor.getInt(cursor.getColumnIndex("ser_id"))
                descricao.status = cursor.getInt(cursor.getColumnIndex("status"))
                descricao.instituicao = cursor.getString(cursor.getColumnIndex("instituicao"))
                descricao.id_aluno_local = cursor.getInt(cursor.getColumnIndex("id_aluno_local"))
                descricao.status_online = cursor.getInt(cursor.getColumnIndex("status_online"))
                // Ids that may exceed the Int range (id_projeto, id_instituicao, id_autor,
                // id_tipoprova) are read with getLong, matching the Long parameter used in the
                // WHERE clause.
                descricao.id_projeto = cursor.getLong(cursor.getColumnIndex("id_projeto"))
                descricao.id_instituicao = cursor.getLong(cursor.getColumnIndex("id_instituicao"))
                descricao.id_autor = cursor.getLong(cursor.getColumnIndex("id_autor"))
                descricao.codigo = cursor.getString(cursor.getColumnIndex("codigo"))
                descricao.nome = cursor.getString(cursor.getColumnIndex("nome"))
                descricao.autor = cursor.getString(cursor.getColumnIndex("autor"))
                // A NULL column is read by getLong as 0, so a missing value becomes the epoch
                // instant rather than a null Date; the same holds for every Date built below.
                descricao.data = Date(cursor.getLong(cursor.getColumnIndex("data")))
                descricao.grava_saida = cursor.getInt(cursor.getColumnIndex("grava_saida"))
                descricao.n_telas = cursor.getInt(cursor.getColumnIndex("n_telas"))
                descricao.omite_avaliacao = cursor.getInt(cursor.getColumnIndex("omite_avaliacao"))
                descricao.oculta_avaliacao = cursor.getInt(cursor.getColumnIndex("oculta_avaliacao"))
                descricao.grava_teste_detalhe = cursor.getInt(cursor.getColumnIndex("grava_teste_detalhe"))
                descricao.porcentagem_acertos = cursor.getInt(cursor.getColumnIndex("porcentagem_acertos"))
                descricao.omite_lista_alunos = cursor.getInt(cursor.getColumnIndex("omite_lista_alunos"))
                descricao.voto_entrada = cursor.getInt(cursor.getColumnIndex("voto_entrada"))
                // This is the only column read as a Double; the rest of the numeric columns are
                // read as Int or Long.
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
            }
            // The cursor is closed only when every read succeeds; if a getter or getColumnIndex
            // throws, control jumps to the catch and this line is skipped for that cursor.
            cursor.close()
        } catch (ex: Exception) {
            // Any failure in the query or the mapping ends here; the method then returns whatever
            // was built, which is null when the failure came before or inside the first row.
            UtilClass.trataErro(ex)
        }
        // The database is closed even when the query failed, since the catch swallows the
        // exception; this also closes the helper's shared connection for any other caller still
        // holding it.
        db.close()
        return descricao
    }

    /**
     * Returns every Aluno ordered by codigo, or null when the table is empty or the first row
     * fails. A caller must handle null rather than an empty list.
     */
    fun getListaAluno(): ArrayList<Aluno>? {
        var lista: ArrayList<Aluno>? = null
        val db = readableDatabase
        try {
            val cursor = db.rawQuery(
                "SELECT id_aluno_local, ser_id, id_aluno, id_instituicao, id_serie, id_classe_inf, id_classe, codigo, serie, escola, nome, data_de_nascimento, classe_colegio, codigo_classe_informatica, telefone, endereco, cidade, estado, pais, bairro, cep, foto, email, tela_aluno, site, pasta_aluno, senha, latitude, longitude, sexo, autocadastro, ddd, celular FROM Aluno ORDER BY codigo",
                null
            )
            // Rows are visited in the ORDER BY codigo order, so the list keeps that order. As
            // codigo is read with getString, the order follows SQLite's comparison of the stored
            // values.
            while (cursor.moveToNext()) {
                val aluno = Aluno()
                aluno.id_aluno_local = cursor.getInt(cursor.getColumnIndex("id_aluno_local"))
                aluno.ser_id = cursor.getInt(cursor.getColumnIndex("ser_id"))
                aluno.id_aluno = cursor.getLong(cursor.getColumnIndex("id_aluno"))
                aluno.id_instituicao = cursor.getLong(cursor.getColumnIndex("id_instituicao"))
                aluno.id_serie = cursor.getLong(cursor.getColumnIndex("id_serie"))
                aluno.id_classe_inf = cursor.getLong(cursor.getColumnIndex("id_classe_inf"))
                aluno.id_classe = cursor.getLong(cursor.getColumnIndex("id_classe"))
                aluno.codigo = cursor.getString(cursor.getColumnIndex("codigo"))
                aluno.serie = cursor.getString(cursor.getColumnIndex("serie"))
                aluno.escola = cursor.getString(cursor.getColumnIndex("escola"))
                aluno.nome = cursor.getString(cursor.getColumnIndex("nome"))
                // A student with no stored birth date gets Date(0), which callers cannot tell
                // apart from a real date at the epoch.
                aluno.data_de_nascimento = Date(cursor.getLong(cursor.getColumnIndex("data_de_nascimento")))
                aluno.classe_colegio = cursor.getString(cursor.getColumnIndex("classe_colegio"))
                aluno.codigo_classe_informatica = cursor.getString(cursor.getColumnIndex("codigo_classe_informatica"))
                aluno.telefone = cursor.getString(cursor.getColumnIndex("telefone"))
                aluno.endereco = cursor.getString(cursor.getColumnIndex("endereco"))
                aluno.cidade = cursor.getString(cursor.getColumnIndex("cidade"))
                aluno.estado = cursor.getString(cursor.getColumnIndex("estado"))
                aluno.pais = cursor.getString(cursor.getColumnIndex("pais"))
                aluno.bairro = cursor.getString(cursor.getColumnIndex("bairro"))
                aluno.cep = cursor.getString(cursor.getColumnIndex("cep"))
                aluno.foto = cursor.getString(cursor.getColumnIndex("foto"))
                aluno.email = cursor.getString(cursor.getColumnIndex("email"))
                aluno.tela_aluno = cursor.getString(cursor.getColumnIndex("tela_aluno"))
                aluno.site = cursor.getString(cursor.getColumnIndex("site"))
                aluno.pasta_aluno = cursor.getString(cursor.getColumnIndex("pasta_aluno"))
                aluno.senha = cursor.getString(cursor.getColumnIndex("senha"))
                aluno.latitude = cursor.getString(cursor.getColumnIndex("latitude"))
                aluno.longitude = cursor.getString(cursor.getColumnIndex("longitude"))
                aluno.sexo = cursor.getString(cursor.getColumnIndex("sexo"))
                aluno.autocadastro = cursor.getInt(cursor.getColumnIndex("autocadastro"))
                aluno.ddd = cursor.getString(cursor.getColumnIndex("ddd"))
                aluno.celular = cursor.getString(cursor.getColumnIndex("celular"))
                // The list is created lazily on the first row, which is what makes an empty table
                // return null instead of an empty ArrayList.
                if (lista == null) lista = ArrayList()
                // If a later row fails, the students already added are kept and returned, so a
                // partial list is possible after an error.
                lista.add(aluno)
            }
            // As in getDescricao, this close is skipped when a row read throws.
            cursor.close()
        } catch (ex: Exception) {
            UtilClass.trataErro(ex)
        }
        // Closing here means each call opens the database anew through readableDatabase.
        db.close()
        return lista
    }

}
