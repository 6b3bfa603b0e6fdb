/*
 * Holds one Descricao record as a plain object with a mutable property for each column, and keeps
 * the SQLite table of the same name in step with that shape. criarTabela creates the table only
 * when it is absent. alterarTabela either upgrades an existing table in place or drops and
 * recreates it. The upgrade reads the current column names from a single query. It rebuilds the
 * table when the id_local key is missing, and otherwise adds each missing column with ALTER TABLE.
 * A new property needs a matching entry in the CREATE statement and its own ADD COLUMN check, with
 * the same type and default, or older databases will never gain that column.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

import java.util.Calendar
import java.util.Date

/**
 * Each property shares its name with a column of the Descricao table, and most initial values
 * equal the column defaults, so a new object looks like a freshly inserted row; the properties
 * carry no validation, and any Int, Long or String is accepted.
 */
class Descricao {

    /**
     * The column is INTEGER PRIMARY KEY AUTOINCREMENT, and SQLite hands out such keys starting at
     * 1, so the initial 0 never equals a key the table has assigned.
     */
    var id_local = 0
    var id_curso_local = 0

    var ser_id = 0
    var status = 0
    var instituicao = "";

    //campos de controle online
    var id_aluno_local = 0
    var status_online = 0

    /**
     * The three Long ids pair with NUMERIC columns, whose numeric affinity stores whole values as
     * integers.
     */
    var id_projeto = 0L
    var id_instituicao = 0L
    var id_autor = 0L
    var codigo = ""
    var nome = ""
    var autor = ""
    /**
     * Starts at the instant the object is built, not at the column default of 0; data_apagamento,
     * dataatualiza and data_apagamento_cfg do the same.
     */
    var data = Date(Calendar.getInstance().timeInMillis);
    var grava_saida = 0;
    var n_telas = 0;
    var omite_avaliacao = 0;
    var oculta_avaliacao = 0
    var grava_teste_detalhe = 0;
    var porcentagem_acertos = 0;
    var omite_lista_alunos = 0;
    var voto_entrada = 0;
    /**
     * The only floating-point property, paired with the only REAL column.
     */
    var voto_tempoconfirmacao = 0.0
    var voto_cor_borda = 0;
    var voto_avancar = 0;
    var voto_senhainicio = 0;
    var voto_alterar = 0;
    var assunto = "";
    var materia = "";
    var alvo = "";
    var email = "";
    var grava_nota = "";
    var grava_notaurl = "";
    var exportar_alunos = "";
    var versao = "";
    var voto_tituloentrada = "";
    var voto_tela_origem = "";
    var zona = "";
    var nomezona = "";
    var solicitaident = 0;
    var clipcontrols = 0;
    var somduplo = 0;
    var versao_class = "";
    var telas_sorteio = 0;
    var navega_speech = 0;
    var teste_vest = 0;
    var senha_gerencia = "";
    var gestos = 0;
    var grava_dissert_ext = 0;
    var publico = 0;
    var redim_telas = 0;
    var permite_baixar = 0;
    /**
     * Starts at 1, matching DEFAULT 1 in both the CREATE statement and its ADD COLUMN check;
     * tentativas and redimensionar_textos are the other two integer properties that start at 1.
     */
    var permite_baixar_proj = 1;
    var codigo_original = "";
    var orientacao = 0;
    var tentativas = 1;
    var url_vcnet_geo = "";
    var relatorio_pb = 0;
    var senha = "";
    var nivel_seguranca = 0;
    var data_apagamento = Date(Calendar.getInstance().timeInMillis);
    var path_arqproj = "";
    var dataatualiza = Date(Calendar.getInstance().timeInMillis)
    var automatricula = 0;
    var pago = 0;
    var senha_auto = "";
    var data_apagamento_cfg = Date(Calendar.getInstance().timeInMillis);
    var redimensionar_textos = 1; // 0 = não redimensiona - 1 = redimensiona

    /**
     * These three have their own ADD COLUMN checks as well, so tables created before they existed
     * gain them on upgrade.
     */
    var barra_navegacao = 0
    var tipoprojeto = 0
    var id_tipoprova = 0L


