package br.fenrivex.vcandroid.classnetofflinelib

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import br.fenrivex.vcandroid.classnetofflinelib.entidades.SoltarN
import br.fenrivex.vcandroid.classnetofflinelib.entidades.TestesVest
import br.fenrivex.vcandroid.classnetofflinelib.entidades.TestesVestAlt
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Textos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.VotosIndividuos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.VotosObjetos
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

import java.util.ArrayList

class Banco(  context: Context, name: String, factory: SQLiteDatabase.CursorFactory?, version: Int) : SQLiteOpenHelper(context, name, factory, version) {

    /**
     * Returns null both when no row matches and when the read fails, so callers cannot tell an
     * empty screen from an error. A non-null result always holds at least one element.
     */
    fun getListaSoltarN(id_local: Int, tela: String): ArrayList<SoltarN>? {
        var vLista: ArrayList<SoltarN>? = null
        val database = readableDatabase
        try {
            // Every column read below must also appear in this SELECT list. getColumnIndex returns
            // -1 for a missing name, the getter then throws, and the whole call returns null.
            val sql = "SELECT id_local, id_tela, tela, indice, imagem, borda, dica, som, topo, esquerdo, largura, altura, efeito, delay, cor_borda_interna1, cor_borda_interna2, estilo_borda_interna, espessura_borda_interna, cor_borda_central, cor_borda_externa1, cor_borda_externa2, estilo_borda_externa, espessura_borda_externa, cor_fundo, granulacao, transparente, cor_transparente, colar_errado, contador, angulo FROM SoltarN WHERE id_local = ? AND tela = ?"
            // Both values are passed as bound arguments rather than concatenated into the SQL, so
            // quotes in tela cannot change the query. id_local is bound as text.
            val cursor = database.rawQuery(sql, arrayOf(java.lang.String.valueOf(id_local), tela))
            while (cursor.moveToNext()) {
                val veSoltarN = SoltarN()
                veSoltarN.id_local = cursor.getInt(cursor.getColumnIndex("id_local"))
                // id_tela is read as a Long, while id_local is read as an Int. A value that needs
                // more than 32 bits would be cut down by getInt.
                veSoltarN.id_tela = cursor.getLong(cursor.getColumnIndex("id_tela"))
                veSoltarN.tela = cursor.getString(cursor.getColumnIndex("tela"))
                veSoltarN.indice = cursor.getInt(cursor.getColumnIndex("indice"))
                veSoltarN.imagem = cursor.getInt(cursor.getColumnIndex("imagem"))
                veSoltarN.borda = cursor.getInt(cursor.getColumnIndex("borda"))
                veSoltarN.dica = cursor.getInt(cursor.getColumnIndex("dica"))
                veSoltarN.som = cursor.getInt(cursor.getColumnIndex("som"))
                veSoltarN.topo = cursor.getInt(cursor.getColumnIndex("topo"))
                veSoltarN.esquerdo = cursor.getInt(cursor.getColumnIndex("esquerdo"))
                veSoltarN.largura = cursor.getInt(cursor.getColumnIndex("largura"))
                veSoltarN.altura = cursor.getInt(cursor.getColumnIndex("altura"))
                veSoltarN.efeito = cursor.getInt(cursor.getColumnIndex("efeito"))
                veSoltarN.delay = cursor.getInt(cursor.getColumnIndex("delay"))
                veSoltarN.cor_borda_interna1 = cursor.getInt(cursor.getColumnIndex("cor_borda_interna1"))
                veSoltarN.cor_borda_interna2 = cursor.getInt(cursor.getColumnIndex("cor_borda_interna2"))
                veSoltarN.estilo_borda_interna = cursor.getInt(cursor.getColumnIndex("estilo_borda_interna"))
                veSoltarN.espessura_borda_interna = cursor.getInt(cursor.getColumnIndex("espessura_borda_interna"))
                veSoltarN.cor_borda_central = cursor.getInt(cursor.getColumnIndex("cor_borda_central"))
                veSoltarN.cor_borda_externa1 = cursor.getInt(cursor.getColumnIndex("cor_borda_externa1"))
                veSoltarN.cor_borda_externa2 = cursor.getInt(cursor.getColumnIndex("cor_borda_externa2"))
                veSoltarN.estilo_borda_externa = cursor.getInt(cursor.getColumnIndex("estilo_borda_externa"))
                veSoltarN.espessura_borda_externa = cursor.getInt(cursor.getColumnIndex("espessura_borda_externa"))
                veSoltarN.cor_fundo = cursor.getInt(cursor.getColumnIndex("cor_fundo"))
                veSoltarN.granulacao = cursor.getInt(cursor.getColumnIndex("granulacao"))
                veSoltarN.transparente = cursor.getInt(cursor.getColumnIndex("transparente"))
                veSoltarN.cor_transparente = cursor.getInt(cursor.getColumnIndex("cor_transparente"))
                veSoltarN.colar_errado = cursor.getInt(cursor.getColumnIndex("colar_errado"))
                veSoltarN.contador = cursor.getInt(cursor.getColumnIndex("contador"))
                veSoltarN.angulo = cursor.getInt(cursor.getColumnIndex("angulo"))
                // The list is created lazily on the first row, which is why zero matching rows
                // leave the result null rather than an empty list.
                if (vLista == null) {
                    vLista = ArrayList()
                }
                vLista.add(veSoltarN)
            }
            // The cursor is closed only on the normal path. An exception thrown while reading rows
            // skips straight to the catch block.
            cursor.close()
        } catch (ex: Exception) {
            // a failed read returns no list, not a partial one
            vLista = null
            UtilClass.trataErro(ex)
        }
        // This closes the helper's shared database after every call. The next readableDatabase
        // access reopens it, so another thread using the same helper at the same time could have
        // its connection closed underneath it.
        database.close()
        return vLista
    }

