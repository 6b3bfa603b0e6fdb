// Stand-in for the school portal, for local runs and tests: the servlets the app calls
// (<ser_link>servlet/<Name>) and the files it opens (<ser_link>arquivos/...), served on 127.0.0.1
// by the JDK's HttpServer over a fresh PortalBanco at each start. Not part of the app.
package portal

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.file.Files
import java.text.SimpleDateFormat
import java.util.Properties
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

import org.json.JSONArray
import org.json.JSONObject

/**
 * The portal. [start] binds 127.0.0.1 (port 0: any free one) and gives the port; [link] is then
 * the ser_link to put in the app's settings. [pasta] is stubs/portal: sql/ seeds the database,
 * arquivos/ is served as is, pacotes/<codigo>/ holds the files of each project or course package.
 */
class PortalServidor(private val pasta: File = pastaPadrao()) {

    private var servidor: HttpServer? = null
    private var executor: ExecutorService? = null
    private var banco: PortalBanco? = null
    private var temporaria: File? = null
    private var porta = 0
    private var chat: ChatServidor? = null
    private var entrada: ChatPorta? = null

    @Synchronized
    fun start(port: Int = 0): Int {
        stop()
        banco = PortalBanco(pasta)
        temporaria = Files.createTempDirectory("portal-").toFile()
        // The servlets on a port of their own; ChatPorta takes the portal's port and passes
        // each connection to them or to the chat (<ser_link>chatvc).
        val s = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
        s.createContext(PREFIXO) { atender(it) }
        executor = Executors.newCachedThreadPool { r -> Thread(r, "portal").apply { isDaemon = true } }
        s.executor = executor
        s.start()
        servidor = s
        chat = ChatServidor(banco!!)
        entrada = ChatPorta(port, s.address.port, chat!!.iniciar())
        porta = entrada!!.porta
        return porta
    }

    @Synchronized
    fun stop() {
        entrada?.stop()
        chat?.stop(1000)
        entrada = null
        chat = null
        servidor?.stop(0)
        executor?.shutdownNow()
        banco?.close()
        temporaria?.deleteRecursively()
        servidor = null
        executor = null
        banco = null
        temporaria = null
    }

    /** The ser_link of the running portal: http://127.0.0.1:<port>/classnet/. */
    fun link(): String = "http://127.0.0.1:$porta$PREFIXO"

    private fun atender(troca: HttpExchange) {
        try {
            val caminho = troca.requestURI.path.removePrefix(PREFIXO)
            when {
                caminho.startsWith("servlet/") -> servlet(troca, caminho.removePrefix("servlet/"))
                caminho.startsWith("arquivos/") -> arquivo(troca, caminho.removePrefix("arquivos/"))
                else -> responder(troca, 404, "não encontrado: $caminho".toByteArray(), "text/plain; charset=utf-8")
            }
        } catch (e: Exception) {
            try {
                responder(troca, 500, (e.message ?: e.toString()).toByteArray(), "text/plain; charset=utf-8")
            } catch (_: Exception) {
            }
        } finally {
            troca.close()
        }
    }

    private fun servlet(troca: HttpExchange, nome: String) {
        val corpo = troca.requestBody.readBytes()
        val resposta = try {
            if (nome == "GravaArquivoProj") {
                gravaArquivoProj(arquivoEnviado(corpo, troca.requestHeaders.getFirst("Content-Type")))
            } else {
                val pedido = JSONObject(String(corpo, Charsets.UTF_8).ifBlank { "{}" })
                // Parameters also sent in the query string (TesteEspacoInst) count when the body lacks them.
                troca.requestURI.rawQuery?.split("&")?.forEach { par ->
                    val chave = URLDecoder.decode(par.substringBefore("="), "UTF-8")
                    if (chave.isNotEmpty() && !pedido.has(chave))
                        pedido.put(chave, URLDecoder.decode(par.substringAfter("=", ""), "UTF-8"))
                }
                when (nome) {
                    "SqlConsulta" -> sqlConsulta(pedido)
                    "SqlConsultaMultipla" -> sqlConsultaMultipla(pedido)
                    "SqlExecuta" -> sqlExecuta(pedido)
                    "TesteEspacoInst" -> testeEspacoInst(pedido)
                    "BaixarArquivosMultiplos" -> baixarArquivosMultiplos(pedido)
                    else -> {
                        responder(troca, 404, erro("servlet desconhecido: $nome").toString().toByteArray(),
                            "application/json; charset=utf-8")
                        return
                    }
                }
            }
        } catch (e: Exception) {
            val mensagem = e.message ?: e.toString()
            // BaixarArquivosMultiplos answers with a plain status text; the others with status.codigo.
            if (nome == "BaixarArquivosMultiplos") JSONObject().put("status", "erro").put("mensagem", mensagem)
            else erro(mensagem)
        }
        responder(troca, 200, resposta.toString().toByteArray(Charsets.UTF_8), "application/json; charset=utf-8")
    }

