/*
 * Models one server record (a link plus an institution id, name and student maximum) and manages
 * the SQLite "Servidores" table that stores these records. alterarTabela either rebuilds the table
 * or upgrades an existing one by adding missing columns, while criarTabela only creates it when
 * absent. The column defaults in the SQL match the field defaults here.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

import java.util.ArrayList

class Servidores {

    var ser_id = 0

    var ser_id_instituicao: Long = 0

    var ser_link = ""

    var ser_nome_instituicao = ""

    var ser_maximo_aluno_instituicao = 2


    companion object {
        fun alterarTabela(db: SQLiteDatabase, apagar: Boolean) {

            // Rebuilds when the caller asks for a wipe or the table is absent, so the DROP is a
            // no-op in the second case.
            if (apagar || !UtilClass.isTableExists(db, "Servidores")) {

                db.execSQL("DROP TABLE IF EXISTS Servidores;")
                db.execSQL("CREATE TABLE IF NOT EXISTS Servidores (ser_id INTEGER PRIMARY KEY AUTOINCREMENT, ser_link TEXT DEFAULT \"\", ser_id_instituicao NUMERIC DEFAULT 0, ser_nome_instituicao TEXT DEFAULT \"\", ser_maximo_aluno_instituicao INTEGER DEFAULT 2);")

            } else {

                // Existing table: recreate it when the id column is missing, otherwise add any missing columns
                val cursor = db.rawQuery("SELECT * FROM Servidores LIMIT 1", null)

                // getColumnIndex returns -1 for a column the query did not return, and SELECT *
                // reports every current column.
                if (cursor.getColumnIndex("ser_id") == -1) {

                    db.execSQL("DROP TABLE IF EXISTS Servidores;",)
                    db.execSQL("CREATE TABLE IF NOT EXISTS Servidores (ser_id INTEGER PRIMARY KEY AUTOINCREMENT, ser_link TEXT DEFAULT \"\", ser_id_instituicao NUMERIC DEFAULT 0, ser_nome_instituicao TEXT DEFAULT \"\", ser_maximo_aluno_instituicao INTEGER DEFAULT 2);")
                    // Closed before the early return so the cursor is not left open.
                    cursor.close()
                    return

                }


                if (cursor.getColumnIndex("ser_link") == -1) {

                    // Existing rows get the column's default, so old records read back an empty
                    // link.
                    db.execSQL("ALTER TABLE Servidores ADD COLUMN ser_link TEXT DEFAULT \"\"",)


                }

                if (cursor.getColumnIndex("ser_id_instituicao") == -1) {

                    db.execSQL("ALTER TABLE Servidores ADD COLUMN ser_id_instituicao NUMERIC DEFAULT 0",)


                }

                if (cursor.getColumnIndex("ser_nome_instituicao") == -1) {

                    db.execSQL("ALTER TABLE Servidores ADD COLUMN ser_nome_instituicao TEXT DEFAULT \"\"",)


                }

                if (cursor.getColumnIndex("ser_maximo_aluno_instituicao") == -1) {

                    // Default 2 matches ser_maximo_aluno_instituicao's field default.
                    db.execSQL("ALTER TABLE Servidores ADD COLUMN ser_maximo_aluno_instituicao INTEGER DEFAULT 2",)


                }

                cursor.close()
            }
        }

        /**
         * Never drops or alters, so an existing table with missing columns is left as is.
         */
        fun criarTabela(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE IF NOT EXISTS Servidores (ser_id INTEGER PRIMARY KEY AUTOINCREMENT, ser_link TEXT DEFAULT \"\", ser_id_instituicao NUMERIC DEFAULT 0, ser_nome_instituicao TEXT DEFAULT \"\", ser_maximo_aluno_instituicao INTEGER DEFAULT 2);")
        }

        /**
         * Output keeps input order and size, so index i holds the link of element i, and an empty
         * list gives an empty array.
         */
        fun toStringArray(listaServidores: ArrayList<Servidores>): Array<String?> {

            val listaServidoresString = arrayOfNulls<String>(listaServidores.size)

            for (i in 0 until listaServidores.size) {


                listaServidoresString[i] = listaServidores[i].ser_link

            }


            return listaServidoresString
        }
    }
}
