package br.fenrivex.vcandroid.classnetofflinelib

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Configuracoes
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Cursos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtiv
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtivEnquete
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtivEnqueteUsu
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtivUsu
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtribuidos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosFeitos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Descricao
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.trataErro

import java.util.ArrayList

/**
 * Local SQLite helper for the offline library. Every method here opens the writable database, does
 * its work, reports any exception through trataErro instead of rethrowing, and closes the database
 * before returning.
 */
class Banco(gContext: Context?) : SQLiteOpenHelper(gContext, BANCO_NOME, null, BANCO_VERSAO) {

    // grava a lista de atividades do curso selecionado no banco local.
    // apaga os registros do curso e, quando cursosAtiv e/ou cursosAtivEnquete nao sao nulos, grava os novos.
    fun gravarAtividadesCurso(id_curso_local:Int, cursosAtiv: ArrayList<CursosAtiv>?, cursosAtivEnquete: ArrayList<CursosAtivEnquete>?)
    {
        val db = this.writableDatabase
        try
        {
            // Clears every table holding rows for this course before the new activities are
            // written, so a resync never leaves stale rows. The per-user and answer tables
            // (CursosFeitos, CursosAtivUsu, CursosAtivForum, CursosAtivEnqueteUsu) are cleared
            // before CursosAtivEnquete and CursosAtiv. There is no transaction, so each delete
            // takes effect on its own.
            db.delete("CursosFeitos", "id_curso_local = ?", arrayOf(id_curso_local.toString()))
            db.delete("CursosAtivUsu", "id_curso_local = ?", arrayOf(id_curso_local.toString()))
            db.delete("CursosAtivForum", "id_curso_local = ?", arrayOf(id_curso_local.toString()))
            db.delete("CursosAtivEnqueteUsu",
                "id_curso_local = ?",
                arrayOf(id_curso_local.toString()))
            db.delete("CursosAtivEnquete", "id_curso_local = ?", arrayOf(id_curso_local.toString()))
            db.delete("CursosAtiv", "id_curso_local = ?", arrayOf(id_curso_local.toString()))
            // A null list skips the insert step, but the deletes above have already run. So null,
            // or an empty list, leaves the course with no activities or enquete options.
            cursosAtiv?.forEach { cura: CursosAtiv ->
                with(ContentValues())
                {
                    put("id_curso_local", cura.id_curso_local)
                    put("id_ativ", cura.id_ativ)
                    put("id_curso", cura.id_curso)
                    put("sequencia", cura.sequencia)
                    put("tipoativ", cura.tipoativ)
                    put("id_projeto", cura.id_projeto)
                    put("codprojeto", cura.codprojeto)
                    put("texto", cura.texto)
                    put("url", cura.url)
                    put("titulo", cura.titulo)
                    put("largura", cura.largura)
                    put("altura", cura.altura)
                    // Dates are stored as epoch milliseconds (Date.getTime), for example 1 second
                    // after the epoch is stored as 1000.
                    put("datalimite", cura.datalimite.getTime())
                    put("dataprevista", cura.dataprevista.getTime())
                    put("computar_nota", cura.computar_nota)
                    put("peso_bonus", cura.peso_bonus)
                    put("obrigatorio", cura.obrigatorio)
                    put("tempo_estimado", cura.tempo_estimado)
                    put("formato_envio", cura.formato_envio)
                    put("datafim", cura.datafim.getTime())
                    db.insert("CursosAtiv", null, this)
                }
            }
            // The enquete options are written after the activities and keyed by id_curso_local,
            // id_ativ and sequencia, one row per alternativa.
            cursosAtivEnquete?.forEach { cur: CursosAtivEnquete ->
                with(ContentValues())
                {
                    put("id_curso_local", cur.id_curso_local)
                    put("id_ativ", cur.id_ativ)
                    put("sequencia", cur.sequencia)
                    put("alternativa", cur.alternativa)
                    db.insert("CursosAtivEnquete", null, this)
                }
            }
        }
        catch (e:Exception)
        {
            // Any exception stops the remaining inserts, and rows already deleted or inserted stay
            // as they are. The method still returns normally.
            trataErro(e)
        }
        // This is outside the try, so the database is closed on both the success and the error
        // path.
        db.close()
    }

