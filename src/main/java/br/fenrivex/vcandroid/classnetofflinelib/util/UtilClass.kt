package br.fenrivex.vcandroid.classnetofflinelib.util

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.StatFs
import android.util.Log
import android.view.View
import android.webkit.MimeTypeMap
import android.webkit.WebView
import android.widget.ImageView
import android.widget.MediaController
import android.widget.Toast
import android.widget.VideoView

import androidx.core.content.ContextCompat

import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Configuracoes

import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.DownloadListener
import com.androidnetworking.interfaces.DownloadProgressListener
import com.androidnetworking.interfaces.JSONObjectRequestListener

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Credentials
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import org.json.JSONObject

import java.io.File
import java.io.IOException
import java.net.Inet4Address
import java.net.InetSocketAddress
import java.net.NetworkInterface
import java.net.Proxy
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Helpers shared by the whole app. Everything lives in the companion object, so callers use
 * UtilClass.x or import UtilClass.Companion.x.
 */
class UtilClass {

    companion object {

        /**
         * Logs an exception; callers catch, report here and go on.
         */
        fun trataErro(ex: Exception) {
            Log.e("ERRO", ex.message ?: ex.toString(), ex)
        }

        /**
         * Logs a message under the given tag.
         */
        fun trataErro(tag: String, mensagem: String) {
            Log.e(tag, mensagem)
        }

        /**
         * True when the database holds a table of that name.
         */
        fun isTableExists(db: SQLiteDatabase, tabela: String): Boolean {
            val cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", arrayOf(tabela))
            val existe = cursor.count > 0
            cursor.close()
            return existe
        }

        //region Mensagens

        /**
         * Message with one button; the listener (may be null) runs when it is pressed. The dialog
         * can only be closed by the button.
         */
        fun msg1Botao(act: Activity, titulo: Int, mensagem: Int, botao: Int, listener: DialogInterface.OnClickListener?) {
            msg1Botao(act, act.getString(titulo), act.getString(mensagem), botao, listener)
        }

        fun msg1Botao(act: Activity, titulo: Int, mensagem: String?, botao: Int, listener: DialogInterface.OnClickListener?) {
            msg1Botao(act, act.getString(titulo), mensagem, botao, listener)
        }

        fun msg1Botao(act: Activity, titulo: String, mensagem: String?, botao: Int, listener: DialogInterface.OnClickListener?) {
            AlertDialog.Builder(act).setTitle(titulo).setMessage(mensagem).setCancelable(false)
                .setPositiveButton(botao, listener).show()
        }

        /**
         * Question with two buttons: botao1 runs listener1, botao2 runs listener2 (either may be
         * null, which just closes the dialog).
         */
        fun msg2Botoes(act: Activity?, titulo: Int, mensagem: String, botao1: Int, botao2: Int,
                       listener1: DialogInterface.OnClickListener?, listener2: DialogInterface.OnClickListener?) {
            AlertDialog.Builder(act).setTitle(titulo).setMessage(mensagem).setCancelable(false)
                .setPositiveButton(botao1, listener1).setNegativeButton(botao2, listener2).show()
        }

        /**
         * The same with a view (a small form) in place of the text.
         */
        fun msg2Botoes(act: Activity?, titulo: Int, layout: View, botao1: Int, botao2: Int,
                       listener1: DialogInterface.OnClickListener?, listener2: DialogInterface.OnClickListener?) {
            AlertDialog.Builder(act).setTitle(titulo).setView(layout).setCancelable(false)
                .setPositiveButton(botao1, listener1).setNegativeButton(botao2, listener2).show()
        }

        /**
         * List to pick from; the listener gets the index of the item (null: the list only shows).
         */
        fun msgItems(act: Activity, titulo: Int, itens: Array<String?>, listener: DialogInterface.OnClickListener?) {
            AlertDialog.Builder(act).setTitle(titulo).setItems(itens, listener).show()
        }

        /**
         * Message with an OK button that runs acao.
         */
        fun msgListener(act: Activity, titulo: Int, mensagem: Int, acao: () -> Unit) {
            AlertDialog.Builder(act).setTitle(titulo).setMessage(mensagem).setCancelable(false)
                .setPositiveButton(R.string.ok) { _, _ -> acao() }.show()
        }

        /**
         * Short toast.
         */
        fun msgToast(context: Context, mensagem: Int) {
            Toast.makeText(context, mensagem, Toast.LENGTH_SHORT).show()
        }

        /**
         * Dialog showing a view, with one button.
         */
        fun msgLayout(context: Context, titulo: Int, layout: View, botao: Int, listener: DialogInterface.OnClickListener?) {
            AlertDialog.Builder(context).setTitle(titulo).setView(layout).setPositiveButton(botao, listener).show()
        }

        //endregion

        //region Rede

        /**
         * POSTs json to url on a background thread and hands the JSON answer, or the failure, to
         * listener on the main thread. segundos is the timeout (null: 60 s).
         */
        fun conectaHttp(url: String, json: JSONObject, segundos: Long?, configuracoes: Configuracoes, listener: JSONObjectRequestListener) {
            val corpo = json.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
            clienteHttp(configuracoes, segundos).newCall(Request.Builder().url(url).post(corpo).build())
                .enqueue(respostaJson(listener))
        }

        /**
         * Sends arquivo as the multipart part "arquivo" and hands the JSON answer to listener on
         * the main thread, like conectaHttp.
         */
        fun upload(url: String, arquivo: File, segundos: Long, configuracoes: Configuracoes, listener: JSONObjectRequestListener) {
            val corpo = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("arquivo", arquivo.name, arquivo.asRequestBody("application/octet-stream".toMediaType()))
                .build()
            clienteHttp(configuracoes, segundos).newCall(Request.Builder().url(url).post(corpo).build())
                .enqueue(respostaJson(listener))
        }

        /**
         * GETs url into arquivo on a background thread; progress and the end are told on the
         * main thread.
         */
        fun download(url: String, arquivo: File, segundos: Long, configuracoes: Configuracoes,
                     progresso: DownloadProgressListener, listener: DownloadListener) {
            clienteHttp(configuracoes, segundos).newCall(Request.Builder().url(url).build()).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    noPrincipal { listener.onError(ANError(e)) }
                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                        response.use {
                            if (!it.isSuccessful) throw ANError("HTTP " + it.code + " " + url)
                            val corpo = it.body!!
                            val total = corpo.contentLength()
                            var lidos = 0L
                            var ultimo = 0L
                            arquivo.parentFile?.mkdirs()
                            corpo.byteStream().use { entrada ->
                                arquivo.outputStream().use { saida ->
                                    val buffer = ByteArray(8192)
                                    var n = entrada.read(buffer)
                                    while (n >= 0) {
                                        saida.write(buffer, 0, n)
                                        lidos += n
                                        // At most ten progress reports a second reach the main thread.
                                        val agora = System.currentTimeMillis()
                                        if (agora - ultimo >= 100) {
                                            ultimo = agora
                                            val l = lidos
                                            noPrincipal { progresso.onProgress(l, total) }
                                        }
                                        n = entrada.read(buffer)
                                    }
                                }
                            }
                            val l = lidos
                            noPrincipal {
                                progresso.onProgress(l, total)
                                listener.onDownloadComplete()
                            }
                        }
                    } catch (e: Exception) {
                        val erro = e as? ANError ?: ANError(e)
                        noPrincipal { listener.onError(erro) }
                    }
                }
            })
        }

        /**
         * Client with the timeout (null: 60 s) and, when con_proxy_link is set, that proxy
         * (port 80 when no port was given) with its user and password.
         */
        private fun clienteHttp(configuracoes: Configuracoes, segundos: Long?): OkHttpClient {
            val tempo = segundos ?: 60L
            val builder = OkHttpClient.Builder().connectTimeout(tempo, TimeUnit.SECONDS)
                .readTimeout(tempo, TimeUnit.SECONDS).writeTimeout(tempo, TimeUnit.SECONDS)
            if (configuracoes.con_proxy_link.isNotEmpty()) {
                val porta = if (configuracoes.con_proxy_porta > 0) configuracoes.con_proxy_porta else 80
                builder.proxy(Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(configuracoes.con_proxy_link, porta)))
                if (configuracoes.con_proxy_usu.isNotEmpty()) {
                    val credencial = Credentials.basic(configuracoes.con_proxy_usu, configuracoes.con_proxy_pwd)
                    builder.proxyAuthenticator { _, resposta ->
                        resposta.request.newBuilder().header("Proxy-Authorization", credencial).build()
                    }
                }
            }
            return builder.build()
        }

        /**
         * Reads the answer as a JSON object; a failed connection, an error status or a body that
         * is not JSON go to onError. Both run on the main thread.
         */
        private fun respostaJson(listener: JSONObjectRequestListener) = object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                noPrincipal { listener.onError(ANError(e)) }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val texto = response.use { it.body!!.string() }
                    if (!response.isSuccessful) throw ANError("HTTP " + response.code + ": " + texto)
                    val json = JSONObject(texto)
                    noPrincipal { listener.onResponse(json) }
                } catch (e: Exception) {
                    val erro = e as? ANError ?: ANError(e)
                    noPrincipal { listener.onError(erro) }
                }
            }
        }

        private fun noPrincipal(acao: () -> Unit) {
            Handler(Looper.getMainLooper()).post(acao)
        }

        /**
         * Makes the rest of the app's connections (the system proxy properties, read by
         * URLConnection, WebView and media streaming) go through the proxy of configuracoes, or
         * none when con_proxy_link is empty.
         */
        fun changeProxy(configuracoes: Configuracoes) {
            for (protocolo in arrayOf("http", "https")) {
                if (configuracoes.con_proxy_link.isNotEmpty()) {
                    val porta = if (configuracoes.con_proxy_porta > 0) configuracoes.con_proxy_porta else 80
                    System.setProperty("$protocolo.proxyHost", configuracoes.con_proxy_link)
                    System.setProperty("$protocolo.proxyPort", porta.toString())
                } else {
                    System.clearProperty("$protocolo.proxyHost")
                    System.clearProperty("$protocolo.proxyPort")
                }
            }
        }

        /**
         * First address of the device that is not loopback, IPv4 or IPv6 as asked; "" when none.
         */
        fun getIPAddress(useIPv4: Boolean): String {
            try {
                for (interfaceRede in NetworkInterface.getNetworkInterfaces()) {
                    for (endereco in interfaceRede.inetAddresses) {
                        if (!endereco.isLoopbackAddress && (endereco is Inet4Address) == useIPv4) {
                            return endereco.hostAddress!!.substringBefore('%')
                        }
                    }
                }
            } catch (e: Exception) {
                trataErro(e)
            }
            return ""
        }

        /**
         * Hex (two lower-case digits a byte) of the UTF-8 bytes of texto, the form in which the
         * servlets take SQL names and text values.
         */
        fun toHex(texto: String): String {
            return texto.toByteArray(Charsets.UTF_8).joinToString("") { "%02x".format(it) }
        }

        /**
         * SHA-1 of the UTF-8 bytes of texto in lower-case hex, the form in which passwords are
         * sent.
         */
        fun toSHA1(texto: String): String {
            return MessageDigest.getInstance("SHA-1").digest(texto.toByteArray(Charsets.UTF_8))
                .joinToString("") { "%02x".format(it) }
        }

        //endregion

        //region Pastas e arquivos

        /**
         * The app's external files folder (internal when there is none), ending in "/"; the app's
         * files live under its "classnet/".
         */
        fun getCaminhoRaiz(context: Context): String {
            return (context.getExternalFilesDir(null) ?: context.filesDir).absolutePath + "/"
        }

        /**
         * Folder of a course of the student, ending in "/".
         */
        fun getCaminhoCurso(context: Context, id_aluno_local: Int, codigo: String): String {
            return getCaminhoRaiz(context) + "classnet/" + id_aluno_local + "/cursos/" + codigo + "/"
        }

        /**
         * Folder of a project of the student, ending in "/".
         */
        fun getCaminhoProjeto(context: Context, id_aluno_local: Int, codigo: String): String {
            return getCaminhoRaiz(context) + "classnet/" + id_aluno_local + "/projetos/" + codigo + "/"
        }

        /**
         * Creates the temporary folder the downloads and uploads go through.
         */
        fun criarPastas(context: Context) {
            File(getCaminhoRaiz(context) + "classnet/tmp/").mkdirs()
        }

        /**
         * File name of a path or URL: what follows the last "/".
         */
        fun nomeArquivo(caminho: String): String {
            return caminho.substringAfterLast('/')
        }

        /**
         * A path in pasta not used yet: prefixo, the current time in milliseconds, extensao.
         */
        fun getNomeArq(pasta: String, prefixo: String, extensao: String): String {
            var tempo = System.currentTimeMillis()
            while (File(pasta + prefixo + tempo + extensao).exists()) tempo++
            return pasta + prefixo + tempo + extensao
        }

        /**
         * Deletes the folder with everything in it; true when all went.
         */
        fun deleteDirectory(pasta: File): Boolean {
            return pasta.deleteRecursively()
        }

        /**
         * Copies de over para.
         */
        fun copyFile(de: File, para: File) {
            de.copyTo(para, true)
        }

        /**
         * Opens uri in the app the system picks for the type of nomeArquivo; true when no app can
         * open it.
         */
        fun openFile(context: Context, nomeArquivo: String, uri: Uri): Boolean {
            val tipo = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(nomeArquivo.substringAfterLast('.', "").lowercase()) ?: "*/*"
            val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, tipo).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            return try {
                context.startActivity(intent)
                false
            } catch (e: ActivityNotFoundException) {
                trataErro(e)
                true
            }
        }

        /**
         * Free space, in MB, where the app keeps its files.
         */
        fun calculaEspacoDispositivo(context: Context): Long {
            return StatFs(getCaminhoRaiz(context)).availableBytes / (1024 * 1024)
        }

        /**
         * Adds the file at caminho to zip, named base + its file name.
         */
        fun zipArquivo(zip: ZipOutputStream, caminho: String, base: String) {
            val arquivo = File(caminho)
            zip.putNextEntry(ZipEntry(base + arquivo.name))
            arquivo.inputStream().use { it.copyTo(zip) }
            zip.closeEntry()
        }

        /**
         * Sum of the sizes of the files, in bytes.
         */
        fun getTamanhoArquivo(arquivos: ArrayList<File>): Long {
            return arquivos.sumOf { it.length() }
        }

        //endregion

        //region Imagens, textos e sons

        /**
         * The image file decoded at about largura x altura (sampled down when it is bigger, then
         * scaled to that size); null when it cannot be read.
         */
        fun bmpRecalculado(context: Context, arquivo: String, largura: Int, altura: Int): Bitmap? {
            return try {
                val opcoes = BitmapFactory.Options()
                opcoes.inJustDecodeBounds = true
                BitmapFactory.decodeFile(arquivo, opcoes)
                opcoes.inSampleSize = 1
                while (largura > 0 && altura > 0 && opcoes.outWidth / (opcoes.inSampleSize * 2) >= largura && opcoes.outHeight / (opcoes.inSampleSize * 2) >= altura) {
                    opcoes.inSampleSize *= 2
                }
                opcoes.inJustDecodeBounds = false
                val bmp = BitmapFactory.decodeFile(arquivo, opcoes) ?: return null
                Bitmap.createScaledBitmap(bmp, largura, altura, true)
            } catch (e: Exception) {
                trataErro(e)
                null
            }
        }

        /**
         * Copy of bmp in which the pixels of colour cor (alpha ignored) are transparent.
         */
        fun eraseColor(bmp: Bitmap, cor: Int): Bitmap {
            val copia = bmp.copy(Bitmap.Config.ARGB_8888, true)
            val pixels = IntArray(copia.width * copia.height)
            copia.getPixels(pixels, 0, copia.width, 0, 0, copia.width, copia.height)
            for (i in pixels.indices) {
                if ((pixels[i] and 0xFFFFFF) == (cor and 0xFFFFFF)) pixels[i] = 0
            }
            copia.setPixels(pixels, 0, copia.width, 0, 0, copia.width, copia.height)
            return copia
        }

        /**
         * bmp scaled to largura x altura.
         */
        fun getResizedBitmap(bmp: Bitmap, largura: Int, altura: Int): Bitmap {
            return Bitmap.createScaledBitmap(bmp, largura, altura, true)
        }

        /**
         * Decodes the image file, shows it in imageView and returns it; a missing or unreadable
         * file gives an empty 1x1 bitmap, so nothing is drawn.
         */
        fun carregarImagemImageViewLocal(imageView: ImageView, arquivo: String): Bitmap {
            val bmp = BitmapFactory.decodeFile(arquivo) ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
            imageView.setImageBitmap(bmp)
            return bmp
        }

        /**
         * False for the fonts whose asset files already carry bold and italic (Courier and
         * Verdana); true for the others, which get bold and italic as styles.
         */
        fun fontePadrao(fonte: String): Boolean {
            return fonte != "Courier" && fonte != "Verdana"
        }

        /**
         * Shows the HTML text in webView; file paths in it are read from the device.
         */
        fun loadHtmlLocal(html: String, webView: WebView) {
            webView.loadDataWithBaseURL("file:///", html, "text/html", "UTF-8", null)
        }

        /**
         * Plays the sound file in the shared player, stopping what it was playing.
         */
        fun reproduzirAudioLocal(context: Context, arquivo: String, mediaPlayer: MediaPlayer) {
            try {
                mediaPlayer.reset()
                mediaPlayer.setDataSource(context, Uri.fromFile(File(arquivo)))
                mediaPlayer.prepare()
                mediaPlayer.start()
            } catch (e: Exception) {
                trataErro(e)
            }
        }

        /**
         * Stops the shared player, which stays ready for the next sound.
         */
        fun pararAudioLocal(mediaPlayer: MediaPlayer) {
            try {
                if (mediaPlayer.isPlaying) mediaPlayer.stop()
                mediaPlayer.reset()
            } catch (e: Exception) {
                trataErro(e)
            }
        }

        /**
         * Plays the video file in videoView, with play/pause/seek controls when controles is true.
         */
        fun reproduzirVideoLocal(context: Context, arquivo: String, controles: Boolean, videoView: VideoView) {
            if (controles) {
                val mediaController = MediaController(context)
                mediaController.setAnchorView(videoView)
                videoView.setMediaController(mediaController)
            }
            videoView.setVideoPath(arquivo)
            videoView.start()
        }

        //endregion

        /**
         * True when the screen is in portrait.
         */
        fun isRetrato(context: Context): Boolean {
            return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        }

        /**
         * The permissions of the list that the app has not been granted.
         */
        fun retSemPermissoes(context: Context, permissoes: ArrayList<String>): ArrayList<String> {
            val semPermissoes = ArrayList<String>()
            for (permissao in permissoes) {
                if (ContextCompat.checkSelfPermission(context, permissao) != PackageManager.PERMISSION_GRANTED) {
                    semPermissoes.add(permissao)
                }
            }
            return semPermissoes
        }
    }
}
