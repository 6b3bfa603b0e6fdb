package br.fenrivex.vcandroid.classnetofflinelib

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Aluno
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Cursos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Servidores
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Tela
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass
import java.util.Date

class Banco(context: Context?) : SQLiteOpenHelper(
    context,
    FiltrosUtil.NOME_DATABASE,
    null,
    FiltrosUtil.VERSAO_DATABASE
) {

    /**
     * Returns 0.0 when there are no qualifying activities or when any query fails, since errors go
     * to UtilClass.trataErro and are swallowed.
     */
    fun getNotaCurso(cursos: Cursos): Double {
        var resultado: Double = 0.0

        var totalAtividades: Double = 0.0
        var notaAtividades: Double = 0.0
        var totalAlunoAcertos : Double = 0.0

        val db = this.getReadableDatabase()

        try {
            val c = db.rawQuery(
                "SELECT id_curso_local, id_ativ, id_aluno, pendente, ultimadata, arquivoenviado, nota, total_minutos FROM CursosAtivUsu " +
                        "WHERE id_curso_local = ?",
                arrayOf(cursos.id_curso_local.toString())
            )

            while (c.moveToNext()) {

                //Verifica se é uma atividade
                if (getNotaTipoAtividade(cursos.id_curso_local, c.getLong(c.getColumnIndex("id_ativ")), db) == 2) {

                    totalAtividades++

                    val nota = c.getDouble(c.getColumnIndex("nota"))

                    totalAlunoAcertos += nota
                    notaAtividades += 100

                }
            }

            c.close()

            // Guards the division: with no rows of tipoativ 2 the denominator stays zero and the
            // method returns 0.0, which looks the same as a course where every nota is zero.
            if (totalAtividades > 0)
                // Each counted activity adds 100 to the denominator, so the result is the mean
                // stored nota scaled by 100. For example, notas 80 and 60 give 100 * 140 / 200 =
                // 70.0; if nota is already kept on a 0..100 scale the result goes up to 10000.
                resultado = 100 * totalAlunoAcertos / notaAtividades

        } catch (excecao: Exception) {
            UtilClass.trataErro(excecao)
        }

        // Runs whether or not the query threw, because the exception is caught above. A throw
        // before c.close() leaves the cursor open.
        db.close()

        return resultado
    }

    /**
     * Returns 0 when CursosAtiv has no matching row or the query fails, so callers cannot tell a
     * missing activity from a type stored as 0. It takes the caller's database and never closes
     * it.
     */
    private fun getNotaTipoAtividade(
        id_curso_local: Int,
        id_ativ: Long,
        db: SQLiteDatabase
    ): Int {
        var notaTipoAtividade: Int = 0

        try {
            val c = db.rawQuery(
                "SELECT tipoativ from CursosAtiv " +
                        "WHERE id_curso_local = ? AND id_ativ = ?",
                arrayOf(id_curso_local.toString(), id_ativ.toString())
            )

            if (c.moveToNext()) {
                notaTipoAtividade = c.getInt(c.getColumnIndex("tipoativ"))
            }

            c.close()
        } catch (excecao: Exception) {
            UtilClass.trataErro(excecao)
        }

        return notaTipoAtividade
    }

    /**
     * Unlike the other readers this has no try block, so a query error reaches the caller and
     * skips the closes. With no matching row a default Servidores is returned, never null.
     */
    fun getServidores(ser_id: Int): Servidores {
        val servidor = Servidores()

        val db = this.getReadableDatabase()

        val c = db.rawQuery(
            "SELECT ser_id, ser_link, ser_id_instituicao, ser_nome_instituicao, ser_maximo_aluno_instituicao FROM Servidores " +
                    "WHERE ser_id = ?", arrayOf(ser_id.toString()))

        if (c.moveToNext()) {
            servidor.ser_id = c.getInt(c.getColumnIndex("ser_id"))
            servidor.ser_link = c.getString(c.getColumnIndex("ser_link"))
            servidor.ser_id_instituicao = c.getLong(c.getColumnIndex("ser_id_instituicao"))
            servidor.ser_nome_instituicao = c.getString(c.getColumnIndex("ser_nome_instituicao"))
            servidor.ser_maximo_aluno_instituicao = c.getInt(c.getColumnIndex("ser_maximo_aluno_instituicao"))
        }

        c.close()

        db.close()

        return servidor
    }

    /**
     * Same as the ser_id lookup but matched on ser_link; with more than one matching row only the
     * first is read, in no defined order.
     */
    fun getServidores(ser_link: String): Servidores {
        var servidor = Servidores()

        val db = this.getReadableDatabase()

        val c = db.rawQuery(
            "SELECT ser_id, ser_link, ser_id_instituicao, ser_nome_instituicao, ser_maximo_aluno_instituicao FROM Servidores " +
                    "WHERE ser_link = ?", arrayOf(ser_link))

        if (c.moveToNext()) {
            servidor.ser_id = c.getInt(c.getColumnIndex("ser_id"))
            servidor.ser_link = c.getString(c.getColumnIndex("ser_link"))
            servidor.ser_id_instituicao = c.getLong(c.getColumnIndex("ser_id_instituicao"))
            servidor.ser_nome_instituicao = c.getString(c.getColumnIndex("ser_nome_instituicao"))
            servidor.ser_maximo_aluno_instituicao = c.getInt(c.getColumnIndex("ser_maximo_aluno_instituicao"))
        }

        c.close()

        db.close()

        return servidor
    }

    /**
     * Returns null when no row matches id_local and codigo or when the query fails. Callers must
     * handle null rather than an empty Tela.
     */
    fun getTela(id_local: Int, codigo: String): Tela? {
        var tela: Tela? = null

        val db = this.getReadableDatabase()

        try {
            val c = db.rawQuery(
                "SELECT id_local, id_tela, id_projeto, codigo, titulo, autor, data, assunto, materia, alvo, cor, porcentagem_acertos, " +
                        "tentativas_avancar, bloqueia_recuo, som_autoexec, menu_invisivel, titulo_visivel, som_antes, paletas, tempo_tela, " +
                        "cortar_som, apagar_antes, avalia_hiperlink, borda_selecao, cor_rotulo_hiperlink, cor_borda_selecao, cor_rotulo_movel, " +
                        "cor_fundo_rotulo_movel, largura, altura, esconde_mouse, desabilita_gravar_posicao, programa_autoexec, filme_autoexec, " +
                        "som, mensagem_parabens, som_parabens, mensagem_muitobem, mensagem_pense, mensagem_revejateste, mensagem_revejagira, " +
                        "mensagem_revejapreenche, imagem, som_fim, som_looping, consistencia_contagem, grava_voto, arquivo_contagem, mostrafundo, " +
                        "posicao, msgbarra, converteanima, padrao, posicionatopo, desabilita_sorteio, errado_nrespondido, mensagem_faltaselecionar, " +
                        "mensagem_faltaliga, mensagem_faltapreenche, mensagem_faltagira, mensagem_faltaarrastar, omiteindicacaoerro, sempreenchimentoigual, " +
                        "sequencia_objetos, tela_filha, sequencia_enter, tela_aleatoria, voto_tipourna, voto_idgrupo, " +
                        "id_nivel, id_provacurso, id_dificuldade " +
                        "FROM Tela " +
                        "WHERE id_local = ? AND codigo = ?",
                arrayOf(
                    id_local.toString(), codigo
                )
            )

            // Only the first matching row is used; any extra row with the same id_local and codigo
            // is ignored.
            if (c.moveToNext()) {
                tela = Tela()

                tela.id_local = c.getInt(c.getColumnIndex("id_local"))
                tela.id_tela = c.getLong(c.getColumnIndex("id_tela"))
                tela.id_projeto = c.getLong(c.getColumnIndex("id_projeto"))
                tela.codigo = c.getString(c.getColumnIndex("codigo"))
                tela.titulo = c.getString(c.getColumnIndex("titulo"))
                tela.autor = c.getString(c.getColumnIndex("autor"))
                // The data column holds epoch milliseconds. A NULL column reads as 0 and becomes
                // the epoch rather than a missing date.
                tela.data = Date(c.getLong(c.getColumnIndex("data")))
                tela.assunto = c.getString(c.getColumnIndex("assunto"))
                tela.materia = c.getString(c.getColumnIndex("materia"))
                tela.alvo = c.getString(c.getColumnIndex("alvo"))
                tela.cor = c.getInt(c.getColumnIndex("cor"))
                tela.porcentagem_acertos = c.getInt(c.getColumnIndex("porcentagem_acertos"))
                tela.tentativas_avancar = c.getInt(c.getColumnIndex("tentativas_avancar"))
                tela.bloqueia_recuo = c.getInt(c.getColumnIndex("bloqueia_recuo"))
                tela.som_autoexec = c.getInt(c.getColumnIndex("som_autoexec"))
                tela.menu_invisivel = c.getInt(c.getColumnIndex("menu_invisivel"))
                tela.titulo_visivel = c.getInt(c.getColumnIndex("titulo_visivel"))
                tela.som_antes = c.getInt(c.getColumnIndex("som_antes"))
                tela.paletas = c.getInt(c.getColumnIndex("paletas"))
                tela.tempo_tela = c.getInt(c.getColumnIndex("tempo_tela"))
                tela.cortar_som = c.getInt(c.getColumnIndex("cortar_som"))
                tela.apagar_antes = c.getInt(c.getColumnIndex("apagar_antes"))
                tela.avalia_hiperlink = c.getInt(c.getColumnIndex("avalia_hiperlink"))
                tela.borda_selecao = c.getInt(c.getColumnIndex("borda_selecao"))
                tela.cor_rotulo_hiperlink = c.getInt(c.getColumnIndex("cor_rotulo_hiperlink"))
                tela.cor_borda_selecao = c.getInt(c.getColumnIndex("cor_borda_selecao"))
                tela.cor_rotulo_movel = c.getInt(c.getColumnIndex("cor_rotulo_movel"))
                tela.cor_fundo_rotulo_movel = c.getInt(c.getColumnIndex("cor_fundo_rotulo_movel"))
                tela.largura = c.getInt(c.getColumnIndex("largura"))
                tela.altura = c.getInt(c.getColumnIndex("altura"))
                tela.esconde_mouse = c.getInt(c.getColumnIndex("esconde_mouse"))
                tela.desabilita_gravar_posicao =
                    c.getInt(c.getColumnIndex("desabilita_gravar_posicao"))
                tela.programa_autoexec = c.getInt(c.getColumnIndex("programa_autoexec"))
                tela.filme_autoexec = c.getInt(c.getColumnIndex("filme_autoexec"))
                tela.som = c.getInt(c.getColumnIndex("som"))
                tela.mensagem_parabens = c.getInt(c.getColumnIndex("mensagem_parabens"))
                tela.som_parabens = c.getInt(c.getColumnIndex("som_parabens"))
                tela.mensagem_muitobem = c.getInt(c.getColumnIndex("mensagem_muitobem"))
                tela.mensagem_pense = c.getInt(c.getColumnIndex("mensagem_pense"))
                tela.mensagem_revejateste = c.getInt(c.getColumnIndex("mensagem_revejateste"))
                tela.mensagem_revejagira = c.getInt(c.getColumnIndex("mensagem_revejagira"))
                tela.mensagem_revejapreenche =
                    c.getInt(c.getColumnIndex("mensagem_revejapreenche"))
                tela.imagem = c.getInt(c.getColumnIndex("imagem"))
                tela.som_fim = c.getInt(c.getColumnIndex("som_fim"))
                tela.som_looping = c.getInt(c.getColumnIndex("som_looping"))
                tela.consistencia_contagem = c.getInt(c.getColumnIndex("consistencia_contagem"))
                tela.grava_voto = c.getInt(c.getColumnIndex("grava_voto"))
                tela.arquivo_contagem = c.getString(c.getColumnIndex("arquivo_contagem"))
                tela.mostrafundo = c.getInt(c.getColumnIndex("mostrafundo"))
                tela.posicao = c.getInt(c.getColumnIndex("posicao"))
                tela.msgbarra = c.getInt(c.getColumnIndex("msgbarra"))
                tela.converteanima = c.getInt(c.getColumnIndex("converteanima"))
                tela.padrao = c.getInt(c.getColumnIndex("padrao"))
                tela.posicionatopo = c.getInt(c.getColumnIndex("posicionatopo"))
                tela.desabilita_sorteio = c.getInt(c.getColumnIndex("desabilita_sorteio"))
                tela.errado_nrespondido = c.getInt(c.getColumnIndex("errado_nrespondido"))
                tela.mensagem_faltaselecionar =
                    c.getInt(c.getColumnIndex("mensagem_faltaselecionar"))
                tela.mensagem_faltaliga = c.getInt(c.getColumnIndex("mensagem_faltaliga"))
                tela.mensagem_faltapreenche = c.getInt(c.getColumnIndex("mensagem_faltapreenche"))
                tela.mensagem_faltagira = c.getInt(c.getColumnIndex("mensagem_faltagira"))
                tela.mensagem_faltaarrastar = c.getInt(c.getColumnIndex("mensagem_faltaarrastar"))
                tela.omiteindicacaoerro = c.getInt(c.getColumnIndex("omiteindicacaoerro"))
                tela.sempreenchimentoigual = c.getInt(c.getColumnIndex("sempreenchimentoigual"))
                tela.sequencia_objetos = c.getInt(c.getColumnIndex("sequencia_objetos"))
                tela.tela_filha = c.getInt(c.getColumnIndex("tela_filha"))
                tela.sequencia_enter = c.getInt(c.getColumnIndex("sequencia_enter"))
                tela.tela_aleatoria = c.getInt(c.getColumnIndex("tela_aleatoria"))
                tela.voto_tipourna = c.getInt(c.getColumnIndex("voto_tipourna"))
                tela.voto_idgrupo = c.getLong(c.getColumnIndex("voto_idgrupo"))
                tela.id_nivel = c.getLong(c.getColumnIndex("id_nivel"))
                tela.id_provacurso = c.getLong(c.getColumnIndex("id_provacurso"))
                tela.id_dificuldade = c.getLong(c.getColumnIndex("id_dificuldade"))
            }

            c.close()
        } catch (excecao: Exception) {
            UtilClass.trataErro(excecao)
        }

        db.close()

        return tela
    }

    /**
     * Returns an empty string both when the screen is not found and when the query fails.
     */
    fun getTelaCodigo(id_local: Int, id_tela: Long): String {
        var codigo: String = ""

        val db = this.getReadableDatabase()

        try {
            val c = db.rawQuery(
                "SELECT codigo FROM Tela WHERE id_local = ? AND id_tela = ?",
                arrayOf(
                    id_local.toString(), id_tela.toString()
                )
            )

            if (c.moveToNext()) {
                codigo = c.getString(c.getColumnIndex("codigo"))
            }

            c.close()
        } catch (excecao: Exception) {
            UtilClass.trataErro(excecao)
        }

        db.close()

        return codigo
    }

    /**
     * Does the same lookup as getNotaTipoAtividade but opens and closes its own handle; 0 means no
     * row or an error.
     */
    fun getTipoAtiv(id_curso_local: Int, id_ativ: Long): Int {

        val db = this.getReadableDatabase()

        var tipoAtiv: Int = 0
        try {
            val c = db.rawQuery(
                "SELECT tipoativ FROM CursosAtiv WHERE id_curso_local = ? AND id_ativ = ?",
                arrayOf(id_curso_local.toString(), id_ativ.toString())
            )
            if (c.moveToNext()) {
                tipoAtiv = c.getInt(c.getColumnIndex("tipoativ"))
            }
            c.close()

        } catch (excecao: Exception) {
            UtilClass.trataErro(excecao)
        }

        db.close()

        return tipoAtiv
    }

    //Alunos
    fun gravarAluno(aluno: Aluno): Aluno {

        // The lookup and the write below are separate statements with no transaction, so two
        // concurrent saves of the same student can each see no row and both insert.
        val db = this.getWritableDatabase()

        try {
            var id_aluno_local = 0

            var c: Cursor? = null

            // A student is identified by codigo, ser_id and id_instituicao together. A match turns
            // the save into an update of that row; otherwise a new row is inserted.
            c = db.rawQuery(
                "SELECT id_aluno_local FROM Aluno WHERE codigo = ? AND ser_id = ? AND id_instituicao = ?",
                arrayOf(aluno.codigo, aluno.ser_id.toString(), aluno.id_instituicao.toString())
            )

            if (c.moveToNext()) {
                id_aluno_local = c.getInt(c.getColumnIndex("id_aluno_local"))
            }

            c.close()

            val values = ContentValues()

            values.put("ser_id", aluno.ser_id)
            values.put("id_aluno", aluno.id_aluno)
            values.put("id_instituicao", aluno.id_instituicao)
            values.put("id_serie", aluno.id_serie)
            values.put("id_classe_inf", aluno.id_classe_inf)
            values.put("id_classe", aluno.id_classe)
            values.put("codigo", aluno.codigo)
            values.put("serie", aluno.serie)
            values.put("escola", aluno.escola)
            values.put("nome", aluno.nome)
            // The birth date is stored as epoch milliseconds, matching how Tela.data is read back.
            values.put("data_de_nascimento", aluno.data_de_nascimento.time)
            values.put("classe_colegio", aluno.classe_colegio)
            values.put("codigo_classe_informatica", aluno.codigo_classe_informatica)
            values.put("telefone", aluno.telefone)
            values.put("endereco", aluno.endereco)
            values.put("cidade", aluno.cidade)
            values.put("estado", aluno.estado)
            values.put("pais", aluno.pais)
            values.put("bairro", aluno.bairro)
            values.put("cep", aluno.cep)
            values.put("foto", aluno.foto)
            values.put("email", aluno.email)
            values.put("tela_aluno", aluno.tela_aluno)
            values.put("site", aluno.site)
            values.put("pasta_aluno", aluno.pasta_aluno)
            values.put("senha", aluno.senha)
            values.put("latitude", aluno.latitude)
            values.put("longitude", aluno.longitude)
            values.put("sexo", aluno.sexo)
            values.put("autocadastro", aluno.autocadastro)
            values.put("ddd", aluno.ddd)
            values.put("celular", aluno.celular)

            // Zero is taken to mean "not stored yet", which relies on id_aluno_local never being 0
            // for a real row.
            if (id_aluno_local == 0) {
                // SQLiteDatabase.insert returns -1 on failure instead of throwing, so
                // id_aluno_local can end up as -1.
                aluno.id_aluno_local = db.insert("Aluno", null, values).toInt()
            } else {
                aluno.id_aluno_local = id_aluno_local
                // The update rewrites every column listed above, including id_aluno, so values
                // from the incoming aluno replace whatever the stored row held.
                db.update(
                    "Aluno",
                    values,
                    "id_aluno_local = ?",
                    arrayOf(id_aluno_local.toString())
                )
            }

        } catch (excecao: Exception) {
            UtilClass.trataErro(excecao)
        }

        // When an exception is caught above, the returned aluno keeps whatever id_aluno_local it
        // had on entry, so callers cannot tell that the save failed.
        db.close()

        return aluno
    }

}