    // grava os dados das configurações no banco
    fun gravarConfiguracoes(configuracoes: Configuracoes):Boolean
    {
        var resul = false
        val db = this.writableDatabase
        try
        {
            // Configuracoes keeps a single row. Every existing row is removed and then the new one
            // is inserted.
            db.delete("Configuracoes", null, null)
            with (ContentValues())
            {
                put("con_proxy_link", configuracoes.con_proxy_link)
                put("con_proxy_porta", configuracoes.con_proxy_porta)
                put("con_proxy_usu", configuracoes.con_proxy_usu)
                put("con_proxy_pwd", configuracoes.con_proxy_pwd)
                put("ser_id", configuracoes.ser_id)
                put("con_caminho_download", configuracoes.con_caminho_download)
                db.insert("Configuracoes", null, this)
                // SQLiteDatabase.insert reports failure by returning -1, not by throwing. So resul
                // becomes true whether or not a row was actually written, and only an exception
                // leaves it false.
                resul = true
            }
        }
        catch (e:Exception)
        {
            trataErro(e)
        }
        db.close()
        // This returns false only when an exception was caught before the insert step finished.
        return resul
    }

    // grava ou altera o curso no banco local.
    // Cursos.id_curso_local determina se altera ou grava
    // caso grave atualiza Cursos.id_curso_local para o valor inserido no banco
    fun gravarCursos(cursos: Cursos):Int
    {
        val db = this.writableDatabase
        try
        {
            with (ContentValues())
            {
                put("ser_id", cursos.ser_id)
                put("status", cursos.status)
                put("instituicao", cursos.instituicao)
                put("id_aluno_local", cursos.id_aluno_local)
                put("status_online", cursos.status_online)
                put("id_curso", cursos.id_curso)
                put("id_instituicao", cursos.id_instituicao)
                put("id_autor", cursos.id_autor)
                put("codigo", cursos.codigo)
                put("titulo", cursos.titulo)
                put("inicio", cursos.inicio.time)
                put("fim", cursos.fim.time)
                put("formaexecucao", cursos.formaexecucao)
                put("publico", cursos.publico)
                put("tiponota", cursos.tiponota)
                put("path_curso", cursos.path_curso)
                put("automatricula", cursos.automatricula)
                put("pago", cursos.pago)
                put("senha_auto", cursos.senha_auto)
                put("permite_baixar",cursos.permite_baixar)
                // A positive id_curso_local means the course already exists locally, so its row is
                // updated. Zero or a negative value means a new row is inserted.
                if (cursos.id_curso_local > 0 )
                {
                    db.update("Cursos", this, "id_curso_local = ?", arrayOf(cursos.id_curso_local.toString()))
                }
                else
                {
                    // insert returns the new rowid, or -1 on failure. The value is written back
                    // into the caller's Cursos object, so a failed insert leaves id_curso_local at
                    // -1.
                    cursos.id_curso_local = db.insert("Cursos", null, this).toInt()
                }
            }

            // This runs after both the update path and the insert path. Every successful call
            // therefore adds one more CursosAtribuidos row for the course, and a failed insert
            // (-1) adds none.
            if (cursos.id_curso_local > 0 )
            {
                with(ContentValues())
                {
                    // This is a placeholder assignment. The student id, status and all dates are
                    // stored as 0 and filled by later writes.
                    put("id_curso_local", cursos.id_curso_local)
                    put("id_curso", cursos.id_curso)
                    put("id_aluno", 0)
                    put("data_final_atribuicao", 0)
                    put("status", 0)
                    put("inicio", 0)
                    put("fim", 0)
                    put("tempo_tmp", 0)
                    db.insert("CursosAtribuidos", null, this)
                }
            }
        }
        catch (e:Exception)
        {
            trataErro(e)
        }
        db.close()
        // This returns the existing id after an update, the new rowid after an insert, and -1 if
        // the insert failed. If an exception happened before the insert, the unchanged original
        // value is returned.
        return cursos.id_curso_local
    }

    // grava as opções selecionadas em uma enquete
    fun gravarCursosAtivEnqueteUsu(cursosAtivEnqueteUsu: CursosAtivEnqueteUsu)
    {
        val db = this.writableDatabase
        try
        {
            with (ContentValues())
            {
                put("id_curso_local", cursosAtivEnqueteUsu.id_curso_local)
                put("id_ativ", cursosAtivEnqueteUsu.id_ativ)
                put("id_aluno", cursosAtivEnqueteUsu.id_aluno)
                put("opcaoselecionada", cursosAtivEnqueteUsu.opcaoselecionada)
                // Each call inserts a new row. Selecting again for the same enquete adds a row
                // rather than replacing the earlier one.
                db.insert("CursosAtivEnqueteUsu", null, this)
            }
        }
        catch (e:Exception)
        {
            trataErro(e)
        }
        db.close()
    }

