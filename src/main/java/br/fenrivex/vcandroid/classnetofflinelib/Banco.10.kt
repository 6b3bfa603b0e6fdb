package br.fenrivex.vcandroid.classnetofflinelib

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Cursos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtiv
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtivEnquete
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtivEnqueteUsu
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtivUsu
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass
import java.util.Date

// Local SQLite database helper; among others, it reads course,
// activity, poll and user-progress rows.
class Banco(context: Context) : SQLiteOpenHelper(context, "vcclassnet", null, 3) {

    /**
     * Returns null, not an empty list, when the student has no courses or the query throws;
     * callers must handle null in both cases.
     */
    fun getListaCursos(id_aluno_local: Int): ArrayList<Cursos>? {
        var lista: ArrayList<Cursos>? = null
        val banco = this.readableDatabase
        try
        {
            // Binding the id as a "?" argument keeps it out of the SQL text; Android's rawQuery
            // takes only string arguments, so the Int is concatenated onto "" first.
            var cursor = banco.rawQuery("SELECT id_curso_local, ser_id, status, instituicao, id_aluno_local, status_online, id_curso, id_instituicao, id_autor, codigo"+
                    ", titulo, inicio, fim, formaexecucao, publico, tiponota, path_curso, automatricula, pago, senha_auto, permite_baixar FROM Cursos where id_aluno_local = ? ", arrayOf(""+id_aluno_local))
            while(cursor.moveToNext())
            {
                var curso = Cursos()
                curso.id_curso_local = cursor.getInt(cursor.getColumnIndex("id_curso_local"))
                curso.ser_id = cursor.getInt(cursor.getColumnIndex("ser_id"))
                curso.status = cursor.getInt(cursor.getColumnIndex("status"))
                curso.instituicao = cursor.getString(cursor.getColumnIndex("instituicao"))
                curso.id_aluno_local = cursor.getInt(cursor.getColumnIndex("id_aluno_local"))
                curso.status_online = cursor.getInt(cursor.getColumnIndex("status_online"))
                curso.id_curso = cursor.getLong(cursor.getColumnIndex("id_curso"))
                curso.id_instituicao = cursor.getLong(cursor.getColumnIndex("id_instituicao"))
                curso.id_autor = cursor.getLong(cursor.getColumnIndex("id_autor"))
                curso.codigo = cursor.getString(cursor.getColumnIndex("codigo"))
                curso.titulo = cursor.getString(cursor.getColumnIndex("titulo"))
                // Dates are stored as epoch milliseconds. A SQL NULL reads back as 0 from getLong,
                // giving 1970-01-01 rather than a null Date.
                curso.inicio = Date(cursor.getLong(cursor.getColumnIndex("inicio")))
                curso.fim = Date(cursor.getLong(cursor.getColumnIndex("fim")))
                curso.formaexecucao = cursor.getInt(cursor.getColumnIndex("formaexecucao"))
                curso.publico = cursor.getInt(cursor.getColumnIndex("publico"))
                curso.tiponota = cursor.getInt(cursor.getColumnIndex("tiponota"))
                curso.path_curso = cursor.getString(cursor.getColumnIndex("path_curso"))
                curso.automatricula = cursor.getInt(cursor.getColumnIndex("automatricula"))
                curso.pago = cursor.getInt(cursor.getColumnIndex("pago"))
                curso.senha_auto = cursor.getString(cursor.getColumnIndex("senha_auto"))
                curso.permite_baixar = cursor.getInt(cursor.getColumnIndex("permite_baixar"))
                // The list is created only when the first row arrives, so a query that matches
                // nothing leaves the result null.
                if (lista==null)
                    lista = ArrayList()
                lista.add(curso)
            }
            cursor.close()
        } catch (ex:Exception) {
            UtilClass.trataErro(ex)
        }
        // Closing here closes the helper's shared database handle. Another caller holding the same
        // handle from readableDatabase loses it too.
        banco.close()
        return lista
    }

