/*
 * Shows one animated, clickable picture on a presentation screen and runs its frame and path
 * animations. desenhar scales the item's geometry by pesoX/pesoY, loads its frames into listaBmp,
 * and adds an ImageViewPersonalizado to rlTela with a touch listener that feeds tratarClique. It
 * must run before iniciarAnimacoes or a click, because both use iv and listaBmp. iniciarAnimacoes
 * starts an ImgRunnable thread that flips frames and, when path points exist, a CamRunnable that
 * chains AnimatorSets to move the view along objcaminho. The two share finalizarAnimacao, posicao,
 * ciclo and threadImg across threads, and clicks send their actions to the hosting
 * ActivityApresentacao.
 */
package br.fenrivex.vcandroid.classnetofflinelib.objetos

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityApresentacao
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityVotacaoGrafico
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Animacoes
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objcaminho
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objenunciado
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objimagem
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objlink
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objsom
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objtexto
import br.fenrivex.vcandroid.classnetofflinelib.util.ImageViewPersonalizado
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.eraseColor
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.reproduzirAudioLocal
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.trataErro

import com.caverock.androidsvg.SVG

import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlin.math.sqrt

/**
 * Holds the state of one animated item; aplicacao, rlTela, animacoes and the related objects are
 * filled in from outside before desenhar is called.
 */
class ClassAnimacoes
{
    var aplicacao:Aplicacao?=null

    var rlTela:RelativeLayout?=null
    // Stop flag polled by the ImgRunnable loop and by each CamRunnable end listener; setting it
    // true ends both chains at their next check.
    var finalizarAnimacao=false
    var objcaminho:ArrayList<Objcaminho>?=null
    var objsom:Objsom?=null
    var objlink:Objlink?=null
    var objtextoMsgContador:Objtexto?=null
    var objtextoNomeContador:Objtexto?=null
    var iv:ImageViewPersonalizado?=null
    var listaBmp:ArrayList<Bitmap>?=null
    // Guards desenhar so the view is built and the geometry scaled only once.
    var desenhado=false
    // Index of the frame shown from listaBmp; ImgRunnable advances it and wraps it to 0.
    var posicao=0
    // When not 0, releasing a clickable item closes the activity's dialogApresentacao instead of
    // running the click functions.
    var filha=0
    // Set when the item is clicked or marked; cleared when a click leads to no action or after the
    // counter is handled.
    var clicou=false
    var objimagem:ArrayList<Objimagem>?=null
    var objenunciado:Objenunciado?=null
    var animacoes:Animacoes?=null
    var threadImg:Thread?=null
    var threadCam:Thread?=null
    // Completed animation cycles, compared with animacoes.ciclos; ImgRunnable counts them when
    // there is no path, otherwise CamRunnable does.
    var ciclo=0
    private var camRunnable:CamRunnable?=null
    // Keeps the path points from being multiplied by the scale factors more than once across
    // restarts.
    private var caminhoEscalado=false

    /******************************************** TRATAR CLIQUE *********************************************************************************/
    fun tratarClique(event:MotionEvent)
    {
        try
        {
            // When tempos_3 is 1, pressing shows frame 1 and releasing restores frame 0, so the
            // item needs at least two frames; with only one, the index throws and the catch passes
            // the error to trataErro.
            if (animacoes!!.tempos_3 == 1) //se for clicavel
            {
                clicou = true
                if (event.action == MotionEvent.ACTION_DOWN) {
                    iv!!.setImageBitmap(listaBmp!![1])

                } else if (event.action == MotionEvent.ACTION_UP) {
                    iv!!.setImageBitmap(listaBmp!![0])

                    // Actions fire only on release, so a press alone changes only the picture.
                    if (filha == 0)
                        verificarFuncoesClique()//verificar funcoes
                    else {

                        (aplicacao!!.act as ActivityApresentacao).dialogApresentacao!!.dismiss()
                        (aplicacao!!.act as ActivityApresentacao).dialogApresentacao = null
                    }
                }
                iv!!.invalidate()
            }
            else  if(animacoes!!.tempos_3==0) //se for sem autorun
            {

                // An item that neither autoruns nor runs after another starts on touch; every
                // touch event that reaches here, down and up alike, restarts it through
                // iniciarAnimacoes.
                if (animacoes!!.autoexecutar == 0 && animacoes!!.executar_apos == 0)
                {
                    iniciarAnimacoes()
                }
            }
        }
        catch (e:Exception)
        {
            trataErro(e)
        }
    }

