package br.fenrivex.vcandroid.classnetofflinelib

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Atividades
import br.fenrivex.vcandroid.classnetofflinelib.entidades.AulaAtribuida
import br.fenrivex.vcandroid.classnetofflinelib.entidades.AulaIncompleta
import br.fenrivex.vcandroid.classnetofflinelib.entidades.AulaTela
import br.fenrivex.vcandroid.classnetofflinelib.entidades.AulaTestefeito
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtribuidos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Servidores
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

import java.util.ArrayList

class Banco : SQLiteOpenHelper {

    /**
     * Builds one list of lessons (tipo 1, from Descricao) and courses (tipo 2, from Cursos) for
     * one student, ordered by codigo. A blank or whitespace-only filtro returns everything;
     * otherwise rows whose code or title contains filtro are kept. The database is closed before
     * returning.
     */
    fun getListaAtividades(id_aluno_local: Int, filtro: String): ArrayList<Atividades> {
        val listaAtividades = ArrayList<Atividades>()
        val db: SQLiteDatabase = readableDatabase
        var atividades: Atividades
        var servidores: Servidores
        var cursoAtribuidos: CursosAtribuidos
        var aulaAtribuida: AulaAtribuida
        // Servers and assignment statuses are loaded fully up front so each row below can be
        // matched in memory instead of by a query per row.
        val cursorServidores = db.rawQuery("SELECT ser_id, ser_link, ser_id_instituicao, ser_nome_instituicao, ser_maximo_aluno_instituicao FROM Servidores", null)
        val listaServidores = ArrayList<Servidores>()
        while (cursorServidores.moveToNext()) {
            servidores = Servidores()
            servidores.ser_id = cursorServidores.getInt(cursorServidores.getColumnIndex("ser_id"))
            servidores.ser_link = cursorServidores.getString(cursorServidores.getColumnIndex("ser_link"))
            servidores.ser_id_instituicao = cursorServidores.getLong(cursorServidores.getColumnIndex("ser_id_instituicao"))
            servidores.ser_nome_instituicao = cursorServidores.getString(cursorServidores.getColumnIndex("ser_nome_instituicao"))
            servidores.ser_maximo_aluno_instituicao = cursorServidores.getInt(cursorServidores.getColumnIndex("ser_maximo_aluno_instituicao"))
            listaServidores.add(servidores)
        }
        cursorServidores.close()
        val cursorAulaAtribuida = db.rawQuery("SELECT id_local, status FROM AulaAtribuida", null)
        val listaAulaAtribuida = ArrayList<AulaAtribuida>()
        while (cursorAulaAtribuida.moveToNext()) {
            aulaAtribuida = AulaAtribuida()
            aulaAtribuida.id_local = cursorAulaAtribuida.getInt(cursorAulaAtribuida.getColumnIndex("id_local"))
            aulaAtribuida.status = cursorAulaAtribuida.getInt(cursorAulaAtribuida.getColumnIndex("status"))
            listaAulaAtribuida.add(aulaAtribuida)
        }
        cursorAulaAtribuida.close()

        var cursor: Cursor
        // filtro is only tested after trim, but the untrimmed text goes into the LIKE pattern, so
        // surrounding spaces must match too.
        if (filtro.trim().isEmpty()) {
            // id_curso_local = 0 keeps only lessons that are not part of a course. id_aluno_local
            // is an Int, so concatenating it cannot inject SQL; filtro always goes through bound
            // arguments.
            cursor = db.rawQuery("SELECT id_local, id_projeto, id_instituicao, instituicao, ser_id, codigo, nome, status, status_online " +
                    "FROM Descricao " +
                    "WHERE id_curso_local = 0 " +
                    "AND id_aluno_local = " + id_aluno_local + " " +
                    "ORDER BY codigo", null)
        } else {
            cursor = db.rawQuery("SELECT id_local, id_projeto, id_instituicao, instituicao, ser_id, codigo, nome, status, status_online " +
                    "FROM Descricao " +
                    "WHERE id_curso_local = 0 " +
                    "AND id_aluno_local = " + id_aluno_local + " " +
                    "AND (codigo LIKE ? OR nome LIKE ?) " +
                    "ORDER BY codigo", arrayOf("%" + filtro + "%", "%" + filtro + "%"))
        }

        while (cursor.moveToNext()) {
            atividades = Atividades()
            atividades.id_local = cursor.getInt(cursor.getColumnIndex("id_local"))
            atividades.id = cursor.getLong(cursor.getColumnIndex("id_projeto"))
            atividades.id_instituicao = cursor.getLong(cursor.getColumnIndex("id_instituicao"))
            atividades.instituicao = cursor.getString(cursor.getColumnIndex("instituicao"))
            atividades.ser_id = cursor.getInt(cursor.getColumnIndex("ser_id"))
            atividades.codigo = cursor.getString(cursor.getColumnIndex("codigo"))
            atividades.titulo = cursor.getString(cursor.getColumnIndex("nome"))
            atividades.status_online = cursor.getInt(cursor.getColumnIndex("status_online"))
            atividades.tipo = 1
            // No break here, so if several servers share ser_id the last one wins; with no match
            // servidor keeps the default from Atividades.
            for (s in listaServidores) {
                if (s.ser_id == atividades.ser_id) {
                    atividades.servidor = s.ser_link
                }
            }
            // The first matching assignment wins; with no match status keeps the Atividades
            // default, not the status column read by the query.
            for (i in listaAulaAtribuida.indices) {
                if (listaAulaAtribuida[i].id_local == atividades.id_local) {
                    atividades.status = listaAulaAtribuida[i].status
                    break
                }
            }
            listaAtividades.add(atividades)
        }
        cursor.close()

        val cursor2 = db.rawQuery("SELECT id_curso_local, status FROM CursosAtribuidos", null)
        val listaCursosAtribuidos = ArrayList<CursosAtribuidos>()
        while (cursor2.moveToNext()) {
            cursoAtribuidos = CursosAtribuidos()
            cursoAtribuidos.id_curso_local = cursor2.getInt(cursor2.getColumnIndex("id_curso_local"))
            cursoAtribuidos.status = cursor2.getInt(cursor2.getColumnIndex("status"))
            listaCursosAtribuidos.add(cursoAtribuidos)
        }
        cursor2.close()

        val cursor3: Cursor
        if (filtro.trim().isEmpty()) {
            cursor3 = db.rawQuery("SELECT id_curso_local, id_curso, id_instituicao, instituicao, ser_id, codigo, titulo, status, status_online FROM Cursos WHERE id_aluno_local = " + id_aluno_local + " ORDER BY codigo", null)
        } else {
            cursor3 = db.rawQuery("SELECT id_curso_local, id_curso, id_instituicao, instituicao, ser_id, codigo, titulo, status, status_online FROM Cursos WHERE id_aluno_local = " + id_aluno_local + " AND (codigo LIKE ? OR titulo LIKE ?) ORDER BY codigo", arrayOf("%" + filtro + "%", "%" + filtro + "%"))
        }

        while (cursor3.moveToNext()) {
            atividades = Atividades()
            atividades.id_local = cursor3.getInt(cursor3.getColumnIndex("id_curso_local"))
            atividades.id = cursor3.getLong(cursor3.getColumnIndex("id_curso"))
            atividades.id_instituicao = cursor3.getLong(cursor3.getColumnIndex("id_instituicao"))
            atividades.instituicao = cursor3.getString(cursor3.getColumnIndex("instituicao"))
            atividades.ser_id = cursor3.getInt(cursor3.getColumnIndex("ser_id"))
            atividades.codigo = cursor3.getString(cursor3.getColumnIndex("codigo"))
            atividades.titulo = cursor3.getString(cursor3.getColumnIndex("titulo"))
            atividades.status_online = cursor3.getInt(cursor3.getColumnIndex("status_online"))
            atividades.tipo = 2
            for (s in listaServidores) {
                if (s.ser_id == atividades.ser_id) {
                    atividades.servidor = s.ser_link
                }
            }
            for (i in listaCursosAtribuidos.indices) {
                if (listaCursosAtribuidos[i].id_curso_local == atividades.id_local) {
                    atividades.status = listaCursosAtribuidos[i].status
                    break
                }
            }
            // keep the merged list ordered by codigo
            var incluiu = false
            for (j in listaAtividades.indices) {
                // String > compares codes lexicographically by UTF-16 code unit, not by SQLite
                // collation, so "A10" sorts before "A2"; a course is inserted before the first
                // existing entry with a greater code, so on equal codes it lands after all earlier
                // entries with that code. Each insert scans the list, making the merge quadratic
                // in the number of rows.
                if (listaAtividades[j].codigo > atividades.codigo) {
                    listaAtividades.add(j, atividades)
                    incluiu = true
                    break
                }
            }
            if (!incluiu) listaAtividades.add(atividades)
        }
        cursor3.close()
        db.close()

        return listaAtividades
    }

