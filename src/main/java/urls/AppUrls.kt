package urls

import config.AppConfig

/**
 * The app's web pages, served under the API's base URL.
 */
object AppUrls {
    fun getRegisterUrl(): String = page("h5/register.html")

    fun getPrivacyUrl(): String = page("h5/privacy.html")

    /** The VIP membership agreement. */
    fun membership(): String = page("h5/membership.html")

    private fun page(path: String): String = AppConfig.getInstance().baseUrl + path
}