    /******************************************** ADICIONAR BORDA *********************************************************************************/
    fun adicionarBorda()
    {
        try
        {
            clicou=true

            // Sets selecionado on the view and invalidates it so the view redraws with that state.
            iv!!.selecionado=true
            iv!!.invalidate()

        }
        catch (e:Exception)
        {
            trataErro(e)
        }
    }

    /************************************* INICIAR ANIMAÇÕES ************************************************************************************************/
    fun iniciarAnimacoes()
    {
        // Stops the previous frame thread first. Setting finalizarAnimacao before cancelling the
        // AnimatorSet makes the end callback that the cancel triggers do nothing, so the old path
        // chain does not start another segment.
        pararThread()
        finalizarAnimacao=true
        camRunnable?.animat?.cancel()
        // The new thread's loop runs only while threadImg is that same thread, so replacing
        // threadImg also retires any older frame thread.
        threadImg=Thread(ImgRunnable().apply { this.classAnimacoes=this@ClassAnimacoes })
        threadImg!!.start()
        if(objcaminho!=null)
        {
            if(objcaminho!!.size>0)
                // run() is called directly on the caller's thread; it only computes durations and
                // starts animators, which then continue asynchronously.
                camRunnable=CamRunnable().apply { this.classAnimacoes=this@ClassAnimacoes }.also { it.run() }
        }
    }

    /************************************** PARAR THREAD ****************************************************************************************************************/
    fun pararThread()
    {
        if(threadImg!=null) {

            if(threadImg!!.isAlive) {
                finalizarAnimacao = true
                // Interrupting wakes the thread from Thread.sleep; its inner catch reports the
                // exception, and the loop then exits because threadImg no longer refers to it.
                threadImg!!.interrupt()
                threadImg = null
            }
        }
        if(threadCam!=null) {

            if(threadCam!!.isAlive) {
                finalizarAnimacao = true
                threadCam!!.interrupt()

                threadCam = null
            }
        }
    }

