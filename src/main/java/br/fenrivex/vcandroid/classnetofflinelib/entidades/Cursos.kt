/*
 * Cursos models one row of the local Cursos SQLite table as mutable fields named after its
 * columns, and its companion owns that table's schema. criarTabela creates the table only when it
 * is absent. alterarTabela either brings an existing table up to the current schema or drops and
 * recreates it empty. Migration reads a single-row cursor only to learn the existing column names,
 * then either rebuilds the whole table or appends each missing column with the type and default
 * used by criarTabela. The CREATE statement appears in both methods, so a schema change needs both
 * edits plus a matching ADD COLUMN check.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

import java.util.Calendar
import java.util.Date

/**
 * A plain holder with no database code of its own; every property has a default, so a new instance
 * is usable before any column is read.
 */
class Cursos {
    /**
     * Matches the INTEGER PRIMARY KEY AUTOINCREMENT column, so SQLite assigns its value on insert.
     */
    var id_curso_local          : Int    = 0
    var ser_id                  : Int    = 0
    var status                  : Int    = 0
    var id_aluno_local          : Int    = 0
    var status_online           : Int    = 0
    var id_curso                : Long   = 0
    var id_instituicao          : Long   = 0
    var id_autor                : Long   = 0
    var formaexecucao           : Int    = 0
    var publico                 : Int    = 0
    var tiponota                : Int    = 0
    var automatricula           : Int    = 0
    var pago                    : Int    = 0
    var instituicao             : String = ""
    var codigo                  : String = ""
    var titulo                  : String = ""
    /**
     * Both dates default to the instant the object is built, whereas the table columns inicio and
     * fim default to 0.
     */
    var inicio                  : Date   =  Date(Calendar.getInstance().timeInMillis)
    var fim                     : Date   =  Date(Calendar.getInstance().timeInMillis)
    var path_curso              : String = ""
    var senha_auto              : String = ""
    var permite_baixar          : Int    = 1 // PERMITE BAIXAR CURSO. 1=Sim(Padrão), 0=Não