    // grava valores no banco de uma atividade de um curso selecionado
    fun gravarCursosAtivUsu(cursosAtivUsu: CursosAtivUsu)
    {
        val db = this.writableDatabase
        try
        {
            with (ContentValues())
            {
                put("id_curso_local", cursosAtivUsu.id_curso_local)
                put("id_ativ", cursosAtivUsu.id_ativ)
                put("id_aluno", cursosAtivUsu.id_aluno)
                put("pendente", cursosAtivUsu.pendente)
                // ultimadata is stored as epoch milliseconds.
                put("ultimadata", cursosAtivUsu.ultimadata.time)
                put("arquivoenviado", cursosAtivUsu.arquivoenviado)
                put("nota", cursosAtivUsu.nota)
                put("total_minutos", cursosAtivUsu.total_minutos)
                // This is a plain insert with no delete first, so repeated calls for the same
                // activity and student accumulate rows.
                db.insert("CursosAtivUsu", null, this)
            }
        }
        catch (e:Exception)
        {
            trataErro(e)
        }
        db.close()
    }

    // grava um curso em CursosAtribuidos.
    fun gravarCursosAtribuidos(cursosAtribuidos: CursosAtribuidos)
    {
        val db = this.writableDatabase
        try
        {
            with (ContentValues())
            {
                put("id_curso_local", cursosAtribuidos.id_curso_local)
                put("id_curso", cursosAtribuidos.id_curso)
                put("id_aluno", cursosAtribuidos.id_aluno)
                // All three dates are stored as epoch milliseconds.
                put("data_final_atribuicao", cursosAtribuidos.data_final_atribuicao.time)
                put("status", cursosAtribuidos.status)
                put("inicio", cursosAtribuidos.inicio.time)
                put("fim", cursosAtribuidos.fim.time)
                put("tempo_tmp", cursosAtribuidos.tempo_tmp)
                db.insert("CursosAtribuidos", null, this)
            }
        }
        catch (e:Exception)
        {
            trataErro(e)
        }
        db.close()
    }

    // grava um curso como feito no banco local.
    fun gravarCursosFeitos(cursosFeitos:CursosFeitos)
    {
        val db = this.writableDatabase
        try
        {
            with (ContentValues())
            {
                put("id_curso_local", cursosFeitos.id_curso_local)
                put("id_curso", cursosFeitos.id_curso)
                put("id_aluno", cursosFeitos.id_aluno)
                put("nota", cursosFeitos.nota)
                put("total_minutos", cursosFeitos.total_minutos)
                put("status", cursosFeitos.status)
                put("origem", cursosFeitos.origem)
                // This is a plain insert. Calling it twice for the same course and student
                // produces two rows.
                db.insert("CursosFeitos", null, this)
            }
        }
        catch (e:Exception)
        {
            trataErro(e)
        }
        db.close()
    }

