package br.fenrivex.vcandroid.classnetofflinelib

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Cursos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtiv
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtivUsu
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtribuidos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosFeitos
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass
import java.util.Date

// Query methods of the database helper that read one course, one course activity,
// a user's activity record, assigned courses and completed courses from the local
// tables, each returning null when no row matches.
class Banco(context: Context?) : SQLiteOpenHelper(context, NOME_BANCO, null, VERSAO_BANCO) {

    companion object {
        val CURSOS_TABELA = "Cursos"
        val CURSOS_COL_ID_CURSO_LOCAL = "id_curso_local"
        val CURSOS_COL_SER_ID = "ser_id"
        val CURSOS_COL_STATUS = "status"
        val CURSOS_COL_INSTITUICAO = "instituicao"
        val CURSOS_COL_ID_ALUNO_LOCAL = "id_aluno_local"
        val CURSOS_COL_STATUS_ONLINE = "status_online"
        val CURSOS_COL_ID_CURSO = "id_curso"
        val CURSOS_COL_ID_INSTITUICAO = "id_instituicao"
        val CURSOS_COL_ID_AUTOR = "id_autor"
        val CURSOS_COL_CODIGO = "codigo"
        val CURSOS_COL_TITULO = "titulo"
        val CURSOS_COL_INICIO = "inicio"
        val CURSOS_COL_FIM = "fim"
        val CURSOS_COL_FORMAEXECUCAO = "formaexecucao"
        val CURSOS_COL_PUBLICO = "publico"
        val CURSOS_COL_TIPONOTA = "tiponota"
        val CURSOS_COL_PATH_CURSO = "path_curso"
        val CURSOS_COL_AUTOMATRICULA = "automatricula"
        val CURSOS_COL_PAGO = "pago"
        val CURSOS_COL_SENHA_AUTO = "senha_auto"
        val CURSOS_COL_PERMITE_BAIXAR = "permite_baixar"

        val CURSOSATIV_TABELA = "CursosAtiv"
        val CURSOSATIV_COL_ID_CURSO_LOCAL = "id_curso_local"
        val CURSOSATIV_COL_ID_ATIV = "id_ativ"
        val CURSOSATIV_COL_ID_CURSO = "id_curso"
        val CURSOSATIV_COL_SEQUENCIA = "sequencia"
        val CURSOSATIV_COL_TIPOATIV = "tipoativ"
        val CURSOSATIV_COL_ID_PROJETO = "id_projeto"
        val CURSOSATIV_COL_CODPROJETO = "codprojeto"
        val CURSOSATIV_COL_TEXTO = "texto"
        val CURSOSATIV_COL_URL = "url"
        val CURSOSATIV_COL_TITULO = "titulo"
        val CURSOSATIV_COL_LARGURA = "largura"
        val CURSOSATIV_COL_ALTURA = "altura"
        val CURSOSATIV_COL_DATALIMITE = "datalimite"
        val CURSOSATIV_COL_DATAPREVISTA = "dataprevista"
        val CURSOSATIV_COL_COMPUTAR_NOTA = "computar_nota"
        val CURSOSATIV_COL_PESO_BONUS = "peso_bonus"
        val CURSOSATIV_COL_OBRIGATORIO = "obrigatorio"
        val CURSOSATIV_COL_TEMPO_ESTIMADO = "tempo_estimado"
        val CURSOSATIV_COL_FORMATO_ENVIO = "formato_envio"
        val CURSOSATIV_COL_DATAFIM = "datafim"

        val CURSOSATIVUSU_TABELA = "CursosAtivUsu"
        val CURSOSATIVUSU_COL_ID_CURSO_LOCAL = "id_curso_local"
        val CURSOSATIVUSU_COL_ID_ATIV = "id_ativ"
        val CURSOSATIVUSU_COL_ID_ALUNO = "id_aluno"
        val CURSOSATIVUSU_COL_PENDENTE = "pendente"
        val CURSOSATIVUSU_COL_ULTIMADATA = "ultimadata"
        val CURSOSATIVUSU_COL_ARQUIVOENVIADO = "arquivoenviado"
        val CURSOSATIVUSU_COL_NOTA = "nota"
        val CURSOSATIVUSU_COL_TOTAL_MINUTOS = "total_minutos"

        val CURSOSATRIBUIDOS_TABELA = "CursosAtribuidos"
        val CURSOSATRIBUIDOS_COL_ID_CURSO_LOCAL = "id_curso_local"
        val CURSOSATRIBUIDOS_COL_ID_CURSO = "id_curso"
        val CURSOSATRIBUIDOS_COL_ID_ALUNO = "id_aluno"
        val CURSOSATRIBUIDOS_COL_DATA_FINAL_ATRIBUICAO = "data_final_atribuicao"
        val CURSOSATRIBUIDOS_COL_STATUS = "status"
        val CURSOSATRIBUIDOS_COL_INICIO = "inicio"
        val CURSOSATRIBUIDOS_COL_FIM = "fim"
        val CURSOSATRIBUIDOS_COL_TEMPO_TMP = "tempo_tmp"

        /**
         * These CursosFeitos names are private, unlike the other tables' names, so only code
         * inside this class can build queries against that table with them.
         */
        private val CURSOSFEITOS_TABELA = "CursosFeitos"
        private val CURSOSFEITOS_COL_ID_CURSO_LOCAL = "id_curso_local"
        private val CURSOSFEITOS_COL_ID_CURSO = "id_curso"
        private val CURSOSFEITOS_COL_ID_ALUNO = "id_aluno"
        private val CURSOSFEITOS_COL_NOTA = "nota"
        private val CURSOSFEITOS_COL_TOTAL_MINUTOS = "total_minutos"
        private val CURSOSFEITOS_COL_STATUS = "status"
        private val CURSOSFEITOS_COL_ORIGEM = "origem"
    }


