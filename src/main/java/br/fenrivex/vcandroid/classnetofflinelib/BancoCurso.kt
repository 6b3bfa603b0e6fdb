/*
 * Loads an offline course snapshot from a SQLite file into memory: one row of the cursos table,
 * every row of cursos_ativ and every row of cursos_ativ_enquete, each mapped onto its entity
 * class. Callers construct BancoCurso with a name and a path, call carregarDados, check its
 * Boolean result and then read the public properties cursos, cursosAtiv and cursosAtivEnquete.
 * These properties start as null and are filled only by carregarDados. The two child tables are
 * read only when cursos has at least one row. Every column is read only if it exists in the table,
 * so a file with fewer columns still loads and leaves entity defaults in place.
 */
package br.fenrivex.vcandroid.classnetofflinelib

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.entidades.Cursos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtiv
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtivEnquete
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

import java.util.ArrayList
import java.util.Date

/**
 * DATABASE_PATH is the full file path handed to SQLiteDatabase.openDatabase; the init block copies
 * both constructor arguments into the private fields of the same names.
 */
class BancoCurso(DATABASE_NAME:String, DATABASE_PATH:String){
    private var DATABASE_NAME:String = ""  //Nome do Banco de Dados
    private var DATABASE_PATH:String = ""
    /**
     * Stays null until carregarDados finds a row in cursos; only the first row is ever mapped
     * here.
     */
    var cursos:Cursos? = null
    /**
     * Created on the first cursos_ativ row, so it stays null when that table is empty; it is never
     * reset, so a second call to carregarDados appends to the rows already held.
     */
    var cursosAtiv:ArrayList<CursosAtiv>? = null
    /**
     * Same lifecycle as cursosAtiv, filled from cursos_ativ_enquete.
     */
    var cursosAtivEnquete:ArrayList<CursosAtivEnquete>? = null

    init{
        this.DATABASE_NAME = DATABASE_NAME
        this.DATABASE_PATH = DATABASE_PATH
    }