    /** `pesquisa`: one SQL text. Answers its rows as `linhas`, and again as `resposta`[0]. */
    private fun sqlConsulta(p: JSONObject): JSONObject {
        autorizar(p)
        val linhas = banco!!.consulta(p.getString("pesquisa"))
        return ok().put("linhas", linhas).put("resposta", JSONArray().put(linhas))
    }

    /** `pesquisa`: an array of SQL texts. Answers `consultas`[i].linhas, in the same order. */
    private fun sqlConsultaMultipla(p: JSONObject): JSONObject {
        autorizar(p)
        val pesquisa = p.getJSONArray("pesquisa")
        val consultas = JSONArray()
        for (i in 0 until pesquisa.length()) {
            val linhas = try {
                banco!!.consulta(pesquisa.getString(i))
            } catch (e: Exception) {
                throw IllegalArgumentException("consulta ${i + 1}: ${e.message}", e)
            }
            consultas.put(JSONObject().put("linhas", linhas))
        }
        return ok().put("consultas", consultas)
    }

    /**
     * `cmdparam`: commands run in one transaction (see PortalBanco.executa). Answers the generated
     * ids per command as `cmdretparamid`, and `resposta` {status, id_insert: the last one, or 0}.
     */
    private fun sqlExecuta(p: JSONObject): JSONObject {
        autorizar(p)
        if ((p.optJSONArray("comandos")?.length() ?: 0) > 0)
            throw IllegalArgumentException("comandos sem parâmetros não são aceitos: use cmdparam")
        val ids = banco!!.executa(p.optJSONArray("cmdparam") ?: JSONArray(), p.optInt("retorna_id") == 1)
        var ultimo = 0L
        for (i in 0 until ids.length()) {
            val gerados = ids.getJSONArray(i)
            if (gerados.length() > 0) ultimo = gerados.getLong(gerados.length() - 1)
        }
        return ok().put("cmdretparamid", ids).put("resposta", JSONObject().put("status", "ok").put("id_insert", ultimo))
    }

    /**
     * Whether `total` bytes fit in the institution's upload space (espaco_limite less
     * espaco_usado); with atualiza = 1 they are counted as used, with consulta = 1 it only answers
     * the free space (`espaco_livre`, in bytes, in every ok answer).
     */
    private fun testeEspacoInst(p: JSONObject): JSONObject {
        autorizar(p)
        val idInstituicao = p.optLong("id_instituicao")
        val livre = espacoLivre(idInstituicao)
        val total = p.optLong("total")
        if (p.optInt("consulta") == 1) return ok().put("espaco_livre", livre)
        if (total > livre)
            throw IllegalStateException("Espaço insuficiente na instituição: livres $livre bytes, necessários $total bytes.")
        if (p.optInt("atualiza") == 1)
            banco!!.atualiza("UPDATE instituicao SET espaco_usado = espaco_usado + ? WHERE id_instituicao = ?", total, idInstituicao)
        return ok().put("espaco_livre", livre - (if (p.optInt("atualiza") == 1) total else 0))
    }

    /**
     * The upload: a zip holding descritor.txt ({id_instituicao, usu, pwd, tipousu, path}) and the
     * files, which are kept under `path` (for this run only) and counted in the institution's used
     * space.
     */
    private fun gravaArquivoProj(zip: ByteArray): JSONObject {
        var descritor: JSONObject? = null
        val arquivos = ArrayList<Pair<String, ByteArray>>()
        ZipInputStream(ByteArrayInputStream(zip)).use { z ->
            var entrada: ZipEntry? = z.nextEntry
            while (entrada != null) {
                if (!entrada.isDirectory) {
                    val nome = File(entrada.name).name
                    if (nome == "descritor.txt") descritor = JSONObject(String(z.readBytes(), Charsets.UTF_8))
                    else arquivos.add(nome to z.readBytes())
                }
                entrada = z.nextEntry
            }
        }
        val d = descritor ?: throw IllegalArgumentException("descritor.txt ausente no arquivo enviado")
        autorizar(d)
        if (arquivos.isEmpty()) throw IllegalArgumentException("nenhum arquivo enviado")
        val idInstituicao = d.optLong("id_instituicao")
        val tamanho = arquivos.sumOf { it.second.size.toLong() }
        if (tamanho > espacoLivre(idInstituicao))
            throw IllegalStateException("Espaço insuficiente na instituição.")
        val base = File(temporaria, "enviados").canonicalFile
        val destino = File(base, d.optString("path")).canonicalFile
        if (destino != base && !destino.path.startsWith(base.path + File.separator))
            throw IllegalArgumentException("path fora da pasta da instituição: ${d.optString("path")}")
        destino.mkdirs()
        for ((nome, bytes) in arquivos) FileOutputStream(File(destino, nome)).use { it.write(bytes) }
        banco!!.atualiza("UPDATE instituicao SET espaco_usado = espaco_usado + ? WHERE id_instituicao = ?", tamanho, idInstituicao)
        return ok()
    }

