/*
 * Robolectric tests of the Banco SQLite helper on the app's own database. They check four things:
 * creation yields every expected table, rows written through Banco read back unchanged,
 * apagarProjeto clears one project's rows across the tables keyed by id_local, and onUpgrade keeps
 * old rows while adding keys and later columns. Two helpers read the schema straight from SQLite,
 * so the checks do not depend on Banco's own readers. JUnit makes a new test instance per method,
 * so each test gets its own Banco.
 */
package br.fenrivex.vcandroid.classnetofflinelib

import android.content.ContentValues
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Aluno
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Atividades
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Configuracoes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BancoTest {

    private val banco = Banco(RuntimeEnvironment.getApplication())

    /**
     * Table names come from sqlite_master, which also lists SQLite's and Android's own tables, so
     * callers filter out what they don't want.
     */
    private fun tabelas(): List<String> {
        val db = banco.readableDatabase
        val c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)
        val nomes = ArrayList<String>()
        // moveToNext returns false past the last row, so an empty result gives an empty list.
        while (c.moveToNext()) nomes.add(c.getString(0))
        c.close()
        return nomes
    }

    /**
     * Column names come from the cursor's metadata, so they are returned even when the table has
     * no rows. The name is pasted into the SQL, so it must be a real table name such as tabelas
     * returns.
     */
    private fun colunas(tabela: String): List<String> {
        val c = banco.readableDatabase.rawQuery("SELECT * FROM $tabela LIMIT 1", null)
        val nomes = c.columnNames.toList()
        c.close()
        return nomes
    }

    @Test
    fun onCreateMakesEveryTable() {
        val esperadas = listOf(
            "Aluno", "Animacoes", "Arrastar", "ArrastarImagens", "ArrastarN", "AulaAtribuida", "AulaFeita",
            "AulaIncompleta", "AulaTela", "AulaTestefeito", "Configuracoes", "Cursos", "CursosAtiv",
            "CursosAtivEnquete", "CursosAtivEnqueteUsu", "CursosAtivForum", "CursosAtivUsu", "CursosAtribuidos",
            "CursosFeitos", "Descricao", "Dissertativa", "FilmesTela", "GirasEfeitos", "ImagensEfeitos", "Liga1",
            "Liga2", "Linhas", "Objcaminho", "Objenunciado", "Objfilme", "Objimagem", "Objlink", "Objsom",
            "Objtexto", "Posicao", "Preenchimentos", "Rotulos", "Servidores", "Soltar", "SoltarImagens", "SoltarN",
            "Tela", "TelaTela", "TestesVest", "TestesVestAlt", "Textos", "VotosIndividuos", "VotosObjetos"
        )
        val criadas = tabelas()
        // Asserting the list of missing names makes a failure show which tables are absent; extra
        // tables don't fail the test.
        assertEquals(emptyList<String>(), esperadas.filter { it !in criadas })
    }

    @Test
    fun startDataRoundTrips() {
        // The returned server must carry a positive id, and lookups by that id and by its link
        // must both find the same row.
        val servidor = banco.iniciarServidores()
        assertTrue(servidor.ser_id > 0)
        assertEquals(servidor.ser_link, banco.getServidores(servidor.ser_id).ser_link)
        assertEquals(servidor.ser_id, banco.getServidores(servidor.ser_link).ser_id)

        val configuracoes = Configuracoes()
        configuracoes.ser_id = servidor.ser_id
        configuracoes.con_proxy_link = "proxy.local"
        configuracoes.con_proxy_porta = 3128
        configuracoes.con_caminho_download = "/sdcard/Download"
        assertTrue(banco.gravarConfiguracoes(configuracoes))
        val lida = banco.getConfiguracoes()
        assertEquals(servidor.ser_id, lida.ser_id)
        assertEquals("proxy.local", lida.con_proxy_link)
        assertEquals(3128, lida.con_proxy_porta)
        assertEquals("/sdcard/Download", lida.con_caminho_download)

        val aluno = Aluno()
        aluno.ser_id = servidor.ser_id
        aluno.codigo = "A1"
        aluno.nome = "Ana"
        aluno.senha = "s"
        // gravarAluno is expected to fill id_aluno_local on the object it is given.
        banco.gravarAluno(aluno)
        assertTrue(aluno.id_aluno_local > 0)
        // The same code, server and institution update the row instead of adding one.
        aluno.nome = "Ana Maria"
        banco.gravarAluno(aluno)
        // getListaAluno may return null; here exactly one row must remain, with the first call's
        // id and the second call's name.
        val alunos = banco.getListaAluno()!!
        assertEquals(1, alunos.size)
        assertEquals(aluno.id_aluno_local, alunos[0].id_aluno_local)
        assertEquals("Ana Maria", alunos[0].nome)
    }

    @Test
    fun apagarProjetoRemovesOnlyThatProjectsRows() {
        val ser = banco.iniciarServidores()
        val db = banco.writableDatabase
        // Two projects of one student, with local ids 1 and 2, and a row of each in every table
        // keyed by id_local.
        for ((idLocal, idProjeto) in listOf(1 to 501L, 2 to 502L)) {
            val d = ContentValues()
            d.put("id_local", idLocal)
            d.put("id_projeto", idProjeto)
            d.put("ser_id", ser.ser_id)
            d.put("id_aluno_local", 7)
            // Each Descricao row maps a project id to its id_local for student 7; apagarProjeto
            // receives project 501 and must resolve it to id_local 1.
            db.insertOrThrow("Descricao", null, d)
        }
        // The project tables are found from the live schema: every table with an id_local column
        // except Descricao (filled above), the Cursos tables and SQLite's own. A new table with
        // id_local is therefore covered without editing the test.
        val projetoTabelas = tabelas().filter {
            it != "Descricao" && !it.startsWith("Cursos") && !it.startsWith("sqlite") && "id_local" in colunas(it)
        }
        for (t in projetoTabelas) for (idLocal in 1..2) {
            val v = ContentValues()
            v.put("id_local", idLocal)
            // Only id_local is set, so the insert relies on every other column of these tables
            // having a default or accepting null.
            db.insertOrThrow(t, null, v)
        }

        val atividade = Atividades()
        atividade.id = 501L
        atividade.ser_id = ser.ser_id
        // Worked case: project 501 on this server for student 7 gives Descricao id_local 1. Every
        // id_local 1 row must go, and every id_local 2 row (project 502) must stay.
        banco.apagarProjeto(atividade, 7)

        val leitura = banco.readableDatabase
        for (t in projetoTabelas + "Descricao") {
            fun conta(idLocal: Int): Int {
                val c = leitura.rawQuery("SELECT COUNT(*) FROM $t WHERE id_local = ?", arrayOf(idLocal.toString()))
                c.moveToNext()
                val n = c.getInt(0)
                c.close()
                return n
            }
            // The table name leads each message, so a failure says which table kept or lost rows.
            assertEquals("$t of the deleted project", 0, conta(1))
            assertEquals("$t of the other project", 1, conta(2))
        }
    }

    @Test
    fun upgradeKeepsRowsOfTablesThatLackTheirKey() {
        // Tables of an older version: no local key and no later columns, one row each.
        val db = banco.writableDatabase
        // Three tables get older, reduced shapes: Cursos and Descricao keep one row but lack their
        // local key, and Servidores has only ser_link and no row.
        db.execSQL("DROP TABLE Cursos")
        db.execSQL("CREATE TABLE Cursos (id_curso NUMERIC DEFAULT 0, titulo TEXT DEFAULT \"\")")
        db.execSQL("INSERT INTO Cursos (id_curso, titulo) VALUES (201, 'Curso antigo')")
        db.execSQL("DROP TABLE Descricao")
        db.execSQL("CREATE TABLE Descricao (id_projeto NUMERIC DEFAULT 0, codigo TEXT DEFAULT \"\")")
        db.execSQL("INSERT INTO Descricao (id_projeto, codigo) VALUES (101, 'DEMO01')")
        db.execSQL("DROP TABLE Servidores")
        db.execSQL("CREATE TABLE Servidores (ser_link TEXT DEFAULT \"\")")

        // onUpgrade is called directly on the open writable connection instead of reopening with a
        // higher version.
        banco.onUpgrade(db, 1, 2)

        // Joins the first row's columns with spaces.
        fun linha(sql: String): String {
            val c = db.rawQuery(sql, null)
            c.moveToNext()
            val r = (0 until c.columnCount).joinToString(" ") { c.getString(it) }
            c.close()
            return r
        }
        // Worked case: the old Cursos row gets local key 1, keeps 201 and its title, and takes 1
        // for permite_baixar; Descricao likewise gets id_local 1 and tentativas 1.
        assertEquals("1 201 Curso antigo 1", linha("SELECT id_curso_local, id_curso, titulo, permite_baixar FROM Cursos"))
        assertEquals("1 101 DEMO01 1", linha("SELECT id_local, id_projeto, codigo, tentativas FROM Descricao"))
        // A new query text: the connection keeps "LIMIT 1" prepared with the old columns.
        val c = db.rawQuery("SELECT * FROM Servidores LIMIT 0", null)
        // ser_id must come first, ahead of the old ser_link, with the institution columns after
        // it.
        assertEquals(listOf("ser_id", "ser_link", "ser_id_instituicao", "ser_nome_instituicao", "ser_maximo_aluno_instituicao"),
            c.columnNames.toList())
        c.close()
    }
}
