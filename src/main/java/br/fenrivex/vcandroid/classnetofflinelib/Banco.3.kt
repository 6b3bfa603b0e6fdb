package br.fenrivex.vcandroid.classnetofflinelib

import android.content.Context
import android.database.sqlite.SQLiteOpenHelper
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Atividades
import br.fenrivex.vcandroid.classnetofflinelib.entidades.AulaAtribuida
import br.fenrivex.vcandroid.classnetofflinelib.entidades.AulaFeita
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Configuracoes
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Servidores
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass
import java.util.ArrayList
import java.util.Date

// Helper for the local SQLite database.
class Banco(private val context: Context) : SQLiteOpenHelper(context, "vcaulas_local.db", null, 1) {

    /**
     * Looks up a project (tipo 1) or a course (any other tipo) for one local student on the server
     * whose link equals ser_link. Returns null when no row matches.
     */
    fun getAtividade(id: Long, id_aluno_local: Int, ser_link: String, tipo: Int): Atividades? {
        var atividade: Atividades? = null
        val db = readableDatabase
        // All servers are read first so the link can be turned into a ser_id here and the row's
        // ser_id can be turned back into a link further down.
        var cursor = db.rawQuery(
                "SELECT ser_id, ser_link, ser_id_instituicao, ser_nome_instituicao, ser_maximo_aluno_instituicao FROM Servidores", null
        )
        var servidor: Servidores
        val servidores = ArrayList<Servidores>()
        while (cursor.moveToNext()) {
            servidor = Servidores()
            servidor.ser_id = cursor.getInt(cursor.getColumnIndex("ser_id"))
            servidor.ser_link = cursor.getString(cursor.getColumnIndex("ser_link"))
            servidor.ser_id_instituicao = cursor.getLong(cursor.getColumnIndex("ser_id_instituicao"))
            servidor.ser_nome_instituicao = cursor.getString(cursor.getColumnIndex("ser_nome_instituicao"))
            servidor.ser_maximo_aluno_instituicao = cursor.getInt(cursor.getColumnIndex("ser_maximo_aluno_instituicao"))
            servidores.add(servidor)
        }
        cursor.close()
        val ser = servidores
        var ser_id = 0
        // If several servers share the same link, the last one in the result wins. If none
        // matches, ser_id stays 0 and the query below filters on ser_id = 0.
        for (s in ser) {
            if (s.ser_link.equals(ser_link))
                ser_id = s.ser_id
        }
        // tipo 1 reads Descricao, where the key column is id_projeto and the title is in "nome".
        // Any other value reads Cursos, where they are id_curso and "titulo".
        if (tipo == 1)
            cursor = db.rawQuery(
                    "SELECT id_local, id_projeto, id_instituicao, instituicao, " +
                            "ser_id, codigo, nome, status, status_online " +
                            "FROM Descricao " +
                            "WHERE id_projeto = " +
                            id.toString() +
                            " AND ser_id = " +
                            ser_id + " AND id_aluno_local = " + id_aluno_local,
                    null
            )
        else
            cursor = db.rawQuery(
                    "SELECT id_curso_local, id_curso, id_instituicao, instituicao, "
                            + "ser_id, codigo, titulo, status, status_online "
                            + "FROM Cursos "
                            + "WHERE id_curso = " + id.toString()
                            + " AND ser_id = " + ser_id + " AND id_aluno_local = " + id_aluno_local,
                    null
            )
        // Only the first matching row is used; any further rows for the same id, server and
        // student are ignored.
        if (cursor.moveToNext()) {
            atividade = Atividades()
            if (tipo == 1) {
                atividade.id_local = cursor.getInt(cursor.getColumnIndex("id_local"))
                atividade.id = cursor.getLong(cursor.getColumnIndex("id_projeto"))
                atividade.id_instituicao = cursor.getLong(cursor.getColumnIndex("id_instituicao"))
                atividade.instituicao = cursor.getString(cursor.getColumnIndex("instituicao"))
                atividade.ser_id = cursor.getInt(cursor.getColumnIndex("ser_id"))
                atividade.codigo = cursor.getString(cursor.getColumnIndex("codigo"))
                atividade.titulo = cursor.getString(cursor.getColumnIndex("nome"))
                // tipo is stored as 1 or 2, whatever non-1 value the caller passed, so callers can
                // compare against these two values only.
                atividade.tipo = 1
                // The project branch never reads "status", so that field keeps the default from
                // Atividades().
                atividade.status_online = cursor.getInt(cursor.getColumnIndex("status_online"))
            } else {
                atividade.id_local = cursor.getInt(cursor.getColumnIndex("id_curso_local"))
                atividade.id = cursor.getLong(cursor.getColumnIndex("id_curso"))
                atividade.id_instituicao = cursor.getLong(cursor.getColumnIndex("id_instituicao"))
                atividade.instituicao = cursor.getString(cursor.getColumnIndex("instituicao"))
                atividade.ser_id = cursor.getInt(cursor.getColumnIndex("ser_id"))
                atividade.codigo = cursor.getString(cursor.getColumnIndex("codigo"))
                atividade.titulo = cursor.getString(cursor.getColumnIndex("titulo"))
                atividade.tipo = 2
                // Only the course branch fills status.
                atividade.status = cursor.getInt(cursor.getColumnIndex("status"))
                atividade.status_online = cursor.getInt(cursor.getColumnIndex("status_online"))
            }
            // The link is copied from the server list loaded above. If no server has this ser_id,
            // servidor keeps its default value.
            for (s in servidores) {
                if (s.ser_id == atividade.ser_id)
                    atividade.servidor = s.ser_link
            }
        }
        cursor.close()
        // The database is closed on every call, so each method opens it again through
        // readableDatabase.
        db.close()
        return atividade
    }