    /**
     * Returns lessons and courses of the student that have at least one record with status 2 or 3
     * in AulaFeita or CursosFeitos. Unlike getListaAtividades, lessons are not limited to
     * id_curso_local = 0, and courses do not read status_online.
     */
    fun getListaAtividadesFeitas(id_aluno_local: Int): ArrayList<Atividades> {
        val listaAtividadesFeitas = ArrayList<Atividades>()
        val db = readableDatabase
        var atividades: Atividades
        var cursor: Cursor
        var cursor2: Cursor
        val cursor1 = db.rawQuery("SELECT id_local, id_projeto, id_instituicao, instituicao, ser_id, codigo, nome, status, status_online " +
                "FROM Descricao " +
                "WHERE id_aluno_local = ? " +
                "ORDER BY codigo", arrayOf(id_aluno_local.toString()))
        while (cursor1.moveToNext()) {
            // One query per lesson row; only the existence of a row matters, its status value is
            // never read.
            cursor2 = db.rawQuery("SELECT status FROM AulaFeita WHERE id_local = ? AND (status = ? OR status = ?)", arrayOf(cursor1.getInt(cursor1.getColumnIndex("id_local")).toString(), 2.toString(), 3.toString()))
            if (cursor2.moveToNext()) {
                atividades = Atividades()
                atividades.id_local = cursor1.getInt(cursor1.getColumnIndex("id_local"))
                atividades.id = cursor1.getLong(cursor1.getColumnIndex("id_projeto"))
                atividades.id_instituicao = cursor1.getLong(cursor1.getColumnIndex("id_instituicao"))
                atividades.instituicao = cursor1.getString(cursor1.getColumnIndex("instituicao"))
                atividades.ser_id = cursor1.getInt(cursor1.getColumnIndex("ser_id"))
                atividades.codigo = cursor1.getString(cursor1.getColumnIndex("codigo"))
                atividades.titulo = cursor1.getString(cursor1.getColumnIndex("nome"))
                atividades.status_online = cursor1.getInt(cursor1.getColumnIndex("status_online"))
                atividades.tipo = 1
                atividades.temDetalhado = false
                // temDetalhado is true when any detailed answer row exists for this lesson.
                cursor = db.rawQuery("SELECT * FROM AulaTestefeito WHERE id_local = ?", arrayOf(atividades.id_local.toString()))
                if (cursor.moveToNext()) {
                    atividades.temDetalhado = true
                }
                cursor.close()
                listaAtividadesFeitas.add(atividades)
            }
            cursor2.close()
        }
        cursor1.close()
        val cursor3 = db.rawQuery("SELECT id_curso_local, id_curso, id_instituicao, instituicao, ser_id, codigo, titulo, status FROM Cursos WHERE id_aluno_local = ? ORDER BY codigo", arrayOf(id_aluno_local.toString()))
        while (cursor3.moveToNext()) {
            // The same existence check as for lessons, against CursosFeitos.
            cursor2 = db.rawQuery("SELECT status FROM CursosFeitos WHERE id_curso_local = ? AND (status = ? OR status = ?)", arrayOf(cursor3.getInt(cursor3.getColumnIndex("id_curso_local")).toString(), 2.toString(), 3.toString()))
            if (cursor2.moveToNext()) {
                atividades = Atividades()
                atividades.id_local = cursor3.getInt(cursor3.getColumnIndex("id_curso_local"))
                atividades.id = cursor3.getLong(cursor3.getColumnIndex("id_curso"))
                atividades.id_instituicao = cursor3.getLong(cursor3.getColumnIndex("id_instituicao"))
                atividades.instituicao = cursor3.getString(cursor3.getColumnIndex("instituicao"))
                atividades.ser_id = cursor3.getInt(cursor3.getColumnIndex("ser_id"))
                atividades.codigo = cursor3.getString(cursor3.getColumnIndex("codigo"))
                atividades.titulo = cursor3.getString(cursor3.getColumnIndex("titulo"))
                atividades.tipo = 2
                atividades.temDetalhado = false
                // For courses the detail check uses CursosAtivUsu instead of AulaTestefeito.
                cursor = db.rawQuery("SELECT * FROM CursosAtivUsu WHERE id_curso_local = ?", arrayOf(atividades.id_local.toString()))
                if (cursor.moveToNext()) {
                    atividades.temDetalhado = true
                }
                cursor.close()
                // keep the merged list ordered by codigo
                var incluiu = false
                for (j in listaAtividadesFeitas.indices) {
                    if (listaAtividadesFeitas[j].codigo > atividades.codigo) {
                        listaAtividadesFeitas.add(j, atividades)
                        incluiu = true
                        break
                    }
                }
                if (!incluiu) listaAtividadesFeitas.add(atividades)
            }
        }
        cursor3.close()
        db.close()
        return listaAtividadesFeitas
    }