    // grava ou altera a descrição no banco local.
    // Descricao.id_local determina se altera ou grava
    // caso grave atualiza Descricao.id_local para o valor inserido.
    // em seguida grava tambem um registro na tabela AulaAtribuida
    fun gravarDescricao(descricao: Descricao):Int
    {
        val db = this.writableDatabase
        try
        {
            with (ContentValues())
            {
                put("id_curso_local", descricao.id_curso_local)
                put("ser_id",descricao.ser_id)
                put("status",descricao.status)
                put("instituicao",descricao.instituicao)
                put("id_aluno_local",descricao.id_aluno_local)
                put("status_online",descricao.status_online)
                put("id_projeto",descricao.id_projeto)
                put("id_instituicao",descricao.id_instituicao)
                put("id_autor",descricao.id_autor)
                put("codigo",descricao.codigo)
                put("nome",descricao.nome)
                put("autor",descricao.autor)
                // Every Date field in Descricao is stored as epoch milliseconds, as are
                // data_apagamento, dataatualiza and data_apagamento_cfg below.
                put("data",descricao.data.time)
                put("grava_saida",descricao.grava_saida)
                put("n_telas",descricao.n_telas)
                put("omite_avaliacao",descricao.omite_avaliacao)
                put("oculta_avaliacao",descricao.oculta_avaliacao)
                put("grava_teste_detalhe",descricao.grava_teste_detalhe)
                put("porcentagem_acertos",descricao.porcentagem_acertos)
                put("omite_lista_alunos",descricao.omite_lista_alunos)
                put("voto_entrada",descricao.voto_entrada)
                put("voto_tempoconfirmacao",descricao.voto_tempoconfirmacao)
                put("voto_cor_borda",descricao.voto_cor_borda)
                put("voto_avancar",descricao.voto_avancar)
                put("voto_senhainicio",descricao.voto_senhainicio)
                put("voto_alterar",descricao.voto_alterar)
                put("assunto",descricao.assunto)
                put("materia",descricao.materia)
                put("alvo",descricao.alvo)
                put("email",descricao.email)
                put("grava_nota",descricao.grava_nota)
                put("grava_notaurl",descricao.grava_notaurl)
                put("exportar_alunos",descricao.exportar_alunos)
                put("versao",descricao.versao)
                put("voto_tituloentrada",descricao.voto_tituloentrada)
                put("voto_tela_origem",descricao.voto_tela_origem)
                put("zona",descricao.zona)
                put("nomezona",descricao.nomezona)
                put("solicitaident",descricao.solicitaident)
                put("clipcontrols",descricao.clipcontrols)
                put("somduplo",descricao.somduplo)
                put("versao_class",descricao.versao_class)
                put("telas_sorteio",descricao.telas_sorteio)
                put("navega_speech",descricao.navega_speech)
                put("teste_vest",descricao.teste_vest)
                put("senha_gerencia",descricao.senha_gerencia)
                put("gestos",descricao.gestos)
                put("grava_dissert_ext",descricao.grava_dissert_ext)
                put("publico",descricao.publico)
                put("redim_telas",descricao.redim_telas)
                put("permite_baixar",descricao.permite_baixar)
                put("permite_baixar_proj",descricao.permite_baixar_proj)
                put("codigo_original",descricao.codigo_original)
                put("orientacao",descricao.orientacao)
                put("tentativas",descricao.tentativas)
                put("url_vcnet_geo",descricao.url_vcnet_geo)
                put("relatorio_pb",descricao.relatorio_pb)
                put("senha",descricao.senha)
                put("nivel_seguranca",descricao.nivel_seguranca)
                put("data_apagamento",descricao.data_apagamento.time)
                put("path_arqproj",descricao.path_arqproj)
                put("dataatualiza",descricao.dataatualiza.time)
                put("automatricula",descricao.automatricula)
                put("pago",descricao.pago)
                put("senha_auto",descricao.senha_auto)
                put("data_apagamento_cfg",descricao.data_apagamento_cfg.time)
                put("redimensionar_textos",descricao.redimensionar_textos)
                put("tipoprojeto",descricao.tipoprojeto)
                put("id_tipoprova",descricao.tipoprojeto)
                put("barra_navegacao",descricao.barra_navegacao)
                // A positive id_local means the description is updated in place. Otherwise a new
                // row is inserted.
                if (descricao.id_local > 0)
                {
                    db.update("Descricao", this, "id_local = ?", arrayOf(descricao.id_local.toString()))
                }
                else
                {
                    // insert returns the rowid or -1. The result is written back into the caller's
                    // Descricao, so the check below sees -1 on failure.
                    descricao.id_local = db.insert("Descricao", null,this).toInt()
                }
                // This runs after both update and insert. Each successful call adds one
                // AulaAtribuida row, and nothing is added when the insert returned -1.
                if (descricao.id_local > 0)
                {
                    // This inner ContentValues shadows the outer one inside this block, so the
                    // insert below uses only the AulaAtribuida columns.
                    with (ContentValues())
                    {
                        // The AulaAtribuida row links to the description through id_local and
                        // copies id_projeto, codigo (as codigo_aula) and id_autor. The other
                        // fields are neutral defaults: 0, 0L or an empty string, with sequencia
                        // set to 1.
                        put("id_local",descricao.id_local)
                        put("id_projeto",descricao.id_projeto)
                        put("id_aluno",0L)
                        put("codigo_aula",descricao.codigo)
                        put("codigo_aluno","")
                        put("status",0)
                        put("sequencia",1)
                        put("materia","")
                        put("tela","")
                        put("pasta","")
                        put("id_autor",descricao.id_autor)
                        put("data_final_atribuicao",0L)
                        put("enviar_email",0)
                        put("nota_limite",0)
                        put("enviar_email_fim",0)
                        put("enviar_aviso",0)
                        put("duracao",0)
                        put("inicio",0L)
                        db.insert("AulaAtribuida",null,this)
                    }
                }
            }



        }
        catch (e:Exception)
        {
            trataErro(e)
        }
        db.close()
        // This returns the existing id_local, the new rowid, or -1 when the insert failed.
        return descricao.id_local
    }

}
