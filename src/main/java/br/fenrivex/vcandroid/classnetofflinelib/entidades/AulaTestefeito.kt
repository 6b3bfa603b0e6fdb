package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

/**
 * Row of the AulaTestefeito table, the answer given to one exercise object of a screen; each
 * property maps to the column of the same name, and the defaults match the column defaults.
 */
class AulaTestefeito {

    /**
     * Properties follow the column types: Int for INTEGER, Long for NUMERIC, Double for REAL and
     * String for TEXT. A new property needs a column in criarTabela, a check in alterarTabela and
     * a line in clone_2.
     */
    var id_local: Int = 0
    var id_projeto: Long = 0
    var id_aluno: Long = 0
    /**
     * Text properties start empty rather than null, like the TEXT column defaults.
     */
    var codigo_aluno: String = ""
    var codigo_aula: String = ""
    var tela: String = ""
    var tipoobj: Long = 0
    var indice: Int = 0
    var indice_par: Int = 0
    var indice_obj: Int = 0
    var peso: Double = 0.0
    /**
     * Score of the answer: the weight for a right answer, 0 for a wrong one, -1 when it was not
     * scored.
     */
    var certoerrado: Double = 0.0
    var indice_soltar: Int = 0
    var pendente: Int = 0
    var resposta: String = ""
    var textopreenchido: String = ""
    var alternativa_selecionada: Int = 0
    var preenchimento: String = ""
    var unicode: Int = 0
    var id_tela: Long = 0

    /**
     * Returns a new object with every field copied; the fields are numbers and Strings, so the
     * copy shares nothing that can change.
     */
    fun clone_2(): AulaTestefeito {
        // Each property is copied by hand. A property left out here keeps its default in the copy,
        // so certoerrado would read 0.0 instead of -1.
        val copia = AulaTestefeito()
        copia.id_local = id_local
        copia.id_projeto = id_projeto
        copia.id_aluno = id_aluno
        copia.codigo_aluno = codigo_aluno
        copia.codigo_aula = codigo_aula
        copia.tela = tela
        copia.tipoobj = tipoobj
        copia.indice = indice
        copia.indice_par = indice_par
        copia.indice_obj = indice_obj
        copia.peso = peso
        copia.certoerrado = certoerrado
        copia.indice_soltar = indice_soltar
        copia.pendente = pendente
        copia.resposta = resposta
        copia.textopreenchido = textopreenchido
        copia.alternativa_selecionada = alternativa_selecionada
        copia.preenchimento = preenchimento
        copia.unicode = unicode
        copia.id_tela = id_tela
        return copia
    }

