package configs

import apiserver.ApiServer
import com.zm.base.Kue
import entity.BaseEntity
import entity.UserInfoEntity
import network.ApiEndpoints
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.ServerSocket
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class KueHttpTest {
    private var server: ApiServer? = null

    @After
    fun stopServer() {
        server?.stop()
    }

    private fun send(path: String, data: Map<String, Any?>? = null) = Kue.get().kueOf().request {
        setUrl(path)
        setSynch(true)
        if (data != null) setData(data)
    }

    @Test
    fun answersAreParsedForSuccessAndForAnErrorCode() {
        server = ApiServer.startForApp()

        val tourist = send("common/login/temp", mapOf("udi" to "device-1"))!!.parseResponse(UserInfoEntity::class.java)
        assertEquals(0, tourist.errorCode)
        assertEquals(0, tourist.member)
        assertTrue(tourist.token!!.isNotEmpty())

        send("common/send_code_check", mapOf("phone" to "13812345678"))
        val refused = send("common/login/phone", mapOf("phone" to "13812345678", "code" to "0000", "udi" to "device-1"))!!
        assertEquals(1002, refused.responseCode())
        val entity = refused.parseResponse(BaseEntity::class.java)
        assertEquals(1002, entity.errorCode)
        assertEquals("验证码错误", entity.errorMessage)
    }

    @Test
    fun aFailedCallIsRetriedUntilTheServerAnswers() {
        val port = ServerSocket(0).use { it.localPort }
        System.setProperty(ApiEndpoints.BASE_URL_KEY, "http://127.0.0.1:$port/")
        // The first attempt finds nothing listening; the server is up before the retry.
        val starter = thread { Thread.sleep(300); server = ApiServer.start(port) }

        val answer = send("classify/list")
        starter.join()

        assertNotNull(answer)
        assertEquals(0, answer!!.responseCode())
    }

    @Test
    fun aCachedAnswerIsServedWhenTheServerIsDown() {
        server = ApiServer.startForApp()
        val online = send("rank/types")!!.data
        server!!.stop()

        val offline = send("rank/types")

        assertEquals(online, offline!!.data)
        assertNull(send("classify/list"))
    }
}
