/*
 * Holds the coin balance and refreshes it with an asynchronous coin/info request.
 */
package livedata

import androidx.lifecycle.MutableLiveData
import com.zm.base.Kue
import configs.kueRequest
import configs.responseCode
import configs.toEntity
import entity.CoinInfo

/** The user's coin balance, as the server's coin/info last gave it. */
object CoinInfoLiveData : MutableLiveData<CoinInfo>() {
    @JvmStatic
    fun refresh() {
        Kue.instance.kueRequest().request {
            url = "coin/info"
            data = emptyMap()
            // Only an answer with response code 0 is posted; postValue lets the callback run off
            // the main thread.
            onSuccess { if (it.responseCode() == 0) postValue(toEntity(it, CoinInfo::class.java)) }
        }
    }

    @JvmStatic
    fun fetch() = refresh()
}
