package mx.zendelio.tragamonedas

import android.os.Looper
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class MainJuegoTest {
    private val context = RuntimeEnvironment.getApplication()
    private val cuenta = FirebaseFirestore.getInstance().collection("Usuarios")
            .document(FirebaseAuth.getInstance().currentUser!!.uid)

    @Before
    fun host() {
        // Robolectric's MediaPlayer plays nothing until it is told what each source holds.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
    }

    /** Sets the account as the server holds it, then starts the app as the launcher does. */
    private fun abrir(score: Int, creditos: Int): MainJuego {
        cuenta.set(hashMapOf("Score" to score, "Creditos" to creditos), SetOptions.merge())
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val juego = Robolectric.buildActivity(MainJuego::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return juego
    }

    private fun MainJuego.texto(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun launcherOpensTheGameWithTheAccountsScoreAndCredits() {
        val juego = abrir(score = 1234, creditos = 56)
        assertEquals("Score:1234", juego.texto(R.id.score))
        assertEquals("Creditos:56", juego.texto(R.id.creditos))
    }

    @Test
    fun eachScreenButtonOpensItsScreen() {
        val juego = abrir(score = 0, creditos = 10)
        val pantallas = mapOf(
                R.id.rsemanale to RankingSemanalEquipos::class.java,
                R.id.trofeosequipos to TrofeosEquipos::class.java,
                R.id.rsemanalu to RankingSemanalUsuarios::class.java,
                R.id.trofeosusuarios to TrofeosUsuarios::class.java,
                R.id.ayuda to MasCreditos::class.java)
        for ((boton, pantalla) in pantallas) {
            juego.findViewById<android.view.View>(boton).performClick()
            val intent = shadowOf(juego).nextStartedActivity
            assertEquals(pantalla.name, intent.component!!.className)
            val abierta = Robolectric.buildActivity(pantalla, intent).setup().get()
            val declarada = context.packageManager.getActivityInfo(intent.component!!, 0)
            assertEquals(context.getString(declarada.labelRes), abierta.title.toString())
        }
    }
}
