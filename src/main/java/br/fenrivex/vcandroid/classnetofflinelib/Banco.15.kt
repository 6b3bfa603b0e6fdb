package br.fenrivex.vcandroid.classnetofflinelib

import android.content.Context
import android.database.sqlite.SQLiteOpenHelper
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Linhas
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objcaminho
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objenunciado
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objfilme
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objimagem
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objlink
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objsom
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objtexto
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Posicao
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

// The getLista* methods read rows from the local tables into lists of entities,
// for a given location and screen; they return null when no row matches.
class Banco private constructor(contexto: Context) : SQLiteOpenHelper(contexto, Parametros.NOME_BANCO, null, Parametros.VERSAO_BANCO) {

    fun getListaLinhas(id_local: Int, tela: String): ArrayList<Linhas>? {
        // Returns null, not an empty list, both when no row matches and when the query fails.
        // Callers cannot tell these two cases apart and must null-check before iterating.
        var lista: ArrayList<Linhas>? = null
        val db = this.readableDatabase
        try {
            // id_local is passed as a bound string argument and tela as a bound argument. Neither
            // value is spliced into the SQL text.
            val cursor = db.rawQuery("""SELECT id_local, id_tela, tela, indice, cor, estilo,
                    espessura, x1, y1, x2, y2 FROM Linhas WHERE id_local = ? AND tela = ?""",
                    arrayOf(id_local.toString(), tela))
            while (cursor.moveToNext()) {
                val o = Linhas()
                // getColumnIndex is looked up again for every row and column. The column names
                // must match the SELECT list exactly, because a missing name gives -1 and the read
                // then throws, which turns the whole result into null.
                o.id_local = cursor.getInt(cursor.getColumnIndex("id_local"))
                o.id_tela = cursor.getLong(cursor.getColumnIndex("id_tela"))
                o.tela = cursor.getString(cursor.getColumnIndex("tela"))
                o.indice = cursor.getInt(cursor.getColumnIndex("indice"))
                o.cor = cursor.getInt(cursor.getColumnIndex("cor"))
                o.estilo = cursor.getInt(cursor.getColumnIndex("estilo"))
                o.espessura = cursor.getInt(cursor.getColumnIndex("espessura"))
                o.x1 = cursor.getInt(cursor.getColumnIndex("x1"))
                o.y1 = cursor.getInt(cursor.getColumnIndex("y1"))
                o.x2 = cursor.getInt(cursor.getColumnIndex("x2"))
                o.y2 = cursor.getInt(cursor.getColumnIndex("y2"))
                // The list is created only on the first row, so a screen with no lines yields null
                // rather than an empty list.
                if (lista == null) {
                    lista = ArrayList()
                }
                lista.add(o)
            }
            cursor.close()
        } catch (e: Exception) {
            UtilClass.trataErro(e)
            // Any rows already read are discarded. A partial result is never returned.
            return null
        } finally {
            // The database is closed after every call, on success and on failure, so each call
            // reopens it through readableDatabase.
            db.close()
        }
        return lista
    }

    /**
     * Rows come back grouped by tipoobj and then indice, and within each group in cam_indice
     * order. A consumer can therefore rebuild each path by reading consecutive rows until tipoobj
     * or indice changes.
     */
    fun getListaObjcaminho(id_local: Int, tela: String): ArrayList<Objcaminho>? {
        var lista: ArrayList<Objcaminho>? = null
        val db = this.readableDatabase
        try {
            // The ORDER BY is what keeps the points of one path contiguous and in sequence.
            // Removing it would leave the row order up to SQLite.
            val cursor = db.rawQuery("""SELECT id_local, id_tela, tela, tipoobj, indice,
                    cam_indice, cam_x, cam_y FROM Objcaminho WHERE id_local = ? AND tela = ?
                    ORDER BY tipoobj, indice, cam_indice""",
                    arrayOf(id_local.toString(), tela))
            while (cursor.moveToNext()) {
                val o = Objcaminho()
                o.id_local = cursor.getInt(cursor.getColumnIndex("id_local"))
                o.id_tela = cursor.getLong(cursor.getColumnIndex("id_tela"))
                o.tela = cursor.getString(cursor.getColumnIndex("tela"))
                // tipoobj is read as a long here and in the other object tables, while indice is
                // read as an int.
                o.tipoobj = cursor.getLong(cursor.getColumnIndex("tipoobj"))
                o.indice = cursor.getInt(cursor.getColumnIndex("indice"))
                o.cam_indice = cursor.getInt(cursor.getColumnIndex("cam_indice"))
                o.cam_x = cursor.getInt(cursor.getColumnIndex("cam_x"))
                o.cam_y = cursor.getInt(cursor.getColumnIndex("cam_y"))
                if (lista == null) {
                    lista = ArrayList()
                }
                lista.add(o)
            }
            cursor.close()
        } catch (e: Exception) {
            UtilClass.trataErro(e)
            return null
        } finally {
            db.close()
        }
        return lista
    }

