package br.fenrivex.vcandroid.classnetofflinelib

import android.Manifest
import android.app.Application
import android.content.Intent
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Aluno
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Configuracoes
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Servidores
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/*
 * Set-up shared by the tests (not a test): what Android grants at install, the portal stand-in
 * stored as the server, aluno1, MainActivity started, and waiting on the main looper.
 */

/** Normal permissions, which Android grants at install, and any others the test needs. */
fun concederPermissoesDeInstalacao(app: Application, vararg outras: String) {
    // The extra permissions are added after the three install-time ones, so a test can grant more
    // without repeating them.
    shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
        Manifest.permission.ACCESS_WIFI_STATE, *outras)
}

/** The portal at link stored as a server of institution 1, and the configuration pointing at it. */
fun gravarServidorEConfiguracoes(banco: Banco, link: String): Servidores {
    val servidor = Servidores()
    servidor.ser_link = link
    servidor.ser_id_instituicao = 1
    banco.gravarServidores(servidor)
    val configuracoes = Configuracoes()
    // ser_id is read only after gravarServidores, which gives the new server its id; reading it
    // earlier would point the configuration at no server.
    configuracoes.ser_id = servidor.ser_id
    banco.gravarConfiguracoes(configuracoes)
    return servidor
}

/** aluno1 (Ana Souza) of institution 1 on the server serId, not stored yet. */
fun aluno1(serId: Int): Aluno {
    val aluno = Aluno()
    aluno.ser_id = serId
    aluno.id_aluno = 1
    aluno.id_instituicao = 1
    aluno.codigo = "aluno1"
    aluno.nome = "Ana Souza"
    aluno.senha = "senha1"
    return aluno
}

/** MainActivity started, with its delayed work of the first 100 ms run. */
fun iniciarMainActivity(intent: Intent? = null): MainActivity {
    val act = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    // Only tasks posted with a delay of at most 100 ms run here; anything scheduled later stays
    // queued for the test to idle on.
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
    return act
}

/** Idles the main looper until the condition holds; fails after limiteMs. */
fun esperarNoLooper(limiteMs: Long, condicao: () -> Boolean) {
    // The deadline uses the wall clock, not the looper's clock, because the portal answers on
    // other threads in real time.
    val fim = System.currentTimeMillis() + limiteMs
    while (!condicao()) {
        assertTrue("tempo esgotado", System.currentTimeMillis() < fim)
        ShadowLooper.idleMainLooper()
        // The sleep lets those threads progress; the next idle then runs whatever they posted back
        // to the main thread.
        Thread.sleep(20)
    }
}

/** The message of the latest dialog, while it shows. */
fun mensagemDoDialogo(): String? =
    ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }?.let { shadowOf(it).message?.toString() }