    fun getListaCursosAtiv(id_curso_local: Int): ArrayList<CursosAtiv>? {
        var lista: ArrayList<CursosAtiv>? = null
        val banco = this.readableDatabase
        try
        {
            var cursor = banco.rawQuery("SELECT id_curso_local, id_ativ, id_curso, sequencia, tipoativ, id_projeto, codprojeto, texto"+
            ", url, titulo, largura, altura, datalimite, dataprevista, computar_nota, peso_bonus, obrigatorio, tempo_estimado, formato_envio, datafim FROM CursosAtiv where id_curso_local = ? order by sequencia", arrayOf(""+id_curso_local))
            while(cursor.moveToNext())
            {
                var ativ = CursosAtiv()
                ativ.id_curso_local = cursor.getInt(cursor.getColumnIndex("id_curso_local"))
                ativ.id_ativ = cursor.getLong(cursor.getColumnIndex("id_ativ"))
                ativ.id_curso = cursor.getLong(cursor.getColumnIndex("id_curso"))
                ativ.sequencia = cursor.getLong(cursor.getColumnIndex("sequencia"))
                ativ.tipoativ = cursor.getInt(cursor.getColumnIndex("tipoativ"))
                ativ.id_projeto = cursor.getLong(cursor.getColumnIndex("id_projeto"))
                ativ.codprojeto = cursor.getString(cursor.getColumnIndex("codprojeto"))
                ativ.texto = cursor.getString(cursor.getColumnIndex("texto"))
                ativ.url = cursor.getString(cursor.getColumnIndex("url"))
                ativ.titulo = cursor.getString(cursor.getColumnIndex("titulo"))
                ativ.largura = cursor.getLong(cursor.getColumnIndex("largura"))
                ativ.altura = cursor.getLong(cursor.getColumnIndex("altura"))
                ativ.datalimite = Date(cursor.getLong(cursor.getColumnIndex("datalimite")))
                ativ.dataprevista = Date(cursor.getLong(cursor.getColumnIndex("dataprevista")))
                ativ.computar_nota = cursor.getInt(cursor.getColumnIndex("computar_nota"))
                // getDouble on a NULL peso_bonus yields 0.0, which cannot be told apart from a
                // real zero weight.
                ativ.peso_bonus = cursor.getDouble(cursor.getColumnIndex("peso_bonus"))
                ativ.obrigatorio = cursor.getInt(cursor.getColumnIndex("obrigatorio"))
                ativ.tempo_estimado = cursor.getInt(cursor.getColumnIndex("tempo_estimado"))
                ativ.formato_envio = cursor.getInt(cursor.getColumnIndex("formato_envio"))
                // datafim, datalimite and dataprevista follow the same epoch-millisecond rule, so
                // an unset deadline reads as the epoch, not null.
                ativ.datafim = Date(cursor.getLong(cursor.getColumnIndex("datafim")))
                if (lista==null)
                    lista = ArrayList()
                lista.add(ativ)
            }
            cursor.close()
        } catch (ex:Exception) {
            UtilClass.trataErro(ex)
        }
        banco.close()
        return lista
    }

    /**
     * Poll alternatives are filtered by both course and activity. There is no ORDER BY, so
     * alternatives are not guaranteed to come back in sequencia order.
     */
    fun getListaCursosAtivEnquete(id_curso_local: Int, id_ativ: Long): ArrayList<CursosAtivEnquete>? {
        var lista: ArrayList<CursosAtivEnquete>? = null
        val banco = this.readableDatabase
        try
        {
            var cursor = banco.rawQuery("SELECT id_curso_local, id_ativ, sequencia, alternativa FROM CursosAtivEnquete where id_curso_local = ? and id_ativ = ?", arrayOf(""+id_curso_local, ""+id_ativ))
            while(cursor.moveToNext())
            {
                var enquete = CursosAtivEnquete()
                enquete.id_curso_local = cursor.getInt(cursor.getColumnIndex("id_curso_local"))
                enquete.id_ativ = cursor.getLong(cursor.getColumnIndex("id_ativ"))
                enquete.sequencia = cursor.getLong(cursor.getColumnIndex("sequencia"))
                enquete.alternativa = cursor.getString(cursor.getColumnIndex("alternativa"))
                if (lista==null)
                    lista = ArrayList()
                lista.add(enquete)
            }
            cursor.close()
        } catch (ex:Exception) {
            UtilClass.trataErro(ex)
        }
        banco.close()
        return lista
    }

