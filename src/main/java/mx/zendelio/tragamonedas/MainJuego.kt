/*
 * Runs a betting board game on Android: the player spends credits on six bets, presses play, and a
 * lit marker circles 24 cells before halting on a randomly chosen one. The marker makes two fast
 * laps at 50 ms per step, then walks slowly at 400 ms per step until it reaches the stop cell.
 * That cell's category in comprobador decides which single bet pays, at that bet's count times the
 * cell's value in premios. After a win, a roulette can rescale the prize or add credits. Score and
 * credits are loaded from a Firestore user document at start and merged back after changes, while
 * enJuego blocks bets and new plays during a run.
 */
package mx.zendelio.tragamonedas

import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions

import java.util.Random

class MainJuego : AppCompatActivity() {
    /**
     * Total target angle of the last roulette spin; degree_old keeps its remainder mod 360 so the
     * next spin starts where the wheel visibly stopped.
     */
    private var degree: Int = 0
    private var degree_old: Int = 0

    /**
     * The 24 board cells in layout order; an index here matches the same index in backCasilla1,
     * backCasilla2, premios and comprobador.
     */
    private val Casillas = arrayOfNulls<ImageView>(24)
    /**
     * Shows the bet count for each of the six bets; botones holds their buttons, with the same
     * index as contenedorCreditos.
     */
    private val marcadores = arrayOfNulls<TextView>(6)
    private val botones = arrayOfNulls<ImageView>(6)

    // ###########################################################
    private lateinit var Scoreparcial: TextView
    /**
     * jugar starts a play; girar spins the roulette and is enabled only by a win.
     */
    private lateinit var jugar: Button
    private lateinit var girar: Button

    private lateinit var creditos: TextView
    private lateinit var ruleta: ImageView

    private lateinit var score: TextView
    private lateinit var layoutRuleta : ConstraintLayout

    /**
     * SonidoRuleta is stopped and re-prepared after each spin so that it can start again on the
     * next one.
     */
    private lateinit var SonidoRuleta: MediaPlayer
    private lateinit var SonidoGiro: MediaPlayer
    private lateinit var SonidoPremio: MediaPlayer
    private lateinit var SonidoBoton: MediaPlayer
    private lateinit var mInterstitialAd: InterstitialAd
    //#############################################################
    // Iconos de las casillas en reposo
    private val backCasilla1 = intArrayOf(
            R.drawable.pachuca, R.drawable.necaxa, R.drawable.lobos, R.drawable.leon,
            R.drawable.veracruz, R.drawable.america, R.drawable.veracruz, R.drawable.atlas,
            R.drawable.ligamx, R.drawable.toluca, R.drawable.puebla, R.drawable.chivas,
            R.drawable.veracruz, R.drawable.morelia, R.drawable.santos, R.drawable.monterrey,
            R.drawable.lobos, R.drawable.pumas, R.drawable.queretaro, R.drawable.lobos,
            R.drawable.ligamx, R.drawable.tigres, R.drawable.tijuana, R.drawable.cruz_azul
    )
    // Iconos de la casilla activa durante el recorrido
    private val backCasilla2 = intArrayOf(
            R.drawable.pachuca2, R.drawable.necaxa2, R.drawable.lobos2, R.drawable.leon2,
            R.drawable.veracruz2, R.drawable.america2, R.drawable.veracruz2, R.drawable.atlas2,
            R.drawable.ligamx2, R.drawable.toluca2, R.drawable.puebla2, R.drawable.chivas2,
            R.drawable.veracruz2, R.drawable.morelia2, R.drawable.santos2, R.drawable.monterrey2,
            R.drawable.lobos2, R.drawable.pumas2, R.drawable.queretaro2, R.drawable.lobos2,
            R.drawable.ligamx2, R.drawable.tigres2, R.drawable.tijuana2, R.drawable.cruz_azul2
    )