    /**
     * Never returns null. When no row matches or reading fails, the caller gets a freshly
     * constructed AulaAtribuida with default fields and cannot tell it apart from a real row by
     * the return value alone.
     */
    fun getAulaAtribuida(id_local: Int): AulaAtribuida {
        val aulaAtribuida = AulaAtribuida()
        val db = readableDatabase
        try {
            var cursor = db.rawQuery(
                    "SELECT id_local, id_projeto, id_aluno, codigo_aula, codigo_aluno, " +
                            "status, sequencia, materia, tela, pasta, " +
                            "id_autor, data_final_atribuicao, enviar_email, nota_limite, " +
                            "enviar_email_fim, enviar_aviso, duracao, inicio " +
                            "FROM AulaAtribuida WHERE id_local = ?",
                    arrayOf(id_local.toString())
            )
            if (cursor.moveToNext()) {
                aulaAtribuida.id_local = cursor.getInt(cursor.getColumnIndex("id_local"))
                aulaAtribuida.id_projeto = cursor.getLong(cursor.getColumnIndex("id_projeto"))
                aulaAtribuida.id_aluno = cursor.getLong(cursor.getColumnIndex("id_aluno"))
                aulaAtribuida.codigo_aula = cursor.getString(cursor.getColumnIndex("codigo_aula"))
                aulaAtribuida.codigo_aluno = cursor.getString(cursor.getColumnIndex("codigo_aluno"))
                aulaAtribuida.status = cursor.getInt(cursor.getColumnIndex("status"))
                aulaAtribuida.sequencia = cursor.getInt(cursor.getColumnIndex("sequencia"))
                aulaAtribuida.materia = cursor.getString(cursor.getColumnIndex("materia"))
                aulaAtribuida.tela = cursor.getString(cursor.getColumnIndex("tela"))
                aulaAtribuida.pasta = cursor.getString(cursor.getColumnIndex("pasta"))
                aulaAtribuida.id_autor = cursor.getLong(cursor.getColumnIndex("id_autor"))
                // Dates are stored as epoch milliseconds in an integer column. A NULL column reads
                // as 0 and becomes the epoch instant rather than a null Date.
                aulaAtribuida.data_final_atribuicao = Date(cursor.getLong(cursor.getColumnIndex("data_final_atribuicao")))
                aulaAtribuida.enviar_email = cursor.getInt(cursor.getColumnIndex("enviar_email"))
                aulaAtribuida.nota_limite = cursor.getDouble(cursor.getColumnIndex("nota_limite"))
                aulaAtribuida.enviar_email_fim = cursor.getInt(cursor.getColumnIndex("enviar_email_fim"))
                aulaAtribuida.enviar_aviso = cursor.getInt(cursor.getColumnIndex("enviar_aviso"))
                aulaAtribuida.duracao = cursor.getInt(cursor.getColumnIndex("duracao"))
                aulaAtribuida.inicio = Date(cursor.getLong(cursor.getColumnIndex("inicio")))
            }
            cursor.close()
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }
        db.close()
        return aulaAtribuida
    }

