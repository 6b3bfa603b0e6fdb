package br.fenrivex.vcandroid.classnetofflinelib

import androidx.appcompat.app.AppCompatActivity
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Atividades
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Cursos
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.util.ArrayList
import java.util.zip.ZipOutputStream
import org.json.JSONObject

class MainActivity : AppCompatActivity() {
    internal var aplicacao :Aplicacao? = null

    private var atividades = ArrayList<Atividades>()

    private var act: MainActivity = this

    fun enviarNotaCursoDadosTask(atividade: Atividades, json: JSONObject, nTentativa: Int) {
        aplicacao!!.setMessageProgress(act.getString(R.string.enviando_dados))
        try {
            UtilClass.conectaHttp(
                "${atividade.servidor}servlet/SqlExecuta?versaoandroid=20211028_1_4_22_62",
                json,
                null,
                aplicacao!!.configuracoes!!,
                object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject?) {
                        try {
                            if (response!!.getJSONObject("status").getString("codigo") == "ok") {
                                aplicacao!!.finalizarProgress()
                                val banco = Banco(act)
                                banco.atualizarStatusCurso(3, atividade.id_local)
                                banco.close()
                                act.finish()
                                act.startActivity(act.intent)
                            } else {
                                UtilClass.trataErro(
                                    "ERRO_SERVIDOR",
                                    response.getJSONObject("status").getString("mensagem")
                                )
                                if (nTentativa < 3)
                                    enviarNotaCursoDadosTask(atividade, json, nTentativa + 1)
                                else {
                                    aplicacao!!.finalizarProgress()
                                    UtilClass.msg1Botao(
                                        act,
                                        R.string.aviso,
                                        R.string.servidor_inacessivel,
                                        R.string.ok,
                                        null
                                    )
                                }
                            }
                        } catch (e: Exception) {
                            UtilClass.trataErro(e)
                            if (nTentativa < 3)
                                enviarNotaCursoDadosTask(atividade, json, nTentativa + 1)
                            else {
                                aplicacao!!.finalizarProgress()
                                UtilClass.msg1Botao(
                                    act,
                                    R.string.aviso,
                                    R.string.servidor_inacessivel,
                                    R.string.ok,
                                    null
                                )
                            }
                        }
                    }

                    override fun onError(anError: ANError?) {
                        UtilClass.trataErro(anError!!)
                        if (nTentativa < 3)
                            enviarNotaCursoDadosTask(atividade, json, nTentativa + 1)
                        else {
                            aplicacao!!.finalizarProgress()
                            UtilClass.msg1Botao(
                                act,
                                R.string.aviso,
                                R.string.servidor_inacessivel,
                                R.string.ok,
                                null
                            )
                        }
                    }
                })
        } catch (e: Exception) {
            UtilClass.trataErro(e)
            if (nTentativa < 3)
                enviarNotaCursoDadosTask(atividade, json, nTentativa + 1)
            else {
                aplicacao!!.finalizarProgress()
                UtilClass.msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
            }
        }

    }

    fun enviarNotaCursoUploadTask(
        atividade: Atividades,
        json: JSONObject,
        filesUpload: ArrayList<File>,
        testarEspaco: Boolean,
        posicaoUpload: Int,
        usu: String,
        pwd: String,
        nTentativa: Int
    ) {
        if (testarEspaco) {
            // Checks the institution's free space before uploading the files
            aplicacao!!.setMessageProgress(act.getString(R.string.testando_espaco))
            try {
                val tamanhoArquivo = UtilClass.getTamanhoArquivo(filesUpload)
                val parametros = JSONObject()
                parametros.put("id_instituicao", atividade.id_instituicao)
                parametros.put("usu", "visitante")
                parametros.put("pwd", "")
                parametros.put("zip", tamanhoArquivo)
                parametros.put("total", tamanhoArquivo)
                parametros.put("atualiza", 0)
                parametros.put("consulta", 0)
                parametros.put("projeto", "")
                UtilClass.conectaHttp(
                    "${atividade.servidor}servlet/TesteEspacoInst?versaoandroid=20211028_1_4_22_62&" +
                            "id_instituicao=${atividade.id_instituicao}&" +
                            "usu=visitante&" +
                            "pwd=&" +
                            "zip=$tamanhoArquivo&" +
                            "total=$tamanhoArquivo&" +
                            "atualiza=0&" +
                            "consulta=0&" +
                            "projeto=",
                    parametros,
                    null,
                    aplicacao!!.configuracoes!!,
                    object : JSONObjectRequestListener {
                        override fun onResponse(response: JSONObject?) {
                            try {
                                if (response!!.getJSONObject("status").getString("codigo") == "ok")
                                    enviarNotaCursoUploadTask(
                                        atividade,
                                        json,
                                        filesUpload,
                                        false,
                                        0,
                                        usu,
                                        pwd,
                                        1
                                    )
                                else {
                                    aplicacao!!.finalizarProgress()
                                    UtilClass.msg1Botao(
                                        act,
                                        R.string.aviso,
                                        response.getJSONObject("status").getString("mensagem"),
                                        R.string.ok,
                                        null
                                    )
                                }
                            } catch (e: Exception) {
                                UtilClass.trataErro(e)
                                if (nTentativa < 3)
                                    enviarNotaCursoUploadTask(
                                        atividade,
                                        json,
                                        filesUpload,
                                        testarEspaco,
                                        posicaoUpload,
                                        usu,
                                        pwd,
                                        nTentativa + 1
                                    )
                                else {
                                    aplicacao!!.finalizarProgress()
                                    UtilClass.msg1Botao(
                                        act,
                                        R.string.aviso,
                                        R.string.servidor_inacessivel,
                                        R.string.ok,
                                        null
                                    )
                                }
                            }
                        }

                        override fun onError(anError: ANError?) {
                            UtilClass.trataErro(anError!!)
                            if (nTentativa < 3)
                                enviarNotaCursoUploadTask(
                                    atividade,
                                    json,
                                    filesUpload,
                                    testarEspaco,
                                    posicaoUpload,
                                    usu,
                                    pwd,
                                    nTentativa + 1
                                )
                            else {
                                aplicacao!!.finalizarProgress()
                                UtilClass.msg1Botao(
                                    act,
                                    R.string.aviso,
                                    R.string.servidor_inacessivel,
                                    R.string.ok,
                                    null
                                )
                            }
                        }
                    })
            } catch (e: Exception) {
                UtilClass.trataErro(e)
                if (nTentativa < 3)
                    enviarNotaCursoUploadTask(
                        atividade,
                        json,
                        filesUpload,
                        testarEspaco,
                        posicaoUpload,
                        usu,
                        pwd,
                        nTentativa + 1
                    )
                else {
                    aplicacao!!.finalizarProgress()
                    UtilClass.msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
                }
            }

        } else {
            var curso: Cursos?
            val banco = Banco(act)
            curso = banco.getCursos(atividade.id_local)
            banco.close()
            if (curso == null) {
                aplicacao!!.finalizarProgress()
                UtilClass.msg1Botao(act, R.string.aviso, R.string.erro_carregar_curso, R.string.ok, null)
            } else {
                var OutFile: FileOutputStream
                aplicacao!!.setMessageProgress(act.getString(R.string.enviando_arquivos))
                try {
                    with(File("${UtilClass.getCaminhoRaiz(act)}classnet/tmp/")) {
                        if (!exists())
                            mkdirs()
                    }
                    val arquivoUpload = filesUpload[posicaoUpload]
                    val descritor = File("${UtilClass.getCaminhoRaiz(act)}classnet/tmp/descritor.txt")
                    val arquivoZip = File("${UtilClass.getCaminhoRaiz(act)}classnet/tmp/arquivo.zip")
                    if (descritor.exists()) descritor.delete()
                    if (arquivoZip.exists()) arquivoZip.delete()
                    descritor.createNewFile()
                    arquivoZip.createNewFile()
                    val produtoesp = curso.path_curso
                    val parametros = JSONObject()
                    parametros.put("id_instituicao", curso.id_instituicao)
                    parametros.put("usu", usu)
                    parametros.put("pwd", UtilClass.toSHA1(pwd))
                    parametros.put("tipousu", 2)
                    parametros.put("path", produtoesp)
                    OutFile = FileOutputStream(descritor.absolutePath)
                    var arq = BufferedWriter(OutputStreamWriter(OutFile, "UTF-8"))
                    arq.write(parametros.toString())
                    arq.close()
                    // The descriptor and the current file are sent together in one zip
                    OutFile = FileOutputStream(arquivoZip)
                    with(ZipOutputStream(OutFile)) {
                        setMethod(ZipOutputStream.DEFLATED)
                        UtilClass.zipArquivo(this, descritor.absolutePath, "")
                        UtilClass.zipArquivo(this, arquivoUpload.absolutePath, "")
                        close()
                    }
                    OutFile.close()
                    UtilClass.upload(
                        "${atividade.servidor}servlet/GravaArquivoProj?android=1&versaoandroid=20211028_1_4_22_62",
                        arquivoZip,
                        60 * 1L,
                        aplicacao!!.configuracoes!!,
                        object : JSONObjectRequestListener {
                            override fun onResponse(response: JSONObject?) {
                                try {
                                    descritor.delete()
                                    arquivoZip.delete()
                                    if (response!!.getJSONObject("status").getString("codigo").toLowerCase() == "ok") {
                                        if (posicaoUpload + 1 < filesUpload.size)
                                            enviarNotaCursoUploadTask(
                                                atividade,
                                                json,
                                                filesUpload,
                                                testarEspaco,
                                                posicaoUpload + 1,
                                                usu,
                                                pwd,
                                                1
                                            )
                                        else
                                            enviarNotaCursoDadosTask(atividade, json, 1)
                                    } else {
                                        UtilClass.trataErro(
                                            "ERRO_SERVIDOR",
                                            response.getString("codigo")
                                        )
                                        if (nTentativa < 3)
                                            enviarNotaCursoUploadTask(
                                                atividade,
                                                json,
                                                filesUpload,
                                                testarEspaco,
                                                posicaoUpload,
                                                usu,
                                                pwd,
                                                nTentativa + 1
                                            )
                                        else {
                                            aplicacao!!.finalizarProgress()
                                            UtilClass.msg1Botao(
                                                act,
                                                R.string.aviso,
                                                R.string.servidor_inacessivel,
                                                R.string.ok,
                                                null
                                            )
                                        }
                                    }
                                } catch (e: Exception) {
                                    UtilClass.trataErro(e)
                                    if (nTentativa < 3)
                                        enviarNotaCursoUploadTask(
                                            atividade,
                                            json,
                                            filesUpload,
                                            testarEspaco,
                                            posicaoUpload,
                                            usu,
                                            pwd,
                                            nTentativa + 1
                                        )
                                    else {
                                        aplicacao!!.finalizarProgress()
                                        UtilClass.msg1Botao(
                                            act,
                                            R.string.aviso,
                                            R.string.servidor_inacessivel,
                                            R.string.ok,
                                            null
                                        )
                                    }
                                }
                            }

                            override fun onError(anError: ANError?) {
                                UtilClass.trataErro(anError!!)
                                if (nTentativa < 3)
                                    enviarNotaCursoUploadTask(
                                        atividade,
                                        json,
                                        filesUpload,
                                        testarEspaco,
                                        posicaoUpload,
                                        usu,
                                        pwd,
                                        nTentativa + 1
                                    )
                                else {
                                    aplicacao!!.finalizarProgress()
                                    UtilClass.msg1Botao(
                                        act,
                                        R.string.aviso,
                                        R.string.servidor_inacessivel,
                                        R.string.ok,
                                        null
                                    )
                                }
                            }
                        })
                } catch (e: Exception) {
                    UtilClass.trataErro(e)
                    if (nTentativa < 3)
                        enviarNotaCursoUploadTask(
                            atividade,
                            json,
                            filesUpload,
                            testarEspaco,
                            posicaoUpload,
                            usu,
                            pwd,
                            nTentativa + 1
                        )
                    else {
                        aplicacao!!.finalizarProgress()
                        UtilClass.msg1Botao(
                            act,
                            R.string.aviso,
                            R.string.servidor_inacessivel,
                            R.string.ok,
                            null
                        )
                    }
                }

            }
        }
    }

}
