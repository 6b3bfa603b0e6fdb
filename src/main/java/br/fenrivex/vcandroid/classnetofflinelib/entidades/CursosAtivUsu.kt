/*
 * Keeps one stored record of a student's work on an activity, and creates or upgrades the SQLite
 * table CursosAtivUsu that stores it. alterarTabela drops and rebuilds the table when apagar is
 * true or the table is absent. Otherwise it checks the current column set through one cursor and
 * appends any of the eight columns that are missing, each with a default. criarTabela builds the
 * same schema only when the table is absent. Both CREATE statements and the ALTER checks must stay
 * in step.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

import java.util.Calendar
import java.util.Date

class CursosAtivUsu {
    
    var id_curso_local:Int = 0
    var id_ativ:Long= 0
    var id_aluno:Long= 0
    /**
     * Stored in an INTEGER column that defaults to 0.
     */
    var pendente:Int= 0
    /**
     * The object starts with the current time, but the column defaults to 0, so a row written
     * without ultimadata reads 0.
     */
    var ultimadata:Date = Date(Calendar.getInstance().timeInMillis)
    var arquivoenviado:String= ""
    /**
     * REAL column; rows that predate the column read 0.0 after the upgrade.
     */
    var nota:Double=0.0
    /**
     * INTEGER column defaulting to 0, so an upgraded row shows 0 minutes until written again.
     */
    var total_minutos:Int=0

    companion object {
        // Recreates the table when asked to or when it is missing; otherwise adds any missing columns
        fun alterarTabela(db: SQLiteDatabase, apagar: Boolean) {
            // A true apagar wipes every stored record, as does a first run where the table is
            // absent.
            if ((apagar) || (!UtilClass.isTableExists(
                    db,
                    "CursosAtivUsu"
                ))
            ) {
                db.execSQL("DROP TABLE IF EXISTS CursosAtivUsu;")
                // Always creates, since the drop just above removed any earlier table.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS CursosAtivUsu (" +
                            "id_curso_local INTEGER DEFAULT 0, " +
                            "id_ativ NUMERIC DEFAULT 0, " +
                            "id_aluno NUMERIC DEFAULT 0, " +
                            "pendente INTEGER DEFAULT 0, " +
                            "ultimadata NUMERIC DEFAULT 0, " +
                            "arquivoenviado TEXT DEFAULT \"\", " +
                            "nota REAL DEFAULT 0, " +
                            "total_minutos INTEGER DEFAULT 0" +
                            ")"
                )
            } else {
                // Only the result's column names matter; they come back even for an empty table.
                val cursor: Cursor = db.rawQuery("SELECT * FROM CursosAtivUsu LIMIT 1", null)
                // -1 means the column is absent; after ADD COLUMN, rows already stored take the
                // DEFAULT, here 0.
                if (cursor.getColumnIndex("id_curso_local") == -1) {
                    db.execSQL(
                        "ALTER TABLE " + "CursosAtivUsu" + " ADD COLUMN " + "id_curso_local INTEGER DEFAULT 0"
                    )
                }
                if (cursor.getColumnIndex("id_ativ") == -1) {
                    db.execSQL(
                        "ALTER TABLE " + "CursosAtivUsu" + " ADD COLUMN " + "id_ativ NUMERIC DEFAULT 0"
                    )
                }
                if (cursor.getColumnIndex("id_aluno") == -1) {
                    db.execSQL(
                        "ALTER TABLE " + "CursosAtivUsu" + " ADD COLUMN " + "id_aluno NUMERIC DEFAULT 0"
                    )
                }
                if (cursor.getColumnIndex("pendente") == -1) {
                    db.execSQL(
                        "ALTER TABLE " + "CursosAtivUsu" + " ADD COLUMN " + "pendente INTEGER DEFAULT 0"
                    )
                }
                if (cursor.getColumnIndex("ultimadata") == -1) {
                    db.execSQL(
                        "ALTER TABLE " + "CursosAtivUsu" + " ADD COLUMN " + "ultimadata NUMERIC DEFAULT 0"
                    )
                }
                if (cursor.getColumnIndex("arquivoenviado") == -1) {
                    db.execSQL(
                        "ALTER TABLE " + "CursosAtivUsu" + " ADD COLUMN " + "arquivoenviado TEXT DEFAULT \"\""
                    )
                }
                // An existing row gets nota 0 once this column is added.
                if (cursor.getColumnIndex("nota") == -1) {
                    db.execSQL(
                        "ALTER TABLE " + "CursosAtivUsu" + " ADD COLUMN " + "nota REAL DEFAULT 0"
                    )
                }
                if (cursor.getColumnIndex("total_minutos") == -1) {
                    db.execSQL(
                        "ALTER TABLE " + "CursosAtivUsu" + " ADD COLUMN " + "total_minutos INTEGER DEFAULT 0"
                    )
                }

                // Closed after every check, since all eight read the column set from this one
                // cursor.
                cursor.close()
            }
        }

        /**
         * Skipped entirely when the table exists, so missing columns are only added through
         * alterarTabela.
         */
        fun criarTabela(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS CursosAtivUsu (" +
                        "id_curso_local INTEGER DEFAULT 0, " +
                        "id_ativ NUMERIC DEFAULT 0, " +
                        "id_aluno NUMERIC DEFAULT 0, " +
                        "pendente INTEGER DEFAULT 0, " +
                        "ultimadata NUMERIC DEFAULT 0, " +
                        "arquivoenviado TEXT DEFAULT \"\", "+
                        "nota REAL DEFAULT 0, "+
                        "total_minutos INTEGER DEFAULT 0" +
                        ")"
            )
        }
    }
}
