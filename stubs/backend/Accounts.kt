// Stand-in backend (not the real server): accounts. Sign-in and tokens, password change and reset
// by one-time code, activation by code, profile photo, biometric binding and push registration.
package backend

import java.security.SecureRandom

object Accounts {
    private const val MIN_PASSWORD_LENGTH = 8
    private const val OTP_LIFETIME_MILLIS = 10 * 60 * 1000L
    /** The app's OTP screen has four digit cells. */
    private const val OTP_DIGITS = 4
    private val random = SecureRandom()

    /**
     * POST auth/login.
     */
    fun login(store: Store, request: Request): Any {
        val (email, password) = request.fields("email", "password")
        val user = store.accountByEmail(email) ?: throw ApiFailure(422, "INVALID_CREDENTIALS")
        if (!user.active) throw ApiFailure(422, "ACCOUNT_NOT_ACTIVATED")
        if (user.password != password) throw ApiFailure(422, "INVALID_CREDENTIALS")
        return signIn(store, user)
    }

    /**
     * POST auth/logout: ends the token the call carried.
     */
    fun logout(store: Store, request: Request): Any {
        store.tokens.remove(request.token)
        return emptyMap<String, Any>()
    }

    /**
     * POST auth/refresh: swaps the carried token for a new one. It answers 499 or 497, never 401,
     * so the app's authenticator gives up instead of refreshing again.
     */
    fun refresh(store: Store, request: Request): Any {
        val token = request.token ?: throw ApiFailure(499, "TOKEN_MISSING")
        val userId = store.tokens.remove(token) ?: throw ApiFailure(497, "TOKEN_INVALID")
        val fresh = newToken()
        store.tokens[fresh] = userId
        return mapOf("token" to fresh)
    }

    fun me(store: Store, request: Request): Any = Views.user(store, request.user)

    /**
     * PUT auth/password: "password" is the current one, "new_password" the replacement.
     */
    fun changePassword(store: Store, request: Request): Any {
        val (current, replacement) = request.fields("password", "new_password")
        if (request.user.password != current) throw ApiFailure(422, "WRONG_PASSWORD")
        request.user.password = checkedPassword(replacement)
        return emptyMap<String, Any>()
    }

    /**
     * POST auth/profile: the multipart part "photo", kept in memory and served at /files/photos/.
     */
    fun uploadPhoto(store: Store, request: Request): Any {
        val bytes = request.part("photo")?.bytes?.takeIf { it.isNotEmpty() }
            ?: throw ApiFailure(422, "VALIDATION_FAILED", listOf("photo"))
        val (type, extension) = when {
            bytes.startsWith(0x89, 0x50, 0x4E, 0x47) -> "image/png" to "png"
            bytes.startsWith(0xFF, 0xD8, 0xFF) -> "image/jpeg" to "jpg"
            else -> throw ApiFailure(422, "INVALID_IMAGE")
        }
        dropPhoto(store, request.user)
        val name = "${request.user.id}-${store.nextPhotoId++}.$extension"
        store.photos[name] = Photo(bytes, type)
        request.user.photo = "${request.origin}/files/photos/$name"
        return Views.user(store, request.user)
    }

    /**
     * DELETE auth/photo.
     */
    fun removePhoto(store: Store, request: Request): Any {
        dropPhoto(store, request.user)
        return Views.user(store, request.user)
    }

    /**
     * POST bio-auth/bind: the secret (the app sends its app id) signs this user in from now on.
     */
    fun bindBiometric(store: Store, request: Request): Any {
        store.bioSecrets[request.field("secret")] = request.user.id
        return Views.user(store, request.user)
    }

    /**
     * POST bio-auth/unbind: drops every secret bound to the user.
     */
    fun unbindBiometric(store: Store, request: Request): Any {
        store.bioSecrets.values.removeAll { it == request.user.id }
        return Views.user(store, request.user)
    }

    /**
     * POST bio-auth/login.
     */
    fun biometricLogin(store: Store, request: Request): Any {
        val user = store.bioSecrets[request.field("secret")]?.let(store::account)?.takeIf { it.active }
            ?: throw ApiFailure(422, "BIOMETRIC_NOT_BOUND")
        return signIn(store, user)
    }

    /**
     * POST get-otp: a fresh one-time code for the email, returned in the answer and "sent": printed on
     * the console, as the e-mail would bring it to the user.
     */
    fun sendOtp(store: Store, request: Request): Any {
        val user = activeAccount(store, request.field("email"))
        val code = newCode(OTP_DIGITS)
        println("(stand-in backend) one-time code for ${user.email}: $code")
        store.otps[user.id] = Otp(code, System.currentTimeMillis() + OTP_LIFETIME_MILLIS)
        return mapOf("otp" to code)
    }

