/*
 * Maps one AulaTela row (id_local, id_projeto, codigo_tela, sequencia, codigo_aula) and manages
 * that table's schema. alterarTabela adds absent columns to an existing table, or drops and
 * recreates it when apagar is true or the table is missing. criarTabela only creates the table
 * when it is absent. Column names and defaults in both CREATE strings must match the ALTER checks
 * so both paths give one schema.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

class AulaTela {

    var id_local:Int=0
    var id_projeto:Long=0
    var codigo_tela:String=""
    var sequencia:Int=0
    var codigo_aula:String=""

    companion object{

        // Adds any missing columns; recreates the table when apagar is set or it doesn't exist yet
        fun alterarTabela(db:SQLiteDatabase,apagar:Boolean){


            if(!apagar && UtilClass.isTableExists(db,"AulaTela")){

                // Only the cursor's column metadata is used, and getColumnIndex returning -1 marks
                // a missing column.
                val csr:Cursor=db.rawQuery("SELECT * FROM AulaTela LIMIT 1",null)

                if(csr.getColumnIndex("id_local")==-1){
                    db.execSQL("ALTER TABLE AulaTela ADD COLUMN id_local INTEGER DEFAULT 0")
                }

                if(csr.getColumnIndex("id_projeto")==-1){
                    db.execSQL("ALTER TABLE AulaTela ADD COLUMN id_projeto NUMERIC DEFAULT 0")
                }

                if(csr.getColumnIndex("codigo_tela")==-1){
                    // The lowercase type name gives the same TEXT affinity as TEXT, because SQLite
                    // type names ignore case.
                    db.execSQL("ALTER TABLE AulaTela ADD COLUMN codigo_tela text DEFAULT \"\"")
                }

                if(csr.getColumnIndex("sequencia")==-1){
                    db.execSQL("ALTER TABLE AulaTela ADD COLUMN sequencia INTEGER DEFAULT 0")
                }

                if(csr.getColumnIndex("codigo_aula")==-1){
                    db.execSQL("ALTER TABLE AulaTela ADD COLUMN codigo_aula text DEFAULT \"\"")
                }

                csr.close()

            }else{

                // This discards all existing rows before the table is rebuilt with default-valued
                // columns.
                db.execSQL("DROP TABLE IF EXISTS AulaTela;")
                db.execSQL("CREATE TABLE IF NOT EXISTS AulaTela (id_local INTEGER DEFAULT 0, id_projeto NUMERIC DEFAULT 0, codigo_tela text DEFAULT \"\", sequencia INTEGER DEFAULT 0, codigo_aula text DEFAULT \"\");")
            }
        }

        /**
         * An existing table keeps its current columns here, so older databases need alterarTabela
         * to gain new ones.
         */
        fun criarTabela(db: SQLiteDatabase){
            db.execSQL("CREATE TABLE IF NOT EXISTS AulaTela (id_local INTEGER DEFAULT 0, id_projeto NUMERIC DEFAULT 0, codigo_tela text DEFAULT \"\", sequencia INTEGER DEFAULT 0, codigo_aula text DEFAULT \"\");")
        }
    }
}