    /**
     * Returns null, not an empty list, when no row matches or when the query throws; callers must
     * handle null. Errors go to UtilClass.trataErro and the database is still closed.
     */
    fun getListaAulaIncompleta(id_local: Int): ArrayList<AulaIncompleta>? {
        var listaAulaIncompleta: ArrayList<AulaIncompleta>? = null
        val db = readableDatabase
        try {
            val cursor = db.rawQuery("SELECT id_local, id_projeto, id_aluno, codigo_aula, codigo_aluno, sequencia, tela, id_tela" +
                    " FROM AulaIncompleta" +
                    " WHERE id_local = ?", arrayOf(id_local.toString()))
            var aulaIncompleta: AulaIncompleta
            var listaAulaIncompleta1 = listaAulaIncompleta
            while (cursor.moveToNext()) {
                aulaIncompleta = AulaIncompleta()
                aulaIncompleta.id_local = cursor.getInt(cursor.getColumnIndex("id_local"))
                aulaIncompleta.id_projeto = cursor.getLong(cursor.getColumnIndex("id_projeto"))
                aulaIncompleta.id_aluno = cursor.getLong(cursor.getColumnIndex("id_aluno"))
                aulaIncompleta.codigo_aula = cursor.getString(cursor.getColumnIndex("codigo_aula"))
                aulaIncompleta.codigo_aluno = cursor.getString(cursor.getColumnIndex("codigo_aluno"))
                aulaIncompleta.sequencia = cursor.getInt(cursor.getColumnIndex("sequencia"))
                aulaIncompleta.tela = cursor.getString(cursor.getColumnIndex("tela"))
                aulaIncompleta.id_tela = cursor.getLong(cursor.getColumnIndex("id_tela"))
                // The list is only created on the first row, which is what keeps the result null
                // when the query returns nothing.
                if (listaAulaIncompleta1 == null) listaAulaIncompleta1 = ArrayList()
                listaAulaIncompleta1.add(aulaIncompleta)
            }
            cursor.close()
            // Assigned only after the loop finishes, so an exception midway leaves the result null
            // instead of returning a partial list.
            listaAulaIncompleta = listaAulaIncompleta1
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }
        db.close()
        return listaAulaIncompleta
    }