    /**
     * Loads every student's poll answers for the course, not just one student's; filter by
     * id_aluno or id_ativ afterwards if needed.
     */
    fun getListaCursosAtivEnqueteUsu(id_curso_local: Int): ArrayList<CursosAtivEnqueteUsu>? {
        var lista: ArrayList<CursosAtivEnqueteUsu>? = null
        val banco = this.readableDatabase
        try
        {
            var cursor = banco.rawQuery("SELECT id_curso_local, id_ativ, id_aluno, opcaoselecionada FROM CursosAtivEnqueteUsu where id_curso_local = ?", arrayOf(""+id_curso_local))
            while(cursor.moveToNext())
            {
                var usu = CursosAtivEnqueteUsu()
                usu.id_curso_local = cursor.getInt(cursor.getColumnIndex("id_curso_local"))
                usu.id_ativ = cursor.getLong(cursor.getColumnIndex("id_ativ"))
                usu.id_aluno = cursor.getLong(cursor.getColumnIndex("id_aluno"))
                usu.opcaoselecionada = cursor.getLong(cursor.getColumnIndex("opcaoselecionada"))
                if (lista==null)
                    lista = ArrayList()
                lista.add(usu)
            }
            cursor.close()
        } catch (ex:Exception) {
            UtilClass.trataErro(ex)
        }
        banco.close()
        return lista
    }

    /**
     * Returns progress rows for all students and activities of the course. As in the other
     * readers, an empty result or an error gives null.
     */
    fun getListaCursosAtivUsu(id_curso_local: Int): ArrayList<CursosAtivUsu>? {
        var lista: ArrayList<CursosAtivUsu>? = null
        val banco = this.readableDatabase
        try
        {
            var cursor = banco.rawQuery("SELECT id_curso_local, id_ativ, id_aluno, pendente, ultimadata, arquivoenviado, nota, total_minutos FROM CursosAtivUsu where id_curso_local = ?", arrayOf(""+id_curso_local))
            while(cursor.moveToNext())
            {
                var usu = CursosAtivUsu()
                usu.id_curso_local = cursor.getInt(cursor.getColumnIndex("id_curso_local"))
                usu.id_ativ = cursor.getLong(cursor.getColumnIndex("id_ativ"))
                usu.id_aluno = cursor.getLong(cursor.getColumnIndex("id_aluno"))
                usu.pendente = cursor.getInt(cursor.getColumnIndex("pendente"))
                // ultimadata is epoch milliseconds; a NULL column becomes Date(0).
                usu.ultimadata = Date(cursor.getLong(cursor.getColumnIndex("ultimadata")))
                usu.arquivoenviado = cursor.getString(cursor.getColumnIndex("arquivoenviado"))
                // A NULL nota reads as 0.0, so an ungraded activity looks the same as a zero
                // grade.
                usu.nota = cursor.getDouble(cursor.getColumnIndex("nota"))
                usu.total_minutos = cursor.getInt(cursor.getColumnIndex("total_minutos"))
                if (lista==null)
                    lista = ArrayList()
                lista.add(usu)
            }
            cursor.close()
        } catch (ex:Exception) {
            UtilClass.trataErro(ex)
        }
        banco.close()
        return lista
    }

}
