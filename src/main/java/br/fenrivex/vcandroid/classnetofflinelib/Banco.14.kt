package br.fenrivex.vcandroid.classnetofflinelib

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import br.fenrivex.vcandroid.classnetofflinelib.entidades.GirasEfeitos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.ImagensEfeitos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Liga1
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Liga2
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

/**
 * Reads lists of screen elements (effects, images and links) from the local database.
 */
class Banco(context: Context) : SQLiteOpenHelper(
    context,
    Banco.DATABASE_NAME,
    null,
    Banco.DATABASE_VERSION
) {

    /**
     * Returns every GirasEfeitos row whose id_local and tela both match, in the order the cursor
     * yields them. The result is null, never an empty list, both when no row matches and when
     * reading fails, so callers must treat null as "nothing to show" rather than only as an error.
     */
    fun getListaGirasEfeitos(id_local: Int, tela: String): ArrayList<GirasEfeitos>? {
        // Stays null unless the whole read finishes, so a failure part-way through never hands
        // back a half-filled list.
        var lista: ArrayList<GirasEfeitos>? = null
        // The database handle is taken before the try block, so a failure while opening it is not
        // caught by trataErro and reaches the caller.
        val db: SQLiteDatabase = readableDatabase
        try {
            // Each name listed here must match a name passed to getColumnIndex below. A column
            // read in the loop but not selected here has no index in the cursor.
            val campos = "id_local, id_tela, tela, indice, resposta, topo, esquerdo, largura, altura, efeito, delay, cor_borda_interna1, cor_borda_interna2, estilo_borda_interna, espessura_borda_interna, cor_borda_central, cor_borda_externa1, cor_borda_externa2, estilo_borda_externa, espessura_borda_externa, cor_fundo, granulacao, transparente, cor_transparente, imagem, enunciado, fig1, borda_central"
            // Only the table name and the two filter column names come from constants. Both filter
            // values travel as bound arguments, so no text from tela is ever spliced into the SQL.
            val sql = "SELECT $campos FROM $TABELA_GIRAS_EFEITOS WHERE $CAMPO_ID_LOCAL = ? AND $CAMPO_TELA = ?"
            // Bound arguments are always strings, so id_local goes in as its decimal text, for
            // example 12 becomes "12". The order must match the two placeholders: id_local first,
            // tela second.
            val array = arrayOf(id_local.toString(), tela)
            val cursor: Cursor = db.rawQuery(sql, array)
            // Only published after the whole cursor was read; on error the result stays null
            var resultado: ArrayList<GirasEfeitos>? = lista
            // A new instance is built on each pass, so every element of the list is a separate
            // object and no row overwrites another.
            var item: GirasEfeitos
            while (cursor.moveToNext()) {
                item = GirasEfeitos()
                item.id_local = cursor.getInt(cursor.getColumnIndex("id_local"))
                item.id_tela = cursor.getLong(cursor.getColumnIndex("id_tela"))
                // tela is the only text column in this entity. Every other column is read as a
                // number, and id_tela is read as a Long.
                item.tela = cursor.getString(cursor.getColumnIndex("tela"))
                item.indice = cursor.getInt(cursor.getColumnIndex("indice"))
                item.resposta = cursor.getInt(cursor.getColumnIndex("resposta"))
                item.topo = cursor.getInt(cursor.getColumnIndex("topo"))
                item.esquerdo = cursor.getInt(cursor.getColumnIndex("esquerdo"))
                item.largura = cursor.getInt(cursor.getColumnIndex("largura"))
                item.altura = cursor.getInt(cursor.getColumnIndex("altura"))
                item.efeito = cursor.getInt(cursor.getColumnIndex("efeito"))
                item.delay = cursor.getInt(cursor.getColumnIndex("delay"))
                item.cor_borda_interna1 = cursor.getInt(cursor.getColumnIndex("cor_borda_interna1"))
                item.cor_borda_interna2 = cursor.getInt(cursor.getColumnIndex("cor_borda_interna2"))
                item.estilo_borda_interna = cursor.getInt(cursor.getColumnIndex("estilo_borda_interna"))
                item.espessura_borda_interna = cursor.getInt(cursor.getColumnIndex("espessura_borda_interna"))
                item.cor_borda_central = cursor.getInt(cursor.getColumnIndex("cor_borda_central"))
                item.cor_borda_externa1 = cursor.getInt(cursor.getColumnIndex("cor_borda_externa1"))
                item.cor_borda_externa2 = cursor.getInt(cursor.getColumnIndex("cor_borda_externa2"))
                item.estilo_borda_externa = cursor.getInt(cursor.getColumnIndex("estilo_borda_externa"))
                item.espessura_borda_externa = cursor.getInt(cursor.getColumnIndex("espessura_borda_externa"))
                item.cor_fundo = cursor.getInt(cursor.getColumnIndex("cor_fundo"))
                item.granulacao = cursor.getInt(cursor.getColumnIndex("granulacao"))
                item.transparente = cursor.getInt(cursor.getColumnIndex("transparente"))
                item.cor_transparente = cursor.getInt(cursor.getColumnIndex("cor_transparente"))
                item.imagem = cursor.getInt(cursor.getColumnIndex("imagem"))
                item.enunciado = cursor.getInt(cursor.getColumnIndex("enunciado"))
                item.fig1 = cursor.getInt(cursor.getColumnIndex("fig1"))
                item.borda_central = cursor.getInt(cursor.getColumnIndex("borda_central"))
                // The list is created only when the first row arrives. This is why a query with no
                // matches returns null instead of an empty list.
                if (resultado == null) {
                    resultado = ArrayList()
                }
                resultado.add(item)
            }
            // Reached only when every row was read. If any cursor access throws, control jumps to
            // the catch block and this line does not run.
            cursor.close()
            // Publishing the result here, after the cursor is closed, is what keeps lista null on
            // any failure earlier in the block.
            lista = resultado
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }
        // Runs on both the success path and the error path, so every call to this method ends with
        // the database closed.
        db.close()
        // Null means either no matching rows or a failure. The two cases cannot be told apart from
        // the return value alone.
        return lista
    }

    /**
     * Same contract as getListaGirasEfeitos: rows filtered by id_local and tela, and null when
     * nothing matches or when reading fails.
     */
    fun getListaImagensEfeitos(id_local: Int, tela: String): ArrayList<ImagensEfeitos>? {
        var lista: ArrayList<ImagensEfeitos>? = null
        val db: SQLiteDatabase = readableDatabase
        try {
            // This is the widest column list in the class. The rule from the other readers still
            // holds: every name read in the loop must appear here with exactly the same spelling.
            val campos = "id_local, id_tela, tela, indice, borda, exportar_programa, topo, esquerdo, largura, altura, registra_imagem, imagem_avancar, efeito, delay, cor_borda_interna1, cor_borda_interna2, estilo_borda_interna, espessura_borda_interna, cor_borda_central, cor_borda_externa1, cor_borda_externa2, estilo_borda_externa, espessura_borda_externa, cor_fundo, granulacao, cortar_som_programas, mouse, transparente, cor_transparente, autosize, link, imagem_mousemove, imagem, programa, rotulo_imagem, imagem_click, som, enunciado, mensagem_avalia, voto_funcao, programamodal, funcaoativa, jogomemoria, indice_speech, inicia_invisivel, transparente_xy, transparente_x, transparente_y, imagem_flash, imagem_flash_efeito, angulo, identificador, projeto_vcnet, localiza_anonimo"
            val sql = "SELECT $campos FROM $TABELA_IMAGENS_EFEITOS WHERE $CAMPO_ID_LOCAL = ? AND $CAMPO_TELA = ?"
            val array = arrayOf(id_local.toString(), tela)
            val cursor: Cursor = db.rawQuery(sql, array)
            // Stays null until the first row, for the same reason as in the other readers.
            var resultado: ArrayList<ImagensEfeitos>? = lista
            var item: ImagensEfeitos
            while (cursor.moveToNext()) {
                item = ImagensEfeitos()
                item.id_local = cursor.getInt(cursor.getColumnIndex("id_local"))
                item.id_tela = cursor.getLong(cursor.getColumnIndex("id_tela"))
                item.tela = cursor.getString(cursor.getColumnIndex("tela"))
                item.indice = cursor.getInt(cursor.getColumnIndex("indice"))
                item.borda = cursor.getInt(cursor.getColumnIndex("borda"))
                item.exportar_programa = cursor.getInt(cursor.getColumnIndex("exportar_programa"))
                item.topo = cursor.getInt(cursor.getColumnIndex("topo"))
                item.esquerdo = cursor.getInt(cursor.getColumnIndex("esquerdo"))
                item.largura = cursor.getInt(cursor.getColumnIndex("largura"))
                item.altura = cursor.getInt(cursor.getColumnIndex("altura"))
                item.registra_imagem = cursor.getInt(cursor.getColumnIndex("registra_imagem"))
                item.imagem_avancar = cursor.getInt(cursor.getColumnIndex("imagem_avancar"))
                item.efeito = cursor.getInt(cursor.getColumnIndex("efeito"))
                item.delay = cursor.getInt(cursor.getColumnIndex("delay"))
                item.cor_borda_interna1 = cursor.getInt(cursor.getColumnIndex("cor_borda_interna1"))
                item.cor_borda_interna2 = cursor.getInt(cursor.getColumnIndex("cor_borda_interna2"))
                item.estilo_borda_interna = cursor.getInt(cursor.getColumnIndex("estilo_borda_interna"))
                item.espessura_borda_interna = cursor.getInt(cursor.getColumnIndex("espessura_borda_interna"))
                item.cor_borda_central = cursor.getInt(cursor.getColumnIndex("cor_borda_central"))
                item.cor_borda_externa1 = cursor.getInt(cursor.getColumnIndex("cor_borda_externa1"))
                item.cor_borda_externa2 = cursor.getInt(cursor.getColumnIndex("cor_borda_externa2"))
                item.estilo_borda_externa = cursor.getInt(cursor.getColumnIndex("estilo_borda_externa"))
                item.espessura_borda_externa = cursor.getInt(cursor.getColumnIndex("espessura_borda_externa"))
                item.cor_fundo = cursor.getInt(cursor.getColumnIndex("cor_fundo"))
                item.granulacao = cursor.getInt(cursor.getColumnIndex("granulacao"))
                item.cortar_som_programas = cursor.getInt(cursor.getColumnIndex("cortar_som_programas"))
                item.mouse = cursor.getInt(cursor.getColumnIndex("mouse"))
                item.transparente = cursor.getInt(cursor.getColumnIndex("transparente"))
                item.cor_transparente = cursor.getInt(cursor.getColumnIndex("cor_transparente"))
                item.autosize = cursor.getInt(cursor.getColumnIndex("autosize"))
                item.link = cursor.getInt(cursor.getColumnIndex("link"))
                item.imagem_mousemove = cursor.getInt(cursor.getColumnIndex("imagem_mousemove"))
                item.imagem = cursor.getInt(cursor.getColumnIndex("imagem"))
                item.programa = cursor.getInt(cursor.getColumnIndex("programa"))
                item.rotulo_imagem = cursor.getInt(cursor.getColumnIndex("rotulo_imagem"))
                item.imagem_click = cursor.getInt(cursor.getColumnIndex("imagem_click"))
                item.som = cursor.getInt(cursor.getColumnIndex("som"))
                item.enunciado = cursor.getInt(cursor.getColumnIndex("enunciado"))
                item.mensagem_avalia = cursor.getInt(cursor.getColumnIndex("mensagem_avalia"))
                item.voto_funcao = cursor.getInt(cursor.getColumnIndex("voto_funcao"))
                item.programamodal = cursor.getInt(cursor.getColumnIndex("programamodal"))
                item.funcaoativa = cursor.getInt(cursor.getColumnIndex("funcaoativa"))
                item.jogomemoria = cursor.getInt(cursor.getColumnIndex("jogomemoria"))
                item.indice_speech = cursor.getInt(cursor.getColumnIndex("indice_speech"))
                item.inicia_invisivel = cursor.getInt(cursor.getColumnIndex("inicia_invisivel"))
                item.transparente_xy = cursor.getInt(cursor.getColumnIndex("transparente_xy"))
                item.transparente_x = cursor.getInt(cursor.getColumnIndex("transparente_x"))
                item.transparente_y = cursor.getInt(cursor.getColumnIndex("transparente_y"))
                item.imagem_flash = cursor.getInt(cursor.getColumnIndex("imagem_flash"))
                item.imagem_flash_efeito = cursor.getInt(cursor.getColumnIndex("imagem_flash_efeito"))
                item.angulo = cursor.getInt(cursor.getColumnIndex("angulo"))
                // identificador and projeto_vcnet are read as text, unlike the numeric columns
                // around them. Changing their entity types would require changing these getters
                // too.
                item.identificador = cursor.getString(cursor.getColumnIndex("identificador"))
                item.projeto_vcnet = cursor.getString(cursor.getColumnIndex("projeto_vcnet"))
                item.localiza_anonimo = cursor.getInt(cursor.getColumnIndex("localiza_anonimo"))
                if (resultado == null) {
                    resultado = ArrayList()
                }
                resultado.add(item)
            }
            cursor.close()
            // Assigned only after the loop and the close both succeed.
            lista = resultado
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }
        db.close()
        return lista
    }

    /**
     * Reads Liga1 rows for one id_local and tela. It returns null when no row matches or when
     * reading fails, never an empty list.
     */
    fun getListaLiga1(id_local: Int, tela: String): ArrayList<Liga1>? {
        var lista: ArrayList<Liga1>? = null
        val db: SQLiteDatabase = readableDatabase
        try {
            // Here altura comes before largura, unlike the GirasEfeitos list. Values are fetched
            // by name, not by position, so the order in this list does not affect which field gets
            // which value.
            val campos = "id_local, id_tela, tela, indice, borda, topo, esquerdo, altura, largura, efeito, delay, cor_borda_interna1, cor_borda_interna2, estilo_borda_interna, espessura_borda_interna, cor_borda_central, cor_borda_externa1, cor_borda_externa2, estilo_borda_externa, espessura_borda_externa, cor_fundo, granulacao, transparente, cor_transparente, liga_anterior, liga_primeiro, cor_linha, espessura_linha, estilo_linha, imagem, som, enunciado, liga_errado, clicar, associasom_obj, desabilita_liga2, angulo"
            val sql = "SELECT $campos FROM $TABELA_LIGA_1 WHERE $CAMPO_ID_LOCAL = ? AND $CAMPO_TELA = ?"
            val array = arrayOf(id_local.toString(), tela)
            val cursor: Cursor = db.rawQuery(sql, array)
            var resultado: ArrayList<Liga1>? = lista
            var item: Liga1
            while (cursor.moveToNext()) {
                item = Liga1()
                item.id_local = cursor.getInt(cursor.getColumnIndex("id_local"))
                item.id_tela = cursor.getLong(cursor.getColumnIndex("id_tela"))
                item.tela = cursor.getString(cursor.getColumnIndex("tela"))
                item.indice = cursor.getInt(cursor.getColumnIndex("indice"))
                item.borda = cursor.getInt(cursor.getColumnIndex("borda"))
                item.topo = cursor.getInt(cursor.getColumnIndex("topo"))
                item.esquerdo = cursor.getInt(cursor.getColumnIndex("esquerdo"))
                item.altura = cursor.getInt(cursor.getColumnIndex("altura"))
                item.largura = cursor.getInt(cursor.getColumnIndex("largura"))
                item.efeito = cursor.getInt(cursor.getColumnIndex("efeito"))
                item.delay = cursor.getInt(cursor.getColumnIndex("delay"))
                item.cor_borda_interna1 = cursor.getInt(cursor.getColumnIndex("cor_borda_interna1"))
                item.cor_borda_interna2 = cursor.getInt(cursor.getColumnIndex("cor_borda_interna2"))
                item.estilo_borda_interna = cursor.getInt(cursor.getColumnIndex("estilo_borda_interna"))
                item.espessura_borda_interna = cursor.getInt(cursor.getColumnIndex("espessura_borda_interna"))
                item.cor_borda_central = cursor.getInt(cursor.getColumnIndex("cor_borda_central"))
                item.cor_borda_externa1 = cursor.getInt(cursor.getColumnIndex("cor_borda_externa1"))
                item.cor_borda_externa2 = cursor.getInt(cursor.getColumnIndex("cor_borda_externa2"))
                item.estilo_borda_externa = cursor.getInt(cursor.getColumnIndex("estilo_borda_externa"))
                item.espessura_borda_externa = cursor.getInt(cursor.getColumnIndex("espessura_borda_externa"))
                item.cor_fundo = cursor.getInt(cursor.getColumnIndex("cor_fundo"))
                item.granulacao = cursor.getInt(cursor.getColumnIndex("granulacao"))
                item.transparente = cursor.getInt(cursor.getColumnIndex("transparente"))
                item.cor_transparente = cursor.getInt(cursor.getColumnIndex("cor_transparente"))
                // The liga_*, linha and desabilita_liga2 columns exist only in Liga1 and Liga2.
                // They are not selected by the two effect readers.
                item.liga_anterior = cursor.getInt(cursor.getColumnIndex("liga_anterior"))
                item.liga_primeiro = cursor.getInt(cursor.getColumnIndex("liga_primeiro"))
                item.cor_linha = cursor.getInt(cursor.getColumnIndex("cor_linha"))
                item.espessura_linha = cursor.getInt(cursor.getColumnIndex("espessura_linha"))
                item.estilo_linha = cursor.getInt(cursor.getColumnIndex("estilo_linha"))
                item.imagem = cursor.getInt(cursor.getColumnIndex("imagem"))
                item.som = cursor.getInt(cursor.getColumnIndex("som"))
                item.enunciado = cursor.getInt(cursor.getColumnIndex("enunciado"))
                item.liga_errado = cursor.getInt(cursor.getColumnIndex("liga_errado"))
                item.clicar = cursor.getInt(cursor.getColumnIndex("clicar"))
                item.associasom_obj = cursor.getInt(cursor.getColumnIndex("associasom_obj"))
                item.desabilita_liga2 = cursor.getInt(cursor.getColumnIndex("desabilita_liga2"))
                item.angulo = cursor.getInt(cursor.getColumnIndex("angulo"))
                if (resultado == null) {
                    resultado = ArrayList()
                }
                resultado.add(item)
            }
            cursor.close()
            // Same publish-after-success step as in the other readers, so a partial read never
            // escapes.
            lista = resultado
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }
        db.close()
        return lista
    }

    /**
     * Reads Liga2 rows for one id_local and tela. It follows the same null-on-empty and
     * null-on-failure rule as the other three readers.
     */
    fun getListaLiga2(id_local: Int, tela: String): ArrayList<Liga2>? {
        var lista: ArrayList<Liga2>? = null
        val db: SQLiteDatabase = readableDatabase
        try {
            // This is a narrower set than Liga1: it has no enunciado, liga_errado, clicar or
            // desabilita_liga2. Each name here must still match the getColumnIndex calls below.
            val campos = "id_local, id_tela, tela, indice, imagem, borda, topo, esquerdo, altura, largura, som, efeito, delay, cor_borda_interna1, cor_borda_interna2, estilo_borda_interna, espessura_borda_interna, cor_borda_central, cor_borda_externa1, cor_borda_externa2, estilo_borda_externa, espessura_borda_externa, cor_fundo, granulacao, transparente, cor_transparente, liga_anterior, liga_primeiro, cor_linha, espessura_linha, estilo_linha, associasom_obj, angulo"
            val sql = "SELECT $campos FROM $TABELA_LIGA_2 WHERE $CAMPO_ID_LOCAL = ? AND $CAMPO_TELA = ?"
            val array = arrayOf(id_local.toString(), tela)
            val cursor: Cursor = db.rawQuery(sql, array)
            var resultado: ArrayList<Liga2>? = lista
            var item: Liga2
            while (cursor.moveToNext()) {
                item = Liga2()
                item.id_local = cursor.getInt(cursor.getColumnIndex("id_local"))
                item.id_tela = cursor.getLong(cursor.getColumnIndex("id_tela"))
                item.tela = cursor.getString(cursor.getColumnIndex("tela"))
                item.indice = cursor.getInt(cursor.getColumnIndex("indice"))
                item.imagem = cursor.getInt(cursor.getColumnIndex("imagem"))
                item.borda = cursor.getInt(cursor.getColumnIndex("borda"))
                item.topo = cursor.getInt(cursor.getColumnIndex("topo"))
                item.esquerdo = cursor.getInt(cursor.getColumnIndex("esquerdo"))
                item.altura = cursor.getInt(cursor.getColumnIndex("altura"))
                item.largura = cursor.getInt(cursor.getColumnIndex("largura"))
                item.som = cursor.getInt(cursor.getColumnIndex("som"))
                item.efeito = cursor.getInt(cursor.getColumnIndex("efeito"))
                item.delay = cursor.getInt(cursor.getColumnIndex("delay"))
                item.cor_borda_interna1 = cursor.getInt(cursor.getColumnIndex("cor_borda_interna1"))
                item.cor_borda_interna2 = cursor.getInt(cursor.getColumnIndex("cor_borda_interna2"))
                item.estilo_borda_interna = cursor.getInt(cursor.getColumnIndex("estilo_borda_interna"))
                item.espessura_borda_interna = cursor.getInt(cursor.getColumnIndex("espessura_borda_interna"))
                item.cor_borda_central = cursor.getInt(cursor.getColumnIndex("cor_borda_central"))
                item.cor_borda_externa1 = cursor.getInt(cursor.getColumnIndex("cor_borda_externa1"))
                item.cor_borda_externa2 = cursor.getInt(cursor.getColumnIndex("cor_borda_externa2"))
                item.estilo_borda_externa = cursor.getInt(cursor.getColumnIndex("estilo_borda_externa"))
                item.espessura_borda_externa = cursor.getInt(cursor.getColumnIndex("espessura_borda_externa"))
                item.cor_fundo = cursor.getInt(cursor.getColumnIndex("cor_fundo"))
                item.granulacao = cursor.getInt(cursor.getColumnIndex("granulacao"))
                item.transparente = cursor.getInt(cursor.getColumnIndex("transparente"))
                item.cor_transparente = cursor.getInt(cursor.getColumnIndex("cor_transparente"))
                item.liga_anterior = cursor.getInt(cursor.getColumnIndex("liga_anterior"))
                item.liga_primeiro = cursor.getInt(cursor.getColumnIndex("liga_primeiro"))
                item.cor_linha = cursor.getInt(cursor.getColumnIndex("cor_linha"))
                item.espessura_linha = cursor.getInt(cursor.getColumnIndex("espessura_linha"))
                item.estilo_linha = cursor.getInt(cursor.getColumnIndex("estilo_linha"))
                item.associasom_obj = cursor.getInt(cursor.getColumnIndex("associasom_obj"))
                item.angulo = cursor.getInt(cursor.getColumnIndex("angulo"))
                if (resultado == null) {
                    resultado = ArrayList()
                }
                resultado.add(item)
            }
            cursor.close()
            // Assigned only when the whole cursor was read and closed without an exception.
            lista = resultado
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }
        db.close()
        return lista
    }

    /**
     * These table and column names are spliced straight into the SQL text. Each one must match the
     * schema exactly, because a wrong name surfaces only at run time as an exception that
     * trataErro handles, and the reader then returns null.
     */
    companion object {
        private const val TABELA_GIRAS_EFEITOS = "GirasEfeitos"
        private const val TABELA_IMAGENS_EFEITOS = "ImagensEfeitos"
        private const val TABELA_LIGA_1 = "Liga1"
        private const val TABELA_LIGA_2 = "Liga2"

        /**
         * Shared by all four readers, so renaming one of these columns in the schema requires
         * changing only this constant. The literal names in each campos string must also stay in
         * step with it.
         */
        private const val CAMPO_ID_LOCAL = "id_local"
        private const val CAMPO_TELA = "tela"
    }
}