    /************************************* VERIFICAR FUNCOES CLIQUE ********************************************************************************************************/
    fun verificarFuncoesClique()
    {

        try
        {
            if (animacoes!!.som == 1) {

                if (objsom != null)
                    reproduzirAudioLocal(aplicacao!!.act!!, objsom!!.arquivo,aplicacao!!.mediaPlayer)

            }

            // abrir is true only when the item has no navigation, answer or vote role: the link is
            // off or missing, imagem_avancar is none of 1, -1, 200, 100, 309 or 303, and
            // registra_imagem is none of 1, 2 or 3. For example, imagem_avancar 0 and
            // registra_imagem 0 give true, while imagem_avancar 1 gives false.
            val abrir = (animacoes!!.link != 1 //se não for mover para próxima
                    || objlink == null) && animacoes!!.imagem_avancar != 1 && animacoes!!.imagem_avancar != -1 && animacoes!!.imagem_avancar != 200 && animacoes!!.imagem_avancar != 100 && animacoes!!.imagem_avancar != 309
                    && animacoes!!.registra_imagem != 2 && animacoes!!.registra_imagem != 1 && animacoes!!.registra_imagem != 3 && animacoes!!.imagem_avancar != 303

            // The counter is handled before, and independently of, the action chain below.
            if (animacoes!!.ativa_contador == 1) {

                (aplicacao!!.act as ActivityApresentacao).clicouContador(objtextoNomeContador,objtextoMsgContador,abrir)

                clicou = false;
            }

            // Only the first matching branch runs: a link takes priority over imagem_avancar,
            // which takes priority over registra_imagem. The boolean passed to the movement calls
            // is true only when registra_imagem is 3.
            if (animacoes!!.link == 1 && objlink != null) {
                (aplicacao!!.act as ActivityApresentacao).clicouMovimentacaoLink(objlink!!,
                    if(animacoes!!.registra_imagem==3)true else false)
            } else if (animacoes!!.imagem_avancar == 1) {

                (aplicacao!!.act as ActivityApresentacao).clicouMovimentacaoAvancar(
                    if(animacoes!!.registra_imagem==3)true else false)
            } else if (animacoes!!.imagem_avancar == -1) {

                (aplicacao!!.act as ActivityApresentacao).clicouMovimentacaoVoltar(
                    if(animacoes!!.registra_imagem==3)true else false)
            } else if (animacoes!!.imagem_avancar == 200) {

                (aplicacao!!.act as ActivityApresentacao).clicouMovimentacaoOrigem()
            }
            else if (animacoes!!.imagem_avancar == 100) {

                (aplicacao!!.act as ActivityApresentacao).clicouMovimentacaoSair()
            }
            else if (animacoes!!.imagem_avancar == 309) {

                (aplicacao!!.act as ActivityApresentacao).clicouMovimentacaoFinalizar()
            }
            else if (animacoes!!.registra_imagem == 2) //certo
            {
                // Answers marked correct or wrong first flag the item as selected, then notify the
                // activity.
                adicionarBorda()

                (aplicacao!!.act as ActivityApresentacao).clicouFuncaoCerto()
            }
            else if (animacoes!!.registra_imagem == 1)//errado
            {
                adicionarBorda()

                (aplicacao!!.act as ActivityApresentacao).clicouFuncaoErrado()
            }
            else if (animacoes!!.registra_imagem == 3)//escapar
            {

                (aplicacao!!.act as ActivityApresentacao).clicouFuncaoEscapar()
            }
            else if(animacoes!!.imagem_avancar == 303)//votar
            {

                // Code 303 opens the vote chart screen on top of the presentation.
                val dataIntent = Intent(aplicacao!!.act, ActivityVotacaoGrafico::class.java)
                aplicacao!!.act!!.startActivity(dataIntent)
            }
            else
                clicou = false

        }

        catch (e:Exception)
        {
            trataErro(e)
        }
    }

