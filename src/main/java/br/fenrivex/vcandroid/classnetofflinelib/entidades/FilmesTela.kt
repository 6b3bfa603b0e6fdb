/*
 * Holds one row of the FilmesTela SQLite table as a mutable object and keeps that table's schema
 * current on the device. Each property matches a column of the same name in the same order, with
 * the same default: Int for INTEGER, Long for NUMERIC and String for TEXT. criarTabela only
 * creates the table when it is absent. alterarTabela either drops and rebuilds the table or adds
 * the columns an older copy lacks, so existing rows survive an upgrade. The column list is written
 * out in four places (the properties, the CREATE text twice, and the per-column checks), and all
 * four must change together.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

/**
 * Every property starts at 0 or empty text, the same values the table declares as column defaults.
 */
class FilmesTela {
    /**
     * Plain INTEGER column with no key or uniqueness constraint, so the table itself does not stop
     * two rows from sharing a value.
     */
    var id_local: Int = 0
    /**
     * This is the only Long property, paired with a NUMERIC column. Under SQLite's NUMERIC
     * affinity, whole numbers are stored as integers, so 64-bit values fit.
     */
    var id_tela: Long = 0
    /**
     * One of only two String properties, tela and link_url, which map to the table's two TEXT
     * columns.
     */
    var tela: String = ""
    var indice: Int = 0
    var borda: Int = 0
    var autoexecutar: Int = 0
    var repetir: Int = 0
    var topo: Int = 0
    var esquerdo: Int = 0
    var largura: Int = 0
    var altura: Int = 0
    var registra_filme: Int = 0
    var filme_avancar: Int = 0
    var efeito: Int = 0
    var delay: Int = 0
    var cor_borda_interna1: Int = 0
    var cor_borda_interna2: Int = 0
    var estilo_borda_interna: Int = 0
    var espessura_borda_interna: Int = 0
    var cor_borda_central: Int = 0
    var cor_borda_externa1: Int = 0
    var cor_borda_externa2: Int = 0
    var estilo_borda_externa: Int = 0
    var espessura_borda_externa: Int = 0
    var cor_fundo: Int = 0
    var granulacao: Int = 0
    var paleta: Int = 0
    var mouse: Int = 0
    var silencio: Int = 0
    var tipo: Int = 0
    var sensivel_mouse: Int = 0
    var apagar_ao_encerrar: Int = 0
    var link: Int = 0
    var invisivel: Int = 0
    var filme_tela: Int = 0
    var rotulo_filme: Int = 0
    var enunciado: Int = 0
    var filme_anterior: Int = 0
    var mensagem_avalia: Int = 0
    var voto_funcao: Int = 0
    var funcaoativa: Int = 0
    var indice_speech: Int = 0
    var inicia_invisivel: Int = 0
    var filme_flash: Int = 0
    /**
     * Stored as a TEXT column, unlike link, which is an INTEGER column.
     */
    var link_url: String = ""
    /**
     * This is the last column in both the class and the CREATE text. ALTER TABLE ADD COLUMN
     * appends at the end, so new columns belong after this one to keep created and upgraded tables
     * in the same order.
     */
    var barra_progresso: Int = 0

