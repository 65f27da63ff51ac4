// Stand-in backend (not the real server): the errors it answers with, in the ApiError shape the
// app parses ({status_code, message, error: {key, translations, message}, meta: {fields}}).
package backend

/**
 * Thrown by a handler to answer with an error. The app shows error.translations in its language,
 * so every key carries an English and a Chinese message.
 */
class ApiFailure(val status: Int, val key: String, val fields: List<String> = emptyList()) : RuntimeException(key)

object Errors {
    private val messages = mapOf(
        "UNAUTHENTICATED" to ("Please sign in to continue." to "請先登入。"),
        "TOKEN_MISSING" to ("No token was sent." to "沒有提供登入憑證。"),
        "TOKEN_INVALID" to ("The token is not valid." to "登入憑證無效。"),
        "VALIDATION_FAILED" to ("Some fields are missing or invalid." to "部分資料缺漏或無效。"),
        "INVALID_CREDENTIALS" to ("The email or password is incorrect." to "電郵或密碼不正確。"),
        "ACCOUNT_NOT_ACTIVATED" to ("This account has not been activated yet." to "此帳戶尚未啟用。"),
        "ACCOUNT_ALREADY_ACTIVATED" to ("This account is already activated." to "此帳戶已經啟用。"),
        "EMAIL_NOT_FOUND" to ("No account uses this email." to "沒有帳戶使用此電郵。"),
        "INVALID_OTP" to ("The verification code is incorrect or has expired." to "驗證碼不正確或已過期。"),
        "INVALID_ACTIVATION_CODE" to ("The activation code is incorrect." to "啟用碼不正確。"),
        "PASSWORD_TOO_SHORT" to ("The password must be at least 8 characters." to "密碼最少需要8個字元。"),
        "WRONG_PASSWORD" to ("The current password is incorrect." to "現時密碼不正確。"),
        "BIOMETRIC_NOT_BOUND" to ("Biometric login is not set up for this device." to "此裝置尚未設定生物認證登入。"),
        "INVALID_IMAGE" to ("The photo must be a PNG or JPEG image." to "相片必須為PNG或JPEG格式。"),
        "MARATHON_NOT_FOUND" to ("You are not entered in this marathon." to "你並未報名參加此馬拉松。"),
        "MARATHON_CLOSED" to ("The marathon is not open now." to "馬拉松現時並未開放。"),
        "NO_ATTEMPTS_LEFT" to ("You have no attempts left." to "你已用完所有參賽次數。"),
        "INVALID_RECORD_ID" to ("This record cannot take a run." to "此紀錄無法再上載跑步資料。"),
        "RECORD_NOT_FOUND" to ("The record was not found." to "找不到此紀錄。"),
        "RECORD_NOT_SUCCESSFUL" to ("Only a successful run can be submitted." to "只可提交成功完成的紀錄。"),
        "ALREADY_SUBMITTED" to ("A run has already been submitted for this marathon." to "你已提交此馬拉松的紀錄。"),
        "CERTIFICATE_NOT_AVAILABLE" to ("Submit a successful run to get your certificate." to "提交成功的紀錄後便可取得證書。"),
        "MESSAGE_NOT_FOUND" to ("The message was not found." to "找不到此訊息。"),
        "CONTENT_NOT_FOUND" to ("The content was not found." to "找不到此內容。"),
        "NOT_FOUND" to ("Not found." to "找不到。"),
        "METHOD_NOT_ALLOWED" to ("This method is not allowed here." to "不支援此請求方法。"),
        "SERVER_ERROR" to ("Something went wrong on the server." to "伺服器發生錯誤。")
    )

    private fun translations(en: String, zh: String) = listOf(Translation("en", en), Translation("zh-HK", zh))

    fun body(failure: ApiFailure): Map<String, Any?> {
        // A key missing from the table answers with the key itself as both its English and its
        // Chinese text.
        val (en, zh) = messages[failure.key] ?: (failure.key to failure.key)
        // Each listed field is reported as required, even one that was sent but could not be read,
        // as readRun reports for a bad number.
        val fields = failure.fields.map {
            mapOf(
                "key" to it,
                "translations" to translations("The $it field is required.", "必須填寫 $it。"),
                "message" to "The $it field is required."
            )
        }
        return mapOf(
            "status_code" to failure.status,
            "message" to en,
            "error" to mapOf("key" to failure.key, "translations" to translations(en, zh), "message" to en),
            "meta" to mapOf("fields" to fields)
        )
    }
}
