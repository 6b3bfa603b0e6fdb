package br.fenrivex.vcandroid.classnetofflinelib.util

import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Animacoes
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Arrastar
import br.fenrivex.vcandroid.classnetofflinelib.entidades.ArrastarImagens
import br.fenrivex.vcandroid.classnetofflinelib.entidades.ArrastarN
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Dissertativa
import br.fenrivex.vcandroid.classnetofflinelib.entidades.FilmesTela
import br.fenrivex.vcandroid.classnetofflinelib.entidades.GirasEfeitos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.ImagensEfeitos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Liga1
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Liga2
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Linhas
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objcaminho
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objenunciado
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objfilme
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objimagem
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objlink
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objsom
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objtexto
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Posicao
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Preenchimentos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Rotulos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Soltar
import br.fenrivex.vcandroid.classnetofflinelib.entidades.SoltarImagens
import br.fenrivex.vcandroid.classnetofflinelib.entidades.SoltarN
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Tela
import br.fenrivex.vcandroid.classnetofflinelib.entidades.TelaTela
import br.fenrivex.vcandroid.classnetofflinelib.entidades.TestesVest
import br.fenrivex.vcandroid.classnetofflinelib.entidades.TestesVestAlt
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Textos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.VotosObjetos
import java.io.File
import java.io.FileInputStream
import java.text.SimpleDateFormat
import java.util.Date

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