    /**
     * Returns the course whose id_curso_local matches, or null when no row matches or the read
     * fails. The id is bound as a string parameter, which SQLite compares against the integer
     * column by its affinity rules.
     */
    fun getCursos(id_curso_local: Int): Cursos? {
        var bean: Cursos? = null
        val db: SQLiteDatabase = this.readableDatabase
        val colunas = "SELECT " + CURSOS_COL_ID_CURSO_LOCAL + ", " + CURSOS_COL_SER_ID + ", " + CURSOS_COL_STATUS + ", " +
                CURSOS_COL_INSTITUICAO + ", " + CURSOS_COL_ID_ALUNO_LOCAL + ", " + CURSOS_COL_STATUS_ONLINE + ", " +
                CURSOS_COL_ID_CURSO + ", " + CURSOS_COL_ID_INSTITUICAO + ", " + CURSOS_COL_ID_AUTOR + ", " +
                CURSOS_COL_CODIGO + ", " + CURSOS_COL_TITULO + ", " + CURSOS_COL_INICIO + ", " +
                CURSOS_COL_FIM + ", " + CURSOS_COL_FORMAEXECUCAO + ", " + CURSOS_COL_PUBLICO + ", " +
                CURSOS_COL_TIPONOTA + ", " + CURSOS_COL_PATH_CURSO + ", " +
                CURSOS_COL_AUTOMATRICULA + ", " + CURSOS_COL_PAGO + ", " + CURSOS_COL_SENHA_AUTO + ", " +
                CURSOS_COL_PERMITE_BAIXAR
        var cursor: Cursor
        try {
            cursor = db.rawQuery(colunas + " FROM " + CURSOS_TABELA + " WHERE " +
                    CURSOS_COL_ID_CURSO_LOCAL + " = ?", arrayOf(id_curso_local.toString()))
            // Only the first matching row is read; if several rows share this id_curso_local, the
            // rest are ignored and which one wins depends on SQLite's row order.
            if (cursor.moveToNext()) {
                bean = Cursos()
                // getColumnIndex looks columns up by name, so the order of the SELECT list does
                // not matter, but every name read here must appear in that list or the index is -1
                // and the getter throws, which the catch below turns into a null result.
                bean.id_curso_local = cursor.getInt( cursor.getColumnIndex(CURSOS_COL_ID_CURSO_LOCAL))
                bean.ser_id = cursor.getInt( cursor.getColumnIndex(CURSOS_COL_SER_ID))
                bean.status = cursor.getInt( cursor.getColumnIndex(CURSOS_COL_STATUS))
                bean.instituicao = cursor.getString( cursor.getColumnIndex(CURSOS_COL_INSTITUICAO))
                bean.id_aluno_local = cursor.getInt( cursor.getColumnIndex(CURSOS_COL_ID_ALUNO_LOCAL))
                bean.status_online = cursor.getInt( cursor.getColumnIndex(CURSOS_COL_STATUS_ONLINE))
                bean.id_curso = cursor.getLong( cursor.getColumnIndex(CURSOS_COL_ID_CURSO))
                bean.id_instituicao = cursor.getLong( cursor.getColumnIndex(CURSOS_COL_ID_INSTITUICAO))
                bean.id_autor = cursor.getLong( cursor.getColumnIndex(CURSOS_COL_ID_AUTOR))
                bean.codigo = cursor.getString( cursor.getColumnIndex(CURSOS_COL_CODIGO))
                bean.titulo = cursor.getString( cursor.getColumnIndex(CURSOS_COL_TITULO))
                // Dates are stored as epoch milliseconds in an integer column. A NULL column reads
                // back as 0 from getLong, so a missing date becomes Date(0), the 1970 epoch, not
                // null.
                bean.inicio = Date(cursor.getLong( cursor.getColumnIndex(CURSOS_COL_INICIO)))
                bean.fim = Date(cursor.getLong( cursor.getColumnIndex(CURSOS_COL_FIM)))
                bean.formaexecucao = cursor.getInt( cursor.getColumnIndex(CURSOS_COL_FORMAEXECUCAO))
                bean.publico = cursor.getInt( cursor.getColumnIndex(CURSOS_COL_PUBLICO))
                bean.tiponota = cursor.getInt( cursor.getColumnIndex(CURSOS_COL_TIPONOTA))
                bean.path_curso = cursor.getString( cursor.getColumnIndex(CURSOS_COL_PATH_CURSO))
                bean.automatricula =
                    cursor.getInt( cursor.getColumnIndex(CURSOS_COL_AUTOMATRICULA))
                bean.pago = cursor.getInt( cursor.getColumnIndex(CURSOS_COL_PAGO))
                bean.senha_auto = cursor.getString( cursor.getColumnIndex(CURSOS_COL_SENHA_AUTO))
                bean.permite_baixar =
                    cursor.getInt( cursor.getColumnIndex(CURSOS_COL_PERMITE_BAIXAR))
            }
            // The cursor is closed only on the success path; if a getter throws, control jumps to
            // the catch and this close is skipped.
            cursor.close()
        } catch (ex: java.lang.Exception) {
            // Any failure, from a missing table to a bad column, is handed to trataErro and the
            // method goes on to return whatever bean holds, which is null when the failure
            // happened before the first assignment or a partly filled object when it happened
            // while filling fields.
            UtilClass.trataErro(ex)
        }
        // The database is closed after every single lookup, so each call reopens it through
        // readableDatabase; callers holding another handle from this same helper may find it
        // closed by this call.
        db.close() //fechar a conexão do banco
        return bean
    }