    /**
     * The download link of a project (tipo 0) or course (tipo 1) assigned to the student usu/pwd:
     * pacotes/<codigo>/ zipped (without videos unless baixar_videos), answered as `mensagem`, a
     * path under ser_link. Its status is a plain text: "ok" or "erro".
     */
    private fun baixarArquivosMultiplos(p: JSONObject): JSONObject {
        val idAluno = banco!!.idAluno(p.optString("usu"), p.optString("pwd"), p.optLong("id_instituicao"))
            ?: throw IllegalArgumentException("Usuário ou senha inválidos.")
        val linhas = when (p.optInt("tipo")) {
            0 -> banco!!.consulta("SELECT d.codigo FROM descricao AS d INNER JOIN aula_atribuida AS aa ON " +
                    "aa.id_projeto = d.id_projeto AND aa.id_aluno = ? WHERE d.id_projeto = ?", idAluno, p.optLong("id"))
            1 -> banco!!.consulta("SELECT c.codigo FROM cursos AS c INNER JOIN cursos_atribuidos AS ca ON " +
                    "ca.id_curso = c.id_curso AND ca.id_aluno = ? WHERE c.id_curso = ?", idAluno, p.optLong("id"))
            else -> throw IllegalArgumentException("tipo desconhecido: ${p.opt("tipo")}")
        }
        if (linhas.length() == 0) throw IllegalArgumentException("Atividade ${p.optLong("id")} não atribuída ao aluno.")
        val codigo = linhas.getJSONArray(0).getString(0)
        val origem = File(pasta, "pacotes/$codigo")
        if (!Regex("[A-Za-z0-9_.-]+").matches(codigo) || !origem.isDirectory)
            throw IllegalStateException("O pacote de $codigo não está no portal.")
        val baixarVideos = p.optBoolean("baixar_videos", true)
        val zip = File(temporaria, "baixar/$codigo.zip")
        zip.parentFile.mkdirs()
        ZipOutputStream(FileOutputStream(zip)).use { z ->
            zipar(origem, z, baixarVideos)
            if (p.optInt("tipo") == 1) {
                // A course also carries its rows as curso.db (what BancoCurso reads) and each of its
                // projects (tipoativ 2) as <codprojeto>.zip, made from pacotes/<codprojeto>/.
                val idCurso = p.optLong("id")
                val db = File(temporaria, "baixar/$codigo-curso.db")
                cursoDb(idCurso, db)
                z.putNextEntry(ZipEntry("curso.db"))
                db.inputStream().use { it.copyTo(z) }
                z.closeEntry()
                val projetos = banco!!.consulta("SELECT d.codigo FROM cursos_ativ AS ca INNER JOIN descricao AS d ON " +
                        "d.id_projeto = ca.id_projeto WHERE ca.id_curso = ? AND ca.tipoativ = 2", idCurso)
                for (i in 0 until projetos.length()) {
                    val codprojeto = projetos.getJSONArray(i).getString(0)
                    val pacote = File(pasta, "pacotes/$codprojeto")
                    if (!Regex("[A-Za-z0-9_.-]+").matches(codprojeto) || !pacote.isDirectory)
                        throw IllegalStateException("O pacote de $codprojeto não está no portal.")
                    val interno = ByteArrayOutputStream()
                    ZipOutputStream(interno).use { zipar(pacote, it, true) }
                    z.putNextEntry(ZipEntry("$codprojeto.zip"))
                    z.write(interno.toByteArray())
                    z.closeEntry()
                }
            }
        }
        return JSONObject().put("status", "ok").put("mensagem", "arquivos/baixar/$codigo.zip")
    }