    // valores de tabla de pagos
    private val premios = intArrayOf(
            50, 25, 10, 50, 10, 100, 10, 25, 1000, 50, 25, 100,
            10, 25, 5000, 50, 10, 100, 25, 10, 1000, 50, 25, 100
    )

    // Tabla de comprobaciones de resultado final
    private val comprobador = intArrayOf(
            4, 5, 6, 4, 6, 3, 6, 5, 1, 4, 5, 3,
            6, 5, 2, 4, 6, 3, 5, 6, 1, 4, 5, 3
    )
    /**
     * Credits placed on each of the six bets for the current play, 0 to 10 each. Index k pays only
     * on cells whose comprobador value is k+1. For example, 3 credits on index 1 with a stop on
     * cell 14 (comprobador 2, premios 5000) pays 15000.
     */
    private val contenedorCreditos = arrayOf(0, 0, 0, 0, 0, 0)

    //####################################################
    private var contador: Int = 0
    /**
     * contador is the cell currently lit. vueltasRapidas counts the fast laps that are finished.
     */
    private var vueltasRapidas: Int = 0
    // true from play until the board stops; play and bets are ignored meanwhile
    private var enJuego = false
    /**
     * Stop cell for the current play, 0 to 23, chosen before the marker starts moving.
     */
    private var parador: Int = 0
    /**
     * Prize of the last win; the roulette rescales it and then zeroes it.
     */
    private var premiofinal: Int = 0
    /**
     * Credits available for betting; lowered locally per bet and saved when a play starts.
     */
    private var coins: Int = 0
    private var Score: Int = 0
    private var equipoFavorito = 0
    /**
     * Read when the activity is constructed; onCreate dereferences it with !!, so this screen
     * needs a signed-in user.
     */
    private val usuario = FirebaseAuth.getInstance().currentUser
    private val db = FirebaseFirestore.getInstance()
    /**
     * Id of this user's document in the "Usuarios" collection; it must be set before traerDatos or
     * mandarDatos run.
     */
    private var userId = ""