    /**
     * Looks up one activity by the pair id_curso_local and id_ativ; both must match. Returns null
     * when the pair is absent or the read fails.
     */
    fun getCursosAtiv(id_curso_local: Int, id_ativ: Long) : CursosAtiv? {
        var bean: CursosAtiv? = null
        val db: SQLiteDatabase = this.readableDatabase
        val colunas = "SELECT " + CURSOSATIV_COL_ID_CURSO_LOCAL + ", " +
                CURSOSATIV_COL_ID_ATIV + ", " + CURSOSATIV_COL_ID_CURSO + ", " + CURSOSATIV_COL_SEQUENCIA + ", " +
                CURSOSATIV_COL_TIPOATIV + ", " + CURSOSATIV_COL_ID_PROJETO + ", " + CURSOSATIV_COL_CODPROJETO + ", " +
                CURSOSATIV_COL_TEXTO + ", " + CURSOSATIV_COL_URL + ", " + CURSOSATIV_COL_TITULO + ", " +
                CURSOSATIV_COL_LARGURA + ", " + CURSOSATIV_COL_ALTURA + ", " + CURSOSATIV_COL_DATALIMITE + ", " +
                CURSOSATIV_COL_DATAPREVISTA + ", " + CURSOSATIV_COL_COMPUTAR_NOTA + ", " +
                CURSOSATIV_COL_PESO_BONUS + ", " + CURSOSATIV_COL_OBRIGATORIO + ", " + CURSOSATIV_COL_TEMPO_ESTIMADO + ", " +
                CURSOSATIV_COL_FORMATO_ENVIO+ ", " +
                CURSOSATIV_COL_DATAFIM

        var cursor: Cursor
        try {
            cursor = db.rawQuery(
                "$colunas FROM $CURSOSATIV_TABELA WHERE $CURSOSATIV_COL_ID_CURSO_LOCAL = ? AND $CURSOSATIV_COL_ID_ATIV = ?",
                arrayOf(id_curso_local.toString(), id_ativ.toString())
            )
            if (cursor.moveToNext()) {
                bean = CursosAtiv()

                bean.id_curso_local = cursor.getInt( cursor.getColumnIndex(CURSOSATIV_COL_ID_CURSO_LOCAL) )
                bean.id_ativ = cursor.getLong( cursor.getColumnIndex(CURSOSATIV_COL_ID_ATIV) )
                bean.id_curso = cursor.getLong( cursor.getColumnIndex(CURSOSATIV_COL_ID_CURSO) )
                bean.sequencia = cursor.getLong( cursor.getColumnIndex(CURSOSATIV_COL_SEQUENCIA) )
                bean.tipoativ = cursor.getInt( cursor.getColumnIndex(CURSOSATIV_COL_TIPOATIV) )
                bean.id_projeto = cursor.getLong( cursor.getColumnIndex(CURSOSATIV_COL_ID_PROJETO) )
                bean.codprojeto = cursor.getString( cursor.getColumnIndex(CURSOSATIV_COL_CODPROJETO) )
                bean.texto = cursor.getString( cursor.getColumnIndex(CURSOSATIV_COL_TEXTO) )
                bean.url = cursor.getString( cursor.getColumnIndex(CURSOSATIV_COL_URL) )
                bean.titulo = cursor.getString( cursor.getColumnIndex(CURSOSATIV_COL_TITULO) )
                bean.largura = cursor.getLong( cursor.getColumnIndex(CURSOSATIV_COL_LARGURA) )
                bean.altura = cursor.getLong( cursor.getColumnIndex(CURSOSATIV_COL_ALTURA) )
                // datalimite, dataprevista and datafim all map a NULL column to Date(0), so "no
                // deadline" cannot be told apart from the epoch after this read.
                bean.datalimite = Date(cursor.getLong( cursor.getColumnIndex(CURSOSATIV_COL_DATALIMITE)) )
                bean.dataprevista = Date(cursor.getLong(cursor.getColumnIndex(CURSOSATIV_COL_DATAPREVISTA)))

                bean.computar_nota = cursor.getInt( cursor.getColumnIndex(CURSOSATIV_COL_COMPUTAR_NOTA) )
                // getDouble on a NULL column yields 0.0, so an unset peso_bonus reads as zero
                // weight.
                bean.peso_bonus = cursor.getDouble( cursor.getColumnIndex(CURSOSATIV_COL_PESO_BONUS) )
                bean.obrigatorio = cursor.getInt( cursor.getColumnIndex(CURSOSATIV_COL_OBRIGATORIO) )
                bean.tempo_estimado = cursor.getInt( cursor.getColumnIndex(CURSOSATIV_COL_TEMPO_ESTIMADO) )
                bean.formato_envio = cursor.getInt( cursor.getColumnIndex(CURSOSATIV_COL_FORMATO_ENVIO) )
                bean.datafim = Date(cursor.getLong( cursor.getColumnIndex(CURSOSATIV_COL_DATAFIM)) )




            }
            cursor.close()
        } catch (ex: java.lang.Exception) {
            UtilClass.trataErro(ex)
        } //fim do try

        db.close() //fechar a conexão do banco
        return bean

    }

