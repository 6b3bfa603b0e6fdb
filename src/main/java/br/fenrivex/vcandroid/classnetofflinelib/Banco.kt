package br.fenrivex.vcandroid.classnetofflinelib

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import br.fenrivex.vcandroid.classnetofflinelib.entidades.Aluno
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Animacoes
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Arrastar
import br.fenrivex.vcandroid.classnetofflinelib.entidades.ArrastarImagens
import br.fenrivex.vcandroid.classnetofflinelib.entidades.ArrastarN
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Atividades
import br.fenrivex.vcandroid.classnetofflinelib.entidades.AulaAtribuida
import br.fenrivex.vcandroid.classnetofflinelib.entidades.AulaFeita
import br.fenrivex.vcandroid.classnetofflinelib.entidades.AulaIncompleta
import br.fenrivex.vcandroid.classnetofflinelib.entidades.AulaTela
import br.fenrivex.vcandroid.classnetofflinelib.entidades.AulaTestefeito
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Configuracoes
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Cursos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtiv
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtivEnquete
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtivEnqueteUsu
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtivForum
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtivUsu
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtribuidos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosFeitos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Descricao
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Dissertativa
import br.fenrivex.vcandroid.classnetofflinelib.entidades.FilmesTela
import br.fenrivex.vcandroid.classnetofflinelib.entidades.GirasEfeitos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.ImagensEfeitos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Liga1
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Liga2
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Linhas
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objcaminho
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objenunciado
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objfilme
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objimagem
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objlink
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objsom
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objtexto
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Posicao
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Preenchimentos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Rotulos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Servidores
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Soltar
import br.fenrivex.vcandroid.classnetofflinelib.entidades.SoltarImagens
import br.fenrivex.vcandroid.classnetofflinelib.entidades.SoltarN
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Tela
import br.fenrivex.vcandroid.classnetofflinelib.entidades.TelaTela
import br.fenrivex.vcandroid.classnetofflinelib.entidades.TestesVest
import br.fenrivex.vcandroid.classnetofflinelib.entidades.TestesVestAlt
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Textos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.VotosIndividuos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.VotosObjetos
import br.fenrivex.vcandroid.classnetofflinelib.util.ParserProjeto
import br.fenrivex.vcandroid.classnetofflinelib.util.ParserTela
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.trataErro

import java.util.ArrayList
import java.util.Date

/**
 * Opens the local database file and delegates schema work to the entity classes. Each entity
 * creates and alters its own table, so this class only fixes the order in which they run.
 */
