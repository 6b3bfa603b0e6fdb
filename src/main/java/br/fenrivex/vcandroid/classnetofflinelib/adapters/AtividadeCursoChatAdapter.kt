/*
 * Shows chat messages for ActivityAtividadeCurso, inflating a new row for each message. The row's
 * icon is chosen from tipoMsg and tipousu, and the message text goes beside it. listaMensagens is
 * a public var, so the owner can replace the list that getCount and getView read from.
 */
package br.fenrivex.vcandroid.classnetofflinelib.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityAtividadeCurso
import br.fenrivex.vcandroid.classnetofflinelib.entidades.ChatMsg

import java.util.ArrayList

/**
 * act serves here only as the Context for the inflater.
 */
class AtividadeCursoChatAdapter(private val act: ActivityAtividadeCurso, var listaMensagens: ArrayList<ChatMsg>) : BaseAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(act)

    override fun getCount(): Int {
        return listaMensagens.size
    }

    override fun getItem(position: Int): Any {
        return listaMensagens[position]
    }

    /**
     * Ids come from each message's id_msg rather than from its position.
     */
    override fun getItemId(position: Int): Long {
        return listaMensagens[position].id_msg
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        val vh = inflater.inflate(R.layout.atividade_curso_chat_adapter, null)

        val ivIcone = vh.findViewById<ImageView>(R.id.ivIcone)
        // tipoMsg 1 or 2 always gets the chat icon, whoever sent it. Only other message types look
        // at tipousu.
        if(listaMensagens[position].tipoMsg == 1 || listaMensagens[position].tipoMsg == 2){
            ivIcone.setImageResource(R.drawable.icone_chat)
        }else{
            // tipousu 2 gets the professor icon, and any other value, such as 0 or 1, gets the
            // student icon.
            if(listaMensagens[position].tipousu == 2L) {
                ivIcone.setImageResource(R.drawable.professor)
            }else{
                ivIcone.setImageResource(R.drawable.aluno)
            }
        }

        vh.findViewById<TextView>(R.id.tvLinha).apply {
            text = listaMensagens[position].msg
        }

        return vh
    }


}