// Holds the screen being parsed and the lists of its objects, one list per object type.
class ParserTela(
        id_projeto: Long,
        codigo_projeto: String,
        ser_id: Int,
        aplicacao: Aplicacao?,
        file: File?
) {
    /**
     * Stays null until a screen is assigned, so readers must handle a ParserTela that has no
     * screen yet.
     */
    var tela: Tela? = null
    var codigo_projeto = ""
    /**
     * Each list starts empty and holds one object type of the screen. An empty list means no
     * objects of that type were added, not that something failed. ArrayList allows duplicates, so
     * adding the same object twice keeps both copies.
     */
    var listaTelaTela: ArrayList<TelaTela> = ArrayList()
    var listaImagensEfeitos: ArrayList<ImagensEfeitos> = ArrayList()
    var listaObjimagem: ArrayList<Objimagem> = ArrayList()
    var listaObjenunciado: ArrayList<Objenunciado> = ArrayList()
    var listaPosicao: ArrayList<Posicao> = ArrayList()
    var listaObjlink: ArrayList<Objlink> = ArrayList()
    var listaObjsom: ArrayList<Objsom> = ArrayList()
    var listaRotulos: ArrayList<Rotulos> = ArrayList()
    var listaObjtexto: ArrayList<Objtexto> = ArrayList()
    var listaAnimacoes: ArrayList<Animacoes> = ArrayList()
    var listaObjcaminho: ArrayList<Objcaminho> = ArrayList()
    var listaVotosObjetos: ArrayList<VotosObjetos> = ArrayList()
    var listaFilmesTela: ArrayList<FilmesTela> = ArrayList()
    var listaObjfilme: ArrayList<Objfilme> = ArrayList()
    var listaArrastar: ArrayList<Arrastar> = ArrayList()
    var listaSoltar: ArrayList<Soltar> = ArrayList()
    var listaArrastarImagens: ArrayList<ArrastarImagens> = ArrayList()
    var listaSoltarImagens: ArrayList<SoltarImagens> = ArrayList()
    var listaLiga1: ArrayList<Liga1> = ArrayList()
    var listaLiga2: ArrayList<Liga2> = ArrayList()
    var listaPreenchimentos: ArrayList<Preenchimentos> = ArrayList()
    var listaTextos: ArrayList<Textos> = ArrayList()
    var listaLinhas: ArrayList<Linhas> = ArrayList()
    var listaTestesVest: ArrayList<TestesVest> = ArrayList()
    var listaTestesVestAlt: ArrayList<TestesVestAlt> = ArrayList()
    var listaGirasEfeitos: ArrayList<GirasEfeitos> = ArrayList()
    var listaArrastarN: ArrayList<ArrastarN> = ArrayList()
    var listaSoltarN: ArrayList<SoltarN> = ArrayList()
    var listaDissertativa: ArrayList<Dissertativa> = ArrayList()
    /**
     * Starts at 0 but is always overwritten by the constructor value in init, so 0 is never
     * observed after construction.
     */
    var id_projeto: Long = 0
    var ser_id = 0
    /**
     * Nullable because the constructor accepts a null application, and init stores it as given.
     */
    var aplicacao: Aplicacao? = null
    /**
     * Nullable for the same reason: a null file passed to the constructor is kept as null.
     */
    var file: File? = null

    /**
     * The constants are distinct integers (1, 2, 3). parse() uses them as the section numbers of
     * the screen file.
     */
    companion object {
        const val PROP_TELA = 1
        const val TELAS_ALEATORIAS = 2
        const val OBJETOS = 3
    }

    /**
     * Copies every constructor argument into its mutable property, so a ParserTela starts with the
     * project code, ids, application and file it was built with, while the object lists start
     * empty.
     */
    init {
        this.codigo_projeto = codigo_projeto
        this.id_projeto = id_projeto
        this.ser_id = ser_id
        this.aplicacao = aplicacao
        this.file = file
    }

    // Reads one screen file (a telas/ entry of the project zip), in ParserProjeto's format:
    //   <tela>
    //     <section name="prop_tela"> <property name="codigo">T01</property> ... </section>
    //     <section name="telas_aleatorias"> <TelaTela> <property name="codigo_tela">T05</property> </TelaTela> </section>
    //     <section name="objetos"> <Rotulos> <property name="indice">1</property> ... </Rotulos> ... </section>
    //   </tela>
    // The prop_tela properties are named after Tela's fields. Each object element is named after its
    // entity class (Rotulos, Textos, Objimagem, Liga1, ...) and its properties after that entity's
    // fields. Values take the field's type (Int, Long, Double, String, Date as yyyy-MM-dd); unknown
    // names are ignored and fields left out keep their defaults. An object that leaves out tela,
    // id_tela, projeto or id_projeto gets this screen's codigo and id_tela and this project's
    // codigo and id_projeto. A file name (arquivo) is a path in the project's zip, made a full path
    // in the project's folder. When any exception escapes, tela is set back to null.
    fun parse() {
        try {
            if (file!!.exists()) {
                tela = Tela()
                // Every object read, whatever its type, so the screen's keys can be given to it at
                // the end.
                val objetos = ArrayList<Any>()

                val myInput = FileInputStream(file!!)
                val parserFactory: XmlPullParserFactory = XmlPullParserFactory.newInstance()
                val parser = parserFactory.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true)
                parser.setInput(myInput, null)

                // 0 until a section tag is seen, then PROP_TELA, TELAS_ALEATORIAS or OBJETOS.
                var secaoAtual = 0
                var eventType = parser.eventType
                var text = ""
                var value = ""
                // The object whose properties are being read, and the name of its element.
                var objeto: Any? = null
                var tagObjeto = ""
                var tagName: String

                while (eventType != XmlPullParser.END_DOCUMENT) {

                    if (eventType == XmlPullParser.START_TAG) {
                        tagName = parser.name?.trim() ?: ""
                        text = ""

                        // As in ParserProjeto, only the first attribute is read, whatever its name.
                        value = if (parser.attributeCount != 0) parser.getAttributeValue(0)?.trim()
                            ?: "" else ""
                        if (tagName == "section") {
                            if (value == "prop_tela")
                                secaoAtual = PROP_TELA
                            else if (value == "telas_aleatorias")
                                secaoAtual = TELAS_ALEATORIAS
                            else if (value == "objetos")
                                secaoAtual = OBJETOS

                        }
                        else if (tagName != "property" && (secaoAtual == TELAS_ALEATORIAS || secaoAtual == OBJETOS)) {
                            // A new object of the element's entity, added to that entity's list.
                            // An element with any other name is skipped along with its properties.
                            objeto = when (tagName) {
                                "TelaTela"        -> TelaTela().also { listaTelaTela.add(it) }
                                "ImagensEfeitos"  -> ImagensEfeitos().also { listaImagensEfeitos.add(it) }
                                "Objimagem"       -> Objimagem().also { listaObjimagem.add(it) }
                                "Objenunciado"    -> Objenunciado().also { listaObjenunciado.add(it) }
                                "Posicao"         -> Posicao().also { listaPosicao.add(it) }
                                "Objlink"         -> Objlink().also { listaObjlink.add(it) }
                                "Objsom"          -> Objsom().also { listaObjsom.add(it) }
                                "Rotulos"         -> Rotulos().also { listaRotulos.add(it) }
                                "Objtexto"        -> Objtexto().also { listaObjtexto.add(it) }
                                "Animacoes"       -> Animacoes().also { listaAnimacoes.add(it) }
                                "Objcaminho"      -> Objcaminho().also { listaObjcaminho.add(it) }
                                "VotosObjetos"    -> VotosObjetos().also { listaVotosObjetos.add(it) }
                                "FilmesTela"      -> FilmesTela().also { listaFilmesTela.add(it) }
                                "Objfilme"        -> Objfilme().also { listaObjfilme.add(it) }
                                "Arrastar"        -> Arrastar().also { listaArrastar.add(it) }
                                "Soltar"          -> Soltar().also { listaSoltar.add(it) }
                                "ArrastarImagens" -> ArrastarImagens().also { listaArrastarImagens.add(it) }
                                "SoltarImagens"   -> SoltarImagens().also { listaSoltarImagens.add(it) }
                                "Liga1"           -> Liga1().also { listaLiga1.add(it) }
                                "Liga2"           -> Liga2().also { listaLiga2.add(it) }
                                "Preenchimentos"  -> Preenchimentos().also { listaPreenchimentos.add(it) }
                                "Textos"          -> Textos().also { listaTextos.add(it) }
                                "Linhas"          -> Linhas().also { listaLinhas.add(it) }
                                "TestesVest"      -> TestesVest().also { listaTestesVest.add(it) }
                                "TestesVestAlt"   -> TestesVestAlt().also { listaTestesVestAlt.add(it) }
                                "GirasEfeitos"    -> GirasEfeitos().also { listaGirasEfeitos.add(it) }
                                "ArrastarN"       -> ArrastarN().also { listaArrastarN.add(it) }
                                "SoltarN"         -> SoltarN().also { listaSoltarN.add(it) }
                                "Dissertativa"    -> Dissertativa().also { listaDissertativa.add(it) }
                                else -> null
                            }
                            tagObjeto = tagName
                            if (objeto != null)
                                objetos.add(objeto)
                        }

                    } else if (eventType == XmlPullParser.TEXT)
                        text = parser.text.trim()
                    else if (eventType == XmlPullParser.END_TAG) {
                        if (parser.name == "property") {
                            // One bad value, such as "abc" for an Int field, is only logged and
                            // that field keeps its default, as in ParserProjeto.
                            if (text.isNotEmpty())
                                try {
                                    if (secaoAtual == PROP_TELA)
                                        atribuir(tela!!, value, text)
                                    else if (objeto != null)
                                        atribuir(objeto, value, text)
                                } catch (e: Exception) {
                                    UtilClass.trataErro(e)
                                }
                        }
                        else if (parser.name == tagObjeto)
                            objeto = null
                    }

                    eventType = parser.next()
                }

                myInput.close()

                herdar(tela!!)
                for (obj in objetos) {
                    herdar(obj)
                    caminhoArquivo(obj)
                }
            }
        } catch (e: Exception) {
            // Clears tela so that a partly read screen is never used.
            tela = null

            UtilClass.trataErro(e)
        }
    }

    /**
     * Sets the field of obj named nome from text, converted to the field's declared type (Int,
     * Long, Double, String, or Date written as yyyy-MM-dd). A name the entity does not declare is
     * ignored; a value that does not convert throws.
     */
    private fun atribuir(obj: Any, nome: String, text: String) {
        val campo = try {
            obj.javaClass.getDeclaredField(nome)
        } catch (e: NoSuchFieldException) {
            return
        }
        campo.isAccessible = true
        when (campo.type) {
            Int::class.javaPrimitiveType -> campo.setInt(obj, text.toInt())
            Long::class.javaPrimitiveType -> campo.setLong(obj, text.toLong())
            Double::class.javaPrimitiveType -> campo.setDouble(obj, text.toDouble())
            String::class.java -> campo.set(obj, text)
            Date::class.java -> campo.set(obj, SimpleDateFormat("yyyy-MM-dd").parse(text))
        }
    }

    /**
     * Gives obj the keys of this screen and project (tela, id_tela, projeto, id_projeto) for each
     * of those fields it has and that the file left at its default ("" or 0).
     */
    private fun herdar(obj: Any) {
        val chaves = listOf<Pair<String, Any>>(
                "tela" to tela!!.codigo,
                "id_tela" to tela!!.id_tela,
                "projeto" to codigo_projeto,
                "id_projeto" to id_projeto
        )
        for ((nome, valor) in chaves) {
            val campo = try {
                obj.javaClass.getDeclaredField(nome)
            } catch (e: NoSuchFieldException) {
                continue
            }
            campo.isAccessible = true
            val atual = campo.get(obj)
            if (atual?.javaClass == valor.javaClass && (atual == "" || atual == 0L))
                campo.set(obj, valor)
        }
    }

    /**
     * A file name (the text field arquivo of Objimagem, Objsom, Objfilme, TestesVestAlt) is given
     * relative to the project's zip, whose files go to the project's folder; the player opens it
     * by that full path.
     */
    private fun caminhoArquivo(obj: Any) {
        val campo = try {
            obj.javaClass.getDeclaredField("arquivo")
        } catch (e: NoSuchFieldException) {
            return
        }
        if (campo.type != String::class.java)
            return
        campo.isAccessible = true
        val nome = campo.get(obj) as String
        if (nome.isNotEmpty() && !nome.startsWith("/"))
            campo.set(obj, UtilClass.getCaminhoProjeto(aplicacao!!, aplicacao!!.aluno!!.id_aluno_local, codigo_projeto) + nome)
    }

}
