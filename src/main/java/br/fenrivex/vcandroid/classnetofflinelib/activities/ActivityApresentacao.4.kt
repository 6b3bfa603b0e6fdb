package br.fenrivex.vcandroid.classnetofflinelib.activities

import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity
import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.Banco
import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.dialogs.DialogApresentacaoFilha
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Animacoes
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Arrastar
import br.fenrivex.vcandroid.classnetofflinelib.entidades.ArrastarImagens
import br.fenrivex.vcandroid.classnetofflinelib.entidades.ArrastarN
import br.fenrivex.vcandroid.classnetofflinelib.entidades.AulaIncompleta
import br.fenrivex.vcandroid.classnetofflinelib.entidades.AulaTestefeito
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
import br.fenrivex.vcandroid.classnetofflinelib.entidades.TestesVest
import br.fenrivex.vcandroid.classnetofflinelib.entidades.TestesVestAlt
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Textos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.VotosIndividuos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.VotosObjetos
import br.fenrivex.vcandroid.classnetofflinelib.objetos.ClassAnimacoes
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

class ActivityApresentacao : AppCompatActivity() {

    internal var aplicacao: Aplicacao? = null

    var tela: Tela? = null

    private var dialogApresentacao: DialogApresentacaoFilha? = null

    //region listas entidades
    private var listaAnimacoes : ArrayList<Animacoes>? = null
    private var listaArrastarImagens : ArrayList<ArrastarImagens>? = null
    private var listaArrastarN : ArrayList<ArrastarN>? = null
    private var listaArrastar : ArrayList<Arrastar>? = null
    private var listaGirasEfeitos : ArrayList<GirasEfeitos>? = null
    private var listaImagensEfeitos : ArrayList<ImagensEfeitos>? = null
    private var listaObjcaminho : ArrayList<Objcaminho>? = null
    private var listaObjenunciado : ArrayList<Objenunciado>? = null
    private var listaObjimagem : ArrayList<Objimagem>? = null
    private var listaObjsom : ArrayList<Objsom>? = null
    private var listaObjtexto : ArrayList<Objtexto>? = null
    private var listaObjfilme : ArrayList<Objfilme>? = null
    private var listaObjlink : ArrayList<Objlink>? = null
    private var listaLiga1 : ArrayList<Liga1>? = null
    private var listaLiga2 : ArrayList<Liga2>? = null
    private var listaLinhas : ArrayList<Linhas>? = null
    private var listaPosicao : ArrayList<Posicao>? = null
    private var listaDissertativa : ArrayList<Dissertativa>? = null
    private var listaTestesVest : ArrayList<TestesVest>? = null
    private var listaTestesVestAlt : ArrayList<TestesVestAlt>? = null
    private var listaSoltarImagens : ArrayList<SoltarImagens>? = null
    private var listaSoltarN : ArrayList<SoltarN>? = null
    private var listaSoltar : ArrayList<Soltar>? = null
    private var listaClassAnimacoes : ArrayList<ClassAnimacoes>? = null
    private var listaRotulos : ArrayList<Rotulos>? = null
    private var listaTextos : ArrayList<Textos>? = null
    private var listaFilmesTela : ArrayList<FilmesTela>? = null
    private var listaPreenchimentos : ArrayList<Preenchimentos>? = null
    internal var listaVotosIndividuos : ArrayList<VotosIndividuos>? = null
    var listaVotosObjetos : ArrayList<VotosObjetos>? = null
        private set
    //endregion

    internal var act = this

