/*
 * Robolectric tests that drive MainJuego through its views and check what it shows and what it
 * writes to the signed-in player's Usuarios document in the in-memory Firestore. Each test first
 * seeds Score and Creditos through abrir, then taps buttons and drains the main looper, because
 * store listeners, board runs and the wheel all finish there. Bets, the board and the wheel are
 * checked against one payout table: the lit crest's unit value chooses the bet group, and the
 * units staked on that group multiply it.
 */
package mx.zendelio.tragamonedas

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainJuegoTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The document is Usuarios/<uid> of the one signed-in player, so every test and the activity
     * share the same account, and its fields persist between tests in the process.
     */
    private val cuenta = FirebaseFirestore.getInstance().collection("Usuarios")
            .document(FirebaseAuth.getInstance().currentUser!!.uid)

    @Before
    fun host() {
        // Robolectric's MediaPlayer plays nothing until it is told what each source holds.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
    }

    /** Sets the account as the server holds it, then starts the app as the launcher does. */
    private fun abrir(score: Int, creditos: Int): MainJuego {
        // Merge writes only Score and Creditos, leaving Team as it was; both are set each time so
        // earlier tests' results do not leak in.
        cuenta.set(hashMapOf("Score" to score, "Creditos" to creditos), SetOptions.merge())
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // setup() takes the activity through create, start and resume; the looper is then idled so
        // the store's success listeners run before any view is read.
        val juego = Robolectric.buildActivity(MainJuego::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return juego
    }

    private fun MainJuego.texto(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Keeps only the digits, so "Score:1234" gives 1234 and "Premio: 300" gives 300.
     */
    private fun MainJuego.numero(id: Int) = texto(id).filter(Char::isDigit).toInt()
    private fun MainJuego.tocar(id: Int, veces: Int = 1) = repeat(veces) { findViewById<View>(id).performClick() }
    private fun guardado(campo: String): Int {
        var valor = 0
        // The Task's listener is posted to the main looper, so without the idle below the method
        // would return 0; getDouble is used because the field may be stored as Int or Long.
        cuenta.get().addOnSuccessListener { valor = it.getDouble(campo)!!.toInt() }
        shadowOf(Looper.getMainLooper()).idle()
        return valor
    }

    /** The drawable each cell shows, in board order. */
    private fun casillas(juego: MainJuego) = (1..24).map {
        // Cells are found by name, casilla1 to casilla24, so the list is in board order with index
        // 0 for casilla1.
        val id = juego.resources.getIdentifier("casilla$it", "id", juego.packageName)
        // createdFromResId is the drawable resource the cell was set from, which is compared with
        // the lit-crest keys of valorEncendido.
        shadowOf(juego.findViewById<ImageView>(id).drawable).createdFromResId
    }
    /**
     * runUntilEmpty also runs delayed tasks, advancing the clock until the board or wheel has
     * stopped.
     */
    private fun esperar() = shadowOf(Looper.getMainLooper()).runUntilEmpty()

    /**
     * apuestas, marcadores and valorDelGrupo are index-aligned: btn50x4 at index 1 is the 5000
     * group shown on marcador2.
     */
    private val apuestas = intArrayOf(R.id.btn1000, R.id.btn50x4, R.id.btn100, R.id.btn50, R.id.btn25, R.id.btn10)
    private val marcadores = intArrayOf(R.id.marcador1, R.id.marcador2, R.id.marcador3, R.id.marcador4, R.id.marcador5, R.id.marcador6)
    /** What a cell pays per unit, by the lit crest of its team; the group paid is the bet button of that value. */
    private val valorEncendido = mapOf(
            R.drawable.pachuca2 to 50, R.drawable.necaxa2 to 25, R.drawable.lobos2 to 10, R.drawable.leon2 to 50,
            R.drawable.veracruz2 to 10, R.drawable.america2 to 100, R.drawable.atlas2 to 25, R.drawable.ligamx2 to 1000,
            R.drawable.toluca2 to 50, R.drawable.puebla2 to 25, R.drawable.chivas2 to 100, R.drawable.morelia2 to 25,
            R.drawable.santos2 to 5000, R.drawable.monterrey2 to 50, R.drawable.pumas2 to 100, R.drawable.queretaro2 to 25,
            R.drawable.tigres2 to 50, R.drawable.tijuana2 to 25, R.drawable.cruz_azul2 to 100)
    /**
     * Per-unit value of each group in apuestas order; indexOf on a crest's value gives its group,
     * e.g. 100 gives index 2.
     */
    private val valorDelGrupo = intArrayOf(1000, 5000, 100, 50, 25, 10)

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
            juego.findViewById<View>(boton).performClick()
            val intent = shadowOf(juego).nextStartedActivity
            assertEquals(pantalla.name, intent.component!!.className)
            val abierta = Robolectric.buildActivity(pantalla, intent).setup().get()
            val declarada = context.packageManager.getActivityInfo(intent.component!!, 0)
            assertEquals(context.getString(declarada.labelRes), abierta.title.toString())
        }
    }

    @Test
    fun betsTakeOneCreditPerUnitUpToTenAGroup() {
        val juego = abrir(score = 0, creditos = 11)
        // Eleven taps with 11 credits: the marker stops at 10 and the eleventh tap takes nothing,
        // leaving 1 credit.
        juego.tocar(R.id.btn1000, veces = 11)
        assertEquals("10", juego.texto(R.id.marcador1))
        assertEquals("Creditos:1", juego.texto(R.id.creditos))
        juego.tocar(R.id.btn10)
        assertEquals("1", juego.texto(R.id.marcador6))
        assertEquals("Creditos:0", juego.texto(R.id.creditos))
        // With 0 credits the bet is refused by a toast and neither the marker nor the credits
        // move.
        juego.tocar(R.id.btn50)
        assertEquals("No tienes Creditos", ShadowToast.getTextOfLatestToast())
        assertEquals("0", juego.texto(R.id.marcador4))
        assertEquals("Creditos:0", juego.texto(R.id.creditos))
    }

    @Test
    fun playWithNoBetDoesNotRunTheBoard() {
        val juego = abrir(score = 0, creditos = 10)
        juego.tocar(R.id.jugar)
        esperar()
        assertEquals("No hay creditos apostados", ShadowToast.getTextOfLatestToast())
        // No cell shows a lit crest, so the board never ran.
        assertTrue(casillas(juego).none { it in valorEncendido })
    }

    /** Bets group i with i + 1 units, plays, and checks the prize against the cell it stops on. */
    private fun jugarRonda(juego: MainJuego): Int {
        // Stakes 1 to 6 units on the six groups, 21 credits per round.
        apuestas.forEachIndexed { i, boton -> juego.tocar(boton, veces = i + 1) }
        val score = juego.numero(R.id.score)
        juego.tocar(R.id.jugar)
        val creditos = juego.numero(R.id.creditos)
        assertEquals(creditos, guardado("Creditos"))
        // While the board runs, play and bets are ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        juego.tocar(R.id.jugar)
        juego.tocar(R.id.btn1000)
        assertEquals("1", juego.texto(R.id.marcador1))
        assertEquals(creditos, juego.numero(R.id.creditos))
        esperar()
        val encendidas = casillas(juego).withIndex().filter { it.value in valorEncendido }
        assertEquals(1, encendidas.size)
        val valor = valorEncendido.getValue(encendidas[0].value)
        // Group i holds i + 1 units, e.g. a lit america2 (100) is group 2 with 3 units, prize 300;
        // santos2 (5000) gives 2 × 5000 = 10000.
        val premio = (valorDelGrupo.indexOf(valor) + 1) * valor
        assertEquals("Premio: $premio", juego.texto(R.id.scoreparcial))
        assertEquals(score + premio, juego.numero(R.id.score))
        assertEquals(score + premio, guardado("Score"))
        assertEquals(View.VISIBLE, juego.findViewById<View>(R.id.girar).visibility)
        // After a round every marker is back to 0 and the wheel button is shown.
        marcadores.forEach { assertEquals("0", juego.texto(it)) }
        return encendidas[0].index
    }

    @Test
    fun playPaysTheUnitsOnTheStoppedCellsGroupTimesItsValue() {
        val juego = abrir(score = 0, creditos = 100000)
        // The board stops on any of its 24 cells; play until every one of them has been checked.
        val paradas = mutableSetOf<Int>()
        var rondas = 0
        // At 21 credits a round, 1000 rounds spend at most 21000 of the 100000 credits; the cap
        // ends the loop if some cell is never reached, and the assert below then fails.
        while (paradas.size < 24 && rondas++ < 1000) paradas += jugarRonda(juego)
        assertEquals((0..23).toSet(), paradas)
    }

    @Test
    fun theWheelScalesTheWinOrAddsCredits() {
        val juego = abrir(score = 0, creditos = 100)
        jugarRonda(juego)
        val premio = juego.numero(R.id.scoreparcial)
        // The score before this round's prize, so the wheel's outcome can be added to it.
        val score = juego.numero(R.id.score) - premio
        val creditos = juego.numero(R.id.creditos)
        juego.tocar(R.id.girar)
        assertEquals(View.VISIBLE, juego.findViewById<View>(R.id.layout_ruleta).visibility)
        esperar()
        val seccion = ShadowToast.getTextOfLatestToast()
        // The toast names the wheel section; integer division means a 25 prize halves to 12.
        val nuevo = when (seccion) {
            "Premio X 0" -> 0
            "Premio X 100" -> premio * 100
            "Premio X 1/2" -> premio / 2
            "Premio X 2" -> premio * 2
            else -> { assertEquals("+100 Creditos", seccion); premio }
        }
        // Only the "+100 Creditos" section adds credits; it leaves the prize unchanged.
        val extra = if (seccion == "+100 Creditos") 100 else 0
        assertEquals("Premio: $nuevo", juego.texto(R.id.scoreparcial))
        assertEquals(score + nuevo, juego.numero(R.id.score))
        assertEquals(score + nuevo, guardado("Score"))
        assertEquals(creditos + extra, juego.numero(R.id.creditos))
        assertEquals(creditos + extra, guardado("Creditos"))
        assertEquals(View.GONE, juego.findViewById<View>(R.id.layout_ruleta).visibility)
        assertEquals(View.VISIBLE, juego.findViewById<View>(R.id.girar).visibility)
        // The wheel button stays visible but disabled, so it can be spun only once per prize.
        assertFalse(juego.findViewById<View>(R.id.girar).isEnabled)
    }
}
