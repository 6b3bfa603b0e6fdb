// Stand-in for the school portal, for local runs and tests: the portal's database. Each instance is a
// fresh in-memory H2 database in MySQL mode, made from sql/schema.sql and sql/seed.sql, on which the
// servlets of PortalServidor run the app's SQL.
package portal

import java.io.Closeable
import java.io.File
import java.math.BigDecimal
import java.sql.Connection
import java.sql.PreparedStatement
import java.sql.ResultSet
import java.sql.Timestamp
import java.sql.Types
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.Properties
import java.util.concurrent.atomic.AtomicInteger

import org.json.JSONArray
import org.json.JSONObject

/**
 * The portal's database. One connection, used by one request at a time; closing it drops the
 * database.
 */
class PortalBanco(pasta: File) : Closeable {

    private val conexao: Connection = org.h2.Driver().connect(
        "jdbc:h2:mem:portal${contador.incrementAndGet()};MODE=MySQL;DATABASE_TO_LOWER=TRUE;" +
                "CASE_INSENSITIVE_IDENTIFIERS=TRUE;IGNORECASE=TRUE", Properties()
    )

    init {
        conexao.createStatement().use { st ->
            // What the app's SQL uses and H2 lacks: MySQL's DATE_FORMAT (the forum query).
            st.execute("CREATE ALIAS DATE_FORMAT FOR 'portal.PortalBanco.dateFormat'")
            for (arquivo in listOf("schema.sql", "seed.sql")) {
                val caminho = File(pasta, "sql/$arquivo").absolutePath.replace("'", "''")
                st.execute("RUNSCRIPT FROM '$caminho' CHARSET 'UTF-8'")
            }
        }
    }

    /**
     * Runs one query and gives its rows, each an array of cells (see [celula]). Parameters, if any,
     * are bound in order.
     */
    @Synchronized
    fun consulta(sql: String, vararg parametros: Any?): JSONArray {
        conexao.prepareStatement(sql).use { ps ->
            parametros.forEachIndexed { i, p -> ps.setObject(i + 1, p) }
            ps.executeQuery().use { rs ->
                val md = rs.metaData
                val linhas = JSONArray()
                while (rs.next()) {
                    val linha = JSONArray()
                    for (c in 1..md.columnCount) linha.put(celula(rs, c, md.getColumnType(c)))
                    linhas.put(linha)
                }
                return linhas
            }
        }
    }

    /** Runs an INSERT, UPDATE or DELETE with parameters; gives the count of rows it touched. */
    @Synchronized
    fun atualiza(sql: String, vararg parametros: Any?): Int {
        conexao.prepareStatement(sql).use { ps ->
            parametros.forEachIndexed { i, p -> ps.setObject(i + 1, p) }
            return ps.executeUpdate()
        }
    }

    /**
     * Runs the commands of SqlExecuta's `cmdparam`, in order and all in one transaction: each is
     * [op, table, columns, types, values, where], every text in hex of its UTF-8 bytes (numbers
     * as JSON numbers; where is "" for none). Gives, per command, the ids that an insert generated
     * (empty for the others, and for all when [retornaId] is false).
     */
    @Synchronized
    fun executa(cmdparam: JSONArray, retornaId: Boolean): JSONArray {
        val ids = JSONArray()
        conexao.autoCommit = false
        try {
            for (i in 0 until cmdparam.length()) {
                val cmd = cmdparam.getJSONArray(i)
                val op = deHex(cmd.getString(0)).trim().lowercase(Locale.ROOT)
                val tabela = nome(deHex(cmd.getString(1)))
                val colunas = lista(cmd.optJSONArray(2)).map { nome(deHex(it as String)) }
                val tipos = lista(cmd.optJSONArray(3)).map { deHex(it as String).trim().lowercase(Locale.ROOT) }
                val valores = lista(cmd.optJSONArray(4))
                val onde = deHex(cmd.optString(5, "")).trim()
                val condicao = if (onde.isEmpty()) "" else " WHERE $onde"
                if (tipos.size != colunas.size || valores.size != colunas.size)
                    throw IllegalArgumentException("comando ${i + 1}: colunas, tipos e valores em números diferentes")
                val sql = when (op) {
                    "insert" -> "INSERT INTO $tabela (${colunas.joinToString(", ")}) VALUES (${colunas.joinToString(", ") { "?" }})"
                    "update" -> "UPDATE $tabela SET ${colunas.joinToString(", ") { "$it = ?" }}$condicao"
                    "delete" -> "DELETE FROM $tabela$condicao"
                    else -> throw IllegalArgumentException("comando ${i + 1}: operação desconhecida '$op'")
                }
                val identidade = if (op == "insert" && retornaId) colunaIdentidade(tabela) else null
                val ps = if (identidade != null) conexao.prepareStatement(sql, arrayOf(identidade))
                         else conexao.prepareStatement(sql)
                ps.use {
                    for (j in colunas.indices) parametro(ps, j + 1, tipos[j], valores[j])
                    ps.executeUpdate()
                    val gerados = JSONArray()
                    if (identidade != null) ps.generatedKeys.use { rs -> while (rs.next()) gerados.put(rs.getLong(1)) }
                    ids.put(gerados)
                }
            }
            conexao.commit()
        } catch (e: Exception) {
            conexao.rollback()
            throw e
        } finally {
            conexao.autoCommit = true
        }
        return ids
    }