    /**
     * This overload filters only by id_local, so it returns the statements of every screen of that
     * location. The tela field on each entity tells which screen it belongs to.
     */
    fun getListaObjenunciado(id_local: Int): ArrayList<Objenunciado>? {
        var lista: ArrayList<Objenunciado>? = null
        val db = this.readableDatabase
        // Unlike most readers in this class, this one has no finally block, so the database stays
        // open after the call.
        try {
            val cursor = db.rawQuery("""SELECT id_local, id_tela, tela, tipoobj, indice, peso,
                    enunciado, descritivo FROM Objenunciado WHERE id_local = ?""",
                    arrayOf(id_local.toString()))
            while (cursor.moveToNext()) {
                val o = Objenunciado()
                o.id_local = cursor.getInt(cursor.getColumnIndex("id_local"))
                o.id_tela = cursor.getLong(cursor.getColumnIndex("id_tela"))
                o.tela = cursor.getString(cursor.getColumnIndex("tela"))
                o.tipoobj = cursor.getLong(cursor.getColumnIndex("tipoobj"))
                o.indice = cursor.getInt(cursor.getColumnIndex("indice"))
                // peso is read as a double, so fractional weights from the table are kept.
                o.peso = cursor.getDouble(cursor.getColumnIndex("peso"))
                o.enunciado = cursor.getString(cursor.getColumnIndex("enunciado"))
                o.descritivo = cursor.getString(cursor.getColumnIndex("descritivo"))
                if (lista == null) {
                    lista = ArrayList()
                }
                lista.add(o)
            }
            cursor.close()
        } catch (e: Exception) {
            UtilClass.trataErro(e)
            return null
        }
        return lista
    }

    fun getListaObjenunciado(id_local: Int, tela: String): ArrayList<Objenunciado>? {
        var lista: ArrayList<Objenunciado>? = null
        val db = this.readableDatabase
        try {
            // This is the same query as the location-wide overload, narrowed to a single screen
            // with AND tela = ?.
            val cursor = db.rawQuery("""SELECT id_local, id_tela, tela, tipoobj, indice, peso,
                    enunciado, descritivo FROM Objenunciado WHERE id_local = ?
                    AND tela = ?""",
                    arrayOf(id_local.toString(), tela))
            while (cursor.moveToNext()) {
                val o = Objenunciado()
                o.id_local = cursor.getInt(cursor.getColumnIndex("id_local"))
                o.id_tela = cursor.getLong(cursor.getColumnIndex("id_tela"))
                o.tela = cursor.getString(cursor.getColumnIndex("tela"))
                o.tipoobj = cursor.getLong(cursor.getColumnIndex("tipoobj"))
                o.indice = cursor.getInt(cursor.getColumnIndex("indice"))
                o.peso = cursor.getDouble(cursor.getColumnIndex("peso"))
                o.enunciado = cursor.getString(cursor.getColumnIndex("enunciado"))
                o.descritivo = cursor.getString(cursor.getColumnIndex("descritivo"))
                if (lista == null) {
                    lista = ArrayList()
                }
                lista.add(o)
            }
            cursor.close()
        } catch (e: Exception) {
            UtilClass.trataErro(e)
            return null
        }
        return lista
    }