    /**
     * Loads screen codigo_tela from the local database into the activity's entity lists and draws
     * it. A screen whose tela_filha is 1 opens in a DialogApresentacaoFilha and leaves the current
     * screen's state untouched. Every failure path clears the screen and offers cancel
     * (sairApresentacao) or retry (carregarTela with the same arguments). When escapar is true, no
     * AulaIncompleta rows are written and no AulaTestefeito entries are copied.
     */
    fun carregarTelaBanco(codigo_tela: String, posicaoLinear: Int, posicaoLink: Int, inicio: Boolean, escapar: Boolean) {
        var posicaoLinkAtual = posicaoLink
        // Stops the running animation threads of the previous screen before its state is cleared
        // and replaced.
        if(listaClassAnimacoes!=null) {
            for (ca in listaClassAnimacoes!!) {
                ca.pararThread()
            }
        }

        zerarToques()
        val banco = Banco(act)
        // Closes any progress dialog still open, for example from a retried load, before opening a
        // new one, so only one is shown.
        aplicacao!!.finalizarProgress()
        aplicacao!!.iniciarProgress(act, act.getString(R.string.carregando_tela))
        try
        {
            // Seeds the incomplete-lesson list only when nothing has been recorded yet
            // (posicaoLink 0) and the caller is moving forward. It records the screen that was
            // showing before this load, which is why it reads tela before zerarTela and getTela
            // replace it. It also replaces listaAulaIncompleta with a new list, so the later add
            // at line 156 finds a list in this case.
            if (aplicacao!!.posicaoLink < posicaoLink && aplicacao!!.posicaoLink == 0 && !escapar) {
                //region criar linha aulaIncompleta
                val aulaIncompleta = AulaIncompleta()
                aulaIncompleta.id_local = aplicacao!!.descricao!!.id_local
                aulaIncompleta.id_projeto = aplicacao!!.descricao!!.id_projeto
                aulaIncompleta.id_aluno = 0L
                aulaIncompleta.codigo_aula = aplicacao!!.descricao!!.codigo
                aulaIncompleta.codigo_aluno = ""
                aulaIncompleta.sequencia = 1
                aulaIncompleta.tela = tela!!.codigo
                aulaIncompleta.id_tela = tela!!.id_tela
                aplicacao!!.listaAulaIncompleta = ArrayList()
                aplicacao!!.listaAulaIncompleta!!.add(aulaIncompleta)
                aplicacao!!.posicaoLink++
                posicaoLinkAtual++
                //endregion
            }
            // Clears the previous screen's views and state before the new lists are filled, so
            // nothing from the old screen is drawn over the new one.
            zerarTela()
            // This first read decides between the child dialog and a normal load. For a normal
            // load, the screen is read again into tela at line 128.
            val telaCarregada = banco.getTela(aplicacao!!.descricao!!.id_local, codigo_tela)
            if(telaCarregada!=null) {
                // A child screen is shown as a dialog over the current screen. The progress
                // indicator is closed first because desenharTela is never reached on this path.
                if (telaCarregada.tela_filha == 1) {
                    aplicacao!!.finalizarProgress()
                    dialogApresentacao = DialogApresentacaoFilha(act, telaCarregada)
                    dialogApresentacao!!.show()
                } else {
                    tela = banco.getTela(aplicacao!!.descricao!!.id_local, codigo_tela)
                    if(tela!=null) {
                        // Cleared before the search so that a screen with no matching test-done
                        // row never keeps the previous screen's entry.
                        aplicacao!!.aulaTestefeitoAtual = null
                        if (aplicacao!!.listaAulaTestefeito != null && !escapar) {
                            var i = 0
                            // Stops at the end of the list or once aulaTestefeitoAtual is
                            // non-null. Because the first match sets it, at most one entry is ever
                            // copied, even if several rows share this tela.
                            while (i < aplicacao!!.listaAulaTestefeito!!.size && aplicacao!!.aulaTestefeitoAtual == null) {
                                if(aplicacao!!.listaAulaTestefeito!!.get(i).tela == codigo_tela) {
                                    if (aplicacao!!.aulaTestefeitoAtual == null) {
                                        aplicacao!!.aulaTestefeitoAtual =
                                            java.util.ArrayList<AulaTestefeito>()
                                    }
                                    // Stores a clone_2 copy rather than the list element, so the
                                    // current screen's entry is separate from listaAulaTestefeito.
                                    aplicacao!!.aulaTestefeitoAtual!!.add(aplicacao!!.listaAulaTestefeito!!.get(i).clone_2())
                                }
                                i++
                            }
                        }
                        aplicacao!!.posicaoLinear = posicaoLinear
                        // Uses posicaoLinkAtual, which was already bumped if the seed row was
                        // added above. Example: posicaoLink 1 with aplicacao.posicaoLink 0 gives a
                        // seed row with sequencia 1, then this row with sequencia 2, leaving
                        // aplicacao.posicaoLink at 2.
                        if (aplicacao!!.posicaoLink < posicaoLinkAtual && !escapar) {
                            //region criar linha aulaIncompleta
                            val aulaIncompleta = AulaIncompleta()
                            aulaIncompleta.id_local = aplicacao!!.descricao!!.id_local
                            aulaIncompleta.id_projeto = aplicacao!!.descricao!!.id_projeto
                            aulaIncompleta.id_aluno = 0L
                            aulaIncompleta.codigo_aula = aplicacao!!.descricao!!.codigo
                            aulaIncompleta.codigo_aluno = ""
                            aulaIncompleta.sequencia = posicaoLinkAtual
                            aulaIncompleta.tela = tela!!.codigo
                            aulaIncompleta.id_tela = tela!!.id_tela
                            // Assumes listaAulaIncompleta was created earlier, here or elsewhere.
                            // A null list throws and lands in the catch block.
                            aplicacao!!.listaAulaIncompleta!!.add(aulaIncompleta)
                            aplicacao!!.posicaoLink++
                            //endregion
                        }

                        //region Preencher listas entidades
                        aplicacao!!.calcularDpi(tela!!)
                        // listaPosicao acts as the guard for the whole screen. A null result is
                        // treated as a load failure, while the other lists may come back null
                        // without blocking the draw.
                        listaPosicao = banco.getListaPosicao(aplicacao!!.descricao!!.id_local, codigo_tela)
                        if (listaPosicao != null) {
                            listaAnimacoes = banco.getListaAnimacoes(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaObjcaminho = banco.getListaObjcaminho(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaArrastar = banco.getListaArrastar(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaArrastarImagens = banco.getListaArrastarImagens(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaArrastarN = banco.getListaArrastarN(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaDissertativa = banco.getListaDissertativa(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaFilmesTela = banco.getListaFilmesTela(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaGirasEfeitos = banco.getListaGirasEfeitos(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaImagensEfeitos = banco.getListaImagensEfeitos(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaLiga1 = banco.getListaLiga1(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaLiga2 = banco.getListaLiga2(aplicacao!!.descricao!!.id_local, codigo_tela)
                            // Copies the line colour from each Liga1 to the Liga2 entries with the
                            // same indice. Only the first matching Liga1 is used. A Liga2 with no
                            // match keeps its own cor_linha.
                            if (listaLiga1 != null && listaLiga2 != null) {
                                for (lig2 in listaLiga2!!) {
                                    for (lig1 in listaLiga1!!) {
                                        if (lig2.indice == lig1.indice) {
                                            lig2.cor_linha = lig1.cor_linha
                                            break
                                        }
                                    }
                                }
                            }
                            listaLinhas = banco.getListaLinhas(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaObjenunciado = banco.getListaObjenunciado(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaObjfilme = banco.getListaObjfilme(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaObjimagem = banco.getListaObjimagem(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaObjlink = banco.getListaObjlink(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaObjsom = banco.getListaObjsom(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaObjtexto = banco.getListaObjtexto(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaPreenchimentos = banco.getListaPreenchimentos(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaRotulos = banco.getListaRotulos(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaSoltar = banco.getListaSoltar(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaSoltarImagens = banco.getListaSoltarImagens(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaSoltarN = banco.getListaSoltarN(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaTestesVest = banco.getListaTestesVest(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaTestesVestAlt = banco.getListaTestesVestAlt(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaTextos = banco.getListaTextos(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaVotosIndividuos = banco.getListaVotosIndividuos(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaVotosObjetos = banco.getListaVotosObjetos(aplicacao!!.descricao!!.id_local, codigo_tela)
                            //endregion
                            //region Desenhar tela
                            desenharTela()
                            aplicacao!!.finalizarProgress()
                            //endregion
                        } else {

                            //region Zerar tela após erro
                            UtilClass.trataErro("ERRO_LOCAL", "Erro carregar posicao: $codigo_tela")
                            // Cleared again because listaPosicao was assigned null and the screen
                            // must not be left half loaded before the retry dialog.
                            zerarTela()
                            //endregion
                            aplicacao!!.finalizarProgress()
                            // Retrying passes the original posicaoLink rather than
                            // posicaoLinkAtual. The guards at lines 103 and 145 compare against
                            // the already advanced aplicacao.posicaoLink, so rows already recorded
                            // are not added again.
                            UtilClass.msg2Botoes(act, R.string.aviso, act.getString(R.string.erro_carregar_tela) + "\n" + act.getString(R.string.deseja_tentar_novamente), R.string.cancelar, R.string.tentar_novamente,
                                DialogInterface.OnClickListener { _, _ ->
                                    sairApresentacao()
                                },
                                DialogInterface.OnClickListener { _, _ ->
                                    carregarTela(codigo_tela, posicaoLinear, posicaoLink, inicio, escapar)
                                })
                        }
                    }
                }
            }
            else {
                //region Zerar tela após erro
                UtilClass.trataErro("ERRO_LOCAL", "Erro carregar tela: $codigo_tela")
                // Reached when getTela returns null for this code. The same retry or exit choice
                // is offered as for a missing position list.
                zerarTela()
                //endregion
                aplicacao!!.finalizarProgress()
                UtilClass.msg2Botoes(act, R.string.aviso, act.getString(R.string.erro_carregar_tela) + "\n" + act.getString(R.string.deseja_tentar_novamente), R.string.cancelar, R.string.tentar_novamente,
                    DialogInterface.OnClickListener { _, _ ->
                        sairApresentacao()
                    },
                    DialogInterface.OnClickListener { _, _ ->
                        carregarTela(codigo_tela, posicaoLinear, posicaoLink, inicio, escapar)
                    })
            }
        }
        catch (ex : Exception){

            //region Zerar tela após erro
            UtilClass.trataErro(ex)
            // Any exception in the load lands here. It may come from a null !! (tela, descricao,
            // listaAulaIncompleta) or from the database.
            zerarTela()
            //endregion
            aplicacao!!.finalizarProgress()
            UtilClass.msg2Botoes(act, R.string.aviso, act.getString(R.string.erro_carregar_tela) + "\n" + act.getString(R.string.deseja_tentar_novamente), R.string.cancelar, R.string.tentar_novamente,
                DialogInterface.OnClickListener { _, _ ->
                    sairApresentacao()
                },
                DialogInterface.OnClickListener { _, _ ->
                    carregarTela(codigo_tela, posicaoLinear, posicaoLink, inicio, escapar)
                })
        }
        // Runs on every path that returns normally, including the dialog and error branches. The
        // retry callbacks create their own Banco later. An exception thrown inside the catch block
        // itself would skip this close.
        banco.close()
    }
}
