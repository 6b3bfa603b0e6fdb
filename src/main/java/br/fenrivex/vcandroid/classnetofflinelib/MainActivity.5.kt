package br.fenrivex.vcandroid.classnetofflinelib

import androidx.appcompat.app.AppCompatActivity
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Atividades
import br.fenrivex.vcandroid.classnetofflinelib.entidades.VotosIndividuos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.VotosObjetos
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.msg1Botao
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.toHex
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.trataErro
import java.io.File
import java.text.SimpleDateFormat
import kotlin.math.roundToInt
import org.json.JSONArray
import org.json.JSONObject

class MainActivity : AppCompatActivity() {

    private var aplicacao: Aplicacao? = null
    private var act: MainActivity = this

    // Builds the command list that sends a student's course results to the server.
    fun enviarNotaCursoTask(
        atividade: Atividades, id_aluno: Long, codigo: String, senha: String,
        listaVotosObjetos: ArrayList<VotosObjetos>?,
        listaVotosIndividuos: ArrayList<VotosIndividuos>?, nTentativa: Int
    ) {
        aplicacao!!.iniciarProgress(act, act.getString(R.string.carregando_dados))

        var lErro: Exception? = null
        var banco: Banco?
        val cmdparam = JSONArray()
        val dfd = SimpleDateFormat("dd/MM/yyyy")
        val dfdHora = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
        val listaUploads = ArrayList<File>()
        try {
            //obtem dados do curso
            banco = Banco(act)
            val ca = banco.getCursosAtribuidos(atividade.id_local)
            val c = banco.getCursos(atividade.id_local)
            val cf = banco.getCursosFeitos(atividade.id_local)
            val listaCursosAtivUsu = banco.getListaCursosAtivUsu(atividade.id_local)
            val listaCursosAtivEnqueteUsu =
                banco.getListaCursosAtivEnqueteUsu(atividade.id_local)
            val listaDescricao = banco.getListaDescricao(atividade.id_local)
            val listaPendenteProjeto = ArrayList<Long>()

            val listaCursosAtiv = banco.getListaCursosAtiv(atividade.id_local)

            if (ca == null || cf == null || c == null) {
                aplicacao!!.finalizarProgress()
                if (nTentativa < 3) {
                    enviarNotaCursoTask(
                        atividade,
                        id_aluno,
                        codigo,
                        senha,
                        listaVotosObjetos,
                        listaVotosIndividuos,
                        nTentativa + 1
                    )
                } else {
                    UtilClass.msg1Botao(
                        act, R.string.aviso, R.string.erro_carregar_curso,
                        R.string.ok, null
                    )
                }
                return
            }

            //verifica se tem algum pendente
            var tem_pendente = 0
            if (listaCursosAtivUsu != null) {
                var i = 0
                while (tem_pendente == 0 && i < listaCursosAtivUsu.size) {
                    if (listaCursosAtivUsu[i].pendente == 1)
                        tem_pendente = 1
                    ++i
                }
                if (tem_pendente == 0) {       //verificar se tem pendente em vários exercícios
                    if (listaDescricao != null)
                        for (desc in listaDescricao)
                            if (banco.possuiPendenteProjeto(desc.id_local)) {
                                listaPendenteProjeto.add(desc.id_projeto)
                                tem_pendente = 1
                            }
                }
            }

            var cmdparamAux = JSONArray()

            cmdparamAux.put(toHex("update"))
            cmdparamAux.put(toHex("cursos_atribuidos"))

            var camposAux = JSONArray()
            camposAux.put(toHex("status"))
            camposAux.put(toHex("tempo_tmp"))


            cmdparamAux.put(camposAux)

            camposAux = JSONArray()
            camposAux.put(toHex("int"))
            camposAux.put(toHex("int"))


            cmdparamAux.put(camposAux)

            camposAux = JSONArray()
            if (tem_pendente != 0) {
                camposAux.put(1)
            } else {
                camposAux.put(2)
            }
            camposAux.put(ca.tempo_tmp)
            cmdparamAux.put(camposAux)
            cmdparamAux.put(toHex("id_curso = " + atividade.id + " and id_aluno = " + id_aluno))

            cmdparam.put(cmdparamAux)




            cmdparamAux = JSONArray()
            cmdparamAux.put(toHex("delete"))
            cmdparamAux.put(toHex("cursos_feitos"))
            cmdparamAux.put(JSONArray())
            cmdparamAux.put(JSONArray())
            cmdparamAux.put(JSONArray())
            cmdparamAux.put(toHex("id_curso = " + atividade.id + " and id_aluno = " + id_aluno))

            cmdparam.put(cmdparamAux)

            cmdparamAux = JSONArray()
            cmdparamAux.put(toHex("insert"))
            cmdparamAux.put(toHex("cursos_feitos"))

            camposAux = JSONArray()
            camposAux.put(toHex("id_curso"))
            camposAux.put(toHex("id_aluno"))
            camposAux.put(toHex("nota"))
            camposAux.put(toHex("total_minutos"))
            camposAux.put(toHex("status"))
            camposAux.put(toHex("origem"))

            cmdparamAux.put(camposAux)

            camposAux = JSONArray()
            camposAux.put(toHex("long"))
            camposAux.put(toHex("long"))
            camposAux.put(toHex("double"))
            camposAux.put(toHex("int"))
            camposAux.put(toHex("int"))
            camposAux.put(toHex("string"))

            cmdparamAux.put(camposAux)

            camposAux = JSONArray()
            camposAux.put(cf.id_curso)
            camposAux.put(id_aluno)
            camposAux.put(cf.nota)
            camposAux.put(cf.total_minutos)
            if (tem_pendente != 0) {
                camposAux.put(1)
            } else {
                camposAux.put(2)
            }
            camposAux.put(toHex(cf.origem))
            cmdparamAux.put(camposAux)
            cmdparamAux.put("")

            cmdparam.put(cmdparamAux)

            if (listaCursosAtivUsu != null) {
                for (cau in listaCursosAtivUsu) {
                    cmdparamAux = JSONArray()
                    cmdparamAux.put(toHex("delete"))
                    cmdparamAux.put(toHex("cursos_ativ_usu"))
                    cmdparamAux.put(JSONArray())
                    cmdparamAux.put(JSONArray())
                    cmdparamAux.put(JSONArray())
                    cmdparamAux.put(
                        toHex(
                            "id_ativ = " + cau.id_ativ + " and " +
                                    "id_aluno = " + id_aluno
                        )
                    )
                    cmdparam.put(cmdparamAux)

                    banco = Banco(act)
                    val tipo = banco.getTipoAtiv(c.id_curso_local, cau.id_ativ)
                    if (tipo == 9 || tipo == 8) {
                        cmdparamAux = JSONArray()
                        cmdparamAux.put(toHex("delete"))
                        cmdparamAux.put(toHex("cursos_ativ_enquete_usu"))
                        cmdparamAux.put(JSONArray())
                        cmdparamAux.put(JSONArray())
                        cmdparamAux.put(JSONArray())
                        cmdparamAux.put(
                            toHex(
                                "id_ativ = " + cau.id_ativ + " and " +
                                        "id_aluno = " + id_aluno
                            )
                        )

                        cmdparam.put(cmdparamAux)
                    }
                    banco.close()

                    cmdparamAux = JSONArray()
                    cmdparamAux.put(toHex("insert"))
                    cmdparamAux.put(toHex("cursos_ativ_usu"))

                    camposAux = JSONArray()
                    camposAux.put(toHex("id_ativ"))
                    camposAux.put(toHex("id_aluno"))
                    camposAux.put(toHex("pendente"))
                    camposAux.put(toHex("ultimadata"))
                    camposAux.put(toHex("arquivoenviado"))
                    camposAux.put(toHex("nota"))
                    camposAux.put(toHex("total_minutos"))

                    cmdparamAux.put(camposAux)

                    camposAux = JSONArray()
                    camposAux.put(toHex("long"))
                    camposAux.put(toHex("long"))
                    camposAux.put(toHex("int"))
                    camposAux.put(toHex("date"))
                    camposAux.put(toHex("string"))
                    camposAux.put(toHex("double"))
                    camposAux.put(toHex("int"))

                    cmdparamAux.put(camposAux)

                    camposAux = JSONArray()
                    camposAux.put(cau.id_ativ)
                    camposAux.put(id_aluno)
                    if (cau.pendente == 0 && listaCursosAtiv != null) {
                        var achou = 0
                        var i = 0
                        while (achou == 0 && i < listaCursosAtiv.size) {
                            if (listaCursosAtiv[i].id_ativ == cau.id_ativ) {     //Achou
                                for (id_pendente in listaPendenteProjeto) {
                                    val id_projeto = listaCursosAtiv[i].id_projeto
                                    if (id_pendente != null && id_pendente == id_projeto) {
                                        cau.pendente = 1
                                    }
                                }
                                achou = 1
                            }
                            ++i
                        }
                    }

                    camposAux.put(cau.pendente)
                    var data = dfdHora.format(cau.ultimadata)
                    camposAux.put(toHex(data))
                    var arq_aux: File
                    if (cau.arquivoenviado.trim().isEmpty()) {
                        camposAux.put("")
                    } else {
                        arq_aux = File(cau.arquivoenviado)
                        if (arq_aux.exists()) {
                            listaUploads.add(arq_aux)
                            camposAux.put(toHex(UtilClass.nomeArquivo(cau.arquivoenviado)))
                        } else {
                            camposAux.put("")
                        }
                    }
                    camposAux.put(cau.nota)
                    camposAux.put(cau.total_minutos)

                    cmdparamAux.put(camposAux)

                    cmdparamAux.put("")

                    cmdparam.put(cmdparamAux)
                }
            }
            if (listaCursosAtivEnqueteUsu != null) {
                for (caeu in listaCursosAtivEnqueteUsu) {
                    cmdparamAux = JSONArray()
                    cmdparamAux.put(toHex("insert"))
                    cmdparamAux.put(toHex("cursos_ativ_enquete_usu"))

                    camposAux = JSONArray()
                    camposAux.put(toHex("id_ativ"))
                    camposAux.put(toHex("id_aluno"))
                    camposAux.put(toHex("opcaoselecionada"))

                    cmdparamAux.put(camposAux)

                    camposAux = JSONArray()
                    camposAux.put(toHex("long"))
                    camposAux.put(toHex("long"))
                    camposAux.put(toHex("long"))

                    cmdparamAux.put(camposAux)

                    camposAux = JSONArray()
                    camposAux.put(caeu.id_ativ)
                    camposAux.put(id_aluno)
                    camposAux.put(caeu.opcaoselecionada)

                    cmdparamAux.put(camposAux)

                    cmdparamAux.put("")

                    cmdparam.put(cmdparamAux)
                }
            }
            if (listaDescricao != null && listaDescricao.size > 0) {
                for (d in listaDescricao) {
                    val af = banco.getAulaFeita(d.id_local)
                    val listaAulaIncompleta = banco.getListaAulaIncompleta(d.id_local)
                    val listaAulaTestefeito = banco.getListaAulaTestefeito(d.id_local)
                    if (af != null) {
                        val sdfd = SimpleDateFormat("dd/MM/yyyy")
                        val sdfdaux = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
                        val duracao = (af.tempo_tmp / 60.00).roundToInt()

                        cmdparamAux = JSONArray()
                        cmdparamAux.put(toHex("update"))
                        cmdparamAux.put(toHex("aula_atribuida"))

                        camposAux = JSONArray()
                        camposAux.put(toHex("status"))
                        camposAux.put(toHex("duracao"))

                        cmdparamAux.put(camposAux)

                        camposAux = JSONArray()
                        camposAux.put(toHex("int"))
                        camposAux.put(toHex("int"))

                        cmdparamAux.put(camposAux)

                        camposAux = JSONArray()
                        camposAux.put(2)
                        camposAux.put(duracao)
                        cmdparamAux.put(camposAux)
                        cmdparamAux.put(
                            toHex(
                                "id_projeto = " + d.id_projeto + " and " +
                                        "id_aluno = " + id_aluno
                            )
                        )

                        cmdparam.put(cmdparamAux)

                        if (listaVotosIndividuos != null) {
                            for (vi in listaVotosIndividuos) {
                                cmdparamAux = JSONArray()
                                cmdparamAux.put(toHex("insert"))
                                cmdparamAux.put(toHex("votos_individuos"))

                                camposAux = JSONArray()
                                camposAux.put(toHex("id_projeto"))
                                camposAux.put(toHex("id_tela"))
                                camposAux.put(toHex("projeto"))
                                camposAux.put(toHex("tela"))
                                camposAux.put(toHex("nome"))
                                camposAux.put(toHex("individuo"))
                                camposAux.put(toHex("indice"))
                                camposAux.put(toHex("data"))
                                camposAux.put(toHex("id_urna"))
                                camposAux.put(toHex("codigo"))
                                camposAux.put(toHex("valido"))

                                cmdparamAux.put(camposAux)

                                camposAux = JSONArray()
                                camposAux.put(toHex("long"))
                                camposAux.put(toHex("long"))
                                camposAux.put(toHex("string"))
                                camposAux.put(toHex("string"))
                                camposAux.put(toHex("string"))
                                camposAux.put(toHex("string"))
                                camposAux.put(toHex("int"))
                                camposAux.put(toHex("string"))
                                camposAux.put(toHex("long"))
                                camposAux.put(toHex("string"))
                                camposAux.put(toHex("int"))

                                cmdparamAux.put(camposAux)

                                camposAux = JSONArray()
                                camposAux.put(vi.id_projeto)
                                camposAux.put(vi.id_tela)
                                camposAux.put(toHex(vi.projeto))
                                camposAux.put(toHex(vi.tela))
                                camposAux.put(toHex(vi.nome))
                                camposAux.put(toHex(vi.individuo))
                                camposAux.put(vi.indice)
                                camposAux.put(toHex(vi.data))
                                camposAux.put(vi.id_urna)
                                camposAux.put(toHex(vi.codigo))
                                camposAux.put(vi.valido)

                                cmdparamAux.put(camposAux)

                                cmdparamAux.put("")

                                cmdparam.put(cmdparamAux)
                            }
                        }
                        if (listaVotosObjetos != null) {
                            for (vo in listaVotosObjetos) {
                                if (vo.novo) {
                                    cmdparamAux = JSONArray()
                                    cmdparamAux.put(toHex("insert"))
                                    cmdparamAux.put(toHex("votos_objetos"))
                                    camposAux = JSONArray()
                                    camposAux.put(toHex("id_projeto"))
                                    camposAux.put(toHex("id_tela"))
                                    camposAux.put(toHex("projeto"))
                                    camposAux.put(toHex("tela"))
                                    camposAux.put(toHex("nome"))
                                    camposAux.put(toHex("indice"))
                                    camposAux.put(toHex("contador"))
                                    camposAux.put(toHex("id_urna"))
                                    cmdparamAux.put(camposAux)
                                    camposAux = JSONArray()
                                    camposAux.put(toHex("long"))
                                    camposAux.put(toHex("long"))
                                    camposAux.put(toHex("string"))
                                    camposAux.put(toHex("string"))
                                    camposAux.put(toHex("string"))
                                    camposAux.put(toHex("int"))
                                    camposAux.put(toHex("long"))
                                    camposAux.put(toHex("long"))
                                    cmdparamAux.put(camposAux)
                                    camposAux = JSONArray()
                                    camposAux.put(vo.id_projeto)
                                    camposAux.put(vo.id_tela)
                                    camposAux.put(toHex(vo.projeto))
                                    camposAux.put(toHex(vo.tela))
                                    camposAux.put(toHex(vo.nome))
                                    camposAux.put(vo.indice)
                                    camposAux.put(vo.contador)
                                    camposAux.put(vo.id_urna)
                                    cmdparamAux.put(camposAux)
                                    cmdparamAux.put("")
                                    cmdparam.put(cmdparamAux)
                                } else {
                                    cmdparamAux = JSONArray()
                                    cmdparamAux.put(toHex("update"))
                                    cmdparamAux.put(toHex("votos_objetos"))
                                    camposAux = JSONArray()
                                    camposAux.put(toHex("contador"))
                                    cmdparamAux.put(camposAux)
                                    camposAux = JSONArray()
                                    camposAux.put(toHex("long"))
                                    cmdparamAux.put(camposAux)
                                    camposAux = JSONArray()
                                    camposAux.put(vo.contador)
                                    cmdparamAux.put(camposAux)
                                    cmdparamAux.put(
                                        toHex(
                                            "id_projeto = " + vo.id_projeto + " AND " +
                                                    "id_tela = " + vo.id_tela + " AND " +
                                                    "indice = " + vo.indice
                                        )
                                    )
                                    cmdparam.put(cmdparamAux)
                                }
                            }
                        }

                        cmdparamAux = JSONArray()
                        cmdparamAux.put(toHex("delete"))
                        cmdparamAux.put(toHex("aula_feita"))
                        cmdparamAux.put(JSONArray())
                        cmdparamAux.put(JSONArray())
                        cmdparamAux.put(JSONArray())
                        cmdparamAux.put(
                            toHex(
                                "id_projeto = " + d.id_projeto + " and " +
                                        "id_aluno = " + id_aluno
                            )
                        )

                        cmdparam.put(cmdparamAux)


                        cmdparamAux = JSONArray()
                        cmdparamAux.put(toHex("delete"))
                        cmdparamAux.put(toHex("aula_testefeito"))
                        cmdparamAux.put(JSONArray())
                        cmdparamAux.put(JSONArray())
                        cmdparamAux.put(JSONArray())
                        cmdparamAux.put(
                            toHex(
                                "id_projeto = " + d.id_projeto + " and " +
                                        "id_aluno = " + id_aluno
                            )
                        )

                        cmdparam.put(cmdparamAux)


                        cmdparamAux = JSONArray()
                        cmdparamAux.put(toHex("delete"))
                        cmdparamAux.put(toHex("aula_incompleta"))
                        cmdparamAux.put(JSONArray())
                        cmdparamAux.put(JSONArray())
                        cmdparamAux.put(JSONArray())
                        cmdparamAux.put(
                            toHex(
                                "id_projeto = " + d.id_projeto + " and " +
                                        "id_aluno = " + id_aluno
                            )
                        )

                        cmdparam.put(cmdparamAux)


                        cmdparamAux = JSONArray()
                        cmdparamAux.put(toHex("insert"))
                        cmdparamAux.put(toHex("aula_feita"))

                        camposAux = JSONArray()
                        camposAux.put(toHex("id_projeto"))
                        camposAux.put(toHex("id_aluno"))
                        camposAux.put(toHex("codigo_aluno"))
                        camposAux.put(toHex("codigo_aula"))
                        camposAux.put(toHex("data"))
                        camposAux.put(toHex("nota"))
                        camposAux.put(toHex("tentativas"))
                        camposAux.put(toHex("erros_anterior"))
                        camposAux.put(toHex("acertos_anterior"))
                        camposAux.put(toHex("total_minutos"))
                        camposAux.put(toHex("ultima_tela_feita"))
                        camposAux.put(toHex("nome"))
                        camposAux.put(toHex("autor"))
                        camposAux.put(toHex("assunto"))
                        camposAux.put(toHex("materia"))
                        camposAux.put(toHex("alvo"))
                        camposAux.put(toHex("pendente"))
                        camposAux.put(toHex("status"))
                        camposAux.put(toHex("data_inicio"))
                        camposAux.put(toHex("cod_certificacao"))

                        camposAux.put(toHex("autor_atribuicao"))
                        camposAux.put(toHex("origem"))
                        camposAux.put(toHex("tempo_tmp"))

                        camposAux.put(toHex("id_ultima_tela_feita"))

                        cmdparamAux.put(camposAux)

                        camposAux = JSONArray()
                        camposAux.put(toHex("long"))
                        camposAux.put(toHex("long"))
                        camposAux.put(toHex("string"))
                        camposAux.put(toHex("string"))
                        camposAux.put(toHex("date"))
                        camposAux.put(toHex("double"))
                        camposAux.put(toHex("int")) 		//tentativas,
                        camposAux.put(toHex("int")) 		//erros_anterior,
                        camposAux.put(toHex("int")) 		//acertos_anterior,
                        camposAux.put(toHex("int")) 		//total_minutos
                        camposAux.put(toHex("string")) 	//ultima_tela_feita
                        camposAux.put(toHex("string")) 	//nome,
                        camposAux.put(toHex("string")) 	//autor,
                        camposAux.put(toHex("string")) 	//assunto,
                        camposAux.put(toHex("string")) 	//materia
                        camposAux.put(toHex("string")) 	//alvo
                        camposAux.put(toHex("int")) 		//pendente
                        camposAux.put(toHex("int"))
                        camposAux.put(toHex("date"))		//data início
                        camposAux.put(toHex("int"))		//cod_certificacao
                        camposAux.put(toHex("string"))	//autor_atribuicao
                        camposAux.put(toHex("string"))	//Origem
                        camposAux.put(toHex("double"))	//Tempo tmp
                        camposAux.put(toHex("long"))		//Id ultima tela feita
                        cmdparamAux.put(camposAux)


                        camposAux = JSONArray()
                        camposAux.put(af.id_projeto)
                        camposAux.put(id_aluno)
                        camposAux.put(toHex(codigo))
                        camposAux.put(toHex(af.codigo_aula))

                        var data = sdfdaux.format(af.data)
                        camposAux.put(toHex(data))

                        camposAux.put(af.nota)
                        camposAux.put(1)
                        camposAux.put(af.erros_anterior)
                        camposAux.put(af.acertos_anterior)
                        camposAux.put(af.total_minutos)
                        camposAux.put(toHex(af.ultima_tela_feita))
                        camposAux.put(toHex(af.nome))
                        camposAux.put(toHex(af.autor))
                        camposAux.put(toHex(af.assunto))
                        camposAux.put(toHex(af.materia))
                        camposAux.put(toHex(af.alvo))
                        camposAux.put(af.pendente)
                        camposAux.put(af.status) //status
                        var dataInicio = sdfd.format(af.data_inicio) //data início
                        camposAux.put(toHex(dataInicio))
                        camposAux.put(af.cod_certificacao)	//cod_certificacao

                        camposAux.put(toHex(af.autor_atribuicao))
                        camposAux.put(toHex(af.origem))
                        camposAux.put(af.tempo_tmp)
                        camposAux.put(
                            af.id_ultima_tela_feita
                        )

                        cmdparamAux.put(camposAux)

                        cmdparamAux.put("")

                        cmdparam.put(cmdparamAux)

                        if (listaAulaTestefeito != null) {
                            for (at in listaAulaTestefeito) {
                                cmdparamAux = JSONArray()
                                cmdparamAux.put(toHex("insert"))
                                cmdparamAux.put(toHex("aula_testefeito"))

                                camposAux = JSONArray()
                                camposAux.put(toHex("id_projeto"))
                                camposAux.put(toHex("id_aluno"))
                                camposAux.put(toHex("codigo_aluno"))
                                camposAux.put(toHex("codigo_aula"))
                                camposAux.put(toHex("tela"))
                                camposAux.put(toHex("tipoobj"))
                                camposAux.put(toHex("indice"))
                                camposAux.put(toHex("indice_par"))
                                camposAux.put(toHex("indice_obj"))
                                camposAux.put(toHex("peso"))
                                camposAux.put(toHex("certoerrado"))
                                camposAux.put(toHex("indice_soltar"))
                                camposAux.put(toHex("pendente"))
                                camposAux.put(toHex("resposta"))
                                camposAux.put(toHex("textopreenchido"))
                                camposAux.put(toHex("alternativa_selecionada"))
                                camposAux.put(toHex("preenchimento"))
                                camposAux.put(toHex("unicode"))
                                camposAux.put(toHex("id_tela"))
                                cmdparamAux.put(camposAux)


                                camposAux = JSONArray()
                                camposAux.put(toHex("long"))
                                camposAux.put(toHex("long"))
                                camposAux.put(toHex("string"))
                                camposAux.put(toHex("string"))
                                camposAux.put(toHex("string"))
                                camposAux.put(toHex("long"))
                                camposAux.put(toHex("int"))
                                camposAux.put(toHex("int"))
                                camposAux.put(toHex("int"))
                                camposAux.put(toHex("double"))
                                camposAux.put(toHex("double"))
                                camposAux.put(toHex("int"))
                                camposAux.put(toHex("int"))
                                camposAux.put(toHex("string"))
                                camposAux.put(toHex("blob"))
                                camposAux.put(toHex("int"))
                                camposAux.put(toHex("string"))
                                camposAux.put(toHex("int"))
                                camposAux.put(toHex("long"))
                                cmdparamAux.put(camposAux)

                                camposAux = JSONArray()
                                camposAux.put(at.id_projeto)
                                camposAux.put(id_aluno)
                                camposAux.put(toHex(codigo))
                                camposAux.put(toHex(at.codigo_aula))
                                camposAux.put(toHex(at.tela))
                                camposAux.put(at.tipoobj)
                                camposAux.put(at.indice)
                                camposAux.put(at.indice_par)
                                camposAux.put(at.indice_obj)
                                camposAux.put(at.peso)
                                camposAux.put(at.certoerrado)
                                camposAux.put(at.indice_soltar)
                                camposAux.put(at.pendente)
                                camposAux.put(toHex(at.resposta))
                                camposAux.put(toHex(at.textopreenchido))
                                camposAux.put(at.alternativa_selecionada)
                                camposAux.put(toHex(at.preenchimento))
                                camposAux.put(at.unicode)
                                camposAux.put(at.id_tela)

                                cmdparamAux.put(camposAux)

                                cmdparamAux.put("")

                                cmdparam.put(cmdparamAux)
                            }
                        }


                        if (listaAulaIncompleta != null) {
                            for (ai in listaAulaIncompleta) {
                                cmdparamAux = JSONArray()
                                cmdparamAux.put(toHex("insert"))
                                cmdparamAux.put(toHex("aula_incompleta"))

                                camposAux = JSONArray()
                                camposAux.put(toHex("id_projeto"))
                                camposAux.put(toHex("id_aluno"))
                                camposAux.put(toHex("codigo_aula"))
                                camposAux.put(toHex("codigo_aluno"))
                                camposAux.put(toHex("sequencia"))
                                camposAux.put(toHex("tela"))
                                camposAux.put(toHex("id_tela"))

                                cmdparamAux.put(camposAux)

                                camposAux = JSONArray()
                                camposAux.put(toHex("long"))
                                camposAux.put(toHex("long"))
                                camposAux.put(toHex("string"))
                                camposAux.put(toHex("string"))
                                camposAux.put(toHex("int"))
                                camposAux.put(toHex("string"))
                                camposAux.put(toHex("long"))

                                cmdparamAux.put(camposAux)

                                camposAux = JSONArray()
                                camposAux.put(ai.id_projeto)
                                camposAux.put(id_aluno)
                                camposAux.put(toHex(codigo))
                                camposAux.put(toHex(ai.codigo_aluno))
                                camposAux.put(ai.sequencia)
                                camposAux.put(toHex(ai.tela))
                                camposAux.put(ai.id_tela)

                                cmdparamAux.put(camposAux)

                                cmdparamAux.put("")

                                cmdparam.put(cmdparamAux)
                            }
                        }

                    }
                }
            }
            banco.close()

            val json = JSONObject()
            json.put("id_instituicao", atividade.id_instituicao)
            json.put("usu", "visitante")
            json.put("pwd", "visitante")
            json.put("tipousu", 1)
            json.put("comandos", JSONArray())
            json.put("cmdparam", cmdparam)
            json.put("formato", 1)
            json.put("retorna_id", 1)
            if (listaUploads.isEmpty())
                enviarNotaCursoDadosTask(atividade, json, 1)
            else {
                enviarNotaCursoUploadTask(atividade, json, listaUploads, true, 0, codigo, senha, 1)
            }
        } catch (ex: Exception) {
            lErro = ex
        }

        if (lErro != null) {
            trataErro(lErro)

            aplicacao!!.finalizarProgress()
            if (nTentativa < 3) {
                enviarNotaCursoTask(
                    atividade,
                    id_aluno,
                    codigo,
                    senha,
                    listaVotosObjetos,
                    listaVotosIndividuos,
                    nTentativa + 1
                )
            } else {
                msg1Botao(
                    act, R.string.aviso, R.string.servidor_inacessivel,
                    R.string.ok, null
                )
            }
        }
    }

}
