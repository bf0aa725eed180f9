// Stand-in for Firebase Authentication, a sign-in service that is not rebuilt here: one local
// player is signed in, as a device keeps a returning player signed in.
package com.google.firebase.auth

class FirebaseUser(val uid: String)

class FirebaseAuth private constructor() {
    val currentUser: FirebaseUser? = FirebaseUser("jugador-local")

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance() = instance
    }
}