    /**
     * Binds views, sounds and ads, starts the asynchronous load of the user's data, and attaches
     * every click listener.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_juego)
        //iniciando sonidos
        SonidoGiro = MediaPlayer.create(this, R.raw.pip)
        SonidoPremio = MediaPlayer.create(this, R.raw.premio)
        SonidoRuleta = MediaPlayer.create(this, R.raw.ruleta)
        SonidoBoton = MediaPlayer.create(this, R.raw.click)

        // Set before traerDatos so that the document path is known; throws if nobody is signed in.
        userId = usuario!!.uid

        // poniendo referencia de localizacion en layout
        Casillas[0] = findViewById(R.id.casilla1)
        Casillas[1] = findViewById(R.id.casilla2)
        Casillas[2] = findViewById(R.id.casilla3)
        Casillas[3] = findViewById(R.id.casilla4)
        Casillas[4] = findViewById(R.id.casilla5)
        Casillas[5] = findViewById(R.id.casilla6)
        Casillas[6] = findViewById(R.id.casilla7)
        Casillas[7] = findViewById(R.id.casilla8)
        Casillas[8] = findViewById(R.id.casilla9)
        Casillas[9] = findViewById(R.id.casilla10)
        Casillas[10] = findViewById(R.id.casilla11)
        Casillas[11] = findViewById(R.id.casilla12)
        Casillas[12] = findViewById(R.id.casilla13)
        Casillas[13] = findViewById(R.id.casilla14)
        Casillas[14] = findViewById(R.id.casilla15)
        Casillas[15] = findViewById(R.id.casilla16)
        Casillas[16] = findViewById(R.id.casilla17)
        Casillas[17] = findViewById(R.id.casilla18)
        Casillas[18] = findViewById(R.id.casilla19)
        Casillas[19] = findViewById(R.id.casilla20)
        Casillas[20] = findViewById(R.id.casilla21)
        Casillas[21] = findViewById(R.id.casilla22)
        Casillas[22] = findViewById(R.id.casilla23)
        Casillas[23] = findViewById(R.id.casilla24)

        Scoreparcial = findViewById(R.id.scoreparcial)
        jugar = findViewById(R.id.jugar)
        creditos = findViewById(R.id.creditos)
        ruleta = findViewById(R.id.ruleta)
        girar = findViewById(R.id.girar)
        layoutRuleta= findViewById(R.id.layout_ruleta)
        score = findViewById(R.id.score)

        marcadores[0] = findViewById(R.id.marcador1)
        marcadores[1] = findViewById(R.id.marcador2)
        marcadores[2] = findViewById(R.id.marcador3)
        marcadores[3] = findViewById(R.id.marcador4)
        marcadores[4] = findViewById(R.id.marcador5)
        marcadores[5] = findViewById(R.id.marcador6)

        botones[0] = findViewById(R.id.btn1000)
        botones[1] = findViewById(R.id.btn50x4)
        botones[2] = findViewById(R.id.btn100)
        botones[3] = findViewById(R.id.btn50)
        botones[4] = findViewById(R.id.btn25)
        botones[5] = findViewById(R.id.btn10)

        MobileAds.initialize(applicationContext, "ca-app-pub-0000000000000000~0000000000")
        findViewById<AdView>(R.id.adView).loadAd(AdRequest.Builder().build())

        mInterstitialAd = InterstitialAd(this)

        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000")
        mInterstitialAd.loadAd(AdRequest.Builder().build())
        // Shows the interstitial as soon as it finishes loading, rather than at a chosen moment in
        // the game.
        mInterstitialAd.adListener = object : AdListener() {

            override fun onAdLoaded() {

                showInterstitial()

            }
        }

        // Asynchronous: coins stays 0 until the document arrives, so a bet pressed earlier only
        // shows the no-credits toast.
        traerDatos()



        jugar.setOnClickListener { play() }
        // Each button adds one credit to the bet with its own index.
        botones[0]!!.setOnClickListener { checkCredits(0) }
        botones[1]!!.setOnClickListener { checkCredits(1) }
        botones[2]!!.setOnClickListener { checkCredits(2) }
        botones[3]!!.setOnClickListener { checkCredits(3) }
        botones[4]!!.setOnClickListener { checkCredits(4) }
        botones[5]!!.setOnClickListener { checkCredits(5) }

        girar.setOnClickListener {

            rotateRoulette()
        }


        // These listeners only open other screens and do not touch game state.
        findViewById<ImageView>(R.id.rsemanale).setOnClickListener {
            val intent = Intent(baseContext, RankingSemanalEquipos::class.java)
            startActivity(intent)
        }
        findViewById<ImageView>(R.id.trofeosequipos).setOnClickListener {
            val intent = Intent(baseContext, TrofeosEquipos::class.java)
            startActivity(intent)
        }

        findViewById<ImageView>(R.id.rsemanalu).setOnClickListener {
            val intent = Intent(baseContext, RankingSemanalUsuarios::class.java)
            startActivity(intent)
        }
        findViewById<ImageView>(R.id.trofeosusuarios).setOnClickListener {
            val intent = Intent(baseContext, TrofeosUsuarios::class.java)
            startActivity(intent)
        }
        findViewById<Button>(R.id.ayuda).setOnClickListener {
            val intent = Intent(baseContext, MasCreditos::class.java)
            startActivity(intent)
        }


    }


    // inicia una jugada si hay creditos apostados: elige la casilla final y
    // arranca el recorrido de las casillas
    private fun play() {
        // A second press while the marker runs would start a second timer chain, so the press is
        // ignored.
        if (enJuego) return
        // Every one of the six bets is zero, so there is nothing to play for.
        if (contenedorCreditos[0] == 0 && contenedorCreditos[1] == 0 && contenedorCreditos[2] == 0
                && contenedorCreditos[3] == 0 && contenedorCreditos[4] == 0 && contenedorCreditos[5] == 0) {
            Toast.makeText(this, "No hay creditos apostados", Toast.LENGTH_SHORT).show()
        } else {
            // Hiding girar keeps a prize left from an earlier win from being spun once a new play
            // begins.
            girar.setVisibility(View.GONE)
            findViewById<Button>(R.id.ayuda).setVisibility(View.VISIBLE)
            // Bets already lowered coins locally; the new balance is saved here, once per play.
            mandarDatos("Creditos", coins)
            Scoreparcial.setText("Premio: 0")
            // línea para dar número aleatorio
            parador = Random().nextInt(24)
            enJuego = true

            //este es el método que hace el recorido más rápido de las casillas
            routeFast()


        }
    }

    /**
     * Spins the wheel from its current visible angle by a random 720 to 4319 degrees over 3.6 s
     * while slowing down. The angle it ends on, mod 360, picks the roulette result.
     */
    private fun rotateRoulette() {
        girar.setVisibility(View.GONE)
        layoutRuleta.setVisibility(View.VISIBLE)

        waitTime()

        //we need to get the degree where we are in this moment
        degree_old = degree % 360
        degree = Random().nextInt(3600) + 720
        val rotateAnimation = RotateAnimation(degree_old.toFloat(), degree.toFloat(),
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)

        rotateAnimation.duration = 3600
        // Keeps the wheel drawn at its final angle, which is the angle degree_old will record on
        // the next spin.
        rotateAnimation.fillAfter = true
        rotateAnimation.interpolator = DecelerateInterpolator()
        rotateAnimation.setAnimationListener(object : Animation.AnimationListener {

            override fun onAnimationStart(animation: Animation) {

                SonidoRuleta.start()

            }

            override fun onAnimationEnd(animation: Animation) {
                // The result is read from degree, not from the view, so it matches the angle the
                // wheel was told to stop at.
                sectionsOfRoulette(degree % 360)
                waitTime()

            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })

        ruleta.startAnimation(rotateAnimation)


    }


    //METODO QUE INICIA CON EL JUEGO BRINCANDO
    //ENTRE CASILLAS MUY RÁPIDO
    //###########################################################################
    private fun routeFast() {

        // One step per 50 ms timer: onFinish restores the lit cell and calls routeFast again,
        // which lights the next cell. The lap runs as a chain of timers on the UI thread, not as a
        // loop.
        val dtFast = object : CountDownTimer(50, 50) {
            override fun onTick(millisUntilFinished: Long) {}

            //al terminar los 50 milisegundos restaura el icono de la casilla actual
            // y avanza el contador a la siguiente
            override fun onFinish() {
                // Moving past the last cell wraps to 0 and counts a finished fast lap.
                if (contador == 23) {
                    Casillas[contador]!!.setImageResource(backCasilla1[contador])
                    contador = 0
                    vueltasRapidas++
                    //se dan 2 vueltas rápidas antes de pasar al recorrido lento
                    if (vueltasRapidas == 2) {
                        vueltasRapidas = 0
                        routeSlow()
                    } else {
                        routeFast()
                    }

                } else {
                    Casillas[contador]!!.setImageResource(backCasilla1[contador])
                    contador++
                    routeFast()
                }

            }

        }
        SonidoGiro.start()
        //Al iniciar cambia la casilla actual a su icono activo
        Casillas[contador]!!.setImageResource(backCasilla2[contador])
        dtFast.start()

    }
    //#############################################################################


    //METODO QUE SE ENCARGA DE RECORRER LAS CASILLAS SEGUN LA VARIABLE PARADOR
    //#################################################################################
    private fun routeSlow() {

        // Lights the current cell, then after 400 ms either stops there or restores it and
        // advances. Starting from cell 0, this makes parador+1 timers: parador 10 takes 11 steps,
        // about 4.4 s.
        Casillas[contador]!!.setImageResource(backCasilla2[contador])
        val dtSlow = object : CountDownTimer(400, 400) {
            override fun onFinish() {


                // The stop cell keeps its lit icon. contador returns to 0 for the next play, and
                // enJuego is cleared so bets are accepted again.
                if (contador == parador) {
                    contador = 0
                    enJuego = false

                    // The six blocks differ only in the bet index and category checked. Each cell
                    // has one category, so at most one block pays. A win adds bets times premios
                    // to Score, saves it, and enables the roulette.
                    if (contenedorCreditos[0] > 0) {
                        if (comprobador[parador] == 1) {
                            SonidoPremio.start()
                            premiofinal = contenedorCreditos[0] * premios[parador]
                            Scoreparcial.text = "Premio: $premiofinal"
                            Score += premiofinal
                            mandarDatos("Score", Score)
                            score.text = "Score:  $Score"

                            girar.setEnabled(true)
                            girar.setTextColor(Color.WHITE)
                            girar.setVisibility(View.VISIBLE)
                            findViewById<Button>(R.id.ayuda).setVisibility(View.GONE)
                        }
                    }
                    if (contenedorCreditos[1] > 0) {
                        if (comprobador[parador] == 2) {
                            SonidoPremio.start()
                            premiofinal = contenedorCreditos[1] * premios[parador]
                            Scoreparcial.text = "Premio: $premiofinal"
                            Score += premiofinal
                            mandarDatos("Score", Score)
                            score.text = "Score:  $Score"
                            girar.setEnabled(true)
                            girar.setTextColor(Color.WHITE)
                            girar.setVisibility(View.VISIBLE)
                            findViewById<Button>(R.id.ayuda).setVisibility(View.GONE)

                        }
                    }
                    if (contenedorCreditos[2] > 0) {
                        if (comprobador[parador] == 3) {
                            SonidoPremio.start()
                            premiofinal = contenedorCreditos[2] * premios[parador]
                            Scoreparcial.text = "Premio: $premiofinal"
                            Score += premiofinal
                            mandarDatos("Score", Score)
                            score.text = "Score:  $Score"
                            girar.setEnabled(true)
                            girar.setTextColor(Color.WHITE)
                            girar.setVisibility(View.VISIBLE)
                            findViewById<Button>(R.id.ayuda).setVisibility(View.GONE)


                        }
                    }
                    if (contenedorCreditos[3] > 0) {
                        if (comprobador[parador] == 4) {
                            SonidoPremio.start()
                            premiofinal = contenedorCreditos[3] * premios[parador]
                            Scoreparcial.setText("Premio: $premiofinal")
                            Score += premiofinal
                            mandarDatos("Score", Score)
                            score.setText("Score:  $Score")
                            girar.setEnabled(true)
                            girar.setTextColor(Color.WHITE)
                            girar.setVisibility(View.VISIBLE)
                            findViewById<Button>(R.id.ayuda).setVisibility(View.GONE)

                        }
                    }
                    if (contenedorCreditos[4] > 0) {
                        if (comprobador[parador] == 5) {
                            SonidoPremio.start()
                            premiofinal = contenedorCreditos[4] * premios[parador]
                            Scoreparcial.setText("Premio: $premiofinal")
                            Score += premiofinal
                            mandarDatos("Score", Score)
                            score.setText("Score:  $Score")
                            girar.setEnabled(true)
                            girar.setTextColor(Color.WHITE)
                            girar.setVisibility(View.VISIBLE)
                            findViewById<Button>(R.id.ayuda).setVisibility(View.GONE)


                        }
                    }
                    if (contenedorCreditos[5] > 0) {
                        if (comprobador[parador] == 6) {
                            SonidoPremio.start()
                            premiofinal = contenedorCreditos[5] * premios[parador]
                            Scoreparcial.setText("Premio: $premiofinal")
                            Score += premiofinal
                            mandarDatos("Score", Score)
                            score.setText("Score:  $Score")
                            girar.setEnabled(true)
                            girar.setTextColor(Color.WHITE)
                            girar.setVisibility(View.VISIBLE)
                            findViewById<Button>(R.id.ayuda).setVisibility(View.GONE)


                        }
                    }

                    // al terminar el ciclo resetea el array de creditos apostados para
                    // el siguiente ciclo
                    for (i in 0..5) {
                        marcadores[i]!!.text = "0"
                        contenedorCreditos[i] = 0
                    }

                } else {
                    // Not at the stop cell yet: restore the normal icon and move one cell on.
                    Casillas[contador]!!.setImageResource(backCasilla1[contador])
                    contador++
                    routeSlow()
                }

            }

            override fun onTick(millisUntilFinished: Long) {

            }
        }

        SonidoGiro.start()
        dtSlow.start()

    }
    //#############################################################

    private fun sectionsOfRoulette(degrees: Int) {
        // A MediaPlayer that has been stopped must be prepared again before start() can play it
        // once more.
        SonidoRuleta.stop()
        SonidoRuleta.prepare()
        girar.setVisibility(View.GONE)
        findViewById<Button>(R.id.ayuda).setVisibility(View.VISIBLE)
        // Sector 0 to 59 removes the whole prize from Score.
        if (degrees >= 0 && degrees < 60) {
            Score -= premiofinal
            premiofinal *= 0
            Scoreparcial.text = "Premio: $premiofinal"
            // Disabling girar limits each win to one roulette result; only the next win enables it
            // again.
            girar.setEnabled(false)
            girar.setTextColor(Color.GRAY)
            Score += premiofinal
            mandarDatos("Score", Score)
            score.text = "Score: $Score"
            premiofinal *= 0
            waitTimeHideRoulette()
            Toast.makeText(this, "Premio X 0", Toast.LENGTH_SHORT).show()
        }
        // Sector 60 to 119 multiplies the prize by 100.
        if (degrees >= 60 && degrees < 120) {
            Score -= premiofinal
            premiofinal *= 100
            Scoreparcial.text = "Premio: $premiofinal"
            girar.setEnabled(false)
            girar.setTextColor(Color.GRAY)
            Score += premiofinal
            mandarDatos("Score", Score)
            score.text = "Score: $Score"
            premiofinal *= 0
            waitTimeHideRoulette()
            Toast.makeText(this, "Premio X 100", Toast.LENGTH_SHORT).show()
        }
        // Sector 120 to 179 calls the girar listener directly, so rotateRoulette spins again with
        // premiofinal still unchanged.
        if (degrees >= 120 && degrees < 180) {
            girar.performClick()
            Toast.makeText(this,"Otra Vuelta",Toast.LENGTH_SHORT).show()
        }
        // Integer division, so an odd prize loses its remainder: 25 becomes 12.
        if (degrees >= 180 && degrees < 240) {
            Score -= premiofinal
            premiofinal /= 2
            Scoreparcial.text = "Premio: $premiofinal"
            girar.setEnabled(false)
            girar.setTextColor(Color.GRAY)
            Score += premiofinal
            mandarDatos("Score", Score)
            score.text = "Score: $Score"
            premiofinal *= 0
            waitTimeHideRoulette()
            Toast.makeText(this, "Premio X 1/2", Toast.LENGTH_SHORT).show()
        }
        // Sector 240 to 299 doubles the prize.
        if (degrees >= 240 && degrees < 300) {
            Score -= premiofinal
            premiofinal *= 2
            Scoreparcial.text = "Premio: $premiofinal"
            girar.setEnabled(false)
            girar.setTextColor(Color.GRAY)
            Score += premiofinal
            mandarDatos("Score", Score)
            score.text = "Score: $Score"
            premiofinal *= 0
            waitTimeHideRoulette()
            Toast.makeText(this, "Premio X 2", Toast.LENGTH_SHORT).show()
        }
        // Only 300 to 359 can reach here, since the angle is taken mod 360. The prize stays in
        // Score as won, and 100 credits are added and saved.
        if (degrees >= 300 && degrees <= 360) {

            Scoreparcial.text = "Premio: $premiofinal"
            girar.setEnabled(false)
            girar.setTextColor(Color.GRAY)
            coins += 100
            creditos.text = "Creditos: $coins"
            score.text = "Score: $Score"
            premiofinal *= 0
            mandarDatos("Creditos", coins)
            waitTimeHideRoulette()
            Toast.makeText(this, "+100 Creditos", Toast.LENGTH_SHORT).show()
        }

    }

    // Inicia un temporizador de 2 segundos que no realiza ninguna acción
    private fun waitTime() {
        // A two-second timer whose callbacks are both empty, so it changes no state.
        val time = object : CountDownTimer(2000, 1000) {
            override fun onFinish() {
                //funcion null, pues las modificaciones ya se encuentran en routeSlow() y giro de Casillas
            }

            override fun onTick(millisUntilFinished: Long) {
                //empty, pues no cambiaremos nada durante la ejecución del timer
            }
        }

        time.start()
    }


    /**
     * Two seconds after a result, hides the roulette and shows girar again. By then girar is
     * disabled and gray, so it is visible but not clickable until the next win.
     */
    private fun waitTimeHideRoulette() {
        val tiempo = object : CountDownTimer(2000, 1000) {
            override fun onTick(l: Long) {
                //en blanco, pues durante el corto tiempo del contador no haremos nada
            }

            override fun onFinish() {
                layoutRuleta.setVisibility(View.GONE)
                girar.setVisibility(View.VISIBLE)
            }
        }

        tiempo.start()
    }


    // método para hacer checkeo de unidades en cada tipo de apuesta.
    private fun checkCredits(pos: Int) {
        // Bets are locked while the marker runs, because they are read when it stops.
        if (enJuego) return
        SonidoBoton.start()
        if (coins > 0) {
            // Each bet is capped at 10; a press at the cap still plays the click but changes
            // nothing. With 3 coins, four presses on one bet leave it at 3 and coins at 0, and the
            // fourth press shows the toast.
            if (contenedorCreditos[pos] != 10) {
                contenedorCreditos[pos]++
                marcadores[pos]!!.text = contenedorCreditos[pos].toString()
                // Only the local count changes here; the balance is saved when play() starts.
                coins--
                creditos.text = "Creditos:$coins"
            }


        } else {
            Toast.makeText(this@MainJuego, "No tienes Creditos", Toast.LENGTH_SHORT).show()
        }


    }

    /**
     * Reads the user's document once. The numeric fields are read as doubles and truncated to Int,
     * and the !! makes a missing field throw inside the listener. No failure listener is attached,
     * so on failure the values stay at 0.
     */
    private fun traerDatos(){
        val docRef = db.collection("Usuarios").document(userId)
        docRef.get().addOnSuccessListener { document ->

            Score=document.getDouble("Score")!!.toInt()
            coins=document.getDouble("Creditos")!!.toInt()
            equipoFavorito=document.getDouble("Team")!!.toInt()

            // Labels are refreshed only after the data arrives, not in onCreate.
            score.text = "Score:$Score"
            creditos.text = "Creditos:$coins"

        }
    }
    /**
     * Writes one field with merge, so the document's other fields are kept. For example,
     * mandarDatos("Score", 1200) replaces only Score. The empty listeners mean the outcome of the
     * write is not acted on.
     */
    private fun mandarDatos(tipo : String,valor: Int){
        // ACTUALIZO LOS DATOS DEL USUARIO
        val userData = hashMapOf(tipo to valor)

        db.collection("Usuarios").document(userId).set(userData, SetOptions.merge())
                .addOnSuccessListener { }
                .addOnFailureListener { }

    }

    /**
     * Called from onAdLoaded; isLoaded is checked again before showing.
     */
    private fun showInterstitial() {
        // Show the ad if it's ready.
        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
        }
    }

}