    /**
     * Same contract as getListaSoltarN: null means either no rows or a failed read, and a non-null
     * list is never empty.
     */
    fun getListaTestesVest(id_local: Int, tela: String): ArrayList<TestesVest>? {
        var vLista: ArrayList<TestesVest>? = null
        val database = readableDatabase
        try {
            val sql = "SELECT id_local, id_tela, tela, indice, resposta, enunciado, imagem, distancia_h, unicode, centraliza_sel, alin_par, aumenta_par, selecao_x FROM TestesVest WHERE id_local = ? AND tela = ?"
            val cursor = database.rawQuery(sql, arrayOf(java.lang.String.valueOf(id_local), tela))
            while (cursor.moveToNext()) {
                val veTestesVest = TestesVest()
                veTestesVest.id_local = cursor.getInt(cursor.getColumnIndex("id_local"))
                veTestesVest.id_tela = cursor.getLong(cursor.getColumnIndex("id_tela"))
                veTestesVest.tela = cursor.getString(cursor.getColumnIndex("tela"))
                veTestesVest.indice = cursor.getInt(cursor.getColumnIndex("indice"))
                veTestesVest.resposta = cursor.getInt(cursor.getColumnIndex("resposta"))
                veTestesVest.enunciado = cursor.getInt(cursor.getColumnIndex("enunciado"))
                veTestesVest.imagem = cursor.getInt(cursor.getColumnIndex("imagem"))
                veTestesVest.distancia_h = cursor.getInt(cursor.getColumnIndex("distancia_h"))
                veTestesVest.unicode = cursor.getInt(cursor.getColumnIndex("unicode"))
                veTestesVest.centraliza_sel = cursor.getInt(cursor.getColumnIndex("centraliza_sel"))
                veTestesVest.alin_par = cursor.getInt(cursor.getColumnIndex("alin_par"))
                veTestesVest.aumenta_par = cursor.getInt(cursor.getColumnIndex("aumenta_par"))
                veTestesVest.selecao_x = cursor.getInt(cursor.getColumnIndex("selecao_x"))
                if (vLista == null) {
                    vLista = ArrayList()
                }
                vLista!!.add(veTestesVest)
            }
            cursor.close()
        } catch (ex: Exception) {
            // A failure partway through discards the rows already collected, so a caller never
            // sees a partial list.
            vLista = null
            UtilClass.trataErro(ex)
        }
        database.close()
        return vLista
    }