    /**
     * Both helpers use the database the caller passes in and neither opens nor closes it.
     */
    companion object {

        /**
         * IF NOT EXISTS makes this a no-op on an existing table, even one with an older column
         * set, so only alterarTabela brings such a table up to date.
         */
        fun criarTabela(db: SQLiteDatabase){
            // This column list and the ADD COLUMN checks in alterarTabela must name the same
            // columns with the same types and defaults, so that a table built by either route ends
            // with the same columns.
            var sql: String = "CREATE TABLE IF NOT EXISTS Descricao (" +
                    "id_local INTEGER PRIMARY KEY AUTOINCREMENT, id_curso_local INTEGER DEFAULT 0, ser_id INTEGER DEFAULT 0, " +
                    "status INTEGER DEFAULT 0, instituicao TEXT DEFAULT \"\", id_aluno_local INTEGER DEFAULT 0, " +
                    "status_online INTEGER DEFAULT 0, id_projeto NUMERIC DEFAULT 0, id_instituicao NUMERIC DEFAULT 0, " +
                    "id_autor NUMERIC DEFAULT 0, codigo TEXT DEFAULT \"\", nome TEXT DEFAULT \"\", autor TEXT DEFAULT \"\", " +
                    "data NUMERIC DEFAULT 0, grava_saida INTEGER DEFAULT 0, n_telas INTEGER DEFAULT 0, " +
                    "omite_avaliacao INTEGER DEFAULT 0, oculta_avaliacao INTEGER DEFAULT 0, grava_teste_detalhe INTEGER DEFAULT 0, " +
                    "porcentagem_acertos INTEGER DEFAULT 0, omite_lista_alunos INTEGER DEFAULT 0, voto_entrada INTEGER DEFAULT 0, " +
                    "voto_tempoconfirmacao REAL DEFAULT 0, voto_cor_borda INTEGER DEFAULT 0, voto_avancar INTEGER DEFAULT 0, " +
                    "voto_senhainicio INTEGER DEFAULT 0, voto_alterar INTEGER DEFAULT 0, assunto TEXT DEFAULT \"\", materia TEXT DEFAULT \"\", " +
                    "alvo TEXT DEFAULT \"\", email TEXT DEFAULT \"\", grava_nota TEXT DEFAULT \"\", grava_notaurl TEXT DEFAULT \"\", " +
                    "exportar_alunos TEXT DEFAULT \"\", versao TEXT DEFAULT \"\", voto_tituloentrada TEXT DEFAULT \"\", " +
                    "voto_tela_origem TEXT DEFAULT \"\", zona TEXT DEFAULT \"\", nomezona TEXT DEFAULT \"\", solicitaident INTEGER DEFAULT 0, " +
                    "clipcontrols INTEGER DEFAULT 0, somduplo INTEGER DEFAULT 0, versao_class TEXT DEFAULT \"\", telas_sorteio INTEGER DEFAULT 0, " +
                    "navega_speech INTEGER DEFAULT 0, teste_vest INTEGER DEFAULT 0, senha_gerencia TEXT DEFAULT \"\", gestos INTEGER DEFAULT 0, " +
                    "grava_dissert_ext INTEGER DEFAULT 0, publico INTEGER DEFAULT 0, redim_telas INTEGER DEFAULT 0, permite_baixar INTEGER DEFAULT 0, " +
                    "permite_baixar_proj INTEGER DEFAULT 1, codigo_original TEXT DEFAULT \"\", orientacao INTEGER DEFAULT 0, " +
                    "tentativas INTEGER DEFAULT 1, url_vcnet_geo TEXT DEFAULT \"\", " +
                    "relatorio_pb INTEGER DEFAULT 0, " +
                    "senha TEXT DEFAULT \"\", " +
                    "nivel_seguranca INTEGER DEFAULT 0, data_apagamento NUMERIC DEFAULT 0, " +
                    "path_arqproj TEXT DEFAULT \"\", " +
                    "dataatualiza NUMERIC DEFAULT 0, " +
                    "automatricula INTEGER DEFAULT 0, " +
                    "pago INTEGER DEFAULT 0, " +
                    "senha_auto TEXT DEFAULT \"\", " +
                    "data_apagamento_cfg NUMERIC DEFAULT 0, " +
                    "redimensionar_textos INTEGER DEFAULT 1, " +
                    "tipoprojeto INTEGER DEFAULT 0, " +
                    "id_tipoprova NUMERIC DEFAULT 0, " +
                    "barra_navegacao INTEGER DEFAULT 0" +

                    ");";
            // Nothing here catches an SQLException from execSQL, so a failure reaches the caller.
            db.execSQL(sql);
        }

        /**
         * With apagar false, an existing table keeps its rows and only gains what it lacks; with
         * apagar true, the table and all its rows are replaced. Example: an existing table lacking
         * tipoprojeto and barra_navegacao gets those two columns, both defaulting to 0, while
         * every other column and row stays as it was.
         */
        fun alterarTabela(db: SQLiteDatabase, apagar: Boolean){

            //0 NÃO apaga a tabela existente
            if (!apagar && UtilClass.isTableExists(db, "Descricao")){

                // LIMIT 1 keeps the query cheap; the cursor's column names come from the statement
                // itself, so they are available even when the table holds no rows.
                var sql: String = "SELECT * FROM Descricao LIMIT 1";
                // This one cursor feeds every column check below, and the later ALTER statements
                // do not change its column list, so each check tests the table as it was when this
                // method began.
                var cursor: Cursor = db.rawQuery(sql, null)

                if (cursor.getColumnIndex("id_local") == -1){
                    // SQLite rejects ADD COLUMN with PRIMARY KEY, so the table is rebuilt with
                    // the current schema and its rows are copied.
                    db.execSQL("ALTER TABLE Descricao RENAME TO Descricao_antiga")
                    // After the rename the name Descricao is free, so the IF NOT EXISTS in
                    // criarTabela really does create the new table with the full column set.
                    criarTabela(db)
                    // LIMIT 0 returns no rows; the query is used only to read the new table's
                    // column names.
                    val nova = db.rawQuery("SELECT * FROM Descricao LIMIT 0", null)
                    // Keeps the old column names that also exist in the new table, joined by
                    // commas. Example: old columns codigo, nome and antiga_x checked against the
                    // full schema give "codigo, nome"; antiga_x is not copied and disappears with
                    // the old table.
                    val colunas = cursor.columnNames.filter { nova.getColumnIndex(it) != -1 }.joinToString(", ")
                    nova.close()
                    // Copies every old row; new columns missing from the list take their DEFAULT,
                    // and id_local, which the old table lacked, is filled with fresh AUTOINCREMENT
                    // keys.
                    db.execSQL("INSERT INTO Descricao ($colunas) SELECT $colunas FROM Descricao_antiga")
                    // The drop runs only after the copy succeeds, so if the INSERT throws,
                    // Descricao_antiga still holds the rows, unless a surrounding transaction is
                    // rolled back.
                    db.execSQL("DROP TABLE Descricao_antiga")
                    // The rebuilt table already has every column.
                    cursor.close()
                    // Returning here skips the per-column checks and the close at the end of this
                    // branch, which is why the cursor is closed just above.
                    return
                }

                // Each block below adds one column only when the cursor lacks it, so a second call
                // adds nothing. ADD COLUMN appends at the end of the table, so an upgraded table
                // can order its columns differently from one made by criarTabela.
                if (cursor.getColumnIndex("id_curso_local") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN id_curso_local INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("ser_id") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN ser_id INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("status") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN status INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("instituicao") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN instituicao TEXT DEFAULT \"\"")
                }

                if (cursor.getColumnIndex("id_aluno_local") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN id_aluno_local INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("status_online") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN status_online INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("id_projeto") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN id_projeto NUMERIC DEFAULT 0")
                }

                if (cursor.getColumnIndex("id_instituicao") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN id_instituicao NUMERIC DEFAULT 0")
                }

                if (cursor.getColumnIndex("id_autor") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN id_autor NUMERIC DEFAULT 0")
                }

                if (cursor.getColumnIndex("codigo") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN codigo TEXT DEFAULT \"\"")
                }

                if (cursor.getColumnIndex("nome") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN nome TEXT DEFAULT \"\"")
                }

