/*
 * Maps one row of the AulaFeita table to an object and keeps the table's schema matching its
 * twenty-five properties. alterarTabela decides between rebuilding the table through criarTabela,
 * which loses the rows, and adding each missing column with ALTER TABLE, which keeps them.
 * criarTabela, the checks in alterarTabela and the properties name the same columns, mapped by
 * type: Long and Date to NUMERIC, Int to INTEGER, Double to REAL and String to TEXT. A new field
 * therefore has to be added in all three places.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

import java.util.Calendar
import java.util.Date

/**
 * Row of the AulaFeita table, the result of a lesson taken by the student; each property maps to
 * the column of the same name. The dates are stored as epoch milliseconds.
 */
class AulaFeita {

    /**
     * A plain INTEGER column with no PRIMARY KEY; SQLite does not number it, so rows hold 0 unless
     * it is written.
     */
    var id_local: Int = 0
    var id_projeto: Long = 0
    var id_aluno: Long = 0
    var codigo_aluno: String = ""
    var codigo_aula: String = ""
    /**
     * Defaults to the time the object is built, while the column defaults to 0; only the object
     * side uses the current time.
     */
    var data: Date = Date(Calendar.getInstance().timeInMillis)
    /**
     * A REAL column, so a fractional nota is kept as written.
     */
    var nota: Double = 0.0
    var tentativas: Int = 0
    var erros_anterior: Int = 0
    var acertos_anterior: Int = 0
    /**
     * Whole minutes kept as an Int. tempo_tmp, next to it, keeps its time as a Double in a REAL
     * column.
     */
    var total_minutos: Int = 0
    var ultima_tela_feita: String = ""
    var nome: String = ""
    var autor: String = ""
    var assunto: String = ""
    var materia: String = ""
    var alvo: String = ""
    var pendente: Int = 0
    var status: Int = 0
    /**
     * Has the same split of defaults as data: the current time in the object and 0 in the column.
     */
    var data_inicio: Date = Date(Calendar.getInstance().timeInMillis)
    var cod_certificacao: Int = 0
    var autor_atribuicao: String = ""
    var origem: String = ""
    /**
     * Elapsed time of the lesson in seconds.
     */
    var tempo_tmp: Double = 0.0
    /**
     * A Long in a NUMERIC column, held apart from the text column ultima_tela_feita; this class
     * ties neither value to the other.
     */
    var id_ultima_tela_feita: Long = 0

