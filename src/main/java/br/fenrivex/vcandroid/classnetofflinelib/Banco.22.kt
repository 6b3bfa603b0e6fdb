package br.fenrivex.vcandroid.classnetofflinelib

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import br.fenrivex.vcandroid.classnetofflinelib.util.ParserProjeto
import br.fenrivex.vcandroid.classnetofflinelib.util.ParserTela
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

/**
 * Database helper class. [gravarTelaProjeto] saves a whole project's
 * screens and their objects into the local tables, replacing earlier rows
 * for the same local id.
 */
class Banco : SQLiteOpenHelper {

    fun gravarTelaProjeto(
        parserProjeto: ParserProjeto,
        listaParserTela: ArrayList<ParserTela>
    ) {
        // The writable handle is opened once for the whole save and closed at the end of the
        // method. Every delete and insert below runs on it with no surrounding transaction, so
        // each statement commits on its own.
        val db: SQLiteDatabase = writableDatabase
        try {
            // This `!!` sits inside the try. A project without `descricao` throws here, before any
            // delete runs, so the error goes to `UtilClass.trataErro` and the stored rows for
            // every table stay as they were.
            val idLocal = parserProjeto.descricao!!.id_local

            // apaga versões anteriores do projeto caso existam
            db.delete("AulaTela", Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            db.delete("Tela", Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))

            // Each `ParserTela` yields exactly one Tela row here, followed by its AulaTela links.
            // Every later section walks `listaParserTela` again, once per table. An empty list
            // clears every table listed below for this id_local and writes nothing back.
            for (pt in listaParserTela) {
                // This writes `idLocal` into the parser's own object, so the caller's `tela` ends
                // up carrying the project's local id after the call. The same in-place assignment
                // happens to each child object in the loops below.
                pt.tela!!.id_local = idLocal
                var v: ContentValues = ContentValues()
                v.put(ID_LOCAL, pt.tela!!.id_local)
                v.put(ID_TELA, pt.tela!!.id_tela)
                v.put(ID_PROJETO, pt.tela!!.id_projeto)
                v.put("codigo", pt.tela!!.codigo)

                v.put("titulo", pt.tela!!.titulo)
                v.put("autor", pt.tela!!.autor)
                // `data.time` is stored as epoch milliseconds in a Long column. A date of
                // 1970-01-01T00:00:01Z is stored as 1000. Readers must turn the value back with
                // the same unit.
                v.put("data", pt.tela!!.data.time)
                v.put("assunto", pt.tela!!.assunto)
                v.put("materia", pt.tela!!.materia)
                v.put("alvo", pt.tela!!.alvo)
                v.put("cor", pt.tela!!.cor)
                v.put("porcentagem_acertos", pt.tela!!.porcentagem_acertos)
                v.put("tentativas_avancar", pt.tela!!.tentativas_avancar)
                v.put("bloqueia_recuo", pt.tela!!.bloqueia_recuo)
                v.put("som_autoexec", pt.tela!!.som_autoexec)
                v.put("menu_invisivel", pt.tela!!.menu_invisivel)
                v.put("titulo_visivel", pt.tela!!.titulo_visivel)
                v.put("som_antes", pt.tela!!.som_antes)
                v.put("paletas", pt.tela!!.paletas)

                v.put("tempo_tela", pt.tela!!.tempo_tela)
                v.put("cortar_som", pt.tela!!.cortar_som)
                v.put("apagar_antes", pt.tela!!.apagar_antes)
                v.put("avalia_hiperlink", pt.tela!!.avalia_hiperlink)
                v.put("borda_selecao", pt.tela!!.borda_selecao)
                v.put("cor_rotulo_hiperlink", pt.tela!!.cor_rotulo_hiperlink)
                v.put("cor_borda_selecao", pt.tela!!.cor_borda_selecao)
                v.put("cor_rotulo_movel", pt.tela!!.cor_rotulo_movel)
                v.put("cor_fundo_rotulo_movel", pt.tela!!.cor_fundo_rotulo_movel)
                v.put("largura", pt.tela!!.largura)

                v.put("altura", pt.tela!!.altura)
                v.put("esconde_mouse", pt.tela!!.esconde_mouse)
                v.put("desabilita_gravar_posicao", pt.tela!!.desabilita_gravar_posicao)
                v.put("programa_autoexec", pt.tela!!.programa_autoexec)
                v.put("filme_autoexec", pt.tela!!.filme_autoexec)
                v.put("som", pt.tela!!.som)
                v.put("mensagem_parabens", pt.tela!!.mensagem_parabens)
                v.put("som_parabens", pt.tela!!.som_parabens)
                v.put("mensagem_muitobem", pt.tela!!.mensagem_muitobem)
                v.put("mensagem_pense", pt.tela!!.mensagem_pense)
                v.put("mensagem_revejateste", pt.tela!!.mensagem_revejateste)

                v.put("mensagem_revejagira", pt.tela!!.mensagem_revejagira)
                v.put("mensagem_revejapreenche", pt.tela!!.mensagem_revejapreenche)
                v.put("imagem", pt.tela!!.imagem)
                v.put("som_fim", pt.tela!!.som_fim)
                v.put("som_looping", pt.tela!!.som_looping)
                v.put("consistencia_contagem", pt.tela!!.consistencia_contagem)
                v.put("grava_voto", pt.tela!!.grava_voto)

                v.put("arquivo_contagem", pt.tela!!.arquivo_contagem)
                v.put("mostrafundo", pt.tela!!.mostrafundo)

                v.put("posicao", pt.tela!!.posicao)
                v.put("msgbarra", pt.tela!!.msgbarra)
                v.put("converteanima", pt.tela!!.converteanima)
                v.put("padrao", pt.tela!!.padrao)
                v.put("posicionatopo", pt.tela!!.posicionatopo)
                v.put("desabilita_sorteio", pt.tela!!.desabilita_sorteio)
                v.put("errado_nrespondido", pt.tela!!.errado_nrespondido)
                v.put("mensagem_faltaselecionar", pt.tela!!.mensagem_faltaselecionar)
                // The column key and the property name differ on this line. The value written to
                // "mensagem_faltaliga" comes from whatever `mensagem_faltagira` holds.
                v.put("mensagem_faltaliga", pt.tela!!.mensagem_faltagira)
                v.put("mensagem_faltapreenche", pt.tela!!.mensagem_faltapreenche)
                v.put("mensagem_faltagira", pt.tela!!.mensagem_faltagira)
                v.put("mensagem_faltaarrastar", pt.tela!!.mensagem_faltaarrastar)
                v.put("omiteindicacaoerro", pt.tela!!.omiteindicacaoerro)
                v.put("sempreenchimentoigual", pt.tela!!.sempreenchimentoigual)
                v.put("sequencia_objetos", pt.tela!!.sequencia_objetos)
                v.put("tela_filha", pt.tela!!.tela_filha)
                v.put("sequencia_enter", pt.tela!!.sequencia_enter)
                v.put("tela_aleatoria", pt.tela!!.tela_aleatoria)
                v.put("voto_tipourna", pt.tela!!.voto_tipourna)
                v.put("voto_idgrupo", pt.tela!!.voto_idgrupo)

                v.put("id_nivel", pt.tela!!.id_nivel)
                v.put("id_provacurso", pt.tela!!.id_provacurso)
                v.put("id_dificuldade", pt.tela!!.id_dificuldade)


                // `SQLiteDatabase.insert` reports a failed row by returning -1, not by throwing.
                // The return value is ignored, so a rejected Tela row is skipped silently and the
                // loop goes on to its links and to the next screen.
                db.insert(
                    Banco.TABELA_TELA, null, v
                )

                //vincula a tela a aula.
                for (aulaTela in parserProjeto.listaTela!!) {
                    // Links are matched on `codigo_tela` equality with the screen's `codigo`. A
                    // link whose code matches no screen in `listaParserTela` is never stored. If
                    // two screens share a `codigo`, each matching link is inserted once for each
                    // of them.
                    if (aulaTela.codigo_tela == pt.tela!!.codigo) {
                        // The three assignments update the project's link objects in place before
                        // they are copied into ContentValues. `codigo_aula` always comes from the
                        // project description's `codigo`, whatever the link held before.
                        aulaTela.id_local = idLocal
                        aulaTela.id_projeto = parserProjeto.descricao!!.id_projeto
                        aulaTela.codigo_aula = parserProjeto.descricao!!.codigo
                        // A fresh ContentValues is created for each link so that no Tela columns
                        // left over from the screen insert reach the AulaTela row.
                        v = ContentValues()
                        v.put(Banco.ID_LOCAL, aulaTela.id_local)
                        v.put(Banco.ID_PROJETO, aulaTela.id_projeto)
                        v.put("codigo_tela", aulaTela.codigo_tela)
                        v.put("sequencia", aulaTela.sequencia)
                        v.put("codigo_aula", aulaTela.codigo_aula)

                        db.insert(Banco.TABELA_AULATELA, null, v)
                    }
                }

            }

            //telas associadas
            db.delete(Banco.TABELA_TelaTela, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            // Associated-screen rows keep their own `id_tela` and `codigo_tela`. Only `id_local`
            // is rewritten. Rows from all screens go into one table, told apart by `id_tela`.
            for (aTela in listaParserTela) {
                for (telaAlvo in aTela.listaTelaTela) {
                    telaAlvo.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, telaAlvo.id_local)
                    v.put(Banco.ID_TELA, telaAlvo.id_tela)
                    v.put("codigo", telaAlvo.codigo)
                    v.put("codigo_tela", telaAlvo.codigo_tela)

                    db.insert(Banco.TABELA_TelaTela, null, v)
                }
            }

            //efeitos das imagens
            db.delete(Banco.TABELA_IMAGENSEFEITOS, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            // Each child section follows the same pattern. The table is cleared by id_local, then
            // every object of every screen is inserted with `id_local` forced to the project's
            // value. Other keys such as `id_tela`, `tela` and `indice` are copied unchanged, so
            // their consistency depends on the parser.
            for (aTela in listaParserTela) {
                for (efeitos in aTela.listaImagensEfeitos) {
                    efeitos.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, efeitos.id_local)
                    v.put(Banco.ID_TELA, efeitos.id_tela)
                    v.put("tela", efeitos.tela)
                    v.put("indice", efeitos.indice)
                    v.put("borda", efeitos.borda)
                    v.put("exportar_programa", efeitos.exportar_programa)
                    v.put("topo", efeitos.topo)
                    v.put("esquerdo", efeitos.esquerdo)
                    v.put("largura", efeitos.largura)
                    v.put("altura", efeitos.altura)
                    v.put("registra_imagem", efeitos.registra_imagem)
                    v.put("imagem_avancar", efeitos.imagem_avancar)
                    v.put("efeito", efeitos.efeito)
                    v.put("delay", efeitos.delay)
                    v.put("cor_borda_interna1", efeitos.cor_borda_interna1)
                    v.put("cor_borda_interna2", efeitos.cor_borda_interna2)
                    v.put("estilo_borda_interna", efeitos.estilo_borda_interna)
                    v.put("espessura_borda_interna", efeitos.espessura_borda_interna)
                    v.put("cor_borda_central", efeitos.cor_borda_central)
                    v.put("cor_borda_externa1", efeitos.cor_borda_externa1)
                    v.put("cor_borda_externa2", efeitos.cor_borda_externa2)
                    v.put("estilo_borda_externa", efeitos.estilo_borda_externa)
                    v.put("espessura_borda_externa", efeitos.espessura_borda_externa)
                    v.put("cor_fundo", efeitos.cor_fundo)
                    v.put("granulacao", efeitos.granulacao)
                    v.put("cortar_som_programas", efeitos.cortar_som_programas)
                    v.put("mouse", efeitos.mouse)
                    v.put("transparente", efeitos.transparente)
                    v.put("cor_transparente", efeitos.cor_transparente)
                    v.put("autosize", efeitos.autosize)
                    v.put("link", efeitos.link)
                    v.put("imagem_mousemove", efeitos.imagem_mousemove)
                    v.put("imagem", efeitos.imagem)
                    v.put("programa", efeitos.programa)
                    v.put("rotulo_imagem", efeitos.rotulo_imagem)
                    v.put("imagem_click", efeitos.imagem_click)
                    v.put("som", efeitos.som)
                    v.put("enunciado", efeitos.enunciado)
                    v.put("mensagem_avalia", efeitos.mensagem_avalia)
                    v.put("voto_funcao", efeitos.voto_funcao)
                    v.put("programamodal", efeitos.programamodal)
                    v.put("funcaoativa", efeitos.funcaoativa)
                    v.put("jogomemoria", efeitos.jogomemoria)
                    v.put("indice_speech", efeitos.indice_speech)
                    v.put("inicia_invisivel", efeitos.inicia_invisivel)
                    v.put("transparente_xy", efeitos.transparente_xy)
                    v.put("transparente_x", efeitos.transparente_x)
                    v.put("transparente_y", efeitos.transparente_y)
                    v.put("imagem_flash", efeitos.imagem_flash)
                    v.put("imagem_flash_efeito", efeitos.imagem_flash_efeito)
                    v.put("angulo", efeitos.angulo)
                    v.put("identificador", efeitos.identificador)
                    v.put("projeto_vcnet", efeitos.projeto_vcnet)
                    v.put("localiza_anonimo", efeitos.localiza_anonimo)

                    db.insert(Banco.TABELA_IMAGENSEFEITOS, null, v)
                }
            }

            //objetos
            db.delete(Banco.TABELA_OBJIMAGENS, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            // Image, statement, link, sound, text and film object tables share the key set `tela`,
            // `tipoobj`, `indice`. Rows from different object kinds on the same screen are
            // distinguished only by `tipoobj` plus `indice`.
            for (aTela in listaParserTela) {
                for (img in aTela.listaObjimagem) {
                    img.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, img.id_local)
                    v.put(Banco.ID_TELA, img.id_tela)
                    v.put("tela", img.tela)
                    v.put("tipoobj", img.tipoobj)
                    v.put("indice", img.indice)
                    v.put("posicao", img.posicao)
                    v.put("arquivo", img.arquivo)

                    db.insert(Banco.TABELA_OBJIMAGENS, null, v)
                }
            }

            // The statement rows carry `peso` and `descritivo` next to `enunciado`. Only these
            // columns and the shared keys are written, and any other column of the table gets its
            // schema default.
            db.delete(Banco.TABELA_OBJENUNCIADO, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            for (aTela in listaParserTela) {
                for (obj in aTela.listaObjenunciado) {
                    obj.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, obj.id_local)
                    v.put(Banco.ID_TELA, obj.id_tela)
                    v.put("tela", obj.tela)
                    v.put("tipoobj", obj.tipoobj)
                    v.put("indice", obj.indice)
                    v.put("peso", obj.peso)
                    v.put("enunciado", obj.enunciado)
                    v.put("descritivo", obj.descritivo)

                    db.insert(Banco.TABELA_OBJENUNCIADO, null, v)
                }
            }

            //objpos
            db.delete(Banco.TABELA_POSICAO, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            // Position rows are keyed by `tela`, `objeto` and `indice`, with `exercicio` copied
            // unchanged. This table uses `objeto` rather than `tipoobj`.
            for (aTela in listaParserTela) {
                for (obj in aTela.listaPosicao) {
                    obj.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, obj.id_local)
                    v.put(Banco.ID_TELA, obj.id_tela)
                    v.put("tela", obj.tela)
                    v.put("posicao", obj.posicao)
                    v.put("objeto", obj.objeto)
                    v.put("indice", obj.indice)
                    v.put("exercicio", obj.exercicio)

                    db.insert(Banco.TABELA_POSICAO, null, v)
                }
            }

            // Link rows keep `link`, `linkretorno` and `condicao` as given. No lookup is made to
            // check that the target exists.
            db.delete(Banco.TABELA_OBJLINK, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            for (aTela in listaParserTela) {
                for (obj in aTela.listaObjlink) {
                    obj.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, obj.id_local)
                    v.put(Banco.ID_TELA, obj.id_tela)
                    v.put("tela", obj.tela)
                    v.put("tipoobj", obj.tipoobj)
                    v.put("indice", obj.indice)
                    v.put("link", obj.link)
                    v.put("linkretorno", obj.linkretorno)
                    v.put("condicao", obj.condicao)

                    db.insert(Banco.TABELA_OBJLINK, null, v)
                }
            }

            db.delete(Banco.TABELA_OBJSOM, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            for (aTela in listaParserTela) {
                for (obj in aTela.listaObjsom) {
                    obj.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, obj.id_local)
                    v.put(Banco.ID_TELA, obj.id_tela)
                    v.put("tela", obj.tela)
                    v.put("tipoobj", obj.tipoobj)
                    v.put("indice", obj.indice)
                    v.put("arquivo", obj.arquivo)

                    db.insert(Banco.TABELA_OBJSOM, null, v)
                }
            }

            //rotulos
            db.delete(Banco.TABELA_ROTULOS, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            // The label rows copy a long fixed list of properties. A column added to the Rotulos
            // schema must also be added here, or new saves leave it at its default.
            for (aTela in listaParserTela) {
                for (ro in aTela.listaRotulos) {
                    ro.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, ro.id_local)
                    v.put(Banco.ID_TELA, ro.id_tela)
                    v.put("tela", ro.tela)
                    v.put("indice", ro.indice)
                    v.put("cor", ro.cor)
                    v.put("cor_fundo", ro.cor_fundo)
                    v.put("estilo", ro.estilo)
                    v.put("borda", ro.borda)
                    v.put("tamanho", ro.tamanho)
                    v.put("topo", ro.topo)
                    v.put("esquerdo", ro.esquerdo)
                    v.put("largura", ro.largura)
                    v.put("altura", ro.altura)
                    v.put("link", ro.link)
                    v.put("efeito", ro.efeito)
                    v.put("delay", ro.delay)
                    v.put("cor_borda_interna1", ro.cor_borda_interna1)
                    v.put("cor_borda_interna2", ro.cor_borda_interna2)
                    v.put("estilo_borda_interna", ro.estilo_borda_interna)
                    v.put("espessura_borda_interna", ro.espessura_borda_interna)
                    v.put("cor_borda_central", ro.cor_borda_central)
                    v.put("cor_borda_externa1", ro.cor_borda_externa1)
                    v.put("cor_borda_externa2", ro.cor_borda_externa2)
                    v.put("estilo_borda_externa", ro.estilo_borda_externa)
                    v.put("espessura_borda_externa", ro.espessura_borda_externa)
                    v.put("cor_fundo_efeito", ro.cor_fundo_efeito)
                    v.put("fonte3d", ro.fonte3d)
                    v.put("espessura_fonte3d", ro.espessura_fonte3d)
                    v.put("cor_contorno", ro.cor_contorno)
                    v.put("cor_sombra", ro.cor_sombra)
                    v.put("centralizado", ro.centralizado)
                    v.put("imagem_visivel", ro.imagem_visivel)
                    v.put("imagem_letra", ro.imagem_letra)
                    v.put("estilo_letra", ro.estilo_letra)
                    v.put("estilo_fundo", ro.estilo_fundo)
                    v.put("granulacao", ro.granulacao)
                    v.put("registra_imagem", ro.registra_imagem)
                    v.put("imagem_avancar", ro.imagem_avancar)
                    v.put("mouse", ro.mouse)
                    v.put("aula", ro.aula)
                    v.put("tempo", ro.tempo)
                    v.put("tempo_piscagem", ro.tempo_piscagem)
                    v.put("italico", ro.italico)
                    v.put("negrito", ro.negrito)
                    v.put("sublinhado", ro.sublinhado)
                    v.put("invisivel", ro.invisivel)
                    v.put("sensivel", ro.sensivel)
                    v.put("fonte", ro.fonte)
                    v.put("rotulo", ro.rotulo)
                    v.put("rotulo_rotulo", ro.rotulo_rotulo)
                    // The backticks around `som` change nothing in Kotlin. The property is read
                    // exactly as `ro.som` would be.
                    v.put("som", ro.`som`)
                    v.put("enunciado", ro.enunciado)
                    v.put("mensagem_avalia", ro.mensagem_avalia)
                    v.put("robo_sensor", ro.robo_sensor)
                    v.put("robo_tempo", ro.robo_tempo)
                    v.put("robo_sequencia", ro.robo_sequencia)
                    v.put("robo_autoajusta", ro.robo_autoajusta)
                    v.put("voto_funcao", ro.voto_funcao)
                    v.put("desativado", ro.desativado)
                    v.put("funcaoativa", ro.funcaoativa)
                    v.put("mensagem_desativado", ro.mensagem_desativado)
                    v.put("programa", ro.programa)
                    v.put("programamodal", ro.programamodal)
                    v.put("cortar_som_programas", ro.cortar_som_programas)
                    v.put("indice_speech", ro.indice_speech)
                    v.put("inicia_invisivel", ro.inicia_invisivel)
                    v.put("robo_porta", ro.robo_porta)
                    v.put("rotulo_flash", ro.rotulo_flash)
                    v.put("rotulo_flash_efeito", ro.rotulo_flash_efeito)
                    v.put("angulo", ro.angulo)
                    v.put("identificador", ro.identificador)
                    v.put("projeto_vcnet", ro.projeto_vcnet)
                    v.put("localiza_anonimo", ro.localiza_anonimo)


                    db.insert(Banco.TABELA_ROTULOS, null, v)
                }
            }

            //textos
            db.delete(Banco.TABELA_OBJTEXTOS, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            for (aTela in listaParserTela) {
                for (obj in aTela.listaObjtexto) {
                    obj.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, obj.id_local)
                    v.put(Banco.ID_TELA, obj.id_tela)
                    v.put("tela", obj.tela)
                    v.put("indice", obj.indice)
                    v.put("tipoobj", obj.tipoobj)
                    v.put("posicao", obj.posicao)
                    v.put("texto", obj.texto)

                    db.insert(Banco.TABELA_OBJTEXTOS, null, v)
                }
            }

            //animações
            db.delete(Banco.TABELA_ANIMACOES, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            // Animation rows are written in the same way as labels. Each `put` key must match a
            // column in Animacoes, or the insert is rejected and, as with every insert here,
            // silently skipped.
            for (aTela in listaParserTela) {
                for (ani in aTela.listaAnimacoes) {
                    ani.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, ani.id_local)
                    v.put(Banco.ID_TELA, ani.id_tela)
                    v.put("tela", ani.tela)
                    v.put("indice", ani.indice)
                    v.put("borda", ani.borda)
                    v.put("topo", ani.topo)
                    v.put("esquerdo", ani.esquerdo)
                    v.put("altura", ani.altura)
                    v.put("largura", ani.largura)
                    v.put("exportar_programa", ani.exportar_programa)
                    v.put("registra_imagem", ani.registra_imagem)
                    v.put("imagem_avancar", ani.imagem_avancar)
                    v.put("efeito", ani.efeito)
                    v.put("delay", ani.delay)
                    v.put("cor_borda_interna1", ani.cor_borda_interna1)
                    v.put("cor_borda_interna2", ani.cor_borda_interna2)
                    v.put("estilo_borda_interna", ani.estilo_borda_interna)
                    v.put("espessura_borda_interna", ani.espessura_borda_interna)
                    v.put("cor_borda_central", ani.cor_borda_central)
                    v.put("cor_borda_externa1", ani.cor_borda_externa1)
                    v.put("cor_borda_externa2", ani.cor_borda_externa2)
                    v.put("estilo_borda_externa", ani.estilo_borda_externa)
                    v.put("espessura_borda_externa", ani.espessura_borda_externa)
                    v.put("cor_fundo", ani.cor_fundo)
                    v.put("granulacao", ani.granulacao)
                    v.put("cortar_som_programas", ani.cortar_som_programas)
                    v.put("sensivel_mouse", ani.sensivel_mouse)
                    v.put("transparente", ani.transparente)
                    v.put("cor_transparente", ani.cor_transparente)
                    v.put("autosize", ani.autosize)
                    v.put("link", ani.link)
                    v.put("autoexecutar", ani.autoexecutar)
                    v.put("tempos_3", ani.tempos_3)
                    v.put("programa", ani.programa)
                    v.put("imagem", ani.imagem)
                    v.put("som", ani.`som`)
                    v.put("rotulo_imagem", ani.rotulo_imagem)
                    v.put("enunciado", ani.enunciado)
                    v.put("tempoframe", ani.tempoframe)
                    v.put("looping", ani.looping)
                    v.put("contador", ani.contador)
                    v.put("ativa_contador", ani.ativa_contador)
                    v.put("nome_contador", ani.nome_contador)
                    v.put("mensagem_contador", ani.mensagem_contador)
                    v.put("mensagem_avalia", ani.mensagem_avalia)
                    v.put("robo_servomotor", ani.robo_servomotor)
                    v.put("robo_direcao", ani.robo_direcao)
                    v.put("robo_passo", ani.robo_passo)
                    v.put("robo_armazena", ani.robo_armazena)
                    v.put("robo_acao", ani.robo_acao)
                    v.put("robo_intervalo", ani.robo_intervalo)
                    v.put("voto_funcao", ani.voto_funcao)
                    v.put("duracao", ani.duracao)
                    v.put("temporefresh", ani.temporefresh)
                    v.put("ciclos", ani.ciclos)
                    v.put("interrompe", ani.interrompe)
                    v.put("programamodal", ani.programamodal)
                    v.put("desativado", ani.desativado)
                    v.put("funcaoativa", ani.funcaoativa)
                    v.put("mensagem_desativado", ani.mensagem_desativado)
                    v.put("anima_anterior", ani.anima_anterior)
                    v.put("invisivel", ani.invisivel)
                    v.put("avancaraoencerrar", ani.avancaraoencerrar)
                    v.put("visivelaoexecutar", ani.visivelaoexecutar)
                    v.put("indice_speech", ani.indice_speech)
                    v.put("inicia_invisivel", ani.inicia_invisivel)
                    v.put("robo_tempointer", ani.robo_tempointer)
                    v.put("som_posicao", ani.som_posicao)
                    v.put("anima_flash", ani.anima_flash)
                    v.put("rotaciona", ani.rotaciona)
                    v.put("som_inicio_ani", ani.som_inicio_ani)
                    v.put("som_fim_anima", ani.som_fim_anima)
                    v.put("duracao_som", ani.duracao_som)
                    v.put("executar_apos", ani.executar_apos)
                    v.put("invisivel_apos", ani.invisivel_apos)
                    v.put("arquivo_externo", ani.arquivo_externo)
                    v.put("identificador", ani.identificador)
                    v.put("projeto_vcnet", ani.projeto_vcnet)
                    v.put("localiza_anonimo", ani.localiza_anonimo)
                    v.put("compartilha", ani.compartilha)

                    db.insert(Banco.TABELA_ANIMACOES, null, v)
                }
            }

            //caminhos
            db.delete(Banco.TABELA_OBJCAMINHOS, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            // Path rows store one point per row: `cam_indice` orders the points of the path
            // identified by `tela`, `tipoobj` and `indice`, with `cam_x` and `cam_y` as
            // coordinates.
            for (aTela in listaParserTela) {
                for (cam in aTela.listaObjcaminho) {
                    cam.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, cam.id_local)
                    v.put(Banco.ID_TELA, cam.id_tela)
                    v.put("tela", cam.tela)
                    v.put("tipoobj", cam.tipoobj)
                    v.put("indice", cam.indice)
                    v.put("cam_indice", cam.cam_indice)
                    v.put("cam_x", cam.cam_x)
                    v.put("cam_y", cam.cam_y)

                    db.insert(Banco.TABELA_OBJCAMINHOS, null, v)
                }
            }

            //votos
            db.delete(Banco.TABELA_VOTOINDIVIDUOS, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            // Both vote tables are cleared for this id_local, but only VotosObjetos is refilled
            // here. After a save, VotosIndividuos holds no rows for this project until something
            // else writes them.
            db.delete(Banco.TABELA_VOTOOBJETOS, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            for (aTela in listaParserTela) {
                for (vt in aTela.listaVotosObjetos) {
                    vt.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, vt.id_local)
                    // Vote object rows are the only child rows here that also store `id_projeto`,
                    // taken from the parser object and not from the project description.
                    v.put(Banco.ID_PROJETO, vt.id_projeto)
                    v.put(Banco.ID_TELA, vt.id_tela)
                    v.put("projeto", vt.projeto)
                    v.put("tela", vt.tela)
                    v.put("nome", vt.nome)
                    v.put("indice", vt.indice)
                    v.put("contador", vt.contador)
                    v.put("id_urna", vt.id_urna)

                    db.insert(Banco.TABELA_VOTOOBJETOS, null, v)
                }
            }

            //filmes
            db.delete(Banco.TABELA_FILMESTELA, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            // Film rows describe placement and behaviour on the screen. The file reference itself
            // is stored separately in Objfilme, keyed by the same `tela` and `indice` values.
            for (aTela in listaParserTela) {
                for (ft in aTela.listaFilmesTela) {
                    ft.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, ft.id_local)
                    v.put(Banco.ID_TELA, ft.id_tela)
                    v.put("tela", ft.tela)
                    v.put("indice", ft.indice)
                    v.put("borda", ft.borda)
                    v.put("autoexecutar", ft.autoexecutar)
                    v.put("repetir", ft.repetir)
                    v.put("topo", ft.topo)
                    v.put("esquerdo", ft.esquerdo)
                    v.put("largura", ft.largura)
                    v.put("altura", ft.altura)
                    v.put("registra_filme", ft.registra_filme)
                    v.put("filme_avancar", ft.filme_avancar)
                    v.put("efeito", ft.efeito)
                    v.put("delay", ft.delay)
                    v.put("cor_borda_interna1", ft.cor_borda_interna1)
                    v.put("cor_borda_interna2", ft.cor_borda_interna2)
                    v.put("estilo_borda_interna", ft.estilo_borda_interna)
                    v.put("espessura_borda_interna", ft.espessura_borda_interna)
                    v.put("cor_borda_central", ft.cor_borda_central)
                    v.put("cor_borda_externa1", ft.cor_borda_externa1)
                    v.put("cor_borda_externa2", ft.cor_borda_externa2)
                    v.put("estilo_borda_externa", ft.estilo_borda_externa)
                    v.put("espessura_borda_externa", ft.espessura_borda_externa)
                    v.put("cor_fundo", ft.cor_fundo)
                    v.put("granulacao", ft.granulacao)
                    v.put("paleta", ft.paleta)
                    v.put("mouse", ft.mouse)
                    v.put("silencio", ft.silencio)
                    v.put("tipo", ft.tipo)
                    v.put("sensivel_mouse", ft.sensivel_mouse)
                    v.put("apagar_ao_encerrar", ft.apagar_ao_encerrar)
                    v.put("link", ft.link)
                    v.put("invisivel", ft.invisivel)
                    v.put("filme_tela", ft.filme_tela)
                    v.put("rotulo_filme", ft.rotulo_filme)
                    v.put("enunciado", ft.enunciado)
                    v.put("filme_anterior", ft.filme_anterior)
                    v.put("mensagem_avalia", ft.mensagem_avalia)
                    v.put("voto_funcao", ft.voto_funcao)
                    v.put("funcaoativa", ft.funcaoativa)
                    v.put("indice_speech", ft.indice_speech)
                    v.put("inicia_invisivel", ft.inicia_invisivel)
                    v.put("filme_flash", ft.filme_flash)
                    v.put("link_url", ft.link_url)
                    v.put("barra_progresso", ft.barra_progresso)

                    db.insert(Banco.TABELA_FILMESTELA, null, v)
                }
            }

            //arquivos
            db.delete(Banco.TABELA_OBJFILMES, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            // Film files are stored per object as `arquivo`, like the image and sound object
            // tables.
            for (aTela in listaParserTela) {
                for (obj in aTela.listaObjfilme) {
                    obj.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, obj.id_local)
                    v.put(Banco.ID_TELA, obj.id_tela)
                    v.put("tela", obj.tela)
                    v.put("tipoobj", obj.tipoobj)
                    v.put("indice", obj.indice)
                    v.put("arquivo", obj.arquivo)

                    db.insert(Banco.TABELA_OBJFILMES, null, v)
                }
            }

            //arrastar
            db.delete(Banco.TABELA_ARRASTAR, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            // Drag and drop tables come in pairs: Arrastar and Soltar for text, ArrastarImagens
            // and SoltarImagens for images, and ArrastarN and SoltarN. Each one is cleared and
            // refilled on its own, so a failure between two tables of a pair leaves one side new
            // and the other old.
            for (aTela in listaParserTela) {
                for (obj in aTela.listaArrastar) {
                    obj.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, obj.id_local)
                    v.put(Banco.ID_TELA, obj.id_tela)
                    v.put("tela", obj.tela)
                    v.put("indice", obj.indice)
                    v.put("texto", obj.texto)
                    v.put("cor", obj.cor)
                    v.put("tamanho", obj.tamanho)
                    v.put("topo", obj.topo)
                    v.put("esquerdo", obj.esquerdo)
                    v.put("largura", obj.largura)
                    v.put("altura", obj.altura)
                    v.put("fonte", obj.fonte)
                    v.put("enunciado", obj.enunciado)
                    v.put("selecionarclic", obj.selecionarclic)
                    v.put("cor_borda_interna1", obj.cor_borda_interna1)
                    v.put("cor_borda_interna2", obj.cor_borda_interna2)
                    v.put("estilo_borda_interna", obj.estilo_borda_interna)
                    v.put("espessura_borda_interna", obj.espessura_borda_interna)

                    v.put("cor_borda_central", obj.cor_borda_central)
                    v.put("cor_borda_externa1", obj.cor_borda_externa1)
                    v.put("cor_borda_externa2", obj.cor_borda_externa2)
                    v.put("estilo_borda_externa", obj.estilo_borda_externa)
                    v.put("espessura_borda_externa", obj.espessura_borda_externa)
                    v.put("cor_fundo", obj.cor_fundo)
                    v.put("fonte3d", obj.fonte3d)
                    v.put("espessura_fonte3d", obj.espessura_fonte3d)
                    v.put("cor_contorno", obj.cor_contorno)
                    v.put("cor_sombra", obj.cor_sombra)
                    v.put("espessura_borda", obj.espessura_borda)
                    v.put("negrito", obj.negrito)

                    db.insert(Banco.TABELA_ARRASTAR, null, v)
                }
            }

            //soltar
            db.delete(Banco.TABELA_SOLTAR, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            for (aTela in listaParserTela) {
                for (obj in aTela.listaSoltar) {
                    obj.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, obj.id_local)
                    v.put(Banco.ID_TELA, obj.id_tela)
                    v.put("tela", obj.tela)
                    v.put("indice", obj.indice)
                    v.put("texto", obj.texto)
                    v.put("dica", obj.dica)
                    v.put("cor", obj.cor)
                    v.put("fonte", obj.fonte)
                    v.put("tamanho", obj.tamanho)
                    v.put("topo", obj.topo)
                    v.put("esquerdo", obj.esquerdo)
                    v.put("largura", obj.largura)
                    v.put("altura", obj.altura)
                    v.put("som", obj.`som`)
                    v.put("colar_errado", obj.colar_errado)
                    v.put("cor_borda_interna1", obj.cor_borda_interna1)
                    v.put("cor_borda_interna2", obj.cor_borda_interna2)
                    v.put("estilo_borda_interna", obj.estilo_borda_interna)
                    v.put("espessura_borda_interna", obj.espessura_borda_interna)

                    v.put("cor_borda_central", obj.cor_borda_central)
                    v.put("cor_borda_externa1", obj.cor_borda_externa1)
                    v.put("cor_borda_externa2", obj.cor_borda_externa2)
                    v.put("estilo_borda_externa", obj.estilo_borda_externa)
                    v.put("espessura_borda_externa", obj.espessura_borda_externa)
                    v.put("cor_fundo", obj.cor_fundo)
                    v.put("fonte3d", obj.fonte3d)
                    v.put("espessura_fonte3d", obj.espessura_fonte3d)
                    v.put("cor_contorno", obj.cor_contorno)
                    v.put("cor_sombra", obj.cor_sombra)
                    v.put("espessura_borda", obj.espessura_borda)
                    v.put("negrito", obj.negrito)

                    db.insert(Banco.TABELA_SOLTAR, null, v)
                }
            }

            //imagens arrastar
            db.delete(Banco.TABELA_ARRASTARIMAGENS, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            for (aTela in listaParserTela) {
                for (obj in aTela.listaArrastarImagens) {
                    obj.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, obj.id_local)
                    v.put(Banco.ID_TELA, obj.id_tela)
                    v.put("tela", obj.tela)
                    v.put("indice", obj.indice)
                    v.put("borda", obj.borda)
                    v.put("topo", obj.topo)
                    v.put("esquerdo", obj.esquerdo)
                    v.put("largura", obj.largura)
                    v.put("altura", obj.altura)
                    v.put("efeito", obj.efeito)
                    v.put("delay", obj.delay)
                    v.put("cor_borda_interna1", obj.cor_borda_interna1)
                    v.put("cor_borda_interna2", obj.cor_borda_interna2)
                    v.put("estilo_borda_interna", obj.estilo_borda_interna)
                    v.put("espessura_borda_interna", obj.espessura_borda_interna)

                    v.put("cor_borda_central", obj.cor_borda_central)
                    v.put("cor_borda_externa1", obj.cor_borda_externa1)
                    v.put("cor_borda_externa2", obj.cor_borda_externa2)
                    v.put("estilo_borda_externa", obj.estilo_borda_externa)
                    v.put("espessura_borda_externa", obj.espessura_borda_externa)
                    v.put("cor_fundo", obj.cor_fundo)
                    v.put("granulacao", obj.granulacao)
                    v.put("transparente", obj.transparente)
                    v.put("cor_transparente", obj.cor_transparente)

                    v.put("imagem", obj.imagem)
                    v.put("enunciado", obj.enunciado)
                    v.put("selecionarclic", obj.selecionarclic)

                    v.put("angulo", obj.angulo)


                    db.insert(Banco.TABELA_ARRASTARIMAGENS, null, v)
                }
            }

            //imagens soltar
            db.delete(Banco.TABELA_SOLTARIMAGENS, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            for (aTela in listaParserTela) {
                for (obj in aTela.listaSoltarImagens) {
                    obj.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, obj.id_local)
                    v.put(Banco.ID_TELA, obj.id_tela)
                    v.put("tela", obj.tela)
                    v.put("indice", obj.indice)

                    v.put("imagem", obj.imagem)

                    v.put("borda", obj.borda)

                    v.put("dica", obj.dica)
                    v.put("som", obj.`som`)

                    v.put("topo", obj.topo)
                    v.put("esquerdo", obj.esquerdo)
                    v.put("largura", obj.largura)
                    v.put("altura", obj.altura)
                    v.put("efeito", obj.efeito)
                    v.put("delay", obj.delay)
                    v.put("cor_borda_interna1", obj.cor_borda_interna1)
                    v.put("cor_borda_interna2", obj.cor_borda_interna2)
                    v.put("estilo_borda_interna", obj.estilo_borda_interna)
                    v.put("espessura_borda_interna", obj.espessura_borda_interna)

                    v.put("cor_borda_central", obj.cor_borda_central)
                    v.put("cor_borda_externa1", obj.cor_borda_externa1)
                    v.put("cor_borda_externa2", obj.cor_borda_externa2)
                    v.put("estilo_borda_externa", obj.estilo_borda_externa)
                    v.put("espessura_borda_externa", obj.espessura_borda_externa)
                    v.put("cor_fundo", obj.cor_fundo)
                    v.put("granulacao", obj.granulacao)
                    v.put("transparente", obj.transparente)
                    v.put("cor_transparente", obj.cor_transparente)

                    v.put("colar_errado", obj.colar_errado)

                    v.put("angulo", obj.angulo)


                    db.insert(Banco.TABELA_SOLTARIMAGENS, null, v)
                }
            }


            //liga1
            db.delete(Banco.TABELA_LIGA1, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            // Liga1 and Liga2 hold the two sides of a connection exercise. Both carry
            // `liga_anterior` and `liga_primeiro`, and only Liga1 stores `liga_errado`, `clicar`
            // and `desabilita_liga2`.
            for (aTela in listaParserTela) {
                for (obj in aTela.listaLiga1) {
                    obj.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, obj.id_local)
                    v.put(Banco.ID_TELA, obj.id_tela)
                    v.put("tela", obj.tela)
                    v.put("indice", obj.indice)
                    v.put("borda", obj.borda)
                    v.put("topo", obj.topo)
                    v.put("esquerdo", obj.esquerdo)
                    v.put("altura", obj.altura)
                    v.put("largura", obj.largura)
                    v.put("efeito", obj.efeito)
                    v.put("delay", obj.delay)
                    v.put("cor_borda_interna1", obj.cor_borda_interna1)
                    v.put("cor_borda_interna2", obj.cor_borda_interna2)
                    v.put("estilo_borda_interna", obj.estilo_borda_interna)
                    v.put("espessura_borda_interna", obj.espessura_borda_interna)

                    v.put("cor_borda_central", obj.cor_borda_central)
                    v.put("cor_borda_externa1", obj.cor_borda_externa1)
                    v.put("cor_borda_externa2", obj.cor_borda_externa2)
                    v.put("estilo_borda_externa", obj.estilo_borda_externa)
                    v.put("espessura_borda_externa", obj.espessura_borda_externa)
                    v.put("cor_fundo", obj.cor_fundo)
                    v.put("granulacao", obj.granulacao)
                    v.put("transparente", obj.transparente)
                    v.put("cor_transparente", obj.cor_transparente)

                    v.put("liga_anterior", obj.liga_anterior)
                    v.put("liga_primeiro", obj.liga_primeiro)
                    v.put("cor_linha", obj.cor_linha)
                    v.put("espessura_linha", obj.espessura_linha)
                    v.put("estilo_linha", obj.estilo_linha)
                    v.put("imagem", obj.imagem)

                    v.put("som", obj.`som`)
                    v.put("enunciado", obj.enunciado)
                    v.put("liga_errado", obj.liga_errado)
                    v.put("clicar", obj.clicar)
                    v.put("associasom_obj", obj.associasom_obj)
                    v.put("desabilita_liga2", obj.desabilita_liga2)

                    v.put("angulo", obj.angulo)

                    db.insert(Banco.TABELA_LIGA1, null, v)
                }
            }


            //liga2
            db.delete(Banco.TABELA_LIGA2, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            for (aTela in listaParserTela) {
                for (obj in aTela.listaLiga2) {
                    obj.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, obj.id_local)
                    v.put(Banco.ID_TELA, obj.id_tela)
                    v.put("tela", obj.tela)
                    v.put("indice", obj.indice)

                    v.put("imagem", obj.imagem)
                    v.put("borda", obj.borda)
                    v.put("topo", obj.topo)
                    v.put("esquerdo", obj.esquerdo)
                    v.put("altura", obj.altura)
                    v.put("largura", obj.largura)
                    v.put("som", obj.`som`)

                    v.put("efeito", obj.efeito)
                    v.put("delay", obj.delay)
                    v.put("cor_borda_interna1", obj.cor_borda_interna1)
                    v.put("cor_borda_interna2", obj.cor_borda_interna2)
                    v.put("estilo_borda_interna", obj.estilo_borda_interna)
                    v.put("espessura_borda_interna", obj.espessura_borda_interna)

                    v.put("cor_borda_central", obj.cor_borda_central)
                    v.put("cor_borda_externa1", obj.cor_borda_externa1)
                    v.put("cor_borda_externa2", obj.cor_borda_externa2)
                    v.put("estilo_borda_externa", obj.estilo_borda_externa)
                    v.put("espessura_borda_externa", obj.espessura_borda_externa)
                    v.put("cor_fundo", obj.cor_fundo)
                    v.put("granulacao", obj.granulacao)
                    v.put("transparente", obj.transparente)
                    v.put("cor_transparente", obj.cor_transparente)

                    v.put("liga_anterior", obj.liga_anterior)
                    v.put("liga_primeiro", obj.liga_primeiro)
                    v.put("cor_linha", obj.cor_linha)
                    v.put("espessura_linha", obj.espessura_linha)
                    v.put("estilo_linha", obj.estilo_linha)

                    v.put("associasom_obj", obj.associasom_obj)

                    v.put("angulo", obj.angulo)

                    db.insert(Banco.TABELA_LIGA2, null, v)
                }
            }


            // Fill-in rows keep `maximo`, `caixa` and `ignora_branco` as given. No length or value
            // check is done here.
            db.delete(Banco.TABELA_PREENCHIMENTOS, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            for (aTela in listaParserTela) {
                for (obj in aTela.listaPreenchimentos) {
                    obj.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, obj.id_local)
                    v.put(Banco.ID_TELA, obj.id_tela)
                    v.put("tela", obj.tela)
                    v.put("indice", obj.indice)

                    v.put("cor", obj.cor)

                    v.put("tamanho", obj.tamanho)
                    v.put("topo", obj.topo)
                    v.put("esquerdo", obj.esquerdo)
                    v.put("largura", obj.largura)
                    v.put("altura", obj.altura)

                    v.put("cor_fundo", obj.cor_fundo)
                    v.put("estilo_borda", obj.estilo_borda)
                    v.put("ignora_branco", obj.ignora_branco)
                    v.put("maximo", obj.maximo)
                    v.put("caixa", obj.caixa)
                    v.put("preenchimento", obj.preenchimento)
                    v.put("enunciado", obj.enunciado)

                    v.put("fonte", obj.fonte)
                    v.put("transparente", obj.transparente)
                    v.put("negrito", obj.negrito)
                    v.put("italico", obj.italico)
                    v.put("multilinha", obj.multilinha)
                    v.put("caixadig", obj.caixadig)

                    db.insert(Banco.TABELA_PREENCHIMENTOS, null, v)
                }
            }


            // Text rows may carry inline `texto` or a reference in `arquivo`, with `externo`
            // stored next to them. This method does not choose between them.
            db.delete(Banco.TABELA_TEXTOS, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            for (aTela in listaParserTela) {
                for (obj in aTela.listaTextos) {
                    obj.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, obj.id_local)
                    v.put(Banco.ID_TELA, obj.id_tela)
                    v.put("tela", obj.tela)
                    v.put("indice", obj.indice)

                    v.put("texto", obj.texto)
                    v.put("cor", obj.cor)
                    v.put("fonte", obj.fonte)
                    v.put("tamanho", obj.tamanho)
                    v.put("topo", obj.topo)
                    v.put("esquerdo", obj.esquerdo)
                    v.put("largura", obj.largura)
                    v.put("cor_fundo", obj.cor_fundo)
                    v.put("altura", obj.altura)
                    v.put("arquivo", obj.arquivo)
                    v.put("tipotexto", obj.tipotexto)
                    v.put("estilofundo", obj.estilofundo)
                    v.put("barrarolamento", obj.barrarolamento)
                    v.put("borda", obj.borda)
                    v.put("inicia_invisivel", obj.inicia_invisivel)
                    v.put("externo", obj.externo)

                    db.insert(Banco.TABELA_TEXTOS, null, v)
                }
            }

            //linhas
            db.delete(Banco.TABELA_LINHAS, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            // Line rows store the two end points `x1`,`y1` and `x2`,`y2` as given, with no
            // ordering or normalisation.
            for (aTela in listaParserTela) {
                for (obj in aTela.listaLinhas) {
                    obj.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, obj.id_local)
                    v.put(Banco.ID_TELA, obj.id_tela)
                    v.put("tela", obj.tela)
                    v.put("indice", obj.indice)

                    v.put("cor", obj.cor)
                    v.put("estilo", obj.estilo)
                    v.put("espessura", obj.espessura)
                    v.put("x1", obj.x1)
                    v.put("y1", obj.y1)
                    v.put("x2", obj.x2)
                    v.put("y2", obj.y2)
                    db.insert(Banco.TABELA_LINHAS, null, v)
                }
            }

            //vestibular
            db.delete(Banco.TABELA_TESTESVEST, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            // TestesVest holds one row per question object, and TestesVestAlt below holds its
            // alternatives. The alternatives link back through `indice_obj`.
            for (aTela in listaParserTela) {
                for (obj in aTela.listaTestesVest) {
                    obj.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, obj.id_local)
                    v.put(Banco.ID_TELA, obj.id_tela)
                    v.put("tela", obj.tela)
                    v.put("indice", obj.indice)
                    v.put("resposta", obj.resposta)

                    v.put("enunciado", obj.enunciado)
                    v.put("imagem", obj.imagem)
                    v.put("distancia_h", obj.distancia_h)
                    v.put("unicode", obj.unicode)
                    v.put("centraliza_sel", obj.centraliza_sel)
                    v.put("alin_par", obj.alin_par)
                    v.put("aumenta_par", obj.aumenta_par)
                    v.put("selecao_x", obj.selecao_x)

                    db.insert(Banco.TABELA_TESTESVEST, null, v)
                }
            }

            //vestibular (alternativas)
            db.delete(Banco.TABELA_TESTESVESTALT, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            for (aTela in listaParserTela) {
                for (obj in aTela.listaTestesVestAlt) {
                    obj.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, obj.id_local)
                    v.put(Banco.ID_TELA, obj.id_tela)
                    v.put("tela", obj.tela)
                    v.put("indice", obj.indice)
                    v.put("indice_obj", obj.indice_obj)

                    v.put("topo", obj.topo)
                    v.put("esquerdo", obj.esquerdo)
                    v.put("largura", obj.largura)
                    v.put("altura", obj.altura)
                    v.put("alternativa", obj.alternativa)
                    v.put("cor_fundo", obj.cor_fundo)
                    v.put("barrarolamento", obj.barrarolamento)
                    v.put("borda", obj.borda)
                    v.put("estilofundo", obj.estilofundo)
                    v.put("arquivo", obj.arquivo)
                    v.put("cor", obj.cor)
                    v.put("italico", obj.italico)
                    v.put("negrito", obj.negrito)
                    v.put("tamanho", obj.tamanho)
                    v.put("fonte", obj.fonte)
                    v.put("largura_img", obj.largura_img)
                    v.put("altura_img", obj.altura_img)
                    v.put("fundo_img", obj.fundo_img)

                    db.insert(Banco.TABELA_TESTESVESTALT, null, v)
                }
            }

            //girasefeitos
            db.delete(Banco.TABELA_GIRASEFEITOS, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            // Rotating-object rows reuse the common border and effect columns, plus `resposta`,
            // `fig1` and `borda_central`.
            for (aTela in listaParserTela) {
                for (obj in aTela.listaGirasEfeitos) {
                    obj.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, obj.id_local)
                    v.put(Banco.ID_TELA, obj.id_tela)
                    v.put("tela", obj.tela)
                    v.put("indice", obj.indice)
                    v.put("resposta", obj.resposta)
                    v.put("topo", obj.topo)
                    v.put("esquerdo", obj.esquerdo)
                    v.put("largura", obj.largura)
                    v.put("altura", obj.altura)
                    v.put("efeito", obj.efeito)
                    v.put("delay", obj.delay)
                    v.put("cor_borda_interna1", obj.cor_borda_interna1)
                    v.put("cor_borda_interna2", obj.cor_borda_interna2)
                    v.put("estilo_borda_interna", obj.estilo_borda_interna)
                    v.put("espessura_borda_interna", obj.espessura_borda_interna)
                    v.put("cor_borda_central", obj.cor_borda_central)
                    v.put("cor_borda_externa1", obj.cor_borda_externa1)
                    v.put("cor_borda_externa2", obj.cor_borda_externa2)
                    v.put("estilo_borda_externa", obj.estilo_borda_externa)
                    v.put("espessura_borda_externa", obj.espessura_borda_externa)
                    v.put("cor_fundo", obj.cor_fundo)
                    v.put("granulacao", obj.granulacao)
                    v.put("transparente", obj.transparente)
                    v.put("cor_transparente", obj.cor_transparente)

                    v.put("imagem", obj.imagem)
                    v.put("enunciado", obj.enunciado)
                    v.put("fig1", obj.fig1)
                    v.put("borda_central", obj.borda_central)
                    db.insert(Banco.TABELA_GIRASEFEITOS, null, v)
                }
            }


            //arrastarN
            db.delete(Banco.TABELA_ARRASTARN, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            // ArrastarN rows link to other objects through `indice_obj` and `imagem_soltar`, and
            // `orfa` is copied as given. SoltarN rows add `contador`.
            for (aTela in listaParserTela) {
                for (obj in aTela.listaArrastarN) {
                    obj.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, obj.id_local)
                    v.put(Banco.ID_TELA, obj.id_tela)
                    v.put("tela", obj.tela)
                    v.put("indice", obj.indice)
                    v.put("indice_obj", obj.indice_obj)
                    v.put("borda", obj.borda)
                    v.put("topo", obj.topo)
                    v.put("esquerdo", obj.esquerdo)
                    v.put("largura", obj.largura)
                    v.put("altura", obj.altura)
                    v.put("efeito", obj.efeito)
                    v.put("delay", obj.delay)
                    v.put("cor_borda_interna1", obj.cor_borda_interna1)
                    v.put("cor_borda_interna2", obj.cor_borda_interna2)
                    v.put("estilo_borda_interna", obj.estilo_borda_interna)
                    v.put("espessura_borda_interna", obj.espessura_borda_interna)
                    v.put("cor_borda_central", obj.cor_borda_central)
                    v.put("cor_borda_externa1", obj.cor_borda_externa1)
                    v.put("cor_borda_externa2", obj.cor_borda_externa2)
                    v.put("estilo_borda_externa", obj.estilo_borda_externa)
                    v.put("espessura_borda_externa", obj.espessura_borda_externa)
                    v.put("cor_fundo", obj.cor_fundo)
                    v.put("granulacao", obj.granulacao)
                    v.put("transparente", obj.transparente)
                    v.put("cor_transparente", obj.cor_transparente)

                    v.put("imagem", obj.imagem)
                    v.put("enunciado", obj.enunciado)
                    v.put("selecionarclic", obj.selecionarclic)
                    v.put("imagem_soltar", obj.imagem_soltar)
                    v.put("orfa", obj.orfa)
                    v.put("angulo", obj.angulo)

                    db.insert(Banco.TABELA_ARRASTARN, null, v)
                }
            }


            //soltarN
            db.delete(Banco.TABELA_SOLTARN, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            for (aTela in listaParserTela) {
                for (obj in aTela.listaSoltarN) {
                    obj.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, obj.id_local)
                    v.put(Banco.ID_TELA, obj.id_tela)
                    v.put("tela", obj.tela)
                    v.put("indice", obj.indice)
                    v.put("imagem", obj.imagem)
                    v.put("borda", obj.borda)
                    v.put("dica", obj.dica)
                    v.put("som", obj.`som`)

                    v.put("topo", obj.topo)
                    v.put("esquerdo", obj.esquerdo)
                    v.put("largura", obj.largura)
                    v.put("altura", obj.altura)
                    v.put("efeito", obj.efeito)
                    v.put("delay", obj.delay)
                    v.put("cor_borda_interna1", obj.cor_borda_interna1)
                    v.put("cor_borda_interna2", obj.cor_borda_interna2)
                    v.put("estilo_borda_interna", obj.estilo_borda_interna)
                    v.put("espessura_borda_interna", obj.espessura_borda_interna)

                    v.put("cor_borda_central", obj.cor_borda_central)
                    v.put("cor_borda_externa1", obj.cor_borda_externa1)
                    v.put("cor_borda_externa2", obj.cor_borda_externa2)
                    v.put("estilo_borda_externa", obj.estilo_borda_externa)
                    v.put("espessura_borda_externa", obj.espessura_borda_externa)
                    v.put("cor_fundo", obj.cor_fundo)
                    v.put("granulacao", obj.granulacao)
                    v.put("transparente", obj.transparente)
                    v.put("cor_transparente", obj.cor_transparente)

                    v.put("colar_errado", obj.colar_errado)
                    v.put("contador", obj.contador)

                    v.put("angulo", obj.angulo)


                    db.insert(Banco.TABELA_SOLTARN, null, v)
                }
            }

            //dissertativa
            db.delete(Banco.TABELA_DISSERTATIVA, Banco.ID_LOCAL + " = ?", arrayOf<String>(idLocal.toString()))
            // Essay rows are the last section, so any earlier failure leaves Dissertativa holding
            // the previous save's rows for this id_local.
            for (aTela in listaParserTela) {
                for (obj in aTela.listaDissertativa) {
                    obj.id_local = idLocal
                    val v: ContentValues = ContentValues()
                    v.put(Banco.ID_LOCAL, obj.id_local)
                    v.put(Banco.ID_TELA, obj.id_tela)
                    v.put("tela", obj.tela)
                    v.put("indice", obj.indice)

                    v.put("enunciado", obj.enunciado)
                    v.put("topo", obj.topo)
                    v.put("esquerdo", obj.esquerdo)
                    v.put("largura", obj.largura)
                    v.put("altura", obj.altura)

                    v.put("cor_fundo", obj.cor_fundo)
                    v.put("borda", obj.borda)
                    v.put("barrarolamento", obj.barrarolamento)
                    v.put("transparente", obj.transparente)

                    v.put("fonte", obj.fonte)
                    v.put("tamanho", obj.tamanho)
                    v.put("cor", obj.cor)


                    v.put("caixadig", obj.caixadig)


                    db.insert(Banco.TABELA_DISSERTATIVA, null, v)
                }
            }

        } catch (e: Exception) {
            // Any exception raised in the try stops the save at that point and is handed to
            // `trataErro`. Tables processed before the failure already hold the new rows. Tables
            // after it still hold the earlier rows for this id_local. Nothing is rethrown, so the
            // caller cannot tell a partial save from a complete one.
            UtilClass.trataErro(e)
        }

        // This close runs on both the normal path and the caught-exception path. An error thrown
        // by `trataErro` itself would skip it.
        db.close()
    }

    /**
     * These names serve both as column keys in the `put` calls and as table names in the deletes
     * and inserts. They must match the schema this helper creates exactly, because a mismatched
     * table or column only shows up as a failed insert or a thrown delete at run time.
     */
    companion object {
        val ID_TELA = "id_tela"
        val ID_PROJETO = "id_projeto"
        /**
         * `id_local` is the column every table in this save is cleared by. Rows with the same
         * id_local in any listed table are replaced as a group on each call.
         */
        val ID_LOCAL = "id_local"
        val TABELA_TELA = "Tela"
        val TABELA_AULATELA = "AulaTela"
        //tabelas
        val TABELA_IMAGENSEFEITOS = "ImagensEfeitos"
        /**
         * The casing of this constant name differs from the others, but the value is what the SQL
         * uses.
         */
        val TABELA_TelaTela = "TelaTela"
        val TABELA_OBJIMAGENS = "Objimagem"
        val TABELA_OBJENUNCIADO = "Objenunciado"
        val TABELA_POSICAO = "Posicao"
        val TABELA_OBJLINK = "Objlink"
        val TABELA_OBJSOM = "Objsom"
        val TABELA_ROTULOS = "Rotulos"
        val TABELA_OBJTEXTOS = "Objtexto"
        val TABELA_ANIMACOES = "Animacoes"
        val TABELA_OBJCAMINHOS = "Objcaminho"

        val TABELA_VOTOOBJETOS = "VotosObjetos"
        /**
         * This table is listed with the vote tables and is only cleared during the save.
         */
        val TABELA_VOTOINDIVIDUOS = "VotosIndividuos"

        val TABELA_FILMESTELA = "FilmesTela"

        val TABELA_OBJFILMES = "Objfilme"
        val TABELA_ARRASTAR = "Arrastar"
        val TABELA_SOLTAR = "Soltar"
        val TABELA_ARRASTARIMAGENS = "ArrastarImagens"
        val TABELA_SOLTARIMAGENS = "SoltarImagens"
        val TABELA_LIGA1 = "Liga1"
        val TABELA_LIGA2 = "Liga2"
        val TABELA_PREENCHIMENTOS = "Preenchimentos"
        val TABELA_TEXTOS = "Textos"
        val TABELA_LINHAS = "Linhas"
        val TABELA_TESTESVEST = "TestesVest"
        val TABELA_TESTESVESTALT = "TestesVestAlt"
        val TABELA_GIRASEFEITOS = "GirasEfeitos"
        val TABELA_ARRASTARN = "ArrastarN"
        val TABELA_SOLTARN = "SoltarN"
        val TABELA_DISSERTATIVA = "Dissertativa"
    }


}
