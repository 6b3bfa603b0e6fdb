package br.fenrivex.vcandroid.classnetofflinelib

import android.content.Context
import android.database.sqlite.SQLiteOpenHelper
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Animacoes
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Arrastar
import br.fenrivex.vcandroid.classnetofflinelib.entidades.ArrastarImagens
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

/**
 * The database name and version come from the companion object. Raising the version is what makes
 * SQLiteOpenHelper run its upgrade path on devices that already have the file.
 */
class Banco(context: Context?) : SQLiteOpenHelper(
    context, Banco.Companion.NOME_BANCO, null,
    Banco.Companion.VERSAO_BANCO
) {
    // Returns null when no row matches or when reading fails.
    fun getListaAnimacoes(id_local: Int, tela: String): ArrayList<Animacoes>? {
        // This stays null unless the whole read finishes. A failure partway through therefore
        // returns null, never a partial list.
        var lista: ArrayList<Animacoes>? = null
        val leitura = this.readableDatabase

        try {
            // Both values are passed as bound arguments, so the text in tela is never pasted into
            // the SQL. id_local is bound as its decimal string, for example 42 becomes "42".
            val c =
                leitura.rawQuery("SELECT id_local, id_tela, tela, indice, borda, topo, esquerdo, altura, largura, exportar_programa, registra_imagem, imagem_avancar, efeito, delay, cor_borda_interna1, cor_borda_interna2, estilo_borda_interna, espessura_borda_interna, cor_borda_central, cor_borda_externa1, cor_borda_externa2, estilo_borda_externa, espessura_borda_externa, cor_fundo, granulacao, cortar_som_programas, sensivel_mouse, transparente, cor_transparente, autosize, link, autoexecutar, tempos_3, programa, imagem, som, rotulo_imagem, enunciado, tempoframe, looping, contador, ativa_contador, nome_contador, mensagem_contador, mensagem_avalia, robo_servomotor, robo_direcao, robo_passo, robo_armazena, robo_acao, robo_intervalo, voto_funcao, duracao, temporefresh, ciclos, interrompe, programamodal, desativado, funcaoativa, mensagem_desativado, anima_anterior, invisivel, avancaraoencerrar, visivelaoexecutar, indice_speech, inicia_invisivel, robo_tempointer, som_posicao, anima_flash, rotaciona, som_inicio_ani, som_fim_anima, duracao_som, executar_apos, invisivel_apos, arquivo_externo, identificador, projeto_vcnet, localiza_anonimo, compartilha FROM Animacoes WHERE id_local = ? AND tela = ?", arrayOf(id_local.toString(), tela))
            // This working list is published to lista only after the loop ends.
            var listaLida = lista

            while (c.moveToNext()) {
                val comp = Animacoes()
                // Columns are looked up by name, so their order in the SELECT can change freely.
                // Every name read below must still appear in the SELECT list, because a missing
                // name gives index -1 and the read fails.
                comp.id_local = c.getInt(c.getColumnIndex("id_local"))
                // id_tela is read as a Long, not an Int like the other ids.
                comp.id_tela = c.getLong(c.getColumnIndex("id_tela"))
                // getString returns null for a NULL column, so tela and the other text fields
                // below may be null.
                comp.tela = c.getString(c.getColumnIndex("tela"))
                comp.indice = c.getInt(c.getColumnIndex("indice"))
                // getInt and getDouble on a NULL column return 0 with SQLite cursors. An absent
                // setting is therefore indistinguishable from an explicit 0.
                comp.borda = c.getInt(c.getColumnIndex("borda"))
                comp.topo = c.getInt(c.getColumnIndex("topo"))
                comp.esquerdo = c.getInt(c.getColumnIndex("esquerdo"))
                comp.altura = c.getInt(c.getColumnIndex("altura"))
                comp.largura = c.getInt(c.getColumnIndex("largura"))
                comp.exportar_programa = c.getInt(c.getColumnIndex("exportar_programa"))
                comp.registra_imagem = c.getInt(c.getColumnIndex("registra_imagem"))
                comp.imagem_avancar = c.getInt(c.getColumnIndex("imagem_avancar"))
                comp.efeito = c.getInt(c.getColumnIndex("efeito"))
                comp.delay = c.getInt(c.getColumnIndex("delay"))
                comp.cor_borda_interna1 = c.getInt(c.getColumnIndex("cor_borda_interna1"))
                comp.cor_borda_interna2 = c.getInt(c.getColumnIndex("cor_borda_interna2"))
                comp.estilo_borda_interna = c.getInt(c.getColumnIndex("estilo_borda_interna"))
                comp.espessura_borda_interna = c.getInt(c.getColumnIndex("espessura_borda_interna"))
                comp.cor_borda_central = c.getInt(c.getColumnIndex("cor_borda_central"))
                comp.cor_borda_externa1 = c.getInt(c.getColumnIndex("cor_borda_externa1"))
                comp.cor_borda_externa2 = c.getInt(c.getColumnIndex("cor_borda_externa2"))
                comp.estilo_borda_externa = c.getInt(c.getColumnIndex("estilo_borda_externa"))
                comp.espessura_borda_externa = c.getInt(c.getColumnIndex("espessura_borda_externa"))
                comp.cor_fundo = c.getInt(c.getColumnIndex("cor_fundo"))
                comp.granulacao = c.getInt(c.getColumnIndex("granulacao"))
                comp.cortar_som_programas = c.getInt(c.getColumnIndex("cortar_som_programas"))
                comp.sensivel_mouse = c.getInt(c.getColumnIndex("sensivel_mouse"))
                comp.transparente = c.getInt(c.getColumnIndex("transparente"))
                comp.cor_transparente = c.getInt(c.getColumnIndex("cor_transparente"))
                comp.autosize = c.getInt(c.getColumnIndex("autosize"))
                comp.link = c.getInt(c.getColumnIndex("link"))
                comp.autoexecutar = c.getInt(c.getColumnIndex("autoexecutar"))
                comp.tempos_3 = c.getInt(c.getColumnIndex("tempos_3"))
                comp.programa = c.getInt(c.getColumnIndex("programa"))
                comp.imagem = c.getInt(c.getColumnIndex("imagem"))
                comp.som = c.getInt(c.getColumnIndex("som"))
                comp.rotulo_imagem = c.getInt(c.getColumnIndex("rotulo_imagem"))
                comp.enunciado = c.getInt(c.getColumnIndex("enunciado"))
                // tempoframe, duracao and temporefresh are the only fractional columns in this
                // table and are read with getDouble. Reading them with getInt would truncate
                // values such as 1.5 to 1.
                comp.tempoframe = c.getDouble(c.getColumnIndex("tempoframe"))
                comp.looping = c.getInt(c.getColumnIndex("looping"))
                comp.contador = c.getInt(c.getColumnIndex("contador"))
                comp.ativa_contador = c.getInt(c.getColumnIndex("ativa_contador"))
                comp.nome_contador = c.getInt(c.getColumnIndex("nome_contador"))
                comp.mensagem_contador = c.getInt(c.getColumnIndex("mensagem_contador"))
                comp.mensagem_avalia = c.getInt(c.getColumnIndex("mensagem_avalia"))
                comp.robo_servomotor = c.getInt(c.getColumnIndex("robo_servomotor"))
                comp.robo_direcao = c.getInt(c.getColumnIndex("robo_direcao"))
                comp.robo_passo = c.getInt(c.getColumnIndex("robo_passo"))
                comp.robo_armazena = c.getInt(c.getColumnIndex("robo_armazena"))
                comp.robo_acao = c.getInt(c.getColumnIndex("robo_acao"))
                comp.robo_intervalo = c.getInt(c.getColumnIndex("robo_intervalo"))
                comp.voto_funcao = c.getInt(c.getColumnIndex("voto_funcao"))
                comp.duracao = c.getDouble(c.getColumnIndex("duracao"))
                comp.temporefresh = c.getDouble(c.getColumnIndex("temporefresh"))
                comp.ciclos = c.getInt(c.getColumnIndex("ciclos"))
                comp.interrompe = c.getInt(c.getColumnIndex("interrompe"))
                comp.programamodal = c.getInt(c.getColumnIndex("programamodal"))
                comp.desativado = c.getInt(c.getColumnIndex("desativado"))
                comp.funcaoativa = c.getInt(c.getColumnIndex("funcaoativa"))
                comp.mensagem_desativado = c.getInt(c.getColumnIndex("mensagem_desativado"))
                comp.anima_anterior = c.getInt(c.getColumnIndex("anima_anterior"))
                comp.invisivel = c.getInt(c.getColumnIndex("invisivel"))
                comp.avancaraoencerrar = c.getInt(c.getColumnIndex("avancaraoencerrar"))
                comp.visivelaoexecutar = c.getInt(c.getColumnIndex("visivelaoexecutar"))
                comp.indice_speech = c.getInt(c.getColumnIndex("indice_speech"))
                comp.inicia_invisivel = c.getInt(c.getColumnIndex("inicia_invisivel"))
                comp.robo_tempointer = c.getInt(c.getColumnIndex("robo_tempointer"))
                comp.som_posicao = c.getInt(c.getColumnIndex("som_posicao"))
                comp.anima_flash = c.getInt(c.getColumnIndex("anima_flash"))
                comp.rotaciona = c.getInt(c.getColumnIndex("rotaciona"))
                comp.som_inicio_ani = c.getInt(c.getColumnIndex("som_inicio_ani"))
                comp.som_fim_anima = c.getInt(c.getColumnIndex("som_fim_anima"))
                comp.duracao_som = c.getInt(c.getColumnIndex("duracao_som"))
                comp.executar_apos = c.getInt(c.getColumnIndex("executar_apos"))
                comp.invisivel_apos = c.getInt(c.getColumnIndex("invisivel_apos"))
                comp.arquivo_externo =
                    c.getString(c.getColumnIndex("arquivo_externo"))
                comp.identificador =
                    c.getString(c.getColumnIndex("identificador"))
                comp.projeto_vcnet = c.getString(c.getColumnIndex("projeto_vcnet"))
                comp.localiza_anonimo = c.getInt(c.getColumnIndex("localiza_anonimo"))
                comp.compartilha = c.getInt(c.getColumnIndex("compartilha"))

                // The list is created on the first row. No rows leaves it null, which matches the
                // null-on-empty contract above.
                if (listaLida == null) {
                    listaLida = ArrayList<Animacoes>()
                }

                listaLida.add(comp)
            }

            // The cursor is closed only on the success path.
            c.close()
            // From here on the caller sees the full list, in cursor order.
            lista = listaLida
        } catch (e: Exception) {
            // Errors are handed to UtilClass.trataErro and not rethrown. The method then returns
            // whatever lista holds at this point, which is null.
            UtilClass.trataErro(e)
        }

        // The database handle from readableDatabase is closed before returning, whether or not the
        // read succeeded.
        leitura.close()
        return lista
    }

    /**
     * Draggable text items for one screen, selected by id_local and tela. This follows the same
     * contract as getListaAnimacoes: null for no rows or on error, otherwise every matching row.
     */
    fun getListaArrastar(id_local: Int, tela: String): ArrayList<Arrastar>? {
        var lista: ArrayList<Arrastar>? = null
        val leitura = this.readableDatabase

        try {
            // Bound parameters keep tela out of the SQL text.
            val c = leitura.rawQuery(
                "SELECT id_local, id_tela, tela, indice, texto, cor, tamanho, topo, esquerdo, largura, altura, fonte, enunciado, selecionarclic, cor_borda_interna1, cor_borda_interna2, estilo_borda_interna, espessura_borda_interna, cor_borda_central, cor_borda_externa1, cor_borda_externa2, estilo_borda_externa, espessura_borda_externa, cor_fundo, fonte3d, espessura_fonte3d, cor_contorno, cor_sombra, espessura_borda, negrito FROM Arrastar WHERE id_local = ? AND tela = ?",
                arrayOf(id_local.toString(), tela)
            )
            // This working list is published only after every row has been read.
            var listaLida = lista

            while (c.moveToNext()) {
                val comp = Arrastar()
                // Values are read by column name, so each name must stay in the SELECT above.
                comp.id_local = c.getInt(c.getColumnIndex("id_local"))
                comp.id_tela = c.getLong(c.getColumnIndex("id_tela"))
                comp.tela = c.getString(c.getColumnIndex("tela"))
                comp.indice = c.getInt(c.getColumnIndex("indice"))
                // texto and fonte are the text columns here and may be null. The numeric fields
                // read 0 when the column is NULL.
                comp.texto = c.getString(c.getColumnIndex("texto"))
                comp.cor = c.getInt(c.getColumnIndex("cor"))
                comp.tamanho = c.getInt(c.getColumnIndex("tamanho"))
                comp.topo = c.getInt(c.getColumnIndex("topo"))
                comp.esquerdo = c.getInt(c.getColumnIndex("esquerdo"))
                comp.largura = c.getInt(c.getColumnIndex("largura"))
                comp.altura = c.getInt(c.getColumnIndex("altura"))
                comp.fonte = c.getString(c.getColumnIndex("fonte"))
                comp.enunciado = c.getInt(c.getColumnIndex("enunciado"))
                comp.selecionarclic = c.getInt(c.getColumnIndex("selecionarclic"))
                comp.cor_borda_interna1 = c.getInt(c.getColumnIndex("cor_borda_interna1"))
                comp.cor_borda_interna2 = c.getInt(c.getColumnIndex("cor_borda_interna2"))
                comp.estilo_borda_interna = c.getInt(c.getColumnIndex("estilo_borda_interna"))
                comp.espessura_borda_interna = c.getInt(c.getColumnIndex("espessura_borda_interna"))
                comp.cor_borda_central = c.getInt(c.getColumnIndex("cor_borda_central"))
                comp.cor_borda_externa1 = c.getInt(c.getColumnIndex("cor_borda_externa1"))
                comp.cor_borda_externa2 = c.getInt(c.getColumnIndex("cor_borda_externa2"))
                comp.estilo_borda_externa = c.getInt(c.getColumnIndex("estilo_borda_externa"))
                comp.espessura_borda_externa = c.getInt(c.getColumnIndex("espessura_borda_externa"))
                comp.cor_fundo = c.getInt(c.getColumnIndex("cor_fundo"))
                comp.fonte3d = c.getInt(c.getColumnIndex("fonte3d"))
                comp.espessura_fonte3d = c.getInt(c.getColumnIndex("espessura_fonte3d"))
                comp.cor_contorno = c.getInt(c.getColumnIndex("cor_contorno"))
                comp.cor_sombra = c.getInt(c.getColumnIndex("cor_sombra"))
                comp.espessura_borda = c.getInt(c.getColumnIndex("espessura_borda"))
                comp.negrito = c.getInt(c.getColumnIndex("negrito"))

                // The list is created lazily so that a screen with no rows yields null.
                if (listaLida == null) {
                    listaLida = ArrayList<Arrastar>()
                }

                listaLida.add(comp)
            }

            c.close()
            // Assigned only after a full, successful read.
            lista = listaLida
        } catch (e: Exception) {
            // Errors are reported through UtilClass.trataErro and swallowed, leaving lista null.
            UtilClass.trataErro(e)
        }

        // The handle is closed whether or not the query succeeded.
        leitura.close()
        return lista
    }

    /**
     * Draggable images for one screen, selected by id_local and tela. It returns null when there
     * are no rows or when reading throws.
     */
    fun getListaArrastarImagens(id_local: Int, tela: String): ArrayList<ArrastarImagens>? {
        var lista: ArrayList<ArrastarImagens>? = null
        val leitura = this.readableDatabase

        try {
            // Arguments are bound in the same order as the placeholders: id_local first, then
            // tela.
            val c = leitura.rawQuery(
                "SELECT id_local, id_tela, tela, indice, borda, topo, esquerdo, largura, altura, efeito, delay, cor_borda_interna1, cor_borda_interna2, estilo_borda_interna, espessura_borda_interna, cor_borda_central, cor_borda_externa1, cor_borda_externa2, estilo_borda_externa, espessura_borda_externa, cor_fundo, granulacao, transparente, cor_transparente, imagem, enunciado, selecionarclic, angulo FROM ArrastarImagens WHERE id_local = ? AND tela = ?",
                arrayOf(id_local.toString(), tela)
            )
            // This working list is handed to lista only once the loop completes.
            var listaLida = lista

            while (c.moveToNext()) {
                val comp = ArrastarImagens()
                // Lookup is by name, so column order in the SELECT is free, but every name read
                // here must be selected.
                comp.id_local = c.getInt(c.getColumnIndex("id_local"))
                comp.id_tela = c.getLong(c.getColumnIndex("id_tela"))
                comp.tela = c.getString(c.getColumnIndex("tela"))
                comp.indice = c.getInt(c.getColumnIndex("indice"))
                comp.borda = c.getInt(c.getColumnIndex("borda"))
                comp.topo = c.getInt(c.getColumnIndex("topo"))
                comp.esquerdo = c.getInt(c.getColumnIndex("esquerdo"))
                comp.largura = c.getInt(c.getColumnIndex("largura"))
                comp.altura = c.getInt(c.getColumnIndex("altura"))
                comp.efeito = c.getInt(c.getColumnIndex("efeito"))
                comp.delay = c.getInt(c.getColumnIndex("delay"))
                comp.cor_borda_interna1 = c.getInt(c.getColumnIndex("cor_borda_interna1"))
                comp.cor_borda_interna2 = c.getInt(c.getColumnIndex("cor_borda_interna2"))
                comp.estilo_borda_interna = c.getInt(c.getColumnIndex("estilo_borda_interna"))
                comp.espessura_borda_interna = c.getInt(c.getColumnIndex("espessura_borda_interna"))
                comp.cor_borda_central = c.getInt(c.getColumnIndex("cor_borda_central"))
                comp.cor_borda_externa1 = c.getInt(c.getColumnIndex("cor_borda_externa1"))
                comp.cor_borda_externa2 = c.getInt(c.getColumnIndex("cor_borda_externa2"))
                comp.estilo_borda_externa = c.getInt(c.getColumnIndex("estilo_borda_externa"))
                comp.espessura_borda_externa = c.getInt(c.getColumnIndex("espessura_borda_externa"))
                comp.cor_fundo = c.getInt(c.getColumnIndex("cor_fundo"))
                comp.granulacao = c.getInt(c.getColumnIndex("granulacao"))
                comp.transparente = c.getInt(c.getColumnIndex("transparente"))
                comp.cor_transparente = c.getInt(c.getColumnIndex("cor_transparente"))
                // imagem holds an integer, not a path or text value.
                comp.imagem = c.getInt(c.getColumnIndex("imagem"))
                comp.enunciado = c.getInt(c.getColumnIndex("enunciado"))
                comp.selecionarclic = c.getInt(c.getColumnIndex("selecionarclic"))
                // angulo is read as an Int, so fractional angles stored in the table arrive
                // truncated.
                comp.angulo = c.getInt(c.getColumnIndex("angulo"))

                // Lazy creation keeps the null-on-empty behaviour shared with the other two
                // readers.
                if (listaLida == null) {
                    listaLida = ArrayList<ArrastarImagens>()
                }

                listaLida.add(comp)
            }

            c.close()
            // Only a completed loop publishes the list.
            lista = listaLida
        } catch (e: Exception) {
            // The exception is logged through UtilClass.trataErro and not propagated, so callers
            // see null.
            UtilClass.trataErro(e)
        }

        // Unlike the other two readers, this one returns without calling leitura.close().
        return lista
    }
}