    companion object {

        /**
         * Drops and recreates the table when apagar is true or the table does not exist yet,
         * losing its rows; otherwise only the missing columns are added and the rows are kept.
         */
        fun alterarTabela(db: SQLiteDatabase, apagar: Boolean) {
            // Example: with apagar = false and the table present, control goes to the else branch
            // and every row is kept. With apagar = true the rows are dropped even when no column
            // is missing.
            if (apagar || !UtilClass.isTableExists(db, "AulaFeita")) {
                // IF EXISTS keeps the drop from failing when the table is missing.
                db.execSQL("DROP TABLE IF EXISTS AulaFeita;")
                // After the drop the table cannot exist, so the IF NOT EXISTS inside criarTabela
                // always creates all twenty-five columns.
                criarTabela(db)
            } else {
                // Only the column names of the cursor are read, so LIMIT 1 is enough and an empty
                // table is checked the same way.
                val cursor = db.rawQuery("SELECT * FROM AulaFeita LIMIT 1", null)

                // getColumnIndex returns -1 for a column the existing table lacks.
                if (cursor.getColumnIndex("id_local") == -1) {
                    // ADD COLUMN appends the column after the existing ones and fills it with
                    // DEFAULT 0 for every stored row.
                    db.execSQL("ALTER TABLE AulaFeita ADD COLUMN id_local INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("id_projeto") == -1) {
                    db.execSQL("ALTER TABLE AulaFeita ADD COLUMN id_projeto NUMERIC DEFAULT 0")
                }
                if (cursor.getColumnIndex("id_aluno") == -1) {
                    db.execSQL("ALTER TABLE AulaFeita ADD COLUMN id_aluno NUMERIC DEFAULT 0")
                }
                if (cursor.getColumnIndex("codigo_aluno") == -1) {
                    db.execSQL("ALTER TABLE AulaFeita ADD COLUMN codigo_aluno TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("codigo_aula") == -1) {
                    db.execSQL("ALTER TABLE AulaFeita ADD COLUMN codigo_aula TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("data") == -1) {
                    // Dates use NUMERIC. Old rows hold 0 after this ALTER, not the current time
                    // that the object defaults to.
                    db.execSQL("ALTER TABLE AulaFeita ADD COLUMN data NUMERIC DEFAULT 0")
                }
                if (cursor.getColumnIndex("nota") == -1) {
                    // REAL, so the Double nota keeps its fraction in rows added after the upgrade.
                    db.execSQL("ALTER TABLE AulaFeita ADD COLUMN nota REAL DEFAULT 0")
                }
                if (cursor.getColumnIndex("tentativas") == -1) {
                    db.execSQL("ALTER TABLE AulaFeita ADD COLUMN tentativas INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("erros_anterior") == -1) {
                    db.execSQL("ALTER TABLE AulaFeita ADD COLUMN erros_anterior INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("acertos_anterior") == -1) {
                    db.execSQL("ALTER TABLE AulaFeita ADD COLUMN acertos_anterior INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("total_minutos") == -1) {
                    db.execSQL("ALTER TABLE AulaFeita ADD COLUMN total_minutos INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("ultima_tela_feita") == -1) {
                    db.execSQL("ALTER TABLE AulaFeita ADD COLUMN ultima_tela_feita TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("nome") == -1) {
                    db.execSQL("ALTER TABLE AulaFeita ADD COLUMN nome TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("autor") == -1) {
                    db.execSQL("ALTER TABLE AulaFeita ADD COLUMN autor TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("assunto") == -1) {
                    db.execSQL("ALTER TABLE AulaFeita ADD COLUMN assunto TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("materia") == -1) {
                    db.execSQL("ALTER TABLE AulaFeita ADD COLUMN materia TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("alvo") == -1) {
                    db.execSQL("ALTER TABLE AulaFeita ADD COLUMN alvo TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("pendente") == -1) {
                    db.execSQL("ALTER TABLE AulaFeita ADD COLUMN pendente INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("status") == -1) {
                    db.execSQL("ALTER TABLE AulaFeita ADD COLUMN status INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("data_inicio") == -1) {
                    db.execSQL("ALTER TABLE AulaFeita ADD COLUMN data_inicio NUMERIC DEFAULT 0")
                }
                if (cursor.getColumnIndex("cod_certificacao") == -1) {
                    db.execSQL("ALTER TABLE AulaFeita ADD COLUMN cod_certificacao INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("autor_atribuicao") == -1) {
                    db.execSQL("ALTER TABLE AulaFeita ADD COLUMN autor_atribuicao TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("origem") == -1) {
                    db.execSQL("ALTER TABLE AulaFeita ADD COLUMN origem TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("tempo_tmp") == -1) {
                    // tempo_tmp is REAL, so the fraction of its Double value is kept.
                    db.execSQL("ALTER TABLE AulaFeita ADD COLUMN tempo_tmp REAL DEFAULT 0")
                }
                if (cursor.getColumnIndex("id_ultima_tela_feita") == -1) {
                    // Example: a table made before id_ultima_tela_feita existed gives -1 here, so
                    // this ALTER runs once; later calls find the column and skip it.
                    db.execSQL("ALTER TABLE AulaFeita ADD COLUMN id_ultima_tela_feita NUMERIC DEFAULT 0")
                }

                // Closed only after all the checks, which all read the column list this cursor
                // took before any ALTER ran.
                cursor.close()
            }
        }

        /**
         * IF NOT EXISTS leaves an existing table untouched; missing columns are added by
         * alterarTabela.
         */
        fun criarTabela(db: SQLiteDatabase) {
            // Column order follows the properties. Since ADD COLUMN appends at the end, an
            // upgraded table can hold the same columns in another order, so code that reads
            // columns by position cannot rely on this order.
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS AulaFeita (" +
                    "id_local INTEGER DEFAULT 0, " +
                    "id_projeto NUMERIC DEFAULT 0, " +
                    "id_aluno NUMERIC DEFAULT 0, " +
                    "codigo_aluno TEXT DEFAULT \"\", " +
                    "codigo_aula TEXT DEFAULT \"\", " +
                    "data NUMERIC DEFAULT 0, " +
                    "nota REAL DEFAULT 0, " +
                    "tentativas INTEGER DEFAULT 0, " +
                    "erros_anterior INTEGER DEFAULT 0, " +
                    "acertos_anterior INTEGER DEFAULT 0, " +
                    "total_minutos INTEGER DEFAULT 0, " +
                    "ultima_tela_feita TEXT DEFAULT \"\", " +
                    "nome TEXT DEFAULT \"\", " +
                    "autor TEXT DEFAULT \"\", " +
                    "assunto TEXT DEFAULT \"\", " +
                    "materia TEXT DEFAULT \"\", " +
                    "alvo TEXT DEFAULT \"\", " +
                    "pendente INTEGER DEFAULT 0, " +
                    "status INTEGER DEFAULT 0, " +
                    "data_inicio NUMERIC DEFAULT 0, " +
                    "cod_certificacao INTEGER DEFAULT 0, " +
                    "autor_atribuicao TEXT DEFAULT \"\", " +
                    "origem TEXT DEFAULT \"\", " +
                    "tempo_tmp REAL DEFAULT 0, " +
                    "id_ultima_tela_feita NUMERIC DEFAULT 0" +
                    ");"
            )
        }
    }
}