    /**
     * Returns true only when cursos had a row and both child tables were read without an
     * exception; an empty cursos table gives false with nothing loaded, and any exception is
     * handed to UtilClass.trataErro and also gives false instead of propagating.
     */
    fun carregarDados(): Boolean{
        var blnRetorno:Boolean = false
        try{
            // Opened read-only; if the file cannot be opened, openDatabase throws and the catch
            // turns that into a false result.
            val db = SQLiteDatabase.openDatabase(DATABASE_PATH, null, SQLiteDatabase.OPEN_READONLY)
            val cursorCursos: Cursor = db.rawQuery(
                "SELECT * FROM cursos",
                null)
            // moveToNext on a fresh cursor moves to the first row, so only one course is loaded;
            // if the table is empty the activity and poll queries are skipped entirely.
            if (cursorCursos.moveToNext()) {
                cursos = Cursos()
                // getColumnIndex returns -1 for an absent column, so each field is assigned only
                // when its column exists, otherwise the value from Cursos() remains.
                if( cursorCursos.getColumnIndex("id_curso") > -1)
                    cursos!!.id_curso = if( cursorCursos.getLong(cursorCursos.getColumnIndex("id_curso")) == null) 0 else cursorCursos.getLong(cursorCursos.getColumnIndex("id_curso"))
                if( cursorCursos.getColumnIndex("id_instituicao") > -1)
                    cursos!!.id_instituicao = if( cursorCursos.getLong(cursorCursos.getColumnIndex("id_instituicao")) == null) 0 else cursorCursos.getLong(cursorCursos.getColumnIndex("id_instituicao"))
                if( cursorCursos.getColumnIndex("id_autor") > -1)
                    cursos!!.id_autor = if( cursorCursos.getLong(cursorCursos.getColumnIndex("id_autor")) == null) 0 else cursorCursos.getLong(cursorCursos.getColumnIndex("id_autor"))
                // Text columns are copied only when the stored value is non-null, so a NULL keeps
                // the entity default rather than writing null.
                if( cursorCursos.getColumnIndex("codigo") > -1 && cursorCursos.getString(cursorCursos.getColumnIndex("codigo")) != null)
                    cursos!!.codigo = cursorCursos.getString(cursorCursos.getColumnIndex("codigo"))
                if( cursorCursos.getColumnIndex("titulo") > -1 && cursorCursos.getString(cursorCursos.getColumnIndex("titulo")) != null)
                    cursos!!.titulo = cursorCursos.getString(cursorCursos.getColumnIndex("titulo"))
                if( cursorCursos.getColumnIndex("inicio") > -1)
                    // The column is read as a millisecond timestamp for java.util.Date, e.g.
                    // 86400000 becomes one day after the epoch; Date(0) is the epoch itself.
                    cursos!!.inicio = if( cursorCursos.getLong(cursorCursos.getColumnIndex("inicio")) == null) Date(0) else Date(cursorCursos.getLong(cursorCursos.getColumnIndex("inicio")))
                if( cursorCursos.getColumnIndex("fim") > -1)
                    cursos!!.fim = if( cursorCursos.getLong(cursorCursos.getColumnIndex("fim")) == null) Date(0) else Date(cursorCursos.getLong(cursorCursos.getColumnIndex("fim")))
                if( cursorCursos.getColumnIndex("formaexecucao") > -1)
                    cursos!!.formaexecucao = if( cursorCursos.getInt(cursorCursos.getColumnIndex("formaexecucao")) == null) 0 else cursorCursos.getInt(cursorCursos.getColumnIndex("formaexecucao"))
                if( cursorCursos.getColumnIndex("publico") > -1)
                    cursos!!.publico = if( cursorCursos.getInt(cursorCursos.getColumnIndex("publico")) == null) 0 else cursorCursos.getInt(cursorCursos.getColumnIndex("publico"))
                if( cursorCursos.getColumnIndex("tiponota") > -1)
                    cursos!!.tiponota = if( cursorCursos.getInt(cursorCursos.getColumnIndex("tiponota")) == null) 0 else cursorCursos.getInt(cursorCursos.getColumnIndex("tiponota"))
                if( cursorCursos.getColumnIndex("path_curso") > -1 && cursorCursos.getString(cursorCursos.getColumnIndex("path_curso")) != null)
                    cursos!!.path_curso = cursorCursos.getString(cursorCursos.getColumnIndex("path_curso"))
                if( cursorCursos.getColumnIndex("automatricula") > -1)
                    cursos!!.automatricula = if( cursorCursos.getInt(cursorCursos.getColumnIndex("automatricula")) == null) 0 else cursorCursos.getInt(cursorCursos.getColumnIndex("automatricula"))
                if( cursorCursos.getColumnIndex("pago") > -1)
                    cursos!!.pago = if( cursorCursos.getInt(cursorCursos.getColumnIndex("pago")) == null) 0 else cursorCursos.getInt(cursorCursos.getColumnIndex("pago"))
                if( cursorCursos.getColumnIndex("senha_auto") > -1 && cursorCursos.getString(cursorCursos.getColumnIndex("senha_auto")) != null)
                    cursos!!.senha_auto = cursorCursos.getString(cursorCursos.getColumnIndex("senha_auto"))
                if( cursorCursos.getColumnIndex("permite_baixar") > -1)
                    cursos!!.permite_baixar = if( cursorCursos.getInt(cursorCursos.getColumnIndex("permite_baixar")) == null) 0 else cursorCursos.getInt(cursorCursos.getColumnIndex("permite_baixar"))
                //Atividades
                var cursor: Cursor = db.rawQuery(
                    "SELECT * FROM cursos_ativ",
                    null)
                // Reads every row of cursos_ativ with no filter on id_curso and no ORDER BY, so
                // all activities in the file are collected in the order SQLite returns them.
                while (cursor.moveToNext()) {
                    // A fresh CursosAtiv per row, so fields whose columns are missing keep that
                    // object's defaults.
                    val cursosAtividade = CursosAtiv()
                    if( cursor.getColumnIndex("id_ativ") > -1)
                        cursosAtividade.id_ativ = if( cursor.getLong(cursor.getColumnIndex("id_ativ")) == null) 0 else cursor.getLong(cursor.getColumnIndex("id_ativ"))
                    if( cursor.getColumnIndex("id_curso") > -1)
                        cursosAtividade.id_curso = if( cursor.getLong(cursor.getColumnIndex("id_curso")) == null) 0 else cursor.getLong(cursor.getColumnIndex("id_curso"))
                    if( cursor.getColumnIndex("sequencia") > -1)
                        cursosAtividade.sequencia = if( cursor.getLong(cursor.getColumnIndex("sequencia")) == null) 0 else cursor.getLong(cursor.getColumnIndex("sequencia"))
                    if( cursor.getColumnIndex("tipoativ") > -1)
                        cursosAtividade.tipoativ = if( cursor.getInt(cursor.getColumnIndex("tipoativ")) == null) 0 else cursor.getInt(cursor.getColumnIndex("tipoativ"))
                    if( cursor.getColumnIndex("id_projeto") > -1)
                        cursosAtividade.id_projeto = if( cursor.getLong(cursor.getColumnIndex("id_projeto")) == null) 0 else cursor.getLong(cursor.getColumnIndex("id_projeto"))
                    if( cursor.getColumnIndex("codprojeto") > -1 && cursor.getString(cursor.getColumnIndex("codprojeto")) != null)
                        cursosAtividade.codprojeto = cursor.getString(cursor.getColumnIndex("codprojeto"))
                    if( cursor.getColumnIndex("texto") > -1 && cursor.getString(cursor.getColumnIndex("texto")) != null)
                        cursosAtividade.texto = cursor.getString(cursor.getColumnIndex("texto"))
                    if( cursor.getColumnIndex("url") > -1 && cursor.getString(cursor.getColumnIndex("url")) != null)
                        cursosAtividade.url = cursor.getString(cursor.getColumnIndex("url"))
                    if( cursor.getColumnIndex("titulo") > -1 && cursor.getString(cursor.getColumnIndex("titulo")) != null)
                        cursosAtividade.titulo = cursor.getString(cursor.getColumnIndex("titulo"))
                    if( cursor.getColumnIndex("largura") > -1)
                        cursosAtividade.largura = if( cursor.getLong(cursor.getColumnIndex("largura")) == null) 0 else cursor.getLong(cursor.getColumnIndex("largura"))
                    if( cursor.getColumnIndex("altura") > -1)
                        cursosAtividade.altura = if( cursor.getLong(cursor.getColumnIndex("altura")) == null) 0 else cursor.getLong(cursor.getColumnIndex("altura"))
                    if( cursor.getColumnIndex("datalimite") > -1)
                        // Like the course dates, datalimite and dataprevista are millisecond
                        // timestamps turned into Date objects.
                        cursosAtividade.datalimite = if( cursor.getLong(cursor.getColumnIndex("datalimite")) == null) Date(0) else Date(cursor.getLong(cursor.getColumnIndex("datalimite")))
                    if( cursor.getColumnIndex("dataprevista") > -1)
                        cursosAtividade.dataprevista = if( cursor.getLong(cursor.getColumnIndex("dataprevista")) == null) Date(0) else Date(cursor.getLong(cursor.getColumnIndex("dataprevista")))
                    if( cursor.getColumnIndex("computar_nota") > -1)
                        cursosAtividade.computar_nota = if( cursor.getInt(cursor.getColumnIndex("computar_nota")) == null) 0 else cursor.getInt(cursor.getColumnIndex("computar_nota"))
                    if( cursor.getColumnIndex("peso_bonus") > -1)
                        // peso_bonus is the only column read as a double; every other numeric
                        // column is read as Int or Long.
                        cursosAtividade.peso_bonus = if( cursor.getDouble(cursor.getColumnIndex("peso_bonus")) == null) 0.0 else cursor.getDouble(cursor.getColumnIndex("peso_bonus"))
                    if( cursor.getColumnIndex("obrigatorio") > -1)
                        cursosAtividade.obrigatorio = if( cursor.getInt(cursor.getColumnIndex("obrigatorio")) == null) 0 else cursor.getInt(cursor.getColumnIndex("obrigatorio"))
                    if( cursor.getColumnIndex("tempo_estimado") > -1)
                        cursosAtividade.tempo_estimado = if( cursor.getInt(cursor.getColumnIndex("tempo_estimado")) == null) 0 else cursor.getInt(cursor.getColumnIndex("tempo_estimado"))
                    if( cursor.getColumnIndex("formato_envio") > -1)
                        cursosAtividade.formato_envio = if( cursor.getInt(cursor.getColumnIndex("formato_envio")) == null) 0 else cursor.getInt(cursor.getColumnIndex("formato_envio"))
                    if( cursor.getColumnIndex("datafim") > -1)
                        cursosAtividade.datafim = if( cursor.getLong(cursor.getColumnIndex("datafim")) == null) Date(0) else Date(cursor.getLong(cursor.getColumnIndex("datafim")))
                    // The list is created lazily on the first row, which is why an empty table
                    // leaves cursosAtiv as null rather than an empty list.
                    if (cursosAtiv == null) {
                        cursosAtiv = ArrayList<CursosAtiv>()
                    }
                    cursosAtiv!!.add(cursosAtividade)
                }
                // Closed before the variable is reassigned to the poll query, otherwise the first
                // cursor would be left open.
                cursor.close()
                //Enquete
                cursor = db.rawQuery(
                    "SELECT * FROM cursos_ativ_enquete",
                    null)
                // Every alternative of every activity is read; id_ativ ties each one to its
                // activity and sequencia holds its position, but no ORDER BY is applied.
                while (cursor.moveToNext()) {
                    val cursosAtivEnq = CursosAtivEnquete()
                    if( cursor.getColumnIndex("id_ativ") > -1)
                        cursosAtivEnq.id_ativ = if( cursor.getLong(cursor.getColumnIndex("id_ativ")) == null) 0 else cursor.getLong(cursor.getColumnIndex("id_ativ"))
                    if( cursor.getColumnIndex("sequencia") > -1)
                        cursosAtivEnq.sequencia = if( cursor.getLong(cursor.getColumnIndex("sequencia")) == null) 0 else cursor.getLong(cursor.getColumnIndex("sequencia"))
                    if( cursor.getColumnIndex("alternativa") > -1 && cursor.getString(cursor.getColumnIndex("alternativa")) != null)
                        cursosAtivEnq.alternativa = cursor.getString(cursor.getColumnIndex("alternativa"))
                    // Same lazy creation as cursosAtiv: an empty cursos_ativ_enquete table leaves
                    // cursosAtivEnquete null.
                    if (cursosAtivEnquete == null) {
                        cursosAtivEnquete = ArrayList<CursosAtivEnquete>()
                    }
                    cursosAtivEnquete!!.add(cursosAtivEnq)
                }
                cursor.close()
                // Set only after both child tables have been read, so a failure in either query
                // leaves the result false even though cursos and possibly cursosAtiv were already
                // filled.
                blnRetorno = true
            }
            // Reached whether or not cursos had a row, so the course cursor and database are
            // closed on every path that finishes without an exception.
            cursorCursos.close()
            db.close()
        }catch(ex:Exception) {
            // Exceptions are logged or handled through UtilClass.trataErro; the properties keep
            // whatever was assigned before the failure.
            UtilClass.trataErro(ex)
        }

        // False means either an empty cursos table or an error; callers cannot tell the two apart
        // from this value alone.
        return blnRetorno
    }

}