    /**
     * Screens are returned ordered by sequencia. Null means no rows or a failed query.
     */
    fun getListaAulaTela(id_local: Int): ArrayList<AulaTela>? {
        var listaAulaTela: ArrayList<AulaTela>? = null
        val db = readableDatabase
        try {
            val cursor = db.rawQuery("SELECT id_local, id_projeto, codigo_tela, sequencia, codigo_aula" +
                    " FROM AulaTela" +
                    " WHERE id_local = ? " +
                    "ORDER BY sequencia", arrayOf(id_local.toString()))
            var aulaTela: AulaTela
            while (cursor.moveToNext()) {
                aulaTela = AulaTela()
                aulaTela.id_local = cursor.getInt(cursor.getColumnIndex("id_local"))
                aulaTela.id_projeto = cursor.getLong(cursor.getColumnIndex("id_projeto"))
                aulaTela.codigo_tela = cursor.getString(cursor.getColumnIndex("codigo_tela"))
                aulaTela.sequencia = cursor.getInt(cursor.getColumnIndex("sequencia"))
                aulaTela.codigo_aula = cursor.getString(cursor.getColumnIndex("codigo_aula"))
                // Unlike the other loaders this fills the returned list directly, so an exception
                // after some rows returns those rows instead of null.
                if (listaAulaTela == null) listaAulaTela = ArrayList()
                listaAulaTela.add(aulaTela)
            }
            cursor.close()
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }
        db.close()
        return listaAulaTela
    }