    /** The files under origem into z, named by their path in it; videos only if baixarVideos. */
    private fun zipar(origem: File, z: ZipOutputStream, baixarVideos: Boolean) {
        val videos = setOf("mp4", "3gp", "webm", "mkv", "avi", "mov")
        origem.walkTopDown().filter { it.isFile && (baixarVideos || it.extension.lowercase() !in videos) }
            .sortedBy { it.relativeTo(origem).invariantSeparatorsPath }.forEach { f ->
                z.putNextEntry(ZipEntry(f.relativeTo(origem).invariantSeparatorsPath))
                f.inputStream().use { it.copyTo(z) }
                z.closeEntry()
            }
    }

    /**
     * Writes the SQLite file of a course as BancoCurso reads it: its cursos row, its cursos_ativ
     * rows (with codprojeto, the code of the project of a tipoativ 2) and the alternatives of its
     * polls, from this portal's tables. Dates as epoch milliseconds, as the app keeps them.
     */
    private fun cursoDb(idCurso: Long, destino: File) {
        destino.delete()
        val tabelas = listOf(
            "cursos (id_curso INTEGER, id_instituicao INTEGER, codigo TEXT, titulo TEXT)" to
                    "SELECT id_curso, id_instituicao, codigo, titulo FROM cursos WHERE id_curso = ?",
            "cursos_ativ (id_ativ INTEGER, id_curso INTEGER, sequencia INTEGER, tipoativ INTEGER, id_projeto INTEGER, " +
                    "codprojeto TEXT, texto TEXT, url TEXT, titulo TEXT, largura INTEGER, altura INTEGER, datalimite INTEGER, " +
                    "dataprevista INTEGER, computar_nota INTEGER, peso_bonus REAL, obrigatorio INTEGER, tempo_estimado INTEGER, " +
                    "formato_envio INTEGER, datafim INTEGER)" to
                    "SELECT ca.id_ativ, ca.id_curso, ca.sequencia, ca.tipoativ, ca.id_projeto, d.codigo, ca.texto, ca.url, ca.titulo, " +
                    "ca.largura, ca.altura, ca.datalimite, ca.dataprevista, ca.computar_nota, ca.peso_bonus, ca.obrigatorio, " +
                    "ca.tempo_estimado, ca.formato_envio, ca.datafim FROM cursos_ativ AS ca LEFT JOIN descricao AS d ON " +
                    "d.id_projeto = ca.id_projeto WHERE ca.id_curso = ? ORDER BY ca.sequencia",
            "cursos_ativ_enquete (id_ativ INTEGER, sequencia INTEGER, alternativa TEXT)" to
                    "SELECT e.id_ativ, e.sequencia, e.alternativa FROM cursos_ativ_enquete AS e INNER JOIN cursos_ativ AS ca ON " +
                    "ca.id_ativ = e.id_ativ WHERE ca.id_curso = ? ORDER BY e.id_ativ, e.sequencia"
        )
        val data = Regex("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")
        org.sqlite.JDBC().connect("jdbc:sqlite:" + destino.absolutePath, Properties())!!.use { c ->
            for ((tabela, consulta) in tabelas) {
                c.createStatement().use { it.executeUpdate("CREATE TABLE $tabela") }
                val linhas = banco!!.consulta(consulta, idCurso)
                if (linhas.length() == 0) continue
                val n = linhas.getJSONArray(0).length()
                c.prepareStatement("INSERT INTO ${tabela.substringBefore(" ")} VALUES (${List(n) { "?" }.joinToString(", ")})").use { ps ->
                    for (i in 0 until linhas.length()) {
                        val linha = linhas.getJSONArray(i)
                        for (j in 0 until n) {
                            val v = linha.get(j)
                            // Empty text is what PortalBanco makes of NULL in a text column.
                            when {
                                v is String && v.isEmpty() -> ps.setObject(j + 1, null)
                                v is String && data.matches(v) -> ps.setLong(j + 1, SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(v).time)
                                else -> ps.setObject(j + 1, v)
                            }
                        }
                        ps.executeUpdate()
                    }
                }
            }
        }
    }

    /** arquivos/baixar/ from this run's packages; any other arquivos/ path from stubs/portal/arquivos. */
    private fun arquivo(troca: HttpExchange, caminho: String) {
        val base = (if (caminho.startsWith("baixar/")) File(temporaria, "baixar") else File(pasta, "arquivos")).canonicalFile
        val f = File(base, caminho.removePrefix("baixar/")).canonicalFile
        if (!f.path.startsWith(base.path + File.separator) || !f.isFile) {
            responder(troca, 404, "não encontrado: arquivos/$caminho".toByteArray(), "text/plain; charset=utf-8")
            return
        }
        val tipo = when (f.extension.lowercase()) {
            "htm", "html" -> "text/html; charset=utf-8"
            "zip" -> "application/zip"
            else -> "application/octet-stream"
        }
        responder(troca, 200, f.readBytes(), tipo)
    }