                if (cursor.getColumnIndex("autor") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN autor TEXT DEFAULT \"\"")
                }

                if (cursor.getColumnIndex("data") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN data NUMERIC DEFAULT 0")
                }

                if (cursor.getColumnIndex("grava_saida") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN grava_saida INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("n_telas") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN n_telas INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("omite_avaliacao") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN omite_avaliacao INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("oculta_avaliacao") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN oculta_avaliacao INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("grava_teste_detalhe") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN grava_teste_detalhe INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("porcentagem_acertos") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN porcentagem_acertos INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("omite_lista_alunos") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN omite_lista_alunos INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("voto_entrada") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN voto_entrada INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("voto_tempoconfirmacao") == -1){
                    // REAL here, matching the Double property; every other column is INTEGER,
                    // NUMERIC or TEXT.
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN voto_tempoconfirmacao REAL DEFAULT 0")
                }

                if (cursor.getColumnIndex("voto_cor_borda") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN voto_cor_borda INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("voto_avancar") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN voto_avancar INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("voto_senhainicio") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN voto_senhainicio INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("voto_alterar") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN voto_alterar INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("assunto") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN assunto TEXT DEFAULT \"\"")
                }

                if (cursor.getColumnIndex("materia") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN materia TEXT DEFAULT \"\"")
                }

                if (cursor.getColumnIndex("alvo") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN alvo TEXT DEFAULT \"\"")
                }

                if (cursor.getColumnIndex("email") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN email TEXT DEFAULT \"\"")
                }

                if (cursor.getColumnIndex("grava_nota") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN grava_nota TEXT DEFAULT \"\"")
                }

                if (cursor.getColumnIndex("grava_notaurl") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN grava_notaurl TEXT DEFAULT \"\"")
                }

                if (cursor.getColumnIndex("exportar_alunos") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN exportar_alunos TEXT DEFAULT \"\"")
                }

                if (cursor.getColumnIndex("versao") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN versao TEXT DEFAULT \"\"")
                }

                if (cursor.getColumnIndex("voto_tituloentrada") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN voto_tituloentrada TEXT DEFAULT \"\"")
                }

                if (cursor.getColumnIndex("voto_tela_origem") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN voto_tela_origem TEXT DEFAULT \"\"")
                }

                if (cursor.getColumnIndex("zona") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN zona TEXT DEFAULT \"\"")
                }

                if (cursor.getColumnIndex("nomezona") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN nomezona TEXT DEFAULT \"\"")
                }

                if (cursor.getColumnIndex("solicitaident") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN solicitaident INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("clipcontrols") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN clipcontrols INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("somduplo") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN somduplo INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("versao_class") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN versao_class TEXT DEFAULT \"\"")
                }

                if (cursor.getColumnIndex("telas_sorteio") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN telas_sorteio INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("navega_speech") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN navega_speech INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("teste_vest") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN teste_vest INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("senha_gerencia") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN senha_gerencia TEXT DEFAULT \"\"")
                }

                if (cursor.getColumnIndex("gestos") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN gestos INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("grava_dissert_ext") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN grava_dissert_ext INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("publico") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN publico INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("redim_telas") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN redim_telas INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("permite_baixar") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN permite_baixar INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("permite_baixar_proj") == -1){
                    // DEFAULT 1, as in criarTabela, so rows that existed before the upgrade read 1
                    // in this column.
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN permite_baixar_proj INTEGER DEFAULT 1")
                }

                if (cursor.getColumnIndex("codigo_original") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN codigo_original TEXT DEFAULT \"\"")
                }

                if (cursor.getColumnIndex("orientacao") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN orientacao INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("tentativas") == -1){
                    // Rows that existed before the upgrade read 1, the same value the tentativas
                    // property starts with.
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN tentativas INTEGER DEFAULT 1")
                }

                if (cursor.getColumnIndex("url_vcnet_geo") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN url_vcnet_geo TEXT DEFAULT \"\"")
                }

                if (cursor.getColumnIndex("relatorio_pb") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN relatorio_pb INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("senha") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN senha TEXT DEFAULT \"\"")
                }

                if (cursor.getColumnIndex("nivel_seguranca") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN nivel_seguranca INTEGER DEFAULT 0")
                }

                // Like dataatualiza and data_apagamento_cfg, this date column is added as NUMERIC
                // with default 0, so existing rows hold 0 rather than a date.
                if (cursor.getColumnIndex("data_apagamento") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN data_apagamento NUMERIC DEFAULT 0")
                }

                if (cursor.getColumnIndex("path_arqproj") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN path_arqproj TEXT DEFAULT \"\"")
                }

                if (cursor.getColumnIndex("dataatualiza") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN dataatualiza NUMERIC DEFAULT 0")
                }

                if (cursor.getColumnIndex("automatricula") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN automatricula INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("pago") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN pago INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("senha_auto") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN senha_auto TEXT DEFAULT \"\"")
                }

                if (cursor.getColumnIndex("data_apagamento_cfg") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN data_apagamento_cfg NUMERIC DEFAULT 0")
                }

                if (cursor.getColumnIndex("redimensionar_textos") == -1){
                    // Existing rows get 1, which the property's comment reads as redimensiona.
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN redimensionar_textos INTEGER DEFAULT 1")
                }

                if (cursor.getColumnIndex("tipoprojeto") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN tipoprojeto INTEGER DEFAULT 0")
                }

                if (cursor.getColumnIndex("id_tipoprova") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN id_tipoprova NUMERIC DEFAULT 0")
                }

                if (cursor.getColumnIndex("barra_navegacao") == -1){
                    db.execSQL("ALTER TABLE Descricao ADD COLUMN barra_navegacao INTEGER DEFAULT 0")
                }

                // Closed only on this path; the rebuild branch closes the cursor before it
                // returns.
                cursor.close()
            }else{

                // Reached when apagar is true, which drops the table with all its rows, or when
                // the table does not exist, in which case IF EXISTS makes the DROP a no-op.
                db.execSQL("DROP TABLE IF EXISTS Descricao;")
                // Recreates the full schema with no rows in it.
                Descricao.criarTabela(db  )
            }

        }

    }
}
