package br.fenrivex.vcandroid.classnetofflinelib

import androidx.appcompat.app.AppCompatActivity
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Atividades
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass
import org.json.JSONArray
import org.json.JSONObject

// Checks a student's course and project assignments against the server, retrying on failure.
class MainActivity : AppCompatActivity() {
    var aplicacao: Aplicacao? = null
    var act: MainActivity = this


    fun verificarAtribuicaoCursoTask(atividade: Atividades, id_aluno: Long, codigo: String, senha: String, nTentativa: Int){
        this.aplicacao!!.iniciarProgress(this.act, this.act.getString(R.string.aguarde))
        try {
            var arrayPesquisa: JSONArray = JSONArray()
            var sql: String = "SELECT status FROM cursos_atribuidos WHERE id_curso = " + atividade.id + " AND id_aluno = " + id_aluno
            arrayPesquisa.put( sql )
            sql = "SELECT id_curso FROM cursos WHERE id_curso = " + atividade.id
            arrayPesquisa.put( sql )
            var joUsuSenha: JSONObject = JSONObject()
            joUsuSenha.put("usu", "visitante")
            joUsuSenha.put("pwd", "visitante")
            joUsuSenha.put("pesquisa", arrayPesquisa)
            UtilClass.conectaHttp(atividade.servidor + "servlet/SqlConsultaMultipla?versaoandroid=20211028_1_4_22_62",
                joUsuSenha, null, this.aplicacao!!.configuracoes!!,
                VerificarAtribuicaoCursoTaskListener(this, atividade, id_aluno, codigo, nTentativa, senha)
            )
        }
        catch (e: Exception){
            UtilClass.trataErro(e)
            this.aplicacao!!.finalizarProgress()
            // Up to three retries before reporting the server as unreachable
            if (nTentativa < 3)
                verificarAtribuicaoCursoTask(atividade, id_aluno, codigo, senha, nTentativa+1)
            else
                UtilClass.msg1Botao(this.act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
        }
    }

    fun verificarAtribuicaoProjetoTask(atividade: Atividades, id_aluno: Long, codigo: String, nTentativa: Int) {
        this.aplicacao!!.iniciarProgress(this.act, this.act.getString(R.string.aguarde))
        try {
            var arrayPesquisa: JSONArray = JSONArray()
            var sql: String = "SELECT status FROM aula_atribuida WHERE id_projeto = " + atividade.id +
                " AND id_aluno = " + id_aluno
            arrayPesquisa.put(sql)
            sql = "SELECT tentativas FROM descricao WHERE id_projeto = " + atividade.id
            arrayPesquisa.put(sql)
            var joUsuSenha: JSONObject = JSONObject()
            joUsuSenha.put("usu", "visitante")
            joUsuSenha.put("pwd", "visitante")
            joUsuSenha.put("pesquisa", arrayPesquisa)
            UtilClass.conectaHttp(
                atividade.servidor + "servlet/SqlConsultaMultipla?versaoandroid=20211028_1_4_22_62",
                joUsuSenha, null, this.aplicacao!!.configuracoes!!,
                    VerificarAtribuicaoProjetoTaskListener(this, atividade, id_aluno, codigo, nTentativa)
            )
        } catch (e: Exception) {
            UtilClass.trataErro(e)
            this.aplicacao!!.finalizarProgress()
            if (nTentativa < 3)
                verificarAtribuicaoProjetoTask(atividade, id_aluno, codigo, nTentativa+1)
            else
                UtilClass.msg1Botao(this.act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
        }
    }
}
