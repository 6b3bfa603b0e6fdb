/*
 * Maps one row of the AulaAtribuida table to an object and keeps the table's schema in line with
 * its eighteen properties. alterarTabela either rebuilds the table through criarTabela, or adds
 * each expected column that an existing table lacks, one ALTER TABLE at a time, so old rows
 * survive an upgrade. The column list in criarTabela, the checks in alterarTabela and the
 * properties must name the same columns with matching types: Long and Date as NUMERIC, Int as
 * INTEGER, Double as REAL and String as TEXT.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

import java.util.Calendar
import java.util.Date

/**
 * Row of the AulaAtribuida table, the assignment of a lesson to the student; each property maps to
 * the column of the same name. The dates are stored as epoch milliseconds.
 */
class AulaAtribuida {

    /**
     * A plain INTEGER column with no PRIMARY KEY, so SQLite never fills it; it stays 0 unless it
     * is written.
     */
    var id_local: Int = 0
    var id_projeto: Long = 0
    var id_aluno: Long = 0
    var codigo_aula: String = ""
    var codigo_aluno: String = ""
    var status: Int = 0
    var sequencia: Int = 0
    var materia: String = ""
    var tela: String = ""
    var pasta: String = ""
    var id_autor: Long = 0
    /**
     * The Kotlin default is the moment the object is built, while the column default is 0. A row
     * inserted without this column therefore holds 0, not the current time.
     */
    var data_final_atribuicao: Date = Date(Calendar.getInstance().timeInMillis)
    var enviar_email: Int = 0
    /**
     * The only Double property; its column is REAL, so fractional values are kept.
     */
    var nota_limite: Double = 0.0
    var enviar_email_fim: Int = 0
    var enviar_aviso: Int = 0
    var duracao: Int = 0
    /**
     * Follows the same default rule as data_final_atribuicao: the current time in the object and 0
     * in the column.
     */
    var inicio: Date = Date(Calendar.getInstance().timeInMillis)