    companion object {

        /**
         * Drops and recreates the table when apagar is true or the table does not exist yet,
         * losing its rows; otherwise only the missing columns are added and the rows are kept.
         */
        fun alterarTabela(db: SQLiteDatabase, apagar: Boolean) {
            if (apagar || !UtilClass.isTableExists(db, "AulaTestefeito")) {
                // IF EXISTS keeps the drop from failing when isTableExists returned false and
                // there is nothing to drop.
                db.execSQL("DROP TABLE IF EXISTS AulaTestefeito;")
                criarTabela(db)
            } else {
                // Only the column names of the cursor are read, so LIMIT 1 is enough and an empty
                // table is checked the same way.
                val cursor = db.rawQuery("SELECT * FROM AulaTestefeito LIMIT 1", null)

                // getColumnIndex returns -1 for a column the existing table lacks.
                if (cursor.getColumnIndex("id_local") == -1) {
                    // ADD COLUMN appends at the end of the table, so on an upgraded table the
                    // column order can differ from criarTabela. Columns must be read by name, not
                    // by position. Rows already present take the DEFAULT, here 0.
                    db.execSQL("ALTER TABLE AulaTestefeito ADD COLUMN id_local INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("id_projeto") == -1) {
                    db.execSQL("ALTER TABLE AulaTestefeito ADD COLUMN id_projeto NUMERIC DEFAULT 0")
                }
                if (cursor.getColumnIndex("id_aluno") == -1) {
                    db.execSQL("ALTER TABLE AulaTestefeito ADD COLUMN id_aluno NUMERIC DEFAULT 0")
                }
                if (cursor.getColumnIndex("codigo_aluno") == -1) {
                    db.execSQL("ALTER TABLE AulaTestefeito ADD COLUMN codigo_aluno TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("codigo_aula") == -1) {
                    db.execSQL("ALTER TABLE AulaTestefeito ADD COLUMN codigo_aula TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("tela") == -1) {
                    db.execSQL("ALTER TABLE AulaTestefeito ADD COLUMN tela TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("tipoobj") == -1) {
                    db.execSQL("ALTER TABLE AulaTestefeito ADD COLUMN tipoobj NUMERIC DEFAULT 0")
                }
                if (cursor.getColumnIndex("indice") == -1) {
                    db.execSQL("ALTER TABLE AulaTestefeito ADD COLUMN indice INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("indice_par") == -1) {
                    db.execSQL("ALTER TABLE AulaTestefeito ADD COLUMN indice_par INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("indice_obj") == -1) {
                    db.execSQL("ALTER TABLE AulaTestefeito ADD COLUMN indice_obj INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("peso") == -1) {
                    db.execSQL("ALTER TABLE AulaTestefeito ADD COLUMN peso REAL DEFAULT 0")
                }
                if (cursor.getColumnIndex("certoerrado") == -1) {
                    // Rows stored before this column existed get certoerrado 0, the value for a
                    // wrong answer, not -1 for an answer that was not scored.
                    db.execSQL("ALTER TABLE AulaTestefeito ADD COLUMN certoerrado REAL DEFAULT 0")
                }
                if (cursor.getColumnIndex("indice_soltar") == -1) {
                    db.execSQL("ALTER TABLE AulaTestefeito ADD COLUMN indice_soltar INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("pendente") == -1) {
                    db.execSQL("ALTER TABLE AulaTestefeito ADD COLUMN pendente INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("resposta") == -1) {
                    db.execSQL("ALTER TABLE AulaTestefeito ADD COLUMN resposta TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("textopreenchido") == -1) {
                    db.execSQL("ALTER TABLE AulaTestefeito ADD COLUMN textopreenchido TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("alternativa_selecionada") == -1) {
                    db.execSQL("ALTER TABLE AulaTestefeito ADD COLUMN alternativa_selecionada INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("preenchimento") == -1) {
                    db.execSQL("ALTER TABLE AulaTestefeito ADD COLUMN preenchimento TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("unicode") == -1) {
                    db.execSQL("ALTER TABLE AulaTestefeito ADD COLUMN unicode INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("id_tela") == -1) {
                    db.execSQL("ALTER TABLE AulaTestefeito ADD COLUMN id_tela NUMERIC DEFAULT 0")
                }

                // Every check above reads this cursor's column list, so it is closed only after
                // the last one.
                cursor.close()
            }
        }

        /**
         * IF NOT EXISTS leaves an existing table untouched; missing columns are added by
         * alterarTabela.
         */
        fun criarTabela(db: SQLiteDatabase) {
            // Names, types and defaults here must match the ALTER statements in alterarTabela, or
            // a fresh install and an upgraded one end up with different tables.
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS AulaTestefeito (" +
                    "id_local INTEGER DEFAULT 0, " +
                    "id_projeto NUMERIC DEFAULT 0, " +
                    "id_aluno NUMERIC DEFAULT 0, " +
                    "codigo_aluno TEXT DEFAULT \"\", " +
                    "codigo_aula TEXT DEFAULT \"\", " +
                    "tela TEXT DEFAULT \"\", " +
                    "tipoobj NUMERIC DEFAULT 0, " +
                    "indice INTEGER DEFAULT 0, " +
                    "indice_par INTEGER DEFAULT 0, " +
                    "indice_obj INTEGER DEFAULT 0, " +
                    "peso REAL DEFAULT 0, " +
                    "certoerrado REAL DEFAULT 0, " +
                    "indice_soltar INTEGER DEFAULT 0, " +
                    "pendente INTEGER DEFAULT 0, " +
                    "resposta TEXT DEFAULT \"\", " +
                    "textopreenchido TEXT DEFAULT \"\", " +
                    "alternativa_selecionada INTEGER DEFAULT 0, " +
                    "preenchimento TEXT DEFAULT \"\", " +
                    "unicode INTEGER DEFAULT 0, " +
                    "id_tela NUMERIC DEFAULT 0" +
                    ");"
            )
        }
    }
}