    companion object {
        /**
         * IF NOT EXISTS makes this a no-op on an existing table, even an older one that lacks
         * columns, because only alterarTabela brings such a table up to date.
         */
        fun criarTabela(db: SQLiteDatabase) {
            // This text must stay identical to the CREATE statement in alterarTabela. Otherwise a
            // table made here and one rebuilt there end up with different columns.
            db.execSQL("CREATE TABLE IF NOT EXISTS FilmesTela (id_local INTEGER DEFAULT 0, id_tela NUMERIC DEFAULT 0, tela TEXT DEFAULT \"\", indice INTEGER DEFAULT 0, borda INTEGER DEFAULT 0, autoexecutar INTEGER DEFAULT 0, repetir INTEGER DEFAULT 0, topo INTEGER DEFAULT 0, esquerdo INTEGER DEFAULT 0, largura INTEGER DEFAULT 0, altura INTEGER DEFAULT 0, registra_filme INTEGER DEFAULT 0, filme_avancar INTEGER DEFAULT 0, efeito INTEGER DEFAULT 0, delay INTEGER DEFAULT 0, cor_borda_interna1 INTEGER DEFAULT 0, cor_borda_interna2 INTEGER DEFAULT 0, estilo_borda_interna INTEGER DEFAULT 0, espessura_borda_interna INTEGER DEFAULT 0, cor_borda_central INTEGER DEFAULT 0, cor_borda_externa1 INTEGER DEFAULT 0, cor_borda_externa2 INTEGER DEFAULT 0, estilo_borda_externa INTEGER DEFAULT 0, espessura_borda_externa INTEGER DEFAULT 0, cor_fundo INTEGER DEFAULT 0, granulacao INTEGER DEFAULT 0, paleta INTEGER DEFAULT 0, mouse INTEGER DEFAULT 0, silencio INTEGER DEFAULT 0, tipo INTEGER DEFAULT 0, sensivel_mouse INTEGER DEFAULT 0, apagar_ao_encerrar INTEGER DEFAULT 0, link INTEGER DEFAULT 0, invisivel INTEGER DEFAULT 0, filme_tela INTEGER DEFAULT 0, rotulo_filme INTEGER DEFAULT 0, enunciado INTEGER DEFAULT 0, filme_anterior INTEGER DEFAULT 0, mensagem_avalia INTEGER DEFAULT 0, voto_funcao INTEGER DEFAULT 0, funcaoativa INTEGER DEFAULT 0, indice_speech INTEGER DEFAULT 0, inicia_invisivel INTEGER DEFAULT 0, filme_flash INTEGER DEFAULT 0, link_url TEXT DEFAULT \"\", barra_progresso INTEGER DEFAULT 0);")
        }

        // Recreates the table when asked to or when it is missing; otherwise adds any missing columns.
        fun alterarTabela(db: SQLiteDatabase, apagar: Boolean) {
            // Three cases are possible. If apagar is true, the table is dropped with all its rows.
            // If apagar is false and the table is missing, it is created. If apagar is false and
            // the table exists, control falls through to the column checks and no rows are lost.
            if (apagar || !UtilClass.isTableExists(db, "FilmesTela")) {
                // IF EXISTS keeps the drop harmless in the case where isTableExists reported the
                // table missing.
                db.execSQL("DROP TABLE IF EXISTS FilmesTela;")
                db.execSQL("CREATE TABLE IF NOT EXISTS FilmesTela (id_local INTEGER DEFAULT 0, id_tela NUMERIC DEFAULT 0, tela TEXT DEFAULT \"\", indice INTEGER DEFAULT 0, borda INTEGER DEFAULT 0, autoexecutar INTEGER DEFAULT 0, repetir INTEGER DEFAULT 0, topo INTEGER DEFAULT 0, esquerdo INTEGER DEFAULT 0, largura INTEGER DEFAULT 0, altura INTEGER DEFAULT 0, registra_filme INTEGER DEFAULT 0, filme_avancar INTEGER DEFAULT 0, efeito INTEGER DEFAULT 0, delay INTEGER DEFAULT 0, cor_borda_interna1 INTEGER DEFAULT 0, cor_borda_interna2 INTEGER DEFAULT 0, estilo_borda_interna INTEGER DEFAULT 0, espessura_borda_interna INTEGER DEFAULT 0, cor_borda_central INTEGER DEFAULT 0, cor_borda_externa1 INTEGER DEFAULT 0, cor_borda_externa2 INTEGER DEFAULT 0, estilo_borda_externa INTEGER DEFAULT 0, espessura_borda_externa INTEGER DEFAULT 0, cor_fundo INTEGER DEFAULT 0, granulacao INTEGER DEFAULT 0, paleta INTEGER DEFAULT 0, mouse INTEGER DEFAULT 0, silencio INTEGER DEFAULT 0, tipo INTEGER DEFAULT 0, sensivel_mouse INTEGER DEFAULT 0, apagar_ao_encerrar INTEGER DEFAULT 0, link INTEGER DEFAULT 0, invisivel INTEGER DEFAULT 0, filme_tela INTEGER DEFAULT 0, rotulo_filme INTEGER DEFAULT 0, enunciado INTEGER DEFAULT 0, filme_anterior INTEGER DEFAULT 0, mensagem_avalia INTEGER DEFAULT 0, voto_funcao INTEGER DEFAULT 0, funcaoativa INTEGER DEFAULT 0, indice_speech INTEGER DEFAULT 0, inicia_invisivel INTEGER DEFAULT 0, filme_flash INTEGER DEFAULT 0, link_url TEXT DEFAULT \"\", barra_progresso INTEGER DEFAULT 0);")
                // A freshly created table already has every column, so the per-column checks are
                // skipped.
                return
            }
            // The query is used only for its column names, which the cursor reports even when the
            // table has no rows. LIMIT 1 keeps the query from reading more than one row.
            var cursor = db.rawQuery("SELECT * FROM FilmesTela LIMIT 1", null)
            // getColumnIndex returns -1 for a name the result set lacks. Each check is
            // independent, so a table missing only delay and link_url receives exactly those two
            // ALTER statements.
            if (cursor.getColumnIndex("id_local") == -1) {
                // When a column is added with a DEFAULT, every existing row reads that default,
                // here 0, so old rows stay consistent with the property defaults.
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN id_local INTEGER DEFAULT 0");
            }
            if (cursor.getColumnIndex("id_tela") == -1) {
                // This uses the NUMERIC type, matching the CREATE statement, so an upgraded table
                // stores id_tela the same way as a new one.
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN id_tela NUMERIC DEFAULT 0");
            }
            if (cursor.getColumnIndex("tela") == -1) {
                // This is one of two columns added as TEXT rather than INTEGER; the other is
                // link_url.
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN tela TEXT DEFAULT \"\"");
            }
            if (cursor.getColumnIndex("indice") == -1) {
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN indice INTEGER DEFAULT 0");
            }
            if (cursor.getColumnIndex("borda") == -1) {
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN borda INTEGER DEFAULT 0");
            }
            if (cursor.getColumnIndex("autoexecutar") == -1) {
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN autoexecutar INTEGER DEFAULT 0");
            }
            if (cursor.getColumnIndex("repetir") == -1) {
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN repetir INTEGER DEFAULT 0");
            }
            if (cursor.getColumnIndex("topo") == -1) {
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN topo INTEGER DEFAULT 0");
            }
            if (cursor.getColumnIndex("esquerdo") == -1) {
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN esquerdo INTEGER DEFAULT 0");
            }
            if (cursor.getColumnIndex("largura") == -1) {
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN largura INTEGER DEFAULT 0");
            }
            if (cursor.getColumnIndex("altura") == -1) {
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN altura INTEGER DEFAULT 0");
            }
            if (cursor.getColumnIndex("registra_filme") == -1) {
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN registra_filme INTEGER DEFAULT 0");
            }
            if (cursor.getColumnIndex("filme_avancar") == -1) {
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN filme_avancar INTEGER DEFAULT 0");
            }
            if (cursor.getColumnIndex("efeito") == -1) {
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN efeito INTEGER DEFAULT 0");
            }
            if (cursor.getColumnIndex("delay") == -1) {
                // The check matches on the exact column name only. A column that exists under a
                // different type is left as it is.
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN delay INTEGER DEFAULT 0");
            }
            if (cursor.getColumnIndex("cor_borda_interna1") == -1) {
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN cor_borda_interna1 INTEGER DEFAULT 0");
            }
            if (cursor.getColumnIndex("cor_borda_interna2") == -1) {
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN cor_borda_interna2 INTEGER DEFAULT 0");
            }
            if (cursor.getColumnIndex("estilo_borda_interna") == -1) {
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN estilo_borda_interna INTEGER DEFAULT 0");
            }
            if (cursor.getColumnIndex("espessura_borda_interna") == -1) {
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN espessura_borda_interna INTEGER DEFAULT 0");
            }
            if (cursor.getColumnIndex("cor_borda_central") == -1) {
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN cor_borda_central INTEGER DEFAULT 0");
            }
            if (cursor.getColumnIndex("cor_borda_externa1") == -1) {
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN cor_borda_externa1 INTEGER DEFAULT 0");
            }
            if (cursor.getColumnIndex("cor_borda_externa2") == -1) {
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN cor_borda_externa2 INTEGER DEFAULT 0");
            }
            if (cursor.getColumnIndex("estilo_borda_externa") == -1) {
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN estilo_borda_externa INTEGER DEFAULT 0");
            }
            if (cursor.getColumnIndex("espessura_borda_externa") == -1) {
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN espessura_borda_externa INTEGER DEFAULT 0");
            }
            if (cursor.getColumnIndex("cor_fundo") == -1) {
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN cor_fundo INTEGER DEFAULT 0");
            }
            if (cursor.getColumnIndex("granulacao") == -1) {
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN granulacao INTEGER DEFAULT 0");
            }
            if (cursor.getColumnIndex("paleta") == -1) {
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN paleta INTEGER DEFAULT 0");
            }
            if (cursor.getColumnIndex("mouse") == -1) {
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN mouse INTEGER DEFAULT 0");
            }
            if (cursor.getColumnIndex("silencio") == -1) {
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN silencio INTEGER DEFAULT 0");
            }
            if (cursor.getColumnIndex("tipo") == -1) {
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN tipo INTEGER DEFAULT 0");
            }
            if (cursor.getColumnIndex("sensivel_mouse") == -1) {
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN sensivel_mouse INTEGER DEFAULT 0");
            }
            if (cursor.getColumnIndex("apagar_ao_encerrar") == -1) {
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN apagar_ao_encerrar INTEGER DEFAULT 0");
            }
            if (cursor.getColumnIndex("link") == -1) {
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN link INTEGER DEFAULT 0");
            }
            if (cursor.getColumnIndex("invisivel") == -1) {
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN invisivel INTEGER DEFAULT 0");
            }
            if (cursor.getColumnIndex("filme_tela") == -1) {
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN filme_tela INTEGER DEFAULT 0");
            }
            if (cursor.getColumnIndex("rotulo_filme") == -1) {
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN rotulo_filme INTEGER DEFAULT 0");
            }
            if (cursor.getColumnIndex("enunciado") == -1) {
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN enunciado INTEGER DEFAULT 0");
            }
            if (cursor.getColumnIndex("filme_anterior") == -1) {
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN filme_anterior INTEGER DEFAULT 0");
            }
            if (cursor.getColumnIndex("mensagem_avalia") == -1) {
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN mensagem_avalia INTEGER DEFAULT 0");
            }
            if (cursor.getColumnIndex("voto_funcao") == -1) {
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN voto_funcao INTEGER DEFAULT 0");
            }
            if (cursor.getColumnIndex("funcaoativa") == -1) {
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN funcaoativa INTEGER DEFAULT 0");
            }
            if (cursor.getColumnIndex("indice_speech") == -1) {
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN indice_speech INTEGER DEFAULT 0");
            }
            if (cursor.getColumnIndex("inicia_invisivel") == -1) {
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN inicia_invisivel INTEGER DEFAULT 0");
            }
            if (cursor.getColumnIndex("filme_flash") == -1) {
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN filme_flash INTEGER DEFAULT 0");
            }
            if (cursor.getColumnIndex("link_url") == -1) {
                // Like tela, this column is added as TEXT, matching its String property.
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN link_url TEXT DEFAULT \"\"");
            }
            if (cursor.getColumnIndex("barra_progresso") == -1) {
                // This is the last check. A new column needs its own check after this one, in
                // addition to its entries in both CREATE statements and a property in the class.
                db.execSQL("ALTER TABLE FilmesTela ADD COLUMN barra_progresso INTEGER DEFAULT 0");
            }
            // The cursor's column list still reflects the table as it was before the ALTER
            // statements ran. That is enough, because each column name is looked up only once,
            // before any change is made.
            cursor.close();
        }
    }
}
