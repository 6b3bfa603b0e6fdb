/*
 * Binds a list of forum posts to list rows, one fresh row per position. Each row gets a left
 * indent sized by the post's level, a teacher icon when the student id is 0, the author name, the
 * post body decoded from Base64 and shown as HTML in a WebView, and an add button. Tapping that
 * button sends the post's forum id and level back to the owning activity. The list property must
 * be non-null whenever the adapter is queried, since every member dereferences it with !!.
 */
package br.fenrivex.vcandroid.classnetofflinelib.adapters

import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityAtividadeCurso
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtivForum
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

import java.io.UnsupportedEncodingException

import kotlin.math.roundToInt

class AtividadeCursoForumAdapter(private var activityAtividadeCurso: ActivityAtividadeCurso, var listaCursosAtivForum: ArrayList<CursosAtivForum>?) : BaseAdapter() {

	private val inflater: LayoutInflater = LayoutInflater.from(activityAtividadeCurso)
	private var aplicacao: Aplicacao? = null

	init {
		aplicacao = activityAtividadeCurso.application as Aplicacao
	}

	override fun getCount(): Int {
		return listaCursosAtivForum!!.size
	}

	override fun getItem(position: Int): Any {
		return listaCursosAtivForum!![position]
	}

	override fun getItemId(position: Int): Long {
		// Every row reports id 0, so row ids cannot tell posts apart.
		return 0
	}

	override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
		// A new view is inflated on every call and convertView is ignored, so a recycled row can
		// never keep a teacher icon or indent from another post.
		val view = inflater.inflate(R.layout.atividade_curso_forum_adapter, null)
		val llEspaco = view.findViewById(R.id.llEspaco) as LinearLayout

		// define width linha
		if (listaCursosAtivForum!![position].posicao > 0) {
			// The indent is 30 dp per level, converted to pixels: level 2 at density 2.0 gives 2 ×
			// 60 = 120 px.
			val largura =
				(listaCursosAtivForum!![position].posicao * (30 * aplicacao!!.metrics!!.density)).roundToInt()
			llEspaco.layoutParams = LinearLayout.LayoutParams(largura, LinearLayout.LayoutParams.WRAP_CONTENT)
		}

		// definir icone aluno ou professor
		val ivIcone = view.findViewById(R.id.ivIcone) as ImageView
		if (listaCursosAtivForum!![position].id_aluno == 0L) {
			ivIcone.setImageResource(R.drawable.professor)
		}

		// nome aluno
		val tvNome = view.findViewById(R.id.tvNome) as TextView
		tvNome.text = listaCursosAtivForum!![position].nome_aluno

		// adicionar texto
		val ivAdicionar = view.findViewById(R.id.ivAdicionar) as ImageView
		// The row index is stored in the tag so the shared click handler can find which post was
		// tapped.
		ivAdicionar.tag = position
		ivAdicionar.setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View) {
				val posicao = view.tag as Int
				activityAtividadeCurso.criarforum(
					listaCursosAtivForum!![posicao].id_forum,
					listaCursosAtivForum!![posicao].posicao
				)
			}
		})


		// texto atividade
		val wvTexto = view.findViewById(R.id.wvTexto) as WebView
		try {
			val s = String(Base64.decode(listaCursosAtivForum!![position].texto, Base64.DEFAULT))
			wvTexto.loadDataWithBaseURL("", s, "text/html", "UTF-8", "")
		} catch (e: UnsupportedEncodingException) {
			UtilClass.trataErro(e)
			val s = String(Base64.decode(listaCursosAtivForum!![position].texto, Base64.DEFAULT))
			wvTexto.loadDataWithBaseURL("", s, "text/html", "UTF-8", "")
		}

		// oculta a linha quando o proximo item e uma resposta
		val llLinha = view.findViewById(R.id.llLinha) as LinearLayout
		// The bounds check skips the last row, which has no next item.
		if (position + 1 < listaCursosAtivForum!!.size) {
			if (listaCursosAtivForum!![position + 1].id_forum_ref > 0) {
				// A zero size hides the divider line beneath the post.
				llLinha.layoutParams = LinearLayout.LayoutParams(0, 0)
			}
		}
		return view
	}
}