    /**
     * Resolves the assignment in two steps: find the Descricao row of this project inside the
     * given local course, then load AulaAtribuida by that row's id_local.
     */
    fun getAulaAtribuida(id_curso_local: Int, id_projeto: Long): AulaAtribuida {
        val aulaAtribuida = AulaAtribuida()
        val db = readableDatabase
        try {
            var cursor = db.rawQuery(
                    "SELECT id_local FROM Descricao WHERE id_curso_local = ? AND id_projeto = ?",
                    arrayOf(id_curso_local.toString(), id_projeto.toString())
            )
            // When no Descricao row matches, id_local stays 0 and the second query searches for
            // id_local 0 instead of stopping early.
            var id_local = 0
            // Only the first Descricao match is used.
            if (cursor.moveToNext())
                id_local = cursor.getInt(cursor.getColumnIndex("id_local"))
            cursor.close()
            cursor = db.rawQuery(
                    "SELECT id_local, id_projeto, id_aluno, codigo_aula, codigo_aluno, " +
                            "status, sequencia, materia, tela, pasta, " +
                            "id_autor, data_final_atribuicao, enviar_email, nota_limite, " +
                            "enviar_email_fim, enviar_aviso, duracao, inicio " +
                            "FROM AulaAtribuida WHERE id_local = ?",
                    arrayOf(id_local.toString())
            )
            if (cursor.moveToNext()) {
                aulaAtribuida.id_local = cursor.getInt(cursor.getColumnIndex("id_local"))
                aulaAtribuida.id_projeto = cursor.getLong(cursor.getColumnIndex("id_projeto"))
                aulaAtribuida.id_aluno = cursor.getLong(cursor.getColumnIndex("id_aluno"))
                aulaAtribuida.codigo_aula = cursor.getString(cursor.getColumnIndex("codigo_aula"))
                aulaAtribuida.codigo_aluno = cursor.getString(cursor.getColumnIndex("codigo_aluno"))
                aulaAtribuida.status = cursor.getInt(cursor.getColumnIndex("status"))
                aulaAtribuida.sequencia = cursor.getInt(cursor.getColumnIndex("sequencia"))
                aulaAtribuida.materia = cursor.getString(cursor.getColumnIndex("materia"))
                aulaAtribuida.tela = cursor.getString(cursor.getColumnIndex("tela"))
                aulaAtribuida.pasta = cursor.getString(cursor.getColumnIndex("pasta"))
                aulaAtribuida.id_autor = cursor.getLong(cursor.getColumnIndex("id_autor"))
                // Same epoch-millisecond storage as in the single-key overload; a NULL reads as
                // the epoch.
                aulaAtribuida.data_final_atribuicao = Date(cursor.getLong(cursor.getColumnIndex("data_final_atribuicao")))
                aulaAtribuida.enviar_email = cursor.getInt(cursor.getColumnIndex("enviar_email"))
                aulaAtribuida.nota_limite = cursor.getDouble(cursor.getColumnIndex("nota_limite"))
                aulaAtribuida.enviar_email_fim = cursor.getInt(cursor.getColumnIndex("enviar_email_fim"))
                aulaAtribuida.enviar_aviso = cursor.getInt(cursor.getColumnIndex("enviar_aviso"))
                aulaAtribuida.duracao = cursor.getInt(cursor.getColumnIndex("duracao"))
                aulaAtribuida.inicio = Date(cursor.getLong(cursor.getColumnIndex("inicio")))
            }
            cursor.close()
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }

        db.close()
        return aulaAtribuida
    }