class Banco(context: Context): SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
    companion object {
        /**
         * Raising this number makes the helper run onUpgrade on installs whose stored database has
         * a lower version. New installs go through onCreate.
         */
        var DATABASE_VERSION = 12
        var DATABASE_NAME = "vclass.db"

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

        /**
         * These table and column names are spliced straight into the SQL text. Each one must match the
         * schema exactly, because a wrong name surfaces only at run time as an exception that
         * trataErro handles, and the reader then returns null.
         */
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

        /**
         * These names serve both as column keys in the `put` calls and as table names in the deletes
         * and inserts. They must match the schema this helper creates exactly, because a mismatched
         * table or column only shows up as a failed insert or a thrown delete at run time.
         */
        val ID_TELA = "id_tela"
        val ID_PROJETO = "id_projeto"
        /**
         * `id_local` is the column every table in this save is cleared by. Rows with the same
         * id_local in any listed table are replaced as a group on each call.
         */
        val ID_LOCAL = "id_local"
        val TABELA_TELA = "Tela"
        val TABELA_AULATELA = "AulaTela"
        //tabelas
        val TABELA_IMAGENSEFEITOS = "ImagensEfeitos"
        /**
         * The casing of this constant name differs from the others, but the value is what the SQL
         * uses.
         */
        val TABELA_TelaTela = "TelaTela"
        val TABELA_OBJIMAGENS = "Objimagem"
        val TABELA_OBJENUNCIADO = "Objenunciado"
        val TABELA_POSICAO = "Posicao"
        val TABELA_OBJLINK = "Objlink"
        val TABELA_OBJSOM = "Objsom"
        val TABELA_ROTULOS = "Rotulos"
        val TABELA_OBJTEXTOS = "Objtexto"
        val TABELA_ANIMACOES = "Animacoes"
        val TABELA_OBJCAMINHOS = "Objcaminho"

        val TABELA_VOTOOBJETOS = "VotosObjetos"
        /**
         * This table is listed with the vote tables and is only cleared during the save.
         */
        val TABELA_VOTOINDIVIDUOS = "VotosIndividuos"

        val TABELA_FILMESTELA = "FilmesTela"

        val TABELA_OBJFILMES = "Objfilme"
        val TABELA_ARRASTAR = "Arrastar"
        val TABELA_SOLTAR = "Soltar"
        val TABELA_ARRASTARIMAGENS = "ArrastarImagens"
        val TABELA_SOLTARIMAGENS = "SoltarImagens"
        val TABELA_LIGA1 = "Liga1"
        val TABELA_LIGA2 = "Liga2"
        val TABELA_PREENCHIMENTOS = "Preenchimentos"
        val TABELA_TEXTOS = "Textos"
        val TABELA_LINHAS = "Linhas"
        val TABELA_TESTESVEST = "TestesVest"
        val TABELA_TESTESVESTALT = "TestesVestAlt"
        val TABELA_GIRASEFEITOS = "GirasEfeitos"
        val TABELA_ARRASTARN = "ArrastarN"
        val TABELA_SOLTARN = "SoltarN"
        val TABELA_DISSERTATIVA = "Dissertativa"
    }

    override fun onCreate(db: SQLiteDatabase?) {
        // The helper passes a non-null database here. The check only satisfies the nullable
        // parameter type.
        if (null != db) {
            // Every table must be listed here and in onUpgrade. A table missing from onCreate does
            // not exist on fresh installs.
            Aluno.criarTabela(db)
            Animacoes.criarTabela(db)
            Arrastar.criarTabela(db)
            ArrastarImagens.criarTabela(db)
            ArrastarN.criarTabela(db)
            AulaAtribuida.criarTabela(db)
            AulaFeita.criarTabela(db)
            AulaIncompleta.criarTabela(db)
            AulaTela.criarTabela(db)
            AulaTestefeito.criarTabela(db)
            Configuracoes.criarTabela(db)
            Cursos.criarTabela(db)
            CursosAtiv.criarTabela(db)
            CursosAtivEnquete.criarTabela(db)
            CursosAtivEnqueteUsu.criarTabela(db)
            CursosAtivForum.criarTabela(db)
            CursosAtivUsu.criarTabela(db)
            CursosAtribuidos.criarTabela(db)
            CursosFeitos.criarTabela(db)
            Descricao.criarTabela(db)
            Dissertativa.criarTabela(db)
            FilmesTela.criarTabela(db)
            GirasEfeitos.criarTabela(db)
            ImagensEfeitos.criarTabela(db)
            Liga1.criarTabela(db)
            Liga2.criarTabela(db)
            Linhas.criarTabela(db)
            Objcaminho.criarTabela(db)
            Objenunciado.criarTabela(db)
            Objfilme.criarTabela(db)
            Objimagem.criarTabela(db)
            Objlink.criarTabela(db)
            Objsom.criarTabela(db)
            Objtexto.criarTabela(db)
            Posicao.criarTabela(db)
            Preenchimentos.criarTabela(db)
            Rotulos.criarTabela(db)
            Servidores.criarTabela(db)
            Soltar.criarTabela(db)
            SoltarImagens.criarTabela(db)
            SoltarN.criarTabela(db)
            Tela.criarTabela(db)
            TelaTela.criarTabela(db)
            TestesVest.criarTabela(db)
            TestesVestAlt.criarTabela(db)
            Textos.criarTabela(db)
            VotosIndividuos.criarTabela(db)
            VotosObjetos.criarTabela(db)
        }
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        if (null != db) {
            // True only when the stored version is higher than the target. Each entity receives
            // the flag and decides how to alter its table.
            val blnDowngrade = oldVersion > newVersion

            Aluno.alterarTabela(db, blnDowngrade)
            Animacoes.alterarTabela(db, blnDowngrade)
            Arrastar.alterarTabela(db, blnDowngrade)
            ArrastarImagens.alterarTabela(db, blnDowngrade)
            ArrastarN.alterarTabela(db, blnDowngrade)
            AulaAtribuida.alterarTabela(db, blnDowngrade)
            AulaFeita.alterarTabela(db, blnDowngrade)
            AulaIncompleta.alterarTabela(db, blnDowngrade)
            AulaTela.alterarTabela(db, blnDowngrade)
            AulaTestefeito.alterarTabela(db, blnDowngrade)
            Configuracoes.alterarTabela(db, blnDowngrade)
            Cursos.alterarTabela(db, blnDowngrade)
            CursosAtiv.alterarTabela(db, blnDowngrade)
            CursosAtivEnquete.alterarTabela(db, blnDowngrade)
            CursosAtivEnqueteUsu.alterarTabela(db, blnDowngrade)
            CursosAtivForum.alterarTabela(db, blnDowngrade)
            CursosAtivUsu.alterarTabela(db, blnDowngrade)
            CursosAtribuidos.alterarTabela(db, blnDowngrade)
            CursosFeitos.alterarTabela(db, blnDowngrade)
            Descricao.alterarTabela(db, blnDowngrade)
            Dissertativa.alterarTabela(db, blnDowngrade)
            FilmesTela.alterarTabela(db, blnDowngrade)
            GirasEfeitos.alterarTabela(db, blnDowngrade)
            ImagensEfeitos.alterarTabela(db, blnDowngrade)
            Liga1.alterarTabela(db, blnDowngrade)
            Liga2.alterarTabela(db, blnDowngrade)
            Linhas.alterarTabela(db, blnDowngrade)
            Objcaminho.alterarTabela(db, blnDowngrade)
            Objenunciado.alterarTabela(db, blnDowngrade)
            Objfilme.alterarTabela(db, blnDowngrade)
            Objimagem.alterarTabela(db, blnDowngrade)
            Objlink.alterarTabela(db, blnDowngrade)
            Objsom.alterarTabela(db, blnDowngrade)
            Objtexto.alterarTabela(db, blnDowngrade)
            Posicao.alterarTabela(db, blnDowngrade)
            Preenchimentos.alterarTabela(db, blnDowngrade)
            Rotulos.alterarTabela(db, blnDowngrade)
            Servidores.alterarTabela(db, blnDowngrade)
            Soltar.alterarTabela(db, blnDowngrade)
            SoltarImagens.alterarTabela(db, blnDowngrade)
            SoltarN.alterarTabela(db, blnDowngrade)
            Tela.alterarTabela(db, blnDowngrade)
            TelaTela.alterarTabela(db, blnDowngrade)
            TestesVest.alterarTabela(db, blnDowngrade)
            TestesVestAlt.alterarTabela(db, blnDowngrade)
            Textos.alterarTabela(db, blnDowngrade)
            VotosIndividuos.alterarTabela(db, blnDowngrade)
            VotosObjetos.alterarTabela(db, blnDowngrade)
        }
    }

    /**
     * Updates the server row whose ser_id matches. Link, institution id, institution name and
     * student limit are overwritten from the argument. The same object is returned unchanged,
     * whether one row or none matched.
     */
    fun alterarServidores(servidores: Servidores): Servidores {
        val db: SQLiteDatabase = writableDatabase;
        try {
            val contentValues: ContentValues = ContentValues();
            contentValues.put("ser_link", servidores.ser_link)
            contentValues.put("ser_id_instituicao", servidores.ser_id_instituicao)
            contentValues.put("ser_nome_instituicao", servidores.ser_nome_instituicao)
            contentValues.put("ser_maximo_aluno_instituicao", servidores.ser_maximo_aluno_instituicao)
            // The id is passed as a bound argument, so the value is never spliced into the SQL
            // text.
            val where: String = "ser_id = ?";
            val id: String = servidores.ser_id.toString();
            db.update("Servidores", contentValues, where, arrayOf(id))
        } catch (ex: Exception) {
            UtilClass.trataErro(ex)
        }
        // Runs after the catch, so the connection is also closed when the update failed and the
        // error went to UtilClass.trataErro.
        db.close()
        return servidores;
    }

    /**
     * Deletes only the Aluno row. Courses and lesson records keyed by id_aluno_local are left in
     * place.
     */
    fun apagarAluno(id_aluno_local: Int) {
        val db: SQLiteDatabase = writableDatabase;
        try {
            val where: String = "id_aluno_local = ?";
            val whereArgs: String = id_aluno_local.toString();
            db.delete("Aluno", where, arrayOf(whereArgs))
        } catch (ex: Exception) {
            UtilClass.trataErro(ex)
        }
        db.close()
    }

    /**
     * Clears a course's progress but keeps its assignment. The lessons are found through Descricao
     * by id_curso_local. Assigned rows are reset to status 0 and duracao 0 instead of being
     * deleted, and the done, incomplete and test records are removed. With no matching lessons the
     * loop does nothing, and the course-level reset below still runs.
     */
    fun apagarNotaCurso(id_curso_local: Int) {
        val db: SQLiteDatabase = writableDatabase;
        try {
            var sSQL : String = "SELECT id_local " +
                    "FROM Descricao " +
                    "WHERE id_curso_local = ? ";
            var paramsql : Array<String> = arrayOf(id_curso_local.toString());

            val cursor: Cursor = db.rawQuery(sSQL, paramsql);
            var id_local : Int;
            // Each lesson is cleared inside the loop while the cursor is still open. The updates
            // and deletes touch other tables, not Descricao, so the rows being read do not change.
            while (cursor.moveToNext()) {
                id_local = cursor.getInt(cursor.getColumnIndex("id_local"));

                var contentValues: ContentValues = ContentValues();

                // Zero here marks the lesson as assigned but not started, the same state
                // apagarNotaProjeto leaves.
                contentValues.put("status", 0)
                contentValues.put("duracao", 0)

                var where : String = "id_local = ?";

                db.update("AulaAtribuida", contentValues, where, arrayOf(id_local.toString()))

                db.delete("AulaFeita", "id_local = ?", arrayOf(id_local.toString()))
                db.delete("AulaIncompleta", "id_local = ?", arrayOf(id_local.toString()))
                db.delete("AulaTestefeito", "id_local = ?", arrayOf(id_local.toString()))
            }
            cursor.close();

            // Course-level counterpart of the per-lesson reset. CursosAtribuidos keeps its row
            // with status and tempo_tmp set to 0. Finished-course, poll-answer and activity-answer
            // rows are deleted.
            var contentValues: ContentValues = ContentValues();
            contentValues.put("status", 0)
            contentValues.put("tempo_tmp", 0)

            db.update("CursosAtribuidos", contentValues, "id_curso_local = ?", arrayOf(id_curso_local.toString()))

            db.delete("CursosFeitos", "id_curso_local = ?", arrayOf(id_curso_local.toString()))
            db.delete("CursosAtivEnqueteUsu", "id_curso_local = ?", arrayOf(id_curso_local.toString()))
            db.delete("CursosAtivUsu", "id_curso_local = ?", arrayOf(id_curso_local.toString()))

        } catch (ex: Exception) {
            UtilClass.trataErro(ex)
        }
        db.close()
    }
    /**
     * Per-lesson part of apagarNotaCurso for a single id_local. It needs no Descricao lookup and
     * does not touch the course tables.
     */
    fun apagarNotaProjeto(id_local: Int) {
        val db: SQLiteDatabase = writableDatabase;
        try {

            var contentValues: ContentValues = ContentValues();

            contentValues.put("status", 0)
            contentValues.put("duracao", 0)

            var where : String = "id_local = ?";

            db.update("AulaAtribuida", contentValues, where, arrayOf(id_local.toString()));

            db.delete("AulaFeita", "id_local = ?", arrayOf(id_local.toString()));
            db.delete("AulaIncompleta", "id_local = ?", arrayOf(id_local.toString()));
            db.delete("AulaTestefeito", "id_local = ?", arrayOf(id_local.toString()));

        } catch (ex: Exception) {
            UtilClass.trataErro(ex)
        }
        db.close()
    }

    fun apagarConfiguracoes() {
        val db: SQLiteDatabase = writableDatabase;
        try {
            // A null where clause deletes every row in Configuracoes.
            db.delete("Configuracoes", null, null)
        } catch (ex: Exception) {
            UtilClass.trataErro(ex)
        }
        db.close()
    }

    /**
     * Removes a course and all of its local data for one student. id_curso_local is read before
     * the Cursos row is deleted, because afterwards nothing links the remote course id to the
     * local child rows.
     */
    fun apagarCurso(atividade: Atividades, id_aluno_local: Int) {
        val db: SQLiteDatabase = writableDatabase;
        try {

            var ser_id = atividade.ser_id;
            // Stays 0 when no course matches. That value skips the child deletes below.
            var id_curso_local : Int = 0;

            var sSQL : String = "SELECT id_curso_local " +
                    "FROM Cursos " +
                    "WHERE id_curso = ? " +
                    "AND ser_id = ? " +
                    "AND id_aluno_local = ?";

            // This lookup uses ser_id exactly as it comes in the activity, even when that is 0.
            var paramssql : Array<String> = arrayOf(atividade.id.toString(), ser_id.toString(), id_aluno_local.toString());

            val cursor: Cursor = db.rawQuery(sSQL, paramssql);

            // Only the first matching row is used. More than one course for the same course,
            // server and student would leave the rest without their child rows removed.
            if (cursor.moveToNext()) {
                id_curso_local = cursor.getInt(cursor.getColumnIndex("id_curso_local"));
            }
            cursor.close();

            // A ser_id of 0 means the activity carries only the server link. The id is resolved
            // from Servidores by ser_link. If no server matches, it stays 0 and the delete below
            // uses 0.
            if (ser_id == 0) {

                sSQL = "SELECT ser_id " +
                        "FROM Servidores " +
                        "WHERE ser_link = ?";

                val cursor2: Cursor = db.rawQuery(sSQL, Array(1) { atividade.servidor });

                if (cursor2.moveToNext()) {
                    ser_id = cursor2.getInt(cursor2.getColumnIndex("ser_id"));
                }
                cursor2.close()
            }
            // Deletes by remote course id, server and student. This covers the row even when the
            // lookup above ran with an unresolved ser_id.
            db.delete("Cursos", "id_curso = ? AND ser_id = ? AND id_aluno_local = ?", arrayOf(atividade.id.toString(), ser_id.toString(), id_aluno_local.toString()))

            // The children are deleted by local id: finished courses, assignments, activity
            // answers, forum entries, poll answers, polls, activities, and finally any Cursos row
            // still carrying that local id.
            if (id_curso_local > 0) {
                db.delete("CursosFeitos", "id_curso_local = ?", arrayOf(id_curso_local.toString()))
                db.delete("CursosAtribuidos", "id_curso_local = ?", arrayOf(id_curso_local.toString()))
                db.delete("CursosAtivUsu", "id_curso_local = ?", arrayOf(id_curso_local.toString()))
                db.delete("CursosAtivForum", "id_curso_local = ?", arrayOf(id_curso_local.toString()))
                db.delete("CursosAtivEnqueteUsu", "id_curso_local = ?", arrayOf(id_curso_local.toString()))
                db.delete("CursosAtivEnquete", "id_curso_local = ?", arrayOf(id_curso_local.toString()))
                db.delete("CursosAtiv", "id_curso_local = ?", arrayOf(id_curso_local.toString()))
                // Second delete on Cursos by local id. It catches the row when the earlier delete
                // by remote id matched nothing, for example when ser_id stayed 0.
                db.delete("Cursos", "id_curso_local = ?", arrayOf(id_curso_local.toString()))
            }
        } catch (ex: Exception) {
            UtilClass.trataErro(ex)
        }
        db.close()
    }
    /**
     * Removes the poll answers of one activity within a course. Answers to other activities of the
     * same course are kept.
     */
    fun apagarCursosAtivEnqueteUsu(id_curso_local: Int, id_ativ: Long) {
        val db: SQLiteDatabase = writableDatabase;
        try {
            db.delete("CursosAtivEnqueteUsu", "id_curso_local = ? AND id_ativ = ?", arrayOf(id_curso_local.toString(), id_ativ.toString()))
        } catch (ex: Exception) {
            UtilClass.trataErro(ex)
        }
        db.close()
    }
    /**
     * Same scope as apagarCursosAtivEnqueteUsu, applied to activity answers. id_ativ is a Long and
     * is bound as its decimal text.
     */
    fun apagarCursosAtivUsu(id_curso_local: Int, id_ativ: Long) {
        val db: SQLiteDatabase = writableDatabase;
        try {
            db.delete("CursosAtivUsu", "id_curso_local = ? AND id_ativ = ?", arrayOf(id_curso_local.toString(), id_ativ.toString()))
        } catch (ex: Exception) {
            UtilClass.trataErro(ex)
        }
        db.close()
    }
    /**
     * Deletes every assignment row of the course. Unlike apagarNotaCurso, the rows are removed
     * rather than reset to status 0.
     */
    fun apagarCursosAtribuidos(id_curso_local: Int) {
        val db: SQLiteDatabase = writableDatabase;
        try {
            db.delete("CursosAtribuidos", "id_curso_local = ?", arrayOf(id_curso_local.toString()))
        } catch (ex: Exception) {
            UtilClass.trataErro(ex)
        }
        db.close()
    }
    fun apagarCursosFeitos(id_curso_local: Int) {
        val db: SQLiteDatabase = writableDatabase;
        try {
            db.delete("CursosFeitos", "id_curso_local = ?", arrayOf(id_curso_local.toString()))
        } catch (ex: Exception) {
            UtilClass.trataErro(ex)
        }
        db.close()
    }

    /**
     * Deletes one project of one student. It resolves the project's id_local first, then removes
     * every row keyed by that id_local across the lesson, screen and object tables.
     */
    fun apagarProjeto(atividade: Atividades, id_aluno_local: Int) {
        val bd = writableDatabase
        val qry = "SELECT id_local FROM Descricao WHERE id_projeto = ? AND ser_id = ? AND id_aluno_local = ?"
        var idLocal: Int
        var ser = atividade.ser_id
        // The lookup uses atividade.ser_id as given, before any fallback from the server link. If
        // no Descricao row matches, idLocal stays 0.
        bd.rawQuery(qry, arrayOf(atividade.id.toString(), ser.toString(), id_aluno_local.toString())).apply {
            idLocal = if (moveToNext()) getInt(getColumnIndex("id_local")) else 0
        }.close()
        // Without a server id, look it up from the server link
        if (ser == 0) {
            bd.rawQuery("SELECT ser_id FROM Servidores WHERE ser_link = ?", arrayOf(atividade.servidor)).apply {
                if (moveToNext()) ser = getInt(getColumnIndex("ser_id"))
            }.close()
        }
        val cond = "id_projeto = ? AND ser_id = ? AND id_aluno_local = ?"
        // This delete uses the resolved ser. It can remove Descricao rows even when the id_local
        // lookup above found nothing.
        bd.delete("Descricao",   cond, arrayOf(atividade.id.toString(), ser.toString(), id_aluno_local.toString()))
        // If idLocal is 0, no id_local was found, so only the Descricao delete above has run.
        // Stopping here avoids deleting rows whose id_local is 0 in every table.
        if (idLocal <= 0) {
            bd.close()
            return
        }
        bd.delete("AulaAtribuida", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("AulaFeita", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("AulaIncompleta", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("AulaTestefeito", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("AulaAtribuida", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("AulaFeita", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("AulaIncompleta", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("AulaTestefeito", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("Tela", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("AulaTela", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("TelaTela", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("ImagensEfeitos", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("Objimagem", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("Objenunciado", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("Posicao", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("Objlink", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("Objsom", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("Rotulos", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("Objtexto", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("Animacoes", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("Objcaminho", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("VotosIndividuos", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("VotosObjetos", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("FilmesTela", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("Objfilme", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("Arrastar", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("Soltar", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("ArrastarImagens", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("SoltarImagens", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("Liga1", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("Liga2", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("Preenchimentos", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("Textos", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("Linhas", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("TestesVest", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("TestesVestAlt", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("GirasEfeitos", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("ArrastarN", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("SoltarN", "id_local = ?", arrayOf(idLocal.toString()))
        // Descricao is cleared again by id_local. This removes any rows for this project that the
        // ser_id and student condition did not match.
        bd.delete("Descricao", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("Dissertativa", "id_local = ?", arrayOf(idLocal.toString()))
        // The helper's database is closed on both exit paths. Later calls reopen it through
        // writableDatabase or readableDatabase.
        bd.close()
    }

    /**
     * Deletes all data for one id_local. The Descricao delete runs before the guard, so it happens
     * even for 0 or negative values.
     */
    fun apagarProjeto(id_local: Int) {
        val bd = readableDatabase
        bd.delete("Descricao", "id_local = ?", arrayOf(id_local.toString()))
        // A non-positive id_local stops the cascade, so the shared tables are left untouched for
        // it.
        if (id_local <= 0) {
            bd.close()
            return
        }
        bd.delete("AulaAtribuida", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("AulaFeita", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("AulaIncompleta", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("AulaTestefeito", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("AulaAtribuida", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("AulaFeita", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("AulaIncompleta", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("AulaTestefeito", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("Tela", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("AulaTela", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("TelaTela", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("ImagensEfeitos", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("Objimagem", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("Objenunciado", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("Posicao", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("Objlink", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("Objsom", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("Rotulos", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("Objtexto", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("Animacoes", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("Objcaminho", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("VotosIndividuos", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("VotosObjetos", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("FilmesTela", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("Objfilme", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("Arrastar", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("Soltar", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("ArrastarImagens", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("SoltarImagens", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("Liga1", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("Liga2", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("Preenchimentos", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("Textos", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("Linhas", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("TestesVest", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("TestesVestAlt", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("GirasEfeitos", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("ArrastarN", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("SoltarN", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("Descricao", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("Dissertativa", "id_local = ?", arrayOf(id_local.toString()))
        bd.close()
    }

    /**
     * Errors from the delete are passed to UtilClass.trataErro and not rethrown. The database is
     * closed whether the delete worked or not.
     */
    fun apagarServidores(ser_id: Int) {
        val db = writableDatabase
        try {
            db.delete("Servidores", "ser_id = ?", arrayOf(ser_id.toString()))
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }
        db.close()
    }

    /**
     * Writes the same status to CursosAtribuidos and Cursos so both tables agree.
     */
    fun atualizarStatusCurso(status: Int, id_curso_local: Int) {
        val bd = writableDatabase
        try {
            // Status 3 is always written. Any other status is written only when isCursoFeito
            // reports false for this course, so a course already counted as done keeps its status.
            if (status == 3 || !isCursoFeito(bd, id_curso_local)) {
                val cv = ContentValues().apply {
                    put("status",status)
                }
                // Both updates match on id_curso_local. When no row matches, nothing changes and
                // no error is raised.
                bd.update("CursosAtribuidos", cv, "id_curso_local = ?", arrayOf(id_curso_local.toString()))
                val cv2 = ContentValues().apply {
                    put("status", status)
                }
                bd.update("Cursos", cv2, "id_curso_local = ?", arrayOf(id_curso_local.toString()))
            }
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }

        bd.close()
    }

    /**
     * Keeps AulaAtribuida and Descricao in step for one id_local.
     */
    fun atualizarStatusProjeto(status: Int, id_local: Int, rever: Boolean) {
        val bd = writableDatabase
        try {
            // Status 3 is always written. Otherwise, the status is written only if isAulaFeita
            // reports false, unless rever is true; rever forces the write even for a finished
            // lesson.
            if (status == 3 || !isAulaFeita(bd, id_local) || rever) {
                val cv = ContentValues().apply {
                    put("status", status)
                }
                bd.update("AulaAtribuida", cv, "id_local = ?", arrayOf(id_local.toString()))

                val cv2 = ContentValues().apply {
                    put("status", status)
                }
                bd.update("Descricao", cv2, "id_local = ?", arrayOf(id_local.toString()))
            }
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }
        bd.close()
    }

    /**
     * Same rule as the rever overload without the rever override. It also stores tela, but only in
     * AulaAtribuida; Descricao gets the status alone.
     */
    fun atualizarStatusProjeto(status: Int, id_local: Int, tela: String) {
        val bd = writableDatabase
        try {
            // A lesson counted as done keeps its status and tela, unless the new status is 3.
            if (status == 3 || !isAulaFeita(bd, id_local)) {

                val cv = ContentValues()
                cv.put("status", status)
                cv.put("tela", tela)
                bd.update("AulaAtribuida", cv, "id_local = ?", arrayOf(id_local.toString()))

                val cv2 = ContentValues()
                cv2.put("status", status)
                bd.update("Descricao", cv2, "id_local = ?", arrayOf(id_local.toString()))

            }
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }
        bd.close()
    }

    /**
     * Returns null when no Aluno row has this id_aluno_local, or when the query or a read throws.
     * The error goes to UtilClass.trataErro instead of reaching the caller.
     */
    fun getAluno(id_aluno_local: Int): Aluno? {
        var aluno: Aluno? = null
        val bd = readableDatabase
        try {

            val c = bd.rawQuery("SELECT "
                    + "id_aluno_local, ser_id, id_aluno, id_instituicao, id_serie, id_classe_inf, id_classe, codigo, serie, escola, nome, data_de_nascimento, classe_colegio, codigo_classe_informatica, telefone, "
                    + "endereco, cidade, estado, pais, bairro, cep, foto, email, tela_aluno, site, pasta_aluno, senha, latitude, longitude, sexo, autocadastro, ddd, celular "
                    + "FROM Aluno "
                    + "WHERE id_aluno_local = ?", arrayOf(id_aluno_local.toString()))

            // id_aluno_local is matched by equality, so only the first matching row is read.
            if(c.moveToNext()) {

                aluno = Aluno()

                aluno.id_aluno_local = c.getInt(c.getColumnIndex("id_aluno_local"))
                aluno.ser_id = c.getInt(c.getColumnIndex("ser_id"))
                // The id columns are read as Long. id_aluno_local and ser_id are read as Int.
                aluno.id_aluno = c.getLong(c.getColumnIndex("id_aluno"))
                aluno.id_instituicao = c.getLong(c.getColumnIndex("id_instituicao"))
                aluno.id_serie = c.getLong(c.getColumnIndex("id_serie"))
                aluno.id_classe_inf = c.getLong(c.getColumnIndex("id_classe_inf"))
                aluno.id_classe = c.getLong(c.getColumnIndex("id_classe"))
                aluno.codigo = c.getString(c.getColumnIndex("codigo"))
                aluno.serie = c.getString(c.getColumnIndex("serie"))
                aluno.escola = c.getString(c.getColumnIndex("escola"))
                aluno.nome = c.getString(c.getColumnIndex("nome"))
                // The birth date is stored as milliseconds since the epoch. For example, 86400000
                // becomes 1970-01-02 UTC.
                aluno.data_de_nascimento = Date(c.getLong(c.getColumnIndex("data_de_nascimento")))
                aluno.classe_colegio = c.getString(c.getColumnIndex("classe_colegio"))
                aluno.codigo_classe_informatica = c.getString(c.getColumnIndex("codigo_classe_informatica"))
                aluno.telefone = c.getString(c.getColumnIndex("telefone"))
                aluno.endereco = c.getString(c.getColumnIndex("endereco"))
                aluno.cidade = c.getString(c.getColumnIndex("cidade"))
                aluno.estado = c.getString(c.getColumnIndex("estado"))
                aluno.pais = c.getString(c.getColumnIndex("pais"))
                aluno.bairro = c.getString(c.getColumnIndex("bairro"))
                aluno.cep = c.getString(c.getColumnIndex("cep"))
                aluno.foto = c.getString(c.getColumnIndex("foto"))
                aluno.email = c.getString(c.getColumnIndex("email"))
                aluno.tela_aluno = c.getString(c.getColumnIndex("tela_aluno"))
                aluno.site = c.getString(c.getColumnIndex("site"))
                aluno.pasta_aluno = c.getString(c.getColumnIndex("pasta_aluno"))
                aluno.senha = c.getString(c.getColumnIndex("senha"))
                // Latitude and longitude are stored and returned as text, not numbers.
                aluno.latitude = c.getString(c.getColumnIndex("latitude"))
                aluno.longitude = c.getString(c.getColumnIndex("longitude"))
                aluno.sexo = c.getString(c.getColumnIndex("sexo"))
                // autocadastro is read as an Int, not a Boolean.
                aluno.autocadastro = c.getInt(c.getColumnIndex("autocadastro"))
                aluno.ddd = c.getString(c.getColumnIndex("ddd"))
                aluno.celular = c.getString(c.getColumnIndex("celular"))
            }
            c.close()
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }

        bd.close()
        return aluno
    }

    /**
     * Looks up a project (tipo 1) or a course (any other tipo) for one local student on the server
     * whose link equals ser_link. Returns null when no row matches.
     */
    fun getAtividade(id: Long, id_aluno_local: Int, ser_link: String, tipo: Int): Atividades? {
        var atividade: Atividades? = null
        val db = readableDatabase
        // All servers are read first so the link can be turned into a ser_id here and the row's
        // ser_id can be turned back into a link further down.
        var cursor = db.rawQuery(
                "SELECT ser_id, ser_link, ser_id_instituicao, ser_nome_instituicao, ser_maximo_aluno_instituicao FROM Servidores", null
        )
        var servidor: Servidores
        val servidores = ArrayList<Servidores>()
        while (cursor.moveToNext()) {
            servidor = Servidores()
            servidor.ser_id = cursor.getInt(cursor.getColumnIndex("ser_id"))
            servidor.ser_link = cursor.getString(cursor.getColumnIndex("ser_link"))
            servidor.ser_id_instituicao = cursor.getLong(cursor.getColumnIndex("ser_id_instituicao"))
            servidor.ser_nome_instituicao = cursor.getString(cursor.getColumnIndex("ser_nome_instituicao"))
            servidor.ser_maximo_aluno_instituicao = cursor.getInt(cursor.getColumnIndex("ser_maximo_aluno_instituicao"))
            servidores.add(servidor)
        }
        cursor.close()
        var ser_id = 0
        // If several servers share the same link, the last one in the result wins. If none
        // matches, ser_id stays 0 and the query below filters on ser_id = 0.
        for (s in servidores) {
            if (s.ser_link.equals(ser_link))
                ser_id = s.ser_id
        }
        // tipo 1 reads Descricao, where the key column is id_projeto and the title is in "nome".
        // Any other value reads Cursos, where they are id_curso and "titulo".
        if (tipo == 1)
            cursor = db.rawQuery(
                    "SELECT id_local, id_projeto, id_instituicao, instituicao, " +
                            "ser_id, codigo, nome, status, status_online " +
                            "FROM Descricao " +
                            "WHERE id_projeto = " +
                            id.toString() +
                            " AND ser_id = " +
                            ser_id + " AND id_aluno_local = " + id_aluno_local,
                    null
            )
        else
            cursor = db.rawQuery(
                    "SELECT id_curso_local, id_curso, id_instituicao, instituicao, "
                            + "ser_id, codigo, titulo, status, status_online "
                            + "FROM Cursos "
                            + "WHERE id_curso = " + id.toString()
                            + " AND ser_id = " + ser_id + " AND id_aluno_local = " + id_aluno_local,
                    null
            )
        // Only the first matching row is used; any further rows for the same id, server and
        // student are ignored.
        if (cursor.moveToNext()) {
            atividade = Atividades()
            if (tipo == 1) {
                atividade.id_local = cursor.getInt(cursor.getColumnIndex("id_local"))
                atividade.id = cursor.getLong(cursor.getColumnIndex("id_projeto"))
                atividade.id_instituicao = cursor.getLong(cursor.getColumnIndex("id_instituicao"))
                atividade.instituicao = cursor.getString(cursor.getColumnIndex("instituicao"))
                atividade.ser_id = cursor.getInt(cursor.getColumnIndex("ser_id"))
                atividade.codigo = cursor.getString(cursor.getColumnIndex("codigo"))
                atividade.titulo = cursor.getString(cursor.getColumnIndex("nome"))
                // tipo is stored as 1 or 2, whatever non-1 value the caller passed, so callers can
                // compare against these two values only.
                atividade.tipo = Atividades.TIPO_PROJETO
                // The project branch never reads "status", so that field keeps the default from
                // Atividades().
                atividade.status_online = cursor.getInt(cursor.getColumnIndex("status_online"))
            } else {
                atividade.id_local = cursor.getInt(cursor.getColumnIndex("id_curso_local"))
                atividade.id = cursor.getLong(cursor.getColumnIndex("id_curso"))
                atividade.id_instituicao = cursor.getLong(cursor.getColumnIndex("id_instituicao"))
                atividade.instituicao = cursor.getString(cursor.getColumnIndex("instituicao"))
                atividade.ser_id = cursor.getInt(cursor.getColumnIndex("ser_id"))
                atividade.codigo = cursor.getString(cursor.getColumnIndex("codigo"))
                atividade.titulo = cursor.getString(cursor.getColumnIndex("titulo"))
                atividade.tipo = Atividades.TIPO_CURSO
                // Only the course branch fills status.
                atividade.status = cursor.getInt(cursor.getColumnIndex("status"))
                atividade.status_online = cursor.getInt(cursor.getColumnIndex("status_online"))
            }
            // The link is copied from the server list loaded above. If no server has this ser_id,
            // servidor keeps its default value.
            for (s in servidores) {
                if (s.ser_id == atividade.ser_id)
                    atividade.servidor = s.ser_link
            }
        }
        cursor.close()
        // The database is closed on every call, so each method opens it again through
        // readableDatabase.
        db.close()
        return atividade
    }

    /**
     * Never returns null. When no row matches or reading fails, the caller gets a freshly
     * constructed AulaAtribuida with default fields and cannot tell it apart from a real row by
     * the return value alone.
     */
    fun getAulaAtribuida(id_local: Int): AulaAtribuida {
        val aulaAtribuida = AulaAtribuida()
        val db = readableDatabase
        try {
            var cursor = db.rawQuery(
                    "SELECT id_local, id_projeto, id_aluno, codigo_aula, codigo_aluno, " +
                            "status, sequencia, materia, tela, pasta, " +
                            "id_autor, data_final_atribuicao, enviar_email, nota_limite, " +
                            "enviar_email_fim, enviar_aviso, duracao, inicio " +
                            "FROM AulaAtribuida WHERE id_local = ?",
                    arrayOf(id_local.toString())
            )
            if (cursor.moveToNext()) {
                aulaAtribuida.id_local = cursor.getInt(cursor.getColumnIndex("id_local"))
                aulaAtribuida.id_projeto = cursor.getLong(cursor.getColumnIndex("id_projeto"))
                aulaAtribuida.id_aluno = cursor.getLong(cursor.getColumnIndex("id_aluno"))
                aulaAtribuida.codigo_aula = cursor.getString(cursor.getColumnIndex("codigo_aula"))
                aulaAtribuida.codigo_aluno = cursor.getString(cursor.getColumnIndex("codigo_aluno"))
                aulaAtribuida.status = cursor.getInt(cursor.getColumnIndex("status"))
                aulaAtribuida.sequencia = cursor.getInt(cursor.getColumnIndex("sequencia"))
                aulaAtribuida.materia = cursor.getString(cursor.getColumnIndex("materia"))
                aulaAtribuida.tela = cursor.getString(cursor.getColumnIndex("tela"))
                aulaAtribuida.pasta = cursor.getString(cursor.getColumnIndex("pasta"))
                aulaAtribuida.id_autor = cursor.getLong(cursor.getColumnIndex("id_autor"))
                // Dates are stored as epoch milliseconds in an integer column. A NULL column reads
                // as 0 and becomes the epoch instant rather than a null Date.
                aulaAtribuida.data_final_atribuicao = Date(cursor.getLong(cursor.getColumnIndex("data_final_atribuicao")))
                aulaAtribuida.enviar_email = cursor.getInt(cursor.getColumnIndex("enviar_email"))
                aulaAtribuida.nota_limite = cursor.getDouble(cursor.getColumnIndex("nota_limite"))
                aulaAtribuida.enviar_email_fim = cursor.getInt(cursor.getColumnIndex("enviar_email_fim"))
                aulaAtribuida.enviar_aviso = cursor.getInt(cursor.getColumnIndex("enviar_aviso"))
                aulaAtribuida.duracao = cursor.getInt(cursor.getColumnIndex("duracao"))
                aulaAtribuida.inicio = Date(cursor.getLong(cursor.getColumnIndex("inicio")))
            }
            cursor.close()
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }
        db.close()
        return aulaAtribuida
    }

    /**
     * Resolves the assignment in two steps: find the Descricao row of this project inside the
     * given local course, then load AulaAtribuida by that row's id_local.
     */
    fun getAulaAtribuida(id_curso_local: Int, id_projeto: Long): AulaAtribuida {
        val aulaAtribuida = AulaAtribuida()
        val db = readableDatabase
        try {
            var cursor = db.rawQuery(
                    "SELECT id_local FROM Descricao WHERE id_curso_local = ? AND id_projeto = ?",
                    arrayOf(id_curso_local.toString(), id_projeto.toString())
            )
            // When no Descricao row matches, id_local stays 0 and the second query searches for
            // id_local 0 instead of stopping early.
            var id_local = 0
            // Only the first Descricao match is used.
            if (cursor.moveToNext())
                id_local = cursor.getInt(cursor.getColumnIndex("id_local"))
            cursor.close()
            cursor = db.rawQuery(
                    "SELECT id_local, id_projeto, id_aluno, codigo_aula, codigo_aluno, " +
                            "status, sequencia, materia, tela, pasta, " +
                            "id_autor, data_final_atribuicao, enviar_email, nota_limite, " +
                            "enviar_email_fim, enviar_aviso, duracao, inicio " +
                            "FROM AulaAtribuida WHERE id_local = ?",
                    arrayOf(id_local.toString())
            )
            if (cursor.moveToNext()) {
                aulaAtribuida.id_local = cursor.getInt(cursor.getColumnIndex("id_local"))
                aulaAtribuida.id_projeto = cursor.getLong(cursor.getColumnIndex("id_projeto"))
                aulaAtribuida.id_aluno = cursor.getLong(cursor.getColumnIndex("id_aluno"))
                aulaAtribuida.codigo_aula = cursor.getString(cursor.getColumnIndex("codigo_aula"))
                aulaAtribuida.codigo_aluno = cursor.getString(cursor.getColumnIndex("codigo_aluno"))
                aulaAtribuida.status = cursor.getInt(cursor.getColumnIndex("status"))
                aulaAtribuida.sequencia = cursor.getInt(cursor.getColumnIndex("sequencia"))
                aulaAtribuida.materia = cursor.getString(cursor.getColumnIndex("materia"))
                aulaAtribuida.tela = cursor.getString(cursor.getColumnIndex("tela"))
                aulaAtribuida.pasta = cursor.getString(cursor.getColumnIndex("pasta"))
                aulaAtribuida.id_autor = cursor.getLong(cursor.getColumnIndex("id_autor"))
                // Same epoch-millisecond storage as in the single-key overload; a NULL reads as
                // the epoch.
                aulaAtribuida.data_final_atribuicao = Date(cursor.getLong(cursor.getColumnIndex("data_final_atribuicao")))
                aulaAtribuida.enviar_email = cursor.getInt(cursor.getColumnIndex("enviar_email"))
                aulaAtribuida.nota_limite = cursor.getDouble(cursor.getColumnIndex("nota_limite"))
                aulaAtribuida.enviar_email_fim = cursor.getInt(cursor.getColumnIndex("enviar_email_fim"))
                aulaAtribuida.enviar_aviso = cursor.getInt(cursor.getColumnIndex("enviar_aviso"))
                aulaAtribuida.duracao = cursor.getInt(cursor.getColumnIndex("duracao"))
                aulaAtribuida.inicio = Date(cursor.getLong(cursor.getColumnIndex("inicio")))
            }
            cursor.close()
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }

        db.close()
        return aulaAtribuida
    }

    /**
     * Returns null both when no row has this id_local and when reading fails, so callers must
     * handle null for either case.
     */
    fun getAulaFeita(id_local: Int): AulaFeita? {
        var resultado: AulaFeita? = null
        val db = readableDatabase
        try {
            val cursor = db.rawQuery(
                    "SELECT id_local, id_projeto, id_aluno, codigo_aluno, codigo_aula, "
                            + "data, nota, tentativas, erros_anterior, acertos_anterior, "
                            + "total_minutos, ultima_tela_feita, nome, autor, assunto, "
                            + "materia, alvo, pendente, status, data_inicio, "
                            + "cod_certificacao, autor_atribuicao, origem, tempo_tmp, id_ultima_tela_feita "
                            + "FROM AulaFeita "
                            + "WHERE id_local = ?",
                    arrayOf(id_local.toString())
            )
            // Filled separately so a failure while reading leaves the result null
            var aulaFeita: AulaFeita? = null
            if (cursor.moveToNext()) {
                aulaFeita = AulaFeita()
                aulaFeita.id_local = cursor.getInt(cursor.getColumnIndex("id_local"))
                aulaFeita.id_projeto = cursor.getLong(cursor.getColumnIndex("id_projeto"))
                aulaFeita.id_aluno = cursor.getLong(cursor.getColumnIndex("id_aluno"))
                aulaFeita.codigo_aluno = cursor.getString(cursor.getColumnIndex("codigo_aluno"))
                aulaFeita.codigo_aula = cursor.getString(cursor.getColumnIndex("codigo_aula"))
                // data and data_inicio are epoch milliseconds; a NULL column yields the epoch, not
                // a null Date.
                aulaFeita.data = Date(cursor.getLong(cursor.getColumnIndex("data")))
                aulaFeita.nota = cursor.getDouble(cursor.getColumnIndex("nota"))
                aulaFeita.tentativas = cursor.getInt(cursor.getColumnIndex("tentativas"))
                aulaFeita.erros_anterior = cursor.getInt(cursor.getColumnIndex("erros_anterior"))
                aulaFeita.acertos_anterior = cursor.getInt(cursor.getColumnIndex("acertos_anterior"))
                aulaFeita.total_minutos = cursor.getInt(cursor.getColumnIndex("total_minutos"))
                aulaFeita.ultima_tela_feita = cursor.getString(cursor.getColumnIndex("ultima_tela_feita"))
                aulaFeita.nome = cursor.getString(cursor.getColumnIndex("nome"))
                aulaFeita.autor = cursor.getString(cursor.getColumnIndex("autor"))
                aulaFeita.assunto = cursor.getString(cursor.getColumnIndex("assunto"))
                aulaFeita.materia = cursor.getString(cursor.getColumnIndex("materia"))
                aulaFeita.alvo = cursor.getString(cursor.getColumnIndex("alvo"))
                aulaFeita.pendente = cursor.getInt(cursor.getColumnIndex("pendente"))
                aulaFeita.status = cursor.getInt(cursor.getColumnIndex("status"))
                aulaFeita.data_inicio = Date(cursor.getLong(cursor.getColumnIndex("data_inicio")))
                aulaFeita.cod_certificacao = cursor.getInt(cursor.getColumnIndex("cod_certificacao"))
                aulaFeita.autor_atribuicao = cursor.getString(cursor.getColumnIndex("autor_atribuicao"))
                aulaFeita.origem = cursor.getString(cursor.getColumnIndex("origem"))
                aulaFeita.tempo_tmp = cursor.getDouble(cursor.getColumnIndex("tempo_tmp"))
                aulaFeita.id_ultima_tela_feita = cursor.getLong(cursor.getColumnIndex("id_ultima_tela_feita"))
            }
            cursor.close()
            // resultado is only assigned after the cursor has been read and closed without error.
            resultado = aulaFeita
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }

        db.close()
        return resultado
    }

    /**
     * Reads the first row of Configuracoes only. Without a row, every field keeps the default from
     * Configuracoes().
     */
    fun getConfiguracoes(): Configuracoes {
        val configuracoes = Configuracoes()
        val db = readableDatabase
        // Unlike the other getters there is no try/catch here, so a query or column error
        // propagates to the caller and the database is not closed on that path.
        val cursor = db.rawQuery(
                "SELECT " +
                        "con_proxy_link, " +
                        "con_proxy_porta, " +
                        "con_proxy_usu, " +
                        "con_proxy_pwd, " +
                        "ser_id, " +
                        "con_caminho_download " +
                        "FROM Configuracoes",
                null
        )

        if (cursor.moveToNext()) {
            configuracoes.con_proxy_link = cursor.getString(cursor.getColumnIndex("con_proxy_link"))
            configuracoes.con_proxy_porta = cursor.getInt(cursor.getColumnIndex("con_proxy_porta"))
            configuracoes.con_proxy_usu = cursor.getString(cursor.getColumnIndex("con_proxy_usu"))
            configuracoes.con_proxy_pwd = cursor.getString(cursor.getColumnIndex("con_proxy_pwd"))
            // ser_id links the configuration to an entry in Servidores.
            configuracoes.ser_id = cursor.getInt(cursor.getColumnIndex("ser_id"))
            configuracoes.con_caminho_download = cursor.getString(cursor.getColumnIndex("con_caminho_download"))
        }

        cursor.close()
        db.close()
        return configuracoes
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

    fun getDescricao(id_local: Int): Descricao? {
        val db: SQLiteDatabase = readableDatabase
        var descricao: Descricao? = null
        try {
            // id_local is passed as a bound argument rather than pasted into the SQL text. Each
            // name in this SELECT list must match a getColumnIndex lookup below, so renaming a
            // column means changing both places.
            val cursor: Cursor = db.rawQuery(
                "SELECT id_local, id_curso_local, ser_id, status, instituicao, id_aluno_local, status_online, id_projeto, id_instituicao, id_autor, " +
                "codigo, nome, autor, data, grava_saida, n_telas, omite_avaliacao, oculta_avaliacao, grava_teste_detalhe, porcentagem_acertos, " +
                "omite_lista_alunos, voto_entrada, voto_tempoconfirmacao, voto_cor_borda, voto_avancar, voto_senhainicio, voto_alterar, " +
                "assunto, materia, alvo, email, grava_nota, grava_notaurl, exportar_alunos, versao, voto_tituloentrada, " +
                "voto_tela_origem, zona, nomezona, solicitaident, clipcontrols, somduplo, versao_class, telas_sorteio, " +
                "navega_speech, teste_vest, senha_gerencia, gestos, grava_dissert_ext, publico, redim_telas, permite_baixar, " +
                "permite_baixar_proj, codigo_original, orientacao, tentativas, url_vcnet_geo, relatorio_pb, senha, nivel_seguranca, " +
                "data_apagamento, path_arqproj, dataatualiza, automatricula, pago, senha_auto, data_apagamento_cfg, " +
                "redimensionar_textos, tipoprojeto, id_tipoprova, barra_navegacao FROM Descricao WHERE id_local = ?",
                arrayOf(id_local.toString())
            )
            // A fresh cursor sits before the first row, so moveToNext lands on the first match.
            // Only that row is read and any further matches are ignored. No match leaves descricao
            // null.
            if (cursor.moveToNext()) {
                // descricao is assigned only after apply finishes. If any getter throws partway
                // through, the half-filled object is dropped and the method returns null.
                descricao = Descricao().apply {
                    // "this." is required because the id_local parameter shadows the Descricao
                    // property inside apply. Without it the parameter would be assigned to itself.
                    this.id_local = cursor.getInt(cursor.getColumnIndex("id_local"))
                    id_curso_local = cursor.getInt(cursor.getColumnIndex("id_curso_local"))
                    ser_id = cursor.getInt(cursor.getColumnIndex("ser_id"))
                    status = cursor.getInt(cursor.getColumnIndex("status"))
                    instituicao = cursor.getString(cursor.getColumnIndex("instituicao"))
                    id_aluno_local = cursor.getInt(cursor.getColumnIndex("id_aluno_local"))
                    status_online = cursor.getInt(cursor.getColumnIndex("status_online"))
                    // The id columns are read with getLong, so values above Int range survive. The
                    // status and flag columns use getInt.
                    id_projeto = cursor.getLong(cursor.getColumnIndex("id_projeto"))
                    id_instituicao = cursor.getLong(cursor.getColumnIndex("id_instituicao"))
                    id_autor = cursor.getLong(cursor.getColumnIndex("id_autor"))
                    codigo = cursor.getString(cursor.getColumnIndex("codigo"))
                    nome = cursor.getString(cursor.getColumnIndex("nome"))
                    autor = cursor.getString(cursor.getColumnIndex("autor"))
                    // The column holds a millisecond count since the epoch, wrapped in a Date. A
                    // stored 0 yields the epoch instant itself. The same rule applies to the other
                    // Date columns below.
                    data = java.util.Date(cursor.getLong(cursor.getColumnIndex("data")))
                    grava_saida = cursor.getInt(cursor.getColumnIndex("grava_saida"))
                    n_telas = cursor.getInt(cursor.getColumnIndex("n_telas"))
                    omite_avaliacao = cursor.getInt(cursor.getColumnIndex("omite_avaliacao"))
                    oculta_avaliacao = cursor.getInt(cursor.getColumnIndex("oculta_avaliacao"))
                    grava_teste_detalhe = cursor.getInt(cursor.getColumnIndex("grava_teste_detalhe"))
                    porcentagem_acertos = cursor.getInt(cursor.getColumnIndex("porcentagem_acertos"))
                    omite_lista_alunos = cursor.getInt(cursor.getColumnIndex("omite_lista_alunos"))
                    voto_entrada = cursor.getInt(cursor.getColumnIndex("voto_entrada"))
                    // This is the only column read as a floating-point value.
                    voto_tempoconfirmacao = cursor.getDouble(cursor.getColumnIndex("voto_tempoconfirmacao"))
                    voto_cor_borda = cursor.getInt(cursor.getColumnIndex("voto_cor_borda"))
                    voto_avancar = cursor.getInt(cursor.getColumnIndex("voto_avancar"))
                    voto_senhainicio = cursor.getInt(cursor.getColumnIndex("voto_senhainicio"))
                    voto_alterar = cursor.getInt(cursor.getColumnIndex("voto_alterar"))
                    assunto = cursor.getString(cursor.getColumnIndex("assunto"))
                    materia = cursor.getString(cursor.getColumnIndex("materia"))
                    alvo = cursor.getString(cursor.getColumnIndex("alvo"))
                    email = cursor.getString(cursor.getColumnIndex("email"))
                    grava_nota = cursor.getString(cursor.getColumnIndex("grava_nota"))
                    grava_notaurl = cursor.getString(cursor.getColumnIndex("grava_notaurl"))
                    exportar_alunos = cursor.getString(cursor.getColumnIndex("exportar_alunos"))
                    versao = cursor.getString(cursor.getColumnIndex("versao"))
                    voto_tituloentrada = cursor.getString(cursor.getColumnIndex("voto_tituloentrada"))
                    voto_tela_origem = cursor.getString(cursor.getColumnIndex("voto_tela_origem"))
                    zona = cursor.getString(cursor.getColumnIndex("zona"))
                    nomezona = cursor.getString(cursor.getColumnIndex("nomezona"))
                    solicitaident = cursor.getInt(cursor.getColumnIndex("solicitaident"))
                    clipcontrols = cursor.getInt(cursor.getColumnIndex("clipcontrols"))
                    somduplo = cursor.getInt(cursor.getColumnIndex("somduplo"))
                    versao_class = cursor.getString(cursor.getColumnIndex("versao_class"))
                    telas_sorteio = cursor.getInt(cursor.getColumnIndex("telas_sorteio"))
                    navega_speech = cursor.getInt(cursor.getColumnIndex("navega_speech"))
                    teste_vest = cursor.getInt(cursor.getColumnIndex("teste_vest"))
                    senha_gerencia = cursor.getString(cursor.getColumnIndex("senha_gerencia"))
                    gestos = cursor.getInt(cursor.getColumnIndex("gestos"))
                    grava_dissert_ext = cursor.getInt(cursor.getColumnIndex("grava_dissert_ext"))
                    publico = cursor.getInt(cursor.getColumnIndex("publico"))
                    redim_telas = cursor.getInt(cursor.getColumnIndex("redim_telas"))
                    permite_baixar = cursor.getInt(cursor.getColumnIndex("permite_baixar"))
                    permite_baixar_proj = cursor.getInt(cursor.getColumnIndex("permite_baixar_proj"))
                    codigo_original = cursor.getString(cursor.getColumnIndex("codigo_original"))
                    orientacao = cursor.getInt(cursor.getColumnIndex("orientacao"))
                    tentativas = cursor.getInt(cursor.getColumnIndex("tentativas"))
                    url_vcnet_geo = cursor.getString(cursor.getColumnIndex("url_vcnet_geo"))
                    relatorio_pb = cursor.getInt(cursor.getColumnIndex("relatorio_pb"))
                    senha = cursor.getString(cursor.getColumnIndex("senha"))
                    nivel_seguranca = cursor.getInt(cursor.getColumnIndex("nivel_seguranca"))
                    data_apagamento = java.util.Date(cursor.getLong(cursor.getColumnIndex("data_apagamento")))
                    path_arqproj = cursor.getString(cursor.getColumnIndex("path_arqproj"))
                    dataatualiza = java.util.Date(cursor.getLong(cursor.getColumnIndex("dataatualiza")))
                    automatricula = cursor.getInt(cursor.getColumnIndex("automatricula"))
                    pago = cursor.getInt(cursor.getColumnIndex("pago"))
                    senha_auto = cursor.getString(cursor.getColumnIndex("senha_auto"))
                    data_apagamento_cfg = java.util.Date(cursor.getLong(cursor.getColumnIndex("data_apagamento_cfg")))
                    redimensionar_textos = cursor.getInt(cursor.getColumnIndex("redimensionar_textos"))
                    tipoprojeto = cursor.getInt(cursor.getColumnIndex("tipoprojeto"))
                    id_tipoprova = cursor.getLong(cursor.getColumnIndex("id_tipoprova"))
                    barra_navegacao = cursor.getInt(cursor.getColumnIndex("barra_navegacao"))
                }
            }
            // Reached only on the success path, whether or not a row was found.
            cursor.close()
        } catch (e: Exception) {
            // Any exception from the query or the column reads goes to UtilClass.trataErro instead
            // of propagating. The caller then receives null.
            UtilClass.trataErro(e)
        }
        // Runs after both the normal path and the catch block.
        db.close()
        return descricao
    }

    /**
     * Returns the Descricao whose id_curso_local and id_projeto both match, or null when no row
     * matches or the read fails. Only the first matching row is used; any further duplicates are
     * ignored.
     */
    fun getDescricao(id_curso_local: Int, id_projeto: Long): Descricao? {
        var descricao: Descricao? = null
        val db = readableDatabase
        try {
            val cursor = db.rawQuery(
                "SELECT id_local, id_curso_local, ser_id, status, instituicao, id_aluno_local, status_online, id_projeto, id_instituicao, id_autor, codigo, nome, autor, data, grava_saida, n_telas, omite_avaliacao, oculta_avaliacao, grava_teste_detalhe, porcentagem_acertos, omite_lista_alunos, voto_entrada, voto_tempoconfirmacao, voto_cor_borda, voto_avancar, voto_senhainicio, voto_alterar, assunto, materia, alvo, email, grava_nota, grava_notaurl, exportar_alunos, versao, voto_tituloentrada, voto_tela_origem, zona, nomezona, solicitaident, clipcontrols, somduplo, versao_class, telas_sorteio, navega_speech, teste_vest, senha_gerencia, gestos, grava_dissert_ext, publico, redim_telas, permite_baixar, permite_baixar_proj, codigo_original, orientacao, tentativas, url_vcnet_geo, relatorio_pb, senha, nivel_seguranca, data_apagamento, path_arqproj, dataatualiza, automatricula, pago, senha_auto, data_apagamento_cfg, redimensionar_textos, tipoprojeto, id_tipoprova, barra_navegacao FROM Descricao WHERE id_curso_local = ? AND id_projeto = ?",
                arrayOf("$id_curso_local", "$id_projeto")
            )
            // moveToNext on a fresh cursor moves to the first row, so a single call is enough to
            // test for a match and position on it.
            if (cursor.moveToNext()) {
                descricao = Descricao()
                // getColumnIndex returns -1 for a name absent from the SELECT list, and reading
                // index -1 throws; each name read here must appear in the query text above.
                descricao.id_local = cursor.getInt(cursor.getColumnIndex("id_local"))
                descricao.id_curso_local = cursor.getInt(cursor.getColumnIndex("id_curso_local"))
                descricao.ser_id = cursor.getInt(cursor.getColumnIndex("ser_id"))
                descricao.status = cursor.getInt(cursor.getColumnIndex("status"))
                descricao.instituicao = cursor.getString(cursor.getColumnIndex("instituicao"))
                descricao.id_aluno_local = cursor.getInt(cursor.getColumnIndex("id_aluno_local"))
                descricao.status_online = cursor.getInt(cursor.getColumnIndex("status_online"))
                // Ids that may exceed the Int range (id_projeto, id_instituicao, id_autor,
                // id_tipoprova) are read with getLong, matching the Long parameter used in the
                // WHERE clause.
                descricao.id_projeto = cursor.getLong(cursor.getColumnIndex("id_projeto"))
                descricao.id_instituicao = cursor.getLong(cursor.getColumnIndex("id_instituicao"))
                descricao.id_autor = cursor.getLong(cursor.getColumnIndex("id_autor"))
                descricao.codigo = cursor.getString(cursor.getColumnIndex("codigo"))
                descricao.nome = cursor.getString(cursor.getColumnIndex("nome"))
                descricao.autor = cursor.getString(cursor.getColumnIndex("autor"))
                // A NULL column is read by getLong as 0, so a missing value becomes the epoch
                // instant rather than a null Date; the same holds for every Date built below.
                descricao.data = Date(cursor.getLong(cursor.getColumnIndex("data")))
                descricao.grava_saida = cursor.getInt(cursor.getColumnIndex("grava_saida"))
                descricao.n_telas = cursor.getInt(cursor.getColumnIndex("n_telas"))
                descricao.omite_avaliacao = cursor.getInt(cursor.getColumnIndex("omite_avaliacao"))
                descricao.oculta_avaliacao = cursor.getInt(cursor.getColumnIndex("oculta_avaliacao"))
                descricao.grava_teste_detalhe = cursor.getInt(cursor.getColumnIndex("grava_teste_detalhe"))
                descricao.porcentagem_acertos = cursor.getInt(cursor.getColumnIndex("porcentagem_acertos"))
                descricao.omite_lista_alunos = cursor.getInt(cursor.getColumnIndex("omite_lista_alunos"))
                descricao.voto_entrada = cursor.getInt(cursor.getColumnIndex("voto_entrada"))
                // This is the only column read as a Double; the rest of the numeric columns are
                // read as Int or Long.
                descricao.voto_tempoconfirmacao = cursor.getDouble(cursor.getColumnIndex("voto_tempoconfirmacao"))
                descricao.voto_cor_borda = cursor.getInt(cursor.getColumnIndex("voto_cor_borda"))
                descricao.voto_avancar = cursor.getInt(cursor.getColumnIndex("voto_avancar"))
                descricao.voto_senhainicio = cursor.getInt(cursor.getColumnIndex("voto_senhainicio"))
                descricao.voto_alterar = cursor.getInt(cursor.getColumnIndex("voto_alterar"))
                descricao.assunto = cursor.getString(cursor.getColumnIndex("assunto"))
                descricao.materia = cursor.getString(cursor.getColumnIndex("materia"))
                descricao.alvo = cursor.getString(cursor.getColumnIndex("alvo"))
                descricao.email = cursor.getString(cursor.getColumnIndex("email"))
                descricao.grava_nota = cursor.getString(cursor.getColumnIndex("grava_nota"))
                descricao.grava_notaurl = cursor.getString(cursor.getColumnIndex("grava_notaurl"))
                descricao.exportar_alunos = cursor.getString(cursor.getColumnIndex("exportar_alunos"))
                descricao.versao = cursor.getString(cursor.getColumnIndex("versao"))
                descricao.voto_tituloentrada = cursor.getString(cursor.getColumnIndex("voto_tituloentrada"))
                descricao.voto_tela_origem = cursor.getString(cursor.getColumnIndex("voto_tela_origem"))
                descricao.zona = cursor.getString(cursor.getColumnIndex("zona"))
                descricao.nomezona = cursor.getString(cursor.getColumnIndex("nomezona"))
                descricao.solicitaident = cursor.getInt(cursor.getColumnIndex("solicitaident"))
                descricao.clipcontrols = cursor.getInt(cursor.getColumnIndex("clipcontrols"))
                descricao.somduplo = cursor.getInt(cursor.getColumnIndex("somduplo"))
                descricao.versao_class = cursor.getString(cursor.getColumnIndex("versao_class"))
                descricao.telas_sorteio = cursor.getInt(cursor.getColumnIndex("telas_sorteio"))
                descricao.navega_speech = cursor.getInt(cursor.getColumnIndex("navega_speech"))
                descricao.teste_vest = cursor.getInt(cursor.getColumnIndex("teste_vest"))
                descricao.senha_gerencia = cursor.getString(cursor.getColumnIndex("senha_gerencia"))
                descricao.gestos = cursor.getInt(cursor.getColumnIndex("gestos"))
                descricao.grava_dissert_ext = cursor.getInt(cursor.getColumnIndex("grava_dissert_ext"))
                descricao.publico = cursor.getInt(cursor.getColumnIndex("publico"))
                descricao.redim_telas = cursor.getInt(cursor.getColumnIndex("redim_telas"))
                descricao.permite_baixar = cursor.getInt(cursor.getColumnIndex("permite_baixar"))
                descricao.permite_baixar_proj = cursor.getInt(cursor.getColumnIndex("permite_baixar_proj"))
                descricao.codigo_original = cursor.getString(cursor.getColumnIndex("codigo_original"))
                descricao.orientacao = cursor.getInt(cursor.getColumnIndex("orientacao"))
                descricao.tentativas = cursor.getInt(cursor.getColumnIndex("tentativas"))
                descricao.url_vcnet_geo = cursor.getString(cursor.getColumnIndex("url_vcnet_geo"))
                descricao.relatorio_pb = cursor.getInt(cursor.getColumnIndex("relatorio_pb"))
                descricao.senha = cursor.getString(cursor.getColumnIndex("senha"))
                descricao.nivel_seguranca = cursor.getInt(cursor.getColumnIndex("nivel_seguranca"))
                descricao.data_apagamento = Date(cursor.getLong(cursor.getColumnIndex("data_apagamento")))
                descricao.path_arqproj = cursor.getString(cursor.getColumnIndex("path_arqproj"))
                descricao.dataatualiza = Date(cursor.getLong(cursor.getColumnIndex("dataatualiza")))
                descricao.automatricula = cursor.getInt(cursor.getColumnIndex("automatricula"))
                descricao.pago = cursor.getInt(cursor.getColumnIndex("pago"))
                descricao.senha_auto = cursor.getString(cursor.getColumnIndex("senha_auto"))
                descricao.data_apagamento_cfg = Date(cursor.getLong(cursor.getColumnIndex("data_apagamento_cfg")))
                descricao.redimensionar_textos = cursor.getInt(cursor.getColumnIndex("redimensionar_textos"))
                descricao.tipoprojeto = cursor.getInt(cursor.getColumnIndex("tipoprojeto"))
                descricao.id_tipoprova = cursor.getLong(cursor.getColumnIndex("id_tipoprova"))
                descricao.barra_navegacao = cursor.getInt(cursor.getColumnIndex("barra_navegacao"))
            }
            // The cursor is closed only when every read succeeds; if a getter or getColumnIndex
            // throws, control jumps to the catch and this line is skipped for that cursor.
            cursor.close()
        } catch (ex: Exception) {
            // Any failure in the query or the mapping ends here; the method then returns whatever
            // was built, which is null when the failure came before or inside the first row.
            UtilClass.trataErro(ex)
        }
        // The database is closed even when the query failed, since the catch swallows the
        // exception; this also closes the helper's shared connection for any other caller still
        // holding it.
        db.close()
        return descricao
    }

    /**
     * Returns every Aluno ordered by codigo, or null when the table is empty or the first row
     * fails. A caller must handle null rather than an empty list.
     */
    fun getListaAluno(): ArrayList<Aluno>? {
        var lista: ArrayList<Aluno>? = null
        val db = readableDatabase
        try {
            val cursor = db.rawQuery(
                "SELECT id_aluno_local, ser_id, id_aluno, id_instituicao, id_serie, id_classe_inf, id_classe, codigo, serie, escola, nome, data_de_nascimento, classe_colegio, codigo_classe_informatica, telefone, endereco, cidade, estado, pais, bairro, cep, foto, email, tela_aluno, site, pasta_aluno, senha, latitude, longitude, sexo, autocadastro, ddd, celular FROM Aluno ORDER BY codigo",
                null
            )
            // Rows are visited in the ORDER BY codigo order, so the list keeps that order. As
            // codigo is read with getString, the order follows SQLite's comparison of the stored
            // values.
            while (cursor.moveToNext()) {
                val aluno = Aluno()
                aluno.id_aluno_local = cursor.getInt(cursor.getColumnIndex("id_aluno_local"))
                aluno.ser_id = cursor.getInt(cursor.getColumnIndex("ser_id"))
                aluno.id_aluno = cursor.getLong(cursor.getColumnIndex("id_aluno"))
                aluno.id_instituicao = cursor.getLong(cursor.getColumnIndex("id_instituicao"))
                aluno.id_serie = cursor.getLong(cursor.getColumnIndex("id_serie"))
                aluno.id_classe_inf = cursor.getLong(cursor.getColumnIndex("id_classe_inf"))
                aluno.id_classe = cursor.getLong(cursor.getColumnIndex("id_classe"))
                aluno.codigo = cursor.getString(cursor.getColumnIndex("codigo"))
                aluno.serie = cursor.getString(cursor.getColumnIndex("serie"))
                aluno.escola = cursor.getString(cursor.getColumnIndex("escola"))
                aluno.nome = cursor.getString(cursor.getColumnIndex("nome"))
                // A student with no stored birth date gets Date(0), which callers cannot tell
                // apart from a real date at the epoch.
                aluno.data_de_nascimento = Date(cursor.getLong(cursor.getColumnIndex("data_de_nascimento")))
                aluno.classe_colegio = cursor.getString(cursor.getColumnIndex("classe_colegio"))
                aluno.codigo_classe_informatica = cursor.getString(cursor.getColumnIndex("codigo_classe_informatica"))
                aluno.telefone = cursor.getString(cursor.getColumnIndex("telefone"))
                aluno.endereco = cursor.getString(cursor.getColumnIndex("endereco"))
                aluno.cidade = cursor.getString(cursor.getColumnIndex("cidade"))
                aluno.estado = cursor.getString(cursor.getColumnIndex("estado"))
                aluno.pais = cursor.getString(cursor.getColumnIndex("pais"))
                aluno.bairro = cursor.getString(cursor.getColumnIndex("bairro"))
                aluno.cep = cursor.getString(cursor.getColumnIndex("cep"))
                aluno.foto = cursor.getString(cursor.getColumnIndex("foto"))
                aluno.email = cursor.getString(cursor.getColumnIndex("email"))
                aluno.tela_aluno = cursor.getString(cursor.getColumnIndex("tela_aluno"))
                aluno.site = cursor.getString(cursor.getColumnIndex("site"))
                aluno.pasta_aluno = cursor.getString(cursor.getColumnIndex("pasta_aluno"))
                aluno.senha = cursor.getString(cursor.getColumnIndex("senha"))
                aluno.latitude = cursor.getString(cursor.getColumnIndex("latitude"))
                aluno.longitude = cursor.getString(cursor.getColumnIndex("longitude"))
                aluno.sexo = cursor.getString(cursor.getColumnIndex("sexo"))
                aluno.autocadastro = cursor.getInt(cursor.getColumnIndex("autocadastro"))
                aluno.ddd = cursor.getString(cursor.getColumnIndex("ddd"))
                aluno.celular = cursor.getString(cursor.getColumnIndex("celular"))
                // The list is created lazily on the first row, which is what makes an empty table
                // return null instead of an empty ArrayList.
                if (lista == null) lista = ArrayList()
                // If a later row fails, the students already added are kept and returned, so a
                // partial list is possible after an error.
                lista.add(aluno)
            }
            // As in getDescricao, this close is skipped when a row read throws.
            cursor.close()
        } catch (ex: Exception) {
            UtilClass.trataErro(ex)
        }
        // Closing here means each call opens the database anew through readableDatabase.
        db.close()
        return lista
    }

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

    /**
     * Returns null on any error, and also when the query finds no rows. It never returns an empty
     * list. Errors go to UtilClass.trataErro instead of propagating.
     */
    fun getListaArrastarN(id_local: Int, tela: String): ArrayList<ArrastarN>? {
        var resultado: ArrayList<ArrastarN>? = null

        val leitura = readableDatabase
        try {
            val dados = leitura.rawQuery(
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
        leitura.close()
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

        val leitura = readableDatabase
        var condicao = ""
        // All servers are loaded up front because both the project loop and the course loop look
        // up ser_link by ser_id.
        val dados = leitura.rawQuery(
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
            val statusAtribuidas = leitura.rawQuery("SELECT id_local, status FROM AulaAtribuida", null)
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
            val registros = leitura.rawQuery(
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
                item.tipo = Atividades.TIPO_PROJETO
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
                // The grade and minutes the final report shows come from the lesson's result.
                leitura.rawQuery("SELECT nota, total_minutos FROM AulaFeita WHERE id_local = ?", arrayOf(item.id_local.toString())).apply {
                    if (moveToNext()) { item.nota = getDouble(0); item.tempo = getInt(1) }
                }.close()
                resultado.add(item)
            }
            registros.close()
        }

        // Monta "where" dos cursos
        condicao = ""
        for (cont in vetIdLocal.indices) {
            // Same construction as for projects, but only ids flagged 2 are kept. For example, ids
            // [5, 9] with types [2, 2] give "id_curso_local = 5 OR id_curso_local = 9" (Cursos' key).
            if (vetTipo[cont] == 2) if (condicao.isEmpty()) condicao =
                "id_curso_local = " + vetIdLocal[cont].toString() else condicao =
                "$condicao OR id_curso_local = " + vetIdLocal[cont].toString()
        }
        if (condicao.isNotEmpty()) {
            // Captura o status de "leitura" dos cursos atribuídos
            val statusAtribuidos = leitura.rawQuery("SELECT id_curso_local, status FROM CursosAtribuidos", null)
            val vetStatusAtribuidos: MutableList<CursosAtribuidos> = mutableListOf()
            while (statusAtribuidos.moveToNext()) {
                val lido = CursosAtribuidos()
                lido.id_curso_local = statusAtribuidos.getInt(statusAtribuidos.getColumnIndex("id_curso_local"))
                lido.status = statusAtribuidos.getInt(statusAtribuidos.getColumnIndex("status"))
                vetStatusAtribuidos.add(lido)
            }
            statusAtribuidos.close()
            val registros1 = leitura.rawQuery(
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
                item.tipo = Atividades.TIPO_CURSO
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
                leitura.rawQuery("SELECT nota, total_minutos FROM CursosFeitos WHERE id_curso_local = ?", arrayOf(item.id_local.toString())).apply {
                    if (moveToNext()) { item.nota = getDouble(0); item.tempo = getInt(1) }
                }.close()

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
        leitura.close()
        return resultado
    }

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
            atividades.tipo = Atividades.TIPO_PROJETO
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
            atividades.tipo = Atividades.TIPO_CURSO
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
                atividades.tipo = Atividades.TIPO_PROJETO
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
                atividades.tipo = Atividades.TIPO_CURSO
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

    //Descricao
    fun getListaDescricao(id_curso_local: Int): ArrayList<Descricao>? {
        // Stays null until the first matching row, so a course with no rows, or a query that fails
        // before any row is read, yields null rather than an empty list; callers must check for
        // null.
        var lista: ArrayList<Descricao>? = null
        var DescricaoTemp: Descricao?
        val bd = readableDatabase
        // The column list here and the getColumnIndex names below must stay in step; a column
        // added to the table is only loaded if it is added to both.
        val sql =
            "SELECT id_local, id_curso_local, ser_id, status, instituicao, id_aluno_local, status_online, id_projeto, id_instituicao, id_autor, codigo, nome, autor, data, grava_saida, n_telas, omite_avaliacao, oculta_avaliacao, grava_teste_detalhe, porcentagem_acertos, omite_lista_alunos, voto_entrada, voto_tempoconfirmacao, voto_cor_borda, voto_avancar, voto_senhainicio, voto_alterar, assunto, materia, alvo, email, grava_nota, grava_notaurl, exportar_alunos, versao, voto_tituloentrada, voto_tela_origem, zona, nomezona, solicitaident, clipcontrols, somduplo, versao_class, telas_sorteio, navega_speech, teste_vest, senha_gerencia, gestos, grava_dissert_ext, publico, redim_telas, permite_baixar, permite_baixar_proj, codigo_original, orientacao, tentativas, url_vcnet_geo, relatorio_pb, senha, nivel_seguranca, data_apagamento, path_arqproj, dataatualiza, automatricula, pago, senha_auto, data_apagamento_cfg, redimensionar_textos, tipoprojeto, id_tipoprova, barra_navegacao FROM Descricao WHERE id_curso_local = ?"
        try {
            // The course id is passed as a bound argument, so the value never becomes part of the
            // SQL text.
            val resultado = bd.rawQuery(
                sql,
                arrayOf(id_curso_local.toString())
            )
            // moveToNext starts before the first row and returns false once the rows run out, so
            // an empty result skips the loop entirely.
            while (resultado.moveToNext()) {
                DescricaoTemp = Descricao()
                // getColumnIndex returns -1 for a name not in the result set, so every name read
                // here must also appear in the SELECT list; renaming a column in one place but not
                // the other breaks the mapping for that field.
                DescricaoTemp.id_local = resultado.getInt(resultado.getColumnIndex("id_local"))
                DescricaoTemp.id_curso_local = resultado.getInt(resultado.getColumnIndex("id_curso_local"))
                DescricaoTemp.ser_id = resultado.getInt(resultado.getColumnIndex("ser_id"))
                DescricaoTemp.status = resultado.getInt(resultado.getColumnIndex("status"))
                DescricaoTemp.instituicao = resultado.getString(resultado.getColumnIndex("instituicao"))
                DescricaoTemp.id_aluno_local = resultado.getInt(resultado.getColumnIndex("id_aluno_local"))
                DescricaoTemp.status_online = resultado.getInt(resultado.getColumnIndex("status_online"))
                DescricaoTemp.id_projeto = resultado.getLong(resultado.getColumnIndex("id_projeto"))
                DescricaoTemp.id_instituicao = resultado.getLong(resultado.getColumnIndex("id_instituicao"))
                DescricaoTemp.id_autor = resultado.getLong(resultado.getColumnIndex("id_autor"))
                DescricaoTemp.codigo = resultado.getString(resultado.getColumnIndex("codigo"))
                DescricaoTemp.nome = resultado.getString(resultado.getColumnIndex("nome"))
                DescricaoTemp.autor = resultado.getString(resultado.getColumnIndex("autor"))
                // The column is read as epoch milliseconds. A NULL column reads as 0 through
                // getLong, so a missing date becomes the epoch instant rather than null.
                DescricaoTemp.data = Date(resultado.getLong(resultado.getColumnIndex("data")))
                DescricaoTemp.grava_saida = resultado.getInt(resultado.getColumnIndex("grava_saida"))
                DescricaoTemp.n_telas = resultado.getInt(resultado.getColumnIndex("n_telas"))
                DescricaoTemp.omite_avaliacao = resultado.getInt(resultado.getColumnIndex("omite_avaliacao"))
                DescricaoTemp.oculta_avaliacao = resultado.getInt(resultado.getColumnIndex("oculta_avaliacao"))
                DescricaoTemp.grava_teste_detalhe = resultado.getInt(resultado.getColumnIndex("grava_teste_detalhe"))
                DescricaoTemp.porcentagem_acertos = resultado.getInt(resultado.getColumnIndex("porcentagem_acertos"))
                DescricaoTemp.omite_lista_alunos = resultado.getInt(resultado.getColumnIndex("omite_lista_alunos"))
                DescricaoTemp.voto_entrada = resultado.getInt(resultado.getColumnIndex("voto_entrada"))
                // The only field read as a double; the rest are int, long or String to match their
                // setters.
                DescricaoTemp.voto_tempoconfirmacao = resultado.getDouble(resultado.getColumnIndex("voto_tempoconfirmacao"))
                DescricaoTemp.voto_cor_borda = resultado.getInt(resultado.getColumnIndex("voto_cor_borda"))
                DescricaoTemp.voto_avancar = resultado.getInt(resultado.getColumnIndex("voto_avancar"))
                DescricaoTemp.voto_senhainicio = resultado.getInt(resultado.getColumnIndex("voto_senhainicio"))
                DescricaoTemp.voto_alterar = resultado.getInt(resultado.getColumnIndex("voto_alterar"))
                DescricaoTemp.assunto = resultado.getString(resultado.getColumnIndex("assunto"))
                DescricaoTemp.materia = resultado.getString(resultado.getColumnIndex("materia"))
                DescricaoTemp.alvo = resultado.getString(resultado.getColumnIndex("alvo"))
                DescricaoTemp.email = resultado.getString(resultado.getColumnIndex("email"))
                DescricaoTemp.grava_nota = resultado.getString(resultado.getColumnIndex("grava_nota"))
                DescricaoTemp.grava_notaurl = resultado.getString(resultado.getColumnIndex("grava_notaurl"))
                DescricaoTemp.exportar_alunos = resultado.getString(resultado.getColumnIndex("exportar_alunos"))
                DescricaoTemp.versao = resultado.getString(resultado.getColumnIndex("versao"))
                DescricaoTemp.voto_tituloentrada = resultado.getString(resultado.getColumnIndex("voto_tituloentrada"))
                DescricaoTemp.voto_tela_origem = resultado.getString(resultado.getColumnIndex("voto_tela_origem"))
                DescricaoTemp.zona = resultado.getString(resultado.getColumnIndex("zona"))
                DescricaoTemp.nomezona = resultado.getString(resultado.getColumnIndex("nomezona"))
                DescricaoTemp.solicitaident = resultado.getInt(resultado.getColumnIndex("solicitaident"))
                DescricaoTemp.clipcontrols = resultado.getInt(resultado.getColumnIndex("clipcontrols"))
                DescricaoTemp.somduplo = resultado.getInt(resultado.getColumnIndex("somduplo"))
                DescricaoTemp.versao_class = resultado.getString(resultado.getColumnIndex("versao_class"))
                DescricaoTemp.telas_sorteio = resultado.getInt(resultado.getColumnIndex("telas_sorteio"))
                DescricaoTemp.navega_speech = resultado.getInt(resultado.getColumnIndex("navega_speech"))
                DescricaoTemp.teste_vest = resultado.getInt(resultado.getColumnIndex("teste_vest"))
                DescricaoTemp.senha_gerencia = resultado.getString(resultado.getColumnIndex("senha_gerencia"))
                DescricaoTemp.gestos = resultado.getInt(resultado.getColumnIndex("gestos"))
                DescricaoTemp.grava_dissert_ext = resultado.getInt(resultado.getColumnIndex("grava_dissert_ext"))
                DescricaoTemp.publico = resultado.getInt(resultado.getColumnIndex("publico"))
                DescricaoTemp.redim_telas = resultado.getInt(resultado.getColumnIndex("redim_telas"))
                DescricaoTemp.permite_baixar = resultado.getInt(resultado.getColumnIndex("permite_baixar"))
                DescricaoTemp.permite_baixar_proj = resultado.getInt(resultado.getColumnIndex("permite_baixar_proj"))
                DescricaoTemp.codigo_original = resultado.getString(resultado.getColumnIndex("codigo_original"))
                DescricaoTemp.orientacao = resultado.getInt(resultado.getColumnIndex("orientacao"))
                DescricaoTemp.tentativas = resultado.getInt(resultado.getColumnIndex("tentativas"))
                DescricaoTemp.url_vcnet_geo = resultado.getString(resultado.getColumnIndex("url_vcnet_geo"))
                DescricaoTemp.relatorio_pb = resultado.getInt(resultado.getColumnIndex("relatorio_pb"))
                DescricaoTemp.senha = resultado.getString(resultado.getColumnIndex("senha"))
                DescricaoTemp.nivel_seguranca = resultado.getInt(resultado.getColumnIndex("nivel_seguranca"))
                // Same millisecond conversion as data; a NULL value again becomes the epoch
                // instant.
                DescricaoTemp.data_apagamento = (
                    Date(resultado.getLong(resultado.getColumnIndex("data_apagamento")))
                )
                DescricaoTemp.path_arqproj = resultado.getString(resultado.getColumnIndex("path_arqproj"))
                // Same millisecond conversion; a NULL value again becomes the epoch instant.
                DescricaoTemp.dataatualiza = (
                    Date(resultado.getLong(resultado.getColumnIndex("dataatualiza")))
                )
                DescricaoTemp.automatricula = resultado.getInt(resultado.getColumnIndex("automatricula"))
                DescricaoTemp.pago = resultado.getInt(resultado.getColumnIndex("pago"))
                DescricaoTemp.senha_auto = resultado.getString(resultado.getColumnIndex("senha_auto"))
                // Same millisecond conversion; a NULL value again becomes the epoch instant.
                DescricaoTemp.data_apagamento_cfg = (
                    Date(
                        resultado.getLong(
                            resultado.getColumnIndex(
                                "data_apagamento_cfg"
                            )
                        )
                    )
                )
                DescricaoTemp.redimensionar_textos = resultado.getInt(resultado.getColumnIndex("redimensionar_textos"))
                DescricaoTemp.tipoprojeto = resultado.getInt(resultado.getColumnIndex("tipoprojeto"))
                DescricaoTemp.id_tipoprova = (
                    resultado.getLong(
                        resultado.getColumnIndex(
                            "id_tipoprova"
                        )
                    )
                )
                DescricaoTemp.barra_navegacao = resultado.getInt(resultado.getColumnIndex("barra_navegacao"))

                // The list is created lazily here, which is what makes the zero-row result null
                // instead of empty.
                if (lista == null) {
                    lista = ArrayList()
                }
                lista.add(DescricaoTemp)
            }
            // The cursor is closed only when the loop finishes; if any getter or setter throws,
            // control jumps to the catch and this close is skipped.
            resultado.close()
        } catch (e: Exception) {
            // Any failure is handed to UtilClass.trataErro and swallowed, so the caller receives
            // whatever rows were added before the failure, or null if none were.
            UtilClass.trataErro(e)
        }
        // The database is closed on both the normal path and after a caught exception, because
        // this line sits outside the try block.
        bd.close()
        return lista
    }

    // Reads the descriptions stored for the student's course; returns null when there are none.
    fun getListaDescricao(id_curso:Long, ser_id:Int, id_aluno_local:Int) : ArrayList<Descricao>? {
        var lista: ArrayList<Descricao>? = null
        // The database is opened for reading only. Nothing in this method writes to it.
        var db = this.readableDatabase
        try {
            var id_curso_local = 0
            // Query arguments are bound as strings through the selection arguments rather than
            // joined into the SQL text. This is why each numeric key is converted with toString().
            var cursor = db.rawQuery(
                    "SELECT id_curso_local FROM Cursos WHERE id_curso = ? AND ser_id = ? AND id_aluno_local = ?",
                    arrayOf(id_curso.toString(), ser_id.toString(), id_aluno_local.toString()))
            // Only the first matching Cursos row is used. If several rows share the same id_curso,
            // ser_id and id_aluno_local, the rest are ignored.
            if (cursor.moveToNext()) {
                id_curso_local = cursor.getInt(cursor.getColumnIndex("id_curso_local"))
            }
            // The first cursor is closed before it is reassigned. Otherwise it would be left open
            // when the variable points to the second query.
            cursor.close()

            // The lookup yields 0 when no Cursos row matches the course, school year and student,
            // so the second query only runs for a resolved local course id; otherwise the result
            // stays null.
            if (id_curso_local > 0) {
                // The column list must match the names read below. getColumnIndex returns -1 for a
                // name that is not in this SELECT, and the getter that follows then fails.
                cursor = db.rawQuery(
                        "SELECT id_local, id_curso_local, ser_id, status, instituicao, id_aluno_local, status_online, " +
                                "id_projeto, id_instituicao, id_autor, codigo, nome, autor, data, grava_saida, " +
                                "n_telas, omite_avaliacao, oculta_avaliacao, grava_teste_detalhe, porcentagem_acertos, omite_lista_alunos, " +
                                "voto_entrada, voto_tempoconfirmacao, voto_cor_borda, voto_avancar, voto_senhainicio, " +
                                "voto_alterar, assunto, materia, alvo, email, grava_nota, grava_notaurl, " +
                                "exportar_alunos, versao, voto_tituloentrada, voto_tela_origem, zona, nomezona, solicitaident, " +
                                "clipcontrols, somduplo, versao_class, telas_sorteio, navega_speech, teste_vest, " +
                                "senha_gerencia, gestos, grava_dissert_ext, publico, redim_telas, permite_baixar, permite_baixar_proj, " +
                                "codigo_original, orientacao, tentativas, url_vcnet_geo, relatorio_pb, senha, nivel_seguranca, " +
                                "data_apagamento, path_arqproj, dataatualiza, automatricula, pago, senha_auto, data_apagamento_cfg, " +
                                "redimensionar_textos, tipoprojeto, id_tipoprova, barra_navegacao " +
                                "FROM Descricao WHERE id_curso_local = ?",
                        arrayOf(id_curso_local.toString()))
                // Each row becomes one new Descricao, and the rows are added in the order the
                // query returns them. The SQL has no ORDER BY, so that order is not fixed.
                while (cursor.moveToNext()) {
                    var descricao = Descricao()
                    descricao.id_local = cursor.getInt(cursor.getColumnIndex("id_local"))
                    descricao.id_curso_local = cursor.getInt(cursor.getColumnIndex("id_curso_local"))
                    descricao.ser_id = cursor.getInt(cursor.getColumnIndex("ser_id"))
                    descricao.status = cursor.getInt(cursor.getColumnIndex("status"))
                    descricao.instituicao = cursor.getString(cursor.getColumnIndex("instituicao"))
                    descricao.id_aluno_local = cursor.getInt(cursor.getColumnIndex("id_aluno_local"))
                    descricao.status_online = cursor.getInt(cursor.getColumnIndex("status_online"))
                    // id_projeto, id_instituicao, id_autor and, further down, id_tipoprova are
                    // read as longs, while the local ids are read as ints. Keep the types in step
                    // with the fields of Descricao.
                    descricao.id_projeto = cursor.getLong(cursor.getColumnIndex("id_projeto"))
                    descricao.id_instituicao = cursor.getLong(cursor.getColumnIndex("id_instituicao"))
                    descricao.id_autor = cursor.getLong(cursor.getColumnIndex("id_autor"))
                    descricao.codigo = cursor.getString(cursor.getColumnIndex("codigo"))
                    descricao.nome = cursor.getString(cursor.getColumnIndex("nome"))
                    descricao.autor = cursor.getString(cursor.getColumnIndex("autor"))
                    // Dates are stored as a long count of milliseconds and rebuilt with
                    // Date(long). For example, 86400000 becomes one day after the epoch. The same
                    // holds for data_apagamento, dataatualiza and data_apagamento_cfg.
                    descricao.data = Date(cursor.getLong(cursor.getColumnIndex("data")))
                    descricao.grava_saida = cursor.getInt(cursor.getColumnIndex("grava_saida"))
                    descricao.n_telas = cursor.getInt(cursor.getColumnIndex("n_telas"))
                    descricao.omite_avaliacao = cursor.getInt(cursor.getColumnIndex("omite_avaliacao"))
                    descricao.oculta_avaliacao = cursor.getInt(cursor.getColumnIndex("oculta_avaliacao"))
                    descricao.grava_teste_detalhe = cursor.getInt(cursor.getColumnIndex("grava_teste_detalhe"))
                    descricao.porcentagem_acertos = cursor.getInt(cursor.getColumnIndex("porcentagem_acertos"))
                    descricao.omite_lista_alunos = cursor.getInt(cursor.getColumnIndex("omite_lista_alunos"))
                    descricao.voto_entrada = cursor.getInt(cursor.getColumnIndex("voto_entrada"))
                    // voto_tempoconfirmacao is the only column read as a double. Every other
                    // numeric column is read as an int or a long.
                    descricao.voto_tempoconfirmacao = cursor.getDouble(cursor.getColumnIndex("voto_tempoconfirmacao"))
                    descricao.voto_cor_borda = cursor.getInt(cursor.getColumnIndex("voto_cor_borda"))
                    descricao.voto_avancar = cursor.getInt(cursor.getColumnIndex("voto_avancar"))
                    descricao.voto_senhainicio = cursor.getInt(cursor.getColumnIndex("voto_senhainicio"))
                    descricao.voto_alterar = cursor.getInt(cursor.getColumnIndex("voto_alterar"))
                    descricao.assunto = cursor.getString(cursor.getColumnIndex("assunto"))
                    descricao.materia = cursor.getString(cursor.getColumnIndex("materia"))
                    descricao.alvo = cursor.getString(cursor.getColumnIndex("alvo"))
                    descricao.email = cursor.getString(cursor.getColumnIndex("email"))
                    descricao.grava_nota = cursor.getString(cursor.getColumnIndex("grava_nota"))
                    descricao.grava_notaurl = cursor.getString(cursor.getColumnIndex("grava_notaurl"))
                    descricao.exportar_alunos = cursor.getString(cursor.getColumnIndex("exportar_alunos"))
                    descricao.versao = cursor.getString(cursor.getColumnIndex("versao"))
                    descricao.voto_tituloentrada = cursor.getString(cursor.getColumnIndex("voto_tituloentrada"))
                    descricao.voto_tela_origem = cursor.getString(cursor.getColumnIndex("voto_tela_origem"))
                    descricao.zona = cursor.getString(cursor.getColumnIndex("zona"))
                    descricao.nomezona = cursor.getString(cursor.getColumnIndex("nomezona"))
                    descricao.solicitaident = cursor.getInt(cursor.getColumnIndex("solicitaident"))
                    descricao.clipcontrols = cursor.getInt(cursor.getColumnIndex("clipcontrols"))
                    descricao.somduplo = cursor.getInt(cursor.getColumnIndex("somduplo"))
                    descricao.versao_class = cursor.getString(cursor.getColumnIndex("versao_class"))
                    descricao.telas_sorteio = cursor.getInt(cursor.getColumnIndex("telas_sorteio"))
                    descricao.navega_speech = cursor.getInt(cursor.getColumnIndex("navega_speech"))
                    descricao.teste_vest = cursor.getInt(cursor.getColumnIndex("teste_vest"))
                    descricao.senha_gerencia = cursor.getString(cursor.getColumnIndex("senha_gerencia"))
                    descricao.gestos = cursor.getInt(cursor.getColumnIndex("gestos"))
                    descricao.grava_dissert_ext = cursor.getInt(cursor.getColumnIndex("grava_dissert_ext"))
                    descricao.publico = cursor.getInt(cursor.getColumnIndex("publico"))
                    descricao.redim_telas = cursor.getInt(cursor.getColumnIndex("redim_telas"))
                    descricao.permite_baixar = cursor.getInt(cursor.getColumnIndex("permite_baixar"))
                    descricao.permite_baixar_proj = cursor.getInt(cursor.getColumnIndex("permite_baixar_proj"))
                    descricao.codigo_original = cursor.getString(cursor.getColumnIndex("codigo_original"))
                    descricao.orientacao = cursor.getInt(cursor.getColumnIndex("orientacao"))
                    descricao.tentativas = cursor.getInt(cursor.getColumnIndex("tentativas"))
                    descricao.url_vcnet_geo = cursor.getString(cursor.getColumnIndex("url_vcnet_geo"))
                    descricao.relatorio_pb = cursor.getInt(cursor.getColumnIndex("relatorio_pb"))
                    descricao.senha = cursor.getString(cursor.getColumnIndex("senha"))
                    descricao.nivel_seguranca = cursor.getInt(cursor.getColumnIndex("nivel_seguranca"))
                    descricao.data_apagamento = Date(cursor.getLong(cursor.getColumnIndex("data_apagamento")))
                    descricao.path_arqproj = cursor.getString(cursor.getColumnIndex("path_arqproj"))
                    descricao.dataatualiza = Date(cursor.getLong(cursor.getColumnIndex("dataatualiza")))
                    descricao.automatricula = cursor.getInt(cursor.getColumnIndex("automatricula"))
                    descricao.pago = cursor.getInt(cursor.getColumnIndex("pago"))
                    descricao.senha_auto = cursor.getString(cursor.getColumnIndex("senha_auto"))
                    descricao.data_apagamento_cfg = Date(cursor.getLong(cursor.getColumnIndex("data_apagamento_cfg")))
                    descricao.redimensionar_textos = cursor.getInt(cursor.getColumnIndex("redimensionar_textos"))
                    descricao.tipoprojeto = cursor.getInt(cursor.getColumnIndex("tipoprojeto"))
                    descricao.id_tipoprova = cursor.getLong(cursor.getColumnIndex("id_tipoprova"))
                    descricao.barra_navegacao = cursor.getInt(cursor.getColumnIndex("barra_navegacao"))
                    // The list is created only when the first row arrives, so an empty result
                    // returns null rather than an empty list, as the method comment promises.
                    // Callers must test for null.
                    if (lista == null) lista = ArrayList()
                    lista.add(descricao)
                }
                cursor.close()
            }
        } catch (ex: Exception) {
            // Any failure while querying or reading columns is passed to UtilClass.trataErro and
            // not rethrown. The method then returns whatever rows were gathered before the
            // failure, or null.
            UtilClass.trataErro(ex)
        }
        // The database is closed on both the normal and the error path, because this call sits
        // after the try/catch.
        db.close()
        return lista
    }

    /**
     * Returns every Descricao row for the given student. Returns null rather than an empty list
     * when no row matches or when the query throws, so callers must check for null. A failure
     * part-way through keeps the rows read so far, and the error goes to UtilClass.trataErro
     * instead of being thrown.
     */
    fun getListaDescricaoPerfil(id_aluno_local: Int): ArrayList<Descricao>? {
        var retorno: ArrayList<Descricao>? = null
        // The database is closed at the end of this method, so each call opens a new connection.
        // Closing it while another thread still uses the same helper could break that thread's
        // queries.
        val bd = readableDatabase
        try {

            // Columns are read by name through getColumnIndex, so their order in this list does
            // not matter, but each name used below must appear here. A missing one gives index -1,
            // and the getter throws, which ends in the catch.
            val stm = bd.rawQuery("" +
                    "SELECT " +
                    "id_local, id_curso_local, ser_id, status, instituicao, id_aluno_local, status_online, id_projeto, id_instituicao, id_autor, codigo, nome, autor, data, grava_saida, n_telas, omite_avaliacao, oculta_avaliacao, grava_teste_detalhe, porcentagem_acertos, omite_lista_alunos, voto_entrada, voto_tempoconfirmacao, voto_cor_borda, voto_avancar, voto_senhainicio, voto_alterar, assunto, materia, alvo, email, grava_nota, grava_notaurl, exportar_alunos, versao, voto_tituloentrada, voto_tela_origem, zona, nomezona, solicitaident, clipcontrols, somduplo, versao_class, telas_sorteio, navega_speech, teste_vest, senha_gerencia, gestos, grava_dissert_ext, publico, redim_telas, permite_baixar, permite_baixar_proj, codigo_original, orientacao,tentativas, url_vcnet_geo, relatorio_pb,senha, nivel_seguranca, data_apagamento, path_arqproj,dataatualiza, automatricula, pago,senha_auto, data_apagamento_cfg, redimensionar_textos, tipoprojeto,id_tipoprova, barra_navegacao "+
                    "FROM Descricao " +
                    "WHERE id_aluno_local = ?", arrayOf(id_aluno_local.toString()))

            // A NULL integer column reads as 0, and a NULL text column reads as null. So rows
            // written before a migration, where the new columns are NULL, come back with 0 or
            // null, not with a default.
            while (stm.moveToNext()) {
                val desc = Descricao()
                desc.id_local = stm.getInt(stm.getColumnIndex("id_local"))
                desc.id_curso_local = stm.getInt(stm.getColumnIndex("id_curso_local"))
                desc.ser_id = stm.getInt(stm.getColumnIndex("ser_id"))
                desc.status = stm.getInt(stm.getColumnIndex("status"))
                desc.instituicao = stm.getString(stm.getColumnIndex("instituicao"))
                desc.id_aluno_local = stm.getInt(stm.getColumnIndex("id_aluno_local"))
                desc.status_online = stm.getInt(stm.getColumnIndex("status_online"))
                // These ids are read as Long while the other integer columns are read as Int.
                // getInt would cut off values beyond 32 bits.
                desc.id_projeto = stm.getLong(stm.getColumnIndex("id_projeto"))
                desc.id_instituicao = stm.getLong(stm.getColumnIndex("id_instituicao"))
                desc.id_autor = stm.getLong(stm.getColumnIndex("id_autor"))
                desc.codigo = stm.getString(stm.getColumnIndex("codigo"))
                desc.nome = stm.getString(stm.getColumnIndex("nome"))
                desc.autor = stm.getString(stm.getColumnIndex("autor"))
                // The stored integer is taken as milliseconds since the epoch. A NULL or 0 becomes
                // Date(0) rather than null, so "no date" and 1 Jan 1970 look the same to the
                // caller.
                desc.data = Date(stm.getLong(stm.getColumnIndex("data")))
                desc.grava_saida = stm.getInt(stm.getColumnIndex("grava_saida"))
                desc.n_telas = stm.getInt(stm.getColumnIndex("n_telas"))
                desc.omite_avaliacao = stm.getInt(stm.getColumnIndex("omite_avaliacao"))
                desc.oculta_avaliacao = stm.getInt(stm.getColumnIndex("oculta_avaliacao"))
                desc.grava_teste_detalhe = stm.getInt(stm.getColumnIndex("grava_teste_detalhe"))
                desc.porcentagem_acertos = stm.getInt(stm.getColumnIndex("porcentagem_acertos"))
                desc.omite_lista_alunos = stm.getInt(stm.getColumnIndex("omite_lista_alunos"))
                desc.voto_entrada = stm.getInt(stm.getColumnIndex("voto_entrada"))
                desc.voto_tempoconfirmacao = stm.getDouble(stm.getColumnIndex("voto_tempoconfirmacao"))
                desc.voto_cor_borda = stm.getInt(stm.getColumnIndex("voto_cor_borda"))
                desc.voto_avancar = stm.getInt(stm.getColumnIndex("voto_avancar"))
                desc.voto_senhainicio = stm.getInt(stm.getColumnIndex("voto_senhainicio"))
                desc.voto_alterar = stm.getInt(stm.getColumnIndex("voto_alterar"))
                desc.assunto = stm.getString(stm.getColumnIndex("assunto"))
                desc.materia = stm.getString(stm.getColumnIndex("materia"))
                desc.alvo = stm.getString(stm.getColumnIndex("alvo"))
                desc.email = stm.getString(stm.getColumnIndex("email"))
                desc.grava_nota = stm.getString(stm.getColumnIndex("grava_nota"))
                desc.grava_notaurl = stm.getString(stm.getColumnIndex("grava_notaurl"))
                desc.exportar_alunos = stm.getString(stm.getColumnIndex("exportar_alunos"))
                desc.versao= stm.getString(stm.getColumnIndex("versao"))
                desc.voto_tituloentrada = stm.getString(stm.getColumnIndex("voto_tituloentrada"))
                desc.voto_tela_origem = stm.getString(stm.getColumnIndex("voto_tela_origem"))
                desc.zona = stm.getString(stm.getColumnIndex("zona"))
                desc.nomezona = stm.getString(stm.getColumnIndex("nomezona"))
                desc.solicitaident = stm.getInt(stm.getColumnIndex("solicitaident"))
                desc.clipcontrols = stm.getInt(stm.getColumnIndex("clipcontrols"))
                desc.somduplo = stm.getInt(stm.getColumnIndex("somduplo"))
                desc.versao_class = stm.getString(stm.getColumnIndex("versao_class"))
                desc.telas_sorteio = stm.getInt(stm.getColumnIndex("telas_sorteio"))
                desc.navega_speech = stm.getInt(stm.getColumnIndex("navega_speech"))
                desc.teste_vest = stm.getInt(stm.getColumnIndex("teste_vest"))
                desc.senha_gerencia = stm.getString(stm.getColumnIndex("senha_gerencia"))
                desc.gestos = stm.getInt(stm.getColumnIndex("gestos"))
                desc.grava_dissert_ext = stm.getInt(stm.getColumnIndex("grava_dissert_ext"))
                desc.publico = stm.getInt(stm.getColumnIndex("publico"))
                desc.redim_telas = stm.getInt(stm.getColumnIndex("redim_telas"))
                desc.permite_baixar = stm.getInt(stm.getColumnIndex("permite_baixar"))
                desc.permite_baixar_proj = stm.getInt(stm.getColumnIndex("permite_baixar_proj"))
                desc.codigo_original = stm.getString(stm.getColumnIndex("codigo_original"))
                desc.orientacao = stm.getInt(stm.getColumnIndex("orientacao"))
                desc.tentativas = stm.getInt(stm.getColumnIndex("tentativas"))
                desc.url_vcnet_geo = stm.getString(stm.getColumnIndex("url_vcnet_geo"))
                desc.relatorio_pb = stm.getInt(stm.getColumnIndex("relatorio_pb"))
                desc.senha = stm.getString(stm.getColumnIndex("senha"))
                desc.nivel_seguranca = stm.getInt(stm.getColumnIndex("nivel_seguranca"))
                // Same rule as data: a NULL deletion date gives Date(0), never null.
                desc.data_apagamento = Date(stm.getLong(stm.getColumnIndex("data_apagamento")))
                desc.path_arqproj = stm.getString(stm.getColumnIndex("path_arqproj"))
                desc.dataatualiza = Date(stm.getLong(stm.getColumnIndex("dataatualiza")))
                desc.automatricula = stm.getInt(stm.getColumnIndex("automatricula"))
                desc.pago = stm.getInt(stm.getColumnIndex("pago"))
                desc.senha_auto = stm.getString(stm.getColumnIndex("senha_auto"))
                desc.data_apagamento_cfg = Date(stm.getLong(stm.getColumnIndex("data_apagamento_cfg")))
                desc.redimensionar_textos = stm.getInt(stm.getColumnIndex("redimensionar_textos"))
                desc.tipoprojeto = stm.getInt(stm.getColumnIndex("tipoprojeto"))
                desc.id_tipoprova = stm.getLong(stm.getColumnIndex("id_tipoprova"))
                desc.barra_navegacao = stm.getInt(stm.getColumnIndex("barra_navegacao"))

                // The list is created only on the first row, which is why an empty result gives
                // null instead of an empty list.
                if (retorno == null) retorno = ArrayList<Descricao>()
                retorno.add(desc)
            }
            // Skipped when a getter throws, so the cursor is then left open. The close of bd below
            // still runs because it sits outside the try.
            stm.close()
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }

        bd.close()
        return retorno
    }

    /**
     * Returns the essay boxes of one screen, matched on both id_local and the tela text. Null
     * means no rows or an error, the same as getListaDescricaoPerfil. Row order is whatever SQLite
     * returns, because there is no ORDER BY, so callers needing indice order must sort.
     */
    fun getListaDissertativa(id_local: Int, tela: String): ArrayList<Dissertativa>?{
        var retorno: ArrayList<Dissertativa>? = null
        val bd = readableDatabase

        try {

            // The arguments are bound as strings. SQLite's column affinity still compares id_local
            // as a number, for example "12" matches 12.
            val stm = bd.rawQuery("" +
                    "SELECT " +
                    "id_local, id_tela, tela, indice, enunciado, topo, esquerdo, largura, altura, cor_fundo, borda, barrarolamento, transparente, fonte, tamanho, cor, caixadig "+
                    "FROM Dissertativa " +
                    "WHERE id_local = ? AND tela = ?", arrayOf(id_local.toString(), tela))
            while (stm.moveToNext()){

                val dissertativa = Dissertativa()
                dissertativa.id_local = stm.getInt(stm.getColumnIndex("id_local"))
                // id_tela is read as Long, unlike the other integer columns of this table.
                dissertativa.id_tela = stm.getLong(stm.getColumnIndex("id_tela"))
                dissertativa.tela = stm.getString(stm.getColumnIndex("tela"))
                dissertativa.indice = stm.getInt(stm.getColumnIndex("indice"))
                dissertativa.enunciado = stm.getInt(stm.getColumnIndex("enunciado"))
                dissertativa.topo = stm.getInt(stm.getColumnIndex("topo"))
                dissertativa.esquerdo = stm.getInt(stm.getColumnIndex("esquerdo"))
                dissertativa.largura = stm.getInt(stm.getColumnIndex("largura"))
                dissertativa.altura = stm.getInt(stm.getColumnIndex("altura"))
                dissertativa.cor_fundo = stm.getInt(stm.getColumnIndex("cor_fundo"))
                dissertativa.borda = stm.getInt(stm.getColumnIndex("borda"))
                dissertativa.barrarolamento = stm.getInt(stm.getColumnIndex("barrarolamento"))
                dissertativa.transparente = stm.getInt(stm.getColumnIndex("transparente"))
                dissertativa.fonte = stm.getString(stm.getColumnIndex("fonte"))
                // tamanho is a REAL column and keeps fractions, for example a stored 10.5 reads as
                // 10.5.
                dissertativa.tamanho = stm.getDouble(stm.getColumnIndex("tamanho"))
                dissertativa.cor = stm.getInt(stm.getColumnIndex("cor"))
                dissertativa.caixadig = stm.getInt(stm.getColumnIndex("caixadig"))

                // Lazy creation again: null is returned when the screen has no essay boxes.
                if (retorno == null) retorno = ArrayList<Dissertativa>()
                retorno.add(dissertativa)

            }
            stm.close()
        } catch (e:Exception){
            UtilClass.trataErro(e)
        }
        bd.close()
        return retorno
    }

    /**
     * Returns the films of one screen for the given id_local. As with the other readers, it gives
     * null on no rows or on error, and no order is guaranteed.
     */
    fun getListaFilmesTela(id_local: Int, tela: String): ArrayList<FilmesTela>?{
        var retorno: ArrayList<FilmesTela>? =null
        val bd = readableDatabase

        try {
            // The leading "" + "SELECT " only joins strings. The spaces after some commas make no
            // difference to SQLite.
            val stm = bd.rawQuery("" + "SELECT " +
                    "id_local, id_tela, tela, indice, borda, autoexecutar, repetir, topo, esquerdo, largura, altura," +
                    " registra_filme, filme_avancar, efeito, delay, cor_borda_interna1,cor_borda_interna2,estilo_borda_interna,espessura_borda_interna," +
                    "cor_borda_central,cor_borda_externa1,cor_borda_externa2,estilo_borda_externa,espessura_borda_externa,cor_fundo,granulacao," +
                    "paleta,mouse,silencio,tipo,sensivel_mouse,apagar_ao_encerrar,link,invisivel,filme_tela,rotulo_filme,enunciado,filme_anterior," +
                    "mensagem_avalia,voto_funcao,funcaoativa,indice_speech, inicia_invisivel, filme_flash, link_url, barra_progresso "+
                    "FROM FilmesTela " +
                    "WHERE id_local = ? AND tela = ?", arrayOf(id_local.toString(), tela))
            while (stm.moveToNext()){
                val filmesTela = FilmesTela()
                filmesTela.id_local = stm.getInt(stm.getColumnIndex("id_local"))
                filmesTela.id_tela = stm.getLong(stm.getColumnIndex("id_tela"))
                filmesTela.tela = stm.getString(stm.getColumnIndex("tela"))
                filmesTela.indice = stm.getInt(stm.getColumnIndex("indice"))
                filmesTela.borda = stm.getInt(stm.getColumnIndex("borda"))
                filmesTela.autoexecutar = stm.getInt(stm.getColumnIndex("autoexecutar"))
                filmesTela.repetir = stm.getInt(stm.getColumnIndex("repetir"))
                filmesTela.topo = stm.getInt(stm.getColumnIndex("topo"))
                filmesTela.esquerdo = stm.getInt(stm.getColumnIndex("esquerdo"))
                filmesTela.largura = stm.getInt(stm.getColumnIndex("largura"))
                filmesTela.altura = stm.getInt(stm.getColumnIndex("altura"))
                filmesTela.registra_filme = stm.getInt(stm.getColumnIndex("registra_filme"))
                filmesTela.filme_avancar = stm.getInt(stm.getColumnIndex("filme_avancar"))
                filmesTela.efeito = stm.getInt(stm.getColumnIndex("efeito"))
                filmesTela.delay = stm.getInt(stm.getColumnIndex("delay"))
                filmesTela.cor_borda_interna1 = stm.getInt(stm.getColumnIndex("cor_borda_interna1"))
                filmesTela.cor_borda_interna2 = stm.getInt(stm.getColumnIndex("cor_borda_interna2"))
                filmesTela.estilo_borda_interna = stm.getInt(stm.getColumnIndex("estilo_borda_interna"))
                filmesTela.espessura_borda_interna = stm.getInt(stm.getColumnIndex("espessura_borda_interna"))
                filmesTela.cor_borda_central = stm.getInt(stm.getColumnIndex("cor_borda_central"))
                filmesTela.cor_borda_externa1 = stm.getInt(stm.getColumnIndex("cor_borda_externa1"))
                filmesTela.cor_borda_externa2 = stm.getInt(stm.getColumnIndex("cor_borda_externa2"))
                filmesTela.estilo_borda_externa = stm.getInt(stm.getColumnIndex("estilo_borda_externa"))
                filmesTela.espessura_borda_externa = stm.getInt(stm.getColumnIndex("espessura_borda_externa"))
                filmesTela.cor_fundo = stm.getInt(stm.getColumnIndex("cor_fundo"))
                filmesTela.granulacao = stm.getInt(stm.getColumnIndex("granulacao"))
                filmesTela.paleta = stm.getInt(stm.getColumnIndex("paleta"))
                filmesTela.mouse = stm.getInt(stm.getColumnIndex("mouse"))
                filmesTela.silencio = stm.getInt(stm.getColumnIndex("silencio"))
                filmesTela.tipo = stm.getInt(stm.getColumnIndex("tipo"))
                filmesTela.sensivel_mouse = stm.getInt(stm.getColumnIndex("sensivel_mouse"))
                filmesTela.apagar_ao_encerrar = stm.getInt(stm.getColumnIndex("apagar_ao_encerrar"))
                filmesTela.link = stm.getInt(stm.getColumnIndex("link"))
                filmesTela.invisivel = stm.getInt(stm.getColumnIndex("invisivel"))
                filmesTela.filme_tela = stm.getInt(stm.getColumnIndex("filme_tela"))
                filmesTela.rotulo_filme = stm.getInt(stm.getColumnIndex("rotulo_filme"))
                filmesTela.enunciado = stm.getInt(stm.getColumnIndex("enunciado"))
                filmesTela.filme_anterior = stm.getInt(stm.getColumnIndex("filme_anterior"))
                filmesTela.mensagem_avalia = stm.getInt(stm.getColumnIndex("mensagem_avalia"))
                filmesTela.voto_funcao = stm.getInt(stm.getColumnIndex("voto_funcao"))
                filmesTela.funcaoativa = stm.getInt(stm.getColumnIndex("funcaoativa"))
                filmesTela.indice_speech = stm.getInt(stm.getColumnIndex("indice_speech"))
                filmesTela.inicia_invisivel = stm.getInt(stm.getColumnIndex("inicia_invisivel"))
                filmesTela.filme_flash = stm.getInt(stm.getColumnIndex("filme_flash"))
                // link_url is the only text column besides tela. All the others are read as Int,
                // so values over 32 bits would be cut off.
                filmesTela.link_url = stm.getString(stm.getColumnIndex("link_url"))
                filmesTela.barra_progresso = stm.getInt(stm.getColumnIndex("barra_progresso"))

                // Null is returned, not an empty list, when the screen has no films.
                if (retorno == null) retorno = ArrayList<FilmesTela>()
                retorno.add(filmesTela)
            }
            stm.close()
        }catch (e:Exception){
            UtilClass.trataErro(e)
        }
        // This closes the shared database from readableDatabase. The next call to any reader in
        // this class opens it again.
        bd.close()
        return retorno
    }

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

    /**
     * Returns the Preenchimentos rows for one local id and screen name. It returns null, not an
     * empty list, when no row matches or when reading fails, so callers must check for null.
     */
    fun getListaPreenchimentos(id_local: Int, tela: String): ArrayList<Preenchimentos>? {
        var lista: ArrayList<Preenchimentos>? = null
        val db: SQLiteDatabase = this.readableDatabase
        try {
            val selectQuery =
                "SELECT id_local, id_tela, tela, indice, cor, tamanho, topo, esquerdo, largura, altura, cor_fundo, estilo_borda, ignora_branco, maximo, caixa, preenchimento, enunciado, fonte, transparente, negrito, italico, multilinha, caixadig FROM Preenchimentos WHERE id_local = ? AND tela = ?"
            // Both values go in as bound arguments, so a screen name with quotes or other SQL text
            // is matched literally and never parsed as SQL.
            val c: Cursor = db.rawQuery(selectQuery, arrayOf(id_local.toString(), tela))
            // Rows are collected apart and only handed over once the cursor is done,
            // so any failure while reading leaves the result as null.
            var itens: ArrayList<Preenchimentos>? = null
            while (c.moveToNext()) {
                val obj = Preenchimentos()
                // Columns are looked up by name, so every name read here must also be in the
                // SELECT list. A missing name makes getColumnIndex return -1, the read throws, and
                // the whole result falls to null.
                obj.id_local = c.getInt(c.getColumnIndex("id_local"))
                obj.id_tela = c.getLong(c.getColumnIndex("id_tela"))
                obj.tela = c.getString(c.getColumnIndex("tela"))
                obj.indice = c.getInt(c.getColumnIndex("indice"))
                obj.cor = c.getInt(c.getColumnIndex("cor"))
                obj.tamanho = c.getInt(c.getColumnIndex("tamanho"))
                obj.topo = c.getInt(c.getColumnIndex("topo"))
                obj.esquerdo = c.getInt(c.getColumnIndex("esquerdo"))
                obj.largura = c.getInt(c.getColumnIndex("largura"))
                obj.altura = c.getInt(c.getColumnIndex("altura"))
                obj.cor_fundo = c.getInt(c.getColumnIndex("cor_fundo"))
                obj.estilo_borda = c.getInt(c.getColumnIndex("estilo_borda"))
                obj.ignora_branco = c.getInt(c.getColumnIndex("ignora_branco"))
                obj.maximo = c.getInt(c.getColumnIndex("maximo"))
                obj.caixa = c.getInt(c.getColumnIndex("caixa"))
                obj.preenchimento = c.getInt(c.getColumnIndex("preenchimento"))
                obj.enunciado = c.getInt(c.getColumnIndex("enunciado"))
                obj.fonte = c.getString(c.getColumnIndex("fonte"))
                obj.transparente = c.getInt(c.getColumnIndex("transparente"))
                obj.negrito = c.getInt(c.getColumnIndex("negrito"))
                obj.italico = c.getInt(c.getColumnIndex("italico"))
                obj.multilinha = c.getInt(c.getColumnIndex("multilinha"))
                obj.caixadig = c.getInt(c.getColumnIndex("caixadig"))
                // The list is created only on the first row. An empty result therefore stays null
                // rather than becoming an empty list.
                itens = if (itens == null) {
                    ArrayList()
                } else {
                    itens
                }
                itens!!.add(obj)
            }
            // The cursor is closed only on the success path. If a read throws, control jumps past
            // this line straight to the handler.
            c.close()
            // The result is published only after every row has been read. A failure part way
            // through leaves lista null instead of returning a partial list.
            lista = itens
        } catch (e: Exception) {
            // Errors are passed to trataErro and not rethrown, so the caller sees only the null
            // result.
            UtilClass.trataErro(e)
        }
        // The database is closed on both the success and the error path, since this line follows
        // the try/catch.
        db.close()
        return lista
    }

    /**
     * Returns the Descricao rows for one local course id. It returns null when no row matches.
     * Unlike getListaPreenchimentos, rows are added to lista directly, so a failure after some
     * rows have been read returns the rows collected up to that point.
     */
    fun getListaProjetosCurso(id_curso_local: Int): ArrayList<Descricao>? {
        var lista: ArrayList<Descricao>? = null
        val db: SQLiteDatabase = this.readableDatabase
        try {
            val selectQuery =
                "SELECT id_local, id_curso_local, ser_id, status, instituicao, id_aluno_local, status_online, id_projeto, id_instituicao, id_autor, codigo, nome, autor, data, grava_saida, n_telas, omite_avaliacao, oculta_avaliacao, grava_teste_detalhe, porcentagem_acertos, omite_lista_alunos, voto_entrada, voto_tempoconfirmacao, voto_cor_borda, voto_avancar, voto_senhainicio, voto_alterar, assunto, materia, alvo, email, grava_nota, grava_notaurl, exportar_alunos, versao, voto_tituloentrada, voto_tela_origem, zona, nomezona, solicitaident, clipcontrols, somduplo, versao_class, telas_sorteio, navega_speech, teste_vest, senha_gerencia, gestos, grava_dissert_ext, publico, redim_telas, permite_baixar, permite_baixar_proj, codigo_original, orientacao, tentativas, url_vcnet_geo, relatorio_pb, senha, nivel_seguranca, data_apagamento, path_arqproj, dataatualiza, automatricula, pago, senha_auto, data_apagamento_cfg, redimensionar_textos, tipoprojeto, id_tipoprova, barra_navegacao FROM Descricao WHERE id_curso_local = ?"
            // The course id is converted to text for the argument array that rawQuery expects.
            // SQLite compares it against the column using the column's type affinity.
            val c: Cursor = db.rawQuery(selectQuery, arrayOf(id_curso_local.toString()))
            while (c.moveToNext()) {
                val obj = Descricao()
                obj.id_local = c.getInt(c.getColumnIndex("id_local"))
                obj.id_curso_local = c.getInt(c.getColumnIndex("id_curso_local"))
                obj.ser_id = c.getInt(c.getColumnIndex("ser_id"))
                obj.status = c.getInt(c.getColumnIndex("status"))
                obj.instituicao = c.getString(c.getColumnIndex("instituicao"))
                obj.id_aluno_local = c.getInt(c.getColumnIndex("id_aluno_local"))
                obj.status_online = c.getInt(c.getColumnIndex("status_online"))
                obj.id_projeto = c.getLong(c.getColumnIndex("id_projeto"))
                obj.id_instituicao = c.getLong(c.getColumnIndex("id_instituicao"))
                obj.id_autor = c.getLong(c.getColumnIndex("id_autor"))
                obj.codigo = c.getString(c.getColumnIndex("codigo"))
                obj.nome = c.getString(c.getColumnIndex("nome"))
                obj.autor = c.getString(c.getColumnIndex("autor"))
                // Dates are stored as epoch milliseconds in an integer column. A NULL column reads
                // as 0, which becomes the epoch date (1970-01-01) instead of null.
                obj.data = Date(c.getLong(c.getColumnIndex("data")))
                obj.grava_saida = c.getInt(c.getColumnIndex("grava_saida"))
                obj.n_telas = c.getInt(c.getColumnIndex("n_telas"))
                obj.omite_avaliacao = c.getInt(c.getColumnIndex("omite_avaliacao"))
                obj.oculta_avaliacao = c.getInt(c.getColumnIndex("oculta_avaliacao"))
                obj.grava_teste_detalhe = c.getInt(c.getColumnIndex("grava_teste_detalhe"))
                obj.porcentagem_acertos = c.getInt(c.getColumnIndex("porcentagem_acertos"))
                obj.omite_lista_alunos = c.getInt(c.getColumnIndex("omite_lista_alunos"))
                obj.voto_entrada = c.getInt(c.getColumnIndex("voto_entrada"))
                // voto_tempoconfirmacao is the only column read as a double, so its fraction is
                // kept.
                obj.voto_tempoconfirmacao =
                    c.getDouble(c.getColumnIndex("voto_tempoconfirmacao"))
                obj.voto_cor_borda = c.getInt(c.getColumnIndex("voto_cor_borda"))
                obj.voto_avancar = c.getInt(c.getColumnIndex("voto_avancar"))
                obj.voto_senhainicio = c.getInt(c.getColumnIndex("voto_senhainicio"))
                obj.voto_alterar = c.getInt(c.getColumnIndex("voto_alterar"))
                obj.assunto = c.getString(c.getColumnIndex("assunto"))
                obj.materia = c.getString(c.getColumnIndex("materia"))
                obj.alvo = c.getString(c.getColumnIndex("alvo"))
                obj.email = c.getString(c.getColumnIndex("email"))
                obj.grava_nota = c.getString(c.getColumnIndex("grava_nota"))
                obj.grava_notaurl = c.getString(c.getColumnIndex("grava_notaurl"))
                obj.exportar_alunos = c.getString(c.getColumnIndex("exportar_alunos"))
                obj.versao = c.getString(c.getColumnIndex("versao"))
                obj.voto_tituloentrada = c.getString(c.getColumnIndex("voto_tituloentrada"))
                obj.voto_tela_origem = c.getString(c.getColumnIndex("voto_tela_origem"))
                obj.zona = c.getString(c.getColumnIndex("zona"))
                obj.nomezona = c.getString(c.getColumnIndex("nomezona"))
                obj.solicitaident = c.getInt(c.getColumnIndex("solicitaident"))
                obj.clipcontrols = c.getInt(c.getColumnIndex("clipcontrols"))
                obj.somduplo = c.getInt(c.getColumnIndex("somduplo"))
                obj.versao_class = c.getString(c.getColumnIndex("versao_class"))
                obj.telas_sorteio = c.getInt(c.getColumnIndex("telas_sorteio"))
                obj.navega_speech = c.getInt(c.getColumnIndex("navega_speech"))
                obj.teste_vest = c.getInt(c.getColumnIndex("teste_vest"))
                obj.senha_gerencia = c.getString(c.getColumnIndex("senha_gerencia"))
                obj.gestos = c.getInt(c.getColumnIndex("gestos"))
                obj.grava_dissert_ext = c.getInt(c.getColumnIndex("grava_dissert_ext"))
                obj.publico = c.getInt(c.getColumnIndex("publico"))
                obj.redim_telas = c.getInt(c.getColumnIndex("redim_telas"))
                obj.permite_baixar = c.getInt(c.getColumnIndex("permite_baixar"))
                obj.permite_baixar_proj = c.getInt(c.getColumnIndex("permite_baixar_proj"))
                obj.codigo_original = c.getString(c.getColumnIndex("codigo_original"))
                obj.orientacao = c.getInt(c.getColumnIndex("orientacao"))
                obj.tentativas = c.getInt(c.getColumnIndex("tentativas"))
                obj.url_vcnet_geo = c.getString(c.getColumnIndex("url_vcnet_geo"))
                obj.relatorio_pb = c.getInt(c.getColumnIndex("relatorio_pb"))
                obj.senha = c.getString(c.getColumnIndex("senha"))
                obj.nivel_seguranca = c.getInt(c.getColumnIndex("nivel_seguranca"))
                // Like data, a NULL here turns into the epoch date rather than a missing value.
                // Callers cannot tell "never set" apart from a stored 0.
                obj.data_apagamento = Date(c.getLong(c.getColumnIndex("data_apagamento")))
                obj.path_arqproj = c.getString(c.getColumnIndex("path_arqproj"))
                obj.dataatualiza = Date(c.getLong(c.getColumnIndex("dataatualiza")))
                obj.automatricula = c.getInt(c.getColumnIndex("automatricula"))
                obj.pago = c.getInt(c.getColumnIndex("pago"))
                obj.senha_auto = c.getString(c.getColumnIndex("senha_auto"))
                obj.data_apagamento_cfg =
                    Date(c.getLong(c.getColumnIndex("data_apagamento_cfg")))
                obj.redimensionar_textos =
                    c.getInt(c.getColumnIndex("redimensionar_textos"))
                obj.tipoprojeto = c.getInt(c.getColumnIndex("tipoprojeto"))
                obj.id_tipoprova = c.getLong(c.getColumnIndex("id_tipoprova"))
                obj.barra_navegacao = c.getInt(c.getColumnIndex("barra_navegacao"))
                // Same lazy creation as in getListaPreenchimentos: lista stays null until the
                // first row arrives.
                lista = if (lista == null) {
                    ArrayList()
                } else {
                    lista
                }
                lista!!.add(obj)
            }
            // As in getListaPreenchimentos, the cursor is closed only when every row reads without
            // error.
            c.close()
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }
        db.close()
        return lista
    }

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

    /**
     * Returns 0.0 when there are no qualifying activities or when any query fails, since errors go
     * to UtilClass.trataErro and are swallowed.
     */
    fun getNotaCurso(cursos: Cursos): Double {
        var resultado: Double = 0.0

        var totalAtividades: Double = 0.0
        var notaAtividades: Double = 0.0
        var totalAlunoAcertos : Double = 0.0

        val db = this.getReadableDatabase()

        try {
            val c = db.rawQuery(
                "SELECT id_curso_local, id_ativ, id_aluno, pendente, ultimadata, arquivoenviado, nota, total_minutos FROM CursosAtivUsu " +
                        "WHERE id_curso_local = ?",
                arrayOf(cursos.id_curso_local.toString())
            )

            while (c.moveToNext()) {

                //Verifica se é uma atividade
                if (getNotaTipoAtividade(cursos.id_curso_local, c.getLong(c.getColumnIndex("id_ativ")), db) == 2) {

                    totalAtividades++

                    val nota = c.getDouble(c.getColumnIndex("nota"))

                    totalAlunoAcertos += nota
                    notaAtividades += 100

                }
            }

            c.close()

            // Guards the division: with no rows of tipoativ 2 the denominator stays zero and the
            // method returns 0.0, which looks the same as a course where every nota is zero.
            if (totalAtividades > 0)
                // Each counted activity adds 100 to the denominator, so the result is the mean
                // stored nota scaled by 100. For example, notas 80 and 60 give 100 * 140 / 200 =
                // 70.0; if nota is already kept on a 0..100 scale the result goes up to 10000.
                resultado = 100 * totalAlunoAcertos / notaAtividades

        } catch (excecao: Exception) {
            UtilClass.trataErro(excecao)
        }

        // Runs whether or not the query threw, because the exception is caught above. A throw
        // before c.close() leaves the cursor open.
        db.close()

        return resultado
    }

    /**
     * Returns 0 when CursosAtiv has no matching row or the query fails, so callers cannot tell a
     * missing activity from a type stored as 0. It takes the caller's database and never closes
     * it.
     */
    private fun getNotaTipoAtividade(
        id_curso_local: Int,
        id_ativ: Long,
        db: SQLiteDatabase
    ): Int {
        var notaTipoAtividade: Int = 0

        try {
            val c = db.rawQuery(
                "SELECT tipoativ from CursosAtiv " +
                        "WHERE id_curso_local = ? AND id_ativ = ?",
                arrayOf(id_curso_local.toString(), id_ativ.toString())
            )

            if (c.moveToNext()) {
                notaTipoAtividade = c.getInt(c.getColumnIndex("tipoativ"))
            }

            c.close()
        } catch (excecao: Exception) {
            UtilClass.trataErro(excecao)
        }

        return notaTipoAtividade
    }

    /**
     * Unlike the other readers this has no try block, so a query error reaches the caller and
     * skips the closes. With no matching row a default Servidores is returned, never null.
     */
    fun getServidores(ser_id: Int): Servidores {
        val servidor = Servidores()

        val db = this.getReadableDatabase()

        val c = db.rawQuery(
            "SELECT ser_id, ser_link, ser_id_instituicao, ser_nome_instituicao, ser_maximo_aluno_instituicao FROM Servidores " +
                    "WHERE ser_id = ?", arrayOf(ser_id.toString()))

        if (c.moveToNext()) {
            servidor.ser_id = c.getInt(c.getColumnIndex("ser_id"))
            servidor.ser_link = c.getString(c.getColumnIndex("ser_link"))
            servidor.ser_id_instituicao = c.getLong(c.getColumnIndex("ser_id_instituicao"))
            servidor.ser_nome_instituicao = c.getString(c.getColumnIndex("ser_nome_instituicao"))
            servidor.ser_maximo_aluno_instituicao = c.getInt(c.getColumnIndex("ser_maximo_aluno_instituicao"))
        }

        c.close()

        db.close()

        return servidor
    }

    /**
     * Same as the ser_id lookup but matched on ser_link; with more than one matching row only the
     * first is read, in no defined order.
     */
    fun getServidores(ser_link: String): Servidores {
        var servidor = Servidores()

        val db = this.getReadableDatabase()

        val c = db.rawQuery(
            "SELECT ser_id, ser_link, ser_id_instituicao, ser_nome_instituicao, ser_maximo_aluno_instituicao FROM Servidores " +
                    "WHERE ser_link = ?", arrayOf(ser_link))

        if (c.moveToNext()) {
            servidor.ser_id = c.getInt(c.getColumnIndex("ser_id"))
            servidor.ser_link = c.getString(c.getColumnIndex("ser_link"))
            servidor.ser_id_instituicao = c.getLong(c.getColumnIndex("ser_id_instituicao"))
            servidor.ser_nome_instituicao = c.getString(c.getColumnIndex("ser_nome_instituicao"))
            servidor.ser_maximo_aluno_instituicao = c.getInt(c.getColumnIndex("ser_maximo_aluno_instituicao"))
        }

        c.close()

        db.close()

        return servidor
    }

    /**
     * Returns null when no row matches id_local and codigo or when the query fails. Callers must
     * handle null rather than an empty Tela.
     */
    fun getTela(id_local: Int, codigo: String): Tela? {
        var tela: Tela? = null

        val db = this.getReadableDatabase()

        try {
            val c = db.rawQuery(
                "SELECT id_local, id_tela, id_projeto, codigo, titulo, autor, data, assunto, materia, alvo, cor, porcentagem_acertos, " +
                        "tentativas_avancar, bloqueia_recuo, som_autoexec, menu_invisivel, titulo_visivel, som_antes, paletas, tempo_tela, " +
                        "cortar_som, apagar_antes, avalia_hiperlink, borda_selecao, cor_rotulo_hiperlink, cor_borda_selecao, cor_rotulo_movel, " +
                        "cor_fundo_rotulo_movel, largura, altura, esconde_mouse, desabilita_gravar_posicao, programa_autoexec, filme_autoexec, " +
                        "som, mensagem_parabens, som_parabens, mensagem_muitobem, mensagem_pense, mensagem_revejateste, mensagem_revejagira, " +
                        "mensagem_revejapreenche, imagem, som_fim, som_looping, consistencia_contagem, grava_voto, arquivo_contagem, mostrafundo, " +
                        "posicao, msgbarra, converteanima, padrao, posicionatopo, desabilita_sorteio, errado_nrespondido, mensagem_faltaselecionar, " +
                        "mensagem_faltaliga, mensagem_faltapreenche, mensagem_faltagira, mensagem_faltaarrastar, omiteindicacaoerro, sempreenchimentoigual, " +
                        "sequencia_objetos, tela_filha, sequencia_enter, tela_aleatoria, voto_tipourna, voto_idgrupo, " +
                        "id_nivel, id_provacurso, id_dificuldade " +
                        "FROM Tela " +
                        "WHERE id_local = ? AND codigo = ?",
                arrayOf(
                    id_local.toString(), codigo
                )
            )

            // Only the first matching row is used; any extra row with the same id_local and codigo
            // is ignored.
            if (c.moveToNext()) {
                tela = Tela()

                tela.id_local = c.getInt(c.getColumnIndex("id_local"))
                tela.id_tela = c.getLong(c.getColumnIndex("id_tela"))
                tela.id_projeto = c.getLong(c.getColumnIndex("id_projeto"))
                tela.codigo = c.getString(c.getColumnIndex("codigo"))
                tela.titulo = c.getString(c.getColumnIndex("titulo"))
                tela.autor = c.getString(c.getColumnIndex("autor"))
                // The data column holds epoch milliseconds. A NULL column reads as 0 and becomes
                // the epoch rather than a missing date.
                tela.data = Date(c.getLong(c.getColumnIndex("data")))
                tela.assunto = c.getString(c.getColumnIndex("assunto"))
                tela.materia = c.getString(c.getColumnIndex("materia"))
                tela.alvo = c.getString(c.getColumnIndex("alvo"))
                tela.cor = c.getInt(c.getColumnIndex("cor"))
                tela.porcentagem_acertos = c.getInt(c.getColumnIndex("porcentagem_acertos"))
                tela.tentativas_avancar = c.getInt(c.getColumnIndex("tentativas_avancar"))
                tela.bloqueia_recuo = c.getInt(c.getColumnIndex("bloqueia_recuo"))
                tela.som_autoexec = c.getInt(c.getColumnIndex("som_autoexec"))
                tela.menu_invisivel = c.getInt(c.getColumnIndex("menu_invisivel"))
                tela.titulo_visivel = c.getInt(c.getColumnIndex("titulo_visivel"))
                tela.som_antes = c.getInt(c.getColumnIndex("som_antes"))
                tela.paletas = c.getInt(c.getColumnIndex("paletas"))
                tela.tempo_tela = c.getInt(c.getColumnIndex("tempo_tela"))
                tela.cortar_som = c.getInt(c.getColumnIndex("cortar_som"))
                tela.apagar_antes = c.getInt(c.getColumnIndex("apagar_antes"))
                tela.avalia_hiperlink = c.getInt(c.getColumnIndex("avalia_hiperlink"))
                tela.borda_selecao = c.getInt(c.getColumnIndex("borda_selecao"))
                tela.cor_rotulo_hiperlink = c.getInt(c.getColumnIndex("cor_rotulo_hiperlink"))
                tela.cor_borda_selecao = c.getInt(c.getColumnIndex("cor_borda_selecao"))
                tela.cor_rotulo_movel = c.getInt(c.getColumnIndex("cor_rotulo_movel"))
                tela.cor_fundo_rotulo_movel = c.getInt(c.getColumnIndex("cor_fundo_rotulo_movel"))
                tela.largura = c.getInt(c.getColumnIndex("largura"))
                tela.altura = c.getInt(c.getColumnIndex("altura"))
                tela.esconde_mouse = c.getInt(c.getColumnIndex("esconde_mouse"))
                tela.desabilita_gravar_posicao =
                    c.getInt(c.getColumnIndex("desabilita_gravar_posicao"))
                tela.programa_autoexec = c.getInt(c.getColumnIndex("programa_autoexec"))
                tela.filme_autoexec = c.getInt(c.getColumnIndex("filme_autoexec"))
                tela.som = c.getInt(c.getColumnIndex("som"))
                tela.mensagem_parabens = c.getInt(c.getColumnIndex("mensagem_parabens"))
                tela.som_parabens = c.getInt(c.getColumnIndex("som_parabens"))
                tela.mensagem_muitobem = c.getInt(c.getColumnIndex("mensagem_muitobem"))
                tela.mensagem_pense = c.getInt(c.getColumnIndex("mensagem_pense"))
                tela.mensagem_revejateste = c.getInt(c.getColumnIndex("mensagem_revejateste"))
                tela.mensagem_revejagira = c.getInt(c.getColumnIndex("mensagem_revejagira"))
                tela.mensagem_revejapreenche =
                    c.getInt(c.getColumnIndex("mensagem_revejapreenche"))
                tela.imagem = c.getInt(c.getColumnIndex("imagem"))
                tela.som_fim = c.getInt(c.getColumnIndex("som_fim"))
                tela.som_looping = c.getInt(c.getColumnIndex("som_looping"))
                tela.consistencia_contagem = c.getInt(c.getColumnIndex("consistencia_contagem"))
                tela.grava_voto = c.getInt(c.getColumnIndex("grava_voto"))
                tela.arquivo_contagem = c.getString(c.getColumnIndex("arquivo_contagem"))
                tela.mostrafundo = c.getInt(c.getColumnIndex("mostrafundo"))
                tela.posicao = c.getInt(c.getColumnIndex("posicao"))
                tela.msgbarra = c.getInt(c.getColumnIndex("msgbarra"))
                tela.converteanima = c.getInt(c.getColumnIndex("converteanima"))
                tela.padrao = c.getInt(c.getColumnIndex("padrao"))
                tela.posicionatopo = c.getInt(c.getColumnIndex("posicionatopo"))
                tela.desabilita_sorteio = c.getInt(c.getColumnIndex("desabilita_sorteio"))
                tela.errado_nrespondido = c.getInt(c.getColumnIndex("errado_nrespondido"))
                tela.mensagem_faltaselecionar =
                    c.getInt(c.getColumnIndex("mensagem_faltaselecionar"))
                tela.mensagem_faltaliga = c.getInt(c.getColumnIndex("mensagem_faltaliga"))
                tela.mensagem_faltapreenche = c.getInt(c.getColumnIndex("mensagem_faltapreenche"))
                tela.mensagem_faltagira = c.getInt(c.getColumnIndex("mensagem_faltagira"))
                tela.mensagem_faltaarrastar = c.getInt(c.getColumnIndex("mensagem_faltaarrastar"))
                tela.omiteindicacaoerro = c.getInt(c.getColumnIndex("omiteindicacaoerro"))
                tela.sempreenchimentoigual = c.getInt(c.getColumnIndex("sempreenchimentoigual"))
                tela.sequencia_objetos = c.getInt(c.getColumnIndex("sequencia_objetos"))
                tela.tela_filha = c.getInt(c.getColumnIndex("tela_filha"))
                tela.sequencia_enter = c.getInt(c.getColumnIndex("sequencia_enter"))
                tela.tela_aleatoria = c.getInt(c.getColumnIndex("tela_aleatoria"))
                tela.voto_tipourna = c.getInt(c.getColumnIndex("voto_tipourna"))
                tela.voto_idgrupo = c.getLong(c.getColumnIndex("voto_idgrupo"))
                tela.id_nivel = c.getLong(c.getColumnIndex("id_nivel"))
                tela.id_provacurso = c.getLong(c.getColumnIndex("id_provacurso"))
                tela.id_dificuldade = c.getLong(c.getColumnIndex("id_dificuldade"))
            }

            c.close()
        } catch (excecao: Exception) {
            UtilClass.trataErro(excecao)
        }

        db.close()

        return tela
    }

    /**
     * Returns an empty string both when the screen is not found and when the query fails.
     */
    fun getTelaCodigo(id_local: Int, id_tela: Long): String {
        var codigo: String = ""

        val db = this.getReadableDatabase()

        try {
            val c = db.rawQuery(
                "SELECT codigo FROM Tela WHERE id_local = ? AND id_tela = ?",
                arrayOf(
                    id_local.toString(), id_tela.toString()
                )
            )

            if (c.moveToNext()) {
                codigo = c.getString(c.getColumnIndex("codigo"))
            }

            c.close()
        } catch (excecao: Exception) {
            UtilClass.trataErro(excecao)
        }

        db.close()

        return codigo
    }

    /**
     * Does the same lookup as getNotaTipoAtividade but opens and closes its own handle; 0 means no
     * row or an error.
     */
    fun getTipoAtiv(id_curso_local: Int, id_ativ: Long): Int {

        val db = this.getReadableDatabase()

        var tipoAtiv: Int = 0
        try {
            val c = db.rawQuery(
                "SELECT tipoativ FROM CursosAtiv WHERE id_curso_local = ? AND id_ativ = ?",
                arrayOf(id_curso_local.toString(), id_ativ.toString())
            )
            if (c.moveToNext()) {
                tipoAtiv = c.getInt(c.getColumnIndex("tipoativ"))
            }
            c.close()

        } catch (excecao: Exception) {
            UtilClass.trataErro(excecao)
        }

        db.close()

        return tipoAtiv
    }

    //Alunos
    fun gravarAluno(aluno: Aluno): Aluno {

        // The lookup and the write below are separate statements with no transaction, so two
        // concurrent saves of the same student can each see no row and both insert.
        val db = this.getWritableDatabase()

        try {
            var id_aluno_local = 0

            var c: Cursor? = null

            // A student is identified by codigo, ser_id and id_instituicao together. A match turns
            // the save into an update of that row; otherwise a new row is inserted.
            c = db.rawQuery(
                "SELECT id_aluno_local FROM Aluno WHERE codigo = ? AND ser_id = ? AND id_instituicao = ?",
                arrayOf(aluno.codigo, aluno.ser_id.toString(), aluno.id_instituicao.toString())
            )

            if (c.moveToNext()) {
                id_aluno_local = c.getInt(c.getColumnIndex("id_aluno_local"))
            }

            c.close()

            val values = ContentValues()

            values.put("ser_id", aluno.ser_id)
            values.put("id_aluno", aluno.id_aluno)
            values.put("id_instituicao", aluno.id_instituicao)
            values.put("id_serie", aluno.id_serie)
            values.put("id_classe_inf", aluno.id_classe_inf)
            values.put("id_classe", aluno.id_classe)
            values.put("codigo", aluno.codigo)
            values.put("serie", aluno.serie)
            values.put("escola", aluno.escola)
            values.put("nome", aluno.nome)
            // The birth date is stored as epoch milliseconds, matching how Tela.data is read back.
            values.put("data_de_nascimento", aluno.data_de_nascimento.time)
            values.put("classe_colegio", aluno.classe_colegio)
            values.put("codigo_classe_informatica", aluno.codigo_classe_informatica)
            values.put("telefone", aluno.telefone)
            values.put("endereco", aluno.endereco)
            values.put("cidade", aluno.cidade)
            values.put("estado", aluno.estado)
            values.put("pais", aluno.pais)
            values.put("bairro", aluno.bairro)
            values.put("cep", aluno.cep)
            values.put("foto", aluno.foto)
            values.put("email", aluno.email)
            values.put("tela_aluno", aluno.tela_aluno)
            values.put("site", aluno.site)
            values.put("pasta_aluno", aluno.pasta_aluno)
            values.put("senha", aluno.senha)
            values.put("latitude", aluno.latitude)
            values.put("longitude", aluno.longitude)
            values.put("sexo", aluno.sexo)
            values.put("autocadastro", aluno.autocadastro)
            values.put("ddd", aluno.ddd)
            values.put("celular", aluno.celular)

            // Zero is taken to mean "not stored yet", which relies on id_aluno_local never being 0
            // for a real row.
            if (id_aluno_local == 0) {
                // SQLiteDatabase.insert returns -1 on failure instead of throwing, so
                // id_aluno_local can end up as -1.
                aluno.id_aluno_local = db.insert("Aluno", null, values).toInt()
            } else {
                aluno.id_aluno_local = id_aluno_local
                // The update rewrites every column listed above, including id_aluno, so values
                // from the incoming aluno replace whatever the stored row held.
                db.update(
                    "Aluno",
                    values,
                    "id_aluno_local = ?",
                    arrayOf(id_aluno_local.toString())
                )
            }

        } catch (excecao: Exception) {
            UtilClass.trataErro(excecao)
        }

        // When an exception is caught above, the returned aluno keeps whatever id_aluno_local it
        // had on entry, so callers cannot tell that the save failed.
        db.close()

        return aluno
    }

    // grava a lista de atividades do curso selecionado no banco local.
    // apaga os registros do curso e, quando cursosAtiv e/ou cursosAtivEnquete nao sao nulos, grava os novos.
    fun gravarAtividadesCurso(id_curso_local:Int, cursosAtiv: ArrayList<CursosAtiv>?, cursosAtivEnquete: ArrayList<CursosAtivEnquete>?)
    {
        val db = this.writableDatabase
        try
        {
            // Clears every table holding rows for this course before the new activities are
            // written, so a resync never leaves stale rows. The per-user and answer tables
            // (CursosFeitos, CursosAtivUsu, CursosAtivForum, CursosAtivEnqueteUsu) are cleared
            // before CursosAtivEnquete and CursosAtiv. There is no transaction, so each delete
            // takes effect on its own.
            db.delete("CursosFeitos", "id_curso_local = ?", arrayOf(id_curso_local.toString()))
            db.delete("CursosAtivUsu", "id_curso_local = ?", arrayOf(id_curso_local.toString()))
            db.delete("CursosAtivForum", "id_curso_local = ?", arrayOf(id_curso_local.toString()))
            db.delete("CursosAtivEnqueteUsu",
                "id_curso_local = ?",
                arrayOf(id_curso_local.toString()))
            db.delete("CursosAtivEnquete", "id_curso_local = ?", arrayOf(id_curso_local.toString()))
            db.delete("CursosAtiv", "id_curso_local = ?", arrayOf(id_curso_local.toString()))
            // A null list skips the insert step, but the deletes above have already run. So null,
            // or an empty list, leaves the course with no activities or enquete options.
            cursosAtiv?.forEach { cura: CursosAtiv ->
                with(ContentValues())
                {
                    put("id_curso_local", cura.id_curso_local)
                    put("id_ativ", cura.id_ativ)
                    put("id_curso", cura.id_curso)
                    put("sequencia", cura.sequencia)
                    put("tipoativ", cura.tipoativ)
                    put("id_projeto", cura.id_projeto)
                    put("codprojeto", cura.codprojeto)
                    put("texto", cura.texto)
                    put("url", cura.url)
                    put("titulo", cura.titulo)
                    put("largura", cura.largura)
                    put("altura", cura.altura)
                    // Dates are stored as epoch milliseconds (Date.getTime), for example 1 second
                    // after the epoch is stored as 1000.
                    put("datalimite", cura.datalimite.getTime())
                    put("dataprevista", cura.dataprevista.getTime())
                    put("computar_nota", cura.computar_nota)
                    put("peso_bonus", cura.peso_bonus)
                    put("obrigatorio", cura.obrigatorio)
                    put("tempo_estimado", cura.tempo_estimado)
                    put("formato_envio", cura.formato_envio)
                    put("datafim", cura.datafim.getTime())
                    db.insert("CursosAtiv", null, this)
                }
            }
            // The enquete options are written after the activities and keyed by id_curso_local,
            // id_ativ and sequencia, one row per alternativa.
            cursosAtivEnquete?.forEach { cur: CursosAtivEnquete ->
                with(ContentValues())
                {
                    put("id_curso_local", cur.id_curso_local)
                    put("id_ativ", cur.id_ativ)
                    put("sequencia", cur.sequencia)
                    put("alternativa", cur.alternativa)
                    db.insert("CursosAtivEnquete", null, this)
                }
            }
        }
        catch (e:Exception)
        {
            // Any exception stops the remaining inserts, and rows already deleted or inserted stay
            // as they are. The method still returns normally.
            trataErro(e)
        }
        // This is outside the try, so the database is closed on both the success and the error
        // path.
        db.close()
    }

    // grava os dados das configurações no banco
    fun gravarConfiguracoes(configuracoes: Configuracoes):Boolean
    {
        var resul = false
        val db = this.writableDatabase
        try
        {
            // Configuracoes keeps a single row. Every existing row is removed and then the new one
            // is inserted.
            db.delete("Configuracoes", null, null)
            with (ContentValues())
            {
                put("con_proxy_link", configuracoes.con_proxy_link)
                put("con_proxy_porta", configuracoes.con_proxy_porta)
                put("con_proxy_usu", configuracoes.con_proxy_usu)
                put("con_proxy_pwd", configuracoes.con_proxy_pwd)
                put("ser_id", configuracoes.ser_id)
                put("con_caminho_download", configuracoes.con_caminho_download)
                db.insert("Configuracoes", null, this)
                // SQLiteDatabase.insert reports failure by returning -1, not by throwing. So resul
                // becomes true whether or not a row was actually written, and only an exception
                // leaves it false.
                resul = true
            }
        }
        catch (e:Exception)
        {
            trataErro(e)
        }
        db.close()
        // This returns false only when an exception was caught before the insert step finished.
        return resul
    }

    // grava ou altera o curso no banco local.
    // Cursos.id_curso_local determina se altera ou grava
    // caso grave atualiza Cursos.id_curso_local para o valor inserido no banco
    fun gravarCursos(cursos: Cursos):Int
    {
        val db = this.writableDatabase
        try
        {
            with (ContentValues())
            {
                put("ser_id", cursos.ser_id)
                put("status", cursos.status)
                put("instituicao", cursos.instituicao)
                put("id_aluno_local", cursos.id_aluno_local)
                put("status_online", cursos.status_online)
                put("id_curso", cursos.id_curso)
                put("id_instituicao", cursos.id_instituicao)
                put("id_autor", cursos.id_autor)
                put("codigo", cursos.codigo)
                put("titulo", cursos.titulo)
                put("inicio", cursos.inicio.time)
                put("fim", cursos.fim.time)
                put("formaexecucao", cursos.formaexecucao)
                put("publico", cursos.publico)
                put("tiponota", cursos.tiponota)
                put("path_curso", cursos.path_curso)
                put("automatricula", cursos.automatricula)
                put("pago", cursos.pago)
                put("senha_auto", cursos.senha_auto)
                put("permite_baixar",cursos.permite_baixar)
                // A positive id_curso_local means the course already exists locally, so its row is
                // updated. Zero or a negative value means a new row is inserted.
                if (cursos.id_curso_local > 0 )
                {
                    db.update("Cursos", this, "id_curso_local = ?", arrayOf(cursos.id_curso_local.toString()))
                }
                else
                {
                    // insert returns the new rowid, or -1 on failure. The value is written back
                    // into the caller's Cursos object, so a failed insert leaves id_curso_local at
                    // -1.
                    cursos.id_curso_local = db.insert("Cursos", null, this).toInt()
                }
            }

            // This runs after both the update path and the insert path. Every successful call
            // therefore adds one more CursosAtribuidos row for the course, and a failed insert
            // (-1) adds none.
            if (cursos.id_curso_local > 0 )
            {
                with(ContentValues())
                {
                    // This is a placeholder assignment. The student id, status and all dates are
                    // stored as 0 and filled by later writes.
                    put("id_curso_local", cursos.id_curso_local)
                    put("id_curso", cursos.id_curso)
                    put("id_aluno", 0)
                    put("data_final_atribuicao", 0)
                    put("status", 0)
                    put("inicio", 0)
                    put("fim", 0)
                    put("tempo_tmp", 0)
                    db.insert("CursosAtribuidos", null, this)
                }
            }
        }
        catch (e:Exception)
        {
            trataErro(e)
        }
        db.close()
        // This returns the existing id after an update, the new rowid after an insert, and -1 if
        // the insert failed. If an exception happened before the insert, the unchanged original
        // value is returned.
        return cursos.id_curso_local
    }

    // grava as opções selecionadas em uma enquete
    fun gravarCursosAtivEnqueteUsu(cursosAtivEnqueteUsu: CursosAtivEnqueteUsu)
    {
        val db = this.writableDatabase
        try
        {
            with (ContentValues())
            {
                put("id_curso_local", cursosAtivEnqueteUsu.id_curso_local)
                put("id_ativ", cursosAtivEnqueteUsu.id_ativ)
                put("id_aluno", cursosAtivEnqueteUsu.id_aluno)
                put("opcaoselecionada", cursosAtivEnqueteUsu.opcaoselecionada)
                // Each call inserts a new row. Selecting again for the same enquete adds a row
                // rather than replacing the earlier one.
                db.insert("CursosAtivEnqueteUsu", null, this)
            }
        }
        catch (e:Exception)
        {
            trataErro(e)
        }
        db.close()
    }

    // grava uma postagem do fórum de uma atividade de curso
    // retorna o id (rowid) da linha inserida, ou -1 se o insert falhar
    fun gravarCursosAtivForum(cursosAtivForum: CursosAtivForum):Long
    {
        val db = this.writableDatabase
        // If an exception happens before the insert, the post's unchanged id_local is returned.
        var id_local = cursosAtivForum.id_local
        try
        {
            with (ContentValues())
            {
                put("id_curso_local", cursosAtivForum.id_curso_local)
                put("id_forum", cursosAtivForum.id_forum)
                put("id_ativ", cursosAtivForum.id_ativ)
                put("id_forum_ref", cursosAtivForum.id_forum_ref)
                put("id_aluno", cursosAtivForum.id_aluno)
                // datapostagem is stored as epoch milliseconds.
                put("datapostagem", cursosAtivForum.datapostagem.time)
                put("texto", cursosAtivForum.texto)
                id_local = db.insert("CursosAtivForum", null, this)
            }
        }
        catch (e:Exception)
        {
            trataErro(e)
        }
        db.close()
        return id_local
    }

    // grava valores no banco de uma atividade de um curso selecionado
    fun gravarCursosAtivUsu(cursosAtivUsu: CursosAtivUsu)
    {
        val db = this.writableDatabase
        try
        {
            with (ContentValues())
            {
                put("id_curso_local", cursosAtivUsu.id_curso_local)
                put("id_ativ", cursosAtivUsu.id_ativ)
                put("id_aluno", cursosAtivUsu.id_aluno)
                put("pendente", cursosAtivUsu.pendente)
                // ultimadata is stored as epoch milliseconds.
                put("ultimadata", cursosAtivUsu.ultimadata.time)
                put("arquivoenviado", cursosAtivUsu.arquivoenviado)
                put("nota", cursosAtivUsu.nota)
                put("total_minutos", cursosAtivUsu.total_minutos)
                // This is a plain insert with no delete first, so repeated calls for the same
                // activity and student accumulate rows.
                db.insert("CursosAtivUsu", null, this)
            }
        }
        catch (e:Exception)
        {
            trataErro(e)
        }
        db.close()
    }

    // grava um curso em CursosAtribuidos.
    fun gravarCursosAtribuidos(cursosAtribuidos: CursosAtribuidos)
    {
        val db = this.writableDatabase
        try
        {
            with (ContentValues())
            {
                put("id_curso_local", cursosAtribuidos.id_curso_local)
                put("id_curso", cursosAtribuidos.id_curso)
                put("id_aluno", cursosAtribuidos.id_aluno)
                // All three dates are stored as epoch milliseconds.
                put("data_final_atribuicao", cursosAtribuidos.data_final_atribuicao.time)
                put("status", cursosAtribuidos.status)
                put("inicio", cursosAtribuidos.inicio.time)
                put("fim", cursosAtribuidos.fim.time)
                put("tempo_tmp", cursosAtribuidos.tempo_tmp)
                db.insert("CursosAtribuidos", null, this)
            }
        }
        catch (e:Exception)
        {
            trataErro(e)
        }
        db.close()
    }

    // grava um curso como feito no banco local.
    fun gravarCursosFeitos(cursosFeitos:CursosFeitos)
    {
        val db = this.writableDatabase
        try
        {
            with (ContentValues())
            {
                put("id_curso_local", cursosFeitos.id_curso_local)
                put("id_curso", cursosFeitos.id_curso)
                put("id_aluno", cursosFeitos.id_aluno)
                put("nota", cursosFeitos.nota)
                put("total_minutos", cursosFeitos.total_minutos)
                put("status", cursosFeitos.status)
                put("origem", cursosFeitos.origem)
                // This is a plain insert. Calling it twice for the same course and student
                // produces two rows.
                db.insert("CursosFeitos", null, this)
            }
        }
        catch (e:Exception)
        {
            trataErro(e)
        }
        db.close()
    }

    // grava ou altera a descrição no banco local.
    // Descricao.id_local determina se altera ou grava
    // caso grave atualiza Descricao.id_local para o valor inserido.
    // em seguida grava tambem um registro na tabela AulaAtribuida
    fun gravarDescricao(descricao: Descricao):Int
    {
        val db = this.writableDatabase
        try
        {
            with (ContentValues())
            {
                put("id_curso_local", descricao.id_curso_local)
                put("ser_id",descricao.ser_id)
                put("status",descricao.status)
                put("instituicao",descricao.instituicao)
                put("id_aluno_local",descricao.id_aluno_local)
                put("status_online",descricao.status_online)
                put("id_projeto",descricao.id_projeto)
                put("id_instituicao",descricao.id_instituicao)
                put("id_autor",descricao.id_autor)
                put("codigo",descricao.codigo)
                put("nome",descricao.nome)
                put("autor",descricao.autor)
                // Every Date field in Descricao is stored as epoch milliseconds, as are
                // data_apagamento, dataatualiza and data_apagamento_cfg below.
                put("data",descricao.data.time)
                put("grava_saida",descricao.grava_saida)
                put("n_telas",descricao.n_telas)
                put("omite_avaliacao",descricao.omite_avaliacao)
                put("oculta_avaliacao",descricao.oculta_avaliacao)
                put("grava_teste_detalhe",descricao.grava_teste_detalhe)
                put("porcentagem_acertos",descricao.porcentagem_acertos)
                put("omite_lista_alunos",descricao.omite_lista_alunos)
                put("voto_entrada",descricao.voto_entrada)
                put("voto_tempoconfirmacao",descricao.voto_tempoconfirmacao)
                put("voto_cor_borda",descricao.voto_cor_borda)
                put("voto_avancar",descricao.voto_avancar)
                put("voto_senhainicio",descricao.voto_senhainicio)
                put("voto_alterar",descricao.voto_alterar)
                put("assunto",descricao.assunto)
                put("materia",descricao.materia)
                put("alvo",descricao.alvo)
                put("email",descricao.email)
                put("grava_nota",descricao.grava_nota)
                put("grava_notaurl",descricao.grava_notaurl)
                put("exportar_alunos",descricao.exportar_alunos)
                put("versao",descricao.versao)
                put("voto_tituloentrada",descricao.voto_tituloentrada)
                put("voto_tela_origem",descricao.voto_tela_origem)
                put("zona",descricao.zona)
                put("nomezona",descricao.nomezona)
                put("solicitaident",descricao.solicitaident)
                put("clipcontrols",descricao.clipcontrols)
                put("somduplo",descricao.somduplo)
                put("versao_class",descricao.versao_class)
                put("telas_sorteio",descricao.telas_sorteio)
                put("navega_speech",descricao.navega_speech)
                put("teste_vest",descricao.teste_vest)
                put("senha_gerencia",descricao.senha_gerencia)
                put("gestos",descricao.gestos)
                put("grava_dissert_ext",descricao.grava_dissert_ext)
                put("publico",descricao.publico)
                put("redim_telas",descricao.redim_telas)
                put("permite_baixar",descricao.permite_baixar)
                put("permite_baixar_proj",descricao.permite_baixar_proj)
                put("codigo_original",descricao.codigo_original)
                put("orientacao",descricao.orientacao)
                put("tentativas",descricao.tentativas)
                put("url_vcnet_geo",descricao.url_vcnet_geo)
                put("relatorio_pb",descricao.relatorio_pb)
                put("senha",descricao.senha)
                put("nivel_seguranca",descricao.nivel_seguranca)
                put("data_apagamento",descricao.data_apagamento.time)
                put("path_arqproj",descricao.path_arqproj)
                put("dataatualiza",descricao.dataatualiza.time)
                put("automatricula",descricao.automatricula)
                put("pago",descricao.pago)
                put("senha_auto",descricao.senha_auto)
                put("data_apagamento_cfg",descricao.data_apagamento_cfg.time)
                put("redimensionar_textos",descricao.redimensionar_textos)
                put("tipoprojeto",descricao.tipoprojeto)
                put("id_tipoprova",descricao.tipoprojeto)
                put("barra_navegacao",descricao.barra_navegacao)
                // A positive id_local means the description is updated in place. Otherwise a new
                // row is inserted.
                if (descricao.id_local > 0)
                {
                    db.update("Descricao", this, "id_local = ?", arrayOf(descricao.id_local.toString()))
                }
                else
                {
                    // insert returns the rowid or -1. The result is written back into the caller's
                    // Descricao, so the check below sees -1 on failure.
                    descricao.id_local = db.insert("Descricao", null,this).toInt()
                }
                // This runs after both update and insert. Each successful call adds one
                // AulaAtribuida row, and nothing is added when the insert returned -1.
                if (descricao.id_local > 0)
                {
                    // This inner ContentValues shadows the outer one inside this block, so the
                    // insert below uses only the AulaAtribuida columns.
                    with (ContentValues())
                    {
                        // The AulaAtribuida row links to the description through id_local and
                        // copies id_projeto, codigo (as codigo_aula) and id_autor. The other
                        // fields are neutral defaults: 0, 0L or an empty string, with sequencia
                        // set to 1.
                        put("id_local",descricao.id_local)
                        put("id_projeto",descricao.id_projeto)
                        put("id_aluno",0L)
                        put("codigo_aula",descricao.codigo)
                        put("codigo_aluno","")
                        put("status",0)
                        put("sequencia",1)
                        put("materia","")
                        put("tela","")
                        put("pasta","")
                        put("id_autor",descricao.id_autor)
                        put("data_final_atribuicao",0L)
                        put("enviar_email",0)
                        put("nota_limite",0)
                        put("enviar_email_fim",0)
                        put("enviar_aviso",0)
                        put("duracao",0)
                        put("inicio",0L)
                        db.insert("AulaAtribuida",null,this)
                    }
                }
            }



        }
        catch (e:Exception)
        {
            trataErro(e)
        }
        db.close()
        // This returns the existing id_local, the new rowid, or -1 when the insert failed.
        return descricao.id_local
    }

    fun gravarNota(aulaAtribuida: AulaAtribuida?, aulaFeita: AulaFeita?, status: Int, id_local: Int) {
        val dbo = writableDatabase
        // Any exception, including a null date hitting !!, is handed to UtilClass.trataErro and
        // not rethrown. No transaction is opened, so the rows deleted before the failure stay
        // deleted and callers cannot tell that the save failed.
        try {
            // All four tables are cleared for id_local before anything is written. This is what
            // lets the method act as a replace: calling it twice with the same data leaves one
            // copy, not duplicates. When aulaAtribuida is null, the same call simply erases the
            // lesson's local state.
            dbo.delete("AulaAtribuida", "id_local = ?", arrayOf(id_local.toString()))
            dbo.delete("AulaIncompleta", "id_local = ?", arrayOf(id_local.toString()))
            dbo.delete("AulaTestefeito", "id_local = ?", arrayOf(id_local.toString()))
            dbo.delete("AulaFeita", "id_local = ?", arrayOf(id_local.toString()))
            if (aulaAtribuida != null) {
                val values = ContentValues()
                values.put("id_local", aulaAtribuida.id_local)
                values.put("id_projeto", aulaAtribuida.id_projeto)
                values.put("id_aluno", aulaAtribuida.id_aluno)
                values.put("codigo_aula", aulaAtribuida.codigo_aula)
                values.put("codigo_aluno", aulaAtribuida.codigo_aluno)
                // The status argument overrides whatever status the entity carries. The same value
                // is written to both AulaAtribuida and AulaFeita, so the two rows stay consistent.
                values.put("status", status)
                values.put("sequencia", aulaAtribuida.sequencia)
                values.put("materia", aulaAtribuida.materia)
                values.put("tela", aulaAtribuida.tela)
                values.put("pasta", aulaAtribuida.pasta)
                values.put("id_autor", aulaAtribuida.id_autor)
                // Dates are stored as epoch milliseconds from Date.time. data_final_atribuicao and
                // inicio must be non-null, or the insert is skipped after the deletes have already
                // run.
                values.put("data_final_atribuicao", aulaAtribuida.data_final_atribuicao!!.time)
                values.put("enviar_email", aulaAtribuida.enviar_email)
                values.put("nota_limite", aulaAtribuida.nota_limite)
                values.put("enviar_email_fim", aulaAtribuida.enviar_email_fim)
                values.put("enviar_aviso", aulaAtribuida.enviar_aviso)
                values.put("duracao", aulaAtribuida.duracao)
                values.put("inicio", aulaAtribuida.inicio!!.time)
                // The rowid returned by insert is ignored. A constraint failure returns -1 rather
                // than throwing, so it goes unnoticed here.
                dbo.insert("AulaAtribuida", null, values)
                // AulaFeita is only written when aulaAtribuida is present. A result passed without
                // its assignment is dropped, while its old row has still been deleted.
                if (aulaFeita != null) {
                    val values2 = ContentValues()
                    values2.put("id_local", aulaFeita.id_local)
                    values2.put("id_projeto", aulaFeita.id_projeto)
                    values2.put("id_aluno", aulaFeita.id_aluno)
                    values2.put("codigo_aluno", aulaFeita.codigo_aluno)
                    values2.put("codigo_aula", aulaFeita.codigo_aula)
                    // data and data_inicio are forced with !!. A null in either throws, leaving
                    // the AulaAtribuida row inserted without its AulaFeita.
                    values2.put("data", aulaFeita.data!!.time)
                    values2.put("nota", aulaFeita.nota)
                    values2.put("tentativas", aulaFeita.tentativas)
                    values2.put("erros_anterior", aulaFeita.erros_anterior)
                    values2.put("acertos_anterior", aulaFeita.acertos_anterior)
                    values2.put("total_minutos", aulaFeita.total_minutos)
                    values2.put("ultima_tela_feita", aulaFeita.ultima_tela_feita)
                    values2.put("nome", aulaFeita.nome)
                    values2.put("autor", aulaFeita.autor)
                    values2.put("assunto", aulaFeita.assunto)
                    values2.put("materia", aulaFeita.materia)
                    values2.put("alvo", aulaFeita.alvo)
                    values2.put("pendente", aulaFeita.pendente)
                    values2.put("status", status)
                    values2.put("data_inicio", aulaFeita.data_inicio!!.time)
                    values2.put("cod_certificacao", aulaFeita.cod_certificacao)
                    values2.put("autor_atribuicao", aulaFeita.autor_atribuicao)
                    values2.put("origem", aulaFeita.origem)
                    values2.put("tempo_tmp", aulaFeita.tempo_tmp)
                    values2.put("id_ultima_tela_feita", aulaFeita.id_ultima_tela_feita)
                    dbo.insert("AulaFeita", null, values2)
                }
            }
        } catch (ex: Exception) {
            UtilClass.trataErro(ex)
        }

        // close() runs even after a caught error, because the catch does not return early.
        dbo.close()
    }

    /**
     * This overload also writes the per-screen progress (AulaIncompleta) and answers
     * (AulaTestefeito). The deletes below clear any earlier rows for id_local whether or not the
     * lists are null, so passing null or an empty list leaves those tables empty for the lesson.
     */
    fun gravarNota(aulaAtribuida: AulaAtribuida?, listaAulaIncompleta: ArrayList<AulaIncompleta>?, listaAulaTestefeito: ArrayList<AulaTestefeito>?, aulaFeita: AulaFeita?, status: Int, id_local: Int) {
        val dbo = writableDatabase

        try {
            // The same delete-then-insert replace happens here without a transaction. A failure
            // partway through leaves only the rows inserted before it, for example AulaAtribuida
            // and some AulaIncompleta rows but no AulaFeita.
            dbo.delete("AulaAtribuida", "id_local = ?", arrayOf(id_local.toString()))
            dbo.delete("AulaIncompleta", "id_local = ?", arrayOf(id_local.toString()))
            dbo.delete("AulaTestefeito", "id_local = ?", arrayOf(id_local.toString()))
            dbo.delete("AulaFeita", "id_local = ?", arrayOf(id_local.toString()))
            if (aulaAtribuida != null) {
                val values = ContentValues()
                values.put("id_local", aulaAtribuida.id_local)
                values.put("id_projeto", aulaAtribuida.id_projeto)
                values.put("id_aluno", aulaAtribuida.id_aluno)
                values.put("codigo_aula", aulaAtribuida.codigo_aula)
                values.put("codigo_aluno", aulaAtribuida.codigo_aluno)
                values.put("status", status)
                values.put("sequencia", aulaAtribuida.sequencia)
                values.put("materia", aulaAtribuida.materia)
                values.put("tela", aulaAtribuida.tela)
                values.put("pasta", aulaAtribuida.pasta)
                values.put("id_autor", aulaAtribuida.id_autor)
                values.put("data_final_atribuicao", aulaAtribuida.data_final_atribuicao!!.time)
                values.put("enviar_email", aulaAtribuida.enviar_email)
                values.put("nota_limite", aulaAtribuida.nota_limite)
                values.put("enviar_email_fim", aulaAtribuida.enviar_email_fim)
                values.put("enviar_aviso", aulaAtribuida.enviar_aviso)
                values.put("duracao", aulaAtribuida.duracao)
                values.put("inicio", aulaAtribuida.inicio!!.time)
                dbo.insert("AulaAtribuida", null, values)

                // The child rows use each item's own id_local rather than the id_local parameter.
                // Items whose id_local differs are written under another lesson, and the next call
                // for this id_local will not delete them.
                if (listaAulaIncompleta != null) {
                    // One insert runs per item with no deduplication. Duplicate entries in the
                    // list produce duplicate rows unless the table schema rejects them.
                    for (aulaIncompleta in listaAulaIncompleta) {
                        val values1 = ContentValues()
                        values1.put("id_local", aulaIncompleta.id_local)
                        values1.put("id_projeto", aulaIncompleta.id_projeto)
                        values1.put("id_aluno", aulaIncompleta.id_aluno)
                        values1.put("codigo_aula", aulaIncompleta.codigo_aula)
                        values1.put("codigo_aluno", aulaIncompleta.codigo_aluno)
                        values1.put("sequencia", aulaIncompleta.sequencia)
                        values1.put("tela", aulaIncompleta.tela)
                        values1.put("id_tela", aulaIncompleta.id_tela)
                        dbo.insert("AulaIncompleta", null, values1)
                    }
                }

                if (listaAulaTestefeito != null) {
                    for (aulaTestefeito in listaAulaTestefeito) {
                        val values1 = ContentValues()
                        values1.put("id_local", aulaTestefeito.id_local)
                        values1.put("id_projeto", aulaTestefeito.id_projeto)
                        values1.put("id_aluno", aulaTestefeito.id_aluno)
                        values1.put("codigo_aluno", aulaTestefeito.codigo_aluno)
                        values1.put("codigo_aula", aulaTestefeito.codigo_aula)
                        values1.put("tela", aulaTestefeito.tela)
                        values1.put("tipoobj", aulaTestefeito.tipoobj)
                        values1.put("indice", aulaTestefeito.indice)
                        values1.put("indice_par", aulaTestefeito.indice_par)
                        values1.put("indice_obj", aulaTestefeito.indice_obj)
                        values1.put("peso", aulaTestefeito.peso)
                        values1.put("certoerrado", aulaTestefeito.certoerrado)
                        values1.put("indice_soltar", aulaTestefeito.indice_soltar)
                        values1.put("pendente", aulaTestefeito.pendente)
                        values1.put("resposta", aulaTestefeito.resposta)
                        values1.put("textopreenchido", aulaTestefeito.textopreenchido)
                        values1.put("alternativa_selecionada", aulaTestefeito.alternativa_selecionada)
                        values1.put("preenchimento", aulaTestefeito.preenchimento)
                        values1.put("unicode", aulaTestefeito.unicode)
                        values1.put("id_tela", aulaTestefeito.id_tela)
                        dbo.insert("AulaTestefeito", null, values1)
                    }
                }
                // AulaFeita is written last, after its child rows. A failure in the loops above
                // means this row is never written.
                if (aulaFeita != null) {
                    val values1 = ContentValues()
                    values1.put("id_local", aulaFeita.id_local)
                    values1.put("id_projeto", aulaFeita.id_projeto)
                    values1.put("id_aluno", aulaFeita.id_aluno)
                    values1.put("codigo_aluno", aulaFeita.codigo_aluno)
                    values1.put("codigo_aula", aulaFeita.codigo_aula)
                    values1.put("data", aulaFeita.data!!.time)
                    values1.put("nota", aulaFeita.nota)
                    values1.put("tentativas", aulaFeita.tentativas)
                    values1.put("erros_anterior", aulaFeita.erros_anterior)
                    values1.put("acertos_anterior", aulaFeita.acertos_anterior)
                    values1.put("total_minutos", aulaFeita.total_minutos)
                    values1.put("ultima_tela_feita", aulaFeita.ultima_tela_feita)
                    values1.put("nome", aulaFeita.nome)
                    values1.put("autor", aulaFeita.autor)
                    values1.put("assunto", aulaFeita.assunto)
                    values1.put("materia", aulaFeita.materia)
                    values1.put("alvo", aulaFeita.alvo)
                    values1.put("pendente", aulaFeita.pendente)
                    values1.put("status", status)
                    values1.put("data_inicio", aulaFeita.data_inicio!!.time)
                    values1.put("cod_certificacao", aulaFeita.cod_certificacao)
                    values1.put("autor_atribuicao", aulaFeita.autor_atribuicao)
                    values1.put("origem", aulaFeita.origem)
                    values1.put("tempo_tmp", aulaFeita.tempo_tmp)
                    values1.put("id_ultima_tela_feita", aulaFeita.id_ultima_tela_feita)
                    dbo.insert("AulaFeita", null, values1)
                }
            }
        } catch (ex: Exception)  {
            UtilClass.trataErro(ex)
        }
        dbo.close()
    }

    /**
     * This inserts a new row on every call, with no delete or upsert, so saving the same server
     * twice stores it twice. The object passed in is mutated and returned.
     */
    fun gravarServidores(servidores: Servidores): Servidores {
        val dbo = writableDatabase
        try {
            val values = ContentValues()
            values.put("ser_link", servidores.ser_link)
            values.put("ser_id_instituicao", servidores.ser_id_instituicao)
            values.put("ser_nome_instituicao", servidores.ser_nome_instituicao)
            values.put("ser_maximo_aluno_instituicao", servidores.ser_maximo_aluno_instituicao)
            // insert returns the new rowid as a Long, narrowed here to Int. On failure it returns
            // -1 without throwing, so ser_id becomes -1. If an exception is thrown instead, ser_id
            // keeps its previous value.
            servidores.ser_id = dbo.insert("Servidores", null, values).toInt()
        } catch (ex: Exception) {
            UtilClass.trataErro(ex)
        }
        // The database is closed before returning. Every method in this class reopens it with
        // writableDatabase on its next call.
        dbo.close()
        return servidores
    }

    fun gravarTelaProjeto(
        parserProjeto: ParserProjeto,
        listaParserTela: ArrayList<ParserTela>
    ) {
        // The writable handle is opened once for the whole save and closed at the end of the
        // method. Every delete and insert below runs on it with no surrounding transaction, so
        // each statement commits on its own.
        val db: SQLiteDatabase = writableDatabase
        try {
            // This `!!` sits inside the try. A project without `descricao` throws here, before any
            // delete runs, so the error goes to `UtilClass.trataErro` and the stored rows for
            // every table stay as they were.
            val idLocal = parserProjeto.descricao!!.id_local

            // apaga versões anteriores do projeto caso existam
            db.delete("AulaTela", Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            db.delete("Tela", Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))

            // Each `ParserTela` yields exactly one Tela row here, followed by its AulaTela links.
            // Every later section walks `listaParserTela` again, once per table. An empty list
            // clears every table listed below for this id_local and writes nothing back.
            for (pt in listaParserTela) {
                // This writes `idLocal` into the parser's own object, so the caller's `tela` ends
                // up carrying the project's local id after the call. The same in-place assignment
                // happens to each child object in the loops below.
                pt.tela!!.id_local = idLocal
                var v: ContentValues = ContentValues()
                v.put(ID_LOCAL, pt.tela!!.id_local)
                v.put(ID_TELA, pt.tela!!.id_tela)
                v.put(ID_PROJETO, pt.tela!!.id_projeto)
                v.put("codigo", pt.tela!!.codigo)

                v.put("titulo", pt.tela!!.titulo)
                v.put("autor", pt.tela!!.autor)
                // `data.time` is stored as epoch milliseconds in a Long column. A date of
                // 1970-01-01T00:00:01Z is stored as 1000. Readers must turn the value back with
                // the same unit.
                v.put("data", pt.tela!!.data.time)
                v.put("assunto", pt.tela!!.assunto)
                v.put("materia", pt.tela!!.materia)
                v.put("alvo", pt.tela!!.alvo)
                v.put("cor", pt.tela!!.cor)
                v.put("porcentagem_acertos", pt.tela!!.porcentagem_acertos)
                v.put("tentativas_avancar", pt.tela!!.tentativas_avancar)
                v.put("bloqueia_recuo", pt.tela!!.bloqueia_recuo)
                v.put("som_autoexec", pt.tela!!.som_autoexec)
                v.put("menu_invisivel", pt.tela!!.menu_invisivel)
                v.put("titulo_visivel", pt.tela!!.titulo_visivel)
                v.put("som_antes", pt.tela!!.som_antes)
                v.put("paletas", pt.tela!!.paletas)

                v.put("tempo_tela", pt.tela!!.tempo_tela)
                v.put("cortar_som", pt.tela!!.cortar_som)
                v.put("apagar_antes", pt.tela!!.apagar_antes)
                v.put("avalia_hiperlink", pt.tela!!.avalia_hiperlink)
                v.put("borda_selecao", pt.tela!!.borda_selecao)
                v.put("cor_rotulo_hiperlink", pt.tela!!.cor_rotulo_hiperlink)
                v.put("cor_borda_selecao", pt.tela!!.cor_borda_selecao)
                v.put("cor_rotulo_movel", pt.tela!!.cor_rotulo_movel)
                v.put("cor_fundo_rotulo_movel", pt.tela!!.cor_fundo_rotulo_movel)
                v.put("largura", pt.tela!!.largura)

                v.put("altura", pt.tela!!.altura)
                v.put("esconde_mouse", pt.tela!!.esconde_mouse)
                v.put("desabilita_gravar_posicao", pt.tela!!.desabilita_gravar_posicao)
                v.put("programa_autoexec", pt.tela!!.programa_autoexec)
                v.put("filme_autoexec", pt.tela!!.filme_autoexec)
                v.put("som", pt.tela!!.som)
                v.put("mensagem_parabens", pt.tela!!.mensagem_parabens)
                v.put("som_parabens", pt.tela!!.som_parabens)
                v.put("mensagem_muitobem", pt.tela!!.mensagem_muitobem)
                v.put("mensagem_pense", pt.tela!!.mensagem_pense)
                v.put("mensagem_revejateste", pt.tela!!.mensagem_revejateste)

                v.put("mensagem_revejagira", pt.tela!!.mensagem_revejagira)
                v.put("mensagem_revejapreenche", pt.tela!!.mensagem_revejapreenche)
                v.put("imagem", pt.tela!!.imagem)
                v.put("som_fim", pt.tela!!.som_fim)
                v.put("som_looping", pt.tela!!.som_looping)
                v.put("consistencia_contagem", pt.tela!!.consistencia_contagem)
                v.put("grava_voto", pt.tela!!.grava_voto)

                v.put("arquivo_contagem", pt.tela!!.arquivo_contagem)
                v.put("mostrafundo", pt.tela!!.mostrafundo)

                v.put("posicao", pt.tela!!.posicao)
                v.put("msgbarra", pt.tela!!.msgbarra)
                v.put("converteanima", pt.tela!!.converteanima)
                v.put("padrao", pt.tela!!.padrao)
                v.put("posicionatopo", pt.tela!!.posicionatopo)
                v.put("desabilita_sorteio", pt.tela!!.desabilita_sorteio)
                v.put("errado_nrespondido", pt.tela!!.errado_nrespondido)
                v.put("mensagem_faltaselecionar", pt.tela!!.mensagem_faltaselecionar)
                // The column key and the property name differ on this line. The value written to
                // "mensagem_faltaliga" comes from whatever `mensagem_faltagira` holds.
                v.put("mensagem_faltaliga", pt.tela!!.mensagem_faltagira)
                v.put("mensagem_faltapreenche", pt.tela!!.mensagem_faltapreenche)
                v.put("mensagem_faltagira", pt.tela!!.mensagem_faltagira)
                v.put("mensagem_faltaarrastar", pt.tela!!.mensagem_faltaarrastar)
                v.put("omiteindicacaoerro", pt.tela!!.omiteindicacaoerro)
                v.put("sempreenchimentoigual", pt.tela!!.sempreenchimentoigual)
                v.put("sequencia_objetos", pt.tela!!.sequencia_objetos)
                v.put("tela_filha", pt.tela!!.tela_filha)
                v.put("sequencia_enter", pt.tela!!.sequencia_enter)
                v.put("tela_aleatoria", pt.tela!!.tela_aleatoria)
                v.put("voto_tipourna", pt.tela!!.voto_tipourna)
                v.put("voto_idgrupo", pt.tela!!.voto_idgrupo)

                v.put("id_nivel", pt.tela!!.id_nivel)
                v.put("id_provacurso", pt.tela!!.id_provacurso)
                v.put("id_dificuldade", pt.tela!!.id_dificuldade)


                // `SQLiteDatabase.insert` reports a failed row by returning -1, not by throwing.
                // The return value is ignored, so a rejected Tela row is skipped silently and the
                // loop goes on to its links and to the next screen.
                db.insert(
                    Banco.TABELA_TELA, null, v
                )

                //vincula a tela a aula.
                for (aulaTela in parserProjeto.listaTela!!) {
                    // Links are matched on `codigo_tela` equality with the screen's `codigo`. A
                    // link whose code matches no screen in `listaParserTela` is never stored. If
                    // two screens share a `codigo`, each matching link is inserted once for each
                    // of them.
                    if (aulaTela.codigo_tela == pt.tela!!.codigo) {
                        // The three assignments update the project's link objects in place before
                        // they are copied into ContentValues. `codigo_aula` always comes from the
                        // project description's `codigo`, whatever the link held before.
                        aulaTela.id_local = idLocal
                        aulaTela.id_projeto = parserProjeto.descricao!!.id_projeto
                        aulaTela.codigo_aula = parserProjeto.descricao!!.codigo
                        // A fresh ContentValues is created for each link so that no Tela columns
                        // left over from the screen insert reach the AulaTela row.
                        v = ContentValues()
                        v.put(Banco.ID_LOCAL, aulaTela.id_local)
                        v.put(Banco.ID_PROJETO, aulaTela.id_projeto)
                        v.put("codigo_tela", aulaTela.codigo_tela)
                        v.put("sequencia", aulaTela.sequencia)
                        v.put("codigo_aula", aulaTela.codigo_aula)

                        db.insert(Banco.TABELA_AULATELA, null, v)
                    }
                }

            }

            //telas associadas
            db.delete(Banco.TABELA_TelaTela, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            // Associated-screen rows keep their own `id_tela` and `codigo_tela`. Only `id_local`
            // is rewritten. Rows from all screens go into one table, told apart by `id_tela`.
            for (aTela in listaParserTela) {
                for (telaAlvo in aTela.listaTelaTela) {
                    telaAlvo.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, telaAlvo.id_local)
                    v.put(Banco.ID_TELA, telaAlvo.id_tela)
                    v.put("codigo", telaAlvo.codigo)
                    v.put("codigo_tela", telaAlvo.codigo_tela)

                    db.insert(Banco.TABELA_TelaTela, null, v)
                }
            }

            //efeitos das imagens
            db.delete(Banco.TABELA_IMAGENSEFEITOS, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            // Each child section follows the same pattern. The table is cleared by id_local, then
            // every object of every screen is inserted with `id_local` forced to the project's
            // value. Other keys such as `id_tela`, `tela` and `indice` are copied unchanged, so
            // their consistency depends on the parser.
            for (aTela in listaParserTela) {
                for (efeitos in aTela.listaImagensEfeitos) {
                    efeitos.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, efeitos.id_local)
                    v.put(Banco.ID_TELA, efeitos.id_tela)
                    v.put("tela", efeitos.tela)
                    v.put("indice", efeitos.indice)
                    v.put("borda", efeitos.borda)
                    v.put("exportar_programa", efeitos.exportar_programa)
                    v.put("topo", efeitos.topo)
                    v.put("esquerdo", efeitos.esquerdo)
                    v.put("largura", efeitos.largura)
                    v.put("altura", efeitos.altura)
                    v.put("registra_imagem", efeitos.registra_imagem)
                    v.put("imagem_avancar", efeitos.imagem_avancar)
                    v.put("efeito", efeitos.efeito)
                    v.put("delay", efeitos.delay)
                    v.put("cor_borda_interna1", efeitos.cor_borda_interna1)
                    v.put("cor_borda_interna2", efeitos.cor_borda_interna2)
                    v.put("estilo_borda_interna", efeitos.estilo_borda_interna)
                    v.put("espessura_borda_interna", efeitos.espessura_borda_interna)
                    v.put("cor_borda_central", efeitos.cor_borda_central)
                    v.put("cor_borda_externa1", efeitos.cor_borda_externa1)
                    v.put("cor_borda_externa2", efeitos.cor_borda_externa2)
                    v.put("estilo_borda_externa", efeitos.estilo_borda_externa)
                    v.put("espessura_borda_externa", efeitos.espessura_borda_externa)
                    v.put("cor_fundo", efeitos.cor_fundo)
                    v.put("granulacao", efeitos.granulacao)
                    v.put("cortar_som_programas", efeitos.cortar_som_programas)
                    v.put("mouse", efeitos.mouse)
                    v.put("transparente", efeitos.transparente)
                    v.put("cor_transparente", efeitos.cor_transparente)
                    v.put("autosize", efeitos.autosize)
                    v.put("link", efeitos.link)
                    v.put("imagem_mousemove", efeitos.imagem_mousemove)
                    v.put("imagem", efeitos.imagem)
                    v.put("programa", efeitos.programa)
                    v.put("rotulo_imagem", efeitos.rotulo_imagem)
                    v.put("imagem_click", efeitos.imagem_click)
                    v.put("som", efeitos.som)
                    v.put("enunciado", efeitos.enunciado)
                    v.put("mensagem_avalia", efeitos.mensagem_avalia)
                    v.put("voto_funcao", efeitos.voto_funcao)
                    v.put("programamodal", efeitos.programamodal)
                    v.put("funcaoativa", efeitos.funcaoativa)
                    v.put("jogomemoria", efeitos.jogomemoria)
                    v.put("indice_speech", efeitos.indice_speech)
                    v.put("inicia_invisivel", efeitos.inicia_invisivel)
                    v.put("transparente_xy", efeitos.transparente_xy)
                    v.put("transparente_x", efeitos.transparente_x)
                    v.put("transparente_y", efeitos.transparente_y)
                    v.put("imagem_flash", efeitos.imagem_flash)
                    v.put("imagem_flash_efeito", efeitos.imagem_flash_efeito)
                    v.put("angulo", efeitos.angulo)
                    v.put("identificador", efeitos.identificador)
                    v.put("projeto_vcnet", efeitos.projeto_vcnet)
                    v.put("localiza_anonimo", efeitos.localiza_anonimo)

                    db.insert(Banco.TABELA_IMAGENSEFEITOS, null, v)
                }
            }

            //objetos
            db.delete(Banco.TABELA_OBJIMAGENS, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            // Image, statement, link, sound, text and film object tables share the key set `tela`,
            // `tipoobj`, `indice`. Rows from different object kinds on the same screen are
            // distinguished only by `tipoobj` plus `indice`.
            for (aTela in listaParserTela) {
                for (img in aTela.listaObjimagem) {
                    img.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, img.id_local)
                    v.put(Banco.ID_TELA, img.id_tela)
                    v.put("tela", img.tela)
                    v.put("tipoobj", img.tipoobj)
                    v.put("indice", img.indice)
                    v.put("posicao", img.posicao)
                    v.put("arquivo", img.arquivo)

                    db.insert(Banco.TABELA_OBJIMAGENS, null, v)
                }
            }

            // The statement rows carry `peso` and `descritivo` next to `enunciado`. Only these
            // columns and the shared keys are written, and any other column of the table gets its
            // schema default.
            db.delete(Banco.TABELA_OBJENUNCIADO, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            for (aTela in listaParserTela) {
                for (obj in aTela.listaObjenunciado) {
                    obj.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, obj.id_local)
                    v.put(Banco.ID_TELA, obj.id_tela)
                    v.put("tela", obj.tela)
                    v.put("tipoobj", obj.tipoobj)
                    v.put("indice", obj.indice)
                    v.put("peso", obj.peso)
                    v.put("enunciado", obj.enunciado)
                    v.put("descritivo", obj.descritivo)

                    db.insert(Banco.TABELA_OBJENUNCIADO, null, v)
                }
            }

            //objpos
            db.delete(Banco.TABELA_POSICAO, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            // Position rows are keyed by `tela`, `objeto` and `indice`, with `exercicio` copied
            // unchanged. This table uses `objeto` rather than `tipoobj`.
            for (aTela in listaParserTela) {
                for (obj in aTela.listaPosicao) {
                    obj.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, obj.id_local)
                    v.put(Banco.ID_TELA, obj.id_tela)
                    v.put("tela", obj.tela)
                    v.put("posicao", obj.posicao)
                    v.put("objeto", obj.objeto)
                    v.put("indice", obj.indice)
                    v.put("exercicio", obj.exercicio)

                    db.insert(Banco.TABELA_POSICAO, null, v)
                }
            }

            // Link rows keep `link`, `linkretorno` and `condicao` as given. No lookup is made to
            // check that the target exists.
            db.delete(Banco.TABELA_OBJLINK, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            for (aTela in listaParserTela) {
                for (obj in aTela.listaObjlink) {
                    obj.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, obj.id_local)
                    v.put(Banco.ID_TELA, obj.id_tela)
                    v.put("tela", obj.tela)
                    v.put("tipoobj", obj.tipoobj)
                    v.put("indice", obj.indice)
                    v.put("link", obj.link)
                    v.put("linkretorno", obj.linkretorno)
                    v.put("condicao", obj.condicao)

                    db.insert(Banco.TABELA_OBJLINK, null, v)
                }
            }

            db.delete(Banco.TABELA_OBJSOM, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            for (aTela in listaParserTela) {
                for (obj in aTela.listaObjsom) {
                    obj.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, obj.id_local)
                    v.put(Banco.ID_TELA, obj.id_tela)
                    v.put("tela", obj.tela)
                    v.put("tipoobj", obj.tipoobj)
                    v.put("indice", obj.indice)
                    v.put("arquivo", obj.arquivo)

                    db.insert(Banco.TABELA_OBJSOM, null, v)
                }
            }

            //rotulos
            db.delete(Banco.TABELA_ROTULOS, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            // The label rows copy a long fixed list of properties. A column added to the Rotulos
            // schema must also be added here, or new saves leave it at its default.
            for (aTela in listaParserTela) {
                for (ro in aTela.listaRotulos) {
                    ro.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, ro.id_local)
                    v.put(Banco.ID_TELA, ro.id_tela)
                    v.put("tela", ro.tela)
                    v.put("indice", ro.indice)
                    v.put("cor", ro.cor)
                    v.put("cor_fundo", ro.cor_fundo)
                    v.put("estilo", ro.estilo)
                    v.put("borda", ro.borda)
                    v.put("tamanho", ro.tamanho)
                    v.put("topo", ro.topo)
                    v.put("esquerdo", ro.esquerdo)
                    v.put("largura", ro.largura)
                    v.put("altura", ro.altura)
                    v.put("link", ro.link)
                    v.put("efeito", ro.efeito)
                    v.put("delay", ro.delay)
                    v.put("cor_borda_interna1", ro.cor_borda_interna1)
                    v.put("cor_borda_interna2", ro.cor_borda_interna2)
                    v.put("estilo_borda_interna", ro.estilo_borda_interna)
                    v.put("espessura_borda_interna", ro.espessura_borda_interna)
                    v.put("cor_borda_central", ro.cor_borda_central)
                    v.put("cor_borda_externa1", ro.cor_borda_externa1)
                    v.put("cor_borda_externa2", ro.cor_borda_externa2)
                    v.put("estilo_borda_externa", ro.estilo_borda_externa)
                    v.put("espessura_borda_externa", ro.espessura_borda_externa)
                    v.put("cor_fundo_efeito", ro.cor_fundo_efeito)
                    v.put("fonte3d", ro.fonte3d)
                    v.put("espessura_fonte3d", ro.espessura_fonte3d)
                    v.put("cor_contorno", ro.cor_contorno)
                    v.put("cor_sombra", ro.cor_sombra)
                    v.put("centralizado", ro.centralizado)
                    v.put("imagem_visivel", ro.imagem_visivel)
                    v.put("imagem_letra", ro.imagem_letra)
                    v.put("estilo_letra", ro.estilo_letra)
                    v.put("estilo_fundo", ro.estilo_fundo)
                    v.put("granulacao", ro.granulacao)
                    v.put("registra_imagem", ro.registra_imagem)
                    v.put("imagem_avancar", ro.imagem_avancar)
                    v.put("mouse", ro.mouse)
                    v.put("aula", ro.aula)
                    v.put("tempo", ro.tempo)
                    v.put("tempo_piscagem", ro.tempo_piscagem)
                    v.put("italico", ro.italico)
                    v.put("negrito", ro.negrito)
                    v.put("sublinhado", ro.sublinhado)
                    v.put("invisivel", ro.invisivel)
                    v.put("sensivel", ro.sensivel)
                    v.put("fonte", ro.fonte)
                    v.put("rotulo", ro.rotulo)
                    v.put("rotulo_rotulo", ro.rotulo_rotulo)
                    // The backticks around `som` change nothing in Kotlin. The property is read
                    // exactly as `ro.som` would be.
                    v.put("som", ro.`som`)
                    v.put("enunciado", ro.enunciado)
                    v.put("mensagem_avalia", ro.mensagem_avalia)
                    v.put("robo_sensor", ro.robo_sensor)
                    v.put("robo_tempo", ro.robo_tempo)
                    v.put("robo_sequencia", ro.robo_sequencia)
                    v.put("robo_autoajusta", ro.robo_autoajusta)
                    v.put("voto_funcao", ro.voto_funcao)
                    v.put("desativado", ro.desativado)
                    v.put("funcaoativa", ro.funcaoativa)
                    v.put("mensagem_desativado", ro.mensagem_desativado)
                    v.put("programa", ro.programa)
                    v.put("programamodal", ro.programamodal)
                    v.put("cortar_som_programas", ro.cortar_som_programas)
                    v.put("indice_speech", ro.indice_speech)
                    v.put("inicia_invisivel", ro.inicia_invisivel)
                    v.put("robo_porta", ro.robo_porta)
                    v.put("rotulo_flash", ro.rotulo_flash)
                    v.put("rotulo_flash_efeito", ro.rotulo_flash_efeito)
                    v.put("angulo", ro.angulo)
                    v.put("identificador", ro.identificador)
                    v.put("projeto_vcnet", ro.projeto_vcnet)
                    v.put("localiza_anonimo", ro.localiza_anonimo)


                    db.insert(Banco.TABELA_ROTULOS, null, v)
                }
            }

            //textos
            db.delete(Banco.TABELA_OBJTEXTOS, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            for (aTela in listaParserTela) {
                for (obj in aTela.listaObjtexto) {
                    obj.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, obj.id_local)
                    v.put(Banco.ID_TELA, obj.id_tela)
                    v.put("tela", obj.tela)
                    v.put("indice", obj.indice)
                    v.put("tipoobj", obj.tipoobj)
                    v.put("posicao", obj.posicao)
                    v.put("texto", obj.texto)

                    db.insert(Banco.TABELA_OBJTEXTOS, null, v)
                }
            }

            //animações
            db.delete(Banco.TABELA_ANIMACOES, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            // Animation rows are written in the same way as labels. Each `put` key must match a
            // column in Animacoes, or the insert is rejected and, as with every insert here,
            // silently skipped.
            for (aTela in listaParserTela) {
                for (ani in aTela.listaAnimacoes) {
                    ani.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, ani.id_local)
                    v.put(Banco.ID_TELA, ani.id_tela)
                    v.put("tela", ani.tela)
                    v.put("indice", ani.indice)
                    v.put("borda", ani.borda)
                    v.put("topo", ani.topo)
                    v.put("esquerdo", ani.esquerdo)
                    v.put("altura", ani.altura)
                    v.put("largura", ani.largura)
                    v.put("exportar_programa", ani.exportar_programa)
                    v.put("registra_imagem", ani.registra_imagem)
                    v.put("imagem_avancar", ani.imagem_avancar)
                    v.put("efeito", ani.efeito)
                    v.put("delay", ani.delay)
                    v.put("cor_borda_interna1", ani.cor_borda_interna1)
                    v.put("cor_borda_interna2", ani.cor_borda_interna2)
                    v.put("estilo_borda_interna", ani.estilo_borda_interna)
                    v.put("espessura_borda_interna", ani.espessura_borda_interna)
                    v.put("cor_borda_central", ani.cor_borda_central)
                    v.put("cor_borda_externa1", ani.cor_borda_externa1)
                    v.put("cor_borda_externa2", ani.cor_borda_externa2)
                    v.put("estilo_borda_externa", ani.estilo_borda_externa)
                    v.put("espessura_borda_externa", ani.espessura_borda_externa)
                    v.put("cor_fundo", ani.cor_fundo)
                    v.put("granulacao", ani.granulacao)
                    v.put("cortar_som_programas", ani.cortar_som_programas)
                    v.put("sensivel_mouse", ani.sensivel_mouse)
                    v.put("transparente", ani.transparente)
                    v.put("cor_transparente", ani.cor_transparente)
                    v.put("autosize", ani.autosize)
                    v.put("link", ani.link)
                    v.put("autoexecutar", ani.autoexecutar)
                    v.put("tempos_3", ani.tempos_3)
                    v.put("programa", ani.programa)
                    v.put("imagem", ani.imagem)
                    v.put("som", ani.`som`)
                    v.put("rotulo_imagem", ani.rotulo_imagem)
                    v.put("enunciado", ani.enunciado)
                    v.put("tempoframe", ani.tempoframe)
                    v.put("looping", ani.looping)
                    v.put("contador", ani.contador)
                    v.put("ativa_contador", ani.ativa_contador)
                    v.put("nome_contador", ani.nome_contador)
                    v.put("mensagem_contador", ani.mensagem_contador)
                    v.put("mensagem_avalia", ani.mensagem_avalia)
                    v.put("robo_servomotor", ani.robo_servomotor)
                    v.put("robo_direcao", ani.robo_direcao)
                    v.put("robo_passo", ani.robo_passo)
                    v.put("robo_armazena", ani.robo_armazena)
                    v.put("robo_acao", ani.robo_acao)
                    v.put("robo_intervalo", ani.robo_intervalo)
                    v.put("voto_funcao", ani.voto_funcao)
                    v.put("duracao", ani.duracao)
                    v.put("temporefresh", ani.temporefresh)
                    v.put("ciclos", ani.ciclos)
                    v.put("interrompe", ani.interrompe)
                    v.put("programamodal", ani.programamodal)
                    v.put("desativado", ani.desativado)
                    v.put("funcaoativa", ani.funcaoativa)
                    v.put("mensagem_desativado", ani.mensagem_desativado)
                    v.put("anima_anterior", ani.anima_anterior)
                    v.put("invisivel", ani.invisivel)
                    v.put("avancaraoencerrar", ani.avancaraoencerrar)
                    v.put("visivelaoexecutar", ani.visivelaoexecutar)
                    v.put("indice_speech", ani.indice_speech)
                    v.put("inicia_invisivel", ani.inicia_invisivel)
                    v.put("robo_tempointer", ani.robo_tempointer)
                    v.put("som_posicao", ani.som_posicao)
                    v.put("anima_flash", ani.anima_flash)
                    v.put("rotaciona", ani.rotaciona)
                    v.put("som_inicio_ani", ani.som_inicio_ani)
                    v.put("som_fim_anima", ani.som_fim_anima)
                    v.put("duracao_som", ani.duracao_som)
                    v.put("executar_apos", ani.executar_apos)
                    v.put("invisivel_apos", ani.invisivel_apos)
                    v.put("arquivo_externo", ani.arquivo_externo)
                    v.put("identificador", ani.identificador)
                    v.put("projeto_vcnet", ani.projeto_vcnet)
                    v.put("localiza_anonimo", ani.localiza_anonimo)
                    v.put("compartilha", ani.compartilha)

                    db.insert(Banco.TABELA_ANIMACOES, null, v)
                }
            }

            //caminhos
            db.delete(Banco.TABELA_OBJCAMINHOS, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            // Path rows store one point per row: `cam_indice` orders the points of the path
            // identified by `tela`, `tipoobj` and `indice`, with `cam_x` and `cam_y` as
            // coordinates.
            for (aTela in listaParserTela) {
                for (cam in aTela.listaObjcaminho) {
                    cam.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, cam.id_local)
                    v.put(Banco.ID_TELA, cam.id_tela)
                    v.put("tela", cam.tela)
                    v.put("tipoobj", cam.tipoobj)
                    v.put("indice", cam.indice)
                    v.put("cam_indice", cam.cam_indice)
                    v.put("cam_x", cam.cam_x)
                    v.put("cam_y", cam.cam_y)

                    db.insert(Banco.TABELA_OBJCAMINHOS, null, v)
                }
            }

            //votos
            db.delete(Banco.TABELA_VOTOINDIVIDUOS, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            // Both vote tables are cleared for this id_local, but only VotosObjetos is refilled
            // here. After a save, VotosIndividuos holds no rows for this project until something
            // else writes them.
            db.delete(Banco.TABELA_VOTOOBJETOS, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            for (aTela in listaParserTela) {
                for (vt in aTela.listaVotosObjetos) {
                    vt.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, vt.id_local)
                    // Vote object rows are the only child rows here that also store `id_projeto`,
                    // taken from the parser object and not from the project description.
                    v.put(Banco.ID_PROJETO, vt.id_projeto)
                    v.put(Banco.ID_TELA, vt.id_tela)
                    v.put("projeto", vt.projeto)
                    v.put("tela", vt.tela)
                    v.put("nome", vt.nome)
                    v.put("indice", vt.indice)
                    v.put("contador", vt.contador)
                    v.put("id_urna", vt.id_urna)

                    db.insert(Banco.TABELA_VOTOOBJETOS, null, v)
                }
            }

            //filmes
            db.delete(Banco.TABELA_FILMESTELA, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            // Film rows describe placement and behaviour on the screen. The file reference itself
            // is stored separately in Objfilme, keyed by the same `tela` and `indice` values.
            for (aTela in listaParserTela) {
                for (ft in aTela.listaFilmesTela) {
                    ft.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, ft.id_local)
                    v.put(Banco.ID_TELA, ft.id_tela)
                    v.put("tela", ft.tela)
                    v.put("indice", ft.indice)
                    v.put("borda", ft.borda)
                    v.put("autoexecutar", ft.autoexecutar)
                    v.put("repetir", ft.repetir)
                    v.put("topo", ft.topo)
                    v.put("esquerdo", ft.esquerdo)
                    v.put("largura", ft.largura)
                    v.put("altura", ft.altura)
                    v.put("registra_filme", ft.registra_filme)
                    v.put("filme_avancar", ft.filme_avancar)
                    v.put("efeito", ft.efeito)
                    v.put("delay", ft.delay)
                    v.put("cor_borda_interna1", ft.cor_borda_interna1)
                    v.put("cor_borda_interna2", ft.cor_borda_interna2)
                    v.put("estilo_borda_interna", ft.estilo_borda_interna)
                    v.put("espessura_borda_interna", ft.espessura_borda_interna)
                    v.put("cor_borda_central", ft.cor_borda_central)
                    v.put("cor_borda_externa1", ft.cor_borda_externa1)
                    v.put("cor_borda_externa2", ft.cor_borda_externa2)
                    v.put("estilo_borda_externa", ft.estilo_borda_externa)
                    v.put("espessura_borda_externa", ft.espessura_borda_externa)
                    v.put("cor_fundo", ft.cor_fundo)
                    v.put("granulacao", ft.granulacao)
                    v.put("paleta", ft.paleta)
                    v.put("mouse", ft.mouse)
                    v.put("silencio", ft.silencio)
                    v.put("tipo", ft.tipo)
                    v.put("sensivel_mouse", ft.sensivel_mouse)
                    v.put("apagar_ao_encerrar", ft.apagar_ao_encerrar)
                    v.put("link", ft.link)
                    v.put("invisivel", ft.invisivel)
                    v.put("filme_tela", ft.filme_tela)
                    v.put("rotulo_filme", ft.rotulo_filme)
                    v.put("enunciado", ft.enunciado)
                    v.put("filme_anterior", ft.filme_anterior)
                    v.put("mensagem_avalia", ft.mensagem_avalia)
                    v.put("voto_funcao", ft.voto_funcao)
                    v.put("funcaoativa", ft.funcaoativa)
                    v.put("indice_speech", ft.indice_speech)
                    v.put("inicia_invisivel", ft.inicia_invisivel)
                    v.put("filme_flash", ft.filme_flash)
                    v.put("link_url", ft.link_url)
                    v.put("barra_progresso", ft.barra_progresso)

                    db.insert(Banco.TABELA_FILMESTELA, null, v)
                }
            }

            //arquivos
            db.delete(Banco.TABELA_OBJFILMES, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            // Film files are stored per object as `arquivo`, like the image and sound object
            // tables.
            for (aTela in listaParserTela) {
                for (obj in aTela.listaObjfilme) {
                    obj.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, obj.id_local)
                    v.put(Banco.ID_TELA, obj.id_tela)
                    v.put("tela", obj.tela)
                    v.put("tipoobj", obj.tipoobj)
                    v.put("indice", obj.indice)
                    v.put("arquivo", obj.arquivo)

                    db.insert(Banco.TABELA_OBJFILMES, null, v)
                }
            }

            //arrastar
            db.delete(Banco.TABELA_ARRASTAR, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            // Drag and drop tables come in pairs: Arrastar and Soltar for text, ArrastarImagens
            // and SoltarImagens for images, and ArrastarN and SoltarN. Each one is cleared and
            // refilled on its own, so a failure between two tables of a pair leaves one side new
            // and the other old.
            for (aTela in listaParserTela) {
                for (obj in aTela.listaArrastar) {
                    obj.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, obj.id_local)
                    v.put(Banco.ID_TELA, obj.id_tela)
                    v.put("tela", obj.tela)
                    v.put("indice", obj.indice)
                    v.put("texto", obj.texto)
                    v.put("cor", obj.cor)
                    v.put("tamanho", obj.tamanho)
                    v.put("topo", obj.topo)
                    v.put("esquerdo", obj.esquerdo)
                    v.put("largura", obj.largura)
                    v.put("altura", obj.altura)
                    v.put("fonte", obj.fonte)
                    v.put("enunciado", obj.enunciado)
                    v.put("selecionarclic", obj.selecionarclic)
                    v.put("cor_borda_interna1", obj.cor_borda_interna1)
                    v.put("cor_borda_interna2", obj.cor_borda_interna2)
                    v.put("estilo_borda_interna", obj.estilo_borda_interna)
                    v.put("espessura_borda_interna", obj.espessura_borda_interna)

                    v.put("cor_borda_central", obj.cor_borda_central)
                    v.put("cor_borda_externa1", obj.cor_borda_externa1)
                    v.put("cor_borda_externa2", obj.cor_borda_externa2)
                    v.put("estilo_borda_externa", obj.estilo_borda_externa)
                    v.put("espessura_borda_externa", obj.espessura_borda_externa)
                    v.put("cor_fundo", obj.cor_fundo)
                    v.put("fonte3d", obj.fonte3d)
                    v.put("espessura_fonte3d", obj.espessura_fonte3d)
                    v.put("cor_contorno", obj.cor_contorno)
                    v.put("cor_sombra", obj.cor_sombra)
                    v.put("espessura_borda", obj.espessura_borda)
                    v.put("negrito", obj.negrito)

                    db.insert(Banco.TABELA_ARRASTAR, null, v)
                }
            }

            //soltar
            db.delete(Banco.TABELA_SOLTAR, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            for (aTela in listaParserTela) {
                for (obj in aTela.listaSoltar) {
                    obj.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, obj.id_local)
                    v.put(Banco.ID_TELA, obj.id_tela)
                    v.put("tela", obj.tela)
                    v.put("indice", obj.indice)
                    v.put("texto", obj.texto)
                    v.put("dica", obj.dica)
                    v.put("cor", obj.cor)
                    v.put("fonte", obj.fonte)
                    v.put("tamanho", obj.tamanho)
                    v.put("topo", obj.topo)
                    v.put("esquerdo", obj.esquerdo)
                    v.put("largura", obj.largura)
                    v.put("altura", obj.altura)
                    v.put("som", obj.`som`)
                    v.put("colar_errado", obj.colar_errado)
                    v.put("cor_borda_interna1", obj.cor_borda_interna1)
                    v.put("cor_borda_interna2", obj.cor_borda_interna2)
                    v.put("estilo_borda_interna", obj.estilo_borda_interna)
                    v.put("espessura_borda_interna", obj.espessura_borda_interna)

                    v.put("cor_borda_central", obj.cor_borda_central)
                    v.put("cor_borda_externa1", obj.cor_borda_externa1)
                    v.put("cor_borda_externa2", obj.cor_borda_externa2)
                    v.put("estilo_borda_externa", obj.estilo_borda_externa)
                    v.put("espessura_borda_externa", obj.espessura_borda_externa)
                    v.put("cor_fundo", obj.cor_fundo)
                    v.put("fonte3d", obj.fonte3d)
                    v.put("espessura_fonte3d", obj.espessura_fonte3d)
                    v.put("cor_contorno", obj.cor_contorno)
                    v.put("cor_sombra", obj.cor_sombra)
                    v.put("espessura_borda", obj.espessura_borda)
                    v.put("negrito", obj.negrito)

                    db.insert(Banco.TABELA_SOLTAR, null, v)
                }
            }

            //imagens arrastar
            db.delete(Banco.TABELA_ARRASTARIMAGENS, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            for (aTela in listaParserTela) {
                for (obj in aTela.listaArrastarImagens) {
                    obj.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, obj.id_local)
                    v.put(Banco.ID_TELA, obj.id_tela)
                    v.put("tela", obj.tela)
                    v.put("indice", obj.indice)
                    v.put("borda", obj.borda)
                    v.put("topo", obj.topo)
                    v.put("esquerdo", obj.esquerdo)
                    v.put("largura", obj.largura)
                    v.put("altura", obj.altura)
                    v.put("efeito", obj.efeito)
                    v.put("delay", obj.delay)
                    v.put("cor_borda_interna1", obj.cor_borda_interna1)
                    v.put("cor_borda_interna2", obj.cor_borda_interna2)
                    v.put("estilo_borda_interna", obj.estilo_borda_interna)
                    v.put("espessura_borda_interna", obj.espessura_borda_interna)

                    v.put("cor_borda_central", obj.cor_borda_central)
                    v.put("cor_borda_externa1", obj.cor_borda_externa1)
                    v.put("cor_borda_externa2", obj.cor_borda_externa2)
                    v.put("estilo_borda_externa", obj.estilo_borda_externa)
                    v.put("espessura_borda_externa", obj.espessura_borda_externa)
                    v.put("cor_fundo", obj.cor_fundo)
                    v.put("granulacao", obj.granulacao)
                    v.put("transparente", obj.transparente)
                    v.put("cor_transparente", obj.cor_transparente)

                    v.put("imagem", obj.imagem)
                    v.put("enunciado", obj.enunciado)
                    v.put("selecionarclic", obj.selecionarclic)

                    v.put("angulo", obj.angulo)


                    db.insert(Banco.TABELA_ARRASTARIMAGENS, null, v)
                }
            }

            //imagens soltar
            db.delete(Banco.TABELA_SOLTARIMAGENS, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            for (aTela in listaParserTela) {
                for (obj in aTela.listaSoltarImagens) {
                    obj.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, obj.id_local)
                    v.put(Banco.ID_TELA, obj.id_tela)
                    v.put("tela", obj.tela)
                    v.put("indice", obj.indice)

                    v.put("imagem", obj.imagem)

                    v.put("borda", obj.borda)

                    v.put("dica", obj.dica)
                    v.put("som", obj.`som`)

                    v.put("topo", obj.topo)
                    v.put("esquerdo", obj.esquerdo)
                    v.put("largura", obj.largura)
                    v.put("altura", obj.altura)
                    v.put("efeito", obj.efeito)
                    v.put("delay", obj.delay)
                    v.put("cor_borda_interna1", obj.cor_borda_interna1)
                    v.put("cor_borda_interna2", obj.cor_borda_interna2)
                    v.put("estilo_borda_interna", obj.estilo_borda_interna)
                    v.put("espessura_borda_interna", obj.espessura_borda_interna)

                    v.put("cor_borda_central", obj.cor_borda_central)
                    v.put("cor_borda_externa1", obj.cor_borda_externa1)
                    v.put("cor_borda_externa2", obj.cor_borda_externa2)
                    v.put("estilo_borda_externa", obj.estilo_borda_externa)
                    v.put("espessura_borda_externa", obj.espessura_borda_externa)
                    v.put("cor_fundo", obj.cor_fundo)
                    v.put("granulacao", obj.granulacao)
                    v.put("transparente", obj.transparente)
                    v.put("cor_transparente", obj.cor_transparente)

                    v.put("colar_errado", obj.colar_errado)

                    v.put("angulo", obj.angulo)


                    db.insert(Banco.TABELA_SOLTARIMAGENS, null, v)
                }
            }


            //liga1
            db.delete(Banco.TABELA_LIGA1, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            // Liga1 and Liga2 hold the two sides of a connection exercise. Both carry
            // `liga_anterior` and `liga_primeiro`, and only Liga1 stores `liga_errado`, `clicar`
            // and `desabilita_liga2`.
            for (aTela in listaParserTela) {
                for (obj in aTela.listaLiga1) {
                    obj.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, obj.id_local)
                    v.put(Banco.ID_TELA, obj.id_tela)
                    v.put("tela", obj.tela)
                    v.put("indice", obj.indice)
                    v.put("borda", obj.borda)
                    v.put("topo", obj.topo)
                    v.put("esquerdo", obj.esquerdo)
                    v.put("altura", obj.altura)
                    v.put("largura", obj.largura)
                    v.put("efeito", obj.efeito)
                    v.put("delay", obj.delay)
                    v.put("cor_borda_interna1", obj.cor_borda_interna1)
                    v.put("cor_borda_interna2", obj.cor_borda_interna2)
                    v.put("estilo_borda_interna", obj.estilo_borda_interna)
                    v.put("espessura_borda_interna", obj.espessura_borda_interna)

                    v.put("cor_borda_central", obj.cor_borda_central)
                    v.put("cor_borda_externa1", obj.cor_borda_externa1)
                    v.put("cor_borda_externa2", obj.cor_borda_externa2)
                    v.put("estilo_borda_externa", obj.estilo_borda_externa)
                    v.put("espessura_borda_externa", obj.espessura_borda_externa)
                    v.put("cor_fundo", obj.cor_fundo)
                    v.put("granulacao", obj.granulacao)
                    v.put("transparente", obj.transparente)
                    v.put("cor_transparente", obj.cor_transparente)

                    v.put("liga_anterior", obj.liga_anterior)
                    v.put("liga_primeiro", obj.liga_primeiro)
                    v.put("cor_linha", obj.cor_linha)
                    v.put("espessura_linha", obj.espessura_linha)
                    v.put("estilo_linha", obj.estilo_linha)
                    v.put("imagem", obj.imagem)

                    v.put("som", obj.`som`)
                    v.put("enunciado", obj.enunciado)
                    v.put("liga_errado", obj.liga_errado)
                    v.put("clicar", obj.clicar)
                    v.put("associasom_obj", obj.associasom_obj)
                    v.put("desabilita_liga2", obj.desabilita_liga2)

                    v.put("angulo", obj.angulo)

                    db.insert(Banco.TABELA_LIGA1, null, v)
                }
            }


            //liga2
            db.delete(Banco.TABELA_LIGA2, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            for (aTela in listaParserTela) {
                for (obj in aTela.listaLiga2) {
                    obj.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, obj.id_local)
                    v.put(Banco.ID_TELA, obj.id_tela)
                    v.put("tela", obj.tela)
                    v.put("indice", obj.indice)

                    v.put("imagem", obj.imagem)
                    v.put("borda", obj.borda)
                    v.put("topo", obj.topo)
                    v.put("esquerdo", obj.esquerdo)
                    v.put("altura", obj.altura)
                    v.put("largura", obj.largura)
                    v.put("som", obj.`som`)

                    v.put("efeito", obj.efeito)
                    v.put("delay", obj.delay)
                    v.put("cor_borda_interna1", obj.cor_borda_interna1)
                    v.put("cor_borda_interna2", obj.cor_borda_interna2)
                    v.put("estilo_borda_interna", obj.estilo_borda_interna)
                    v.put("espessura_borda_interna", obj.espessura_borda_interna)

                    v.put("cor_borda_central", obj.cor_borda_central)
                    v.put("cor_borda_externa1", obj.cor_borda_externa1)
                    v.put("cor_borda_externa2", obj.cor_borda_externa2)
                    v.put("estilo_borda_externa", obj.estilo_borda_externa)
                    v.put("espessura_borda_externa", obj.espessura_borda_externa)
                    v.put("cor_fundo", obj.cor_fundo)
                    v.put("granulacao", obj.granulacao)
                    v.put("transparente", obj.transparente)
                    v.put("cor_transparente", obj.cor_transparente)

                    v.put("liga_anterior", obj.liga_anterior)
                    v.put("liga_primeiro", obj.liga_primeiro)
                    v.put("cor_linha", obj.cor_linha)
                    v.put("espessura_linha", obj.espessura_linha)
                    v.put("estilo_linha", obj.estilo_linha)

                    v.put("associasom_obj", obj.associasom_obj)

                    v.put("angulo", obj.angulo)

                    db.insert(Banco.TABELA_LIGA2, null, v)
                }
            }


            // Fill-in rows keep `maximo`, `caixa` and `ignora_branco` as given. No length or value
            // check is done here.
            db.delete(Banco.TABELA_PREENCHIMENTOS, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            for (aTela in listaParserTela) {
                for (obj in aTela.listaPreenchimentos) {
                    obj.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, obj.id_local)
                    v.put(Banco.ID_TELA, obj.id_tela)
                    v.put("tela", obj.tela)
                    v.put("indice", obj.indice)

                    v.put("cor", obj.cor)

                    v.put("tamanho", obj.tamanho)
                    v.put("topo", obj.topo)
                    v.put("esquerdo", obj.esquerdo)
                    v.put("largura", obj.largura)
                    v.put("altura", obj.altura)

                    v.put("cor_fundo", obj.cor_fundo)
                    v.put("estilo_borda", obj.estilo_borda)
                    v.put("ignora_branco", obj.ignora_branco)
                    v.put("maximo", obj.maximo)
                    v.put("caixa", obj.caixa)
                    v.put("preenchimento", obj.preenchimento)
                    v.put("enunciado", obj.enunciado)

                    v.put("fonte", obj.fonte)
                    v.put("transparente", obj.transparente)
                    v.put("negrito", obj.negrito)
                    v.put("italico", obj.italico)
                    v.put("multilinha", obj.multilinha)
                    v.put("caixadig", obj.caixadig)

                    db.insert(Banco.TABELA_PREENCHIMENTOS, null, v)
                }
            }


            // Text rows may carry inline `texto` or a reference in `arquivo`, with `externo`
            // stored next to them. This method does not choose between them.
            db.delete(Banco.TABELA_TEXTOS, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            for (aTela in listaParserTela) {
                for (obj in aTela.listaTextos) {
                    obj.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, obj.id_local)
                    v.put(Banco.ID_TELA, obj.id_tela)
                    v.put("tela", obj.tela)
                    v.put("indice", obj.indice)

                    v.put("texto", obj.texto)
                    v.put("cor", obj.cor)
                    v.put("fonte", obj.fonte)
                    v.put("tamanho", obj.tamanho)
                    v.put("topo", obj.topo)
                    v.put("esquerdo", obj.esquerdo)
                    v.put("largura", obj.largura)
                    v.put("cor_fundo", obj.cor_fundo)
                    v.put("altura", obj.altura)
                    v.put("arquivo", obj.arquivo)
                    v.put("tipotexto", obj.tipotexto)
                    v.put("estilofundo", obj.estilofundo)
                    v.put("barrarolamento", obj.barrarolamento)
                    v.put("borda", obj.borda)
                    v.put("inicia_invisivel", obj.inicia_invisivel)
                    v.put("externo", obj.externo)

                    db.insert(Banco.TABELA_TEXTOS, null, v)
                }
            }

            //linhas
            db.delete(Banco.TABELA_LINHAS, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            // Line rows store the two end points `x1`,`y1` and `x2`,`y2` as given, with no
            // ordering or normalisation.
            for (aTela in listaParserTela) {
                for (obj in aTela.listaLinhas) {
                    obj.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, obj.id_local)
                    v.put(Banco.ID_TELA, obj.id_tela)
                    v.put("tela", obj.tela)
                    v.put("indice", obj.indice)

                    v.put("cor", obj.cor)
                    v.put("estilo", obj.estilo)
                    v.put("espessura", obj.espessura)
                    v.put("x1", obj.x1)
                    v.put("y1", obj.y1)
                    v.put("x2", obj.x2)
                    v.put("y2", obj.y2)
                    db.insert(Banco.TABELA_LINHAS, null, v)
                }
            }

            //vestibular
            db.delete(Banco.TABELA_TESTESVEST, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            // TestesVest holds one row per question object, and TestesVestAlt below holds its
            // alternatives. The alternatives link back through `indice_obj`.
            for (aTela in listaParserTela) {
                for (obj in aTela.listaTestesVest) {
                    obj.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, obj.id_local)
                    v.put(Banco.ID_TELA, obj.id_tela)
                    v.put("tela", obj.tela)
                    v.put("indice", obj.indice)
                    v.put("resposta", obj.resposta)

                    v.put("enunciado", obj.enunciado)
                    v.put("imagem", obj.imagem)
                    v.put("distancia_h", obj.distancia_h)
                    v.put("unicode", obj.unicode)
                    v.put("centraliza_sel", obj.centraliza_sel)
                    v.put("alin_par", obj.alin_par)
                    v.put("aumenta_par", obj.aumenta_par)
                    v.put("selecao_x", obj.selecao_x)

                    db.insert(Banco.TABELA_TESTESVEST, null, v)
                }
            }

            //vestibular (alternativas)
            db.delete(Banco.TABELA_TESTESVESTALT, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            for (aTela in listaParserTela) {
                for (obj in aTela.listaTestesVestAlt) {
                    obj.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, obj.id_local)
                    v.put(Banco.ID_TELA, obj.id_tela)
                    v.put("tela", obj.tela)
                    v.put("indice", obj.indice)
                    v.put("indice_obj", obj.indice_obj)

                    v.put("topo", obj.topo)
                    v.put("esquerdo", obj.esquerdo)
                    v.put("largura", obj.largura)
                    v.put("altura", obj.altura)
                    v.put("alternativa", obj.alternativa)
                    v.put("cor_fundo", obj.cor_fundo)
                    v.put("barrarolamento", obj.barrarolamento)
                    v.put("borda", obj.borda)
                    v.put("estilofundo", obj.estilofundo)
                    v.put("arquivo", obj.arquivo)
                    v.put("cor", obj.cor)
                    v.put("italico", obj.italico)
                    v.put("negrito", obj.negrito)
                    v.put("tamanho", obj.tamanho)
                    v.put("fonte", obj.fonte)
                    v.put("largura_img", obj.largura_img)
                    v.put("altura_img", obj.altura_img)
                    v.put("fundo_img", obj.fundo_img)

                    db.insert(Banco.TABELA_TESTESVESTALT, null, v)
                }
            }

            //girasefeitos
            db.delete(Banco.TABELA_GIRASEFEITOS, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            // Rotating-object rows reuse the common border and effect columns, plus `resposta`,
            // `fig1` and `borda_central`.
            for (aTela in listaParserTela) {
                for (obj in aTela.listaGirasEfeitos) {
                    obj.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, obj.id_local)
                    v.put(Banco.ID_TELA, obj.id_tela)
                    v.put("tela", obj.tela)
                    v.put("indice", obj.indice)
                    v.put("resposta", obj.resposta)
                    v.put("topo", obj.topo)
                    v.put("esquerdo", obj.esquerdo)
                    v.put("largura", obj.largura)
                    v.put("altura", obj.altura)
                    v.put("efeito", obj.efeito)
                    v.put("delay", obj.delay)
                    v.put("cor_borda_interna1", obj.cor_borda_interna1)
                    v.put("cor_borda_interna2", obj.cor_borda_interna2)
                    v.put("estilo_borda_interna", obj.estilo_borda_interna)
                    v.put("espessura_borda_interna", obj.espessura_borda_interna)
                    v.put("cor_borda_central", obj.cor_borda_central)
                    v.put("cor_borda_externa1", obj.cor_borda_externa1)
                    v.put("cor_borda_externa2", obj.cor_borda_externa2)
                    v.put("estilo_borda_externa", obj.estilo_borda_externa)
                    v.put("espessura_borda_externa", obj.espessura_borda_externa)
                    v.put("cor_fundo", obj.cor_fundo)
                    v.put("granulacao", obj.granulacao)
                    v.put("transparente", obj.transparente)
                    v.put("cor_transparente", obj.cor_transparente)

                    v.put("imagem", obj.imagem)
                    v.put("enunciado", obj.enunciado)
                    v.put("fig1", obj.fig1)
                    v.put("borda_central", obj.borda_central)
                    db.insert(Banco.TABELA_GIRASEFEITOS, null, v)
                }
            }


            //arrastarN
            db.delete(Banco.TABELA_ARRASTARN, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            // ArrastarN rows link to other objects through `indice_obj` and `imagem_soltar`, and
            // `orfa` is copied as given. SoltarN rows add `contador`.
            for (aTela in listaParserTela) {
                for (obj in aTela.listaArrastarN) {
                    obj.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, obj.id_local)
                    v.put(Banco.ID_TELA, obj.id_tela)
                    v.put("tela", obj.tela)
                    v.put("indice", obj.indice)
                    v.put("indice_obj", obj.indice_obj)
                    v.put("borda", obj.borda)
                    v.put("topo", obj.topo)
                    v.put("esquerdo", obj.esquerdo)
                    v.put("largura", obj.largura)
                    v.put("altura", obj.altura)
                    v.put("efeito", obj.efeito)
                    v.put("delay", obj.delay)
                    v.put("cor_borda_interna1", obj.cor_borda_interna1)
                    v.put("cor_borda_interna2", obj.cor_borda_interna2)
                    v.put("estilo_borda_interna", obj.estilo_borda_interna)
                    v.put("espessura_borda_interna", obj.espessura_borda_interna)
                    v.put("cor_borda_central", obj.cor_borda_central)
                    v.put("cor_borda_externa1", obj.cor_borda_externa1)
                    v.put("cor_borda_externa2", obj.cor_borda_externa2)
                    v.put("estilo_borda_externa", obj.estilo_borda_externa)
                    v.put("espessura_borda_externa", obj.espessura_borda_externa)
                    v.put("cor_fundo", obj.cor_fundo)
                    v.put("granulacao", obj.granulacao)
                    v.put("transparente", obj.transparente)
                    v.put("cor_transparente", obj.cor_transparente)

                    v.put("imagem", obj.imagem)
                    v.put("enunciado", obj.enunciado)
                    v.put("selecionarclic", obj.selecionarclic)
                    v.put("imagem_soltar", obj.imagem_soltar)
                    v.put("orfa", obj.orfa)
                    v.put("angulo", obj.angulo)

                    db.insert(Banco.TABELA_ARRASTARN, null, v)
                }
            }


            //soltarN
            db.delete(Banco.TABELA_SOLTARN, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            for (aTela in listaParserTela) {
                for (obj in aTela.listaSoltarN) {
                    obj.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, obj.id_local)
                    v.put(Banco.ID_TELA, obj.id_tela)
                    v.put("tela", obj.tela)
                    v.put("indice", obj.indice)
                    v.put("imagem", obj.imagem)
                    v.put("borda", obj.borda)
                    v.put("dica", obj.dica)
                    v.put("som", obj.`som`)

                    v.put("topo", obj.topo)
                    v.put("esquerdo", obj.esquerdo)
                    v.put("largura", obj.largura)
                    v.put("altura", obj.altura)
                    v.put("efeito", obj.efeito)
                    v.put("delay", obj.delay)
                    v.put("cor_borda_interna1", obj.cor_borda_interna1)
                    v.put("cor_borda_interna2", obj.cor_borda_interna2)
                    v.put("estilo_borda_interna", obj.estilo_borda_interna)
                    v.put("espessura_borda_interna", obj.espessura_borda_interna)

                    v.put("cor_borda_central", obj.cor_borda_central)
                    v.put("cor_borda_externa1", obj.cor_borda_externa1)
                    v.put("cor_borda_externa2", obj.cor_borda_externa2)
                    v.put("estilo_borda_externa", obj.estilo_borda_externa)
                    v.put("espessura_borda_externa", obj.espessura_borda_externa)
                    v.put("cor_fundo", obj.cor_fundo)
                    v.put("granulacao", obj.granulacao)
                    v.put("transparente", obj.transparente)
                    v.put("cor_transparente", obj.cor_transparente)

                    v.put("colar_errado", obj.colar_errado)
                    v.put("contador", obj.contador)

                    v.put("angulo", obj.angulo)


                    db.insert(Banco.TABELA_SOLTARN, null, v)
                }
            }

            //dissertativa
            db.delete(Banco.TABELA_DISSERTATIVA, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            // Essay rows are the last section, so any earlier failure leaves Dissertativa holding
            // the previous save's rows for this id_local.
            for (aTela in listaParserTela) {
                for (obj in aTela.listaDissertativa) {
                    obj.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, obj.id_local)
                    v.put(Banco.ID_TELA, obj.id_tela)
                    v.put("tela", obj.tela)
                    v.put("indice", obj.indice)

                    v.put("enunciado", obj.enunciado)
                    v.put("topo", obj.topo)
                    v.put("esquerdo", obj.esquerdo)
                    v.put("largura", obj.largura)
                    v.put("altura", obj.altura)

                    v.put("cor_fundo", obj.cor_fundo)
                    v.put("borda", obj.borda)
                    v.put("barrarolamento", obj.barrarolamento)
                    v.put("transparente", obj.transparente)

                    v.put("fonte", obj.fonte)
                    v.put("tamanho", obj.tamanho)
                    v.put("cor", obj.cor)


                    v.put("caixadig", obj.caixadig)


                    db.insert(Banco.TABELA_DISSERTATIVA, null, v)
                }
            }

        } catch (e: Exception) {
            // Any exception raised in the try stops the save at that point and is handed to
            // `trataErro`. Tables processed before the failure already hold the new rows. Tables
            // after it still hold the earlier rows for this id_local. Nothing is rethrown, so the
            // caller cannot tell a partial save from a complete one.
            UtilClass.trataErro(e)
        }

        // This close runs on both the normal path and the caught-exception path. An error thrown
        // by `trataErro` itself would skip it.
        db.close()
    }

    /**
     * Inserts one VotosIndividuos row and then sets contador on the matching VotosObjetos row. The
     * two writes are not in a transaction, so a failed update leaves the insert in place. If no
     * row matches id_local and tela, nothing is updated and no error is raised.
     */
    fun gravarVoto(votosObjetos: VotosObjetos, votosIndividuos: VotosIndividuos) {
        val banco = writableDatabase
        var valores = ContentValues()
        valores.put("id_local", votosIndividuos.id_local)
        valores.put("id_projeto", votosIndividuos.id_projeto)
        valores.put("id_tela", votosIndividuos.id_tela)
        valores.put("projeto", votosIndividuos.projeto)
        valores.put("tela", votosIndividuos.tela)
        valores.put("nome", votosIndividuos.nome)
        valores.put("individuo", votosIndividuos.individuo)
        valores.put("indice", votosIndividuos.indice)
        valores.put("data", votosIndividuos.data)
        valores.put("id_urna", votosIndividuos.id_urna)
        valores.put("codigo", votosIndividuos.codigo)
        valores.put("valido", votosIndividuos.valido)
        banco.insert("VotosIndividuos", null, valores)
        valores = ContentValues()
        valores.put("contador", votosObjetos.contador)
        var where = "id_local = ? AND tela = ?"
        var whereArgs =
            arrayOf(java.lang.String.valueOf(votosObjetos.id_local), votosObjetos.tela)
        // The caller supplies the new counter value. This line writes contador as given and does
        // not add to it.
        banco.update("VotosObjetos", valores, where, whereArgs)
        banco.close()
    }





    /**
     * Deletes every Servidores row before inserting, so the table holds at most one row. ser_id is
     * the rowid returned by insert, or -1 if the insert failed.
     */
    fun iniciarServidores(): Servidores {
        val ser = Servidores()
        ser.ser_link = "http://servidor.example/rede/"
        ser.ser_id_instituicao = 1L
        ser.ser_nome_instituicao = "Instituição Exemplo"
        val banco = writableDatabase
        try {
            // Only ser_link is stored. The institution id and name exist only on the returned
            // object.
            banco.delete("Servidores", null, null)
            val valores = ContentValues()
            valores.put("ser_link", ser.ser_link)
            ser.ser_id = banco.insert("Servidores", null, valores).toInt()
        } catch (e: java.lang.Exception) {
            UtilClass.trataErro(e)
        }
        banco.close()
        return ser
    }

    /**
     * A lesson counts as done only when its AulaAtribuida status is 2. A missing row or an
     * exception gives false.
     */
    fun isAulaFeita(id_local: Int): Boolean {
        val banco = readableDatabase
        var feito = false
        try {
            val query = "SELECT status FROM AulaAtribuida WHERE id_local = ?"
            val args = arrayOf(Integer.toString(id_local))
            val c = banco.rawQuery(query, args)
            if (c.moveToNext()) {
                val s = c.getInt(c.getColumnIndex("status"))
                if (s == 2) feito = true
            }
            c.close()
        } catch (e: java.lang.Exception) {
            UtilClass.trataErro(e)
        }
        banco.close()
        return feito
    }

    /**
     * Same check as above, but it runs on the caller's open database and leaves it open.
     */
    fun isAulaFeita(db: SQLiteDatabase, id_local: Int): Boolean {
        var feito = false
        try {
            val query = "SELECT status FROM AulaAtribuida WHERE id_local = ?"
            val args = arrayOf(Integer.toString(id_local))
            val c = db.rawQuery(query, args)
            if (c.moveToNext()) {
                val s = c.getInt(c.getColumnIndex("status"))
                if (s == 2) feito = true
            }
            c.close()
        } catch (e: java.lang.Exception) {
            UtilClass.trataErro(e)
        }
        return feito
    }

    /**
     * Returns true when no Descricao row matches the course and project (id_local stays 0). It
     * returns false when the lesson has no AulaAtribuida row, when its status is not 2, or when a
     * query throws.
     */
    fun isAulaFeita(db: SQLiteDatabase, id_curso_local: Int, id_projeto: Long): Boolean {
        var feito = true
        var c: Cursor? = null
        try {
            var query = "SELECT id_local FROM Descricao WHERE id_curso_local = ? AND id_projeto = ?"
            val args = arrayOf(
                Integer.toString(id_curso_local),
                java.lang.Long.toString(id_projeto)
            )
            c = db.rawQuery(query, args)
            var id_local = 0
            if (c.moveToNext()) {
                id_local = c.getInt(c.getColumnIndex("id_local"))
            }
            // The first cursor is closed here and c is reassigned below. The close after the try
            // block therefore only reaches the second cursor, which exists only when id_local was
            // nonzero.
            c!!.close()
            if (id_local == 0) {
                // Sem aula associada ao projeto, a aula é considerada feita.
                return feito
            } else {
                query = "SELECT status FROM AulaAtribuida WHERE id_local = ?"
                val args2 = arrayOf(Integer.toString(id_local))
                c = db.rawQuery(query, args2)
                if (c.moveToNext()) {
                    val s = c.getInt(c.getColumnIndex("status"))
                    if (s != 2) feito = false
                } else {
                    feito = false
                }
            }
        } catch (e: java.lang.Exception) {
            // An exception counts as not done, and it returns before the final close, so a cursor
            // opened in the try is not closed on this path.
            feito = false
            UtilClass.trataErro(e)
            return feito
        }
        try {
            c!!.close()
        } catch (e: java.lang.Exception) {
            UtilClass.trataErro(e)
        }
        return feito
    }

    /**
     * Starts at true, so a course with no CursosAtiv rows counts as done. Any activity without a
     * CursosAtivUsu row makes it false. A pending type-2 activity with a project defers to the
     * lesson status of that project. On an exception the value reached so far is returned.
     */
    fun isCursoFeito(id_curso_local: Int): Boolean {
        val banco = readableDatabase
        var feito = true
        try {
            val query =
                "SELECT id_ativ, tipoativ, id_projeto FROM CursosAtiv WHERE id_curso_local = ?"
            val args = arrayOf(Integer.toString(id_curso_local))
            val cursos = banco.rawQuery(query, args)
            while (cursos.moveToNext()) {
                // Stops at the first activity that is not done. The check sits at the top of the
                // loop, so the cursor opened for that last activity has already been closed.
                if (!feito) break
                val id_ativ = cursos.getLong(cursos.getColumnIndex("id_ativ"))
                val tipo_ativ = cursos.getInt(cursos.getColumnIndex("tipoativ"))
                val id_projeto = cursos.getLong(cursos.getColumnIndex("id_projeto"))
                val query2 =
                    "SELECT id_curso_local, pendente FROM CursosAtivUsu WHERE id_curso_local = ? AND id_ativ = ?"
                val args2 = arrayOf(
                    Integer.toString(id_curso_local),
                    java.lang.Long.toString(id_ativ)
                )
                val cursosUsu = banco.rawQuery(query2, args2)
                if (cursosUsu.moveToNext()) {
                    val pendente = cursosUsu.getInt(cursosUsu.getColumnIndex("pendente"))
                    if (pendente == 1 && tipo_ativ == 2 && id_projeto > 0) {
                        // The overload that takes the open database is passed here, so the nested
                        // check does not close this connection while the outer cursor is still in
                        // use.
                        feito = isAulaFeita(banco, id_curso_local, id_projeto)
                    }
                } else {
                    feito = false
                }
                cursosUsu.close()
            }
            cursos.close()
        } catch (e: java.lang.Exception) {
            UtilClass.trataErro(e)
        }
        banco.close()
        return feito
    }

    /**
     * Course done only when its CursosAtribuidos status is 2. Unlike the overload that takes only
     * the id, this one does not read the activity tables.
     */
    fun isCursoFeito(db: SQLiteDatabase, id_curso_local: Int): Boolean {
        var feito = false
        try {
            val query = "SELECT status FROM CursosAtribuidos WHERE id_curso_local = ?"
            val args = arrayOf(Integer.toString(id_curso_local))
            val c = db.rawQuery(query, args)
            if (c.moveToNext()) {
                val s = c.getInt(c.getColumnIndex("status"))
                if (s == 2) feito = true
            }
            c.close()
        } catch (e: java.lang.Exception) {
            UtilClass.trataErro(e)
        }
        return feito
    }

    // Verifica se o usuário tem registro em um curso que possui atividades do tipo 4.
    fun possuiPendenteCurso(id_curso_local: Int): Boolean {
        val banco = readableDatabase
        var possuiPendente = false
        try {
            // The subquery only tests that the course has any activity of type 4. The outer row
            // can be for any activity of that course.
            val query =
                "SELECT id_ativ FROM CursosAtivUsu WHERE id_curso_local = ? AND id_curso_local IN (SELECT id_curso_local FROM CursosAtiv WHERE id_curso_local = ? AND tipoativ = ?)"
            val tipoAtivUpload = 4
            val args = arrayOf(
                Integer.toString(id_curso_local),
                Integer.toString(id_curso_local),
                Integer.toString(tipoAtivUpload)
            )
            val c = banco.rawQuery(query, args)
            possuiPendente = c.moveToNext()
            c.close()
        } catch (e: java.lang.Exception) {
            UtilClass.trataErro(e)
        }
        banco.close()
        return possuiPendente
    }

    // POSSUI PENDENTES
    fun possuiPendenteProjeto(id_local: Int): Boolean {
        val banco = readableDatabase
        var pendentes = false
        try {
            // tipoobj is bound as text "20". Each possui* method is true as soon as one row
            // matches and false on an exception.
            val query = "SELECT id_local FROM AulaTestefeito WHERE id_local = ? and tipoobj = ?"
            val args = arrayOf(id_local.toString(), 20L.toString())
            val c = banco.rawQuery(query, args)
            pendentes = c.moveToNext()
            c.close()
        } catch (e: java.lang.Exception) {
            UtilClass.trataErro(e)
        }
        banco.close()
        return pendentes
    }

    fun possuiVotacao(id_local: Int): Boolean {
        val banco = readableDatabase
        var possui = false
        try {
            // Only rows with a positive counter count as a vote.
            val query = "SELECT id_local FROM VotosObjetos WHERE id_local = ? AND contador > 0"
            val args = arrayOf(Integer.toString(id_local))
            val c = banco.rawQuery(query, args)
            possui = c.moveToNext()
            c.close()
        } catch (e: java.lang.Exception) {
            UtilClass.trataErro(e)
        }
        banco.close()
        return possui
    }

    fun possuiVotacaoIndividuos(id_local: Int, id_tela: Long, individuo: String): Boolean {
        val banco = readableDatabase
        var possui = false
        try {
            val query =
                "SELECT id_local FROM VotosIndividuos WHERE id_local = ? AND id_tela = ? AND individuo = ?"
            val args = arrayOf(Integer.toString(id_local), java.lang.Long.toString(id_tela), individuo)
            val c = banco.rawQuery(query, args)
            possui = c.moveToNext()
            c.close()
        } catch (e: java.lang.Exception) {
            UtilClass.trataErro(e)
        }
        banco.close()
        return possui
    }
}
