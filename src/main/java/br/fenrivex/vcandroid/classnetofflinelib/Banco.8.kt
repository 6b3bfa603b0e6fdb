package br.fenrivex.vcandroid.classnetofflinelib

import android.database.sqlite.SQLiteOpenHelper
import br.fenrivex.vcandroid.classnetofflinelib.entidades.ArrastarN
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Atividades
import br.fenrivex.vcandroid.classnetofflinelib.entidades.AulaAtribuida
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtribuidos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Servidores
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

class Banco : SQLiteOpenHelper {

    /**
     * Returns null on any error, and also when the query finds no rows. It never returns an empty
     * list. Errors go to UtilClass.trataErro instead of propagating.
     */
    fun getListaArrastarN(id_local: Int, tela: String): ArrayList<ArrastarN>? {
        var resultado: ArrayList<ArrastarN>? = null

        val unrdb = readableDatabase
        try {
            val dados = unrdb.rawQuery(
                "SELECT id_local, id_tela, tela, indice, indice_obj, borda, topo, esquerdo, largura, altura, efeito, delay, cor_borda_interna1, cor_borda_interna2, estilo_borda_interna, espessura_borda_interna, cor_borda_central, cor_borda_externa1, cor_borda_externa2, estilo_borda_externa, espessura_borda_externa, cor_fundo, granulacao, transparente, cor_transparente, imagem, enunciado, selecionarclic, imagem_soltar, orfa, angulo FROM ArrastarN WHERE id_local = ? AND tela = ?",
                arrayOf(
                    id_local.toString(),
                    tela
                )
            )
            // A lista só é devolvida se toda a leitura terminar sem erro
            var lista = resultado
            while (dados.moveToNext()) {
                val registro = ArrastarN()
                registro.id_local = dados.getInt(dados.getColumnIndex("id_local"))
                registro.id_tela = dados.getLong(dados.getColumnIndex("id_tela"))
                registro.tela = dados.getString(dados.getColumnIndex("tela"))
                registro.indice = dados.getInt(dados.getColumnIndex("indice"))
                registro.indice_obj = dados.getInt(dados.getColumnIndex("indice_obj"))
                registro.borda = dados.getInt(dados.getColumnIndex("borda"))
                registro.topo = dados.getInt(dados.getColumnIndex("topo"))
                registro.esquerdo = dados.getInt(dados.getColumnIndex("esquerdo"))
                registro.largura = dados.getInt(dados.getColumnIndex("largura"))
                registro.altura = dados.getInt(dados.getColumnIndex("altura"))
                registro.efeito = dados.getInt(dados.getColumnIndex("efeito"))
                registro.delay = dados.getInt(dados.getColumnIndex("delay"))
                registro.cor_borda_interna1 =
                    dados.getInt(dados.getColumnIndex("cor_borda_interna1"))
                registro.cor_borda_interna2 =
                    dados.getInt(dados.getColumnIndex("cor_borda_interna2"))
                registro.estilo_borda_interna =
                    dados.getInt(dados.getColumnIndex("estilo_borda_interna"))
                registro.espessura_borda_interna =
                    dados.getInt(dados.getColumnIndex("espessura_borda_interna"))
                registro.cor_borda_central =
                    dados.getInt(dados.getColumnIndex("cor_borda_central"))
                registro.cor_borda_externa1 =
                    dados.getInt(dados.getColumnIndex("cor_borda_externa1"))
                registro.cor_borda_externa2 =
                    dados.getInt(dados.getColumnIndex("cor_borda_externa2"))
                registro.estilo_borda_externa =
                    dados.getInt(dados.getColumnIndex("estilo_borda_externa"))
                registro.espessura_borda_externa =
                    dados.getInt(dados.getColumnIndex("espessura_borda_externa"))
                registro.cor_fundo = dados.getInt(dados.getColumnIndex("cor_fundo"))
                registro.granulacao = dados.getInt(dados.getColumnIndex("granulacao"))
                registro.transparente = dados.getInt(dados.getColumnIndex("transparente"))
                registro.cor_transparente =
                    dados.getInt(dados.getColumnIndex("cor_transparente"))
                registro.imagem = dados.getInt(dados.getColumnIndex("imagem"))
                registro.enunciado = dados.getInt(dados.getColumnIndex("enunciado"))
                registro.selecionarclic =
                    dados.getInt(dados.getColumnIndex("selecionarclic"))
                registro.imagem_soltar = dados.getInt(dados.getColumnIndex("imagem_soltar"))
                registro.orfa = dados.getInt(dados.getColumnIndex("orfa"))
                registro.angulo = dados.getInt(dados.getColumnIndex("angulo"))
                // The list is created only on the first row, which is why no rows gives null.
                if (lista == null) lista = ArrayList()
                lista.add(registro)
            }
            dados.close()
            // The result is assigned only after the cursor closes. An exception mid-read leaves
            // the result null and the cursor open.
            resultado = lista
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }
        // This runs whether or not the read failed, since the catch above does not return.
        unrdb.close()
        return resultado
    }

