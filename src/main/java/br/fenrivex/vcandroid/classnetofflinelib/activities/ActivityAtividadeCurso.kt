/*
 * Shows one course activity, picked by id, and records the student's progress on it in the local
 * Banco database. onCreate loads the course, the activity and any CursosAtivUsu saved on an
 * earlier visit, then branches on tipoativ to one loader that fills llGeral: text, project,
 * external link, upload, download, forum, chat, two kinds of poll, or video. Almost every path
 * builds a CursosAtivUsu carrying the minutes from computarTempo and passes it to gravarAtividade,
 * which rewrites the per-activity rows, may update the course's assigned and done rows, and can
 * close the screen through finalizarActivity. Steps that leave the screen (project viewer, file
 * chooser, forum reply editor, folder picker, permission prompt) come back through
 * onActivityResult or onRequestPermissionsResult, matched by request codes 1001, 1002, 1005, 1006
 * and 1007. Forum calls go to a remote server with up to three attempts each, and the chat holds a
 * WebSocket that must be closed before the screen goes away.
 */
package br.fenrivex.vcandroid.classnetofflinelib.activities

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.util.Base64
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.webkit.MimeTypeMap
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.documentfile.provider.DocumentFile
import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.Banco
import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.adapters.AtividadeCursoEnqueteAdapter
import br.fenrivex.vcandroid.classnetofflinelib.adapters.AtividadeCursoForumAdapter
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Atividades
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Cursos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtiv
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtivEnquete
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtivEnqueteUsu
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtivForum
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtivUsu
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosFeitos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Descricao
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass
import br.fenrivex.vcandroid.classnetofflinelib.util.WebSocket
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt
import org.json.JSONArray
import org.json.JSONObject

/**
 * Most methods read cursos and cursosAtiv with !!, so they rely on onCreate having found both; the
 * loaders are only reached from the branch where both are non-null.
 */