    /**
     * Looks up the user's record for one activity by id_curso_local and id_ativ only; id_aluno is
     * not in the filter, so when several students have rows for the same activity the first one
     * SQLite returns is used.
     */
    fun getCursosAtivUsu(id_curso_local:Int, id_ativ:Long) : CursosAtivUsu? {
        var bean : CursosAtivUsu? = null
        var db: SQLiteDatabase = getReadableDatabase()
        val colunas = "SELECT " + CURSOSATIVUSU_COL_ID_CURSO_LOCAL + ", " + CURSOSATIVUSU_COL_ID_ATIV + ", " +
                CURSOSATIVUSU_COL_ID_ALUNO + ", " + CURSOSATIVUSU_COL_PENDENTE + ", " + CURSOSATIVUSU_COL_ULTIMADATA +
                ", " + CURSOSATIVUSU_COL_ARQUIVOENVIADO + ", " + CURSOSATIVUSU_COL_NOTA + ", " + CURSOSATIVUSU_COL_TOTAL_MINUTOS

        var cursor : Cursor
        try {
            cursor = db.rawQuery(colunas + " FROM " + CURSOSATIVUSU_TABELA + " WHERE " +
                    CURSOSATIVUSU_COL_ID_CURSO_LOCAL + " = ? AND " + CURSOSATIVUSU_COL_ID_ATIV + " = ?",
                    arrayOf(id_curso_local.toString(), id_ativ.toString() ) )
            if ( cursor.moveToNext() ) {
                bean = CursosAtivUsu()

                bean.id_curso_local = cursor.getInt( cursor.getColumnIndex(CURSOSATIVUSU_COL_ID_CURSO_LOCAL) )
                bean.id_ativ = cursor.getLong( cursor.getColumnIndex(CURSOSATIVUSU_COL_ID_ATIV) )
                bean.id_aluno = cursor.getLong( cursor.getColumnIndex(CURSOSATIVUSU_COL_ID_ALUNO) )
                bean.pendente = cursor.getInt( cursor.getColumnIndex(CURSOSATIVUSU_COL_PENDENTE) )
                // A NULL ultimadata becomes Date(0) rather than null.
                bean.ultimadata = Date( cursor.getLong( cursor.getColumnIndex(CURSOSATIVUSU_COL_ULTIMADATA) ) )
                bean.arquivoenviado = cursor.getString( cursor.getColumnIndex(CURSOSATIVUSU_COL_ARQUIVOENVIADO) )
                // A NULL nota reads as 0.0, the same as a real grade of zero.
                bean.nota = cursor.getDouble( cursor.getColumnIndex(CURSOSATIVUSU_COL_NOTA) )
                bean.total_minutos = cursor.getInt( cursor.getColumnIndex(CURSOSATIVUSU_COL_TOTAL_MINUTOS) )
            }
            cursor.close()
        } catch (ex : Exception ) {
            UtilClass.trataErro( ex )
        }
        db.close()  //fechar a conexão do banco
        return bean
    }