    /***************************************************** DESENHAR *****************************************************************************************/
    fun desenhar(act:ActivityApresentacao)
    {
        if(!desenhado)
        {
            var funcao=true
            desenhado=true
            try
            {
                if(animacoes!=null)
                {
                    // Scales the stored geometry in place, for example largura 200 with pesoX 1.5
                    // becomes 300. Because animacoes itself is changed, the desenhado guard is
                    // what prevents double scaling, and CamRunnable later reads these scaled
                    // values.
                    animacoes!!.largura=(animacoes!!.largura*aplicacao!!.pesoX).roundToInt()
                    animacoes!!.altura=(animacoes!!.altura*aplicacao!!.pesoY).roundToInt()
                    animacoes!!.esquerdo=(animacoes!!.esquerdo*aplicacao!!.pesoX).roundToInt()
                    animacoes!!.topo=(animacoes!!.topo*aplicacao!!.pesoY).roundToInt()


                    listaBmp=ArrayList()

                    // With no images, the asset SVG is rendered into a bitmap of the scaled size;
                    // if that fails, the bundled olho drawable is used instead, and either way
                    // there is a single frame.
                    if(objimagem==null)//se não tiver imagem coloca o olho padrão
                    {

                        try
                        {

                            val svg: SVG = SVG.getFromAsset(act.assets, "olhosvg.svg")
                            val bitmap = Bitmap.createBitmap(animacoes!!.largura, animacoes!!.altura, Bitmap.Config.ARGB_8888)

                            val canvas = Canvas(bitmap)
                            val picture = svg.renderToPicture()
                            canvas.drawPicture(picture, Rect(0, 0, animacoes!!.largura, animacoes!!.altura))

                            listaBmp!!.add(bitmap)
                        }

                        catch (e:Exception)
                        {
                            trataErro(e)
                            var bitmap=BitmapFactory.decodeResource(act.resources, R.drawable.olho)
                            listaBmp!!.add(bitmap)
                        }
                    }

                    else
                    {
                        for (objimagem1 in objimagem!!)
                        {
                            // Each image file becomes one frame in list order; when transparente
                            // is 1, cor_transparente is removed from it through eraseColor.
                            var bitmap=BitmapFactory.decodeFile(objimagem1.arquivo)
                            if(animacoes!!.transparente==1)
                                bitmap=eraseColor(bitmap!!, animacoes!!.cor_transparente)
                            listaBmp!!.add(bitmap)
                        }
                    }

                    // Positions the view by margins inside the RelativeLayout; CamRunnable moves
                    // it only through translation relative to this spot.
                    val layoutParams=RelativeLayout.LayoutParams(animacoes!!.largura,animacoes!!.altura)
                    layoutParams.leftMargin=animacoes!!.esquerdo
                    layoutParams.topMargin=animacoes!!.topo

                    iv= ImageViewPersonalizado(act)
                    iv!!.xdpi=aplicacao!!.metrics!!.density
                    iv!!.largura=animacoes!!.largura
                    iv!!.altura=animacoes!!.altura
                    iv!!.layoutParams=layoutParams
                    iv!!.setBackgroundColor(Color.TRANSPARENT)
                    iv!!.scaleType= ImageView.ScaleType.FIT_XY
                    iv!!.setImageBitmap(listaBmp!![0])


                    // Returning true consumes every event, so the later ACTION_UP still reaches
                    // tratarClique.
                    iv!!.setOnTouchListener(object :View.OnTouchListener
                    {
                        override fun onTouch(v: View?, event: MotionEvent): Boolean
                        {
                            tratarClique(event)
                            return true
                        }

                    })


                    // While a test record is active, the first entry of type 14 whose indice
                    // matches this item marks the item as already selected; funcao stops the
                    // search at that match.
                    if (aplicacao!!.aulaTestefeitoAtual != null)
                    {
                        var i=0
                        while(i<aplicacao!!.listaAulaTestefeito!!.size && funcao)
                        {
                            if(aplicacao!!.listaAulaTestefeito!![i].tipoobj==14L)
                            {
                                if (aplicacao!!.listaAulaTestefeito!![i].indice == animacoes!!.indice)
                                {
                                    adicionarBorda()

                                    funcao=false
                                }
                            }
                            i++
                        }
                    }

                    // rlTela must already be set; the view appears only after this add.
                    rlTela!!.addView(iv)

                    iv!!.invalidate()



                }



            }
            catch (e:Exception)
            {
                trataErro(e)
            }
        }
    }

