// Stand-in for the school portal, for local runs and tests: the chat of the course activities
// (<ser_link>chatvc, a WebSocket), on a loopback port that ChatPorta hands the chat connections to.
// Not part of the app.
package portal

import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer
import org.json.JSONArray
import org.json.JSONObject

/**
 * The chat rooms, one an activity (the frames' `id`). Every frame of the app (util/WebSocket.kt)
 * carries id_instituicao, usu, pwd (SHA-1), nomeusu, id and tipomsg; by tipomsg:
 * - 0, join: usu/pwd must be a student of the portal; answers {tiporetorno 1, msg: "<nome> entrou
 *   na sala."}, which the others in the room get too;
 * - 3, history: answers {tiporetorno 3, msg_usu: [names], msg_lst: [messages]} of the room;
 * - 1, message: kept in the room's history and sent to everyone in the room, the sender too, as
 *   {tiporetorno 2, id_usu, nomeusu, msg}.
 * The history lasts while the portal runs.
 */
class ChatServidor(private val banco: PortalBanco) :
    WebSocketServer(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0)) {

    private class Membro(val idAluno: Long, val nome: String, val sala: Long)

    private val salas = ConcurrentHashMap<Long, MutableSet<WebSocket>>()
    private val historicos = ConcurrentHashMap<Long, MutableList<Pair<String, String>>>()
    private val iniciou = CountDownLatch(1)

    /** Starts the server and gives its port once it listens. */
    fun iniciar(): Int {
        isReuseAddr = true
        isDaemon = true
        start()
        if (!iniciou.await(10, TimeUnit.SECONDS)) throw IllegalStateException("o chat não iniciou")
        return port
    }

    override fun onStart() {
        iniciou.countDown()
    }

    override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {
    }

    override fun onMessage(conn: WebSocket, message: String) {
        val quadro = JSONObject(message)
        when (quadro.optInt("tipomsg", -1)) {
            0 -> {
                val idAluno = banco.idAluno(quadro.optString("usu"), quadro.optString("pwd"), quadro.optLong("id_instituicao"))
                if (idAluno == null) {
                    conn.send(JSONObject().put("tiporetorno", 1).put("msg", "Usuário ou senha inválidos.").toString())
                    conn.close()
                    return
                }
                val membro = Membro(idAluno, quadro.optString("nomeusu"), quadro.optLong("id"))
                conn.setAttachment(membro)
                val sala = salas.computeIfAbsent(membro.sala) { ConcurrentHashMap.newKeySet() }
                sala.add(conn)
                val entrou = JSONObject().put("tiporetorno", 1).put("msg", "${membro.nome} entrou na sala.").toString()
                broadcast(entrou, sala)
            }
            3 -> {
                val membro = conn.getAttachment<Membro>() ?: return
                val usuarios = JSONArray()
                val mensagens = JSONArray()
                val historico = historico(membro.sala)
                synchronized(historico) {
                    historico.forEach { (nome, msg) ->
                        usuarios.put(nome)
                        mensagens.put(msg)
                    }
                }
                conn.send(JSONObject().put("tiporetorno", 3).put("msg_usu", usuarios).put("msg_lst", mensagens).toString())
            }
            1 -> {
                val membro = conn.getAttachment<Membro>() ?: return
                val msg = quadro.optString("msg")
                historico(membro.sala).add(membro.nome to msg)
                val quadroMsg = JSONObject().put("tiporetorno", 2).put("id_usu", membro.idAluno)
                    .put("nomeusu", membro.nome).put("msg", msg).toString()
                broadcast(quadroMsg, salas[membro.sala] ?: emptySet<WebSocket>())
            }
        }
    }

    override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {
        val membro = conn.getAttachment<Membro>() ?: return
        salas[membro.sala]?.remove(conn)
    }

    override fun onError(conn: WebSocket?, ex: Exception) {
    }

    private fun historico(sala: Long): MutableList<Pair<String, String>> =
        historicos.computeIfAbsent(sala) { java.util.Collections.synchronizedList(ArrayList()) }
}
