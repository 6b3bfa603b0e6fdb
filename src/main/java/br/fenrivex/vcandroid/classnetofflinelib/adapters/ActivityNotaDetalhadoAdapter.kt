/*
 * Adapts one of two result lists into rows for ActivityNotaDetalhado: either answered questions
 * (AulaTestefeito) or the user's activity records (CursosAtivUsu). The constructor takes both plus
 * two lookup lists, listaObjenunciado and listaCursosAtiv, which only supply titles and types and
 * never set the row count. getCount, getItem and getView each check listaAulaTestefeito first, so
 * when both main lists are given the CursosAtivUsu list is ignored. getView builds every row from
 * scratch: it picks an icon, title, grade text and type label, and hides the tvAviso notice by
 * shrinking it to zero size for most types.
 */
package br.fenrivex.vcandroid.classnetofflinelib.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityNotaDetalhado
import br.fenrivex.vcandroid.classnetofflinelib.entidades.AulaTestefeito
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtiv
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtivUsu
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objenunciado

/**
 * The four lists are nullable, and null means "not in this mode". local is read only for tipoobj
 * 20 rows.
 */
class ActivityNotaDetalhadoAdapter(
    private val act: ActivityNotaDetalhado,
    private val listaAulaTestefeito: ArrayList<AulaTestefeito>?,
    private val listaCursosAtiv: ArrayList<CursosAtiv>?,
    private val listaCursosAtivUsu: ArrayList<CursosAtivUsu>?,
    private val listaObjenunciado: ArrayList<Objenunciado>?,
    private val local: Boolean
) : BaseAdapter() {
    /**
     * Created from the activity so inflated rows use its theme and resources.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(act)
    /**
     * Follows the same precedence as getView: the AulaTestefeito list if it is non-null, else the
     * CursosAtivUsu list, else no rows.
     */
    override fun getCount(): Int {
        return if (listaAulaTestefeito != null) {
            listaAulaTestefeito.size
        } else if (listaCursosAtivUsu != null) {
            listaCursosAtivUsu.size
        } else 0
    }

    /**
     * Returns the element from whichever list getCount used. When both lists are null it returns
     * the Int 0, but getCount is 0 then, so the adapter should not ask for an item.
     */
    override fun getItem(position: Int): Any {
        return if (listaAulaTestefeito != null) {
            listaAulaTestefeito[position]
        } else if (listaCursosAtivUsu != null) {
            listaCursosAtivUsu[position]
        } else 0
    }

    /**
     * Every row reports id 0, so callers cannot tell rows apart by id.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    /**
     * Each call inflates a new row and never reuses convertView. A notice hidden in one row
     * therefore cannot carry over to another. Any field no branch sets keeps the layout's own text
     * or image.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Passing null as the parent means the row's root layout attributes from the XML are not
        // applied against the list.
        val view = inflater.inflate(R.layout.activity_nota_detalhado_adapter, null)
        val ivIcone = view.findViewById<ImageView>(R.id.ivIcone)
        val tvNome = view.findViewById<TextView>(R.id.tvNome)
        val tvNota = view.findViewById<TextView>(R.id.tvNota)
        val tvTipo = view.findViewById<TextView>(R.id.tvTipo)
        val tvAviso = view.findViewById<TextView>(R.id.tvAviso)
        // Question-answer mode. The icon is always icon_projeto, whatever the question type.
        if (listaAulaTestefeito != null) {
            ivIcone.setImageResource(R.drawable.icon_projeto)
            // Records whether a statement was found, so the fallback title is set only when the
            // scan below finds nothing.
            var achou = false
            if (listaObjenunciado != null) {
                // first statement matching the answer's screen, index and object type
                for (i in listaObjenunciado.indices) {
                    // All three of tela, indice and tipoobj must match. For example, an answer
                    // with tela 3, indice 1 and tipoobj 8 takes its title from the first
                    // Objenunciado holding those same three values, and later matches are ignored.
                    if (listaObjenunciado[i].tela == listaAulaTestefeito[position].tela) {
                        if (listaObjenunciado[i].indice == listaAulaTestefeito[position].indice) {
                            if (listaObjenunciado[i].tipoobj == listaAulaTestefeito[position].tipoobj) {
                                tvNome.text =
                                    act.getString(R.string.titulo_) + " " + listaObjenunciado[i].enunciado
                                achou = true
                                break
                            }
                        }
                    }
                }
            }
            // Reached when listaObjenunciado is null or has no matching entry. The title then
            // reads titulo_ followed by sem_enunciado.
            if (!achou) {
                tvNome.text =
                    act.getString(R.string.titulo_) + " " + act.getString(R.string.sem_enunciado)
            }
            // certoerrado is shown as it is stored, joined after the nota_ label with a space.
            tvNota.text =
                act.getString(R.string.nota_) + " " + listaAulaTestefeito[position].certoerrado
            if (listaAulaTestefeito[position].alternativa_selecionada == 1 || listaAulaTestefeito[position].alternativa_selecionada == 2 ||
                listaAulaTestefeito[position].alternativa_selecionada == 3
            ) {
            }
            if (listaAulaTestefeito[position].indice_soltar == 0 ||
                listaAulaTestefeito[position].indice_soltar == 1 || listaAulaTestefeito[position].indice_soltar == 2
            ) {
            }
            // tipoobj values are Long, so each comparison uses an L literal. A tipoobj that
            // matches none of the branches below leaves tvTipo unset and tvAviso visible.
            if (listaAulaTestefeito[position].tipoobj == 14L) {
                tvTipo.text = act.getString(R.string.tipo_) + " " + act.getString(R.string.animacao)
            } else if (listaAulaTestefeito[position].tipoobj == 8L || listaAulaTestefeito[position].tipoobj == 9L) {
                tvTipo.text = act.getString(R.string.tipo_) + " " + act.getString(R.string.arrastar_soltar)
                // A zero-by-zero LinearLayout.LayoutParams collapses the notice without changing
                // its visibility. This assumes the row's parent is a LinearLayout. The same step
                // repeats in most of the branches below.
                tvAviso.layoutParams = LinearLayout.LayoutParams(0, 0)
            } else if (listaAulaTestefeito[position].tipoobj == 10L || listaAulaTestefeito[position].tipoobj == 11L) {
                tvTipo.text = act.getString(R.string.tipo_) + " " + act.getString(R.string.arrastar_soltar_imagem)
                tvAviso.layoutParams = LinearLayout.LayoutParams(0, 0)
            } else if (listaAulaTestefeito[position].tipoobj == 23L || listaAulaTestefeito[position].tipoobj == 24L) {
                tvTipo.text = act.getString(R.string.tipo_) + " " + act.getString(R.string.arrastar_dif_soltar)
                tvAviso.layoutParams = LinearLayout.LayoutParams(0, 0)
            } else if (listaAulaTestefeito[position].tipoobj == 20L) {
                tvTipo.text = act.getString(R.string.tipo_) + " " + act.getString(R.string.dissertativa)
                // When local is true, nothing is changed, so the notice stays visible for this
                // type.
                if (local) {
                } else {
                    // When local is false, the notice is hidden only when pendente is 0. Any other
                    // pendente value leaves it shown.
                    if (listaAulaTestefeito[position].pendente != 0) {
                    } else {
                        tvAviso.layoutParams = LinearLayout.LayoutParams(0, 0)
                    }
                }
            } else if (listaAulaTestefeito[position].tipoobj == 13L) {
                tvTipo.text = act.getString(R.string.tipo_) + " " + act.getString(R.string.giras)
                tvAviso.layoutParams = LinearLayout.LayoutParams(0, 0)
            } else if (listaAulaTestefeito[position].tipoobj == 2L) {
                tvTipo.text = act.getString(R.string.tipo_) + " " + act.getString(R.string.imagem)
                tvAviso.layoutParams = LinearLayout.LayoutParams(0, 0)
            } else if (listaAulaTestefeito[position].tipoobj == 15L ||
                listaAulaTestefeito[position].tipoobj == 16L
            ) {
                tvTipo.text = act.getString(R.string.tipo_) + " " + act.getString(R.string.ligas)
                tvAviso.layoutParams = LinearLayout.LayoutParams(0, 0)
            } else if (listaAulaTestefeito[position].tipoobj == 4L) {
                tvTipo.text = act.getString(R.string.tipo_) + " " + act.getString(R.string.preenchimento)
                tvAviso.layoutParams = LinearLayout.LayoutParams(0, 0)
            } else if (listaAulaTestefeito[position].tipoobj == 3L) {
                tvTipo.text = act.getString(R.string.tipo_) + " " + act.getString(R.string.rotulo)
                tvAviso.layoutParams = LinearLayout.LayoutParams(0, 0)
            } else if (listaAulaTestefeito[position].tipoobj == 28L) {
                tvTipo.text = act.getString(R.string.tipo_) + " " + act.getString(R.string.teste_vest)
                tvAviso.layoutParams = LinearLayout.LayoutParams(0, 0)
            }
        } else if (listaCursosAtivUsu != null) {
            // Activity mode. Without listaCursosAtiv there is nothing to look up, so the row keeps
            // the layout's defaults.
            if (listaCursosAtiv != null) {
                for (i in listaCursosAtiv.indices) {
                    // Matches on id_ativ and uses the first CursosAtiv found. If none matches, the
                    // row is left untouched.
                    if (listaCursosAtivUsu[position].id_ativ == listaCursosAtiv[i].id_ativ) {
                        tvNome.text = act.getString(R.string.titulo_) + " " + listaCursosAtiv[i].titulo
                        // tipoativ picks the icon, type label and grade text. Types 8 and 9 share
                        // the enquete icon and label. Any value not listed, such as 10, sets the
                        // title only.
                        if (listaCursosAtiv[i].tipoativ == 1) {
                            ivIcone.setImageResource(R.drawable.icone_texto)
                            tvTipo.text = act.getString(R.string.tipo_) + " " + act.getString(R.string.texto)
                            tvNota.text = act.getString(R.string.finalizado)
                            tvAviso.layoutParams = LinearLayout.LayoutParams(0, 0)
                        } else if (listaCursosAtiv[i].tipoativ == 2) {
                            ivIcone.setImageResource(R.drawable.icon_projeto)
                            tvTipo.text = act.getString(R.string.tipo_) + " " + act.getString(R.string.projeto)
                            // For projects, pendente 1 shows finalizado and keeps the notice
                            // visible. Any other value shows nota_ with the stored grade and hides
                            // the notice.
                            if (listaCursosAtivUsu[position].pendente == 1) {
                                tvNota.text = act.getString(R.string.finalizado)
                            } else {
                                tvNota.text = act.getString(R.string.nota_) + " " + listaCursosAtivUsu[position].nota
                                tvAviso.layoutParams = LinearLayout.LayoutParams(0, 0)
                            }
                        } else if (listaCursosAtiv[i].tipoativ == 3) {
                            ivIcone.setImageResource(R.drawable.icone_html)
                            tvTipo.text = act.getString(R.string.tipo_) + " " + act.getString(R.string.pagina_html)
                            tvNota.text = act.getString(R.string.finalizado)
                            tvAviso.layoutParams = LinearLayout.LayoutParams(0, 0)
                        } else if (listaCursosAtiv[i].tipoativ == 4) {
                            // This is the only activity type besides a pending project that keeps
                            // tvAviso visible, since no layout change follows.
                            ivIcone.setImageResource(R.drawable.icone_upload)
                            tvTipo.text = act.getString(R.string.tipo_) + " " + act.getString(R.string.upload)
                            tvNota.text = act.getString(R.string.finalizado)
                        } else if (listaCursosAtiv[i].tipoativ == 5) {
                            ivIcone.setImageResource(R.drawable.icone_download)
                            tvTipo.text = act.getString(R.string.tipo_) + " " + act.getString(R.string.download)
                            tvNota.text = act.getString(R.string.finalizado)
                            tvAviso.layoutParams = LinearLayout.LayoutParams(0, 0)
                        } else if (listaCursosAtiv[i].tipoativ == 6) {
                            ivIcone.setImageResource(R.drawable.icone_forum)
                            tvTipo.text = act.getString(R.string.tipo_) + " " + act.getString(R.string.forum)
                            tvNota.text = act.getString(R.string.finalizado)
                            tvAviso.layoutParams = LinearLayout.LayoutParams(0, 0)
                        } else if (listaCursosAtiv[i].tipoativ == 7) {
                            ivIcone.setImageResource(R.drawable.icone_chat)
                            tvTipo.text = act.getString(R.string.tipo_) + " " + act.getString(R.string.chat)
                            tvNota.text = act.getString(R.string.finalizado)
                            tvAviso.layoutParams = LinearLayout.LayoutParams(0, 0)
                        } else if (listaCursosAtiv[i].tipoativ == 8) {
                            ivIcone.setImageResource(R.drawable.icone_enquete)
                            tvTipo.text = act.getString(R.string.tipo_) + " " + act.getString(R.string.enquete)
                            tvNota.text = act.getString(R.string.finalizado)
                            tvAviso.layoutParams = LinearLayout.LayoutParams(0, 0)
                        } else if (listaCursosAtiv[i].tipoativ == 9) {
                            ivIcone.setImageResource(R.drawable.icone_enquete)
                            tvTipo.text = act.getString(R.string.tipo_) + " " + act.getString(R.string.enquete)
                            tvNota.text = act.getString(R.string.finalizado)
                            tvAviso.layoutParams = LinearLayout.LayoutParams(0, 0)
                        } else if (listaCursosAtiv[i].tipoativ == 11) {
                            ivIcone.setImageResource(R.drawable.icone_filme)
                            tvTipo.text = act.getString(R.string.tipo_) + " " + act.getString(R.string.video)
                            tvNota.text = act.getString(R.string.finalizado)
                            tvAviso.layoutParams = LinearLayout.LayoutParams(0, 0)
                        }
                        // Stops at the first matching activity, so duplicate id_ativ entries in
                        // listaCursosAtiv have no effect.
                        break
                    }
                }
            }
        }
        // The same freshly inflated view is returned in every mode, including when neither list
        // applies.
        return view
    }
}