    /**
     * Returns every stored answer row for the lesson id_local, or null when there are none or the
     * query throws.
     */
    fun getListaAulaTestefeito(id_local: Int): ArrayList<AulaTestefeito>? {
        var listaAulaTestefeito: ArrayList<AulaTestefeito>? = null
        val db = readableDatabase
        try {
            val cursor = db.rawQuery("SELECT id_local, id_projeto, id_aluno, codigo_aluno, codigo_aula, tela, tipoobj, indice, indice_par, indice_obj, peso, certoerrado, indice_soltar, pendente, resposta, textopreenchido, alternativa_selecionada, preenchimento, unicode, id_tela" +
                    " FROM AulaTestefeito" +
                    " WHERE id_local = ?", arrayOf(id_local.toString()))
            var aulaTestefeito: AulaTestefeito
            var listaAulaTestefeito1 = listaAulaTestefeito
            while (cursor.moveToNext()) {
                aulaTestefeito = AulaTestefeito()
                aulaTestefeito.id_local = cursor.getInt(cursor.getColumnIndex("id_local"))
                aulaTestefeito.id_projeto = cursor.getLong(cursor.getColumnIndex("id_projeto"))
                aulaTestefeito.id_aluno = cursor.getLong(cursor.getColumnIndex("id_aluno"))
                aulaTestefeito.codigo_aluno = cursor.getString(cursor.getColumnIndex("codigo_aluno"))
                aulaTestefeito.codigo_aula = cursor.getString(cursor.getColumnIndex("codigo_aula"))
                aulaTestefeito.tela = cursor.getString(cursor.getColumnIndex("tela"))
                aulaTestefeito.tipoobj = cursor.getLong(cursor.getColumnIndex("tipoobj"))
                aulaTestefeito.indice = cursor.getInt(cursor.getColumnIndex("indice"))
                aulaTestefeito.indice_par = cursor.getInt(cursor.getColumnIndex("indice_par"))
                aulaTestefeito.indice_obj = cursor.getInt(cursor.getColumnIndex("indice_obj"))
                aulaTestefeito.peso = cursor.getDouble(cursor.getColumnIndex("peso"))
                aulaTestefeito.certoerrado = cursor.getDouble(cursor.getColumnIndex("certoerrado"))
                aulaTestefeito.indice_soltar = cursor.getInt(cursor.getColumnIndex("indice_soltar"))
                aulaTestefeito.pendente = cursor.getInt(cursor.getColumnIndex("pendente"))
                aulaTestefeito.resposta = cursor.getString(cursor.getColumnIndex("resposta"))
                aulaTestefeito.textopreenchido = cursor.getString(cursor.getColumnIndex("textopreenchido"))
                aulaTestefeito.alternativa_selecionada = cursor.getInt(cursor.getColumnIndex("alternativa_selecionada"))
                aulaTestefeito.preenchimento = cursor.getString(cursor.getColumnIndex("preenchimento"))
                aulaTestefeito.unicode = cursor.getInt(cursor.getColumnIndex("unicode"))
                aulaTestefeito.id_tela = cursor.getLong(cursor.getColumnIndex("id_tela"))
                if (listaAulaTestefeito1 == null) listaAulaTestefeito1 = ArrayList()
                listaAulaTestefeito1.add(aulaTestefeito)
            }
            cursor.close()
            // Assigned only after the loop, so a failure while reading rows yields null rather
            // than a partial list.
            listaAulaTestefeito = listaAulaTestefeito1
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }
        db.close()
        return listaAulaTestefeito
    }
}
