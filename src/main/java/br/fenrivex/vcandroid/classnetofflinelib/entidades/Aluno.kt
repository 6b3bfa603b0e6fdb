/*
 * Describes a student record and keeps the local SQLite table Aluno in step with it. Each property
 * of Aluno mirrors a column of the same name, and the companion object holds the schema work.
 * criarTabela creates the table only when it is absent, while alterarTabela either rebuilds it
 * from scratch or adds whichever columns an older copy lacks. The three CREATE statements, the
 * ALTER list and the properties must therefore change together. toStringArray turns a list of
 * loaded students into an array of their codigo values, in list order.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * Plain holder with mutable properties defaulting to zero, an empty string or "0", matching the
 * column defaults, so an unfilled object looks like a row inserted with no values.
 */
class Aluno {
    /**
     * Numeric ids are held as Long to match the NUMERIC columns; a fresh object has all of them at
     * 0, the same value the table stores when a column is left out of an insert.
     */
    var id_aluno:Long = 0
    var id_instituicao:Long = 0
    var id_serie:Long = 0
    var id_classe_inf:Long = 0
    var id_classe:Long = 0
    /**
     * This is the value toStringArray collects for each student.
     */
    var codigo: String = ""
    var serie: String = ""
    var escola: String = ""
    var nome: String = ""
    /**
     * Starts at the moment the object is built, read from Calendar, while the column default is 0,
     * so a row inserted without a date and an object built without one do not agree.
     */
    var data_de_nascimento: Date = Date(Calendar.getInstance().timeInMillis)
    var classe_colegio: String =""
    var codigo_classe_informatica: String =""
    var telefone: String =""
    var endereco: String =""
    var cidade: String =""
    var estado: String =""
    var pais: String =""
    var bairro: String =""
    var cep: String =""
    var foto: String =""
    var email: String =""
    var tela_aluno: String =""
    var site: String =""
    var pasta_aluno: String =""
    var senha: String =""
    /**
     * Coordinates are kept as text and default to "0" both here and in the latitude and longitude
     * column defaults.
     */
    var latitude: String ="0"
    var longitude: String ="0"
    var sexo: String =""
    var autocadastro: Int = 0
    var ddd: String =""
    var celular: String =""
    /**
     * Mirrors the table's autoincrement primary key, which SQLite assigns on insert starting from
     * 1, so the default 0 matches no stored row.
     */
    var id_aluno_local: Int = 0
    var ser_id:Int=0
    companion object{
        /**
         * Brings the Aluno table to the current schema. With apagar true, or when
         * UtilClass.isTableExists returns false, the table is dropped and recreated empty.
         * Otherwise the existing columns are read and only the missing ones are added, keeping
         * stored rows. The one exception is a table without id_aluno_local, which is rebuilt and
         * loses its rows.
         */
        fun alterarTabela(db: SQLiteDatabase, apagar: Boolean){

            if (apagar || !UtilClass.isTableExists(db,"Aluno")) {
                // Dropping first makes apagar a real reset: CREATE TABLE IF NOT EXISTS on its own
                // would leave an existing table and its rows untouched.
                db.execSQL("DROP TABLE IF EXISTS Aluno;")
                // Same column list as criarTabela and the rebuild below. Keep the three statements
                // identical, or a table made by one path will differ from a table made by another.
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS Aluno (" +
                                "id_aluno_local INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                "ser_id INTEGER DEFAULT 0, " +
                                "id_aluno NUMERIC DEFAULT 0, " +
                                "id_instituicao NUMERIC DEFAULT 0, " +
                                "id_serie NUMERIC DEFAULT 0, " +
                                "id_classe_inf NUMERIC DEFAULT 0, " +
                                "id_classe NUMERIC DEFAULT 0, " +
                                "codigo TEXT DEFAULT \"\", " +
                                "serie TEXT DEFAULT \"\", " +
                                "escola TEXT DEFAULT \"\", " +
                                "nome TEXT DEFAULT \"\", " +
                                "data_de_nascimento NUMERIC DEFAULT 0, " +
                                "classe_colegio TEXT DEFAULT \"\", " +
                                "codigo_classe_informatica TEXT DEFAULT \"\", " +
                                "telefone TEXT DEFAULT \"\", " +
                                "endereco TEXT DEFAULT \"\", " +
                                "cidade TEXT DEFAULT \"\", " +
                                "estado TEXT DEFAULT \"\", " +
                                "pais TEXT DEFAULT \"\", " +
                                "bairro TEXT DEFAULT \"\", " +
                                "cep TEXT DEFAULT \"\", " +
                                "foto TEXT DEFAULT \"\", " +
                                "email TEXT DEFAULT \"\", " +
                                "tela_aluno TEXT DEFAULT \"\", " +
                                "site TEXT DEFAULT \"\", " +
                                "pasta_aluno TEXT DEFAULT \"\", " +
                                "senha TEXT DEFAULT \"\", " +
                                "latitude TEXT DEFAULT \"0\", " +
                                "longitude TEXT DEFAULT \"0\", " +
                                "sexo TEXT DEFAULT \"\", " +
                                "autocadastro INTEGER DEFAULT 0, " +
                                "ddd TEXT DEFAULT \"\", " +
                                "celular TEXT DEFAULT \"\");")
            }else{
                // LIMIT 1 keeps the query cheap. Only the cursor's column names are used, and they
                // are present even when the table has no rows, so an empty table is checked the
                // same way as a filled one.
                val cursor = db.rawQuery("SELECT * FROM Aluno LIMIT 1", null)
                // getColumnIndex returns -1 for an absent column. The key is tested first and
                // handled by rebuilding because SQLite's ALTER TABLE ADD COLUMN cannot add a
                // PRIMARY KEY column, so an old table lacking id_aluno_local cannot be patched in
                // place.
                if (cursor.getColumnIndex("id_aluno_local") == -1) {
                    db.execSQL("DROP TABLE IF EXISTS Aluno;")
                    db.execSQL(
                            "CREATE TABLE IF NOT EXISTS Aluno (" +
                                    "id_aluno_local INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                    "ser_id INTEGER DEFAULT 0, " +
                                    "id_aluno NUMERIC DEFAULT 0, " +
                                    "id_instituicao NUMERIC DEFAULT 0, " +
                                    "id_serie NUMERIC DEFAULT 0, " +
                                    "id_classe_inf NUMERIC DEFAULT 0, " +
                                    "id_classe NUMERIC DEFAULT 0, " +
                                    "codigo TEXT DEFAULT \"\", " +
                                    "serie TEXT DEFAULT \"\", " +
                                    "escola TEXT DEFAULT \"\", " +
                                    "nome TEXT DEFAULT \"\", " +
                                    "data_de_nascimento NUMERIC DEFAULT 0, " +
                                    "classe_colegio TEXT DEFAULT \"\", " +
                                    "codigo_classe_informatica TEXT DEFAULT \"\", " +
                                    "telefone TEXT DEFAULT \"\", " +
                                    "endereco TEXT DEFAULT \"\", " +
                                    "cidade TEXT DEFAULT \"\", " +
                                    "estado TEXT DEFAULT \"\", " +
                                    "pais TEXT DEFAULT \"\", " +
                                    "bairro TEXT DEFAULT \"\", " +
                                    "cep TEXT DEFAULT \"\", " +
                                    "foto TEXT DEFAULT \"\", " +
                                    "email TEXT DEFAULT \"\", " +
                                    "tela_aluno TEXT DEFAULT \"\", " +
                                    "site TEXT DEFAULT \"\", " +
                                    "pasta_aluno TEXT DEFAULT \"\", " +
                                    "senha TEXT DEFAULT \"\", " +
                                    "latitude TEXT DEFAULT \"0\", " +
                                    "longitude TEXT DEFAULT \"0\", " +
                                    "sexo TEXT DEFAULT \"\", " +
                                    "autocadastro INTEGER DEFAULT 0, " +
                                    "ddd TEXT DEFAULT \"\", " +
                                    "celular TEXT DEFAULT \"\");")
                    // The recreated table already has every column; the cursor still describes the old one
                    cursor.close()
                    return
                }
                // Each of these checks adds one absent column with the same type and default as in
                // the CREATE statement, and SQLite gives existing rows that default. For example,
                // a table missing sexo and ddd ends with both columns holding an empty string in
                // every old row. Columns already present are left alone, so running this again
                // changes nothing.
                if (cursor.getColumnIndex("ser_id") == -1) {
                    db.execSQL("ALTER TABLE Aluno ADD COLUMN ser_id INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("id_aluno") == -1) {
                    db.execSQL("ALTER TABLE Aluno ADD COLUMN id_aluno NUMERIC DEFAULT 0")
                }
                if (cursor.getColumnIndex("id_instituicao") == -1) {
                    db.execSQL("ALTER TABLE Aluno ADD COLUMN id_instituicao NUMERIC DEFAULT 0")
                }
                if (cursor.getColumnIndex("id_serie") == -1) {
                    db.execSQL("ALTER TABLE Aluno ADD COLUMN id_serie NUMERIC DEFAULT 0")
                }
                if (cursor.getColumnIndex("id_classe_inf") == -1) {
                    db.execSQL("ALTER TABLE Aluno ADD COLUMN id_classe_inf NUMERIC DEFAULT 0")
                }
                if (cursor.getColumnIndex("id_classe") == -1) {
                    db.execSQL("ALTER TABLE Aluno ADD COLUMN id_classe NUMERIC DEFAULT 0")
                }
                if (cursor.getColumnIndex("codigo") == -1) {
                    db.execSQL("ALTER TABLE Aluno ADD COLUMN codigo TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("serie") == -1) {
                    db.execSQL("ALTER TABLE Aluno ADD COLUMN serie TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("escola") == -1) {
                    db.execSQL("ALTER TABLE Aluno ADD COLUMN escola TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("nome") == -1) {
                    db.execSQL("ALTER TABLE Aluno ADD COLUMN nome TEXT DEFAULT \"\"")
                }
                // The birth date column is NUMERIC with default 0, so rows stored before it
                // existed read back as 0 rather than a real date.
                if (cursor.getColumnIndex("data_de_nascimento") == -1) {
                    db.execSQL("ALTER TABLE Aluno ADD COLUMN data_de_nascimento NUMERIC DEFAULT 0")
                }
                if (cursor.getColumnIndex("classe_colegio") == -1) {
                    db.execSQL("ALTER TABLE Aluno ADD COLUMN classe_colegio TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("codigo_classe_informatica") == -1) {
                    db.execSQL("ALTER TABLE Aluno ADD COLUMN codigo_classe_informatica TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("telefone") == -1) {
                    db.execSQL("ALTER TABLE Aluno ADD COLUMN telefone TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("endereco") == -1) {
                    db.execSQL("ALTER TABLE Aluno ADD COLUMN endereco TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("cidade") == -1) {
                    db.execSQL("ALTER TABLE Aluno ADD COLUMN cidade TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("estado") == -1) {
                    db.execSQL("ALTER TABLE Aluno ADD COLUMN estado TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("pais") == -1) {
                    db.execSQL("ALTER TABLE Aluno ADD COLUMN pais TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("bairro") == -1) {
                    db.execSQL("ALTER TABLE Aluno ADD COLUMN bairro TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("cep") == -1) {
                    db.execSQL("ALTER TABLE Aluno ADD COLUMN cep TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("foto") == -1) {
                    db.execSQL("ALTER TABLE Aluno ADD COLUMN foto TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("email") == -1) {
                    db.execSQL("ALTER TABLE Aluno ADD COLUMN email TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("tela_aluno") == -1) {
                    db.execSQL("ALTER TABLE Aluno ADD COLUMN tela_aluno TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("site") == -1) {
                    db.execSQL("ALTER TABLE Aluno ADD COLUMN site TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("pasta_aluno") == -1) {
                    db.execSQL("ALTER TABLE Aluno ADD COLUMN pasta_aluno TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("senha") == -1) {
                    db.execSQL("ALTER TABLE Aluno ADD COLUMN senha TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("latitude") == -1) {
                    db.execSQL("ALTER TABLE Aluno ADD COLUMN latitude TEXT DEFAULT \"0\"")
                }
                if (cursor.getColumnIndex("longitude") == -1) {
                    db.execSQL("ALTER TABLE Aluno ADD COLUMN longitude TEXT DEFAULT \"0\"")
                }
                if (cursor.getColumnIndex("sexo") == -1) {
                    db.execSQL("ALTER TABLE Aluno ADD COLUMN sexo TEXT DEFAULT \"\"")
                }
                // autocadastro is added as INTEGER with default 0, so older rows read back as 0
                // here.
                if (cursor.getColumnIndex("autocadastro") == -1) {
                    db.execSQL("ALTER TABLE Aluno ADD COLUMN autocadastro INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("ddd") == -1) {
                    db.execSQL("ALTER TABLE Aluno ADD COLUMN ddd TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("celular") == -1) {
                    db.execSQL("ALTER TABLE Aluno ADD COLUMN celular TEXT DEFAULT \"\"")
                }
                // Closed only after every check, since each getColumnIndex call reads this
                // cursor's column list. The early-return path closes it separately.
                cursor.close()
            }
        }

        /**
         * Creates the table only when no table named Aluno exists. An existing table with an older
         * layout is left as it is, so schema upgrades must go through alterarTabela.
         */
        fun criarTabela(db: SQLiteDatabase){
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS Aluno (" +
                            "id_aluno_local INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "ser_id INTEGER DEFAULT 0, " +
                            "id_aluno NUMERIC DEFAULT 0, " +
                            "id_instituicao NUMERIC DEFAULT 0, " +
                            "id_serie NUMERIC DEFAULT 0, " +
                            "id_classe_inf NUMERIC DEFAULT 0, " +
                            "id_classe NUMERIC DEFAULT 0, " +
                            "codigo TEXT DEFAULT \"\", " +
                            "serie TEXT DEFAULT \"\", " +
                            "escola TEXT DEFAULT \"\", " +
                            "nome TEXT DEFAULT \"\", " +
                            "data_de_nascimento NUMERIC DEFAULT 0, " +
                            "classe_colegio TEXT DEFAULT \"\", " +
                            "codigo_classe_informatica TEXT DEFAULT \"\", " +
                            "telefone TEXT DEFAULT \"\", " +
                            "endereco TEXT DEFAULT \"\", " +
                            "cidade TEXT DEFAULT \"\", " +
                            "estado TEXT DEFAULT \"\", " +
                            "pais TEXT DEFAULT \"\", " +
                            "bairro TEXT DEFAULT \"\", " +
                            "cep TEXT DEFAULT \"\", " +
                            "foto TEXT DEFAULT \"\", " +
                            "email TEXT DEFAULT \"\", " +
                            "tela_aluno TEXT DEFAULT \"\", " +
                            "site TEXT DEFAULT \"\", " +
                            "pasta_aluno TEXT DEFAULT \"\", " +
                            "senha TEXT DEFAULT \"\", " +
                            "latitude TEXT DEFAULT \"0\", " +
                            "longitude TEXT DEFAULT \"0\", " +
                            "sexo TEXT DEFAULT \"\", " +
                            "autocadastro INTEGER DEFAULT 0, " +
                            "ddd TEXT DEFAULT \"\", " +
                            "celular TEXT DEFAULT \"\");")
        }

        /**
         * Builds an array the same length as the list, where element i holds the codigo of the
         * i-th student. For example, a list of three students gives an array of three codes in the
         * same order, and an empty list gives an empty array. Although the type allows nulls,
         * every slot is filled, because each codigo is a non-null String that defaults to an empty
         * string.
         */
        fun toStringArray(listaAluno:ArrayList<Aluno>): Array<String?> {
            val retorno = arrayOfNulls<String>(listaAluno.size)
            for(i in listaAluno.indices){
                retorno[i]= listaAluno[i].codigo
            }
            return retorno
        }
    }

}