    /**
     * Filters on id_curso_local alone, so with several assignment rows for that course only the
     * first is returned, whatever its id_aluno.
     */
    fun getCursosAtribuidos(id_curso_local : Int) : CursosAtribuidos? {
        var bean : CursosAtribuidos? = null

        var db : SQLiteDatabase = getReadableDatabase()
        val colunas = "SELECT " + CURSOSATRIBUIDOS_COL_ID_CURSO_LOCAL + ", " +
                CURSOSATRIBUIDOS_COL_ID_CURSO + ", " + CURSOSATRIBUIDOS_COL_ID_ALUNO + ", " +
                CURSOSATRIBUIDOS_COL_DATA_FINAL_ATRIBUICAO + ", " + CURSOSATRIBUIDOS_COL_STATUS + ", " +
                CURSOSATRIBUIDOS_COL_INICIO + ", " + CURSOSATRIBUIDOS_COL_FIM + ", " +
                CURSOSATRIBUIDOS_COL_TEMPO_TMP

        var cursor : Cursor
        try {
            cursor =
                db.rawQuery(colunas + " FROM " + CURSOSATRIBUIDOS_TABELA + " WHERE " + CURSOSATRIBUIDOS_COL_ID_CURSO_LOCAL + " = ?",
                    arrayOf(id_curso_local.toString()) )
            if ( cursor.moveToNext() ) {
                bean = CursosAtribuidos()

                bean.id_curso_local = cursor.getInt( cursor.getColumnIndex(CURSOSATRIBUIDOS_COL_ID_CURSO_LOCAL) )
                bean.id_curso = cursor.getLong( cursor.getColumnIndex(CURSOSATRIBUIDOS_COL_ID_CURSO) )
                bean.id_aluno = cursor.getLong( cursor.getColumnIndex(CURSOSATRIBUIDOS_COL_ID_ALUNO) )
                // data_final_atribuicao, inicio and fim are epoch milliseconds; NULL becomes
                // Date(0).
                bean.data_final_atribuicao = Date( cursor.getLong( cursor.getColumnIndex(CURSOSATRIBUIDOS_COL_DATA_FINAL_ATRIBUICAO )) )
                bean.status = cursor.getInt( cursor.getColumnIndex(CURSOSATRIBUIDOS_COL_STATUS) )
                bean.inicio = Date( cursor.getLong( cursor.getColumnIndex(CURSOSATRIBUIDOS_COL_INICIO) ) )
                bean.fim = Date( cursor.getLong( cursor.getColumnIndex(CURSOSATRIBUIDOS_COL_FIM) ) )
                bean.tempo_tmp = cursor.getDouble( cursor.getColumnIndex(CURSOSATRIBUIDOS_COL_TEMPO_TMP) )
            }
            cursor.close()
        } catch (ex : Exception ) {
            UtilClass.trataErro( ex )
        }
        db.close()  //fechar a conexão do banco
        return bean
    }