    fun getListaObjfilme(id_local: Int, tela: String): ArrayList<Objfilme>? {
        var lista: ArrayList<Objfilme>? = null
        val db = this.readableDatabase
        try {
            val cursor = db.rawQuery("""SELECT id_local, id_tela, tela, tipoobj, indice,
                    arquivo FROM Objfilme WHERE id_local = ? AND tela = ?""",
                    arrayOf(id_local.toString(), tela))
            while (cursor.moveToNext()) {
                val o = Objfilme()
                o.id_local = cursor.getInt(cursor.getColumnIndex("id_local"))
                o.id_tela = cursor.getLong(cursor.getColumnIndex("id_tela"))
                o.tela = cursor.getString(cursor.getColumnIndex("tela"))
                o.tipoobj = cursor.getLong(cursor.getColumnIndex("tipoobj"))
                o.indice = cursor.getInt(cursor.getColumnIndex("indice"))
                o.arquivo = cursor.getString(cursor.getColumnIndex("arquivo"))
                if (lista == null) {
                    lista = ArrayList()
                }
                lista.add(o)
            }
            cursor.close()
        } catch (e: Exception) {
            UtilClass.trataErro(e)
            return null
        } finally {
            db.close()
        }
        return lista
    }

    fun getListaObjimagem(id_local: Int, tela: String): ArrayList<Objimagem>? {
        var lista: ArrayList<Objimagem>? = null
        val db = this.readableDatabase
        try {
            // Images are ordered by tipoobj and then posicao, not by indice. Callers that draw in
            // list order therefore layer images by posicao within each object type.
            val cursor = db.rawQuery("""SELECT id_local, id_tela, tela, tipoobj, indice,
                    posicao, arquivo FROM Objimagem WHERE id_local = ? AND tela = ?
                    ORDER BY tipoobj, posicao""",
                    arrayOf(id_local.toString(), tela))
            while (cursor.moveToNext()) {
                val o = Objimagem()
                o.id_local = cursor.getInt(cursor.getColumnIndex("id_local"))
                o.id_tela = cursor.getLong(cursor.getColumnIndex("id_tela"))
                o.tela = cursor.getString(cursor.getColumnIndex("tela"))
                o.tipoobj = cursor.getLong(cursor.getColumnIndex("tipoobj"))
                o.indice = cursor.getInt(cursor.getColumnIndex("indice"))
                o.posicao = cursor.getInt(cursor.getColumnIndex("posicao"))
                o.arquivo = cursor.getString(cursor.getColumnIndex("arquivo"))
                if (lista == null) {
                    lista = ArrayList()
                }
                lista.add(o)
            }
            cursor.close()
        } catch (e: Exception) {
            UtilClass.trataErro(e)
            return null
        } finally {
            db.close()
        }
        return lista
    }

    fun getListaObjlink(id_local: Int, tela: String): ArrayList<Objlink>? {
        var lista: ArrayList<Objlink>? = null
        val db = this.readableDatabase
        try {
            // linkretorno is read as a long and condicao as an int. Both are copied as stored,
            // with no interpretation here.
            val cursor = db.rawQuery("""SELECT id_local, id_tela, tela, tipoobj, indice, link,
                    linkretorno, condicao FROM Objlink WHERE id_local = ? AND tela = ?""",
                    arrayOf(id_local.toString(), tela))
            while (cursor.moveToNext()) {
                val o = Objlink()
                o.id_local = cursor.getInt(cursor.getColumnIndex("id_local"))
                o.id_tela = cursor.getLong(cursor.getColumnIndex("id_tela"))
                o.tela = cursor.getString(cursor.getColumnIndex("tela"))
                o.tipoobj = cursor.getLong(cursor.getColumnIndex("tipoobj"))
                o.indice = cursor.getInt(cursor.getColumnIndex("indice"))
                o.link = cursor.getString(cursor.getColumnIndex("link"))
                o.linkretorno = cursor.getLong(cursor.getColumnIndex("linkretorno"))
                o.condicao = cursor.getInt(cursor.getColumnIndex("condicao"))
                if (lista == null) {
                    lista = ArrayList()
                }
                lista.add(o)
            }
            cursor.close()
        } catch (e: Exception) {
            UtilClass.trataErro(e)
            return null
        } finally {
            db.close()
        }
        return lista
    }