    /**
     * Same contract as the other readers: rows come from TestesVestAlt filtered by id_local and
     * tela, and the result is null when nothing matches or the read fails.
     */
    fun getListaTestesVestAlt(id_local: Int, tela: String): ArrayList<TestesVestAlt>? {
        var vLista: ArrayList<TestesVestAlt>? = null
        val database = readableDatabase
        try {
            val sql = "SELECT id_local, id_tela, tela, indice, indice_obj, topo, esquerdo, largura, altura, alternativa, cor_fundo, barrarolamento, borda, estilofundo, arquivo, cor, italico, negrito, tamanho, fonte, largura_img, altura_img, fundo_img FROM TestesVestAlt WHERE id_local = ? AND tela = ?"
            val cursor = database.rawQuery(sql, arrayOf(java.lang.String.valueOf(id_local), tela))
            while (cursor.moveToNext()) {
                val veTestesVestAlt = TestesVestAlt()
                veTestesVestAlt.id_local = cursor.getInt(cursor.getColumnIndex("id_local"))
                veTestesVestAlt.id_tela = cursor.getLong(cursor.getColumnIndex("id_tela"))
                veTestesVestAlt.tela = cursor.getString(cursor.getColumnIndex("tela"))
                veTestesVestAlt.indice = cursor.getInt(cursor.getColumnIndex("indice"))
                veTestesVestAlt.indice_obj = cursor.getInt(cursor.getColumnIndex("indice_obj"))
                veTestesVestAlt.topo = cursor.getInt(cursor.getColumnIndex("topo"))
                veTestesVestAlt.esquerdo = cursor.getInt(cursor.getColumnIndex("esquerdo"))
                veTestesVestAlt.largura = cursor.getInt(cursor.getColumnIndex("largura"))
                veTestesVestAlt.altura = cursor.getInt(cursor.getColumnIndex("altura"))
                // alternativa, arquivo and fonte are read as strings, unlike the integer columns
                // around them. A NULL value in the table comes back as null here.
                veTestesVestAlt.alternativa = cursor.getString(cursor.getColumnIndex("alternativa"))
                veTestesVestAlt.cor_fundo = cursor.getInt(cursor.getColumnIndex("cor_fundo"))
                veTestesVestAlt.barrarolamento = cursor.getInt(cursor.getColumnIndex("barrarolamento"))
                veTestesVestAlt.borda = cursor.getInt(cursor.getColumnIndex("borda"))
                veTestesVestAlt.estilofundo = cursor.getInt(cursor.getColumnIndex("estilofundo"))
                veTestesVestAlt.arquivo = cursor.getString(cursor.getColumnIndex("arquivo"))
                veTestesVestAlt.cor = cursor.getInt(cursor.getColumnIndex("cor"))
                veTestesVestAlt.italico = cursor.getInt(cursor.getColumnIndex("italico"))
                veTestesVestAlt.negrito = cursor.getInt(cursor.getColumnIndex("negrito"))
                veTestesVestAlt.tamanho = cursor.getInt(cursor.getColumnIndex("tamanho"))
                veTestesVestAlt.fonte = cursor.getString(cursor.getColumnIndex("fonte"))
                veTestesVestAlt.largura_img = cursor.getInt(cursor.getColumnIndex("largura_img"))
                veTestesVestAlt.altura_img = cursor.getInt(cursor.getColumnIndex("altura_img"))
                veTestesVestAlt.fundo_img = cursor.getInt(cursor.getColumnIndex("fundo_img"))

                if (vLista == null) {
                    vLista = ArrayList()
                }
                vLista.add(veTestesVestAlt)
            }
            cursor.close()
        } catch (ex: Exception) {
            vLista = null
            UtilClass.trataErro(ex)
        }
        database.close()
        return vLista
    }

