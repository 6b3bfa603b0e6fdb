/*
 * An Android screen where the user types forum text, sets font size, bold and italic from a
 * collapsible menu, and sees an HTML preview in a WebView. Every text edit or style change calls
 * montarPreview, which rebuilds the html field from the EditText lines and loads it into the
 * WebView. The save icon returns that html, along with the forum reference and position extras
 * received at launch, to the caller. Back and the home arrow finish with RESULT_OK but attach no
 * data. The menu is shown or hidden by resizing its layout params, not by changing its visibility.
 */
package br.fenrivex.vcandroid.classnetofflinelib.activities

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

import kotlin.math.roundToInt

class AtividadeCursoForumTexto : AppCompatActivity() {

    var act: AtividadeCursoForumTexto = this@AtividadeCursoForumTexto
    var aplicacao: Aplicacao? = null

    /**
     * id_forum_ref and posicao come from the launching intent, defaulting to 0, and are only
     * echoed back in salvarTexto's result.
     */
    var id_forum_ref: Long = 0
    var posicao: Int = 0

    var menuAbriu: Boolean = false
    var llMenu: LinearLayout? = null

    var negrito: Boolean = false
    var italico: Boolean = false
    /**
     * Preview font size in points; the minus and plus buttons keep it within 8 to 72.
     */
    var tamanho: Int = 18
    var tvTamanho: TextView? = null

    var etTexto: EditText? = null
    /**
     * Last built preview markup; salvarTexto returns it, so a save sends whatever montarPreview
     * last produced, an empty string when the text is blank.
     */
    var html: String = ""

    var wvTexto: WebView? = null

    /**
     * Re-entry guard: while montarPreview is building, further calls do nothing.
     */
    var montandoPreview: Boolean = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.atividade_curso_forum_texto)

        intent.let {
            id_forum_ref = it.getLongExtra("id_forum_ref", 0)
            posicao = it.getIntExtra("posicao", 0)
        }
        aplicacao = act.application as Aplicacao

        supportActionBar?.let {
            // The custom title view is inflated with the action bar's themed context, so its icons
            // follow the bar's theme.
            val l = supportActionBar!!.themedContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val v = l.inflate(R.layout.titulo_atividade_forum_texto, null)
            supportActionBar!!.let {
                it.setDisplayHomeAsUpEnabled(true)
                it.setDisplayShowHomeEnabled(true)
                it.customView = v
                it.setDisplayShowCustomEnabled(true)
            }
            v.findViewById<ImageView>(R.id.ivMenu).setOnClickListener {
                alterarMenu(!menuAbriu)
            }
            v.findViewById<ImageView>(R.id.ivSalvar).setOnClickListener {
                salvarTexto()
            }
        }

        llMenu = findViewById(R.id.llMenu)
        findViewById<ImageView>(R.id.ivMenos).setOnClickListener {
            // At 8 the click does nothing; for example 9 becomes 8, and a further click is
            // ignored.
            if (tamanho > 8) {
                tamanho--
                tvTamanho?.setText(tamanho.toString())
                montarPreview(false)
            }
        }
        tvTamanho = findViewById<TextView>(R.id.tvTamanho)
        tvTamanho?.setText(tamanho.toString())
        findViewById<ImageView>(R.id.ivMais).setOnClickListener {
            if (tamanho < 72) {
                tamanho++
                tvTamanho?.setText(tamanho.toString())
                montarPreview(false)
            }
        }
        findViewById<CheckBox>(R.id.cbNegrito).let {
            it.isChecked = negrito
            // Toggling updates the flag and rebuilds the preview with fecharMenu false, which
            // hides the soft keyboard.
            it.setOnCheckedChangeListener { buttonView, isChecked ->
                negrito = isChecked
                montarPreview(false)
            }
        }
        findViewById<CheckBox>(R.id.cbItalico).let {
            it.isChecked = italico
            it.setOnCheckedChangeListener { buttonView, isChecked ->
                italico = isChecked
                montarPreview(false)
            }
        }

        etTexto = findViewById(R.id.etTexto)
        etTexto?.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Typing passes true, so an open menu is closed and the keyboard is left alone.
                montarPreview(true)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        wvTexto = findViewById(R.id.wvTexto)
    }

    /**
     * The result carries no intent, so the caller receives no text from Back; only salvarTexto
     * attaches it.
     */
    override fun onBackPressed() {
        setResult(RESULT_OK)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                setResult(RESULT_OK)
                finish()
            }
            else -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun alterarMenu(abrir: Boolean) {
        menuAbriu = abrir
        (llMenu!!.layoutParams as RelativeLayout.LayoutParams).also {
            if (menuAbriu) {
                // The width is 200 dp converted with the app's display density; for example,
                // density 2.0 gives 400 px. Closing sets both width and height to 0.
                it.width = (200 * aplicacao!!.metrics!!.density).roundToInt()
                it.height = RelativeLayout.LayoutParams.WRAP_CONTENT
            } else {
                it.width = 0
                it.height = 0
            }
        }.also {
            llMenu!!.layoutParams = it
        }
        llMenu!!.invalidate()
    }

    // fecharMenu: true when called from text editing (closes the menu), false otherwise (hides the keyboard)
    fun montarPreview(fecharMenu: Boolean) {
        if (!montandoPreview) {
            montandoPreview = true

            try {
                // When fecharMenu is true and the menu is already closed, neither branch runs.
                if (fecharMenu && menuAbriu) {
                    alterarMenu(!menuAbriu)
                } else if (!fecharMenu) {
                    val imm = act.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(etTexto!!.getWindowToken(), 0)
                }

                html = ""
                // Text that is empty or whitespace only leaves html empty, so the WebView loads an
                // empty document.
                if (etTexto!!.text.toString().trim().isNotEmpty()) {
                    val linhas = etTexto!!.text.toString().split("\n")
                    if (linhas.isNotEmpty()) {
                        html = "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head></head><body>"
                        linhas.forEach { txt: String ->
                            html += "<p>"
                            if (italico) html += "<em>"
                            if (negrito) html += "<strong>"
                            // Each line is encoded with htmlEncode, so typed tags show as text.
                            // For example, "a" in bold at size 18 becomes <p><strong><p
                            // style="font-size:18pt">a</p></strong></p>.
                            html += "<p style=\"font-size:${tamanho}pt\">${TextUtils.htmlEncode(txt)}</p>"
                            if (negrito) html += "</strong>"
                            if (italico) html += "</em>"
                            html += "</p>"
                        }
                        html += "</body></html>"
                    }
                }

                wvTexto!!.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
            } catch (ex: Exception) {
                // Errors go to UtilClass.trataErro. The flag below is cleared after the try, so a
                // failed build does not block later previews.
                UtilClass.trataErro(ex)
            }

            montandoPreview = false
        }
    }

    /**
     * Returns the reference, position and current html to the caller, then closes the screen.
     */
    fun salvarTexto() {
        val intent = Intent().also {
            it.putExtra("id_forum_ref", id_forum_ref)
            it.putExtra("posicao", posicao)
            it.putExtra("texto", html)
        }
        setResult(RESULT_OK, intent)
        act.finish()
    }
}