    fun getListaObjsom(id_local: Int, tela: String): ArrayList<Objsom>? {
        var lista: ArrayList<Objsom>? = null
        val db = this.readableDatabase
        try {
            val cursor = db.rawQuery("""SELECT id_local, id_tela, tela, tipoobj, indice,
                    arquivo FROM Objsom WHERE id_local = ? AND tela = ?""",
                    arrayOf(id_local.toString(), tela))
            while (cursor.moveToNext()) {
                val o = Objsom()
                o.id_local = cursor.getInt(cursor.getColumnIndex("id_local"))
                o.id_tela = cursor.getLong(cursor.getColumnIndex("id_tela"))
                o.tela = cursor.getString(cursor.getColumnIndex("tela"))
                o.tipoobj = cursor.getLong(cursor.getColumnIndex("tipoobj"))
                o.indice = cursor.getInt(cursor.getColumnIndex("indice"))
                o.arquivo = cursor.getString(cursor.getColumnIndex("arquivo"))
                if (lista == null) {
                    lista = ArrayList()
                }
                lista.add(o)
            }
            cursor.close()
        } catch (e: Exception) {
            UtilClass.trataErro(e)
            return null
        } finally {
            db.close()
        }
        return lista
    }

    fun getListaObjtexto(id_local: Int, tela: String): ArrayList<Objtexto>? {
        var lista: ArrayList<Objtexto>? = null
        val db = this.readableDatabase
        try {
            // This query has no ORDER BY, so the order of the texts is whatever SQLite returns.
            // Any caller that needs them by posicao has to sort them itself.
            val cursor = db.rawQuery("""SELECT id_local, id_tela, tela, indice, tipoobj, posicao,
                    texto FROM Objtexto WHERE id_local = ? AND tela = ?""",
                    arrayOf(id_local.toString(), tela))
            while (cursor.moveToNext()) {
                val o = Objtexto()
                o.id_local = cursor.getInt(cursor.getColumnIndex("id_local"))
                o.id_tela = cursor.getLong(cursor.getColumnIndex("id_tela"))
                o.tela = cursor.getString(cursor.getColumnIndex("tela"))
                o.indice = cursor.getInt(cursor.getColumnIndex("indice"))
                o.tipoobj = cursor.getLong(cursor.getColumnIndex("tipoobj"))
                o.posicao = cursor.getInt(cursor.getColumnIndex("posicao"))
                o.texto = cursor.getString(cursor.getColumnIndex("texto"))
                if (lista == null) {
                    lista = ArrayList()
                }
                lista.add(o)
            }
            cursor.close()
        } catch (e: Exception) {
            UtilClass.trataErro(e)
            return null
        } finally {
            db.close()
        }
        return lista
    }

    /**
     * Positions are returned in ascending posicao order. This is the only reader whose sequence is
     * driven by that column alone.
     */
    fun getListaPosicao(id_local: Int, tela: String): ArrayList<Posicao>? {
        var lista: ArrayList<Posicao>? = null
        val db = this.readableDatabase
        try {
            val cursor = db.rawQuery("""SELECT id_local, id_tela, tela, posicao, objeto, indice,
                    exercicio FROM Posicao WHERE id_local = ? AND tela = ? ORDER BY posicao""",
                    arrayOf(id_local.toString(), tela))
            while (cursor.moveToNext()) {
                val o = Posicao()
                o.id_local = cursor.getInt(cursor.getColumnIndex("id_local"))
                o.id_tela = cursor.getLong(cursor.getColumnIndex("id_tela"))
                o.tela = cursor.getString(cursor.getColumnIndex("tela"))
                o.posicao = cursor.getInt(cursor.getColumnIndex("posicao"))
                // objeto is read as a string, while the object tables identify their type with the
                // numeric tipoobj.
                o.objeto = cursor.getString(cursor.getColumnIndex("objeto"))
                o.indice = cursor.getInt(cursor.getColumnIndex("indice"))
                // exercicio is copied as an int, with no range checked here.
                o.exercicio = cursor.getInt(cursor.getColumnIndex("exercicio"))
                if (lista == null) {
                    lista = ArrayList()
                }
                lista.add(o)
            }
            cursor.close()
        } catch (e: Exception) {
            UtilClass.trataErro(e)
            return null
        } finally {
            db.close()
        }
        return lista
    }

}
