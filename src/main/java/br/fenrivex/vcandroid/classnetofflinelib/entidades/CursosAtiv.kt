/*
 * CursosAtiv models one row of the local CursosAtiv SQLite table, with properties named after its
 * columns, and its companion creates and migrates that table. alterarTabela keeps an existing
 * table and appends any missing column with the type and default from criarTabela. When apagar is
 * true or the table is absent, it drops the table and recreates it empty instead. Unlike Cursos,
 * the table declares no primary key, so every column, id_curso_local included, can be added with
 * ALTER TABLE and no rebuild path is needed.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

import java.util.Calendar
import java.util.Date

/**
 * Holds values only; no method here reads or writes a row.
 */
class CursosAtiv {
    /**
     * Here this is a plain INTEGER DEFAULT 0 column with no key or uniqueness, so several rows may
     * share a value.
     */
    var id_curso_local  : Int   = 0
    var id_ativ         : Long  = 0
    var id_curso        : Long  = 0
    var sequencia       : Long  = 0
    var tipoativ        : Int   = 0
    var id_projeto      : Long  = 0
    var codprojeto      : String= ""
    var texto           : String= ""
    var url             : String= ""
    var titulo          : String= ""
    var largura         : Long  = 0
    var altura          : Long  = 0
    /**
     * The three dates default to construction time in memory, while their NUMERIC columns default
     * to 0.
     */
    var datalimite      : Date  = Date(Calendar.getInstance().timeInMillis)
    var dataprevista    : Date  = Date(Calendar.getInstance().timeInMillis)
    var computar_nota   : Int   = 0
    /**
     * The only fractional field; it is stored in a REAL column, the other numbers in INTEGER or
     * NUMERIC ones.
     */
    var peso_bonus      : Double= 0.0
    var obrigatorio     : Int   = 0
    var tempo_estimado  : Int   = 0
    var formato_envio   : Int   = 0
    var datafim         : Date  = Date(Calendar.getInstance().timeInMillis)

