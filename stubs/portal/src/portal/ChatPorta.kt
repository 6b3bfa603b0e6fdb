// Stand-in for the school portal, for local runs and tests: the portal's port. The app reaches
// the chat at <ser_link>chatvc, on the same port as the servlets, and the JDK's HttpServer cannot
// take a WebSocket; so this listens on the portal's port and passes each connection through to the
// chat (ChatServidor) when its request is for /classnet/chatvc, else to the HttpServer. Not part
// of the app.
package portal

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap

import kotlin.concurrent.thread

/** Listens on 127.0.0.1:[port] (0: any free one; see [porta]) and relays to the two servers. */
class ChatPorta(port: Int, private val portaHttp: Int, private val portaChat: Int) {

    private val servidor = ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))
    private val abertos: MutableSet<Socket> = ConcurrentHashMap.newKeySet()

    val porta: Int get() = servidor.localPort

    init {
        thread(isDaemon = true, name = "portal-porta") {
            while (!servidor.isClosed) {
                val cliente = try {
                    servidor.accept()
                } catch (e: IOException) {
                    break
                }
                thread(isDaemon = true, name = "portal-porta") { encaminhar(cliente) }
            }
        }
    }

    fun stop() {
        try {
            servidor.close()
        } catch (_: IOException) {
        }
        for (s in abertos) {
            try {
                s.close()
            } catch (_: IOException) {
            }
        }
        abertos.clear()
    }

    /** Reads the request line, opens the server it is for, and copies both ways until both end. */
    private fun encaminhar(cliente: Socket) {
        abertos.add(cliente)
        var destino: Socket? = null
        try {
            val linha = ByteArrayOutputStream()
            val entrada = cliente.getInputStream()
            while (true) {
                val b = entrada.read()
                if (b < 0) return
                linha.write(b)
                if (b == '\n'.code) break
            }
            val caminho = String(linha.toByteArray(), Charsets.ISO_8859_1).split(" ").getOrNull(1)?.substringBefore('?')
            val d = Socket(InetAddress.getByName("127.0.0.1"),
                if (caminho == PortalServidor.PREFIXO + "chatvc") portaChat else portaHttp)
            destino = d
            abertos.add(d)
            d.getOutputStream().write(linha.toByteArray())
            val volta = thread(isDaemon = true, name = "portal-porta") { copiar(d, cliente) }
            copiar(cliente, d)
            volta.join()
        } catch (_: Exception) {
        } finally {
            for (s in listOfNotNull(cliente, destino)) {
                try {
                    s.close()
                } catch (_: IOException) {
                }
                abertos.remove(s)
            }
        }
    }

    private fun copiar(de: Socket, para: Socket) {
        try {
            de.getInputStream().copyTo(para.getOutputStream())
        } catch (_: IOException) {
        }
        try {
            para.shutdownOutput()
        } catch (_: IOException) {
        }
    }
}
