/*
 * Fetches the newcomer dialog data on the IO dispatcher as one blocking request and turns it into
 * an entity.
 */
package repository

import com.zm.base.Kue
import configs.Constants
import configs.kueRequest
import configs.toEntity
import entity.NewUserRedPacketDialogEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException

/** The newcomer's reward card after the red packet is claimed (the server's newcomer/dialog). */
object NewComerRepository {
    suspend fun requestDialogEntity(): NewUserRedPacketDialogEntity = withContext(Dispatchers.IO) {
        val answer = Kue.instance.kueRequest().request {
            url = "newcomer/dialog"
            // Synchronous, so the request returns the answer here instead of through a callback.
            isSynch = true
            data = mapOf("ver" to Constants.ver, "qid" to Constants.qid, "uid" to Constants.uid)
        } ?: throw IOException("newcomer/dialog failed")
        toEntity(answer, NewUserRedPacketDialogEntity::class.java)
    }
}