    /**
     * Same contract as the other readers: the result is null on zero rows or on any exception.
     */
    fun getListaTextos(id_local: Int, tela: String): ArrayList<Textos>? {
        var vLista: ArrayList<Textos>? = null
        val database = readableDatabase
        try {
            val sql = "SELECT id_local, id_tela, tela, indice, texto, cor, fonte, tamanho, topo, esquerdo, largura, cor_fundo, altura, arquivo, tipotexto, estilofundo, barrarolamento, borda, inicia_invisivel, externo FROM Textos WHERE id_local = ? AND tela = ?"
            val cursor = database.rawQuery(sql, arrayOf(java.lang.String.valueOf(id_local), tela))
            while (cursor.moveToNext()) {
                val veTextos = Textos()
                veTextos.id_local = cursor.getInt(cursor.getColumnIndex("id_local"))
                veTextos.id_tela = cursor.getLong(cursor.getColumnIndex("id_tela"))
                veTextos.tela = cursor.getString(cursor.getColumnIndex("tela"))
                veTextos.indice = cursor.getInt(cursor.getColumnIndex("indice"))
                // texto and arquivo are read as integers here, while TestesVestAlt reads arquivo
                // as a string. The mapping follows each table's own column type.
                veTextos.texto = cursor.getInt(cursor.getColumnIndex("texto"))
                veTextos.cor = cursor.getInt(cursor.getColumnIndex("cor"))
                veTextos.fonte = cursor.getString(cursor.getColumnIndex("fonte"))
                veTextos.tamanho = cursor.getInt(cursor.getColumnIndex("tamanho"))
                veTextos.topo = cursor.getInt(cursor.getColumnIndex("topo"))
                veTextos.esquerdo = cursor.getInt(cursor.getColumnIndex("esquerdo"))
                veTextos.largura = cursor.getInt(cursor.getColumnIndex("largura"))
                veTextos.cor_fundo = cursor.getInt(cursor.getColumnIndex("cor_fundo"))
                veTextos.altura = cursor.getInt(cursor.getColumnIndex("altura"))
                veTextos.arquivo = cursor.getInt(cursor.getColumnIndex("arquivo"))
                // tipotexto is the only Long among these Textos fields apart from id_tela.
                veTextos.tipotexto = cursor.getLong(cursor.getColumnIndex("tipotexto"))
                veTextos.estilofundo = cursor.getInt(cursor.getColumnIndex("estilofundo"))
                veTextos.barrarolamento = cursor.getInt(cursor.getColumnIndex("barrarolamento"))
                veTextos.borda = cursor.getInt(cursor.getColumnIndex("borda"))
                veTextos.inicia_invisivel = cursor.getInt(cursor.getColumnIndex("inicia_invisivel"))
                veTextos.externo = cursor.getInt(cursor.getColumnIndex("externo"))
                if (vLista == null) {
                    vLista = ArrayList()
                }
                vLista!!.add(veTextos)
            }
            cursor.close()
        } catch (ex: Exception) {
            vLista = null
            UtilClass.trataErro(ex)
        }
        database.close()
        return vLista
    }

    /**
     * This overload filters only by id_local, so it returns the rows for every tela in that local.
     * Use the two-argument overload to narrow the result to one screen.
     */
    fun getListaVotosIndividuos(id_local: Int): ArrayList<VotosIndividuos>? {
        var vLista: ArrayList<VotosIndividuos>? = null
        val database = this.readableDatabase
        try {
            val sql =
                "SELECT id_local, id_projeto, id_tela, projeto, tela, nome, individuo, indice, data, id_urna, codigo, valido FROM VotosIndividuos WHERE id_local = ?"
            // Splitting the decimal text of an Int on commas always yields exactly one element, so
            // this binds the single argument just as arrayOf would.
            val cursor = database.rawQuery(sql, java.lang.String.valueOf(id_local).split(",")
                .toTypedArray<String>())
            while (cursor.moveToNext()) {
                val veVotosIndividuos = VotosIndividuos()
                veVotosIndividuos.id_local = cursor.getInt(cursor.getColumnIndex("id_local"))
                veVotosIndividuos.id_projeto = cursor.getLong(cursor.getColumnIndex("id_projeto"))
                veVotosIndividuos.id_tela = cursor.getLong(cursor.getColumnIndex("id_tela"))
                veVotosIndividuos.projeto = cursor.getString(cursor.getColumnIndex("projeto"))
                veVotosIndividuos.tela = cursor.getString(cursor.getColumnIndex("tela"))
                veVotosIndividuos.nome = cursor.getString(cursor.getColumnIndex("nome"))
                veVotosIndividuos.individuo = cursor.getString(cursor.getColumnIndex("individuo"))
                veVotosIndividuos.indice = cursor.getInt(cursor.getColumnIndex("indice"))
                // data is kept as the raw stored string. No date parsing or format check happens
                // here.
                veVotosIndividuos.data = cursor.getString(cursor.getColumnIndex("data"))
                veVotosIndividuos.id_urna = cursor.getLong(cursor.getColumnIndex("id_urna"))
                veVotosIndividuos.codigo = cursor.getString(cursor.getColumnIndex("codigo"))
                // valido is copied as stored. This query does not filter out rows by their valido
                // value, so invalid rows are returned too.
                veVotosIndividuos.valido = cursor.getInt(cursor.getColumnIndex("valido"))

                if (vLista == null) {
                    vLista = ArrayList()
                }
                vLista!!.add(veVotosIndividuos)
            }
            cursor.close()
        } catch (ex: Exception) {
            vLista = null
            UtilClass.trataErro(ex)
        }

        database.close()
        return vLista
    }