    /**
     * Returns null both when no row has this id_local and when reading fails, so callers must
     * handle null for either case.
     */
    fun getAulaFeita(id_local: Int): AulaFeita? {
        var resultado: AulaFeita? = null
        val db = readableDatabase
        try {
            val cursor = db.rawQuery(
                    "SELECT id_local, id_projeto, id_aluno, codigo_aluno, codigo_aula, "
                            + "data, nota, tentativas, erros_anterior, acertos_anterior, "
                            + "total_minutos, ultima_tela_feita, nome, autor, assunto, "
                            + "materia, alvo, pendente, status, data_inicio, "
                            + "cod_certificacao, autor_atribuicao, origem, tempo_tmp, id_ultima_tela_feita "
                            + "FROM AulaFeita "
                            + "WHERE id_local = ?",
                    arrayOf(id_local.toString())
            )
            // Filled separately so a failure while reading leaves the result null
            var aulaFeita: AulaFeita? = null
            if (cursor.moveToNext()) {
                aulaFeita = AulaFeita()
                aulaFeita.id_local = cursor.getInt(cursor.getColumnIndex("id_local"))
                aulaFeita.id_projeto = cursor.getLong(cursor.getColumnIndex("id_projeto"))
                aulaFeita.id_aluno = cursor.getLong(cursor.getColumnIndex("id_aluno"))
                aulaFeita.codigo_aluno = cursor.getString(cursor.getColumnIndex("codigo_aluno"))
                aulaFeita.codigo_aula = cursor.getString(cursor.getColumnIndex("codigo_aula"))
                // data and data_inicio are epoch milliseconds; a NULL column yields the epoch, not
                // a null Date.
                aulaFeita.data = Date(cursor.getLong(cursor.getColumnIndex("data")))
                aulaFeita.nota = cursor.getDouble(cursor.getColumnIndex("nota"))
                aulaFeita.tentativas = cursor.getInt(cursor.getColumnIndex("tentativas"))
                aulaFeita.erros_anterior = cursor.getInt(cursor.getColumnIndex("erros_anterior"))
                aulaFeita.acertos_anterior = cursor.getInt(cursor.getColumnIndex("acertos_anterior"))
                aulaFeita.total_minutos = cursor.getInt(cursor.getColumnIndex("total_minutos"))
                aulaFeita.ultima_tela_feita = cursor.getString(cursor.getColumnIndex("ultima_tela_feita"))
                aulaFeita.nome = cursor.getString(cursor.getColumnIndex("nome"))
                aulaFeita.autor = cursor.getString(cursor.getColumnIndex("autor"))
                aulaFeita.assunto = cursor.getString(cursor.getColumnIndex("assunto"))
                aulaFeita.materia = cursor.getString(cursor.getColumnIndex("materia"))
                aulaFeita.alvo = cursor.getString(cursor.getColumnIndex("alvo"))
                aulaFeita.pendente = cursor.getInt(cursor.getColumnIndex("pendente"))
                aulaFeita.status = cursor.getInt(cursor.getColumnIndex("status"))
                aulaFeita.data_inicio = Date(cursor.getLong(cursor.getColumnIndex("data_inicio")))
                aulaFeita.cod_certificacao = cursor.getInt(cursor.getColumnIndex("cod_certificacao"))
                aulaFeita.autor_atribuicao = cursor.getString(cursor.getColumnIndex("autor_atribuicao"))
                aulaFeita.origem = cursor.getString(cursor.getColumnIndex("origem"))
                aulaFeita.tempo_tmp = cursor.getDouble(cursor.getColumnIndex("tempo_tmp"))
                aulaFeita.id_ultima_tela_feita = cursor.getLong(cursor.getColumnIndex("id_ultima_tela_feita"))
            }
            cursor.close()
            // resultado is only assigned after the cursor has been read and closed without error.
            resultado = aulaFeita
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }

        db.close()
        return resultado
    }

    /**
     * Reads the first row of Configuracoes only. Without a row, every field keeps the default from
     * Configuracoes().
     */
    fun getConfiguracoes(): Configuracoes {
        val configuracoes = Configuracoes()
        val db = readableDatabase
        // Unlike the other getters there is no try/catch here, so a query or column error
        // propagates to the caller and the database is not closed on that path.
        val cursor = db.rawQuery(
                "SELECT " +
                        "con_proxy_link, " +
                        "con_proxy_porta, " +
                        "con_proxy_usu, " +
                        "con_proxy_pwd, " +
                        "ser_id, " +
                        "con_caminho_download " +
                        "FROM Configuracoes",
                null
        )

        if (cursor.moveToNext()) {
            configuracoes.con_proxy_link = cursor.getString(cursor.getColumnIndex("con_proxy_link"))
            configuracoes.con_proxy_porta = cursor.getInt(cursor.getColumnIndex("con_proxy_porta"))
            configuracoes.con_proxy_usu = cursor.getString(cursor.getColumnIndex("con_proxy_usu"))
            configuracoes.con_proxy_pwd = cursor.getString(cursor.getColumnIndex("con_proxy_pwd"))
            // ser_id links the configuration to an entry in Servidores.
            configuracoes.ser_id = cursor.getInt(cursor.getColumnIndex("ser_id"))
            configuracoes.con_caminho_download = cursor.getString(cursor.getColumnIndex("con_caminho_download"))
        }

        cursor.close()
        db.close()
        return configuracoes
    }

}
