package br.fenrivex.vcandroid.classnetofflinelib.activities

import androidx.appcompat.app.AppCompatActivity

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
import br.fenrivex.vcandroid.classnetofflinelib.entidades.TestesVest
import br.fenrivex.vcandroid.classnetofflinelib.entidades.TestesVestAlt
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Textos
import br.fenrivex.vcandroid.classnetofflinelib.objetos.ClassAnimacoes
import br.fenrivex.vcandroid.classnetofflinelib.objetos.ClassArrastarSoltar
import br.fenrivex.vcandroid.classnetofflinelib.objetos.ClassArrastarSoltarDif
import br.fenrivex.vcandroid.classnetofflinelib.objetos.ClassArrastarSoltarImagens
import br.fenrivex.vcandroid.classnetofflinelib.objetos.ClassDissertativa
import br.fenrivex.vcandroid.classnetofflinelib.objetos.ClassFilmesTela
import br.fenrivex.vcandroid.classnetofflinelib.objetos.ClassGirasEfeitos
import br.fenrivex.vcandroid.classnetofflinelib.objetos.ClassImagensEfeitos
import br.fenrivex.vcandroid.classnetofflinelib.objetos.ClassLigas
import br.fenrivex.vcandroid.classnetofflinelib.objetos.ClassPreenchimentos
import br.fenrivex.vcandroid.classnetofflinelib.objetos.ClassRotulos
import br.fenrivex.vcandroid.classnetofflinelib.objetos.ClassTestesVest
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass
import java.util.ArrayList

/**
 * Holds one screen's data lists and the on-screen object lists built from them. zerarTela drops
 * all of them, and zerarToques resets touch state on three kinds of object.
 */
class ActivityApresentacao : AppCompatActivity() {

    private var tela : Tela? = null
    /**
     * This is public, unlike the other fields. It must be set before zerarTela runs on a screen
     * with cortar_som == 1, because that path dereferences it with !! and throws if it is null.
     */
    var aplicacao: Aplicacao? = null

    private var listaAnimacoes : ArrayList<Animacoes>? = null
    private var listaArrastar : ArrayList<Arrastar>? = null
    private var listaArrastarImagens : ArrayList<ArrastarImagens>? = null
    private var listaArrastarN : ArrayList<ArrastarN>? = null
    private var listaDissertativa : ArrayList<Dissertativa>? = null
    private var listaFilmesTela : ArrayList<FilmesTela>? = null
    private var listaGirasEfeitos : ArrayList<GirasEfeitos>? = null
    private var listaImagensEfeitos : ArrayList<ImagensEfeitos>? = null
    private var listaLiga1 : ArrayList<Liga1>? = null
    private var listaLiga2 : ArrayList<Liga2>? = null
    private var listaLinhas : ArrayList<Linhas>? = null
    private var listaObjenunciado : ArrayList<Objenunciado>? = null
    private var listaObjfilme : ArrayList<Objfilme>? = null
    private var listaObjimagem : ArrayList<Objimagem>? = null
    private var listaObjlink : ArrayList<Objlink>? = null
    private var listaObjsom : ArrayList<Objsom>? = null
    private var listaObjtexto : ArrayList<Objtexto>? = null
    private var listaPosicao : ArrayList<Posicao>? = null
    private var listaPreenchimentos : ArrayList<Preenchimentos>? = null
    private var listaRotulos : ArrayList<Rotulos>? = null
    private var listaSoltar : ArrayList<Soltar>? = null
    private var listaSoltarImagens : ArrayList<SoltarImagens>? = null
    private var listaSoltarN : ArrayList<SoltarN>? = null
    private var listaTestesVest : ArrayList<TestesVest>? = null
    private var listaTestesVestAlt : ArrayList<TestesVestAlt>? = null
    private var listaTextos : ArrayList<Textos>? = null