    /**
     * Whether usu/pwd may use the portal: the guest account "visitante" (whatever its password), or
     * a student whose code is usu and whose stored SHA-1 is pwd, of the institution if one is given.
     */
    fun autentica(usu: String, pwd: String, idInstituicao: Long): Boolean {
        if (usu == "visitante") return true
        return idAluno(usu, pwd, idInstituicao) != null
    }

    /** The id of the student with this code and password SHA-1 (and institution, if not 0), or null. */
    fun idAluno(usu: String, pwd: String, idInstituicao: Long): Long? {
        val linhas = if (idInstituicao > 0)
            consulta("SELECT id_aluno FROM aluno WHERE codigo = ? AND LOWER(senha) = LOWER(?) AND id_instituicao = ?",
                usu, pwd, idInstituicao)
        else
            consulta("SELECT id_aluno FROM aluno WHERE codigo = ? AND LOWER(senha) = LOWER(?)", usu, pwd)
        return if (linhas.length() > 0) linhas.getJSONArray(0).getLong(0) else null
    }

    override fun close() {
        conexao.close()
    }

    /** The table's identity column (lower case), or null when it has none. */
    private fun colunaIdentidade(tabela: String): String? {
        val linhas = consulta(
            "SELECT column_name FROM information_schema.columns WHERE LOWER(table_name) = LOWER(?) " +
                    "AND is_identity = 'YES'", tabela)
        return if (linhas.length() > 0) linhas.getJSONArray(0).getString(0) else null
    }

    /** Binds one value of a cmdparam command by its type: int, long, double, string, date or blob. */
    private fun parametro(ps: PreparedStatement, i: Int, tipo: String, valor: Any?) {
        when (tipo) {
            "int" -> numero(valor)?.let { ps.setInt(i, it.toInt()) } ?: ps.setNull(i, Types.INTEGER)
            "long" -> numero(valor)?.let { ps.setLong(i, it.toLong()) } ?: ps.setNull(i, Types.BIGINT)
            "double" -> numero(valor)?.let { ps.setDouble(i, it.toDouble()) } ?: ps.setNull(i, Types.DOUBLE)
            "string" -> if (valor == null || valor == JSONObject.NULL) ps.setNull(i, Types.VARCHAR)
                        else ps.setString(i, if (valor is Number) valor.toString() else deHex(valor.toString()))
            "date" -> {
                val texto = if (valor == null || valor == JSONObject.NULL) "" else deHex(valor.toString()).trim()
                if (texto.isEmpty()) ps.setNull(i, Types.TIMESTAMP) else ps.setTimestamp(i, data(texto))
            }
            "blob" -> if (valor == null || valor == JSONObject.NULL) ps.setNull(i, Types.BLOB)
                      else ps.setBytes(i, bytesDeHex(valor.toString()))
            else -> throw IllegalArgumentException("tipo desconhecido '$tipo'")
        }
    }

    companion object {
        private val contador = AtomicInteger()
        private val NOME = Regex("[A-Za-z_][A-Za-z0-9_]*")

        /**
         * MySQL's DATE_FORMAT(date, format) for H2, registered as a Java function alias: %Y %y %m %c
         * %d %e %H %k %h %I %l %i %s %S %f %p %T %r %j %M %b %W %a and %%; any other %x gives x.
         */
        @JvmStatic
        fun dateFormat(data: Timestamp?, formato: String?): String? {
            if (data == null || formato == null) return null
            val c = Calendar.getInstance()
            c.time = data
            val meses = arrayOf("January", "February", "March", "April", "May", "June", "July", "August",
                "September", "October", "November", "December")
            val dias = arrayOf("Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday")
            val hora12 = (c.get(Calendar.HOUR_OF_DAY) + 11) % 12 + 1
            val s = StringBuilder()
            var i = 0
            while (i < formato.length) {
                val ch = formato[i]
                if (ch != '%' || i + 1 == formato.length) {
                    s.append(ch); i++; continue
                }
                // MySQL also has %D, %U, %u, %V, %v, %w, %X and %x (%w is the weekday, 0 for
                // Sunday). Here they fall to the else branch and give just the letter.
                s.append(when (val f = formato[i + 1]) {
                    'Y' -> "%04d".format(c.get(Calendar.YEAR))
                    'y' -> "%02d".format(c.get(Calendar.YEAR) % 100)
                    'm' -> "%02d".format(c.get(Calendar.MONTH) + 1)
                    'c' -> (c.get(Calendar.MONTH) + 1).toString()
                    'd' -> "%02d".format(c.get(Calendar.DAY_OF_MONTH))
                    'e' -> c.get(Calendar.DAY_OF_MONTH).toString()
                    'H' -> "%02d".format(c.get(Calendar.HOUR_OF_DAY))
                    'k' -> c.get(Calendar.HOUR_OF_DAY).toString()
                    'h', 'I' -> "%02d".format(hora12)
                    'l' -> hora12.toString()
                    'i' -> "%02d".format(c.get(Calendar.MINUTE))
                    's', 'S' -> "%02d".format(c.get(Calendar.SECOND))
                    'f' -> "%06d".format(data.nanos / 1000)
                    'p' -> if (c.get(Calendar.HOUR_OF_DAY) < 12) "AM" else "PM"
                    'T' -> "%02d:%02d:%02d".format(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND))
                    'r' -> "%02d:%02d:%02d %s".format(hora12, c.get(Calendar.MINUTE), c.get(Calendar.SECOND),
                        if (c.get(Calendar.HOUR_OF_DAY) < 12) "AM" else "PM")
                    'j' -> "%03d".format(c.get(Calendar.DAY_OF_YEAR))
                    'M' -> meses[c.get(Calendar.MONTH)]
                    'b' -> meses[c.get(Calendar.MONTH)].substring(0, 3)
                    'W' -> dias[c.get(Calendar.DAY_OF_WEEK) - 1]
                    'a' -> dias[c.get(Calendar.DAY_OF_WEEK) - 1].substring(0, 3)
                    else -> f.toString()
                })
                i += 2
            }
            return s.toString()
        }