    /**
     * GET auth/otp/check?email=&otp=.
     */
    fun checkOtp(store: Store, request: Request): Any {
        val (email, otp) = request.fields("email", "otp")
        checkedOtp(store, email, otp)
        return emptyMap<String, Any>()
    }

    /**
     * PUT auth/otp/set-password: the code once more with the new password; signs in.
     */
    fun resetPassword(store: Store, request: Request): Any {
        val (email, otp, password) = request.fields("email", "otp", "password")
        val user = checkedOtp(store, email, otp)
        user.password = checkedPassword(password)
        store.otps.remove(user.id)
        return signIn(store, user)
    }

    /**
     * GET auth/act-code-status?email=&code=.
     */
    fun checkActivationCode(store: Store, request: Request): Any {
        val (email, code) = request.fields("email", "code")
        checkedActivation(store, email, code)
        return emptyMap<String, Any>()
    }

    /**
     * PUT auth/set-password-by-code: activates the account with its first password; signs in.
     */
    fun setPasswordByCode(store: Store, request: Request): Any {
        val (email, code, password) = request.fields("email", "code", "password")
        val user = checkedActivation(store, email, code)
        user.password = checkedPassword(password)
        user.active = true
        user.activationCode = null
        return signIn(store, user)
    }

    /**
     * POST redo-active: puts the account back to awaiting activation under a new code, returned in
     * the answer and printed on the console as get-otp's, and ends its sign-ins.
     */
    fun redoActivation(store: Store, request: Request): Any {
        val user = store.accountByEmail(request.field("email")) ?: throw ApiFailure(422, "EMAIL_NOT_FOUND")
        user.active = false
        user.activationCode = newCode(6)
        println("(stand-in backend) activation code for ${user.email}: ${user.activationCode}")
        store.tokens.values.removeAll { it == user.id }
        return mapOf("code" to user.activationCode)
    }

    /**
     * POST notification/push/enable: keeps the player id for this device (App-Id header), and for
     * the signed-in user when the call carries a valid token.
     */
    fun enablePush(store: Store, request: Request): Any {
        val playerId = request.field("player_id")
        val userId = request.token?.let { store.tokens[it] }
        store.pushDevices[device(request)] = PushDevice(playerId, userId, true)
        return emptyMap<String, Any>()
    }

    /**
     * POST notification/push/disable: stops pushes to this device; its player id is kept.
     */
    fun disablePush(store: Store, request: Request): Any {
        store.pushDevices[device(request)]?.enabled = false
        return emptyMap<String, Any>()
    }

    private fun device(request: Request) =
        request.appId ?: throw ApiFailure(422, "VALIDATION_FAILED", listOf("App-Id"))

    private fun signIn(store: Store, user: Account): Any {
        val token = newToken()
        store.tokens[token] = user.id
        return Views.token(store, token, user)
    }

    private fun activeAccount(store: Store, email: String): Account {
        val user = store.accountByEmail(email) ?: throw ApiFailure(422, "EMAIL_NOT_FOUND")
        if (!user.active) throw ApiFailure(422, "ACCOUNT_NOT_ACTIVATED")
        return user
    }

    private fun checkedOtp(store: Store, email: String, code: String): Account {
        val user = activeAccount(store, email)
        val otp = store.otps[user.id]
        if (otp == null || otp.code != code.trim() || otp.expiresAt < System.currentTimeMillis()) {
            throw ApiFailure(422, "INVALID_OTP")
        }
        return user
    }

    private fun checkedActivation(store: Store, email: String, code: String): Account {
        val user = store.accountByEmail(email) ?: throw ApiFailure(422, "EMAIL_NOT_FOUND")
        if (user.active) throw ApiFailure(422, "ACCOUNT_ALREADY_ACTIVATED")
        if (user.activationCode != code.trim()) throw ApiFailure(422, "INVALID_ACTIVATION_CODE")
        return user
    }

    private fun checkedPassword(password: String): String {
        if (password.length < MIN_PASSWORD_LENGTH) throw ApiFailure(422, "PASSWORD_TOO_SHORT")
        return password
    }

    private fun dropPhoto(store: Store, user: Account) {
        user.photo?.substringAfterLast('/')?.let { store.photos.remove(it) }
        user.photo = null
    }

    private fun newToken(): String = ByteArray(32).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    private fun newCode(digits: Int): String = "%0${digits}d".format(random.nextInt(Math.pow(10.0, digits.toDouble()).toInt()))

    private fun ByteArray.startsWith(vararg prefix: Int) =
        size >= prefix.size && prefix.indices.all { this[it] == prefix[it].toByte() }
}
