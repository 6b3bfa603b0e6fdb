package br.fenrivex.vcandroid.classnetofflinelib

import androidx.appcompat.app.AppCompatActivity
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Atividades
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtiv
import br.fenrivex.vcandroid.classnetofflinelib.entidades.VotosIndividuos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.VotosObjetos
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import org.json.JSONArray
import org.json.JSONObject

@Suppress("DEPRECATION")
class MainActivity : AppCompatActivity() {

    fun apagarNota(atividade: Atividades) {
        val banco = Banco(act)
        if (atividade.tipo == 2) {
            banco.apagarNotaCurso(atividade.id_local)
        } else if (atividade.tipo == 1) {
            banco.apagarNotaProjeto(atividade.id_local)
        }
        banco.close()
        act.finish()
        act.startActivity(act.intent)
    }

    private var atividades: ArrayList<Atividades>? = null
    private var aplicacao: Aplicacao? = null
    private val act: MainActivity = this

    fun carregarVotosDescricao(atividade: Atividades, id_aluno: Long, codigo: String, tentativas: Int, nTentativa: Int) {
        aplicacao!!.iniciarProgress(act, act.getString(R.string.aguarde))
        try {
            val array = JSONArray()
            var qtde = 0
            var listaCursosAtiv: ArrayList<CursosAtiv>? = null
            if (atividade.tipo == 2) {
                val banco = Banco(act)
                listaCursosAtiv = banco.getListaCursosAtiv(atividade.id_local)
                banco.close()
                if (listaCursosAtiv != null && listaCursosAtiv.size > 0) {
                    for (ativ in listaCursosAtiv) {
                        if (ativ.tipoativ == 2) {
                            array.put("SELECT id_projeto, id_tela, projeto, tela, nome, individuo, indice, data, id_urna, codigo, valido FROM votos_individuos WHERE id_projeto = " + ativ.id_projeto)
                            array.put("SELECT id_projeto, id_tela, projeto, tela, nome, indice, contador, id_urna FROM votos_objetos WHERE id_projeto = " + ativ.id_projeto)
                            qtde += 2
                        }
                    }
                }
            } else {
                array.put("SELECT id_projeto, id_tela, projeto, tela, nome, individuo, indice, data, id_urna, codigo, valido FROM votos_individuos WHERE id_projeto = " + atividade.id)
                array.put("SELECT id_projeto, id_tela, projeto, tela, nome, indice, contador, id_urna FROM votos_objetos WHERE id_projeto = " + atividade.id)
                qtde = 2
            }
            if (array.length() == 0) {
                enviarNotaCursoTask(atividade, id_aluno, codigo, aplicacao!!.aluno!!.senha, null, null, 1)
            } else {
                val requisicao = JSONObject()
                requisicao.put("usu", "visitante")
                requisicao.put("pwd", "visitante")
                requisicao.put("pesquisa", array)
                UtilClass.conectaHttp(
                        aplicacao!!.servidores!!.ser_link + "servlet/SqlConsultaMultipla?versaoandroid=20211028_1_4_22_62",
                        requisicao,
                        null,
                        aplicacao!!.configuracoes!!,
                        object : JSONObjectRequestListener {
                            override fun onResponse(response: JSONObject) {
                                aplicacao!!.finalizarProgress()
                                try {
                                    if (response.getJSONObject("status").getString("codigo") != "ok") {
                                        UtilClass.trataErro("ERRO_SERVIDOR", response.getJSONObject("status").getString("mensagem"))
                                        if (nTentativa < 3) {
                                            carregarVotosDescricao(atividade, id_aluno, codigo, tentativas, nTentativa + 1)
                                        } else {
                                            UtilClass.msg1Botao(act, R.string.aviso, R.string.erro_carregar_projeto, R.string.ok, null)
                                        }
                                        return
                                    }
                                    val listaVotosIndividuos = ArrayList<VotosIndividuos>()
                                    val objetos = ArrayList<VotosObjetos>()
                                    for (l in 0 until qtde step 2) {
                                        val linhas1 = response.getJSONArray("consultas").getJSONObject(l).getJSONArray("linhas")
                                        run {
                                            var i = 0
                                            while (i < linhas1.length()) {
                                                val votosIndividuos = VotosIndividuos()
                                                votosIndividuos.id_projeto = linhas1.getJSONArray(i).getLong(0)
                                                votosIndividuos.id_tela = linhas1.getJSONArray(i).getLong(1)
                                                votosIndividuos.projeto = linhas1.getJSONArray(i).getString(2)
                                                votosIndividuos.tela = linhas1.getJSONArray(i).getString(3)
                                                votosIndividuos.nome = linhas1.getJSONArray(i).getString(4)
                                                votosIndividuos.individuo = linhas1.getJSONArray(i).getString(5)
                                                votosIndividuos.indice = linhas1.getJSONArray(i).getInt(6)
                                                votosIndividuos.data = linhas1.getJSONArray(i).getString(7)
                                                votosIndividuos.id_urna = linhas1.getJSONArray(i).getLong(8)
                                                votosIndividuos.codigo = linhas1.getJSONArray(i).getString(9)
                                                votosIndividuos.valido = linhas1.getJSONArray(i).getInt(10)
                                                listaVotosIndividuos.add(votosIndividuos)
                                                i += 1
                                            }
                                        }
                                        val linhas2 = response.getJSONArray("consultas").getJSONObject(l + 1).getJSONArray("linhas")
                                        var i = 0
                                        while (i < linhas2.length()) {
                                            val votosO = VotosObjetos()
                                            votosO.id_projeto = linhas2.getJSONArray(i).getLong(0)
                                            votosO.id_tela = linhas2.getJSONArray(i).getLong(1)
                                            votosO.projeto = linhas2.getJSONArray(i).getString(2)
                                            votosO.tela = linhas2.getJSONArray(i).getString(3)
                                            votosO.nome = linhas2.getJSONArray(i).getString(4)
                                            votosO.indice = linhas2.getJSONArray(i).getInt(5)
                                            votosO.contador = linhas2.getJSONArray(i).getLong(6)
                                            votosO.id_urna = linhas2.getJSONArray(i).getLong(7)
                                            objetos.add(votosO)
                                            i += 1
                                        }
                                    }
                                    val banco = Banco(act)
                                    var listaVotosIndividuosLocal: ArrayList<VotosIndividuos>? = null
                                    if (atividade.tipo == 2) {
                                        for (ativ in listaCursosAtiv!!) {
                                            if (ativ.tipoativ == 2) {
                                                val descricao = banco.getDescricao(ativ.id_curso_local, ativ.id_projeto)
                                                if (descricao != null) {
                                                    val listaVotos = banco.getListaVotosIndividuos(descricao.id_local)
                                                    if (listaVotos != null) {
                                                        if (listaVotosIndividuosLocal == null) {
                                                            listaVotosIndividuosLocal = ArrayList()
                                                        }
                                                        listaVotosIndividuosLocal.addAll(listaVotos)
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        listaVotosIndividuosLocal = banco.getListaVotosIndividuos(atividade.id_local)
                                    }
                                    banco.close()
                                    val listaVotosIndividuosSinc = ArrayList<VotosIndividuos>()
                                    val objetosSinc = ArrayList<VotosObjetos>()
                                    if (listaVotosIndividuosLocal != null) {
                                        for (v in listaVotosIndividuosLocal) {
                                            var processou = false
                                            var i = 0
                                            while (i < listaVotosIndividuos.size && !processou) {
                                                if (listaVotosIndividuos[i].id_tela == v.id_tela && listaVotosIndividuos[i].individuo == v.individuo) {
                                                    processou = true
                                                }
                                                i += 1
                                            }
                                            if (!processou) {
                                                listaVotosIndividuosSinc.add(v)
                                            }
                                        }
                                    }
                                    for (v in listaVotosIndividuosSinc) {
                                        var processou = false
                                        var i = 0
                                        while (i < objetosSinc.size && !processou) {
                                            if (objetosSinc[i].id_tela == v.id_tela && objetosSinc[i].indice == v.indice) {
                                                objetosSinc[i].contador += 1
                                                processou = true
                                            }
                                            i += 1
                                        }
                                        if (!processou) {
                                            // procurar o id_urna em votosObjetos carregados do servidor
                                            i = 0
                                            while (i < objetos.size && !processou) {
                                                if (objetos[i].id_tela == v.id_tela && objetos[i].indice == v.indice) {
                                                    objetos[i].contador += 1
                                                    objetos[i].novo = false
                                                    objetosSinc.add(objetos[i])
                                                    processou = true
                                                }
                                                i += 1
                                            }
                                            if (!processou) {
                                                val votosObjetos = VotosObjetos()
                                                votosObjetos.id_projeto = v.id_projeto
                                                votosObjetos.id_tela = v.id_tela
                                                votosObjetos.projeto = v.projeto
                                                votosObjetos.tela = v.tela
                                                votosObjetos.nome = v.nome
                                                votosObjetos.indice = v.indice
                                                votosObjetos.contador = 1
                                                votosObjetos.id_urna = 0
                                                objetosSinc.add(votosObjetos)
                                            }
                                        }
                                    }
                                    if (atividade.tipo == 2) {
                                        enviarNotaCursoTask(atividade, id_aluno, codigo, aplicacao!!.aluno!!.senha, objetosSinc, listaVotosIndividuosSinc, 1)
                                    } else {
                                        enviarNotaProjetoTask(atividade, id_aluno, codigo, tentativas, objetosSinc, listaVotosIndividuosSinc, 1)
                                    }
                                } catch (e: Exception) {
                                    UtilClass.trataErro(e)
                                    if (nTentativa < 3) {
                                        carregarVotosDescricao(atividade, id_aluno, codigo, tentativas, nTentativa + 1)
                                    } else {
                                        UtilClass.msg1Botao(act, R.string.aviso, R.string.erro_carregar_projeto, R.string.ok, null)
                                    }
                                }
                            } // fun onResponse

                            override fun onError(anError: ANError) {
                                UtilClass.trataErro(anError)
                                aplicacao!!.finalizarProgress()
                                if (nTentativa < 3) {
                                    carregarVotosDescricao(atividade, id_aluno, codigo, tentativas, nTentativa + 1)
                                } else {
                                    UtilClass.msg1Botao(act, R.string.aviso, R.string.erro_carregar_projeto, R.string.ok, null)
                                }
                            } // onError anError
                        }) // new JSONObjectRequestListener //
            }
        } catch (e: Exception) {
            UtilClass.trataErro(e)
            aplicacao!!.finalizarProgress()
            if (nTentativa < 3) {
                carregarVotosDescricao(atividade, id_aluno, codigo, tentativas, nTentativa + 1)
            } else {
                UtilClass.msg1Botao(act, R.string.aviso, R.string.erro_carregar_projeto, R.string.ok, null)
            }
        }

    }

}