    companion object{
        // apagar true always discards stored activities; false with an existing table preserves
        // every row.
        fun alterarTabela( db:SQLiteDatabase, apagar:Boolean ){
            if( !apagar && UtilClass.isTableExists(db, "CursosAtiv") ){
                // A one-row query used only for its column names, which are present even when the
                // table is empty; the cursor reflects the table before any ALTER below.
                var cursor  = db.rawQuery( "SELECT * FROM CursosAtiv LIMIT 1", null )

                // ATUALIZAR BANCO COM NOVOS CAMPOS
                if( cursor.getColumnIndex("id_curso_local") == -1 ){
                    // With no primary key constraint this column can be appended directly, and
                    // existing rows get 0.
                    db.execSQL("ALTER TABLE CursosAtiv ADD COLUMN id_curso_local INTEGER DEFAULT 0")
                }
                if( cursor.getColumnIndex("id_ativ") == -1 ){
                    db.execSQL("ALTER TABLE CursosAtiv ADD COLUMN id_ativ NUMERIC DEFAULT 0")
                }
                if( cursor.getColumnIndex("id_curso") == -1 ){
                    db.execSQL("ALTER TABLE CursosAtiv ADD COLUMN id_curso NUMERIC DEFAULT 0")
                }
                if( cursor.getColumnIndex("sequencia") == -1 ){
                    db.execSQL("ALTER TABLE CursosAtiv ADD COLUMN sequencia NUMERIC DEFAULT 0")
                }
                if( cursor.getColumnIndex("tipoativ") == -1 ){
                    db.execSQL("ALTER TABLE CursosAtiv ADD COLUMN tipoativ INTEGER DEFAULT 0")
                }
                if( cursor.getColumnIndex("id_projeto") == -1 ){
                    db.execSQL("ALTER TABLE CursosAtiv ADD COLUMN id_projeto NUMERIC DEFAULT 0")
                }
                if( cursor.getColumnIndex("codprojeto") == -1 ){
                    db.execSQL("ALTER TABLE CursosAtiv ADD COLUMN codprojeto TEXT DEFAULT \"\"")
                }
                if( cursor.getColumnIndex("texto") == -1 ){
                    db.execSQL("ALTER TABLE CursosAtiv ADD COLUMN texto TEXT DEFAULT \"\"")
                }
                if( cursor.getColumnIndex("url") == -1 ){
                    db.execSQL("ALTER TABLE CursosAtiv ADD COLUMN url TEXT DEFAULT \"\"")
                }
                if( cursor.getColumnIndex("titulo") == -1 ){
                    db.execSQL("ALTER TABLE CursosAtiv ADD COLUMN titulo TEXT DEFAULT \"\"")
                }
                if( cursor.getColumnIndex("largura") == -1 ){
                    db.execSQL("ALTER TABLE CursosAtiv ADD COLUMN largura NUMERIC DEFAULT 0")
                }
                if( cursor.getColumnIndex("altura") == -1 ){
                    db.execSQL("ALTER TABLE CursosAtiv ADD COLUMN altura NUMERIC DEFAULT 0")
                }
                if( cursor.getColumnIndex("datalimite") == -1 ){
                    db.execSQL("ALTER TABLE CursosAtiv ADD COLUMN datalimite NUMERIC DEFAULT 0")
                }
                if( cursor.getColumnIndex("dataprevista") == -1 ){
                    db.execSQL("ALTER TABLE CursosAtiv ADD COLUMN dataprevista NUMERIC DEFAULT 0")
                }
                if( cursor.getColumnIndex("computar_nota") == -1 ){
                    db.execSQL("ALTER TABLE CursosAtiv ADD COLUMN computar_nota INTEGER DEFAULT 0")
                }
                if( cursor.getColumnIndex("peso_bonus") == -1 ){
                    // REAL keeps fractional weights such as 0.5 intact.
                    db.execSQL("ALTER TABLE CursosAtiv ADD COLUMN peso_bonus REAL DEFAULT 0")
                }
                if( cursor.getColumnIndex("obrigatorio") == -1 ){
                    db.execSQL("ALTER TABLE CursosAtiv ADD COLUMN obrigatorio INTEGER DEFAULT 0")
                }
                if( cursor.getColumnIndex("tempo_estimado") == -1 ){
                    db.execSQL("ALTER TABLE CursosAtiv ADD COLUMN tempo_estimado INTEGER DEFAULT 0")
                }
                if( cursor.getColumnIndex("formato_envio") == -1 ){
                    db.execSQL("ALTER TABLE CursosAtiv ADD COLUMN formato_envio INTEGER DEFAULT 0")
                }
                if( cursor.getColumnIndex("datafim") == -1 ){
                    // The last check; a column later added to criarTabela needs its own block
                    // here, or upgraded tables will lack it.
                    db.execSQL("ALTER TABLE CursosAtiv ADD COLUMN datafim NUMERIC DEFAULT 0")
                }
                // Closed only on this path; the else branch opens no cursor.
                cursor.close()
            }
            else{
                // Dropping first means the CREATE IF NOT EXISTS that follows always builds the
                // current schema.
                db.execSQL("DROP TABLE IF EXISTS CursosAtiv;")
                db.execSQL("CREATE TABLE IF NOT EXISTS CursosAtiv (id_curso_local INTEGER DEFAULT 0, id_ativ NUMERIC DEFAULT 0, id_curso NUMERIC DEFAULT 0, sequencia NUMERIC DEFAULT 0, tipoativ INTEGER DEFAULT 0, id_projeto NUMERIC DEFAULT 0, codprojeto TEXT DEFAULT \"\", texto TEXT DEFAULT \"\", url TEXT DEFAULT \"\", titulo TEXT DEFAULT \"\", largura NUMERIC DEFAULT 0, altura NUMERIC DEFAULT 0, datalimite NUMERIC DEFAULT 0, dataprevista NUMERIC DEFAULT 0, computar_nota INTEGER DEFAULT 0, peso_bonus REAL DEFAULT 0, obrigatorio INTEGER DEFAULT 0, tempo_estimado INTEGER DEFAULT 0, formato_envio INTEGER DEFAULT 0, datafim NUMERIC DEFAULT 0)")
            }
        }//fun alterarTabela

        // Does nothing to an existing table, even one missing newer columns; alterarTabela adds
        // those.
        fun criarTabela(db:SQLiteDatabase){
            db.execSQL("CREATE TABLE IF NOT EXISTS CursosAtiv (id_curso_local INTEGER DEFAULT 0, id_ativ NUMERIC DEFAULT 0, id_curso NUMERIC DEFAULT 0, sequencia NUMERIC DEFAULT 0, tipoativ INTEGER DEFAULT 0, id_projeto NUMERIC DEFAULT 0, codprojeto TEXT DEFAULT \"\", texto TEXT DEFAULT \"\", url TEXT DEFAULT \"\", titulo TEXT DEFAULT \"\", largura NUMERIC DEFAULT 0, altura NUMERIC DEFAULT 0, datalimite NUMERIC DEFAULT 0, dataprevista NUMERIC DEFAULT 0, computar_nota INTEGER DEFAULT 0, peso_bonus REAL DEFAULT 0, obrigatorio INTEGER DEFAULT 0, tempo_estimado INTEGER DEFAULT 0, formato_envio INTEGER DEFAULT 0, datafim NUMERIC DEFAULT 0)")
        }
    }
}
