/*
 * Tests the app's Kue HTTP client against the local ApiServer. It checks that success and error
 * envelopes are parsed, that a call whose first connect fails is retried, that a cached answer is
 * served while the server is down, and that RetryInterceptor closes every failed response it
 * drops.
 */
package configs

import apiserver.ApiServer
import app.cache.interceptor.RetryInterceptor
import com.zm.base.Kue
import entity.BaseEntity
import entity.UserInfoEntity
import network.ApiEndpoints
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.ForwardingSource
import okio.Okio
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.IOException
import java.net.ServerSocket
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class KueHttpTest {
    private var server: ApiServer? = null

    @After
    fun stopServer() {
        server?.stop()
    }

    /**
     * Makes a synchronous request to a path under the base URL. The answer is null when the call
     * yields nothing, as with the offline classify/list below.
     */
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

        // The server's code for a phone is its last four digits, "5678", so "0000" is refused with
        // 1002. codeMatches also removes the stored code on that attempt.
        send("common/send_code_check", mapOf("phone" to "13812345678"))
        val refused = send("common/login/phone", mapOf("phone" to "13812345678", "code" to "0000", "udi" to "device-1"))!!
        assertEquals(1002, refused.responseCode())
        val entity = refused.parseResponse(BaseEntity::class.java)
        assertEquals(1002, entity.errorCode)
        assertEquals("验证码错误", entity.errorMessage)
    }

    @Test
    fun aFailedCallIsRetriedUntilTheServerAnswers() {
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there
        // when the first attempt is made.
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
        // The server marks rank/types with isCache: 1. classify/list is never fetched while the
        // server is up, so offline it has nothing cached and comes back null.
        val online = send("rank/types")!!.data
        server!!.stop()

        val offline = send("rank/types")

        assertEquals(online, offline!!.data)
        assertNull(send("classify/list"))
    }

    @Test
    fun everyFailedAnswerIsClosedWhenTheRetriesRunOut() {
        var open = 0
        val failing = Interceptor { chain ->
            open++
            val body = object : ForwardingSource(Buffer().writeUtf8("busy")) {
                override fun close() { open--; super.close() }
            }
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(503).message("busy")
                .body(ResponseBody.create(null, 4, Okio.buffer(body))).build()
        }
        val client = OkHttpClient.Builder()
            .addInterceptor(RetryInterceptor.Builder().setRetryDelay(0).build(RuntimeEnvironment.getApplication()))
            .addInterceptor(failing).build()
        // fail throws AssertionError, which is not an IOException, so a call that returns normally
        // still fails the test.
        try {
            client.newCall(Request.Builder().url("http://127.0.0.1:1/busy").build()).execute()
            fail("no cache, so the call fails")
        } catch (expected: IOException) {
        }
        assertEquals(0, open)
    }
}