    /**
     * Filters on id_curso_local alone; with several completion rows only the first one is
     * returned, and null means none matched or the read failed.
     */
    fun getCursosFeitos(id_curso_local:Int) : CursosFeitos? {
        var bean : CursosFeitos? = null

        var db : SQLiteDatabase = getReadableDatabase()
        val colunas = "SELECT " + CURSOSFEITOS_COL_ID_CURSO_LOCAL + ", " + CURSOSFEITOS_COL_ID_CURSO + ", " +
                CURSOSFEITOS_COL_ID_ALUNO + ", " + CURSOSFEITOS_COL_NOTA + ", " + CURSOSFEITOS_COL_TOTAL_MINUTOS +
                ", " + CURSOSFEITOS_COL_STATUS + ", " + CURSOSFEITOS_COL_ORIGEM

        var cursor : Cursor
        try {
            cursor =
                db.rawQuery(colunas + " FROM " + CURSOSFEITOS_TABELA + " WHERE " + CURSOSFEITOS_COL_ID_CURSO_LOCAL + " = ?",
                    arrayOf(id_curso_local.toString()) )
            if ( cursor.moveToNext() ) {
                bean = CursosFeitos()

                bean.id_curso_local = cursor.getInt( cursor.getColumnIndex(CURSOSFEITOS_COL_ID_CURSO_LOCAL) )
                bean.id_curso = cursor.getLong( cursor.getColumnIndex(CURSOSFEITOS_COL_ID_CURSO) )
                bean.id_aluno = cursor.getLong( cursor.getColumnIndex(CURSOSFEITOS_COL_ID_ALUNO) )
                // A NULL nota reads as 0.0, indistinguishable from a recorded zero.
                bean.nota = cursor.getDouble( cursor.getColumnIndex(CURSOSFEITOS_COL_NOTA) )
                bean.total_minutos = cursor.getInt( cursor.getColumnIndex(CURSOSFEITOS_COL_TOTAL_MINUTOS) )
                bean.status = cursor.getInt( cursor.getColumnIndex(CURSOSFEITOS_COL_STATUS) )
                bean.origem = cursor.getString( cursor.getColumnIndex(CURSOSFEITOS_COL_ORIGEM) )

            }
            cursor.close()
        } catch (ex : Exception ) {
            UtilClass.trataErro( ex )
        }
        db.close()  //fechar a conexão do banco
        return bean
    }



}