    companion object {

        /**
         * Drops and recreates the table when apagar is true or the table does not exist yet,
         * losing its rows; otherwise only the missing columns are added and the rows are kept.
         */
        fun alterarTabela(db: SQLiteDatabase, apagar: Boolean) {
            // Example: apagar = true on an existing table drops all of its rows. apagar = false on
            // a database without the table also ends here, and the table is created.
            if (apagar || !UtilClass.isTableExists(db, "AulaAtribuida")) {
                // IF EXISTS keeps the drop from failing when the table is missing.
                db.execSQL("DROP TABLE IF EXISTS AulaAtribuida;")
                criarTabela(db)
            } else {
                // Only the column names of the cursor are read, so LIMIT 1 is enough and an empty
                // table is checked the same way.
                val cursor = db.rawQuery("SELECT * FROM AulaAtribuida LIMIT 1", null)

                // getColumnIndex returns -1 for a column the existing table lacks.
                if (cursor.getColumnIndex("id_local") == -1) {
                    db.execSQL("ALTER TABLE AulaAtribuida ADD COLUMN id_local INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("id_projeto") == -1) {
                    // The id columns id_projeto, id_aluno and id_autor are NUMERIC, to match their
                    // Long properties.
                    db.execSQL("ALTER TABLE AulaAtribuida ADD COLUMN id_projeto NUMERIC DEFAULT 0")
                }
                if (cursor.getColumnIndex("id_aluno") == -1) {
                    db.execSQL("ALTER TABLE AulaAtribuida ADD COLUMN id_aluno NUMERIC DEFAULT 0")
                }
                if (cursor.getColumnIndex("codigo_aula") == -1) {
                    db.execSQL("ALTER TABLE AulaAtribuida ADD COLUMN codigo_aula TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("codigo_aluno") == -1) {
                    db.execSQL("ALTER TABLE AulaAtribuida ADD COLUMN codigo_aluno TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("status") == -1) {
                    db.execSQL("ALTER TABLE AulaAtribuida ADD COLUMN status INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("sequencia") == -1) {
                    db.execSQL("ALTER TABLE AulaAtribuida ADD COLUMN sequencia INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("materia") == -1) {
                    db.execSQL("ALTER TABLE AulaAtribuida ADD COLUMN materia TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("tela") == -1) {
                    db.execSQL("ALTER TABLE AulaAtribuida ADD COLUMN tela TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("pasta") == -1) {
                    db.execSQL("ALTER TABLE AulaAtribuida ADD COLUMN pasta TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("id_autor") == -1) {
                    db.execSQL("ALTER TABLE AulaAtribuida ADD COLUMN id_autor NUMERIC DEFAULT 0")
                }
                if (cursor.getColumnIndex("data_final_atribuicao") == -1) {
                    // Date columns are NUMERIC. After this ALTER every existing row holds 0 here,
                    // which differs from the object's default of the current time.
                    db.execSQL("ALTER TABLE AulaAtribuida ADD COLUMN data_final_atribuicao NUMERIC DEFAULT 0")
                }
                if (cursor.getColumnIndex("enviar_email") == -1) {
                    db.execSQL("ALTER TABLE AulaAtribuida ADD COLUMN enviar_email INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("nota_limite") == -1) {
                    // REAL for the Double property nota_limite; old rows get the DEFAULT 0.
                    db.execSQL("ALTER TABLE AulaAtribuida ADD COLUMN nota_limite REAL DEFAULT 0")
                }
                if (cursor.getColumnIndex("enviar_email_fim") == -1) {
                    db.execSQL("ALTER TABLE AulaAtribuida ADD COLUMN enviar_email_fim INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("enviar_aviso") == -1) {
                    db.execSQL("ALTER TABLE AulaAtribuida ADD COLUMN enviar_aviso INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("duracao") == -1) {
                    db.execSQL("ALTER TABLE AulaAtribuida ADD COLUMN duracao INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("inicio") == -1) {
                    // Example: a table from before inicio existed gets this ALTER once; later
                    // calls find the column and skip it.
                    db.execSQL("ALTER TABLE AulaAtribuida ADD COLUMN inicio NUMERIC DEFAULT 0")
                }

                // Closed only after all the checks, since each check reads this cursor's column
                // list, which was taken before any ALTER ran.
                cursor.close()
            }
        }

        /**
         * IF NOT EXISTS leaves an existing table untouched; missing columns are added by
         * alterarTabela.
         */
        fun criarTabela(db: SQLiteDatabase) {
            // Creates all eighteen columns in property order. An upgraded table may hold them in
            // another order, because ADD COLUMN appends at the end.
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS AulaAtribuida (" +
                    "id_local INTEGER DEFAULT 0, " +
                    "id_projeto NUMERIC DEFAULT 0, " +
                    "id_aluno NUMERIC DEFAULT 0, " +
                    "codigo_aula TEXT DEFAULT \"\", " +
                    "codigo_aluno TEXT DEFAULT \"\", " +
                    "status INTEGER DEFAULT 0, " +
                    "sequencia INTEGER DEFAULT 0, " +
                    "materia TEXT DEFAULT \"\", " +
                    "tela TEXT DEFAULT \"\", " +
                    "pasta TEXT DEFAULT \"\", " +
                    "id_autor NUMERIC DEFAULT 0, " +
                    "data_final_atribuicao NUMERIC DEFAULT 0, " +
                    "enviar_email INTEGER DEFAULT 0, " +
                    "nota_limite REAL DEFAULT 0, " +
                    "enviar_email_fim INTEGER DEFAULT 0, " +
                    "enviar_aviso INTEGER DEFAULT 0, " +
                    "duracao INTEGER DEFAULT 0, " +
                    "inicio NUMERIC DEFAULT 0" +
                    ");"
            )
        }
    }
}