    /**
     * These are the live screen objects. The animation entries run threads that are stopped only
     * through this list, so it must stay reachable until they have been stopped.
     */
    private var listaClassAnimacoes : ArrayList<ClassAnimacoes>? = null
    private var listaClassArrastarSoltar : ArrayList<ClassArrastarSoltar>? = null
    private var listaClassArrastarSoltarDif : ArrayList<ClassArrastarSoltarDif>? = null
    private var listaClassArrastarSoltarImagens : ArrayList<ClassArrastarSoltarImagens>? = null
    private var listaClassDissertativa : ArrayList<ClassDissertativa>? = null
    private var listaClassFilmesTela : ArrayList<ClassFilmesTela>? = null
    private var listaClassGirasEfeitos : ArrayList<ClassGirasEfeitos>? = null
    private var listaClassImagensEfeitos : ArrayList<ClassImagensEfeitos>? = null
    private var listaClassLigas : ArrayList<ClassLigas>? = null
    private var listaClassPreenchimentos : ArrayList<ClassPreenchimentos>? = null
    private var listaClassRotulos : ArrayList<ClassRotulos>? = null
    private var listaClassTestesVest : ArrayList<ClassTestesVest>? = null

    /**
     * Stops audio and animation threads first, then nulls every reference. Reversing that order
     * would lose the only handle to the running threads. When tela is null, or cortar_som is
     * anything other than 1, nothing is stopped: audio and animation threads keep running after
     * their references are dropped here. A second call finds tela null and only re-nulls fields.
     */
    fun zerarTela() {

        if(tela != null){
            // Only a screen marked to cut sound stops the audio and the animation threads
            if(tela!!.cortar_som == 1){
                // The player comes from the shared application object, so this stops audio for the
                // whole app, not just for objects owned by this screen.
                UtilClass.pararAudioLocal(aplicacao!!.mediaPlayer)
                // The animation list may still be null if the screen was never fully built. A null
                // list is skipped rather than treated as an error.
                if(listaClassAnimacoes != null){
                    for (item in listaClassAnimacoes!!) {
                        item.pararThread()
                    }
                }
            }
        }
        // Clearing tela after the stop block means a repeated call cannot stop the same threads
        // twice.
        tela = null

        // The entity lists and object lists are nulled rather than cleared, so any later use must
        // null-check or rebuild them before reading.
        listaAnimacoes = null
        listaArrastar  = null
        listaArrastarImagens  = null
        listaArrastarN  = null
        listaDissertativa  = null
        listaFilmesTela  = null
        listaGirasEfeitos  = null
        listaImagensEfeitos  = null
        listaLiga1  = null
        listaLiga2  = null
        listaLinhas  = null
        listaObjenunciado  = null
        listaObjfilme  = null
        listaObjimagem  = null
        listaObjlink  = null
        listaObjsom  = null
        listaObjtexto  = null
        listaPosicao  = null
        listaPreenchimentos  = null
        listaRotulos  = null
        listaSoltar  = null
        listaSoltarImagens  = null
        listaSoltarN  = null
        listaTestesVest  = null
        listaTestesVestAlt  = null
        listaTextos  = null

        listaClassAnimacoes  = null
        listaClassArrastarSoltar  = null
        listaClassArrastarSoltarDif  = null
        listaClassArrastarSoltarImagens  = null
        listaClassDissertativa  = null
        listaClassFilmesTela  = null
        listaClassGirasEfeitos  = null
        listaClassImagensEfeitos  = null
        listaClassLigas  = null
        listaClassPreenchimentos  = null
        listaClassRotulos  = null
        listaClassTestesVest  = null

    }

    /**
     * Clears the clicou flag only on animations, image effects and labels. Other object kinds keep
     * their touch state. Null lists are skipped, so calling this after zerarTela, or before a
     * screen loads, does nothing and does not throw.
     */
    fun zerarToques(){

        // Each list is checked separately, because any one of them can be null while the others
        // are populated.
        if(listaClassAnimacoes != null){
            for (item in listaClassAnimacoes!!) {
                item.clicou = false
            }
        }
        if(listaClassImagensEfeitos != null){
            for (item in listaClassImagensEfeitos!!) {
                item.clicou = false
            }
        }
        if(listaClassRotulos != null){
            for (item in listaClassRotulos!!) {
                item.clicou = false
            }
        }

    }

}
