package br.fenrivex.vcandroid.classnetofflinelib

import android.content.Context
import android.database.sqlite.SQLiteOpenHelper
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Descricao
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass
import java.util.ArrayList
import java.util.Date

/**
 * SQLite helper of the offline library. getListaDescricao reads the rows of the
 * Descricao table for a given course and maps each row onto a Descricao.
 */
class Banco(
    context: Context,
) : SQLiteOpenHelper(context, NOME_BANCO, null, VERSAO_BANCO) {
    //Descricao
    fun getListaDescricao(id_curso_local: Int): ArrayList<Descricao?>? {
        // Stays null until the first matching row, so a course with no rows, or a query that fails
        // before any row is read, yields null rather than an empty list; callers must check for
        // null.
        var lista: ArrayList<Descricao?>? = null
        var DescricaoTemp: Descricao?
        val bd = readableDatabase
        // The column list here and the getColumnIndex names below must stay in step; a column
        // added to the table is only loaded if it is added to both.
        val sql =
            "SELECT id_local, id_curso_local, ser_id, status, instituicao, id_aluno_local, status_online, id_projeto, id_instituicao, id_autor, codigo, nome, autor, data, grava_saida, n_telas, omite_avaliacao, oculta_avaliacao, grava_teste_detalhe, porcentagem_acertos, omite_lista_alunos, voto_entrada, voto_tempoconfirmacao, voto_cor_borda, voto_avancar, voto_senhainicio, voto_alterar, assunto, materia, alvo, email, grava_nota, grava_notaurl, exportar_alunos, versao, voto_tituloentrada, voto_tela_origem, zona, nomezona, solicitaident, clipcontrols, somduplo, versao_class, telas_sorteio, navega_speech, teste_vest, senha_gerencia, gestos, grava_dissert_ext, publico, redim_telas, permite_baixar, permite_baixar_proj, codigo_original, orientacao, tentativas, url_vcnet_geo, relatorio_pb, senha, nivel_seguranca, data_apagamento, path_arqproj, dataatualiza, automatricula, pago, senha_auto, data_apagamento_cfg, redimensionar_textos, tipoprojeto, id_tipoprova, barra_navegacao FROM Descricao WHERE id_curso_local = ?"
        try {
            // The course id is passed as a bound argument, so the value never becomes part of the
            // SQL text.
            val resultado = bd.rawQuery(
                sql,
                arrayOf(id_curso_local.toString())
            )
            // moveToNext starts before the first row and returns false once the rows run out, so
            // an empty result skips the loop entirely.
            while (resultado.moveToNext()) {
                DescricaoTemp = Descricao()
                // getColumnIndex returns -1 for a name not in the result set, so every name read
                // here must also appear in the SELECT list; renaming a column in one place but not
                // the other breaks the mapping for that field.
                DescricaoTemp.setId_local(resultado.getInt(resultado.getColumnIndex("id_local")))
                DescricaoTemp.setId_curso_local(resultado.getInt(resultado.getColumnIndex("id_curso_local")))
                DescricaoTemp.setSer_id(resultado.getInt(resultado.getColumnIndex("ser_id")))
                DescricaoTemp.setStatus(resultado.getInt(resultado.getColumnIndex("status")))
                DescricaoTemp.setInstituicao(resultado.getString(resultado.getColumnIndex("instituicao")))
                DescricaoTemp.setId_aluno_local(resultado.getInt(resultado.getColumnIndex("id_aluno_local")))
                DescricaoTemp.setStatus_online(resultado.getInt(resultado.getColumnIndex("status_online")))
                DescricaoTemp.setId_projeto(resultado.getLong(resultado.getColumnIndex("id_projeto")))
                DescricaoTemp.setId_instituicao(resultado.getLong(resultado.getColumnIndex("id_instituicao")))
                DescricaoTemp.setId_autor(resultado.getLong(resultado.getColumnIndex("id_autor")))
                DescricaoTemp.setCodigo(resultado.getString(resultado.getColumnIndex("codigo")))
                DescricaoTemp.setNome(resultado.getString(resultado.getColumnIndex("nome")))
                DescricaoTemp.setAutor(resultado.getString(resultado.getColumnIndex("autor")))
                // The column is read as epoch milliseconds. A NULL column reads as 0 through
                // getLong, so a missing date becomes the epoch instant rather than null.
                DescricaoTemp.setData(Date(resultado.getLong(resultado.getColumnIndex("data"))))
                DescricaoTemp.setGrava_saida(resultado.getInt(resultado.getColumnIndex("grava_saida")))
                DescricaoTemp.setN_telas(resultado.getInt(resultado.getColumnIndex("n_telas")))
                DescricaoTemp.setOmite_avaliacao(resultado.getInt(resultado.getColumnIndex("omite_avaliacao")))
                DescricaoTemp.setOculta_avaliacao(resultado.getInt(resultado.getColumnIndex("oculta_avaliacao")))
                DescricaoTemp.setGrava_teste_detalhe(resultado.getInt(resultado.getColumnIndex("grava_teste_detalhe")))
                DescricaoTemp.setPorcentagem_acertos(resultado.getInt(resultado.getColumnIndex("porcentagem_acertos")))
                DescricaoTemp.setOmite_lista_alunos(resultado.getInt(resultado.getColumnIndex("omite_lista_alunos")))
                DescricaoTemp.setVoto_entrada(resultado.getInt(resultado.getColumnIndex("voto_entrada")))
                // The only field read as a double; the rest are int, long or String to match their
                // setters.
                DescricaoTemp.setVoto_tempoconfirmacao(resultado.getDouble(resultado.getColumnIndex("voto_tempoconfirmacao")))
                DescricaoTemp.setVoto_cor_borda(resultado.getInt(resultado.getColumnIndex("voto_cor_borda")))
                DescricaoTemp.setVoto_avancar(resultado.getInt(resultado.getColumnIndex("voto_avancar")))
                DescricaoTemp.setVoto_senhainicio(resultado.getInt(resultado.getColumnIndex("voto_senhainicio")))
                DescricaoTemp.setVoto_alterar(resultado.getInt(resultado.getColumnIndex("voto_alterar")))
                DescricaoTemp.setAssunto(resultado.getString(resultado.getColumnIndex("assunto")))
                DescricaoTemp.setMateria(resultado.getString(resultado.getColumnIndex("materia")))
                DescricaoTemp.setAlvo(resultado.getString(resultado.getColumnIndex("alvo")))
                DescricaoTemp.setEmail(resultado.getString(resultado.getColumnIndex("email")))
                DescricaoTemp.setGrava_nota(resultado.getString(resultado.getColumnIndex("grava_nota")))
                DescricaoTemp.setGrava_notaurl(resultado.getString(resultado.getColumnIndex("grava_notaurl")))
                DescricaoTemp.setExportar_alunos(resultado.getString(resultado.getColumnIndex("exportar_alunos")))
                DescricaoTemp.setVersao(resultado.getString(resultado.getColumnIndex("versao")))
                DescricaoTemp.setVoto_tituloentrada(resultado.getString(resultado.getColumnIndex("voto_tituloentrada")))
                DescricaoTemp.setVoto_tela_origem(resultado.getString(resultado.getColumnIndex("voto_tela_origem")))
                DescricaoTemp.setZona(resultado.getString(resultado.getColumnIndex("zona")))
                DescricaoTemp.setNomezona(resultado.getString(resultado.getColumnIndex("nomezona")))
                DescricaoTemp.setSolicitaident(resultado.getInt(resultado.getColumnIndex("solicitaident")))
                DescricaoTemp.setClipcontrols(resultado.getInt(resultado.getColumnIndex("clipcontrols")))
                DescricaoTemp.setSomduplo(resultado.getInt(resultado.getColumnIndex("somduplo")))
                DescricaoTemp.setVersao_class(resultado.getString(resultado.getColumnIndex("versao_class")))
                DescricaoTemp.setTelas_sorteio(resultado.getInt(resultado.getColumnIndex("telas_sorteio")))
                DescricaoTemp.setNavega_speech(resultado.getInt(resultado.getColumnIndex("navega_speech")))
                DescricaoTemp.setTeste_vest(resultado.getInt(resultado.getColumnIndex("teste_vest")))
                DescricaoTemp.setSenha_gerencia(resultado.getString(resultado.getColumnIndex("senha_gerencia")))
                DescricaoTemp.setGestos(resultado.getInt(resultado.getColumnIndex("gestos")))
                DescricaoTemp.setGrava_dissert_ext(resultado.getInt(resultado.getColumnIndex("grava_dissert_ext")))
                DescricaoTemp.setPublico(resultado.getInt(resultado.getColumnIndex("publico")))
                DescricaoTemp.setRedim_telas(resultado.getInt(resultado.getColumnIndex("redim_telas")))
                DescricaoTemp.setPermite_baixar(resultado.getInt(resultado.getColumnIndex("permite_baixar")))
                DescricaoTemp.setPermite_baixar_proj(resultado.getInt(resultado.getColumnIndex("permite_baixar_proj")))
                DescricaoTemp.setCodigo_original(resultado.getString(resultado.getColumnIndex("codigo_original")))
                DescricaoTemp.setOrientacao(resultado.getInt(resultado.getColumnIndex("orientacao")))
                DescricaoTemp.setTentativas(resultado.getInt(resultado.getColumnIndex("tentativas")))
                DescricaoTemp.setUrl_vcnet_geo(resultado.getString(resultado.getColumnIndex("url_vcnet_geo")))
                DescricaoTemp.setRelatorio_pb(resultado.getInt(resultado.getColumnIndex("relatorio_pb")))
                DescricaoTemp.setSenha(resultado.getString(resultado.getColumnIndex("senha")))
                DescricaoTemp.setNivel_seguranca(resultado.getInt(resultado.getColumnIndex("nivel_seguranca")))
                // Same millisecond conversion as data; a NULL value again becomes the epoch
                // instant.
                DescricaoTemp.setData_apagamento(
                    Date(resultado.getLong(resultado.getColumnIndex("data_apagamento")))
                )
                DescricaoTemp.setPath_arqproj(resultado.getString(resultado.getColumnIndex("path_arqproj")))
                // Same millisecond conversion; a NULL value again becomes the epoch instant.
                DescricaoTemp.setDataatualiza(
                    Date(resultado.getLong(resultado.getColumnIndex("dataatualiza")))
                )
                DescricaoTemp.setAutomatricula(resultado.getInt(resultado.getColumnIndex("automatricula")))
                DescricaoTemp.setPago(resultado.getInt(resultado.getColumnIndex("pago")))
                DescricaoTemp.setSenha_auto(resultado.getString(resultado.getColumnIndex("senha_auto")))
                // Same millisecond conversion; a NULL value again becomes the epoch instant.
                DescricaoTemp.setData_apagamento_cfg(
                    Date(
                        resultado.getLong(
                            resultado.getColumnIndex(
                                "data_apagamento_cfg"
                            )
                        )
                    )
                )
                DescricaoTemp.setRedimensionar_textos(resultado.getInt(resultado.getColumnIndex("redimensionar_textos")))
                DescricaoTemp.setTipoprojeto(resultado.getInt(resultado.getColumnIndex("tipoprojeto")))
                DescricaoTemp.setId_tipoprova(
                    resultado.getLong(
                        resultado.getColumnIndex(
                            "id_tipoprova"
                        )
                    )
                )
                DescricaoTemp.setBarra_navegacao(resultado.getInt(resultado.getColumnIndex("barra_navegacao")))

                // The list is created lazily here, which is what makes the zero-row result null
                // instead of empty.
                if (lista == null) {
                    lista = ArrayList()
                }
                lista.add(DescricaoTemp)
            }
            // The cursor is closed only when the loop finishes; if any getter or setter throws,
            // control jumps to the catch and this close is skipped.
            resultado.close()
        } catch (e: Exception) {
            // Any failure is handed to UtilClass.trataErro and swallowed, so the caller receives
            // whatever rows were added before the failure, or null if none were.
            UtilClass.trataErro(e)
        }
        // The database is closed on both the normal path and after a caught exception, because
        // this line sits outside the try block.
        bd.close()
        return lista
    }
}
