package br.fenrivex.vcandroid.classnetofflinelib

import androidx.appcompat.app.AppCompatActivity
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Atividades
import br.fenrivex.vcandroid.classnetofflinelib.entidades.VotosIndividuos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.VotosObjetos
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.conectaHttp
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.msg1Botao
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.toHex
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.trataErro

import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import java.text.SimpleDateFormat
import java.util.ArrayList

import kotlin.math.roundToInt

import org.json.JSONArray
import org.json.JSONObject

class MainActivity : AppCompatActivity() {
    var aplicacao : Aplicacao? = null

    var act = this

    fun enviarNotaProjetoTask(atividade : Atividades, id_aluno : Long, codigo : String, tentativas : Int, listaVotosObjetos : ArrayList<VotosObjetos>?, listaVotosIndividuos :ArrayList<VotosIndividuos>?, nTentativa : Int = 1) {
        aplicacao!!.iniciarProgress(act, act.getString(R.string.aguarde))

        try {
            val banco = Banco(act)

            val descricao = banco.getDescricao(atividade.id_local)
            var aulafeita = banco.getAulaFeita(atividade.id_local)
            val listaAulaIncompleta = banco.getListaAulaIncompleta(atividade.id_local)
            val listaAulaTestefeito = banco.getListaAulaTestefeito(atividade.id_local)

            banco.close()

            if ((aulafeita == null) || (descricao == null)) {
                aplicacao!!.finalizarProgress()
                if (nTentativa < 3) {
                    enviarNotaProjetoTask(atividade, id_aluno, codigo, tentativas, listaVotosObjetos, listaVotosIndividuos, nTentativa + 1)
                } else {
                    msg1Botao(act, R.string.aviso, R.string.erro_carregar_projeto, R.string.ok, null)
                }
                return
            }

            val formatoBr = SimpleDateFormat("dd/MM/yyyy")
            val formatoBrDataHora = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")

            val minutos = (aulafeita.tempo_tmp / 60).roundToInt()

            val array = JSONArray()

            var item = JSONArray()

            item.put(toHex("update"))
            item.put(toHex("aula_atribuida"))

            var jarrayTmp = JSONArray()
            jarrayTmp.put(toHex("status"))
            jarrayTmp.put(toHex("duracao"))
            item.put(jarrayTmp)

            jarrayTmp = JSONArray()
            jarrayTmp.put(toHex("int"))
            jarrayTmp.put(toHex("int"))
            item.put(jarrayTmp)

            jarrayTmp = JSONArray()
            jarrayTmp.put(2)
            jarrayTmp.put(minutos)
            item.put(jarrayTmp)

            item.put(toHex("id_projeto = ${atividade.id} and id_aluno = ${id_aluno}"))

            array.put(item)
            if (listaVotosIndividuos != null) {
                for (votosIndividuos in listaVotosIndividuos) {
                    item = JSONArray()

                    item.put(toHex("insert"))
                    item.put(toHex("votos_individuos"))

                    jarrayTmp = JSONArray()
                    jarrayTmp.put(toHex("id_projeto"))
                    jarrayTmp.put(toHex("id_tela"))
                    jarrayTmp.put(toHex("projeto"))
                    jarrayTmp.put(toHex("tela"))
                    jarrayTmp.put(toHex("nome"))
                    jarrayTmp.put(toHex("individuo"))
                    jarrayTmp.put(toHex("indice"))
                    jarrayTmp.put(toHex("data"))
                    jarrayTmp.put(toHex("id_urna"))
                    jarrayTmp.put(toHex("codigo"))
                    jarrayTmp.put(toHex("valido"))

                    item.put(jarrayTmp)

                    jarrayTmp = JSONArray()
                    jarrayTmp.put(toHex("long"))
                    jarrayTmp.put(toHex("long"))
                    jarrayTmp.put(toHex("string"))
                    jarrayTmp.put(toHex("string"))
                    jarrayTmp.put(toHex("string"))
                    jarrayTmp.put(toHex("string"))
                    jarrayTmp.put(toHex("int"))
                    jarrayTmp.put(toHex("string"))
                    jarrayTmp.put(toHex("long"))
                    jarrayTmp.put(toHex("string"))
                    jarrayTmp.put(toHex("int"))

                    item.put(jarrayTmp)

                    jarrayTmp = JSONArray()
                    jarrayTmp.put(votosIndividuos.id_projeto)
                    jarrayTmp.put(votosIndividuos.id_tela)
                    jarrayTmp.put(toHex(votosIndividuos.projeto))
                    jarrayTmp.put(toHex(votosIndividuos.tela))
                    jarrayTmp.put(toHex(votosIndividuos.nome))
                    jarrayTmp.put(toHex(votosIndividuos.individuo))
                    jarrayTmp.put(votosIndividuos.indice)
                    jarrayTmp.put(toHex(votosIndividuos.data))
                    jarrayTmp.put(votosIndividuos.id_urna)
                    jarrayTmp.put(toHex(votosIndividuos.codigo))
                    jarrayTmp.put(votosIndividuos.valido)

                    item.put(jarrayTmp)

                    item.put("")

                    array.put(item)
                }
            }

            if (listaVotosObjetos != null) {
                for (votosObjetos in listaVotosObjetos) {
                    if (votosObjetos.novo) {
                        item = JSONArray()

                        item.put(toHex("insert"))
                        item.put(toHex("votos_objetos"))

                        jarrayTmp = JSONArray()
                        jarrayTmp.put(toHex("id_projeto"))
                        jarrayTmp.put(toHex("id_tela"))
                        jarrayTmp.put(toHex("projeto"))
                        jarrayTmp.put(toHex("tela"))
                        jarrayTmp.put(toHex("nome"))
                        jarrayTmp.put(toHex("indice"))
                        jarrayTmp.put(toHex("contador"))
                        jarrayTmp.put(toHex("id_urna"))

                        item.put(jarrayTmp)

                        jarrayTmp = JSONArray()
                        jarrayTmp.put(toHex("long"))
                        jarrayTmp.put(toHex("long"))
                        jarrayTmp.put(toHex("string"))
                        jarrayTmp.put(toHex("string"))
                        jarrayTmp.put(toHex("string"))
                        jarrayTmp.put(toHex("int"))
                        jarrayTmp.put(toHex("long"))
                        jarrayTmp.put(toHex("long"))

                        item.put(jarrayTmp)

                        jarrayTmp = JSONArray()
                        jarrayTmp.put(votosObjetos.id_projeto)
                        jarrayTmp.put(votosObjetos.id_tela)
                        jarrayTmp.put(toHex(votosObjetos.projeto))
                        jarrayTmp.put(toHex(votosObjetos.tela))
                        jarrayTmp.put(toHex(votosObjetos.nome))
                        jarrayTmp.put(votosObjetos.indice)
                        jarrayTmp.put(votosObjetos.contador)
                        jarrayTmp.put(votosObjetos.id_urna)

                        item.put(jarrayTmp)

                        item.put("")

                        array.put(item)
                    } else {
                        item = JSONArray()

                        item.put(toHex("update"))
                        item.put(toHex("votos_objetos"))

                        jarrayTmp = JSONArray()
                        jarrayTmp.put(toHex("contador"))
                        item.put(jarrayTmp)

                        jarrayTmp = JSONArray()
                        jarrayTmp.put(toHex("long"))
                        item.put(jarrayTmp)

                        jarrayTmp = JSONArray()
                        jarrayTmp.put(votosObjetos.contador)

                        item.put(jarrayTmp)
                        item.put(toHex("id_projeto = ${votosObjetos.id_projeto} AND id_tela = ${votosObjetos.id_tela} AND indice = ${votosObjetos.indice}"))

                        array.put(item)
                    }
                }
            }

            item = JSONArray()
            item.put(toHex("delete"))
            item.put(toHex("aula_feita"))

            jarrayTmp = JSONArray()
            item.put(jarrayTmp)

            jarrayTmp = JSONArray()
            item.put(jarrayTmp)

            jarrayTmp = JSONArray()
            item.put(jarrayTmp)

            item.put(toHex("id_projeto = ${atividade.id} and id_aluno = ${id_aluno}"))

            array.put(item)

            item = JSONArray()
            item.put(toHex("delete"))
            item.put(toHex("aula_testefeito"))

            jarrayTmp = JSONArray()
            item.put(jarrayTmp)

            jarrayTmp = JSONArray()
            item.put(jarrayTmp)

            jarrayTmp = JSONArray()
            item.put(jarrayTmp)

            item.put(toHex("id_projeto = ${atividade.id} and id_aluno = ${id_aluno}"))

            array.put(item)

            item = JSONArray()
            item.put(toHex("delete"))
            item.put(toHex("aula_incompleta"))

            jarrayTmp = JSONArray()
            item.put(jarrayTmp)

            jarrayTmp = JSONArray()
            item.put(jarrayTmp)

            jarrayTmp = JSONArray()
            item.put(jarrayTmp)

            item.put(toHex("id_projeto = ${atividade.id} and id_aluno = ${id_aluno}"))

            array.put(item)

            item = JSONArray()
            item.put(toHex("insert"))
            item.put(toHex("aula_feita"))

            jarrayTmp = JSONArray()
            jarrayTmp.put(toHex("id_projeto"))
            jarrayTmp.put(toHex("id_aluno"))
            jarrayTmp.put(toHex("codigo_aluno"))
            jarrayTmp.put(toHex("codigo_aula"))
            jarrayTmp.put(toHex("data"))
            jarrayTmp.put(toHex("nota"))
            jarrayTmp.put(toHex("tentativas"))
            jarrayTmp.put(toHex("erros_anterior"))
            jarrayTmp.put(toHex("acertos_anterior"))
            jarrayTmp.put(toHex("total_minutos"))
            jarrayTmp.put(toHex("ultima_tela_feita"))
            jarrayTmp.put(toHex("nome"))
            jarrayTmp.put(toHex("autor"))
            jarrayTmp.put(toHex("assunto"))
            jarrayTmp.put(toHex("materia"))
            jarrayTmp.put(toHex("alvo"))
            jarrayTmp.put(toHex("pendente"))
            jarrayTmp.put(toHex("status"))
            jarrayTmp.put(toHex("data_inicio"))
            jarrayTmp.put(toHex("cod_certificacao"))
            jarrayTmp.put(toHex("autor_atribuicao"))
            jarrayTmp.put(toHex("origem"))
            jarrayTmp.put(toHex("tempo_tmp"))
            jarrayTmp.put(toHex("id_ultima_tela_feita"))

            item.put(jarrayTmp)

            jarrayTmp = JSONArray()
            jarrayTmp.put(toHex("long"))
            jarrayTmp.put(toHex("long"))
            jarrayTmp.put(toHex("string"))
            jarrayTmp.put(toHex("string"))
            jarrayTmp.put(toHex("date"))
            jarrayTmp.put(toHex("double"))
            jarrayTmp.put(toHex("int"))
            jarrayTmp.put(toHex("int"))
            jarrayTmp.put(toHex("int"))
            jarrayTmp.put(toHex("int"))
            jarrayTmp.put(toHex("string"))
            jarrayTmp.put(toHex("string"))
            jarrayTmp.put(toHex("string"))
            jarrayTmp.put(toHex("string"))
            jarrayTmp.put(toHex("string"))
            jarrayTmp.put(toHex("string"))
            jarrayTmp.put(toHex("int"))
            jarrayTmp.put(toHex("int"))
            jarrayTmp.put(toHex("date"))
            jarrayTmp.put(toHex("int"))
            jarrayTmp.put(toHex("string"))
            jarrayTmp.put(toHex("string"))
            jarrayTmp.put(toHex("double"))
            jarrayTmp.put(toHex("long"))

            item.put(jarrayTmp)

            jarrayTmp = JSONArray()
            jarrayTmp.put(aulafeita.id_projeto)
            jarrayTmp.put(id_aluno)
            jarrayTmp.put(toHex(codigo))
            jarrayTmp.put(toHex(aulafeita.codigo_aula))
            jarrayTmp.put(toHex(formatoBrDataHora.format(aulafeita.data)))
            jarrayTmp.put(aulafeita.nota)
            jarrayTmp.put(1)
            jarrayTmp.put(aulafeita.erros_anterior)
            jarrayTmp.put(aulafeita.acertos_anterior)
            jarrayTmp.put(aulafeita.total_minutos)
            jarrayTmp.put(toHex(aulafeita.ultima_tela_feita))
            jarrayTmp.put(toHex(aulafeita.nome))
            jarrayTmp.put(toHex(aulafeita.autor))
            jarrayTmp.put(toHex(aulafeita.assunto))
            jarrayTmp.put(toHex(aulafeita.materia))
            jarrayTmp.put(toHex(aulafeita.alvo))
            jarrayTmp.put(aulafeita.pendente)
            jarrayTmp.put(aulafeita.status)
            jarrayTmp.put(toHex(formatoBr.format(aulafeita.data_inicio)))
            jarrayTmp.put(aulafeita.cod_certificacao)
            jarrayTmp.put(toHex(aulafeita.autor_atribuicao))
            jarrayTmp.put(toHex(aulafeita.origem))
            jarrayTmp.put(aulafeita.tempo_tmp)
            jarrayTmp.put(aulafeita.id_ultima_tela_feita)

            item.put(jarrayTmp)

            item.put("")

            array.put(item)

            if (listaAulaTestefeito != null) {
                for (aulaTestefeito in listaAulaTestefeito) {
                    item = JSONArray()

                    item.put(toHex("insert"))
                    item.put(toHex("aula_testefeito"))

                    jarrayTmp = JSONArray()
                    jarrayTmp.put(toHex("id_projeto"))
                    jarrayTmp.put(toHex("id_aluno"))
                    jarrayTmp.put(toHex("codigo_aluno"))
                    jarrayTmp.put(toHex("codigo_aula"))
                    jarrayTmp.put(toHex("tela"))
                    jarrayTmp.put(toHex("tipoobj"))
                    jarrayTmp.put(toHex("indice"))
                    jarrayTmp.put(toHex("indice_par"))
                    jarrayTmp.put(toHex("indice_obj"))
                    jarrayTmp.put(toHex("peso"))
                    jarrayTmp.put(toHex("certoerrado"))
                    jarrayTmp.put(toHex("indice_soltar"))
                    jarrayTmp.put(toHex("pendente"))
                    jarrayTmp.put(toHex("resposta"))
                    jarrayTmp.put(toHex("textopreenchido"))
                    jarrayTmp.put(toHex("alternativa_selecionada"))
                    jarrayTmp.put(toHex("preenchimento"))
                    jarrayTmp.put(toHex("unicode"))
                    jarrayTmp.put(toHex("id_tela"))

                    item.put(jarrayTmp)

                    jarrayTmp = JSONArray()
                    jarrayTmp.put(toHex("long"))
                    jarrayTmp.put(toHex("long"))
                    jarrayTmp.put(toHex("string"))
                    jarrayTmp.put(toHex("string"))
                    jarrayTmp.put(toHex("string"))
                    jarrayTmp.put(toHex("long"))
                    jarrayTmp.put(toHex("int"))
                    jarrayTmp.put(toHex("int"))
                    jarrayTmp.put(toHex("int"))
                    jarrayTmp.put(toHex("double"))
                    jarrayTmp.put(toHex("double"))
                    jarrayTmp.put(toHex("int"))
                    jarrayTmp.put(toHex("int"))
                    jarrayTmp.put(toHex("string"))
                    jarrayTmp.put(toHex("blob"))
                    jarrayTmp.put(toHex("int"))
                    jarrayTmp.put(toHex("string"))
                    jarrayTmp.put(toHex("int"))
                    jarrayTmp.put(toHex("long"))

                    item.put(jarrayTmp)

                    jarrayTmp = JSONArray()
                    jarrayTmp.put(aulaTestefeito.id_projeto)
                    jarrayTmp.put(id_aluno)
                    jarrayTmp.put(toHex(codigo))
                    jarrayTmp.put(toHex(aulaTestefeito.codigo_aula))
                    jarrayTmp.put(toHex(aulaTestefeito.tela))
                    jarrayTmp.put(aulaTestefeito.tipoobj)
                    jarrayTmp.put(aulaTestefeito.indice)
                    jarrayTmp.put(aulaTestefeito.indice_par)
                    jarrayTmp.put(aulaTestefeito.indice_obj)
                    jarrayTmp.put(aulaTestefeito.peso)
                    jarrayTmp.put(aulaTestefeito.certoerrado)
                    jarrayTmp.put(aulaTestefeito.indice_soltar)
                    jarrayTmp.put(aulaTestefeito.pendente)
                    jarrayTmp.put(toHex(aulaTestefeito.resposta))
                    jarrayTmp.put(toHex(aulaTestefeito.textopreenchido))
                    jarrayTmp.put(aulaTestefeito.alternativa_selecionada)
                    jarrayTmp.put(toHex(aulaTestefeito.preenchimento))
                    jarrayTmp.put(aulaTestefeito.unicode)
                    jarrayTmp.put(aulaTestefeito.id_tela)

                    item.put(jarrayTmp)

                    item.put("")

                    array.put(item)
                }
            }

            if (listaAulaIncompleta != null) {
                for (aulaIncompleta in listaAulaIncompleta) {
                    item = JSONArray()

                    item.put(toHex("insert"))
                    item.put(toHex("aula_incompleta"))

                    jarrayTmp = JSONArray()
                    jarrayTmp.put(toHex("id_projeto"))
                    jarrayTmp.put(toHex("id_aluno"))
                    jarrayTmp.put(toHex("codigo_aula"))
                    jarrayTmp.put(toHex("codigo_aluno"))
                    jarrayTmp.put(toHex("sequencia"))
                    jarrayTmp.put(toHex("tela"))
                    jarrayTmp.put(toHex("id_tela"))

                    item.put(jarrayTmp)

                    jarrayTmp = JSONArray()
                    jarrayTmp.put(toHex("long"))
                    jarrayTmp.put(toHex("long"))
                    jarrayTmp.put(toHex("string"))
                    jarrayTmp.put(toHex("string"))
                    jarrayTmp.put(toHex("int"))
                    jarrayTmp.put(toHex("string"))
                    jarrayTmp.put(toHex("long"))

                    item.put(jarrayTmp)

                    jarrayTmp = JSONArray()
                    jarrayTmp.put(aulaIncompleta.id_projeto)
                    jarrayTmp.put(id_aluno)
                    jarrayTmp.put(toHex(codigo))
                    jarrayTmp.put(toHex(aulaIncompleta.codigo_aluno))
                    jarrayTmp.put(aulaIncompleta.sequencia)
                    jarrayTmp.put(toHex(aulaIncompleta.tela))
                    jarrayTmp.put(aulaIncompleta.id_tela)

                    item.put(jarrayTmp)

                    item.put("")

                    array.put(item)
                }
            }

            val comandoJson = JSONObject()

            comandoJson.put("id_instituicao", atividade.id_instituicao)
            comandoJson.put("usu", "visitante")
            comandoJson.put("pwd", "visitante")
            comandoJson.put("tipousu", 1)
            comandoJson.put("comandos", JSONArray())
            comandoJson.put("cmdparam", array)
            comandoJson.put("formato", 1)
            comandoJson.put("retorna_id", 1)

            conectaHttp("${atividade.servidor}servlet/SqlExecuta?versaoandroid=20211028_1_4_22_62", comandoJson, null, aplicacao!!.configuracoes!!, object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject?) {
                    aplicacao!!.finalizarProgress()
                    try {
                        if (response!!.getJSONObject("status").getString("codigo") == "ok") {
                            // atualizar status
                            val banco = Banco(act)
                            banco.atualizarStatusProjeto(3, atividade.id_local, false)
                            banco.close()

                            act.finish()

                            act.startActivity(act.intent)
                        } else {
                            trataErro("ERRO_SERVIDOR", response.getJSONObject("status").getString("mensagem"))
                            if (nTentativa < 3) {
                                enviarNotaProjetoTask(atividade, id_aluno, codigo, tentativas, listaVotosObjetos, listaVotosIndividuos, nTentativa + 1)
                            } else {
                                msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
                            }
                        }
                    } catch (e: Exception) {
                        trataErro(e)
                        if (nTentativa < 3) {
                            enviarNotaProjetoTask(atividade, id_aluno, codigo, tentativas, listaVotosObjetos, listaVotosIndividuos, nTentativa + 1)
                        } else {
                            msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
                        }
                    }
                }

                override fun onError(anError: ANError?) {
                    trataErro(anError!!)
                    aplicacao!!.finalizarProgress()
                    if (nTentativa < 3) {
                        enviarNotaProjetoTask(atividade, id_aluno, codigo, tentativas, listaVotosObjetos, listaVotosIndividuos, nTentativa + 1)
                    } else {
                        msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
                    }
                }
            })
        } catch (e: Exception) {
            trataErro(e)
            aplicacao!!.finalizarProgress()
            if (nTentativa < 3) {
                enviarNotaProjetoTask(atividade, id_aluno, codigo, tentativas, listaVotosObjetos, listaVotosIndividuos, nTentativa + 1)
            } else {
                msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
            }
        }
    }
}
