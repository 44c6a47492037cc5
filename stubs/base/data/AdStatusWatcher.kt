package base.data

/** Stand-in for the ad SDK's watcher of a splash request (the SDK is not served). */
interface AdStatusWatcher<T> {
    fun onChanged(data: T?)
}
