package br.fenrivex.vcandroid.classnetofflinelib

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Rotulos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Servidores
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Soltar
import br.fenrivex.vcandroid.classnetofflinelib.entidades.SoltarImagens
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

/**
 * Read-only helper over the local SQLite file. Every query method opens the database through
 * readableDatabase and closes it before returning, so each call reopens it and an open handle is
 * never kept between calls.
 */
class Banco(private val context: Context, name: String,
            factory: SQLiteDatabase.CursorFactory?, version: Int) : SQLiteOpenHelper(context, name, factory, version) {

    /**
     * Returns the labels of one screen, matched on both id_local and tela. It returns null, not an
     * empty list, when no row matches or when any step throws, so callers must handle null in both
     * cases.
     */
    fun getListaRotulos(id_local: Int, tela: String): ArrayList<Rotulos>? {
        var lista: ArrayList<Rotulos>? = null
        var db = readableDatabase
        try {
            // The column names listed here must match the names passed to getColumnIndex below. A
            // name missing from this list makes getColumnIndex return -1, and reading that index
            // throws, which sends the whole call to the catch block and a null result.
            val curs = db.rawQuery("SELECT id_local, id_tela, tela, indice, cor, cor_fundo, estilo, " +
                    "borda, tamanho, topo, esquerdo, largura, altura, link, efeito, delay, " +
                    "cor_borda_interna1, cor_borda_interna2, estilo_borda_interna, espessura_borda_interna, " +
                    "cor_borda_central, cor_borda_externa1, cor_borda_externa2, estilo_borda_externa, " +
                    "espessura_borda_externa, cor_fundo_efeito, fonte3d, espessura_fonte3d, cor_contorno, " +
                    "cor_sombra, centralizado, imagem_visivel, imagem_letra, estilo_letra, estilo_fundo, " +
                    "granulacao, registra_imagem, imagem_avancar, mouse, aula, tempo, tempo_piscagem, " +
                    "italico, negrito, sublinhado, invisivel, sensivel, fonte, rotulo, rotulo_rotulo, " +
                    "som, enunciado, mensagem_avalia, robo_sensor, robo_tempo, robo_sequencia, robo_autoajusta, " +
                    "voto_funcao, desativado, funcaoativa, mensagem_desativado, programa, programamodal, " +
                    "cortar_som_programas, indice_speech, inicia_invisivel, " +
                    "robo_porta, rotulo_flash, rotulo_flash_efeito, " +
                    "angulo, identificador, projeto_vcnet, localiza_anonimo " +
                    "FROM Rotulos WHERE id_local = ? AND tela = ?",
                arrayOf(id_local.toString(), tela))
            // Only published once the whole cursor has been read; an error leaves the result null
            var encontrados: ArrayList<Rotulos>? = lista
            while(curs.moveToNext()) {
                val rotulos = Rotulos()
                rotulos.id_local = curs.getInt(curs.getColumnIndex("id_local"))
                // id_tela is read as a Long here and in the other two screen queries, while
                // id_local is read as an Int.
                rotulos.id_tela = curs.getLong(curs.getColumnIndex("id_tela"))
                rotulos.tela = curs.getString(curs.getColumnIndex("tela"))
                rotulos.indice = curs.getInt(curs.getColumnIndex("indice"))
                rotulos.cor = curs.getInt(curs.getColumnIndex("cor"))
                rotulos.cor_fundo = curs.getInt(curs.getColumnIndex("cor_fundo"))
                rotulos.estilo = curs.getInt(curs.getColumnIndex("estilo"))
                rotulos.borda = curs.getInt(curs.getColumnIndex("borda"))
                // tamanho, tempo and tempo_piscagem are read as Double in this table.
                // getListaSoltar reads its own tamanho column with getInt.
                rotulos.tamanho = curs.getDouble(curs.getColumnIndex("tamanho"))
                rotulos.topo = curs.getInt(curs.getColumnIndex("topo"))
                rotulos.esquerdo = curs.getInt(curs.getColumnIndex("esquerdo"))
                rotulos.largura = curs.getInt(curs.getColumnIndex("largura"))
                rotulos.altura = curs.getInt(curs.getColumnIndex("altura"))
                rotulos.link = curs.getInt(curs.getColumnIndex("link"))
                rotulos.efeito = curs.getInt(curs.getColumnIndex("efeito"))
                rotulos.delay = curs.getInt(curs.getColumnIndex("delay"))
                rotulos.cor_borda_interna1 = curs.getInt(curs.getColumnIndex("cor_borda_interna1"))
                rotulos.cor_borda_interna2 = curs.getInt(curs.getColumnIndex("cor_borda_interna2"))
                rotulos.estilo_borda_interna = curs.getInt(curs.getColumnIndex("estilo_borda_interna"))
                rotulos.espessura_borda_interna = curs.getInt(curs.getColumnIndex("espessura_borda_interna"))
                rotulos.cor_borda_central = curs.getInt(curs.getColumnIndex("cor_borda_central"))
                rotulos.cor_borda_externa1 = curs.getInt(curs.getColumnIndex("cor_borda_externa1"))
                rotulos.cor_borda_externa2 = curs.getInt(curs.getColumnIndex("cor_borda_externa2"))
                rotulos.estilo_borda_externa = curs.getInt(curs.getColumnIndex("estilo_borda_externa"))
                rotulos.espessura_borda_externa = curs.getInt(curs.getColumnIndex("espessura_borda_externa"))
                rotulos.cor_fundo_efeito = curs.getInt(curs.getColumnIndex("cor_fundo_efeito"))
                rotulos.fonte3d = curs.getInt(curs.getColumnIndex("fonte3d"))
                rotulos.espessura_fonte3d = curs.getInt(curs.getColumnIndex("espessura_fonte3d"))
                rotulos.cor_contorno = curs.getInt(curs.getColumnIndex("cor_contorno"))
                rotulos.cor_sombra = curs.getInt(curs.getColumnIndex("cor_sombra"))
                rotulos.centralizado = curs.getInt(curs.getColumnIndex("centralizado"))
                rotulos.imagem_visivel = curs.getInt(curs.getColumnIndex("imagem_visivel"))
                rotulos.imagem_letra = curs.getInt(curs.getColumnIndex("imagem_letra"))
                rotulos.estilo_letra = curs.getInt(curs.getColumnIndex("estilo_letra"))
                rotulos.estilo_fundo = curs.getInt(curs.getColumnIndex("estilo_fundo"))
                rotulos.granulacao = curs.getInt(curs.getColumnIndex("granulacao"))
                rotulos.registra_imagem = curs.getInt(curs.getColumnIndex("registra_imagem"))
                rotulos.imagem_avancar = curs.getInt(curs.getColumnIndex("imagem_avancar"))
                rotulos.mouse = curs.getInt(curs.getColumnIndex("mouse"))
                rotulos.aula = curs.getString(curs.getColumnIndex("aula"))
                rotulos.tempo = curs.getDouble(curs.getColumnIndex("tempo"))
                rotulos.tempo_piscagem = curs.getDouble(curs.getColumnIndex("tempo_piscagem"))
                rotulos.italico = curs.getInt(curs.getColumnIndex("italico"))
                rotulos.negrito = curs.getInt(curs.getColumnIndex("negrito"))
                rotulos.sublinhado = curs.getInt(curs.getColumnIndex("sublinhado"))
                rotulos.invisivel = curs.getInt(curs.getColumnIndex("invisivel"))
                rotulos.sensivel = curs.getInt(curs.getColumnIndex("sensivel"))
                rotulos.fonte = curs.getString(curs.getColumnIndex("fonte"))
                rotulos.rotulo = curs.getInt(curs.getColumnIndex("rotulo"))
                rotulos.rotulo_rotulo = curs.getInt(curs.getColumnIndex("rotulo_rotulo"))
                rotulos.som = curs.getInt(curs.getColumnIndex("som"))
                rotulos.enunciado = curs.getInt(curs.getColumnIndex("enunciado"))
                rotulos.mensagem_avalia = curs.getInt(curs.getColumnIndex("mensagem_avalia"))
                rotulos.robo_sensor = curs.getInt(curs.getColumnIndex("robo_sensor"))
                rotulos.robo_tempo = curs.getInt(curs.getColumnIndex("robo_tempo"))
                rotulos.robo_sequencia = curs.getInt(curs.getColumnIndex("robo_sequencia"))
                rotulos.robo_autoajusta = curs.getInt(curs.getColumnIndex("robo_autoajusta"))
                rotulos.voto_funcao = curs.getInt(curs.getColumnIndex("voto_funcao"))
                rotulos.desativado = curs.getInt(curs.getColumnIndex("desativado"))
                rotulos.funcaoativa = curs.getInt(curs.getColumnIndex("funcaoativa"))
                rotulos.mensagem_desativado = curs.getInt(curs.getColumnIndex("mensagem_desativado"))
                rotulos.programa = curs.getInt(curs.getColumnIndex("programa"))
                rotulos.programamodal = curs.getInt(curs.getColumnIndex("programamodal"))
                rotulos.cortar_som_programas = curs.getInt(curs.getColumnIndex("cortar_som_programas"))
                rotulos.indice_speech = curs.getInt(curs.getColumnIndex("indice_speech"))
                rotulos.inicia_invisivel = curs.getInt(curs.getColumnIndex("inicia_invisivel"))
                rotulos.robo_porta = curs.getInt(curs.getColumnIndex("robo_porta"))
                rotulos.rotulo_flash = curs.getInt(curs.getColumnIndex("rotulo_flash"))
                rotulos.rotulo_flash_efeito = curs.getInt(curs.getColumnIndex("rotulo_flash_efeito"))
                rotulos.angulo = curs.getInt(curs.getColumnIndex("angulo"))
                // identificador, projeto_vcnet, aula, fonte and tela are the only text fields in
                // this row. The rest are read as numbers.
                rotulos.identificador = curs.getString(curs.getColumnIndex("identificador"))
                rotulos.projeto_vcnet = curs.getString(curs.getColumnIndex("projeto_vcnet"))
                rotulos.localiza_anonimo = curs.getInt(curs.getColumnIndex("localiza_anonimo"))
                // The list is created only when the first row arrives. With zero rows, encontrados
                // stays null and so does the returned value.
                if(encontrados == null) encontrados = ArrayList()
                encontrados.add(rotulos)
            }
            // The cursor is closed only on the normal path. The catch block below does not reach
            // this line.
            curs.close()
            // The result is assigned only after the loop ends, so a failure partway through never
            // returns a partial list.
            lista = encontrados
        } catch(e: Exception) {
            // Errors are handed to UtilClass.trataErro and not rethrown. The caller sees only a
            // null return.
            UtilClass.trataErro(e)
        }
        // This runs on both the success path and the error path, because the catch block does not
        // leave the method.
        db.close()
        return lista
    }

    /**
     * Unlike the screen queries, this has no try/catch, so a query or column error propagates to
     * the caller. With no rows it returns an empty list, never null.
     */
    fun getListaServidores(): ArrayList<Servidores> {
        val lista: ArrayList<Servidores> = ArrayList()
        val db = readableDatabase
        // No filter is applied, so every stored server row is returned, in the order SQLite yields
        // them.
        val curs = db.rawQuery("SELECT ser_id, ser_link, ser_id_instituicao, ser_nome_instituicao, " +
                "ser_maximo_aluno_instituicao FROM Servidores", null)
        while(curs.moveToNext()) {
            val servidores = Servidores()
            servidores.ser_id = curs.getInt(curs.getColumnIndex("ser_id"))
            servidores.ser_link = curs.getString(curs.getColumnIndex("ser_link"))
            // ser_id_instituicao is read as a Long, while ser_id and ser_maximo_aluno_instituicao
            // are read as Int.
            servidores.ser_id_instituicao = curs.getLong(curs.getColumnIndex("ser_id_instituicao"))
            servidores.ser_nome_instituicao = curs.getString(curs.getColumnIndex("ser_nome_instituicao"))
            servidores.ser_maximo_aluno_instituicao = curs.getInt(curs.getColumnIndex("ser_maximo_aluno_instituicao"))
            lista.add(servidores)
        }
        curs.close()
        // If anything above throws, neither the cursor nor the database is closed here.
        db.close()
        return lista
    }

    /**
     * Same contract as getListaRotulos: it returns rows for one id_local and tela pair. The result
     * is null both when nothing matches and when an exception is handled.
     */
    fun getListaSoltar(id_local: Int, tela: String): ArrayList<Soltar>? {
        var lista: ArrayList<Soltar>? = null
        val db = readableDatabase
        try {
            // id_local is bound as its decimal text together with tela, through query arguments
            // rather than string concatenation, so tela is never parsed as SQL.
            val curs = db.rawQuery("SELECT id_local, id_tela, tela, indice, texto, dica, cor, " +
                    "fonte, tamanho, topo, esquerdo, largura, altura, som, colar_errado, " +
                    "cor_borda_interna1, cor_borda_interna2, estilo_borda_interna, espessura_borda_interna, " +
                    "cor_borda_central, cor_borda_externa1, cor_borda_externa2, estilo_borda_externa, " +
                    "espessura_borda_externa, cor_fundo, fonte3d, espessura_fonte3d, cor_contorno, " +
                    "cor_sombra, espessura_borda, negrito FROM Soltar WHERE id_local = ? AND tela = ?",
                arrayOf(id_local.toString(), tela))
            // encontrados starts as null, and the list is allocated on the first row. An empty
            // result therefore stays null.
            var encontrados: ArrayList<Soltar>? = lista
            while (curs.moveToNext()) {
                val soltar = Soltar()
                soltar.id_local = curs.getInt(curs.getColumnIndex("id_local"))
                soltar.id_tela = curs.getLong(curs.getColumnIndex("id_tela"))
                soltar.tela = curs.getString(curs.getColumnIndex("tela"))
                soltar.indice = curs.getInt(curs.getColumnIndex("indice"))
                soltar.texto = curs.getString(curs.getColumnIndex("texto"))
                soltar.dica = curs.getInt(curs.getColumnIndex("dica"))
                soltar.cor = curs.getInt(curs.getColumnIndex("cor"))
                soltar.fonte = curs.getString(curs.getColumnIndex("fonte"))
                // tamanho is read as an Int for this table, unlike the Double read in
                // getListaRotulos.
                soltar.tamanho = curs.getInt(curs.getColumnIndex("tamanho"))
                soltar.topo = curs.getInt(curs.getColumnIndex("topo"))
                soltar.esquerdo = curs.getInt(curs.getColumnIndex("esquerdo"))
                soltar.largura = curs.getInt(curs.getColumnIndex("largura"))
                soltar.altura = curs.getInt(curs.getColumnIndex("altura"))
                soltar.som = curs.getInt(curs.getColumnIndex("som"))
                soltar.colar_errado = curs.getInt(curs.getColumnIndex("colar_errado"))
                soltar.cor_borda_interna1 = curs.getInt(curs.getColumnIndex("cor_borda_interna1"))
                soltar.cor_borda_interna2 = curs.getInt(curs.getColumnIndex("cor_borda_interna2"))
                soltar.estilo_borda_interna = curs.getInt(curs.getColumnIndex("estilo_borda_interna"))
                soltar.espessura_borda_interna = curs.getInt(curs.getColumnIndex("espessura_borda_interna"))
                soltar.cor_borda_central = curs.getInt(curs.getColumnIndex("cor_borda_central"))
                soltar.cor_borda_externa1 = curs.getInt(curs.getColumnIndex("cor_borda_externa1"))
                soltar.cor_borda_externa2 = curs.getInt(curs.getColumnIndex("cor_borda_externa2"))
                soltar.estilo_borda_externa = curs.getInt(curs.getColumnIndex("estilo_borda_externa"))
                soltar.espessura_borda_externa = curs.getInt(curs.getColumnIndex("espessura_borda_externa"))
                soltar.cor_fundo = curs.getInt(curs.getColumnIndex("cor_fundo"))
                soltar.fonte3d = curs.getInt(curs.getColumnIndex("fonte3d"))
                soltar.espessura_fonte3d = curs.getInt(curs.getColumnIndex("espessura_fonte3d"))
                soltar.cor_contorno = curs.getInt(curs.getColumnIndex("cor_contorno"))
                soltar.cor_sombra = curs.getInt(curs.getColumnIndex("cor_sombra"))
                soltar.espessura_borda = curs.getInt(curs.getColumnIndex("espessura_borda"))
                soltar.negrito = curs.getInt(curs.getColumnIndex("negrito"))
                if (encontrados == null) encontrados = ArrayList()
                encontrados.add(soltar)
            }
            // Closed only when the loop finishes without an exception.
            curs.close()
            // Assigned after the full read, so callers get either every matching row or null.
            lista = encontrados
        } catch(e: Exception) {
            UtilClass.trataErro(e)
        }
        // Reached on both paths, since the catch block only reports the error.
        db.close()
        return lista
    }

    /**
     * Returns the image drop targets of one screen. It follows the same null-on-empty and
     * null-on-error rules as getListaSoltar.
     */
    fun getListaSoltarImagens(id_local: Int, tela: String): ArrayList<SoltarImagens>? {
        var lista: ArrayList<SoltarImagens>? = null
        val db = readableDatabase
        try {
            // Each column read below must appear in this SELECT. Adding a field means changing
            // both this list and the matching getColumnIndex call.
            val curs = db.rawQuery("SELECT id_local, id_tela, tela, indice, imagem, borda, dica, " +
                    "som, topo, esquerdo, largura, altura, efeito, delay, cor_borda_interna1, " +
                    "cor_borda_interna2, estilo_borda_interna, espessura_borda_interna, " +
                    "cor_borda_central, cor_borda_externa1, cor_borda_externa2, estilo_borda_externa, " +
                    "espessura_borda_externa, cor_fundo, granulacao, transparente, cor_transparente, " +
                    "colar_errado, angulo FROM SoltarImagens WHERE id_local = ? AND tela = ?",
                arrayOf(id_local.toString(), tela))
            // Stays null until the first row is read, so a screen with no images yields null.
            var encontrados: ArrayList<SoltarImagens>? = lista
            while (curs.moveToNext()) {
                val imagens = SoltarImagens()
                imagens.id_local = curs.getInt(curs.getColumnIndex("id_local"))
                imagens.id_tela = curs.getLong(curs.getColumnIndex("id_tela"))
                imagens.tela = curs.getString(curs.getColumnIndex("tela"))
                imagens.indice = curs.getInt(curs.getColumnIndex("indice"))
                // imagem is read as an Int, not as image data.
                imagens.imagem = curs.getInt(curs.getColumnIndex("imagem"))
                imagens.borda = curs.getInt(curs.getColumnIndex("borda"))
                imagens.dica = curs.getInt(curs.getColumnIndex("dica"))
                imagens.som = curs.getInt(curs.getColumnIndex("som"))
                imagens.topo = curs.getInt(curs.getColumnIndex("topo"))
                imagens.esquerdo = curs.getInt(curs.getColumnIndex("esquerdo"))
                imagens.largura = curs.getInt(curs.getColumnIndex("largura"))
                imagens.altura = curs.getInt(curs.getColumnIndex("altura"))
                imagens.efeito = curs.getInt(curs.getColumnIndex("efeito"))
                imagens.delay = curs.getInt(curs.getColumnIndex("delay"))
                imagens.cor_borda_interna1 = curs.getInt(curs.getColumnIndex("cor_borda_interna1"))
                imagens.cor_borda_interna2 = curs.getInt(curs.getColumnIndex("cor_borda_interna2"))
                imagens.estilo_borda_interna = curs.getInt(curs.getColumnIndex("estilo_borda_interna"))
                imagens.espessura_borda_interna = curs.getInt(curs.getColumnIndex("espessura_borda_interna"))
                imagens.cor_borda_central = curs.getInt(curs.getColumnIndex("cor_borda_central"))
                imagens.cor_borda_externa1 = curs.getInt(curs.getColumnIndex("cor_borda_externa1"))
                imagens.cor_borda_externa2 = curs.getInt(curs.getColumnIndex("cor_borda_externa2"))
                imagens.estilo_borda_externa = curs.getInt(curs.getColumnIndex("estilo_borda_externa"))
                imagens.espessura_borda_externa = curs.getInt(curs.getColumnIndex("espessura_borda_externa"))
                imagens.cor_fundo = curs.getInt(curs.getColumnIndex("cor_fundo"))
                imagens.granulacao = curs.getInt(curs.getColumnIndex("granulacao"))
                // transparente and cor_transparente are both read as plain Int values, like the
                // other style fields.
                imagens.transparente = curs.getInt(curs.getColumnIndex("transparente"))
                imagens.cor_transparente = curs.getInt(curs.getColumnIndex("cor_transparente"))
                imagens.colar_errado = curs.getInt(curs.getColumnIndex("colar_errado"))
                imagens.angulo = curs.getInt(curs.getColumnIndex("angulo"))
                if (encontrados == null) encontrados = ArrayList()
                encontrados.add(imagens)
            }
            // Closed only on the success path.
            curs.close()
            // Published only after every row has been read.
            lista = encontrados
        } catch(e: Exception) {
            UtilClass.trataErro(e)
        }
        // The database closes after a handled error too, because the catch block falls through to
        // here.
        db.close()
        return lista
    }

}