    /**************************************** CAM RUNNABLE ********************************************************************************************************/
    class CamRunnable
    {
        var classAnimacoes:ClassAnimacoes?=null
        var animat:AnimatorSet?=null
        var indice=0
        // Half the view size, so path points are reached by the view's centre rather than its
        // top-left corner.
        var tiraX=0f
        var tiraY=0f
        // Current segment as translation offsets during playback; during the length passes they
        // hold layout coordinates.
        var x1=0f
        var y1=0f
        var x2=0f
        var y2=0f
        // Duration in milliseconds of each segment, with the same indexes as objcaminho.
        var vetTempoCaminho=ArrayList<Long>()
        fun run()
        {
            try
            {
                var comprimento: Double


               // Path points are scaled in place by pesoX and pesoY, only on the first run, so
               // later calls to iniciarAnimacoes reuse the already scaled points.
               if(!classAnimacoes!!.caminhoEscalado)
               for(i in 0 until classAnimacoes!!.objcaminho!!.size)
               {
                   classAnimacoes!!.objcaminho!![i].cam_x=(classAnimacoes!!.objcaminho!![i].cam_x*classAnimacoes!!.aplicacao!!.pesoX).roundToInt()
                    classAnimacoes!!.objcaminho!![i].cam_y=(classAnimacoes!!.objcaminho!![i].cam_y*classAnimacoes!!.aplicacao!!.pesoY).roundToInt()
               }
               classAnimacoes!!.caminhoEscalado=true

                if (classAnimacoes!!.objcaminho!!.size > 0)
                {
                    classAnimacoes!!.finalizarAnimacao = false



                    tiraX = classAnimacoes!!.animacoes!!.largura / 2f
                    tiraY = classAnimacoes!!.animacoes!!.altura / 2f
                    x1 = 0f
                    y1 = 0f
                    x2 = 0f
                    y2 = 0f
                    indice= 0
                    comprimento = 0.0
                    // The first pass sums the whole path length: from the view centre to point 0,
                    // then between consecutive points.
                    while (indice < classAnimacoes!!.objcaminho!!.size) {
                        if (indice == 0)//capturar coordenadas
                        {
                            x1 = (classAnimacoes!!.animacoes!!.esquerdo + tiraX)
                            y1 = (classAnimacoes!!.animacoes!!.topo + tiraY)
                        } else {
                            x1 = x2
                            y1 = y2
                        }


                        //capturar coordenadas
                        x2 = classAnimacoes!!.objcaminho!!.get(indice).cam_x.toFloat()
                        y2 = classAnimacoes!!.objcaminho!!.get(indice).cam_y.toFloat()


                        val x = (x1 - x2).toDouble()
                        val y = (y1 - y2).toDouble()
                        comprimento += sqrt(x.pow(2.0) + y.pow(2.0))

                        indice++

                    }//fim do for

                    indice = 0

                    while (indice < classAnimacoes!!.objcaminho!!.size) {
                        if (indice == 0)//capturar coordenadas
                        {
                            x1 = (classAnimacoes!!.animacoes!!.esquerdo + tiraX)
                            y1 = (classAnimacoes!!.animacoes!!.topo + tiraY)
                        } else {
                            x1 = x2
                            y1 = y2
                        }


                        //capturar coordenadas
                        x2 = classAnimacoes!!.objcaminho!![indice].cam_x.toFloat()
                        y2 = classAnimacoes!!.objcaminho!![indice].cam_y.toFloat()

                        // Gives each segment duracao seconds times its share of the length; for
                        // example, duracao 4 with segments of 30 and 10 (total 40) gives 3000 ms
                        // and 1000 ms.
                        var tempo = sqrt(((x1 - x2).toDouble()).pow(2.0) + ((y1 - y2).toDouble()).pow(2.0))


                        tempo = 100 * tempo / comprimento
                        tempo = classAnimacoes!!.animacoes!!.duracao * 1000 * tempo / 100

                        vetTempoCaminho.add(tempo.roundToLong())


                        indice++

                    }


                    indice= 0


                    // Translation is relative to the layout position, so the first target is point
                    // 0 minus the centre. For example, esquerdo 100, tiraX 25 and cam_x 225 give
                    // translationX 100.
                    x1 = 0f
                    y1 = 0f
                    x2 = (classAnimacoes!!.objcaminho!!.get(0).cam_x - (classAnimacoes!!.animacoes!!.esquerdo + tiraX)).toFloat()
                    y2 = (classAnimacoes!!.objcaminho!!.get(0).cam_y - (classAnimacoes!!.animacoes!!.topo + tiraY)).toFloat()




                    animat = AnimatorSet()

                    // X and Y move together over the first segment's duration, so the motion is a
                    // straight line.
                    val translationY =ObjectAnimator.ofFloat(classAnimacoes!!.iv, "translationY", y1, y2).apply {

                        this.duration=vetTempoCaminho.get(0)

                    }


                    val translationX=ObjectAnimator.ofFloat(classAnimacoes!!.iv, "translationX", x1, x2).apply {

                        this.duration=vetTempoCaminho.get(0)
                    }

                    animat!!.playTogether(translationX, translationY)
                    animat!!.start()

                    // indice now points to the next segment to play, and this pass counts as cycle
                    // 1.
                    indice= 1
                    classAnimacoes!!.ciclo=1

                    adicionarListener()

                }
                else
                {
                    return
                }
            }
            catch (e:Exception)
            {
                trataErro(e)
            }
        }
        // Attaches a one-shot continuation to the current AnimatorSet; each new set gets its own
        // listener through a recursive call.
        fun adicionarListener()
        {

            animat!!.addListener(object : Animator.AnimatorListener
            {
                override fun onAnimationRepeat(animation: Animator)
                {
                }

                override fun onAnimationCancel(animation: Animator)
                {
                }

                override fun onAnimationStart(animation: Animator)
                {
                }

                override fun onAnimationEnd(animation: Animator)
                {
                    // Once the stop flag is set, by a restart, a finished cycle count or the frame
                    // thread, the chain simply ends here.
                    if (classAnimacoes!!.finalizarAnimacao) {

                    } else {
                        // indice equal to the point count means the last segment has finished, so
                        // the next segment starts again from translation 0, the layout position.
                        if (indice == classAnimacoes!!.objcaminho!!.size) //acabou ciclo
                        {

                            indice = 0
                            x1 = 0f
                            y1 = 0f

                            var quebrou = false
                            // A non-looping item stops when ciclo reaches ciclos; the view is
                            // reset to frame 0 on the UI thread and hidden if invisivel_apos is 1.
                            if (classAnimacoes!!.animacoes!!.looping == 0) {
                                if (classAnimacoes!!.ciclo == classAnimacoes!!.animacoes!!.ciclos) {
                                    classAnimacoes!!.finalizarAnimacao = true
                                    classAnimacoes!!.posicao = 0
                                    classAnimacoes!!.aplicacao!!.act!!.runOnUiThread(object: Runnable
                                    {
                                        override fun run()
                                        {
                                            classAnimacoes!!.iv!!.setImageBitmap(classAnimacoes!!.listaBmp!![classAnimacoes!!.posicao])

                                            if (classAnimacoes!!.animacoes!!.invisivel_apos == 1)
                                                classAnimacoes!!.iv!!.visibility=View.INVISIBLE

                                            classAnimacoes!!.iv!!.invalidate()
                                            classAnimacoes!!.rlTela!!.invalidate()


                                        }
                                    })

                                    quebrou = true
                                }
                            }


                            if (!quebrou) {
                                // Otherwise the cycle count grows and the layout params are
                                // reapplied at the scaled position before the path restarts; when
                                // looping is not 0, this branch is always taken.
                                classAnimacoes!!.ciclo++

                                val layoutParams = RelativeLayout.LayoutParams(classAnimacoes!!.animacoes!!.largura, classAnimacoes!!.animacoes!!.altura)
                                layoutParams.leftMargin = classAnimacoes!!.animacoes!!.esquerdo
                                layoutParams.topMargin = classAnimacoes!!.animacoes!!.topo
                                classAnimacoes!!.iv!!.layoutParams = layoutParams

                            }
                        } else {

                            // Mid-path, the next segment starts where the previous one ended.
                            x1 = x2
                            y1 = y2
                        }

                        if (!classAnimacoes!!.finalizarAnimacao) {

                            // Converts the next path point into translation offsets the same way
                            // as for the first segment.
                            x2 = (classAnimacoes!!.objcaminho!![indice].cam_x - (classAnimacoes!!.animacoes!!.esquerdo + tiraX)).toFloat()
                            y2 = (classAnimacoes!!.objcaminho!![indice].cam_y - (classAnimacoes!!.animacoes!!.topo + tiraY)).toFloat()

                            val translationY = ObjectAnimator.ofFloat(classAnimacoes!!.iv, "translationY", y1, y2).apply {
                                this.duration = vetTempoCaminho[indice]
                                // indice is advanced inside the Y animator's setup, so the X
                                // animator reads indice - 1 and both use the same segment
                                // duration; for example, indice 2 uses vetTempoCaminho[2] for both
                                // and leaves indice at 3.
                                indice++
                            }

                            val translationX = ObjectAnimator.ofFloat(classAnimacoes!!.iv, "translationX", x1, x2).apply {
                                this.duration = vetTempoCaminho[indice - 1]
                            }

                            animat = AnimatorSet().apply {
                                this.playTogether(translationX, translationY)
                                this.start()
                            }


                            adicionarListener()
                        }
                    }

                }
            })
        }
    }