    /**
     * Returns projects (tipo 1) and then courses (tipo 2) merged in codigo order. The list is
     * empty, never null, when nothing matches. Exceptions are not caught here, and an error leaves
     * the cursors and the database open.
     */
    fun getListaAtividades(vetIdLocal: ArrayList<Int>, vetTipo: ArrayList<Int>): ArrayList<Atividades> {
        // Captura os dados de todos os servidores (usados tanto pelos projetos quanto pelos cursos)
        val resultado: ArrayList<Atividades> = ArrayList()

        val unrdb = readableDatabase
        var condicao = ""
        // All servers are loaded up front because both the project loop and the course loop look
        // up ser_link by ser_id.
        val dados = unrdb.rawQuery(
            "SELECT ser_id, ser_link, ser_id_instituicao, ser_nome_instituicao, ser_maximo_aluno_instituicao FROM Servidores",
            null
        )
        val servidores: MutableList<Servidores> = mutableListOf()
        while (dados.moveToNext()) {
            val registro = Servidores()
            registro.ser_id = dados.getInt(dados.getColumnIndex("ser_id"))
            registro.ser_link = dados.getString(dados.getColumnIndex("ser_link"))
            registro.ser_id_instituicao =
                dados.getLong(dados.getColumnIndex("ser_id_instituicao"))
            registro.ser_nome_instituicao =
                dados.getString(dados.getColumnIndex("ser_nome_instituicao"))
            registro.ser_maximo_aluno_instituicao =
                dados.getInt(dados.getColumnIndex("ser_maximo_aluno_instituicao"))
            servidores.add(registro)
        }
        dados.close()

        // Monta "where" dos projetos
        for (cont in vetIdLocal.indices) {
            // The filter is built by concatenating Int values, so only digits reach the SQL. Ids
            // flagged 1 are projects, and the same index of vetTipo and vetIdLocal must describe
            // the same item. A vetTipo shorter than vetIdLocal throws IndexOutOfBoundsException.
            if (vetTipo[cont] == 1) if (condicao.isEmpty()) condicao =
                "id_local = " + vetIdLocal[cont].toString() else condicao =
                "$condicao OR id_local = " + vetIdLocal[cont].toString()
        }
        // With no project ids the Descricao query is skipped entirely, because an empty condition
        // would leave "AND ()" in the SQL.
        if (condicao.isNotEmpty()) {
            // Captura o status de "leitura" dos projetos atribuídos
            val statusAtribuidas = unrdb.rawQuery("SELECT id_local, status FROM AulaAtribuida", null)
            val vetStatusAtribuidas: MutableList<AulaAtribuida> = mutableListOf()
            while (statusAtribuidas.moveToNext()) {
                val lida = AulaAtribuida()
                lida.id_local = statusAtribuidas.getInt(statusAtribuidas.getColumnIndex("id_local"))
                lida.status = statusAtribuidas.getInt(statusAtribuidas.getColumnIndex("status"))
                vetStatusAtribuidas.add(lida)
            }
            statusAtribuidas.close()
            // The parentheses keep the OR list inside the id_curso_local = 0 filter. Without them
            // only the first id would be tied to that filter.
            val registros = unrdb.rawQuery(
                "SELECT id_local, id_projeto, id_instituicao, instituicao, ser_id, codigo, nome, status, status_online FROM Descricao WHERE id_curso_local = 0 AND (" + condicao + ")" + " ORDER BY codigo",
                null
            )
            while (registros.moveToNext()) {
                val item = Atividades()
                item.id_local = registros.getInt(registros.getColumnIndex("id_local"))
                item.id = registros.getLong(registros.getColumnIndex("id_projeto"))
                item.id_instituicao = registros.getLong(registros.getColumnIndex("id_instituicao"))
                item.instituicao = registros.getString(registros.getColumnIndex("instituicao"))
                item.ser_id = registros.getInt(registros.getColumnIndex("ser_id"))
                item.codigo = registros.getString(registros.getColumnIndex("codigo"))
                item.titulo = registros.getString(registros.getColumnIndex("nome"))
                item.status_online =
                    registros.getInt(registros.getColumnIndex("status_online"))
                item.tipo = 1
                // There is no break here, so if ser_id repeats in Servidores, the last matching
                // server link wins. With no match, servidor stays unset.
                for (j in servidores.indices) {
                    if (servidores[j].ser_id == item.ser_id) {
                        item.servidor = servidores[j].ser_link
                    }
                }
                var existe = 0
                while (existe < vetStatusAtribuidas.size) {
                    // Irá entrar no "if" quando achar o item na lista dos "lidos"
                    if (vetStatusAtribuidas[existe].id_local == item.id_local) {
                        item.status = vetStatusAtribuidas[existe].status
                        // Setting the index to size ends the search after the first match, so if
                        // id_local repeats in AulaAtribuida, the first row read wins.
                        existe = vetStatusAtribuidas.size
                    }
                    existe++
                }
                resultado.add(item)
            }
            registros.close()
        }

        // Monta "where" dos cursos
        condicao = ""
        for (cont in vetIdLocal.indices) {
            // Same construction as for projects, but only ids flagged 2 are kept. For example, ids
            // [5, 9] with types [2, 2] give "id_local = 5 OR id_local = 9".
            if (vetTipo[cont] == 2) if (condicao.isEmpty()) condicao =
                "id_local = " + vetIdLocal[cont].toString() else condicao =
                "$condicao OR id_local = " + vetIdLocal[cont].toString()
        }
        if (condicao.isNotEmpty()) {
            // Captura o status de "leitura" dos cursos atribuídos
            val statusAtribuidos = unrdb.rawQuery("SELECT id_curso_local, status FROM CursosAtribuidos", null)
            val vetStatusAtribuidos: MutableList<CursosAtribuidos> = mutableListOf()
            while (statusAtribuidos.moveToNext()) {
                val lido = CursosAtribuidos()
                lido.id_curso_local = statusAtribuidos.getInt(statusAtribuidos.getColumnIndex("id_curso_local"))
                lido.status = statusAtribuidos.getInt(statusAtribuidos.getColumnIndex("status"))
                vetStatusAtribuidos.add(lido)
            }
            statusAtribuidos.close()
            val registros1 = unrdb.rawQuery(
                "SELECT id_curso_local, id_curso, id_instituicao, instituicao, ser_id, codigo, titulo, status, status_online FROM Cursos WHERE " +
                        condicao + " ORDER BY codigo", null
            )
            while (registros1.moveToNext()) {
                val item = Atividades()
                // For courses, id_local holds id_curso_local, so callers must read it together
                // with tipo.
                item.id_local = registros1.getInt(registros1.getColumnIndex("id_curso_local"))
                item.id = registros1.getLong(registros1.getColumnIndex("id_curso"))
                item.id_instituicao = registros1.getLong(registros1.getColumnIndex("id_instituicao"))
                item.instituicao = registros1.getString(registros1.getColumnIndex("instituicao"))
                item.ser_id = registros1.getInt(registros1.getColumnIndex("ser_id"))
                item.codigo = registros1.getString(registros1.getColumnIndex("codigo"))
                item.titulo = registros1.getString(registros1.getColumnIndex("titulo"))
                item.status_online =
                    registros1.getInt(registros1.getColumnIndex("status_online"))
                item.tipo = 2
                for (j in servidores.indices) {
                    if (servidores[j].ser_id == item.ser_id) {
                        item.servidor = servidores[j].ser_link
                    }
                }
                var existe = 0
                while (existe < vetStatusAtribuidos.size) {
                    // Irá entrar no "if" quando achar o item na lista dos "lidos"
                    if (vetStatusAtribuidos[existe].id_curso_local == item.id_local) {
                        item.status = vetStatusAtribuidos[existe].status
                        // The first matching CursosAtribuidos row sets the status. A course with
                        // no row keeps the default status of Atividades.
                        existe = vetStatusAtribuidos.size
                    }
                    existe++
                }

                // O método a seguir irá garantir que os cursos sejam inseridos por um critério alfabético (ordem de 'codigo')

                // Indica se o curso já foi inserido entre as atividades existentes
                existe = 0
                // The comparison is a case-sensitive String.compareTo, not SQLite collation. With
                // equal codigo values the course lands after every entry already holding that
                // codigo.
                for (j in resultado.indices) {
                    if (resultado[j].codigo.compareTo(item.codigo) > 0) {
                        // Each course goes in front of the first entry whose codigo sorts after
                        // it, so the projects already sorted by the query stay in order and the
                        // courses merge in among them. For example, projects A1, C1 plus course B1
                        // give A1, B1, C1.
                        resultado.add(j, item)
                        existe = 1
                        break
                    }
                }
                // Insere somente se não foi efetuado a inserção nos "if" acima
                if (existe == 0) resultado.add(item)
            }
            registros1.close()
        }
        unrdb.close()
        return resultado
    }
}
