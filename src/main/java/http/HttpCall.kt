package http

/** The Retrofit call types ApiService's callback-style methods hand out. */
typealias HttpCall<T> = retrofit2.Call<T>

typealias HttpCallback<T> = retrofit2.Callback<T>

typealias HttpResponse<T> = retrofit2.Response<T>