    /********************************** IMG RUNABLE ****************************************************************************************************************************************/
    class ImgRunnable:Runnable
    {
        var classAnimacoes:ClassAnimacoes?=null

        override fun run()
        {
            try
            {

                // Clears the stop flag that iniciarAnimacoes set, which lets this new run proceed.
                classAnimacoes!!.finalizarAnimacao = false
                classAnimacoes!!.posicao = 0
                // The cycle count is reset here only when there is no path, since CamRunnable owns
                // ciclo otherwise.
                if(classAnimacoes!!.objcaminho==null)
                    classAnimacoes!!.ciclo = 0//zerar ciclos

                // Ends on the stop flag or when another thread has replaced this one in threadImg.
                while (!classAnimacoes!!.finalizarAnimacao && classAnimacoes!!.threadImg===Thread.currentThread())
                {
                    try
                    {
                        // tempoframe is in seconds, for example 0.25 gives a 250 ms pause between
                        // frames.
                        Thread.sleep((classAnimacoes!!.animacoes!!.tempoframe*1000).toLong()); //thread para a animacao

                        if(!classAnimacoes!!.finalizarAnimacao)
                        {

                            classAnimacoes!!.posicao++

                            var terminouSom=false
                            // When som_fim_anima is 1, the animation ends on frame 0 as soon as
                            // the shared media player stops playing.
                            if(classAnimacoes!!.animacoes!!.som_fim_anima==1)
                            {

                                if (!classAnimacoes!!.aplicacao!!.mediaPlayer!!.isPlaying) {

                                    classAnimacoes!!.posicao = 0
                                    classAnimacoes!!.finalizarAnimacao = true
                                    terminouSom=true
                                }
                            }

                            if(!terminouSom)
                            {


                                // Wraps to the first frame. Without a path, each wrap counts one
                                // cycle; with 3 frames and ciclos 2, the run stops after the sixth
                                // tick, showing frame 0. Because ciclo is increased before the
                                // comparison, ciclos of 0 never ends the loop here.
                                if (classAnimacoes!!.posicao >= classAnimacoes!!.listaBmp!!.size)//chegou no fim dos frames
                                {
                                    classAnimacoes!!.posicao = 0


                                    if (classAnimacoes!!.objcaminho == null) {
                                        classAnimacoes!!.ciclo++

                                        if (classAnimacoes!!.ciclo == classAnimacoes!!.animacoes!!.ciclos) {
                                            classAnimacoes!!.finalizarAnimacao = true

                                        }
                                    }


                                }
                            }

                            // View changes are posted to the UI thread; the view is hidden only
                            // when the run has just stopped and invisivel_apos is 1.
                            classAnimacoes!!.aplicacao!!.act!!.runOnUiThread(object: Runnable
                            {
                                override fun run()
                                {
                                    classAnimacoes!!.iv!!.setImageBitmap(classAnimacoes!!.listaBmp!![classAnimacoes!!.posicao])
                                    if (classAnimacoes!!.finalizarAnimacao) {
                                        if (classAnimacoes!!.animacoes!!.invisivel_apos == 1)
                                            classAnimacoes!!.iv!!.visibility = View.INVISIBLE
                                    }

                                    classAnimacoes!!.iv!!.invalidate()
                                    classAnimacoes!!.rlTela!!.invalidate()


                                }
                            })



                        }
                        else
                            return
                    }
                    catch (e:Exception)
                    {
                        // Also catches the interruption from pararThread, after which the loop
                        // condition ends the thread.
                        trataErro(e)
                    }
                }
            }
            catch (e:Exception)
            {
                trataErro(e)
            }
        }
    }
}