    /**
     * Same columns as the one-argument overload, additionally restricted to a single tela.
     */
    fun getListaVotosIndividuos(id_local: Int, tela: String): ArrayList<VotosIndividuos>? {
        var vLista: ArrayList<VotosIndividuos>? = null
        val database = this.readableDatabase
        try {
            val sql =
                "SELECT id_local, id_projeto, id_tela, projeto, tela, nome, individuo, indice, data, id_urna, codigo, valido FROM VotosIndividuos WHERE id_local = ? AND tela = ?"
            val cursor =
                database.rawQuery(sql, arrayOf(java.lang.String.valueOf(id_local), tela))
            while (cursor.moveToNext()) {
                val veVotosIndividuos = VotosIndividuos()
                veVotosIndividuos.id_local = cursor.getInt(cursor.getColumnIndex("id_local"))
                veVotosIndividuos.id_projeto = cursor.getLong(cursor.getColumnIndex("id_projeto"))
                veVotosIndividuos.id_tela = cursor.getLong(cursor.getColumnIndex("id_tela"))
                veVotosIndividuos.projeto = cursor.getString(cursor.getColumnIndex("projeto"))
                veVotosIndividuos.tela = cursor.getString(cursor.getColumnIndex("tela"))
                veVotosIndividuos.nome = cursor.getString(cursor.getColumnIndex("nome"))
                veVotosIndividuos.individuo = cursor.getString(cursor.getColumnIndex("individuo"))
                veVotosIndividuos.indice = cursor.getInt(cursor.getColumnIndex("indice"))
                veVotosIndividuos.data = cursor.getString(cursor.getColumnIndex("data"))
                veVotosIndividuos.id_urna = cursor.getLong(cursor.getColumnIndex("id_urna"))
                veVotosIndividuos.codigo = cursor.getString(cursor.getColumnIndex("codigo"))
                veVotosIndividuos.valido = cursor.getInt(cursor.getColumnIndex("valido"))

                if (vLista == null) {
                    vLista = ArrayList()
                }
                vLista!!.add(veVotosIndividuos)
            }
            cursor.close()
        } catch (ex: Exception) {
            vLista = null
            UtilClass.trataErro(ex)
        }

        database.close()
        return vLista
    }

    /**
     * Rows come from VotosObjetos for one local and tela. The result is null on zero rows or on
     * any exception.
     */
    fun getListaVotosObjetos(id_local: Int, tela: String): ArrayList<VotosObjetos>? {
        var vLista: ArrayList<VotosObjetos>? = null
        val database = this.readableDatabase
        try {
            val sql =
                "SELECT id_local, id_projeto, id_tela, projeto, tela, nome, indice, contador, id_urna FROM VotosObjetos WHERE id_local = ? AND tela = ?"
            val cursor =
                database.rawQuery(sql, arrayOf(java.lang.String.valueOf(id_local), tela))
            while (cursor.moveToNext()) {
                val veVotosObjetos = VotosObjetos()
                veVotosObjetos.id_local = cursor.getInt(cursor.getColumnIndex("id_local"))
                veVotosObjetos.id_projeto = cursor.getLong(cursor.getColumnIndex("id_projeto"))
                veVotosObjetos.id_tela = cursor.getLong(cursor.getColumnIndex("id_tela"))
                veVotosObjetos.projeto = cursor.getString(cursor.getColumnIndex("projeto"))
                veVotosObjetos.tela = cursor.getString(cursor.getColumnIndex("tela"))
                veVotosObjetos.nome = cursor.getString(cursor.getColumnIndex("nome"))
                veVotosObjetos.indice = cursor.getInt(cursor.getColumnIndex("indice"))
                // contador is read as a Long here, whereas SoltarN reads its contador as an Int.
                veVotosObjetos.contador = cursor.getLong(cursor.getColumnIndex("contador"))
                veVotosObjetos.id_urna = cursor.getLong(cursor.getColumnIndex("id_urna"))

                if (vLista == null) {
                    vLista = ArrayList()
                }
                vLista!!.add(veVotosObjetos)
            }
            cursor.close()
        } catch (ex: Exception) {
            vLista = null
            UtilClass.trataErro(ex)
        }

        database.close()
        return vLista
    }
}
