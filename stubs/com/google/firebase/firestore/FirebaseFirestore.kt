// Small working replacement for Cloud Firestore: documents live in memory for the life of the
// process. Calls return real Tasks, so their listeners run on the main thread as the client's do.
// The signed-in player's account (Usuarios/<uid>) is there from the start, as sign-up leaves it.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth

class FirebaseFirestore private constructor() {
    private val documents = mutableMapOf<String, MutableMap<String, Any>>()

    init {
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        documents["Usuarios/$uid"] = mutableMapOf("Score" to 0L, "Creditos" to 100L, "Team" to 1L)
    }

    fun collection(path: String) = CollectionReference(this, path)

    internal fun read(path: String): Map<String, Any>? = documents[path]?.toMap()

    internal fun merge(path: String, data: Map<String, Any>) {
        documents.getOrPut(path) { mutableMapOf() }.putAll(data)
    }

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance() = instance
    }
}

class CollectionReference internal constructor(private val db: FirebaseFirestore, private val path: String) {
    fun document(id: String) = DocumentReference(db, "$path/$id")
}

class DocumentReference internal constructor(private val db: FirebaseFirestore, private val path: String) {
    fun get(): Task<DocumentSnapshot> = Tasks.forResult(DocumentSnapshot(db.read(path)))

    /** SetOptions.merge() is the only option there is: only the fields given are written. */
    fun set(data: Map<String, Any>, options: SetOptions): Task<Void> {
        db.merge(path, data)
        return Tasks.forResult(null)
    }
}

class DocumentSnapshot internal constructor(private val data: Map<String, Any>?) {
    fun getDouble(field: String): Double? = (data?.get(field) as Number?)?.toDouble()
}

class SetOptions private constructor() {
    companion object {
        @JvmStatic
        fun merge() = SetOptions()
    }
}
