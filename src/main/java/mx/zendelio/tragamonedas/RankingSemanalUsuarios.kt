package mx.zendelio.tragamonedas

import android.support.v7.app.AppCompatActivity

// Opened from MainJuego; the manifest's label is its title.
class RankingSemanalUsuarios : AppCompatActivity()
