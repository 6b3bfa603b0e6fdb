/*
 * Holds one AulaIncompleta row as mutable fields and keeps the SQLite table of the same name in
 * step with them. The companion's alterarTabela either patches an existing table column by column
 * or drops and rebuilds it. criarTabela only creates the table when it is absent. Both use the
 * same column list and defaults, so adding a field means adding it to both CREATE strings and
 * adding one more ALTER check.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

class AulaIncompleta {
    var id_local:Int=0
    var id_projeto:Long=0
    var id_aluno:Long=0
    var codigo_aula:String=""
    var codigo_aluno:String=""
    var sequencia:Int=0
    var tela:String=""
    var id_tela:Long=0


    companion object{

        // Adds any missing columns; recreates the table when apagar is set or it doesn't exist yet
        fun alterarTabela(db:SQLiteDatabase,apagar:Boolean){


            if(!apagar && UtilClass.isTableExists(db,"AulaIncompleta")){

                // The LIMIT 1 query is read only for its column names, never for its rows.
                // getColumnIndex returns -1 for any name the table lacks.
                val csr:Cursor=db.rawQuery("SELECT * FROM AulaIncompleta LIMIT 1",null)

                // Every check reads the same cursor, opened before any ALTER runs. Each check is
                // independent, so a table lacking both tela and id_tela gains tela first and then
                // id_tela.
                if(csr.getColumnIndex("id_local")==-1){
                    db.execSQL("ALTER TABLE AulaIncompleta ADD COLUMN id_local INTEGER DEFAULT 0")
                }

                if(csr.getColumnIndex("id_projeto")==-1){
                    db.execSQL("ALTER TABLE AulaIncompleta ADD COLUMN id_projeto NUMERIC DEFAULT 0")
                }

                if(csr.getColumnIndex("id_aluno")==-1){
                    db.execSQL("ALTER TABLE AulaIncompleta ADD COLUMN id_aluno NUMERIC DEFAULT 0")
                }

                if(csr.getColumnIndex("codigo_aula")==-1){
                    db.execSQL("ALTER TABLE AulaIncompleta ADD COLUMN codigo_aula TEXT DEFAULT \"\"")
                }

                if(csr.getColumnIndex("codigo_aluno")==-1){
                    db.execSQL("ALTER TABLE AulaIncompleta ADD COLUMN codigo_aluno TEXT DEFAULT \"\"")
                }

                if(csr.getColumnIndex("sequencia")==-1){
                    db.execSQL("ALTER TABLE AulaIncompleta ADD COLUMN sequencia INTEGER DEFAULT 0")
                }

                if(csr.getColumnIndex("tela")==-1){
                    db.execSQL("ALTER TABLE AulaIncompleta ADD COLUMN tela TEXT DEFAULT \"\"")
                }

                if(csr.getColumnIndex("id_tela")==-1){
                    db.execSQL("ALTER TABLE AulaIncompleta ADD COLUMN id_tela NUMERIC DEFAULT 0")
                }

                // The cursor is closed only after the last check, because each check reads it.
                csr.close()

            }else{

                // With apagar true, this drops every stored row. The IF NOT EXISTS on the next
                // line then never skips, since the table was just removed.
                db.execSQL("DROP TABLE IF EXISTS AulaIncompleta;")
                db.execSQL("CREATE TABLE IF NOT EXISTS AulaIncompleta (id_local INTEGER DEFAULT 0, id_projeto NUMERIC DEFAULT 0, id_aluno NUMERIC DEFAULT 0, codigo_aula TEXT DEFAULT \"\", codigo_aluno TEXT DEFAULT \"\", sequencia INTEGER DEFAULT 0, tela TEXT DEFAULT \"\", id_tela NUMERIC DEFAULT 0);")
            }
        }

        /**
         * Unlike alterarTabela, this leaves an existing table untouched even when its columns
         * differ from the fields above.
         */
        fun criarTabela(db: SQLiteDatabase){
            db.execSQL("CREATE TABLE IF NOT EXISTS AulaIncompleta (id_local INTEGER DEFAULT 0, id_projeto NUMERIC DEFAULT 0, id_aluno NUMERIC DEFAULT 0, codigo_aula TEXT DEFAULT \"\", codigo_aluno TEXT DEFAULT \"\", sequencia INTEGER DEFAULT 0, tela TEXT DEFAULT \"\", id_tela NUMERIC DEFAULT 0);")
        }
    }
}
