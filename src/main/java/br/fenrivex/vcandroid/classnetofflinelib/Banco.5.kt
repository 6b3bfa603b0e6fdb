package br.fenrivex.vcandroid.classnetofflinelib

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Descricao
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

// SQLite helper. getDescricao reads one row of the Descricao table by its local
// id and copies each column into a new Descricao object, which it returns (or
// null when no row matches).
class Banco(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    fun getDescricao(id_local: Int): Descricao? {
        val db: SQLiteDatabase = readableDatabase
        var descricao: Descricao? = null
        try {
            // id_local is passed as a bound argument rather than pasted into the SQL text. Each
            // name in this SELECT list must match a getColumnIndex lookup below, so renaming a
            // column means changing both places.
            val cursor: Cursor = db.rawQuery(
                "SELECT id_local, id_curso_local, ser_id, status, instituicao, id_aluno_local, status_online, id_projeto, id_instituicao, id_autor, " +
                "codigo, nome, autor, data, grava_saida, n_telas, omite_avaliacao, oculta_avaliacao, grava_teste_detalhe, porcentagem_acertos, " +
                "omite_lista_alunos, voto_entrada, voto_tempoconfirmacao, voto_cor_borda, voto_avancar, voto_senhainicio, voto_alterar, " +
                "assunto, materia, alvo, email, grava_nota, grava_notaurl, exportar_alunos, versao, voto_tituloentrada, " +
                "voto_tela_origem, zona, nomezona, solicitaident, clipcontrols, somduplo, versao_class, telas_sorteio, " +
                "navega_speech, teste_vest, senha_gerencia, gestos, grava_dissert_ext, publico, redim_telas, permite_baixar, " +
                "permite_baixar_proj, codigo_original, orientacao, tentativas, url_vcnet_geo, relatorio_pb, senha, nivel_seguranca, " +
                "data_apagamento, path_arqproj, dataatualiza, automatricula, pago, senha_auto, data_apagamento_cfg, " +
                "redimensionar_textos, tipoprojeto, id_tipoprova, barra_navegacao FROM Descricao WHERE id_local = ?",
                arrayOf(id_local.toString())
            )
            // A fresh cursor sits before the first row, so moveToNext lands on the first match.
            // Only that row is read and any further matches are ignored. No match leaves descricao
            // null.
            if (cursor.moveToNext()) {
                // descricao is assigned only after apply finishes. If any getter throws partway
                // through, the half-filled object is dropped and the method returns null.
                descricao = Descricao().apply {
                    // "this." is required because the id_local parameter shadows the Descricao
                    // property inside apply. Without it the parameter would be assigned to itself.
                    this.id_local = cursor.getInt(cursor.getColumnIndex("id_local"))
                    id_curso_local = cursor.getInt(cursor.getColumnIndex("id_curso_local"))
                    ser_id = cursor.getInt(cursor.getColumnIndex("ser_id"))
                    status = cursor.getInt(cursor.getColumnIndex("status"))
                    instituicao = cursor.getString(cursor.getColumnIndex("instituicao"))
                    id_aluno_local = cursor.getInt(cursor.getColumnIndex("id_aluno_local"))
                    status_online = cursor.getInt(cursor.getColumnIndex("status_online"))
                    // The id columns are read with getLong, so values above Int range survive. The
                    // status and flag columns use getInt.
                    id_projeto = cursor.getLong(cursor.getColumnIndex("id_projeto"))
                    id_instituicao = cursor.getLong(cursor.getColumnIndex("id_instituicao"))
                    id_autor = cursor.getLong(cursor.getColumnIndex("id_autor"))
                    codigo = cursor.getString(cursor.getColumnIndex("codigo"))
                    nome = cursor.getString(cursor.getColumnIndex("nome"))
                    autor = cursor.getString(cursor.getColumnIndex("autor"))
                    // The column holds a millisecond count since the epoch, wrapped in a Date. A
                    // stored 0 yields the epoch instant itself. The same rule applies to the other
                    // Date columns below.
                    data = java.util.Date(cursor.getLong(cursor.getColumnIndex("data")))
                    grava_saida = cursor.getInt(cursor.getColumnIndex("grava_saida"))
                    n_telas = cursor.getInt(cursor.getColumnIndex("n_telas"))
                    omite_avaliacao = cursor.getInt(cursor.getColumnIndex("omite_avaliacao"))
                    oculta_avaliacao = cursor.getInt(cursor.getColumnIndex("oculta_avaliacao"))
                    grava_teste_detalhe = cursor.getInt(cursor.getColumnIndex("grava_teste_detalhe"))
                    porcentagem_acertos = cursor.getInt(cursor.getColumnIndex("porcentagem_acertos"))
                    omite_lista_alunos = cursor.getInt(cursor.getColumnIndex("omite_lista_alunos"))
                    voto_entrada = cursor.getInt(cursor.getColumnIndex("voto_entrada"))
                    // This is the only column read as a floating-point value.
                    voto_tempoconfirmacao = cursor.getDouble(cursor.getColumnIndex("voto_tempoconfirmacao"))
                    voto_cor_borda = cursor.getInt(cursor.getColumnIndex("voto_cor_borda"))
                    voto_avancar = cursor.getInt(cursor.getColumnIndex("voto_avancar"))
                    voto_senhainicio = cursor.getInt(cursor.getColumnIndex("voto_senhainicio"))
                    voto_alterar = cursor.getInt(cursor.getColumnIndex("voto_alterar"))
                    assunto = cursor.getString(cursor.getColumnIndex("assunto"))
                    materia = cursor.getString(cursor.getColumnIndex("materia"))
                    alvo = cursor.getString(cursor.getColumnIndex("alvo"))
                    email = cursor.getString(cursor.getColumnIndex("email"))
                    grava_nota = cursor.getString(cursor.getColumnIndex("grava_nota"))
                    grava_notaurl = cursor.getString(cursor.getColumnIndex("grava_notaurl"))
                    exportar_alunos = cursor.getString(cursor.getColumnIndex("exportar_alunos"))
                    versao = cursor.getString(cursor.getColumnIndex("versao"))
                    voto_tituloentrada = cursor.getString(cursor.getColumnIndex("voto_tituloentrada"))
                    voto_tela_origem = cursor.getString(cursor.getColumnIndex("voto_tela_origem"))
                    zona = cursor.getString(cursor.getColumnIndex("zona"))
                    nomezona = cursor.getString(cursor.getColumnIndex("nomezona"))
                    solicitaident = cursor.getInt(cursor.getColumnIndex("solicitaident"))
                    clipcontrols = cursor.getInt(cursor.getColumnIndex("clipcontrols"))
                    somduplo = cursor.getInt(cursor.getColumnIndex("somduplo"))
                    versao_class = cursor.getString(cursor.getColumnIndex("versao_class"))
                    telas_sorteio = cursor.getInt(cursor.getColumnIndex("telas_sorteio"))
                    navega_speech = cursor.getInt(cursor.getColumnIndex("navega_speech"))
                    teste_vest = cursor.getInt(cursor.getColumnIndex("teste_vest"))
                    senha_gerencia = cursor.getString(cursor.getColumnIndex("senha_gerencia"))
                    gestos = cursor.getInt(cursor.getColumnIndex("gestos"))
                    grava_dissert_ext = cursor.getInt(cursor.getColumnIndex("grava_dissert_ext"))
                    publico = cursor.getInt(cursor.getColumnIndex("publico"))
                    redim_telas = cursor.getInt(cursor.getColumnIndex("redim_telas"))
                    permite_baixar = cursor.getInt(cursor.getColumnIndex("permite_baixar"))
                    permite_baixar_proj = cursor.getInt(cursor.getColumnIndex("permite_baixar_proj"))
                    codigo_original = cursor.getString(cursor.getColumnIndex("codigo_original"))
                    orientacao = cursor.getInt(cursor.getColumnIndex("orientacao"))
                    tentativas = cursor.getInt(cursor.getColumnIndex("tentativas"))
                    url_vcnet_geo = cursor.getString(cursor.getColumnIndex("url_vcnet_geo"))
                    relatorio_pb = cursor.getInt(cursor.getColumnIndex("relatorio_pb"))
                    senha = cursor.getString(cursor.getColumnIndex("senha"))
                    nivel_seguranca = cursor.getInt(cursor.getColumnIndex("nivel_seguranca"))
                    data_apagamento = java.util.Date(cursor.getLong(cursor.getColumnIndex("data_apagamento")))
                    path_arqproj = cursor.getString(cursor.getColumnIndex("path_arqproj"))
                    dataatualiza = java.util.Date(cursor.getLong(cursor.getColumnIndex("dataatualiza")))
                    automatricula = cursor.getInt(cursor.getColumnIndex("automatricula"))
                    pago = cursor.getInt(cursor.getColumnIndex("pago"))
                    senha_auto = cursor.getString(cursor.getColumnIndex("senha_auto"))
                    data_apagamento_cfg = java.util.Date(cursor.getLong(cursor.getColumnIndex("data_apagamento_cfg")))
                    redimensionar_textos = cursor.getInt(cursor.getColumnIndex("redimensionar_textos"))
                    tipoprojeto = cursor.getInt(cursor.getColumnIndex("tipoprojeto"))
                    id_tipoprova = cursor.getLong(cursor.getColumnIndex("id_tipoprova"))
                    barra_navegacao = cursor.getInt(cursor.getColumnIndex("barra_navegacao"))
                }
            }
            // Reached only on the success path, whether or not a row was found.
            cursor.close()
        } catch (e: Exception) {
            // Any exception from the query or the column reads goes to UtilClass.trataErro instead
            // of propagating. The caller then receives null.
            UtilClass.trataErro(e)
        }
        // Runs after both the normal path and the catch block.
        db.close()
        return descricao
    }
}