    private fun autorizar(p: JSONObject) {
        if (!banco!!.autentica(p.optString("usu"), p.optString("pwd"), p.optLong("id_instituicao")))
            throw IllegalArgumentException("Usuário ou senha inválidos.")
    }

    private fun espacoLivre(idInstituicao: Long): Long {
        val linhas = banco!!.consulta("SELECT espaco_limite - espaco_usado FROM instituicao WHERE id_instituicao = ?", idInstituicao)
        if (linhas.length() == 0) throw IllegalArgumentException("Instituição $idInstituicao não encontrada.")
        return linhas.getJSONArray(0).getLong(0)
    }

    private fun responder(troca: HttpExchange, codigo: Int, corpo: ByteArray, tipo: String) {
        troca.responseHeaders.set("Content-Type", tipo)
        troca.sendResponseHeaders(codigo, if (corpo.isEmpty()) -1 else corpo.size.toLong())
        if (corpo.isNotEmpty()) troca.responseBody.use { it.write(corpo) }
    }

    companion object {
        const val PREFIXO = "/classnet/"

        private fun ok() = JSONObject().put("status", JSONObject().put("codigo", "ok").put("mensagem", ""))

        private fun erro(mensagem: String) = JSONObject().put("status", JSONObject().put("codigo", "erro").put("mensagem", mensagem))

        /**
         * The file of a multipart/form-data body (its first part with a filename, else its first
         * part); any other body is the file itself.
         */
        private fun arquivoEnviado(corpo: ByteArray, tipo: String?): ByteArray {
            val fronteira = tipo?.let { Regex("boundary=\"?([^\";]+)\"?").find(it)?.groupValues?.get(1) } ?: return corpo
            val marca = "--$fronteira".toByteArray(Charsets.ISO_8859_1)
            val separador = "\r\n\r\n".toByteArray(Charsets.ISO_8859_1)
            var primeiro: ByteArray? = null
            var pos = indice(corpo, marca, 0)
            while (pos >= 0) {
                val inicio = pos + marca.size
                val proxima = indice(corpo, marca, inicio)
                if (proxima < 0) break
                val cabecalhoFim = indice(corpo, separador, inicio)
                if (cabecalhoFim in 0 until proxima) {
                    val cabecalho = String(corpo, inicio, cabecalhoFim - inicio, Charsets.ISO_8859_1)
                    var fim = proxima
                    if (fim >= 2 && corpo[fim - 2] == '\r'.code.toByte() && corpo[fim - 1] == '\n'.code.toByte()) fim -= 2
                    val conteudo = corpo.copyOfRange(cabecalhoFim + separador.size, maxOf(fim, cabecalhoFim + separador.size))
                    if (cabecalho.contains("filename=", ignoreCase = true)) return conteudo
                    if (primeiro == null) primeiro = conteudo
                }
                pos = proxima
            }
            return primeiro ?: corpo
        }

        private fun indice(dados: ByteArray, padrao: ByteArray, de: Int): Int {
            var i = de
            while (i <= dados.size - padrao.size) {
                var j = 0
                while (j < padrao.size && dados[i + j] == padrao[j]) j++
                if (j == padrao.size) return i
                i++
            }
            return -1
        }

        /** stubs/portal: the portal.dir property, else found from the working directory upwards. */
        fun pastaPadrao(): File {
            System.getProperty("portal.dir")?.let { return File(it) }
            var d: File? = File(System.getProperty("user.dir")).absoluteFile
            while (d != null) {
                val p = File(d, "stubs/portal")
                if (File(p, "sql/schema.sql").isFile) return p
                d = d.parentFile
            }
            throw IllegalStateException("stubs/portal não encontrado a partir de ${System.getProperty("user.dir")}")
        }
    }
}

/** Starts the portal on the port given (default 8089) and prints the ser_link for the app's settings. */
fun main(args: Array<String>) {
    val portal = PortalServidor()
    val porta = portal.start(args.firstOrNull()?.toInt() ?: 8089)
    Runtime.getRuntime().addShutdownHook(Thread { portal.stop() })
    println("Portal (stand-in) on 127.0.0.1:$porta. ser_link: ${portal.link()}")
}
