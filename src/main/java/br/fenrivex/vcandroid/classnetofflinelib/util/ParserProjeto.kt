/*
 * Reads a project XML file with a pull parser into a Descricao holding the project's properties
 * and a list of AulaTela screens. Before parsing, it copies id_projeto, status_online and the
 * server and student data from aplicacao into the Descricao. Each parser event is then routed by
 * the current section. In "prop_projeto", each property's first attribute selects a Descricao
 * field. In "telas", tela elements are collected with their codigo_tela and a running sequence
 * number. A property's end tag uses the attribute value and text saved by earlier events, so that
 * state lives across loop iterations. Callers run parse() and then read descricao and listaTela,
 * where a null descricao after parsing marks a failure.
 */
package br.fenrivex.vcandroid.classnetofflinelib.util

import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.entidades.AulaTela
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Descricao
import br.fenrivex.vcandroid.classnetofflinelib.entidades.MensagensPb

import java.io.File
import java.io.FileInputStream
import java.text.SimpleDateFormat
import java.util.ArrayList

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

class ParserProjeto
(
    var id_projeto:Long,
    var  status_online:Int,
    var aplicacao:Aplicacao?,
    var file:File?)
{

    companion object {

        /**
         * Section codes for secaoAtual, where 0 means no section has been seen yet, so any
         * property or tela element before the first section tag is ignored.
         */
        const val PROP_PROJETO = 1
        const val TELAS=2


    }

    // Stays null when the file does not exist, and is set back to null when parsing throws outside
    // the per-property handlers.
    var descricao:Descricao? = null
    // Replaced with a new list on every parse of an existing file, so screens from earlier calls
    // are not kept.
    var listaTela: ArrayList<AulaTela>? = null
    var listaMensagensPb: ArrayList<MensagensPb>? = null

    fun parse() {
        try {


            // A missing file leaves descricao and listaTela unchanged. A null file throws here,
            // and the outer catch turns that into descricao = null.
            if (file!!.exists()) {
                listaTela = ArrayList()
                // Placeholder so tela always has a value; it is replaced at each tela start tag.
                var tela = AulaTela()
                descricao = Descricao()
                descricao!!.id_projeto = id_projeto
                // These non-null assertions throw if aplicacao, its servidores or its aluno is
                // null, and the outer catch then clears descricao.
                descricao!!.ser_id = aplicacao!!.servidores!!.ser_id
                descricao!!.instituicao = aplicacao!!.servidores!!.ser_nome_instituicao
                descricao!!.id_instituicao = aplicacao!!.servidores!!.ser_id_instituicao
                descricao!!.id_aluno_local = aplicacao!!.aluno!!.id_aluno_local
                descricao!!.status_online = status_online


                val myInput = FileInputStream(file!!)
                var parserFactory: XmlPullParserFactory
                parserFactory = XmlPullParserFactory.newInstance()
                val parser = parserFactory.newPullParser()
                // With namespace processing on, parser.name returns the local name without a
                // prefix, so the tag comparisons below match plain names.
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true)
                // A null encoding lets the parser detect the encoding from the document itself.
                parser.setInput(myInput, null)

                // 0 until a section tag is seen, then PROP_PROJETO or TELAS.
                var secaoAtual = 0
                // Returns the type of current event: START_TAG, END_TAG, etc..
                var eventType = parser.eventType
                // text keeps the last trimmed TEXT event, value keeps the first attribute of the
                // last start tag, and sequencia numbers screens starting at 1.
                var text = ""
                var value = ""
                var sequencia = 1
                var tagName: String

                while (eventType != XmlPullParser.END_DOCUMENT) {

                    if (eventType == XmlPullParser.START_TAG) {
                        tagName = parser.name?.trim() ?: ""

                        // Only the first attribute is read, whatever its name. For example,
                        // <property name="titulo"> gives value "titulo", and a tag with no
                        // attributes resets value to "".
                        value = if (parser.attributeCount != 0) parser.getAttributeValue(0)?.trim()
                            ?: "" else ""
                        // A section tag with any other attribute value leaves secaoAtual
                        // unchanged.
                        if (tagName == "section") {
                            if (value == "prop_projeto")
                                secaoAtual = PROP_PROJETO
                            else if (value == "telas")
                                secaoAtual = TELAS

                        }
                        else if (secaoAtual == TELAS) {
                            if (tagName == "tela")
                                // A fresh object per tela keeps each list entry distinct, since
                                // the end tag adds this same reference.
                                tela = AulaTela()

                        }

                    } else if (eventType == XmlPullParser.TEXT)
                        text = parser.text.trim()
                    else if (eventType == XmlPullParser.END_TAG && secaoAtual == PROP_PROJETO) {
                        if (parser.name == "property") {
                            // Blank text skips the assignment, leaving that Descricao field at
                            // whatever value it already had.
                            if (text.trim().isNotEmpty())
                                // Conversion errors are caught per property. For example, n_telas
                                // given "abc" makes toInt throw, the error is reported, and the
                                // remaining properties are still read.
                                try {


                                    if (value == "codigo")
                                        descricao!!.codigo = text
                                    else if (value == "titulo")
                                        descricao!!.nome = text
                                    else if (value == "autor")
                                        descricao!!.autor = text
                                    else if (value == "data")
                                        // Text must match the year-month-day pattern, otherwise
                                        // the ParseException goes to the catch below.
                                        descricao!!.data = SimpleDateFormat("yyyy-MM-dd").parse(text)
                                    else if (value == "grava_saida")
                                        descricao!!.grava_saida = text.toInt()
                                    else if (value == "n_telas")
                                        descricao!!.n_telas = text.toInt()
                                    else if (value == "omite_avaliacao")
                                        descricao!!.omite_avaliacao = text.toInt()
                                    else if (value == "oculta_avaliacao")
                                        descricao!!.oculta_avaliacao = text.toInt()
                                    else if (value == "grava_teste_detalhe")
                                        descricao!!.grava_teste_detalhe = text.toInt()
                                    else if (value == "porcentagem_acertos")
                                        descricao!!.porcentagem_acertos = text.toInt()
                                    else if (value == "omite_lista_alunos")
                                        descricao!!.omite_lista_alunos = text.toInt()
                                    else if (value == "voto_entrada")
                                        descricao!!.voto_entrada = text.toInt()
                                    else if (value == "voto_tempoconfirmacao")
                                        // The only decimal property, so a value such as "2.5" is
                                        // accepted here, whereas the toInt fields would reject it.
                                        descricao!!.voto_tempoconfirmacao = text.toDouble()
                                    else if (value == "voto_cor_borda")
                                        descricao!!.voto_cor_borda = text.toInt()
                                    else if (value == "voto_avancar")
                                        descricao!!.voto_avancar = text.toInt()
                                    else if (value == "voto_senhainicio")
                                        descricao!!.voto_senhainicio = text.toInt()
                                    else if (value == "voto_alterar")
                                        descricao!!.voto_alterar = text.toInt()
                                    else if (value == "assunto")
                                        descricao!!.assunto = text
                                    else if (value == "materia")
                                        descricao!!.materia = text
                                    else if (value == "alvo")
                                        descricao!!.alvo = text
                                    else if (value == "email")
                                        descricao!!.email = text
                                    else if (value == "grava_nota")
                                        descricao!!.grava_nota = text
                                    else if (value == "grava_notaurl")
                                        descricao!!.grava_notaurl = text
                                    else if (value == "exportar_alunos")
                                        descricao!!.exportar_alunos = text
                                    else if (value == "versao")
                                        descricao!!.versao = text
                                    else if (value == "voto_tituloentrada")
                                        descricao!!.voto_tituloentrada = text
                                    else if (value == "voto_tela_origem")
                                        descricao!!.voto_tela_origem = text
                                    else if (value == "zona") {
                                        descricao!!.zona = text
                                    } else if (value == "nomezona")
                                        descricao!!.nomezona = text
                                    else if (value == "origem")
                                        // "origem" and "voto_tela_origem" both write
                                        // voto_tela_origem, so whichever appears later in the file
                                        // wins.
                                        descricao!!.voto_tela_origem = text
                                    else if (value == "solicitaident")
                                        descricao!!.solicitaident = text.toInt()
                                    else if (value == "redim_telas") {
                                        descricao!!.redim_telas = text.toInt()
                                    } else if (value == "url_vcnet_geo") {
                                        descricao!!.url_vcnet_geo = text
                                    } else if (value == "orientacao") {
                                        descricao!!.orientacao = text.toInt()
                                    } else if (value == "permite_baixar") {
                                        descricao!!.permite_baixar = text.toInt()
                                    } else if (value == "permite_baixar_proj") {
                                        descricao!!.permite_baixar_proj = text.toInt()
                                    } else if (value == "gestos") {

                                        descricao!!.gestos = text.toInt()

                                    } else if (value == "teste_vest") {
                                        descricao!!.teste_vest = text.toInt()
                                    } else if (value == "relatorio_pb") {

                                        descricao!!.relatorio_pb = text.toInt()

                                    } else if (value == "redimensionar_textos") {
                                        descricao!!.redimensionar_textos = text.toInt()

                                    } else if (value == "barra_navegacao") {
                                        descricao!!.barra_navegacao = text.toInt()

                                    }





                                } catch (e: Exception) {
                                    // Reports the failure and moves on, leaving only this property
                                    // unset.
                                    UtilClass.trataErro(e)

                                }


                        }
                    } else if (eventType == XmlPullParser.END_TAG && secaoAtual == TELAS) {
                        if (parser.name == "tela")
                            // Each tela is added at its end tag, even if it had no codigo_tela
                            // property, in which case it keeps AulaTela defaults.
                            listaTela!!.add(tela)
                        else if (parser.name == "property") {
                            try {
                                // codigo_tela is the only property read in the screens section.
                                // sequencia advances once per codigo_tela, so three screens get 1,
                                // 2 and 3. Unlike project properties, blank text is assigned here
                                // too.
                                if (value == "codigo_tela") {
                                    tela.codigo_tela = text
                                    tela.sequencia = sequencia
                                    sequencia++
                                }
                            } catch (e: Exception) {
                                UtilClass.trataErro(e)
                            }

                        }


                    }

                    // Advancing before the loop check means the END_DOCUMENT event ends the loop
                    // without being processed.
                    eventType = parser.next()
                }

                myInput.close()

            }
        } catch (e: Exception) {
            // A null descricao tells callers the parse failed, while listaTela may still hold
            // screens parsed before the error.
            descricao = null

            UtilClass.trataErro(e)
        }


    }
}
