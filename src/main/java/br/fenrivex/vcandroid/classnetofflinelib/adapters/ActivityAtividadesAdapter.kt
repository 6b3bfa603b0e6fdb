/*
 * Binds a list of Atividades to rows in one of two layouts, chosen once by local. Local rows have
 * delete, grade and resend buttons; online rows show download status and progress. getView
 * inflates a new row on every call and picks the icon and labels from tipo, status and
 * status_online. Its click listeners store the tapped position in selecionado and then call back
 * into the host activity, but only when act is MainActivity or ActivityAtividadesOnline. Each
 * built row is also kept in viewList at its position.
 */
package br.fenrivex.vcandroid.classnetofflinelib.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.Banco
import br.fenrivex.vcandroid.classnetofflinelib.MainActivity
import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityAtividadesOnline
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Atividades
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

/**
 * act serves as the inflation context, the string source and the callback target, and local fixes
 * both the layout and the behaviour for the whole adapter.
 */
class ActivityAtividadesAdapter(
    private var act: AppCompatActivity,
    atividades: ArrayList<Atividades>,
    private var local: Boolean
) :
    BaseAdapter() {
    /**
     * Every access uses !!, so this must be non-null whenever the adapter is queried or getView
     * runs, or those calls throw.
     */
    var atividades: ArrayList<Atividades>? = atividades
    private val aplicacao: Aplicacao = act.application as Aplicacao
    private val inflater = LayoutInflater.from(act)
    /**
     * Holds the most recent row built for each position, indexed like atividades.
     */
    var viewList = ArrayList<View?>()
    /**
     * -1 until a row is tapped, then the tapped position. In online mode any value above -1 blocks
     * later image taps.
     */
    var selecionado = -1

    init {
        for (atividade in atividades) {
            viewList.add(null) // One empty slot per item so viewList matches the list size
        }
    }

    override fun getCount(): Int {
        return atividades!!.size
    }

    override fun getItem(i: Int): Any {
        return atividades!![i]
    }

    override fun getItemId(i: Int): Long {
        return 0
    }

    override fun getView(i: Int, convertView: View?, viewGroup: ViewGroup?): View {
        var convertView = convertView

        // The recycled convertView is ignored and a new row is inflated each time, so no tag,
        // listener or hidden view from another position carries over.
        if (local)
            convertView = inflater.inflate(R.layout.activity_atividades_adapter, null)
        else
            convertView = inflater.inflate(R.layout.activity_atividades_online_adapter, null)

        val imageView = convertView.findViewById<ImageView>(R.id.ivAtividade)
        // The position goes into the tag, and the listener reads it from the clicked view. For
        // example, tapping row 3 sets selecionado to 3.
        imageView.tag = i
        imageView.setOnClickListener {

            // Online mode allows one pick only: once selecionado is set, later taps just show a
            // toast. Local mode accepts every tap.
            if (selecionado > -1 && !local) {
                UtilClass.msgToast(act, R.string.permitido_apenas_um)
            } else {

                selecionado = it.tag as Int

                if (act is ActivityAtividadesOnline) {
                    val online = act as ActivityAtividadesOnline
                    online.recebeAtividade(atividades!![selecionado])
                } else if (act is MainActivity) {
                    val main = act as MainActivity
                    main.recebeAtividade(atividades!![selecionado])
                }
            }
        }

        // Local rows map STATUS_FEITO_ENVIADO, STATUS_FEITO and STATUS_PENDENTE to their own icons
        // and fall back to the plain icon. Online rows show the completed icon only when
        // status_online is 2. A tipo matching neither constant keeps the layout's default image.
        if (atividades!![i].tipo == Atividades.TIPO_PROJETO) {

            if (local) {

                if (atividades!![i].status == Atividades.STATUS_FEITO_ENVIADO) {
                    imageView.setImageResource(R.drawable.icon_projeto_concluido_enviado)
                } else if (atividades!![i].status == Atividades.STATUS_FEITO) {
                    imageView.setImageResource(R.drawable.icon_projeto_concluido)
                } else if (atividades!![i].status == Atividades.STATUS_PENDENTE) {
                    imageView.setImageResource(R.drawable.icon_projeto_pendente)
                } else {
                    imageView.setImageResource(R.drawable.icon_projeto)
                }

            } else {

                if (atividades!![i].status_online == 2)
                    imageView.setImageResource(R.drawable.icon_projeto_concluido)
                else
                    imageView.setImageResource(R.drawable.icon_projeto)
            }

        } else if (atividades!![i].tipo == Atividades.TIPO_CURSO) {

            if (local) {

                if (atividades!![i].status == Atividades.STATUS_FEITO_ENVIADO) {
                    imageView.setImageResource(R.drawable.icon_curso_concluido_enviado)
                } else if (atividades!![i].status == Atividades.STATUS_FEITO) {
                    imageView.setImageResource(R.drawable.icon_curso_concluido)
                } else if (atividades!![i].status == Atividades.STATUS_PENDENTE) {
                    imageView.setImageResource(R.drawable.icon_curso_pendente)
                } else {
                    imageView.setImageResource(R.drawable.icon_curso)
                }

            } else {

                if (atividades!![i].status_online == 2)
                    imageView.setImageResource(R.drawable.icon_curso_concluido)
                else
                    imageView.setImageResource(R.drawable.icon_curso)
            }
        }

        var textView = convertView.findViewById<TextView>(R.id.tvCodigo)
        textView.text = act.getString(R.string.codigo_) + " " + atividades!![i].codigo

        textView = convertView.findViewById(R.id.tvTitulo)
        textView.text = act.getString(R.string.titulo_) + " " + atividades!![i].titulo

        textView = convertView.findViewById(R.id.tvTipo)

        // If tipo matches neither constant, the label keeps the layout's text.
        if (atividades!![i].tipo == Atividades.TIPO_PROJETO) {
            textView.text = act.getString(R.string.tipo_) + " " + act.getString(R.string.projeto)
        } else if (atividades!![i].tipo == Atividades.TIPO_CURSO) {
            textView.text = act.getString(R.string.tipo_) + " " + act.getString(R.string.curso)
        }


        textView = convertView.findViewById(R.id.tvStatus)


        if (local) {

            // In local mode the status line shows only when status_online is 2, in red with the
            // review warning.
            if (atividades!![i].status_online == 2) {
                textView.text = act.getString(R.string.aviso_atividade_revisao)
                textView.setTextColor(Color.RED)
            } else {
                //Desativa o valor do textView ocultando ele
                textView.layoutParams = LinearLayout.LayoutParams(0, 0)
            }


            // Every local row gets a delete button, which hands the tapped item to MainActivity.
            var button = convertView.findViewById<Button>(R.id.bApagar)
            button.tag = i
            button.setOnClickListener {

                selecionado = it.tag as Int

                if (act is MainActivity) {
                    val main = act as MainActivity
                    main.apagarAtividade(atividades!![selecionado])
                }
            }


            button = convertView.findViewById(R.id.bEnviarNota)

            // The grade button appears only for done items. Its label changes to apagar_nota when
            // the item was sent or status_online is 2.
            if (atividades!![i].status == Atividades.STATUS_FEITO || atividades!![i].status == Atividades.STATUS_FEITO_ENVIADO) {

                if (atividades!![i].status == Atividades.STATUS_FEITO_ENVIADO || atividades!![i].status_online == 2) {
                    button.text = act.getString(R.string.apagar_nota)
                }

                button.tag = i
                button.setOnClickListener {

                    selecionado = it.tag as Int

                    if (act is MainActivity) {

                        // The click repeats the label's split. STATUS_FEITO with status_online 0
                        // sends the grade, and STATUS_FEITO_ENVIADO deletes it. Both branches test
                        // row i, which matches selecionado because the tag holds i.
                        if (atividades!![i].status == Atividades.STATUS_FEITO && atividades!![i].status_online != 2) {

                            val main = act as MainActivity
                            main.enviarNota(atividades!![selecionado])

                        } else if (atividades!![i].status == Atividades.STATUS_FEITO_ENVIADO || atividades!![i].status_online == 2) {

                            val main = act as MainActivity
                            main.apagarNota(atividades!![selecionado])
                        }
                    }
                }
            } else {
                //Oculta o botão
                button.layoutParams = LinearLayout.LayoutParams(0, 0)
            }


            button = convertView.findViewById(R.id.bEnviarNovamente)

            // Resend is offered only for items already sent.
            if (atividades!![i].status == Atividades.STATUS_FEITO_ENVIADO) {

                button.tag = i
                button.setOnClickListener {

                    selecionado = it.tag as Int

                    if (act is MainActivity) {

                        val main = act as MainActivity
                        // The status goes back to STATUS_FEITO in the database by id_local before
                        // enviarNota is called, so the stored state changes first. The Banco is
                        // opened per click and closed before the send.
                        val banco = Banco(act)

                        if (atividades!![selecionado].tipo == Atividades.TIPO_PROJETO) {
                            banco.atualizarStatusProjeto(Atividades.STATUS_FEITO, atividades!![selecionado].id_local, false)
                        } else if (atividades!![selecionado].tipo == Atividades.TIPO_CURSO) {
                            banco.atualizarStatusCurso(Atividades.STATUS_FEITO, atividades!![selecionado].id_local)
                        }

                        banco.close()

                        main.enviarNota(atividades!![selecionado])
                    }
                }
            } else {
                //Oculta o botão
                button.layoutParams = LinearLayout.LayoutParams(0, 0)
            }


        } else {

            // An id_local of 0 shows the red "not downloaded" label, and any other value shows the
            // blue "downloaded" label.
            if (atividades!![i].id_local == 0) {

                textView.text =
                    act.getString(R.string.status_) + " " + act.getString(R.string.nao_baixado)
                textView.setTextColor(Color.RED)

            } else {

                textView.text = act.getString(R.string.status_) + " " + act.getString(R.string.baixado)
                textView.setTextColor(Color.BLUE)
            }

            //Barra de progresso de download
            if (atividades!![i].baixando) {

                // While baixando is true, the progress panel is shown on top with the item title.
                // The main content is set INVISIBLE, which keeps its space so the row height does
                // not change.
                var linearLayout = convertView.findViewById<LinearLayout>(R.id.llProgresso)
                linearLayout.visibility = View.VISIBLE
                linearLayout.bringToFront()

                linearLayout.findViewById<TextView>(R.id.tvTituloBaixando).text = atividades!![i].titulo

                linearLayout = convertView.findViewById(R.id.llGeral)
                linearLayout.visibility = View.INVISIBLE

                val progressBar = convertView.findViewById<ProgressBar>(R.id.pbProgresso)
                // The bar takes progress as is, and its range comes from the layout.
                progressBar.progress = atividades!![i].progress
            }
        }

        // The new row replaces whatever viewList held at this position.
        viewList[i] = convertView
        return convertView
    }
}