class ActivityAtividadeCurso: AppCompatActivity() {
    /**
     * Application object shared with other screens; this class reads atividade, aluno,
     * configuracoes and servidores from it and drives its progress dialog through iniciarProgress
     * and finalizarProgress.
     */
    internal var aplicacao: Aplicacao? = null
    /**
     * Single content container; every loader calls removeAllViews on it before adding its own
     * view, so only one activity view is shown at a time.
     */
    internal var llGeral: LinearLayout? = null
    var cursos: Cursos? = null
    var cursosAtiv: CursosAtiv? = null
    private var atividade: Atividades? = null
    /**
     * Alias for this activity, used as the Context for Banco, dialogs and inflaters and as the
     * target of startActivityForResult.
     */
    internal var act = this@ActivityAtividadeCurso
    /**
     * Non-null only while a chat is open; onDestroy and gravarAtividade both close it and set it
     * back to null so the connection never outlives the chat view.
     */
    private var webSocket: WebSocket? = null
    /**
     * Record saved on an earlier visit, or null on a first visit; computarTempo adds its
     * total_minutos, a new upload deletes the file named in its arquivoenviado, and the upload
     * screen shows that file's name.
     */
    private var cursosAtivUsuSalvo: CursosAtivUsu? = null
    /**
     * The six option images of the standard poll are kept as fields so the click listener of each
     * one can reset the images of the other five.
     */
    private var iv0: ImageView? = null
    private var iv1: ImageView? = null
    private var iv2: ImageView? = null
    private var iv3: ImageView? = null
    private var iv4: ImageView? = null
    private var iv5: ImageView? = null
    /**
     * Project description set by carregarProjeto; the 1002 result is only processed while this is
     * non-null, and onActivityResult clears it after every result.
     */
    private var descricao: Descricao? = null
    /**
     * Start of the visit: the moment this object is built, unless onCreate replaces it with a
     * positive "time" extra; computarTempo and the tempo_tmp sum in gravarAtividade both measure
     * from it.
     */
    private val ini = Calendar.getInstance()
    /**
     * Top-level forum posts, each carrying its replies in subs; built by carregarForum and
     * extended in place by gravarForumTask after a successful post.
     */
    internal var listaCursosAtivForum: ArrayList<CursosAtivForum>? = null
    /**
     * ListView created by carregarForum; gravarForumTask gives it a new adapter after each post,
     * so a post can only be shown after the forum has loaded.
     */
    internal var lvForum: ListView? = null
    /**
     * Result of UtilClass.openFile in abrirDownload, sent back to the caller as the
     * "erroLerArquivo" extra by finalizarActivity.
     */
    private var erroLerArquivo = false


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_atividade_curso)
        // Starts with no chat connection; only carregarChat creates one.
        webSocket = null
        llGeral = findViewById<View>(R.id.llGeral) as LinearLayout
        // Missing extra gives 0, which matches no activity in getCursosAtiv and so ends in the
        // error dialog when the lookup returns null.
        val idAtiv = intent.getLongExtra("id_ativ", 0)
        // A positive "time" extra lets the caller's own start moment count toward the minutes,
        // instead of the moment this screen was created.
        if (intent.getLongExtra("time", 0) > 0) ini.timeInMillis = intent.getLongExtra("time", 0)
        aplicacao = act.application as Aplicacao
        // Registers this screen in the Application; atividade is copied here because
        // carregarProjeto later overwrites aplicacao.atividade with the project, and
        // onActivityResult puts this copy back.
        aplicacao!!.act = act
        aplicacao!!.atualizarMetricas()
        atividade = aplicacao!!.atividade
        val b = Banco(act)
        // Course and activity are looked up by the id_local of the current atividade; either one
        // being null sends control to the error dialog below.
        cursos = b.getCursos(aplicacao!!.atividade!!.id_local)
        cursosAtiv = b.getCursosAtiv(aplicacao!!.atividade!!.id_local, idAtiv)
        cursosAtivUsuSalvo = b.getCursosAtivUsu(aplicacao!!.atividade!!.id_local, idAtiv)
        b.close()
        // The reload icon only exists when there is an action bar, so it stays null otherwise and
        // every branch checks it before touching it.
        var ivReloadForum: ImageView? = null
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            val inflator = supportActionBar!!.themedContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val v = inflator.inflate(R.layout.titulo_atividade_curso, null)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
            supportActionBar!!.setIcon(R.mipmap.ic_launcher)
            // This custom title view is the one trocarIconeTitulo later searches for tvTitulo, so
            // it must be installed before any branch calls that method.
            supportActionBar!!.customView = v
            supportActionBar!!.setDisplayShowCustomEnabled(true)
            ivReloadForum = v.findViewById(R.id.ivReload)
        }
        try {
            // Each branch sets the title icon and text, then calls the loader for its tipoativ;
            // only the forum branch keeps the reload icon, all others shrink it to zero size.
            if (cursos != null && cursosAtiv != null) {
                if (cursosAtiv!!.tipoativ == 1) {
                    trocarIconeTitulo(R.drawable.icone_texto, cursosAtiv!!.titulo)
                    if (ivReloadForum != null) {
                        // LayoutParams(0, 0) hides the icon without removing it from the title
                        // view.
                        ivReloadForum.layoutParams = LinearLayout.LayoutParams(0, 0)
                    }
                    carregarTexto()
                } else if (cursosAtiv!!.tipoativ == 2) {
                    trocarIconeTitulo(R.drawable.icon_projeto, cursosAtiv!!.titulo)
                    if (ivReloadForum != null) {
                        ivReloadForum.layoutParams = LinearLayout.LayoutParams(0, 0)
                    }
                    carregarProjeto()
                } else if (cursosAtiv!!.tipoativ == 3) {
                    trocarIconeTitulo(R.drawable.icone_html, cursosAtiv!!.titulo)
                    val intent = Intent(Intent.ACTION_VIEW)
                    if (cursosAtiv!!.url.lowercase(Locale.getDefault()).startsWith("www."))
                        intent.data = Uri.parse("https://" + cursosAtiv!!.url)
                    else
                        intent.data = Uri.parse(cursosAtiv!!.url)
                    startActivity(intent)
                    val cua = CursosAtivUsu()
                    cua.let {
                        it.id_curso_local = cursos!!.id_curso_local
                        it.id_ativ = cursosAtiv!!.id_ativ
                        it.id_aluno = 0
                        it.pendente = 0
                        val agora = Calendar.getInstance()
                        it.ultimadata = Date(agora.timeInMillis)
                        it.arquivoenviado = ""
                        it.nota = 0.0
                        it.total_minutos = computarTempo()
                    }
                    // Recorded at once with fecharActivity true, so this screen closes straight
                    // after launching the viewer and the minutes cover only the time before that.
                    gravarAtividade(true, cua, null)
                } else if (cursosAtiv!!.tipoativ == 4) {
                    trocarIconeTitulo(R.drawable.icone_upload, cursosAtiv!!.titulo)
                    if (ivReloadForum != null) {
                        ivReloadForum.layoutParams = LinearLayout.LayoutParams(0, 0)
                    }
                    carregarUpload()
                } else if (cursosAtiv!!.tipoativ == 5) {
                    trocarIconeTitulo(R.drawable.icone_download, cursosAtiv!!.titulo)
                    // On API 23 and above, missing storage permissions are requested first; when
                    // any is missing, abrirDownload is not called here but from
                    // onRequestPermissionsResult once the user answers request 1001.
                    var ok = true
                    if (Build.VERSION.SDK_INT >= 23) {
                        var pe = ArrayList<String>()
                        pe.add(Manifest.permission.READ_EXTERNAL_STORAGE)
                        pe.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        pe = UtilClass.retSemPermissoes(act, pe)
                        if (!pe.isEmpty()) {
                            // requestPermissions needs an array, so the still-missing names are
                            // copied out of the list one by one.
                            val p = arrayOfNulls<String>(pe.size)
                            for (i in pe.indices)
                                p[i] = pe[i]
                            ActivityCompat.requestPermissions(act, p, 1001)
                            ok = false
                        }
                    }
                    if (ok)
                        abrirDownload()
                } else if (cursosAtiv!!.tipoativ == 6) {
                    trocarIconeTitulo(R.drawable.icone_forum, cursosAtiv!!.titulo)
                    if (ivReloadForum != null) {
                        // Tapping the reload icon fetches the whole forum again, starting a fresh
                        // count of attempts at 1.
                        ivReloadForum.setOnClickListener { carregarForum(1) }
                    }
                    val cu = CursosAtivUsu()
                    cu.let {
                        it.id_curso_local = cursos!!.id_curso_local
                        it.id_ativ = cursosAtiv!!.id_ativ
                        it.id_aluno = 0
                        it.pendente = 0
                        val agora = Calendar.getInstance()
                        it.ultimadata = Date(agora.timeInMillis)
                        it.arquivoenviado = ""
                        it.nota = 0.0
                        it.total_minutos = computarTempo()
                    }
                    // The forum visit is recorded before the posts are fetched and the screen
                    // stays open, so a failed fetch still leaves a record of the visit.
                    gravarAtividade(false, cu, null)
                    carregarForum(1)
                } else if (cursosAtiv!!.tipoativ == 7) {
                    trocarIconeTitulo(R.drawable.icone_chat, cursosAtiv!!.titulo)
                    if (ivReloadForum != null) {
                        ivReloadForum.layoutParams = LinearLayout.LayoutParams(0, 0)
                    }
                    val cu = CursosAtivUsu()
                    cu.let {
                        it.id_curso_local = cursos!!.id_curso_local
                        it.id_ativ = cursosAtiv!!.id_ativ
                        it.id_aluno = 0
                        it.pendente = 0
                        val agora = Calendar.getInstance()
                        it.ultimadata = Date(agora.timeInMillis)
                        it.arquivoenviado = ""
                        it.nota = 0.0
                        it.total_minutos = computarTempo()
                    }
                    // The chat visit is likewise recorded first without closing; gravarAtividade
                    // would close a chat socket, so it has to run before carregarChat creates one.
                    gravarAtividade(false, cu, null)
                    carregarChat()
                } else if (cursosAtiv!!.tipoativ == 8) {
                    trocarIconeTitulo(R.drawable.icone_enquete, cursosAtiv!!.titulo)
                    if (ivReloadForum != null) {
                        ivReloadForum.layoutParams = LinearLayout.LayoutParams(0, 0)
                    }
                    carregarEnquetePersonalizado()
                } else if (cursosAtiv!!.tipoativ == 9) {
                    trocarIconeTitulo(R.drawable.icone_enquete, cursosAtiv!!.titulo)
                    if (ivReloadForum != null) {
                        ivReloadForum.layoutParams = LinearLayout.LayoutParams(0, 0)
                    }
                    carregarEnquetePadrao()
                } else if (cursosAtiv!!.tipoativ == 11) {
                    trocarIconeTitulo(R.drawable.icone_filme, cursosAtiv!!.titulo)
                    if (ivReloadForum != null) {
                        ivReloadForum.layoutParams = LinearLayout.LayoutParams(0, 0)
                    }
                    // Any other tipoativ value matches no branch: the title keeps its defaults,
                    // nothing is recorded and llGeral keeps whatever the layout put in it.
                    carregarVideo()
                }

            } else {
                // Reached when the course or the activity could not be loaded; the dialog's OK
                // ends the screen with RESULT_CANCELED, so nothing is recorded.
                UtilClass.trataErro("ERRO_LOCAL", "cursosAtiv null")
                UtilClass.msg1Botao(act, R.string.aviso,
                    R.string.erro_carregar_atividade, R.string.ok) { _, _ ->
                    setResult(Activity.RESULT_CANCELED)
                    act.finish()
                }
            }
        } catch (e: Exception) {
            // Any exception thrown while dispatching ends in the same dialog and a RESULT_CANCELED
            // close.
            UtilClass.trataErro(e)
            UtilClass.msg1Botao(act, R.string.aviso,
                R.string.erro_carregar_atividade, R.string.ok) { _, _ ->
                setResult(Activity.RESULT_CANCELED)
                act.finish()
            }
        }
    }

    /**
     * Re-registers this screen and restores aplicacao.atividade, which carregarProjeto replaced
     * with the project, before handling the result; apart from a cancelled 1007, only RESULT_OK
     * results are acted on.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        aplicacao!!.act = act
        aplicacao!!.atualizarMetricas()
        aplicacao!!.atividade = atividade
        if (resultCode == Activity.RESULT_OK) {
            // Result of ActivityApresentacao, started by carregarProjeto; the assigned lesson's
            // status decides what is recorded.
            if (requestCode == 1002) {
                if (descricao != null) {
                    val b = Banco(act)
                    val ae = b.getAulaAtribuida(cursos!!.id_curso_local, cursosAtiv!!.id_projeto)
                    b.close()
                    // Status 2 copies the grade from the lesson's AulaFeita and closes; status 1
                    // records the activity as pendente 1 with no grade; any other status, or no
                    // AulaFeita, closes without recording anything.
                    if (ae.status == 2) {
                        val af = b.getAulaFeita(ae.id_local)
                        if (af != null) {
                            val cu = CursosAtivUsu()
                            cu.id_curso_local = cursos!!.id_curso_local
                            cu.id_ativ = cursosAtiv!!.id_ativ
                            cu.id_aluno = 0
                            cu.pendente = 0
                            val agora = Calendar.getInstance()
                            cu.ultimadata = Date(agora.timeInMillis)
                            cu.arquivoenviado = ""
                            cu.nota = af.nota
                            cu.total_minutos = computarTempo()
                            gravarAtividade(true, cu, null)
                        } else
                            finalizarActivity()
                    } else if (ae.status == 1) {
                        val cu = CursosAtivUsu()
                        cu.id_curso_local = cursos!!.id_curso_local
                        cu.id_ativ = cursosAtiv!!.id_ativ
                        cu.id_aluno = 0
                        cu.pendente = 1
                        val agora = Calendar.getInstance()
                        cu.ultimadata = Date(agora.timeInMillis)
                        cu.arquivoenviado = ""
                        cu.nota = 0.0
                        cu.total_minutos = computarTempo()
                        gravarAtividade(true, cu, null)
                    } else
                        finalizarActivity()
                }
            } else if (requestCode == 1005) {
                // Result of the file chooser opened in carregarUpload; the chosen file is copied
                // into the course's upload folder.
                if (data != null) {
                    var inputStream: InputStream? = null
                    try {
                        val selectedfile = data.data //The URI with the location of the file
                        if(selectedfile != null && selectedfile.scheme != null) {
                            inputStream = act.contentResolver
                                .openInputStream(selectedfile)
                            var ok = true
                            if(inputStream != null) {
                                try {
                                    // The size check only works when the stream is a
                                    // ParcelFileDescriptor.AutoCloseInputStream; any other stream
                                    // type makes the cast throw, the catch logs it and ok stays
                                    // true, so the file is accepted unchecked. Example: 5,242,880
                                    // bytes gives 5.0 MB, which is refused when
                                    // ser_maximo_aluno_instituicao is 4.
                                    val x = (inputStream as ParcelFileDescriptor.AutoCloseInputStream).channel.size()
                                    val mb = x/1024.0/1024.0
                                    if(mb > aplicacao!!.servidores!!.ser_maximo_aluno_instituicao)
                                        ok = false
                                }
                                catch (e: Exception) {
                                    UtilClass.trataErro(e)
                                }
                            }
                            // A file over the limit is not copied; the stream is closed and the
                            // message shows the limit in MB, while the screen stays open for
                            // another choice.
                            if(!ok) {
                                inputStream!!.close()
                                UtilClass.msg1Botao(act, R.string.aviso,
                                    act.getString(R.string.tamanho_enviar_grande) +
                                            " " +aplicacao!!.servidores!!.ser_maximo_aluno_instituicao+" MB"
                                    , R.string.ok, null)
                            }
                            else {
                                val mime = MimeTypeMap.getSingleton()
                                val caminhoCurso = UtilClass.getCaminhoCurso(act,
                                    aplicacao!!.aluno!!.id_aluno_local,
                                    cursos!!.codigo)
                                // The target name is made in the course's "upload/" folder with
                                // the "usu" prefix and an extension taken from the file's MIME
                                // type; an unknown MIME type makes the !! throw, which the outer
                                // catch reports as erro_carregar_arquivo.
                                val nomeArq = UtilClass.getNomeArq(caminhoCurso + "upload/",
                                    "usu",
                                    "." + mime.getExtensionFromMimeType(act.contentResolver.getType(selectedfile))!!)
                                // The file sent on an earlier visit is deleted, so only the newest
                                // upload for this activity stays on disk.
                                if (cursosAtivUsuSalvo != null && cursosAtivUsuSalvo!!.arquivoenviado.isNotEmpty()) {
                                    val f = File(cursosAtivUsuSalvo!!.arquivoenviado)
                                    if (f.exists())
                                        f.delete()
                                }
                                var path = UtilClass.getCaminhoCurso(act,aplicacao!!.aluno!!.id_aluno_local, cursos!!.codigo)
                                path += "upload/"
                                val outputDir = File(path)
                                // mkdirs also creates any missing parent folders of the upload
                                // path.
                                if (!outputDir.exists()) {
                                    outputDir.mkdirs()
                                }
                                val arquivoDestino = File(nomeArq)
                                // Deleting first means createNewFile always starts from an empty
                                // file, even if a file of that name was already there.
                                arquivoDestino.delete()
                                if(inputStream != null) {
                                    arquivoDestino.createNewFile()
                                    val outputStream = FileOutputStream(arquivoDestino)
                                    // Copies in 1000-byte chunks until read returns -1 at the end
                                    // of the stream, then closes both streams.
                                    val buffer = ByteArray(1000)
                                    var c = inputStream.read(buffer)
                                    while (c > -1) {
                                        outputStream.write(buffer, 0, c)
                                        c = inputStream.read(buffer)
                                    }
                                    outputStream.close()
                                    inputStream.close()
                                    // Recorded as pendente 1 with the absolute path of the copy,
                                    // so the file still has to be sent; the screen then closes.
                                    val cu = CursosAtivUsu()
                                    cu.id_curso_local = cursos!!.id_curso_local
                                    cu.id_ativ = cursosAtiv!!.id_ativ
                                    cu.id_aluno = 0
                                    cu.pendente = 1
                                    val agora = Calendar.getInstance()
                                    cu.ultimadata = Date(agora.timeInMillis)
                                    cu.arquivoenviado = arquivoDestino.absolutePath
                                    cu.nota = 0.0
                                    cu.total_minutos = computarTempo()
                                    gravarAtividade(true, cu, null)
                                }
                                else {
                                    UtilClass.trataErro("ERRO_LOCAL", "inputStream null")
                                    UtilClass.msg1Botao(act, R.string.aviso,
                                        R.string.erro_carregar_arquivo, R.string.ok, null)
                                }
                            }
                        }
                    }
                    catch (e: Exception) {
                        // Any failure while reading or copying is logged and reported, and the
                        // screen stays open without a record.
                        UtilClass.trataErro(e)
                        UtilClass.msg1Botao(act, R.string.aviso,
                            R.string.erro_carregar_arquivo, R.string.ok, null)
                    }
                }
            } else if (requestCode == 1006) {
                // Result of the AtividadeCursoForumTexto editor opened by criarforum; a new post
                // is built from the returned text and parent id.
                if (data != null) {
                    val f = CursosAtivForum()
                    f.id_ativ = cursosAtiv!!.id_ativ
                    f.id_curso_local = aplicacao!!.atividade!!.id_local
                    f.nome_aluno = aplicacao!!.aluno!!.nome
                    // The editor returns the position it was given, and the new post takes the
                    // next one.
                    f.posicao = (data.getIntExtra("posicao", 0)+1)
                    f.id_forum = 0
                    // A missing "id_forum_ref" extra gives 0, which gravarForumTask treats as a
                    // top-level post.
                    f.id_forum_ref = data.getLongExtra("id_forum_ref", 0)
                    f.id_aluno = aplicacao!!.aluno!!.id_aluno
                    val agora = Calendar.getInstance()
                    f.datapostagem = Date(agora.timeInMillis)
                    // The text is stored as Base64 of its UTF-8 bytes; Base64.DEFAULT breaks the
                    // output into lines with newline characters.
                    f.texto = String(Base64.encode(data.getStringExtra("texto")!!.encodeToByteArray(), Base64.DEFAULT))
                    // Attempt 1, so gravarForumTask shows the progress dialog.
                    gravarForumTask(f, 1)
                }
            } else if (requestCode == 1007) {
                // Folder tree picked through abrirDownload: the stored configuration row is
                // replaced with one holding the new path, then abrirDownload runs again now that a
                // path exists.
                if(data != null) {
                    val b = Banco(act)
                    b.apagarConfiguracoes()
                    aplicacao!!.configuracoes!!.con_caminho_download = data.data.toString()
                    b.gravarConfiguracoes(aplicacao!!.configuracoes!!)
                    b.close()
                    abrirDownload()
                }
            }
        }
        else if (requestCode == 1007) {
            // A cancelled folder pick rewrites the current configuration unchanged and does not
            // call abrirDownload again, so the screen stays open with no record.
            val b = Banco(act)
            b.gravarConfiguracoes(aplicacao!!.configuracoes!!)
            b.close()
        }
            // Cleared after every result, so a later 1002 result is ignored unless carregarProjeto
            // has set descricao again.
            descricao = null
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // The back key goes through finalizarActivity, so leaving this way returns RESULT_OK with
        // the erroLerArquivo extra.
        finalizarActivity()
    }

    override fun onDestroy() {
        // Closes the chat connection if the screen is destroyed while a chat is open.
        if(webSocket != null) {
            webSocket!!.encerrarChat()
            webSocket = null
        }
        super.onDestroy()
    }

    /**
     * The only path that returns RESULT_OK; the error and cancel paths use RESULT_CANCELED and
     * send no extras.
     */
    fun finalizarActivity() {
        val i = Intent()
        i.putExtra("erroLerArquivo", erroLerArquivo)
        setResult(Activity.RESULT_OK, i)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // The up arrow in the action bar behaves like the back key.
        if (id == android.R.id.home) {
            finalizarActivity()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Request 1001 comes from the tipoativ 5 branch; both permissions are checked again
        // instead of reading grantResults, and if any is still missing the notice is shown and its
        // listener records the visit and closes, otherwise the download opens.
        if (requestCode == 1001) {
            var pe = ArrayList<String>()
            pe.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            pe.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            pe = UtilClass.retSemPermissoes(act, pe)
            if (!pe.isEmpty()) {
                UtilClass.msgListener(act, R.string.atencao,
                    R.string.permissoes_necessarias) {
                    val usu = CursosAtivUsu()
                    usu.id_curso_local = cursos!!.id_curso_local
                    usu.id_ativ = cursosAtiv!!.id_ativ
                    usu.id_aluno = 0
                    usu.pendente = 0
                    val agora = Calendar.getInstance()
                    usu.ultimadata = Date(agora.timeInMillis)
                    usu.arquivoenviado = ""
                    usu.nota = 0.0
                    usu.total_minutos = computarTempo()

                    gravarAtividade(true, usu, null)
                }
            } else
                abrirDownload()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Whole minutes since ini, plus the minutes saved on earlier visits; leftover seconds are
     * dropped. Example: 1 h 30 min 10 s gives 5,410,000 ms, so horas = 1 and minutos = 90 % 60 =
     * 30, for 90 minutes, and a saved total of 15 makes 105. Any exception returns 0.
     */
    fun computarTempo(): Int {
        var totMinuto = 0.toLong()
        try {
            val agora = Calendar.getInstance()
            val diferenca = agora.timeInMillis - ini.timeInMillis
            val horas = diferenca / (60 * 60 * 1000)
            val minutos = diferenca / (60 * 1000) % 60
            totMinuto = minutos + horas * 60
            if(cursosAtivUsuSalvo != null)
                totMinuto += cursosAtivUsuSalvo!!.total_minutos
        }
        catch (e: Exception) {
            UtilClass.trataErro(e)
            return 0
        }
        return totMinuto.toInt()

    }

    /**
     * Saves the student's record for this activity and, while the course is not yet done, the
     * course's assigned and done rows; it always closes an open chat first, writes nothing when
     * cursosAtivUsu is null, and finishes the screen only when fecharActivity is true.
     */
    fun gravarAtividade(fecharActivity: Boolean, cursosAtivUsu: CursosAtivUsu?,
                        cursosAtivEnqueteUsu: CursosAtivEnqueteUsu?) {
        var tabCursosFeitos = true

        if(webSocket != null) {
            webSocket!!.encerrarChat()
            webSocket = null
        }

        if(cursosAtivUsu != null) {
            val b = Banco(act)
            val cf = b.getCursosFeitos(cursosAtiv!!.id_curso_local)
            // An existing CursosFeitos row marks the course as done: after that only tipoativ 4, 8
            // and 9 still rewrite their records, and all other types leave the stored rows
            // untouched.
            if (cf != null) {
                tabCursosFeitos = false

                if(cursosAtiv!!.tipoativ == 8 || cursosAtiv!!.tipoativ == 9)
                    tabCursosFeitos = true
                else if(cursosAtiv!!.tipoativ == 4)
                    tabCursosFeitos = true
            }
            if (tabCursosFeitos) {
                // Deleting before writing keeps one row per activity; the poll row is removed even
                // when no new poll answer is given.
                b.apagarCursosAtivEnqueteUsu(cursosAtiv!!.id_curso_local, cursosAtiv!!.id_ativ)
                b.apagarCursosAtivUsu(cursosAtiv!!.id_curso_local,cursosAtiv!!.id_ativ)
                if(cursosAtivEnqueteUsu != null)
                    b.gravarCursosAtivEnqueteUsu(cursosAtivEnqueteUsu)
                b.gravarCursosAtivUsu(cursosAtivUsu)
                // Only a course that is not yet done and that has an assigned row gets its
                // assigned and done rows rebuilt here.
                if (cf == null) {
                    val cursosAtribuidos = b.getCursosAtribuidos(cursosAtiv!!.id_curso_local)
                    if (cursosAtribuidos != null) {
                        b.apagarCursosFeitos(cursos!!.id_curso_local)
                        b.apagarCursosAtribuidos(cursos!!.id_curso_local)
                        // Elapsed time comes from subtracting ini's hour, minute and second fields
                        // from the current time, ignoring the date. Example: now 14:30:20 and ini
                        // 13:10:05 give 01:20:15, so tempo_tmp = 15 + 20*60 + 1*3600 = 4815
                        // seconds.
                        val agora = Calendar.getInstance()
                        agora.timeInMillis = Date().time
                        agora.add(Calendar.HOUR_OF_DAY, -ini[Calendar.HOUR_OF_DAY])
                        agora.add(Calendar.MINUTE, -ini[Calendar.MINUTE])
                        agora.add(Calendar.SECOND, -ini[Calendar.SECOND])
                        cursosAtribuidos.tempo_tmp = (agora[Calendar.SECOND]).toDouble() + agora[Calendar.MINUTE] * 60 + agora[Calendar.HOUR_OF_DAY] * 60 * 60
                        // When every activity of the course counts as done, the assigned row gets
                        // status 2 and a CursosFeitos row is written with the course grade and
                        // round(4815 / 60 = 80.25) = 80 minutes; otherwise the assigned row is
                        // saved with status 1.
                        if (b.isCursoFeito(cursos!!.id_curso_local)) {
                            cursosAtribuidos.status = 2
                            val cf2 = CursosFeitos()
                            cf2.id_curso_local = cursos!!.id_curso_local
                            cf2.id_curso = cursos!!.id_curso
                            cf2.id_aluno = 0
                            cf2.nota = b.getNotaCurso(cursos!!)
                            cf2.total_minutos = (cursosAtribuidos.tempo_tmp/60.0).roundToInt()
                            cf2.status = 2
                            cf2.origem = act.getString(R.string.app_name)
                            b.gravarCursosAtribuidos(cursosAtribuidos)
                            b.gravarCursosFeitos(cf2)
                        }
                        else {
                            cursosAtribuidos.status = 1
                            b.gravarCursosAtribuidos(cursosAtribuidos)
                        }
                    }
                }
            }
            b.close()
        }
        if(fecharActivity) {
            // Closing happens after the database is closed, so every write is finished before
            // finalizarActivity runs.
            finalizarActivity()
        }
    }

    /**
     * Sends one insert of a forum post to the server's SqlExecuta servlet and, on success, saves
     * it locally and adds it to the shown list. Attempts are numbered from 1 and a failure retries
     * until attempt 3; the progress dialog is only started on attempt 1 so retries do not open
     * another one.
     */
    fun gravarForumTask(cursosAtivForum: CursosAtivForum, nTentativa: Int) {
        if(nTentativa == 1)
            aplicacao!!.iniciarProgress(act, getString(R.string.aguarde))
        try {
            // Pattern the server receives for datapostagem; formatted with the device's default
            // locale.
            val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
            // Criando a string que vai armazenar tudo que
            // voce tem para inserir
            val cmdparam = JSONArray()
            // Command row layout: ["insert", table, field names, field types, values, ""], with
            // every string hex-encoded through UtilClass.toHex and the numeric ids put in as they
            // are; the field, type and value arrays must stay in the same order.
            val linha = JSONArray()
            linha.put(UtilClass.toHex("insert"))
            linha.put(UtilClass.toHex("cursos_ativ_forum"))
            val campos = JSONArray()
            campos.put(UtilClass.toHex("id_ativ"))
            campos.put(UtilClass.toHex("id_forum_ref"))
            campos.put(UtilClass.toHex("id_aluno"))
            campos.put(UtilClass.toHex("datapostagem"))
            campos.put(UtilClass.toHex("texto"))

            linha.put(campos)

            val tipos = JSONArray()
            tipos.put(UtilClass.toHex("int"))
            tipos.put(UtilClass.toHex("int"))
            tipos.put(UtilClass.toHex("int"))
            tipos.put(UtilClass.toHex("date"))
            tipos.put(UtilClass.toHex("string"))
            linha.put(tipos)

            val valores = JSONArray()
            valores.put(cursosAtivForum.id_ativ)
            valores.put(cursosAtivForum.id_forum_ref)
            valores.put(cursosAtivForum.id_aluno)
            val s = sdf.format(cursosAtivForum.datapostagem)
            valores.put(UtilClass.toHex(s))
            valores.put(UtilClass.toHex(cursosAtivForum.texto))
            linha.put(valores)
            linha.put("")
            cmdparam.put(linha)

            // Criando o objeto JSON com toda a estrutura da mensagem
            // a ser enviada
            val requisicao = JSONObject()
            // The command travels in cmdparam while comandos stays empty; retorna_id 1 asks the
            // server to return the new row's id, which is read from id_insert below.
            requisicao.put("id_instituicao", aplicacao!!.atividade!!.id_instituicao)
            requisicao.put("usu", "visitante")
            requisicao.put("pwd", "visitante")
            requisicao.put("tipousu", 1)
            requisicao.put("comandos", JSONArray())
            requisicao.put("cmdparam", cmdparam)
            requisicao.put("formato", 1)
            requisicao.put("retorna_id", 1)
            val url = aplicacao!!.atividade!!.servidor +
                    "servlet/SqlExecuta?versaoandroid=20211028_1_4_22_62"
            UtilClass.conectaHttp(url, requisicao, null, aplicacao!!.configuracoes!!,
                object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        try {
                            // Success needs resposta to be a JSON object whose status is "OK" in
                            // any letter case; any other shape or status is reported without a
                            // retry.
                            if (response.get("resposta") is JSONObject) {
                                val resposta = response.getJSONObject("resposta")
                                val msg = resposta.optString("status")
                                if (msg.toUpperCase() == "OK") {
                                    // The server's id becomes id_forum and the local insert's id
                                    // becomes id_local, so replies to this post can match it by
                                    // id_forum.
                                    cursosAtivForum.id_forum = resposta.optLong("id_insert")
                                    val b = Banco(act)
                                    cursosAtivForum.id_local = b.gravarCursosAtivForum(cursosAtivForum)
                                    // A top-level post is appended; a reply is added to the subs
                                    // of the listed post whose id_forum equals its id_forum_ref,
                                    // and if no such post is in the list the whole forum is
                                    // reloaded instead.
                                    if (cursosAtivForum.id_forum_ref == 0L) {
                                        listaCursosAtivForum!!.add(cursosAtivForum)
                                    } else {
                                        var insere = false
                                        for (af in listaCursosAtivForum!!) {
                                            if (af.id_forum == cursosAtivForum.id_forum_ref) {
                                                af.subs.add(cursosAtivForum)
                                                insere = true
                                                break
                                            }
                                        }
                                        if (!insere) {
                                            carregarForum(1)
                                        }
                                    }
                                    b.close()
                                    // A new adapter is set so the list shows the change; this
                                    // needs lvForum and listaCursosAtivForum from an earlier
                                    // successful carregarForum.
                                    lvForum!!.adapter = AtividadeCursoForumAdapter(act, listaCursosAtivForum!!)

                                    aplicacao!!.finalizarProgress()
                                }
                                else {
                                    aplicacao!!.finalizarProgress()
                                    UtilClass.trataErro("ERRO_SERVIDOR","forum (erro_grave) -> $response")
                                    UtilClass.msg1Botao(act, R.string.aviso, R.string.erro_dados,
                                        R.string.ok, null)
                                }
                            } else {
                                aplicacao!!.finalizarProgress()
                                UtilClass.trataErro("ERRO_SERVIDOR","forum (ret) -> $response")
                                UtilClass.msg1Botao(act, R.string.aviso, R.string.erro_dados,
                                    R.string.ok, null)
                            }
                        } catch (e: Exception) {
                            // An exception while handling the reply retries until attempt 3; after
                            // the third, the message's OK records the visit and closes the screen.
                            UtilClass.trataErro(e)
                            if(nTentativa < 3) {
                                gravarForumTask(cursosAtivForum, (nTentativa + 1))
                            }
                            else {
                                UtilClass.trataErro("ERRO_FORUM", getString(R.string.forum_sem_internet) +
                                        "\n" + getString(R.string.servidor_) + " " + aplicacao!!.atividade!!.servidor)
                                aplicacao!!.finalizarProgress()
                                UtilClass.msg1Botao(act, R.string.aviso,
                                    getString(R.string.forum_sem_internet) + "\n" +
                                            getString(R.string.servidor_) + " " + aplicacao!!.atividade!!.servidor
                                    , R.string.ok) { _, _ ->
                                    val usu = CursosAtivUsu()
                                    usu.id_curso_local = cursos!!.id_curso_local
                                    usu.id_ativ = cursosAtiv!!.id_ativ
                                    usu.id_aluno = 0
                                    usu.pendente = 0
                                    val agora = Calendar.getInstance()
                                    usu.ultimadata = Date(agora.timeInMillis)
                                    usu.arquivoenviado = ""
                                    usu.nota = 0.0
                                    usu.total_minutos = computarTempo()

                                    gravarAtividade(true, usu, null)
                                }
                            }
                        }
                    }

                    override fun onError(anError: ANError) {
                        // A network error also retries until attempt 3; after the third only the
                        // message is shown and the screen stays open.
                        if(nTentativa < 3) {
                            gravarForumTask(cursosAtivForum, (nTentativa + 1))
                        }
                        else {
                            aplicacao!!.finalizarProgress()
                            UtilClass.msg1Botao(act, R.string.aviso,
                                getString(R.string.forum_sem_internet) + "\n" +
                                        getString(R.string.servidor_) + " " + aplicacao!!.atividade!!.servidor
                                , R.string.ok, null)
                        }
                    }
                })
        } catch (e: Exception) {
            // An exception while building the request follows the same retry and record-and-close
            // path as a failure while handling the reply.
            UtilClass.trataErro(e)
            if(nTentativa < 3) {
                gravarForumTask(cursosAtivForum, (nTentativa + 1))
            }
            else {
                aplicacao!!.finalizarProgress()
                UtilClass.msg1Botao(act, R.string.aviso,
                    getString(R.string.forum_sem_internet) + "\n" +
                            getString(R.string.servidor_) + " " + aplicacao!!.atividade!!.servidor
                    , R.string.ok) { _, _ ->
                    val usu = CursosAtivUsu()
                    usu.id_curso_local = cursos!!.id_curso_local
                    usu.id_ativ = cursosAtiv!!.id_ativ
                    usu.id_aluno = 0
                    usu.pendente = 0
                    val agora = Calendar.getInstance()
                    usu.ultimadata = Date(agora.timeInMillis)
                    usu.arquivoenviado = ""
                    usu.nota = 0.0
                    usu.total_minutos = computarTempo()

                    gravarAtividade(true, usu, null)
                }
            }
        }

    }

    /**
     * Shows the activity's HTML text in a WebView filling llGeral and records the visit at once
     * without closing; the error dialog only appears when llGeral or cursosAtiv is null.
     */
    private fun carregarTexto() {
        var erro = false
        if (llGeral != null && cursosAtiv != null) {
            llGeral!!.removeAllViews()
            val wv = WebView(act)
            wv.layoutParams =
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT)
            try {
                // An empty base URL is used, and a load exception is only logged, so the empty
                // WebView is still added and the visit recorded.
                wv.loadDataWithBaseURL("", cursosAtiv!!.texto, "text/html", "UTF-8", "")
            } catch (e: Exception) {
                UtilClass.trataErro(e)
            }

            llGeral!!.addView(wv)

            val cua = CursosAtivUsu()
            cua.let {
                it.id_curso_local = cursos!!.id_curso_local
                it.id_ativ = cursosAtiv!!.id_ativ
                it.id_aluno = 0
                it.pendente = 0
                val agora = Calendar.getInstance()
                it.ultimadata = Date(agora.timeInMillis)
                it.arquivoenviado = ""
                it.nota = 0.0
                it.total_minutos = computarTempo()
            }
            gravarAtividade(false, cua, null)
        } else {
            erro = true
        }
        if (erro) {
            UtilClass.trataErro("ERRO_LOCAL", "texto null")
            UtilClass.msg1Botao(act, R.string.aviso,
                R.string.erro_carregar_atividade, R.string.ok) { _, _ ->
                setResult(Activity.RESULT_CANCELED)
                act.finish()
            }
        }
    }

    /**
     * Opens the reply editor with the parent post's id and position; the text comes back as
     * request 1006, and a parent id of 0 makes a top-level post.
     */
    fun criarforum(id_forum_ref: Long, posicao: Int) {
        val i = Intent(act, AtividadeCursoForumTexto::class.java)
        i.putExtra("id_forum_ref", id_forum_ref)
        i.putExtra("posicao", posicao)
        act.startActivityForResult(i, 1006)
    }

    /**
     * Shows the project's description and at once starts ActivityApresentacao as request 1002; the
     * open button starts it again the same way. Both replace aplicacao.atividade with a
     * TIPO_PROJETO Atividades built from descricao, keeping the server of the original activity,
     * and onActivityResult restores the original.
     */
    private fun carregarProjeto() {
        var erro = false
        if (llGeral != null && cursosAtiv != null) {
            llGeral!!.removeAllViews()
            val b = Banco(act)
            descricao = b.getDescricao(cursosAtiv!!.id_curso_local, cursosAtiv!!.id_projeto)
            b.close()
            if (descricao != null) {
                val v = LayoutInflater.from(act).inflate(R.layout.atividade_curso_projeto, null)
                val sdf = SimpleDateFormat("dd/MM/yyyy")
                var tv = v.findViewById<TextView>(R.id.tvInstituicao)
                tv.text = descricao!!.instituicao
                tv = v.findViewById(R.id.tvCodigo)
                tv.text = descricao!!.codigo
                tv = v.findViewById(R.id.tvTitulo)
                tv.text = descricao!!.nome
                tv = v.findViewById(R.id.tvAutor)
                tv.text = descricao!!.autor
                tv = v.findViewById(R.id.tvData)
                // Only the day, month and year of the description's date are shown.
                tv.text = sdf.format(descricao!!.data)
                tv = v.findViewById(R.id.tvAssunto)
                tv.text = descricao!!.assunto
                tv = v.findViewById(R.id.tvMateria)
                tv.text = descricao!!.materia
                tv = v.findViewById(R.id.tvTurma)
                tv.text = descricao!!.alvo
                val bCancelar = v.findViewById<Button>(R.id.bCancelar)
                // Cancel leaves with RESULT_CANCELED and records nothing.
                bCancelar.setOnClickListener {
                    setResult(Activity.RESULT_CANCELED)
                    act.finish()
                }
                val bAbrirProjeto = v.findViewById<Button>(R.id.bAbrirProjeto)
                bAbrirProjeto.setOnClickListener {
                    val a = Atividades()
                    a.id_local = descricao!!.id_local
                    a.id = descricao!!.id_projeto
                    a.id_instituicao = descricao!!.id_instituicao
                    a.instituicao = descricao!!.instituicao
                    a.ser_id = descricao!!.ser_id
                    a.codigo = descricao!!.codigo
                    a.titulo = descricao!!.nome
                    a.tipo = Atividades.TIPO_PROJETO
                    a.status = descricao!!.status
                    a.servidor = atividade!!.servidor

                    aplicacao!!.atividade = a
                    aplicacao!!.primeiraTela = true
                    val i = Intent(act, ActivityApresentacao::class.java)
                    act.startActivityForResult(i, 1002)
                }
                llGeral!!.addView(v)

                // Same Atividades as the button builds, set up and launched as soon as the view is
                // added.
                val a = Atividades()
                a.id_local = descricao!!.id_local
                a.id = descricao!!.id_projeto
                a.id_instituicao = descricao!!.id_instituicao
                a.instituicao = descricao!!.instituicao
                a.ser_id = descricao!!.ser_id
                a.codigo = descricao!!.codigo
                a.titulo = descricao!!.nome
                a.tipo = Atividades.TIPO_PROJETO
                a.status = descricao!!.status
                a.servidor = atividade!!.servidor
                aplicacao!!.atividade = a
                aplicacao!!.primeiraTela = true

                val i = Intent(act, ActivityApresentacao::class.java)
                act.startActivityForResult(i, 1002)
            } else
                erro = true
        } else
            erro = true

        if (erro) {
            UtilClass.trataErro("ERRO_LOCAL", "descricao null")
            UtilClass.msg1Botao(act, R.string.aviso,
                R.string.erro_carregar_atividade, R.string.ok) { _, _ ->
                setResult(Activity.RESULT_CANCELED)
                act.finish()
            }
        }
    }

    /**
     * Shows the upload form; nothing is recorded here, the record is only written once a file
     * comes back through request 1005.
     */
    private fun carregarUpload() {
        var erro = false
        if (llGeral != null && cursosAtiv != null) {
            llGeral!!.removeAllViews()
            val v = LayoutInflater.from(act).inflate(R.layout.atividade_curso_upload, null)
            var tv = v.findViewById<TextView>(R.id.tvTitulo)
            tv.text = cursosAtiv!!.titulo
            // A blank text hides the theme block by shrinking it to zero size.
            if(cursosAtiv!!.texto.trim().isEmpty()) {
                val lltema = v.findViewById<LinearLayout>(R.id.llTema)
                lltema.layoutParams = LinearLayout.LayoutParams(0, 0)
            }
            else {
                tv = v.findViewById(R.id.tvTema)
                tv.text = cursosAtiv!!.texto
            }
            tv = v.findViewById(R.id.tvArquivo)
            // On a later visit, the name of the file sent before is shown.
            if(cursosAtivUsuSalvo != null)
                tv.text = UtilClass.nomeArquivo(cursosAtivUsuSalvo!!.arquivoenviado)
            val bCancelar = v.findViewById<Button>(R.id.bCancelar)
            bCancelar.setOnClickListener {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }

            val bSelArquivo = v.findViewById<Button>(R.id.bSelArquivo)
            bSelArquivo.setOnClickListener {
                // The chooser accepts files of any MIME type.
                var intent: Intent? = Intent().setType("*/*").setAction(Intent.ACTION_GET_CONTENT)
                intent = Intent.createChooser(intent, "Select a file")
                startActivityForResult(intent, 1005)
            }

            // In portrait the buttons are stacked and centered, and the cancel button's right
            // margin is removed because it no longer sits next to the other button.
            if(UtilClass.isRetrato(act)) {
                val llBotoes = v.findViewById<LinearLayout>(R.id.llBotoes)
                llBotoes.orientation = LinearLayout.VERTICAL
                llBotoes.gravity = Gravity.CENTER
                val ll = bCancelar.layoutParams as LinearLayout.LayoutParams
                ll.rightMargin = 0

            }

            llGeral!!.addView(v)
        } else
            erro = true

        if (erro) {
            UtilClass.trataErro("ERRO_LOCAL", "upload null")
            UtilClass.msg1Botao(act, R.string.aviso,
                R.string.erro_carregar_atividade, R.string.ok) { _, _ ->
                setResult(Activity.RESULT_CANCELED)
                act.finish()
            }
        }

    }

    /**
     * Fetches every post of this course activity from the server's SqlConsulta servlet and shows
     * them as a list in llGeral. A progress dialog opens on each attempt and each callback closes
     * it; failures retry until attempt 3, and removeAllViews errors are ignored so the fetch still
     * runs.
     */
    fun carregarForum(nTentativa: Int) {
        try {
            llGeral!!.removeAllViews()
        }
        catch (e: Exception) {}

        aplicacao!!.iniciarProgress(act, getString(R.string.aguarde))
        try {
            val requisicao = JSONObject()
            requisicao.put("usu","visitante")
            requisicao.put("pwd", "visitante")
            // The select list's order sets the column indices 0 to 6 read below; ordering by
            // id_forum_ref then id_forum keeps the rows grouped by parent.
            val query = "SELECT a.id_ativ, a.id_forum, a.id_forum_ref, a.id_aluno, b.nome, DATE_FORMAT(a.datapostagem, '%Y-%m-%d %H:%i:%s') as data, a.texto as txforum FROM cursos_ativ_forum a LEFT JOIN aluno b ON a.id_aluno = b.id_aluno WHERE a.id_ativ IN (SELECT id_ativ FROM cursos_ativ WHERE id_curso = ${cursos!!.id_curso} AND id_ativ = ${cursosAtiv!!.id_ativ}) ORDER BY a.id_forum_ref, a.id_forum"
            requisicao.put("pesquisa", query)
            val url = aplicacao!!.atividade!!.servidor +
                    "servlet/SqlConsulta?versaoandroid=20211028_1_4_22_62"
            UtilClass.conectaHttp(url,
                requisicao,null, aplicacao!!.configuracoes!!,
                object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        aplicacao!!.finalizarProgress()
                        try {
                            // The expected answer has resposta as an array whose first element is
                            // the array of rows.
                            val resposta = response.opt("resposta")
                            if(resposta is JSONArray) {
                                val linhas = resposta.getJSONArray(0)
                                val atividades = ArrayList<CursosAtivForum>()
                                for(i in 0 until linhas.length()) {
                                    val at = CursosAtivForum()
                                    at.id_ativ = linhas.getJSONArray(i).getLong(0)
                                    at.id_forum = linhas.getJSONArray(i).getLong(1)
                                    at.id_forum_ref = linhas.getJSONArray(i).getLong(2)
                                    at.id_aluno = linhas.getJSONArray(i).getLong(3)
                                    at.nome_aluno = linhas.getJSONArray(i).optString(4)
                                    val data = linhas.getJSONArray(i).getString(5)
                                    // An empty date becomes Date(0), the start of the epoch.
                                    if(data.isNotEmpty()) {
                                        at.datapostagem = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                            .parse(data)
                                    }
                                    else
                                        at.datapostagem = Date(0)
                                    at.texto = linhas.getJSONArray(i).getString(6)
                                    atividades.add(at)
                                }
                                // Each entry gets a running position, and the inner loop adds to
                                // its subs every later entry whose id_forum_ref equals its
                                // id_forum. Example: rows A(id 5, ref 0), B(id 6, ref 0) and C(id
                                // 7, ref 5) give A position 0 with subs [C], and B position 1.
                                var idx = 0
                                var sub = 0
                                for(i in atividades.indices) {
                                    atividades[i].posicao = idx
                                    idx += 1
                                    for(j in i+1 until atividades.size) {
                                        if(atividades[i].id_forum == atividades[j].id_forum_ref){
                                            sub += 1
                                            atividades[j].posicao = sub
                                            atividades[i].subs.add(atividades[j])
                                        }
                                    }
                                    sub = 0
                                }
                                // Only top-level posts go in the list; replies are in subs
                                val lista = ArrayList<CursosAtivForum>()
                                for (a in atividades) {
                                    if (a.id_forum_ref == 0L)
                                        lista.add(a)
                                }
                                // Kept in the field so gravarForumTask can add new posts to the
                                // same list.
                                listaCursosAtivForum = lista
                                val lv = ListView(act)
                                lv.layoutParams =
                                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT)
                                lvForum = lv
                                llGeral!!.addView(lv)
                                lv.adapter = AtividadeCursoForumAdapter(act, lista)
                            }
                            else {
                                // An answer of another shape is not retried; the message's OK
                                // records the visit and closes the screen.
                                UtilClass.trataErro("ERRO_SERVIDOR","forum (forma diferente) -> $response")
                                UtilClass.msg1Botao(act, R.string.aviso,
                                    getString(R.string.forum_sem_internet) + "\n" +
                                            getString(R.string.servidor_) + " " + aplicacao!!.atividade!!.servidor
                                    , R.string.ok) { _, _ ->
                                    val usu = CursosAtivUsu()
                                    usu.id_curso_local = cursos!!.id_curso_local
                                    usu.id_ativ = cursosAtiv!!.id_ativ
                                    usu.id_aluno = 0
                                    usu.pendente = 0
                                    val agora = Calendar.getInstance()
                                    usu.ultimadata = Date(agora.timeInMillis)
                                    usu.arquivoenviado = ""
                                    usu.nota = 0.0
                                    usu.total_minutos = computarTempo()

                                    gravarAtividade(true, usu, null)
                                }
                            }
                        } catch (e: Exception) {
                            // An exception while reading the rows retries until attempt 3, then
                            // offers the same record-and-close message.
                            UtilClass.trataErro(e)
                            if(nTentativa < 3) {
                                carregarForum((nTentativa + 1))
                            }
                            else {
                                UtilClass.msg1Botao(act, R.string.aviso,
                                    getString(R.string.forum_sem_internet) + "\n" +
                                            getString(R.string.servidor_) + " " + aplicacao!!.atividade!!.servidor
                                    , R.string.ok) { _, _ ->
                                    val usu = CursosAtivUsu()
                                    usu.id_curso_local = cursos!!.id_curso_local
                                    usu.id_ativ = cursosAtiv!!.id_ativ
                                    usu.id_aluno = 0
                                    usu.pendente = 0
                                    val agora = Calendar.getInstance()
                                    usu.ultimadata = Date(agora.timeInMillis)
                                    usu.arquivoenviado = ""
                                    usu.nota = 0.0
                                    usu.total_minutos = computarTempo()

                                    gravarAtividade(true, usu, null)
                                }
                            }
                        }
                    }

                    override fun onError(anError: ANError) {
                        // The progress dialog is closed before a retry, because the next attempt
                        // opens its own.
                        aplicacao!!.finalizarProgress()
                        if(nTentativa < 3) {
                            carregarForum((nTentativa + 1))
                        }
                        else {
                            UtilClass.trataErro("ERRO_FORUM", getString(R.string.forum_sem_internet) +
                                    "\n" + getString(R.string.servidor_) + " " + aplicacao!!.atividade!!.servidor)
                            UtilClass.msg1Botao(act, R.string.aviso,
                                getString(R.string.forum_sem_internet) + "\n" +
                                        getString(R.string.servidor_) + " " + aplicacao!!.atividade!!.servidor
                                , R.string.ok) { _, _ ->
                                val usu = CursosAtivUsu()
                                usu.id_curso_local = cursos!!.id_curso_local
                                usu.id_ativ = cursosAtiv!!.id_ativ
                                usu.id_aluno = 0
                                usu.pendente = 0
                                val agora = Calendar.getInstance()
                                usu.ultimadata = Date(agora.timeInMillis)
                                usu.arquivoenviado = ""
                                usu.nota = 0.0
                                usu.total_minutos = computarTempo()

                                gravarAtividade(true, usu, null)
                            }
                        }
                    }
                })
        } catch (e: Exception) {
            // An exception while building the request follows the same retry path as a network
            // error.
            UtilClass.trataErro(e)
            aplicacao!!.finalizarProgress()
            if(nTentativa < 3) {
                carregarForum((nTentativa + 1))
            }
            else {
                UtilClass.msg1Botao(act, R.string.aviso,
                    getString(R.string.forum_sem_internet) + "\n" +
                            getString(R.string.servidor_) + " " + aplicacao!!.atividade!!.servidor
                    , R.string.ok) { _, _ ->
                    val usu = CursosAtivUsu()
                    usu.id_curso_local = cursos!!.id_curso_local
                    usu.id_ativ = cursosAtiv!!.id_ativ
                    usu.id_aluno = 0
                    usu.pendente = 0
                    val agora = Calendar.getInstance()
                    usu.ultimadata = Date(agora.timeInMillis)
                    usu.arquivoenviado = ""
                    usu.nota = 0.0
                    usu.total_minutos = computarTempo()

                    gravarAtividade(true, usu, null)
                }
            }
        }

    }

    /**
     * Plays the activity's video or, when the local file is gone, opens its text as a link. The
     * record is built first, so its minutes are counted up to the moment the screen opens.
     */
    private fun carregarVideo() {
        val cua = CursosAtivUsu()
        cua.let {
            it.id_curso_local = cursos!!.id_curso_local
            it.id_ativ = cursosAtiv!!.id_ativ
            it.id_aluno = 0
            it.pendente = 0
            val agora = Calendar.getInstance()
            it.ultimadata = Date(agora.timeInMillis)
            it.arquivoenviado = ""
            it.nota = 0.0
            it.total_minutos = computarTempo()
        }
        if (llGeral != null && cursosAtiv != null) {
            llGeral!!.removeAllViews()
            if(cursosAtiv!!.texto.isNotEmpty()) {
                val ff = File(cursosAtiv!!.url)
                if(!ff.exists()) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    if (cursosAtiv!!.texto.lowercase(Locale.getDefault()).startsWith("www."))
                        intent.data = Uri.parse("https://" + cursosAtiv!!.texto)
                    else
                        intent.data = Uri.parse(cursosAtiv!!.texto)
                    startActivity(intent)
                    gravarAtividade(true, cua, null)
                    return
                }
            }

            // Local playback is recorded without closing, then a focusable, clickable VideoView
            // that fills the container and keeps the screen on is added.
            gravarAtividade(false, cua, null)
            val p = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT )
            p.gravity = Gravity.CENTER
            val mVideoView = VideoView(act)
            mVideoView.layoutParams = p
            mVideoView.requestLayout()
            mVideoView.isFocusable = true
            mVideoView.isFocusableInTouchMode = true
            mVideoView.keepScreenOn = true
            mVideoView.requestFocus()
            mVideoView.isClickable = true
            UtilClass.reproduzirVideoLocal(act, cursosAtiv!!.url, true, mVideoView)
            // The completion listener is empty, so nothing happens when playback ends.
            mVideoView.setOnCompletionListener { }
            llGeral!!.addView(mVideoView)
            llGeral!!.invalidate()
        } else {
            UtilClass.trataErro("ERRO_LOCAL", "video null")
            UtilClass.msg1Botao(act, R.string.aviso,
                R.string.erro_carregar_atividade, R.string.ok) { _, _ ->
                setResult(Activity.RESULT_CANCELED)
                act.finish()
            }
        }
    }

    /**
     * Copies the local file at cursosAtiv.url into the chosen download folder, opens the copy with
     * UtilClass.openFile, then records the visit and closes. Any exception is only logged, leaving
     * the screen open with no record.
     */
    fun abrirDownload() {
        try {
            // With no folder stored yet, the dialog's OK opens the folder picker as request 1007,
            // and onActivityResult saves the choice and calls this method again.
            if(aplicacao!!.configuracoes!!.con_caminho_download.isEmpty()) {
                UtilClass.msg1Botao(act, R.string.aviso,
                    R.string.selecione_local_download, R.string.ok) { _, _ ->
                    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                    startActivityForResult(intent, 1007)
                }
            }
            else {
                // The name is the stored path and the file name joined directly, so a plain folder
                // path must end with a separator.
                val nomearquivo = aplicacao!!.configuracoes!!.con_caminho_download +
                        UtilClass.nomeArquivo(cursosAtiv!!.url)
                val ff = File(nomearquivo)
                ff.delete()
                val de = File(cursosAtiv!!.url)
                // A folder chosen in the picker is a document tree (content:) link, not a path.
                val pasta = Uri.parse(aplicacao!!.configuracoes!!.con_caminho_download)
                    .takeIf { it.scheme == "content" }?.let { DocumentFile.fromTreeUri(act, it) }
                // A plain folder path is copied with copyFile from the original to ff.
                if (pasta == null)
                    UtilClass.copyFile(de, ff)
                val file: Uri
                if (pasta != null) {
                    // An older document of the same name is removed first, so the new copy takes
                    // its place; the bytes are then streamed into the new document, and both
                    // streams are closed by use.
                    pasta.findFile(UtilClass.nomeArquivo(cursosAtiv!!.url))?.delete()
                    file = pasta.createFile("application/octet-stream", UtilClass.nomeArquivo(cursosAtiv!!.url))!!.uri
                    act.contentResolver.openOutputStream(file)!!.use { saida -> de.inputStream().use { it.copyTo(saida) } }
                }
                else if(Build.VERSION.SDK_INT >= 24) {
                    val contexto = act.applicationContext
                    file = FileProvider.getUriForFile(
                        act,
                        contexto.packageName + ".provider",
                        ff
                    )
                }
                else {
                    file = Uri.fromFile(ff)
                }

                // The outcome of opening the file is stored so finalizarActivity can return it to
                // the caller.
                erroLerArquivo = UtilClass.openFile(act,
                    UtilClass.nomeArquivo(cursosAtiv!!.url), file)

                val cu = CursosAtivUsu()
                cu.let {
                    it.id_curso_local = cursos!!.id_curso_local
                    it.id_ativ = cursosAtiv!!.id_ativ
                    it.id_aluno = 0
                    it.pendente = 0
                    val agora = Calendar.getInstance()
                    it.ultimadata = Date(agora.timeInMillis)
                    it.arquivoenviado = ""
                    it.nota = 0.0
                    it.total_minutos = computarTempo()
                }
                gravarAtividade(true, cu, null)
            }
        }
        catch (e: Exception) {
            UtilClass.trataErro(e)
        }
    }

    /**
     * Loads the custom poll's questions and shows them in a list through
     * AtividadeCursoEnqueteAdapter; nothing is recorded here. A null list or a missing container
     * shows the error dialog.
     */
    private fun carregarEnquetePersonalizado() {
        var erro = false
        val b = Banco(act)
        val listaEnquete = b.getListaCursosAtivEnquete(cursosAtiv!!.id_curso_local, cursosAtiv!!.id_ativ)
        b.close()
        if (listaEnquete != null) {
            if (llGeral != null && cursosAtiv != null) {
                // A non-blank activity text is put at index 0 as an entry holding only that text,
                // so it shows above the questions.
                if(cursosAtiv!!.texto.trim().isNotEmpty()) {
                    val d = CursosAtivEnquete()
                    d.texto = cursosAtiv!!.texto
                    listaEnquete.add(0, d)
                }
                llGeral!!.removeAllViews()
                val lv = ListView(act)
                lv.divider = null
                lv.layoutParams =
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT)
                llGeral!!.addView(lv)
                val af = AtividadeCursoEnqueteAdapter(act, listaEnquete)
                lv.adapter = af

            } else
                erro = true
        } else
            erro = true
        if (erro) {
            UtilClass.trataErro("ERRO_LOCAL", "enquete null")
            UtilClass.msg1Botao(act, R.string.aviso,
                R.string.erro_carregar_atividade, R.string.ok) { _, _ ->
                setResult(Activity.RESULT_CANCELED)
                act.finish()
            }
        }
    }

    /**
     * Shows the standard poll with six image options. Each tap shows the tapped image in its
     * selected form and the rest in their plain form, then records the answer without closing, so
     * the student can change it and gravarAtividade replaces the earlier answer.
     */
    private fun carregarEnquetePadrao() {
        var erro = false
        if (llGeral != null && cursosAtiv != null) {
            llGeral!!.removeAllViews()
            val v = LayoutInflater.from(act).inflate(R.layout.atividade_curso_enquete_padrao, null)
            val tv = v.findViewById<TextView>(R.id.tvTitulo)
            // A blank text hides the title by shrinking it to zero size.
            if(cursosAtiv!!.texto.trim().isEmpty())
                tv.layoutParams = LinearLayout.LayoutParams(0, 0)
            else
                tv.text = cursosAtiv!!.texto

            // iv0 stores opcaoselecionada 1, and each following image stores one more, up to 6 for
            // iv5; the listeners use iv1 to iv5, which are assigned below before any tap can
            // happen.
            iv0 = v.findViewById<View>(R.id.iv0) as ImageView
            iv0!!.setOnClickListener {
                iv0!!.setImageResource(R.drawable.enquete0_2)
                iv1!!.setImageResource(R.drawable.enquete1_1)
                iv2!!.setImageResource(R.drawable.enquete2_1)
                iv3!!.setImageResource(R.drawable.enquete3_1)
                iv4!!.setImageResource(R.drawable.enquete4_1)
                iv5!!.setImageResource(R.drawable.enquete5_1)

                val cu = CursosAtivUsu()
                cu.let {
                    it.id_curso_local = cursos!!.id_curso_local
                    it.id_ativ = cursosAtiv!!.id_ativ
                    it.id_aluno = 0
                    it.pendente = 0
                    val agora = Calendar.getInstance()
                    it.ultimadata = Date(agora.timeInMillis)
                    it.arquivoenviado = ""
                    it.nota = 0.0
                    it.total_minutos = computarTempo()
                }
                val cua = CursosAtivEnqueteUsu()
                cua.let {
                    it.id_curso_local = cursos!!.id_curso_local
                    it.id_ativ = cursosAtiv!!.id_ativ
                    it.id_aluno = 0
                    it.opcaoselecionada = 1
                }
                gravarAtividade(false, cu, cua)
            }
            // Second option, stored as opcaoselecionada 2.
            iv1 = v.findViewById<View>(R.id.iv1) as ImageView
            iv1!!.setOnClickListener {
                iv0!!.setImageResource(R.drawable.enquete0_1)
                iv1!!.setImageResource(R.drawable.enquete1_2)
                iv2!!.setImageResource(R.drawable.enquete2_1)
                iv3!!.setImageResource(R.drawable.enquete3_1)
                iv4!!.setImageResource(R.drawable.enquete4_1)
                iv5!!.setImageResource(R.drawable.enquete5_1)

                val cu = CursosAtivUsu()
                cu.let {
                    it.id_curso_local = cursos!!.id_curso_local
                    it.id_ativ = cursosAtiv!!.id_ativ
                    it.id_aluno = 0
                    it.pendente = 0
                    val agora = Calendar.getInstance()
                    it.ultimadata = Date(agora.timeInMillis)
                    it.arquivoenviado = ""
                    it.nota = 0.0
                    it.total_minutos = computarTempo()
                }
                val cua = CursosAtivEnqueteUsu()
                cua.let {
                    it.id_curso_local = cursos!!.id_curso_local
                    it.id_ativ = cursosAtiv!!.id_ativ
                    it.id_aluno = 0
                    it.opcaoselecionada = 2
                }
                gravarAtividade(false, cu, cua)
            }
            // Third option, stored as opcaoselecionada 3.
            iv2 = v.findViewById<View>(R.id.iv2) as ImageView
            iv2!!.setOnClickListener {
                iv0!!.setImageResource(R.drawable.enquete0_1)
                iv1!!.setImageResource(R.drawable.enquete1_1)
                iv2!!.setImageResource(R.drawable.enquete2_2)
                iv3!!.setImageResource(R.drawable.enquete3_1)
                iv4!!.setImageResource(R.drawable.enquete4_1)
                iv5!!.setImageResource(R.drawable.enquete5_1)

                val cu = CursosAtivUsu()
                cu.let {
                    it.id_curso_local = cursos!!.id_curso_local
                    it.id_ativ = cursosAtiv!!.id_ativ
                    it.id_aluno = 0
                    it.pendente = 0
                    val agora = Calendar.getInstance()
                    it.ultimadata = Date(agora.timeInMillis)
                    it.arquivoenviado = ""
                    it.nota = 0.0
                    it.total_minutos = computarTempo()
                }
                val cua = CursosAtivEnqueteUsu()
                cua.let {
                    it.id_curso_local = cursos!!.id_curso_local
                    it.id_ativ = cursosAtiv!!.id_ativ
                    it.id_aluno = 0
                    it.opcaoselecionada = 3
                }
                gravarAtividade(false, cu, cua)
            }
            // Fourth option, stored as opcaoselecionada 4.
            iv3 = v.findViewById<View>(R.id.iv3) as ImageView
            iv3!!.setOnClickListener {
                iv0!!.setImageResource(R.drawable.enquete0_1)
                iv1!!.setImageResource(R.drawable.enquete1_1)
                iv2!!.setImageResource(R.drawable.enquete2_1)
                iv3!!.setImageResource(R.drawable.enquete3_2)
                iv4!!.setImageResource(R.drawable.enquete4_1)
                iv5!!.setImageResource(R.drawable.enquete5_1)

                val cu = CursosAtivUsu()
                cu.let {
                    it.id_curso_local = cursos!!.id_curso_local
                    it.id_ativ = cursosAtiv!!.id_ativ
                    it.id_aluno = 0
                    it.pendente = 0
                    val agora = Calendar.getInstance()
                    it.ultimadata = Date(agora.timeInMillis)
                    it.arquivoenviado = ""
                    it.nota = 0.0
                    it.total_minutos = computarTempo()
                }
                val cua = CursosAtivEnqueteUsu()
                cua.let {
                    it.id_curso_local = cursos!!.id_curso_local
                    it.id_ativ = cursosAtiv!!.id_ativ
                    it.id_aluno = 0
                    it.opcaoselecionada = 4
                }
                gravarAtividade(false, cu, cua)
            }
            // Fifth option, stored as opcaoselecionada 5.
            iv4 = v.findViewById<View>(R.id.iv4) as ImageView
            iv4!!.setOnClickListener {
                iv0!!.setImageResource(R.drawable.enquete0_1)
                iv1!!.setImageResource(R.drawable.enquete1_1)
                iv2!!.setImageResource(R.drawable.enquete2_1)
                iv3!!.setImageResource(R.drawable.enquete3_1)
                iv4!!.setImageResource(R.drawable.enquete4_2)
                iv5!!.setImageResource(R.drawable.enquete5_1)

                val cu = CursosAtivUsu()
                cu.let {
                    it.id_curso_local = cursos!!.id_curso_local
                    it.id_ativ = cursosAtiv!!.id_ativ
                    it.id_aluno = 0
                    it.pendente = 0
                    val agora = Calendar.getInstance()
                    it.ultimadata = Date(agora.timeInMillis)
                    it.arquivoenviado = ""
                    it.nota = 0.0
                    it.total_minutos = computarTempo()
                }
                val cua = CursosAtivEnqueteUsu()
                cua.let {
                    it.id_curso_local = cursos!!.id_curso_local
                    it.id_ativ = cursosAtiv!!.id_ativ
                    it.id_aluno = 0
                    it.opcaoselecionada = 5
                }
                gravarAtividade(false, cu, cua)
            }
            // Sixth option, stored as opcaoselecionada 6.
            iv5 = v.findViewById<View>(R.id.iv5) as ImageView
            iv5!!.setOnClickListener {
                iv0!!.setImageResource(R.drawable.enquete0_1)
                iv1!!.setImageResource(R.drawable.enquete1_1)
                iv2!!.setImageResource(R.drawable.enquete2_1)
                iv3!!.setImageResource(R.drawable.enquete3_1)
                iv4!!.setImageResource(R.drawable.enquete4_1)
                iv5!!.setImageResource(R.drawable.enquete5_2)

                val cu = CursosAtivUsu()
                cu.let {
                    it.id_curso_local = cursos!!.id_curso_local
                    it.id_ativ = cursosAtiv!!.id_ativ
                    it.id_aluno = 0
                    it.pendente = 0
                    val agora = Calendar.getInstance()
                    it.ultimadata = Date(agora.timeInMillis)
                    it.arquivoenviado = ""
                    it.nota = 0.0
                    it.total_minutos = computarTempo()
                }
                val cua = CursosAtivEnqueteUsu()
                cua.let {
                    it.id_curso_local = cursos!!.id_curso_local
                    it.id_ativ = cursosAtiv!!.id_ativ
                    it.id_aluno = 0
                    it.opcaoselecionada = 6
                }
                gravarAtividade(false, cu, cua)
            }

            llGeral!!.addView(v)
        } else
            erro = true
        if (erro) {
            UtilClass.trataErro("ERRO_LOCAL", "enquete null")
            UtilClass.msg1Botao(act, R.string.aviso,
                R.string.erro_carregar_atividade, R.string.ok) { _, _ ->
                setResult(Activity.RESULT_CANCELED)
                act.finish()
            }
        }
    }

    /**
     * Inflates the chat layout and hands its message field, send button and message list to a new
     * WebSocket together with the student and the activity, then starts the chat; onDestroy and
     * gravarAtividade close it.
     */
    fun carregarChat() {
        var erro = false
        if (llGeral != null && cursosAtiv != null) {
            llGeral!!.removeAllViews()
            val v = LayoutInflater.from(act).inflate(R.layout.atividade_curso_chat, null)
            llGeral!!.addView(v)
            llGeral!!.invalidate()

            val etMensagem = v.findViewById<EditText>(R.id.etMensagem)
            val ibEnviar = v.findViewById<ImageButton>(R.id.ibEnviar)
            val lv = v.findViewById<ListView>(R.id.lvMensagens)
            webSocket = WebSocket(act, aplicacao!!.aluno!!, cursosAtiv!!, etMensagem, ibEnviar, lv)
            webSocket!!.iniciarChat()
        } else {
            erro = true
        }
        if (erro) {
            UtilClass.trataErro("ERRO_LOCAL", "chat null")
            UtilClass.msg1Botao(act, R.string.aviso,
                R.string.erro_carregar_atividade, R.string.ok) { _, _ ->
                setResult(Activity.RESULT_CANCELED)
                act.finish()
            }
        }
    }

    /**
     * Puts the activity's icon and title in the action bar's custom view from onCreate; without an
     * action bar it does nothing.
     */
    private 
    fun trocarIconeTitulo(id: Int, titulo: String?) {
        if (supportActionBar != null) {
            supportActionBar!!.setIcon(id)
            val v = supportActionBar!!.customView
            val tv = v.findViewById<TextView>(R.id.tvTitulo)
            tv.text = titulo
        }
    }
}
