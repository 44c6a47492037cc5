package livedata

import androidx.lifecycle.MutableLiveData
import com.zm.base.Kue
import configs.kueOf
import configs.parseResponse
import configs.responseCode
import entity.CoinInfo

/** The signed-in user's coins, as the server's coin/info gives them. */
object CoinInfoLiveData : MutableLiveData<CoinInfo>() {

    fun fetch() {
        Kue.get().kueOf().request {
            setUrl("coin/info")
            onSuccess { if (it.responseCode() == 0) postValue(it.parseResponse(CoinInfo::class.java)) }
        }
    }

    fun refresh() = fetch()

    fun post() = fetch()
}
