/*
 * Runs a course-activity chat over a WebSocket and shows it as lines in a ListView. iniciarChat
 * builds the ws or wss address from the application's servidor and connects. onOpen sends a join
 * request, the first reply triggers a history request, and later replies become chat lines through
 * criarLinhaMensagem. The mutable tipomsg holds the kind of the last request sent and decides how
 * each reply is read, so the join must come before the history. Every outgoing request repeats the
 * same credential and activity fields, differing only in tipochat, tipomsg and msg.
 */
package br.fenrivex.vcandroid.classnetofflinelib.util

import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ListView

import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityAtividadeCurso
import br.fenrivex.vcandroid.classnetofflinelib.adapters.AtividadeCursoChatAdapter
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Aluno
import br.fenrivex.vcandroid.classnetofflinelib.entidades.ChatMsg
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtiv

import java.net.URI

import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import org.json.JSONObject

/**
 * The constructor wires ibEnviar to sendMessage, so a click before iniciarChat ends in the catch
 * of sendMessage, which then only clears the text.
 */
class WebSocket(internal var act: ActivityAtividadeCurso, internal var aluno: Aluno, internal var cursosAtiv: CursosAtiv, private var etMensagem: EditText, private var ibEnviar: ImageButton, private var lvMensagens: ListView) {
    internal var webSocketClient: WebSocketClient? = null
    private val aplicacao: Aplicacao
    /**
     * Kind of the last request sent: 0 join, 1 message, 2 rooms, 3 history; onMessage both reads
     * and changes it.
     */
    internal var tipomsg: Int = 0
    /**
     * Join text from the first reply, held until the history arrives so it shows after the older
     * messages; empty means nothing is pending.
     */
    internal var entrou: String = ""
    private var adapter: AtividadeCursoChatAdapter? = null
    /**
     * Turns true only after the first delayed scroll has run; until then, new lines do not scroll
     * the list.
     */
    private var correrLista: Boolean = false
    private var listaMensagens: ArrayList<ChatMsg>

