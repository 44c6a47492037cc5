package helpers

import app.locator.UserDatabaseHolder
import entity.QmctConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** Local copies of server data kept in Room. */
object QmctDbWorkHelper {
    private val dao get() = UserDatabaseHolder.getInstance().database.playRecordDao()

    fun saveQmctConfig(config: QmctConfig?) {
        config ?: return
        GlobalScope.launch(Dispatchers.IO) { dao.insertQmctConfig(config) }
    }

    fun getQmctConfig(): QmctConfig? = dao.getQmctConfig()
}