        /** The text whose UTF-8 bytes the hex string holds (UtilClass.toHex undone); "" stays "". */
        fun deHex(hex: String): String = String(bytesDeHex(hex), Charsets.UTF_8)

        fun bytesDeHex(hex: String): ByteArray {
            val h = hex.trim()
            if (h.length % 2 != 0 || !h.all { Character.digit(it, 16) >= 0 })
                throw IllegalArgumentException("valor fora de hexadecimal: '$hex'")
            return ByteArray(h.length / 2) { ((Character.digit(h[2 * it], 16) shl 4) + Character.digit(h[2 * it + 1], 16)).toByte() }
        }

        /**
         * A cell as the app reads it with getInt/getLong/getDouble/getString: numbers as JSON
         * numbers, dates as MySQL writes them (yyyy-MM-dd HH:mm:ss), binary as UTF-8 text; NULL as
         * 0 in a numeric column and "" in any other, since org.json's getters throw on null.
         */
        private fun celula(rs: ResultSet, c: Int, tipo: Int): Any {
            when (tipo) {
                Types.TINYINT, Types.SMALLINT, Types.INTEGER, Types.BIGINT -> {
                    val v = rs.getLong(c)
                    return if (rs.wasNull()) 0 else v
                }
                Types.BOOLEAN, Types.BIT -> {
                    val v = rs.getBoolean(c)
                    return if (rs.wasNull() || !v) 0 else 1
                }
                Types.DECIMAL, Types.NUMERIC -> {
                    val v: BigDecimal = rs.getBigDecimal(c) ?: return 0
                    return if (v.signum() == 0 || v.stripTrailingZeros().scale() <= 0) v.toLong() else v.toDouble()
                }
                Types.REAL, Types.FLOAT, Types.DOUBLE -> {
                    val v = rs.getDouble(c)
                    return if (rs.wasNull()) 0 else v
                }
                Types.DATE -> return rs.getDate(c)?.let { SimpleDateFormat("yyyy-MM-dd").format(it) } ?: ""
                Types.TIME -> return rs.getTime(c)?.let { SimpleDateFormat("HH:mm:ss").format(it) } ?: ""
                Types.TIMESTAMP, Types.TIMESTAMP_WITH_TIMEZONE ->
                    return rs.getTimestamp(c)?.let { SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(it) } ?: ""
                Types.BLOB, Types.BINARY, Types.VARBINARY, Types.LONGVARBINARY ->
                    return rs.getBytes(c)?.let { String(it, Charsets.UTF_8) } ?: ""
                else -> return rs.getString(c) ?: ""
            }
        }

        /** A cmdparam number: a JSON number, or hex text of one; null for "" or JSON null. */
        private fun numero(valor: Any?): Number? = when (valor) {
            null, JSONObject.NULL -> null
            is Number -> valor
            else -> deHex(valor.toString()).trim().let { if (it.isEmpty()) null else BigDecimal(it) }
        }

        /** A cmdparam date, as the app writes them: dd/MM/yyyy HH:mm:ss or dd/MM/yyyy (or ISO). */
        private fun data(texto: String): Timestamp {
            for (formato in listOf("dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")) {
                val sdf = SimpleDateFormat(formato)
                sdf.isLenient = false
                val pos = ParsePosition(0)
                val d = sdf.parse(texto, pos)
                if (d != null && pos.index == texto.length) return Timestamp(d.time)
            }
            throw IllegalArgumentException("data inválida: '$texto'")
        }

        private fun nome(texto: String): String {
            val n = texto.trim()
            if (!NOME.matches(n)) throw IllegalArgumentException("nome inválido: '$texto'")
            return n
        }

        private fun lista(a: JSONArray?): List<Any?> = if (a == null) emptyList() else (0 until a.length()).map { a.opt(it) }
    }
}