    init {
        this.listaMensagens = ArrayList()
        this.aplicacao = act.application as Aplicacao
        this.entrou = ""
        this.ibEnviar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Whitespace-only input is ignored, but the untrimmed text is what gets sent.
                if (etMensagem!!.text.toString().trim().length > 0)
                    sendMessage()
            }
        })

    }

    fun iniciarChat() {
        connectWebSocket()
    }

    fun encerrarChat() {
        try {
            if (webSocketClient != null)
                // Starts the closing handshake; onClose reports the end. A client that was never
                // built is skipped.
                webSocketClient!!.close()
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }

    }

    private fun connectWebSocket() {
        try {
            val uri: URI
            var servidor = aplicacao.atividade!!.servidor
            if (servidor.contains("https://"))
                servidor = servidor.replace("https://", "wss://")
            else
                servidor = servidor.replace("http://", "ws://")
            uri = URI(servidor + "chatvc")

            // The library runs these callbacks on its connection thread, not the UI thread.
            webSocketClient = object : WebSocketClient(uri) {
                override fun onOpen(session: ServerHandshake) {
                    UtilClass.trataErro("Websocket", "Opened")
                    try {
                        // Each open restarts the exchange at the join request.
                        tipomsg = 0
                        var jsonobj = JSONObject()
                        jsonobj.put("id_instituicao", aplicacao.atividade!!.id_instituicao)
                        jsonobj.put("usu", aluno.codigo)
                        jsonobj.put("pwd", UtilClass.toSHA1(aluno.senha))
                        jsonobj.put("nomeusu", aluno.nome)
                        jsonobj.put("tipousu", 1)
                        jsonobj.put("tipochat", 1)
                        jsonobj.put("id", cursosAtiv.id_ativ)
                        jsonobj.put("tipousu_dest", 0)
                        jsonobj.put("id_usu_dest", 0)
                        jsonobj.put("tipomsg", tipomsg)
                        jsonobj.put("msg", "")
                        webSocketClient!!.send(jsonobj.toString())
                    } catch (e: Exception) {
                        UtilClass.trataErro(e)
                    }

                }

                override fun onMessage(message: String) {
                    // List and view changes must run on the UI thread; tipomsg and entrou are also
                    // read and written here.
                    act.runOnUiThread(object : Runnable {
                        override fun run() {
                            try {
                                val json = JSONObject(message)
                                if (tipomsg == 0) {
                                    // first reply after opening: keep the join text and request the message history
                                    entrou = json.getString("msg")
                                    tipomsg = 3
                                    val jsonobj = JSONObject()
                                    jsonobj.put("id_instituicao", aplicacao.atividade!!.id_instituicao)
                                    jsonobj.put("usu", aluno.codigo)
                                    jsonobj.put("pwd", UtilClass.toSHA1(aluno.senha))
                                    jsonobj.put("nomeusu", aluno.nome)
                                    jsonobj.put("tipousu", 1)
                                    jsonobj.put("tipochat", 1)
                                    jsonobj.put("id", cursosAtiv.id_ativ)
                                    jsonobj.put("tipousu_dest", 0)
                                    jsonobj.put("id_usu_dest", 0)
                                    jsonobj.put("tipomsg", tipomsg)
                                    jsonobj.put("msg", "")
                                    webSocketClient!!.send(jsonobj.toString())
                                } else if (json.getInt("tiporetorno") == 1) {
                                    // The server's text alone becomes a type 1 line.
                                    criarLinhaMensagem(json.getString("msg") + "", 1, 0)
                                } else if (json.getInt("tiporetorno") == 2) {
                                    // Example: nomeusu X and msg Y give "X <disse_> Y" as a type 0
                                    // line.
                                    criarLinhaMensagem(json.getString("nomeusu") + " " + act.getString(R.string.disse_) + " " + json.getString("msg") + "", 0, json.getInt("id_usu"))
                                } else if (tipomsg == 2) {

                                } else if (tipomsg == 3) {

                                    // Parallel arrays: entry i of each gives one type 4 history
                                    // line, so msg_usu must be at least as long as msg_lst, or
                                    // getString throws into the catch.
                                    val usuarios = json.getJSONArray("msg_usu")
                                    val mensagens = json.getJSONArray("msg_lst")
                                    if (mensagens != null && usuarios != null) {
                                        for (i in 0 until mensagens.length()) {

                                            criarLinhaMensagem(usuarios.getString(i) + " " + act.getString(R.string.disse_) + " " + mensagens.getString(i) + "", 4, 0)


                                        }
                                    }
                                    // The join text goes after the history and is then cleared, so
                                    // a later history reply does not repeat it.
                                    if (entrou.length > 0)
                                        criarLinhaMensagem(entrou, 1, 0)
                                    entrou = ""

                                } else {
                                    // Reached while tipomsg is 1, after sendMessage, for a
                                    // tiporetorno other than 1 or 2.
                                    criarLinhaMensagem(json.getString("nomeusu") + " " + act.getString(R.string.disse_) + " " + json.getString("msg") + "", 0, 0)
                                }


                            } catch (e: Exception) {
                                UtilClass.trataErro(e)
                                // Unparseable or unexpected replies are still shown, as raw text
                                // in a type 3 line.
                                criarLinhaMensagem(message + "", 3, 0)
                            }

                        }
                    })
                }

                override fun onClose(code: Int, reason: String, remote: Boolean) {
                    UtilClass.trataErro("Websocket", "Closed " + reason)
                }

                override fun onError(ex: Exception) {
                    UtilClass.trataErro("Websocket", "Error " + ex.message)
                }
            }

        } catch (e: Exception) {
            UtilClass.trataErro(e)
            return
        }

        // connect() returns at once; onOpen fires later on the connection thread.
        webSocketClient!!.connect()
    }

    fun sendMessage() {
        try {
            // From here on, replies whose tiporetorno is not 1 or 2 fall to the final else branch
            // of onMessage.
            tipomsg = 1
            val jsonobj = JSONObject()
            jsonobj.put("id_instituicao", aplicacao.atividade!!.id_instituicao)
            jsonobj.put("usu", aluno.codigo)
            jsonobj.put("pwd", UtilClass.toSHA1(aluno.senha))
            jsonobj.put("nomeusu", aluno.nome)
            jsonobj.put("tipousu", 1)
            jsonobj.put("tipochat", 1)
            jsonobj.put("id", cursosAtiv.id_ativ)
            jsonobj.put("tipousu_dest", 0)
            jsonobj.put("id_usu_dest", 0)
            jsonobj.put("tipomsg", tipomsg)
            jsonobj.put("msg", etMensagem!!.text.toString())
            webSocketClient!!.send(jsonobj.toString())
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }

        // Runs even when the send failed, so the typed text is dropped either way.
        etMensagem!!.setText("")
    }

    fun getSalas() {
        try {
            tipomsg = 2
            val jsonobj = JSONObject()
            jsonobj.put("id_instituicao", aplicacao.atividade!!.id_instituicao)
            jsonobj.put("usu", aluno.codigo)
            jsonobj.put("pwd", UtilClass.toSHA1(aluno.senha))
            jsonobj.put("nomeusu", aluno.nome)
            jsonobj.put("tipousu", 1)
            // Only this request uses tipochat 2; while tipomsg is 2, replies whose tiporetorno is
            // not 1 or 2 show nothing.
            jsonobj.put("tipochat", 2)
            jsonobj.put("id", cursosAtiv.id_ativ)
            jsonobj.put("tipousu_dest", 0)
            jsonobj.put("id_usu_dest", 0)
            jsonobj.put("tipomsg", tipomsg)
            jsonobj.put("msg", "")
            webSocketClient!!.send(jsonobj.toString())
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }

    }

    /**
     * Builds a ChatMsg tagged with this student's name and activity, stores tipo as tipoMsg for
     * the adapter, and appends it to listaMensagens, which only grows.
     */
    internal fun criarLinhaMensagem(msg: String, tipo: Int, id_aluno: Int) {

        val chatMsg = ChatMsg()
        chatMsg.tipousu = 1L
        chatMsg.id_ativ = cursosAtiv.id_ativ
        chatMsg.tipochat = 2L
        chatMsg.nomeusu = aluno.nome
        chatMsg.msg = msg
        chatMsg.tipoMsg = tipo
        listaMensagens.add(chatMsg)

        // The adapter is made on the first line; the first scroll is posted 50 ms later, and
        // correrLista stays false until it runs.
        if (adapter == null) {
            adapter = AtividadeCursoChatAdapter(act, listaMensagens)
            lvMensagens.adapter = adapter


            correrLista = false
            lvMensagens.postDelayed(object: Runnable {
                override fun run() {
                    // smoothScrollByOffset moves by a count of positions: with 5 lines the offset
                    // is 4.
                    lvMensagens.smoothScrollByOffset(listaMensagens!!.size - 1)
                    correrLista = true
                }
            }, 50)
        } else {
            // The same list object is handed back, so notifyDataSetChanged is what makes the new
            // line appear.
            adapter!!.listaMensagens = listaMensagens
            adapter!!.notifyDataSetChanged()
            if (correrLista)
                lvMensagens.smoothScrollByOffset(listaMensagens!!.size - 1)
        }


    }
}