    companion object{
        /**
         * Values for tiponota; the column default 0 equals TIPO_NOTA_0_100.
         */
        const val TIPO_NOTA_0_100         = 0
        const val TIPO_NOTA_0_10          = 1
        const val TIPO_NOTA_SOMA_PESOS    = 2

        /**
         * With apagar false and the table present, existing rows are kept and only the schema
         * changes; otherwise the table is dropped and recreated empty.
         */
        fun alterarTabela( db:SQLiteDatabase, apagar:Boolean ){
            if( !apagar && UtilClass.isTableExists(db, "Cursos") ){
                // LIMIT 1 still yields the column names on an empty table, and getColumnIndex
                // returns -1 for any name the table lacks. The cursor keeps the column set from
                // before migration, which is why each check below tests a different column.
                var cursor  = db.rawQuery( "SELECT * FROM Cursos LIMIT 1", null )

                // ATUALIZAR BANCO COM NOVOS CAMPOS
                if( cursor.getColumnIndex("id_curso_local") == -1 ) {
                    // SQLite rejects ADD COLUMN with PRIMARY KEY, so a table lacking
                    // id_curso_local is rebuilt with the current schema and its rows are copied.
                    db.execSQL("ALTER TABLE Cursos RENAME TO Cursos_antigo")
                    // Runs after the rename, so IF NOT EXISTS finds no Cursos and builds the
                    // current schema.
                    criarTabela(db)
                    // LIMIT 0 returns no rows, only the new table's column names.
                    val novo    = db.rawQuery( "SELECT * FROM Cursos LIMIT 0", null )
                    // Only columns present in both tables are copied. For example, old columns
                    // ser_id, titulo and sigla, with a new table lacking sigla, give "ser_id,
                    // titulo": sigla is dropped, id_curso_local is numbered by AUTOINCREMENT and
                    // every other column takes its default.
                    val colunas = cursor.columnNames.filter { novo.getColumnIndex(it) != -1 }.joinToString(", ")
                    novo.close()
                    // Using the same list on both sides keeps source and target columns in
                    // matching order.
                    db.execSQL("INSERT INTO Cursos ($colunas) SELECT $colunas FROM Cursos_antigo")
                    db.execSQL("DROP TABLE Cursos_antigo")
                    // The rebuilt table already has every column.
                    cursor.close()
                    // Returning also skips the checks below, which would read the old table's
                    // cursor.
                    return
                }
                // Each missing column is added with the type and default from criarTabela, so
                // older rows read those defaults.
                if( cursor.getColumnIndex("ser_id") == -1 ) {
                    db.execSQL("ALTER TABLE Cursos ADD COLUMN ser_id INTEGER DEFAULT 0")
                }
                if( cursor.getColumnIndex("status") == -1 ) {
                    db.execSQL("ALTER TABLE Cursos ADD COLUMN status INTEGER DEFAULT 0")
                }
                if( cursor.getColumnIndex("instituicao") == -1 ) {
                    db.execSQL("ALTER TABLE Cursos ADD COLUMN instituicao TEXT DEFAULT \"\"")
                }
                if( cursor.getColumnIndex("id_aluno_local") == -1 ) {
                    db.execSQL("ALTER TABLE Cursos ADD COLUMN id_aluno_local INTEGER DEFAULT 0")
                }
                if( cursor.getColumnIndex("status_online") == -1 ) {
                    db.execSQL("ALTER TABLE Cursos ADD COLUMN status_online INTEGER DEFAULT 0")
                }
                if( cursor.getColumnIndex("id_curso") == -1 ) {
                    db.execSQL("ALTER TABLE Cursos ADD COLUMN id_curso NUMERIC DEFAULT 0")
                }
                if( cursor.getColumnIndex("id_instituicao") == -1 ){
                    db.execSQL("ALTER TABLE Cursos ADD COLUMN id_instituicao NUMERIC DEFAULT 0")
                }
                if( cursor.getColumnIndex("id_autor") == -1 ){
                    db.execSQL("ALTER TABLE Cursos ADD COLUMN id_autor NUMERIC DEFAULT 0")
                }
                if( cursor.getColumnIndex("codigo") == -1 ){
                    db.execSQL("ALTER TABLE Cursos ADD COLUMN codigo TEXT DEFAULT \"\"")
                }
                if( cursor.getColumnIndex("titulo") == -1 ){
                    db.execSQL("ALTER TABLE Cursos ADD COLUMN titulo TEXT DEFAULT \"\"")
                }
                if( cursor.getColumnIndex("inicio") == -1 ){
                    db.execSQL("ALTER TABLE Cursos ADD COLUMN inicio NUMERIC DEFAULT 0")
                }
                if( cursor.getColumnIndex("fim") == -1 ){
                    db.execSQL("ALTER TABLE Cursos ADD COLUMN fim NUMERIC DEFAULT 0")
                }
                if( cursor.getColumnIndex("formaexecucao") == -1 ){
                    db.execSQL("ALTER TABLE Cursos ADD COLUMN formaexecucao INTEGER DEFAULT 0")
                }
                if( cursor.getColumnIndex("publico") == -1 ){
                    db.execSQL("ALTER TABLE Cursos ADD COLUMN publico INTEGER DEFAULT 0")
                }
                if( cursor.getColumnIndex("tiponota") == -1 ){
                    db.execSQL("ALTER TABLE Cursos ADD COLUMN tiponota INTEGER DEFAULT 0")
                }
                if( cursor.getColumnIndex("path_curso") == -1 ){
                    db.execSQL("ALTER TABLE Cursos ADD COLUMN path_curso TEXT DEFAULT \"\"")
                }
                if( cursor.getColumnIndex("automatricula") == -1 ){
                    db.execSQL("ALTER TABLE Cursos ADD COLUMN automatricula INTEGER DEFAULT 0")
                }
                if( cursor.getColumnIndex("pago") == -1 ){
                    db.execSQL("ALTER TABLE Cursos ADD COLUMN pago INTEGER DEFAULT 0")
                }
                if( cursor.getColumnIndex("senha_auto") == -1 ){
                    db.execSQL("ALTER TABLE Cursos ADD COLUMN senha_auto TEXT DEFAULT \"\"")
                }
                if( cursor.getColumnIndex("permite_baixar") == -1 ){
                    // Default 1 matches the property default, so rows that predate this column
                    // count as allowed to download.
                    db.execSQL("ALTER TABLE Cursos ADD COLUMN permite_baixar INTEGER DEFAULT 1")
                }
                cursor.close()
            }
            else{
                // Reached when apagar is true or the table is missing; DROP IF EXISTS does nothing
                // for a missing table, and any stored courses are lost when apagar is true.
                db.execSQL("DROP TABLE IF EXISTS Cursos;")
                db.execSQL("CREATE TABLE IF NOT EXISTS Cursos (id_curso_local INTEGER PRIMARY KEY AUTOINCREMENT, ser_id INTEGER DEFAULT 0, status INTEGER DEFAULT 0, instituicao TEXT DEFAULT \"\", id_aluno_local INTEGER DEFAULT 0, status_online INTEGER DEFAULT 0, id_curso NUMERIC DEFAULT 0, id_instituicao NUMERIC DEFAULT 0, id_autor NUMERIC DEFAULT 0, codigo TEXT DEFAULT \"\", titulo TEXT DEFAULT \"\", inicio NUMERIC DEFAULT 0, fim NUMERIC DEFAULT 0, formaexecucao INTEGER DEFAULT 0, publico INTEGER DEFAULT 0, tiponota INTEGER DEFAULT 0, path_curso TEXT DEFAULT \"\", automatricula INTEGER DEFAULT 0, pago INTEGER DEFAULT 0, senha_auto TEXT DEFAULT \"\", permite_baixar INTEGER DEFAULT 1);")
            }
        }//fun alterarTabela

        /**
         * Leaves an existing table untouched, including one missing newer columns; alterarTabela
         * adds those.
         */
        fun criarTabela(db:SQLiteDatabase){
            db.execSQL("CREATE TABLE IF NOT EXISTS Cursos (id_curso_local INTEGER PRIMARY KEY AUTOINCREMENT, ser_id INTEGER DEFAULT 0, status INTEGER DEFAULT 0, instituicao TEXT DEFAULT \"\", id_aluno_local INTEGER DEFAULT 0, status_online INTEGER DEFAULT 0, id_curso NUMERIC DEFAULT 0, id_instituicao NUMERIC DEFAULT 0, id_autor NUMERIC DEFAULT 0, codigo TEXT DEFAULT \"\", titulo TEXT DEFAULT \"\", inicio NUMERIC DEFAULT 0, fim NUMERIC DEFAULT 0, formaexecucao INTEGER DEFAULT 0, publico INTEGER DEFAULT 0, tiponota INTEGER DEFAULT 0, path_curso TEXT DEFAULT \"\", automatricula INTEGER DEFAULT 0, pago INTEGER DEFAULT 0, senha_auto TEXT DEFAULT \"\", permite_baixar INTEGER DEFAULT 1);")
        }
    }
}
