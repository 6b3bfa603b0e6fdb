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
     * The constants are distinct integers (1, 2, 3). No code shown here uses them, so any code
     * that compares against them depends on their exact values, and renumbering changes what it
     * matches.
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

}
