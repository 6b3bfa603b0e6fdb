/*
 * Shows the current student's record, taken from the aluno held by the Aplicacao, as read-only
 * text fields plus a photo. onCreate fills every view once and setImagemSexo supplies a fallback
 * drawable when there is no usable photo path. Pressing the OK button just closes the screen.
 */
package br.fenrivex.vcandroid.classnetofflinelib.activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

import java.text.SimpleDateFormat

class ActivityMeusDados : AppCompatActivity() {

    private lateinit var aplicacao: Aplicacao
    private var act = this

    @SuppressLint("SimpleDateFormat")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meus_dados)
        // aluno must already be set on the Aplicacao before this screen opens, since each of the
        // `!!` reads below throws a NullPointerException if it is null.
        aplicacao = act.application as Aplicacao
        // Two-digit day and month with a four-digit year, so 5 March 2010 becomes 05/03/2010.
        val sdf = SimpleDateFormat("dd/MM/yyyy")
        val b = findViewById<Button>(R.id.bOk)

        b.setOnClickListener {
            act.finish()
        }

        val ivFotoAluno = findViewById<ImageView>(R.id.ivFotoAluno)
        // These limits are in pixels, not dp.
        ivFotoAluno.maxHeight = 48
        ivFotoAluno.maxWidth = 48

        // A null photo and an empty photo are handled alike, with the sex-based fallback. Any
        // other string is passed to UtilClass as a local image path.
        if (aplicacao.aluno!!.foto == null){
            setImagemSexo(ivFotoAluno)
        } else if(aplicacao.aluno!!.foto != ""){
            UtilClass.carregarImagemImageViewLocal(ivFotoAluno, aplicacao.aluno!!.foto)
        } else {
            setImagemSexo(ivFotoAluno)
        }


        val tvCodigo = findViewById<TextView>(R.id.tvCodigo)
        tvCodigo.text = aplicacao.aluno!!.codigo

        val tvNome = findViewById<TextView>(R.id.tvNome)
        tvNome.text = aplicacao.aluno!!.nome

        val tvSerie = findViewById<TextView>(R.id.tvSerie)
        tvSerie.text = aplicacao.aluno!!.serie

        val tvClasse = findViewById<TextView>(R.id.tvClasse)
        tvClasse.text = aplicacao.aluno!!.classe_colegio

        val tvGrupo = findViewById<TextView>(R.id.tvGrupo)
        tvGrupo.text = aplicacao.aluno!!.codigo_classe_informatica

        val tvDtNascimento = findViewById<TextView>(R.id.tvDtNascimento)
        // format throws an IllegalArgumentException if data_de_nascimento is null, so the record
        // must carry a birth date.
        tvDtNascimento.text = sdf.format(aplicacao.aluno!!.data_de_nascimento)

        val tvSexo = findViewById<TextView>(R.id.tvSexo)
        tvSexo.text = aplicacao.aluno!!.sexo

        val tvTelefone = findViewById<TextView>(R.id.tvTelefone)
        tvTelefone.text = aplicacao.aluno!!.telefone

        val tvCelular = findViewById<TextView>(R.id.tvCelular)
        tvCelular.text = aplicacao.aluno!!.celular

        val tvEndereco = findViewById<TextView>(R.id.tvEndereco)
        tvEndereco.text = aplicacao.aluno!!.endereco

        val tvBairro = findViewById<TextView>(R.id.tvBairro)
        tvBairro.text = aplicacao.aluno!!.bairro

        val tvCep = findViewById<TextView>(R.id.tvCep)
        tvCep.text = aplicacao.aluno!!.cep

        val tvCidade = findViewById<TextView>(R.id.tvCidade)
        tvCidade.text = aplicacao.aluno!!.cidade

        val tvEstado = findViewById<TextView>(R.id.tvEstado)
        tvEstado.text = aplicacao.aluno!!.estado

        val tvPais = findViewById<TextView>(R.id.tvPais)
        tvPais.text = aplicacao.aluno!!.pais

        val tvEmail = findViewById<TextView>(R.id.tvEmail)
        tvEmail.text = aplicacao.aluno!!.email

        val tvLatitude = findViewById<TextView>(R.id.tvLatitude)
        tvLatitude.text = aplicacao.aluno!!.latitude

        val tvLongitude = findViewById<TextView>(R.id.tvLongitude)
        tvLongitude.text = aplicacao.aluno!!.longitude

    }

    /**
     * Chooses the fallback picture from aluno.sexo. A null or empty value gives the generic aluno
     * drawable, "F" or "f" gives menina, and any other non-empty value gives menino, for example
     * "M" but also "X".
     */
    private fun setImagemSexo(ivFotoAluno: ImageView) {
        if(aplicacao.aluno!!.sexo == null){
            ivFotoAluno.setImageResource(R.drawable.aluno)
        } else if(aplicacao.aluno!!.sexo != ""){
            if(aplicacao.aluno!!.sexo == "F" || aplicacao.aluno!!.sexo == "f"){
                ivFotoAluno.setImageResource(R.drawable.menina)
            } else {
                ivFotoAluno.setImageResource(R.drawable.menino)
            }
        } else {
            ivFotoAluno.setImageResource(R.drawable.aluno)
        }
    }

}
